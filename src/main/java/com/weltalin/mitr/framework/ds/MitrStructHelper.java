package com.weltalin.mitr.framework.ds;

/**
 * Turns structs into vectors and back while they are serialized. This base class knows no
 * struct types; subclasses build their own structs in makeStruct.
 */
public class MitrStructHelper {

    public MitrStruct makeStruct( int type, MitrVector vector ) throws Throwable {
        // Returns null for every type, so structs read with this base helper come back null.
        return null;
    }

    public int getType( MitrStruct struct ) throws Throwable {
        return struct.__getType();
    }

    public MitrVector makeVector( MitrStruct struct ) throws Throwable {
        return struct.__toVector();
    }
}

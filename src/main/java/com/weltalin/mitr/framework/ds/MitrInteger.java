/*
 * Serializes one int as a tag byte followed by the four big-endian bytes that
 * DataOutputStream.writeInt produces.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * An immutable integer that can be sent over the wire.
 */
public class MitrInteger extends MitrObject {
    private int value;

    public MitrInteger( int value ) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /**
     * Throws NumberFormatException for text that is not a decimal int, for example "12a" or
     * "3000000000", which is out of int range.
     */
    public static int parseInt( String s ) {
        return Integer.parseInt( s );
    }

    public String toString() {
        return Integer.toString( value );
    }

    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Exception {
        dout.writeByte( MITR_DS_INTEGER );
        dout.writeInt( value );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Exception {
        // The caller has already read the tag, so only the four value bytes are consumed here.
        value = din.readInt();
    }
}

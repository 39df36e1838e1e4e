package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * A typed record that travels as its type code and a vector of its fields. The reader rebuilds
 * it through MitrStructHelper.makeStruct, never through fromBytes.
 */
public abstract class MitrStruct extends MitrObject {

    public abstract int getType();

    public abstract MitrVector toVector();

    public int __getType() {
        return getType();
    }

    public MitrVector __toVector() {
        return toVector();
    }

    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        dout.writeByte( MITR_DS_STRUCT );
        // Only the low 8 bits are written, so type codes must fit in a byte; a helper's type takes
        // precedence over getType.
        dout.writeByte( ms != null ? ms.getType( this ) : getType() );
        toBytesInternal( ms != null ? ms.makeVector( this ) : toVector(), dout, ms, references );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Throwable {
    }
}

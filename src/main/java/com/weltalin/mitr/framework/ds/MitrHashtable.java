/*
 * Wraps a java.util.Hashtable of string keys to MitrObjects and serializes it as a tag, key and
 * value pairs, then a demarcator byte. Keys go on the wire as MitrString objects and come back as
 * plain strings.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table of MitrObjects keyed by strings. On the wire each entry is a MitrString key and its
 * value, and a demarcator ends the table.
 */
public class MitrHashtable extends MitrObject {
    private Hashtable table = new Hashtable();

    public MitrObject get( String key ) {
        return (MitrObject) table.get( key );
    }

    public void put( String key, MitrObject value ) {
        table.put( key, value );
    }

    /**
     * Builds fresh MitrString copies of the keys in Hashtable enumeration order, which need not
     * match insertion order, so the wire order of entries is not fixed.
     */
    public MitrVector keyVector() {
        MitrVector keys = new MitrVector();
        for ( Enumeration e = table.keys(); e.hasMoreElements(); ) {
            keys.addElement( new MitrString( (String) e.nextElement() ) );
        }
        return keys;
    }

    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        dout.writeByte( MITR_DS_HASHTABLE );
        MitrVector keys = keyVector();
        for ( int i = 0; i < keys.size(); i++ ) {
            toBytesInternal( keys.elementAt( i ), dout, ms, references );
            // The value is looked up again by the key's text; java.util.Hashtable holds no null
            // values, so each written key is followed by a value.
            toBytesInternal( get( keys.elementAt( i ).toString() ), dout, ms, references );
        }
        dout.writeByte( MITR_DS_DEMARCATOR );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        byte type;
        // The first byte of each entry is either the demarcator or the key's tag, so it is handed
        // on to makeObjectInternal as an already-read tag; the value then reads its own tag.
        while ( ( type = din.readByte() ) != MITR_DS_DEMARCATOR ) {
            MitrString key = (MitrString) makeObjectInternal( type, din, ms, references );
            MitrObject value = makeObjectInternal( din, ms, references );
            // A repeated key keeps the last value read; a null key or value makes this line throw
            // NullPointerException.
            table.put( key.toString(), value );
        }
    }
}

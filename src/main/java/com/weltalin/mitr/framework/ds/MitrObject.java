/*
 * Serializes trees of MitrObject values to a tagged binary form and rebuilds them. Each value
 * starts with a one-byte type tag: makeObjectInternal switches on it, creates the matching
 * subclass and lets its fromBytes read the body. When writing, toBytesInternal hands each object
 * to its own toBytes, which writes the tag first. A Hashtable shared across one call numbers
 * objects in the order they are first met, so a repeat is written as a MITR_DS_REF tag plus a
 * short id and read back as the same instance.
 */
package com.weltalin.mitr.framework.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Base class of the objects used within the system. MitrObject
 * defines the API for serialization/de-serialization.
 */
public abstract class MitrObject {
    protected static final byte MITR_DS_NULL        = 0;
    protected static final byte MITR_DS_INTEGER     = 1;
    protected static final byte MITR_DS_STRING      = 2;
    public static final byte MITR_DS_VECTOR      = 4;
    protected static final byte MITR_DS_HASHTABLE   = 5;
    public static final byte MITR_DS_DEMARCATOR   = 6;
    protected static final byte MITR_DS_RESOURCE    = 7;
    protected static final byte MITR_DS_RESPONSE    = 8;
    public static final byte MITR_DS_DATA         = 9;
    protected static final byte MITR_DS_STRUCT      = 10;
    public static final byte MITR_DS_REF          = 11;
    protected static final byte MITR_GRAPHICS       = 12;
    protected static final byte MITR_DS_ADSTRUCT    = 13;
    public static final int SERVER_DIRECTIVES_NORMAL  = 1;
    public static final int SERVER_DIRECTIVES_RESOURCE= 2;
    public static final int SERVER_DIRECTIVES_RESOURCE_ARCHIVE= 3;
    public static final int SERVER_DIRECTIVES_PUSH = 4;
    /**
     * Set by changed(); toBytesInternal reads and clears it after writing each object.
     */
    protected boolean changeStatus = false;
    protected static boolean printMitrObject = false;
    protected static final String PRINT_SEPARATOR = ":#:";

    protected void changed() {
        changeStatus = true;
    }

    /**
     * Returns the flag as it was before the call and clears it when reset is true, so two calls in
     * a row give true then false unless changed() runs between them.
     */
    protected boolean getChangedStatus( boolean reset ) {
        boolean retval = changeStatus;
        changeStatus = reset ? false : changeStatus;
        return retval;
    }

    public static MitrObject makeObject( byte[] data, MitrStructHelper ms ) {
        return makeObject( data, 0, data.length, ms );
    }

    /**
     * Any exception or error while decoding, including a truncated buffer, becomes null, the same
     * result a MITR_DS_NULL tag gives, so callers cannot tell a null value from a failed parse.
     */
    public static MitrObject makeObject( byte[] data, int offset, int length, MitrStructHelper ms ) {
        MitrObject obj = null;
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream( data, offset, length );
            DataInputStream din = new DataInputStream( bin );
            obj = makeObjectInternal( din , ms, new Hashtable() );
        } catch ( Throwable t ) {
            t.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * Unlike the byte-array forms, this one lets exceptions propagate.
     */
    public static MitrObject makeObject( DataInputStream din, MitrStructHelper ms ) throws Throwable {
        byte type = din.readByte();
        return makeObjectInternal( type, din, ms, new Hashtable() );
    }

    protected static MitrObject makeObjectInternal( DataInputStream din , MitrStructHelper ms,
                                                    Hashtable references ) throws Throwable {
        byte type = din.readByte();
        return makeObjectInternal( type, din, ms, references );
    }

    /**
     * Each built object is stored under references.size() before its fromBytes runs, so ids follow
     * first-met order, matching the numbering toBytesInternal gives when writing. Example: a
     * vector holding a string gets id 0 and the string id 1, so a later MITR_DS_REF 1 returns that
     * string. NULL, DEMARCATOR and unknown tags yield null and read nothing past the tag.
     */
    public static MitrObject makeObjectInternal( byte type, DataInputStream din , MitrStructHelper ms,
                                                 Hashtable references ) throws Throwable {
        MitrObject obj = null;
        switch ( type ) {
        case MITR_DS_NULL:
            obj = null;
            break;
        case MITR_DS_INTEGER:
            obj = new MitrInteger( 0 );
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_STRING:
            obj = new MitrString( "" );
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_VECTOR:
            obj = new MitrVector();
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_HASHTABLE:
            obj = new MitrHashtable();
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_DEMARCATOR:
            obj = null;
            break;
        case MITR_DS_RESOURCE:
            obj = new MitrResource();
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_DATA:
            obj = new MitrData();
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_ADSTRUCT:
            obj = new MitrAdStruct();
            references.put( new Integer( references.size() ), obj );
            obj.fromBytes( din, ms, references );
            break;
        case MITR_DS_STRUCT:
            // Create a reference first so that we dont send a null object
            // as a reference for further objects ( recursive )
            int index = references.size();
            references.put( new Integer(index), new Integer( 0 ) ); // Straight into the hashtable
            // The body is a struct-type byte and then a complete tagged object cast to MitrVector;
            // any other type throws ClassCastException.
            int structType = din.readByte();
            MitrVector vobj = (MitrVector) makeObjectInternal( din , ms, references );
            obj = vobj;
            if ( ms != null ) {
                obj = ms.makeStruct( structType, vobj );
                // Replacing the placeholder at the same index leaves the ids given to objects
                // inside the vector unchanged.
                references.put(new Integer(index), obj);
            } else {
                references.put(new Integer(index), obj);
            }
            break;
        case MITR_DS_REF:
            // An id not present in the table yields null.
            int ref_id = din.readShort();
            obj = (MitrObject) references.get( new Integer( ref_id ) );
            break;
        default:
            obj = null;
            break;
        }
        return obj;
    }

    /**
     * References are keyed by the object itself, so lookup uses its equals and hashCode: two
     * distinct MitrStrings with the same text are written once and the second becomes a reference.
     * The object is registered before its toBytes runs, so ids are assigned in the same order the
     * reader assigns them.
     */
    public static boolean toBytesInternal( MitrObject obj, DataOutputStream dout,
                                           MitrStructHelper ms, Hashtable references ) throws Throwable {
        boolean changedStatus = false;
        if ( null == obj ) {
            // Only the tag is written for null; write emits the low byte of its int argument.
            dout.write( MITR_DS_NULL );
        } else {
            Integer ref_id = (Integer) references.get( obj );
            if ( null != ref_id ) {
                dout.writeByte( MITR_DS_REF );
                dout.writeShort( ref_id.shortValue() );
            } else {
                int id = references.size();
                references.put( obj, new Integer( id ) );
                obj.toBytes( dout, ms, references );
            }
            changedStatus = obj.getChangedStatus( true );
        }
        return changedStatus;
    }

    public final byte[] toBytes( MitrStructHelper ms ) throws Throwable {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream( bout );
        toBytesInternal( this, dout, ms, new Hashtable() );
        return bout.toByteArray();
    }

    /**
     * Accepts null, which yields the single MITR_DS_NULL byte; each call uses a fresh table, so
     * references never span two calls.
     */
    public static byte[] toBytes( MitrObject obj, MitrStructHelper ms ) throws Throwable {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream( bout );
        toBytesInternal( obj, dout, ms, new Hashtable() );
        return bout.toByteArray();
    }

    public static byte[] toBytesInternal( MitrObject obj, MitrStructHelper ms ) throws Throwable {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream( bout );
        toBytesInternal( obj, dout, ms, new Hashtable() );
        return bout.toByteArray();
    }

    /**
     * Writes a four-byte big-endian count and then the bytes; null is written as count 0, so
     * readBytes returns an empty array for it.
     */
    public static void writeBytes( DataOutputStream dout, byte[] ba ) throws Throwable {
        if ( ba == null ) {
            dout.writeInt( 0 );
        } else {
            dout.writeInt( ba.length );
            dout.write( ba );
        }
    }

    /**
     * Rejects a negative count and throws IOException if the stream ends early. Example: a count
     * of 20000 reads through an 8192-byte buffer in pieces of at most 8192, 8192 and 3616 bytes.
     */
    public static byte[] readBytes( DataInputStream din ) throws Throwable {
        int nbytes = 0; // Number of bytes read till now
        int size = din.readInt(); // Size specified by the other party
        if ( size < 0 ) {
            throw new IOException();
        }
        if ( size == 0 ) {
            return new byte[0];
        }
        // Grow the result only as data actually arrives rather than trusting the size up front
        int chunk = Math.min( size, 8192 );
        ByteArrayOutputStream bout = new ByteArrayOutputStream( chunk );
        byte[] buffer = new byte[chunk];
        int lastread = 0;
        do {
            // Capping at size - nbytes keeps the loop from consuming bytes of the next field.
            lastread = din.read( buffer, 0, Math.min( buffer.length, size - nbytes ) );
            if ( lastread == -1 ) {
                throw new IOException();
            }
            bout.write( buffer, 0, lastread );
            nbytes += lastread;
        } while ( nbytes < size );
        return bout.toByteArray();
    }

    /**
     * Must write the object's own type tag before its body.
     */
    protected abstract boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references ) throws Throwable;

    /**
     * Reads only the body; the tag is already consumed and the object already registered.
     */
    protected abstract void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references ) throws Throwable;
}

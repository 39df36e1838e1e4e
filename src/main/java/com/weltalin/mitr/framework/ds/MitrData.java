/*
 * Carries the header fields and two raw byte payloads of one service exchange. It is serialized as
 * a tag, eight tagged header objects in a fixed order, then postByte and byteArray as byte arrays.
 * fromBytes mirrors that order without reading the tag, and makeObject is its public entry. An
 * optional ByteStreamReader given at construction replaces the inherited readBytes for both
 * payloads, while writing always uses the inherited writeBytes.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * The header of one request or response record exchanged with the service: who it is for,
 * its ids, and its payload (postByte on a request, byteArray on a response).
 */
public class MitrData extends MitrObject {
    public MitrString callName;
    public MitrString mobiletName;
    public MitrInteger id;
    public MitrInteger version;
    public MitrInteger userId;
    public MitrInteger jadId;
    public MitrInteger type;
    public MitrInteger serverDirective;
    public byte[] postByte;
    public byte[] byteArray;
    /**
     * When null, both payloads are read with the inherited readBytes.
     */
    private ByteStreamReader reader;

    public MitrData() {
    }

    /**
     * The reader must consume exactly the bytes one writeBytes call produced; if it reads more or
     * fewer, byteArray is taken from the wrong position in the stream.
     */
    public MitrData( ByteStreamReader reader ) {
        this.reader = reader;
    }

    /**
     * Counts only the response payload: a null byteArray gives 0, and postByte is never counted.
     */
    public int getDataLength() {
        return byteArray == null ? 0 : byteArray.length;
    }

    /**
     * Reads the payload of a record whose tag was already read; the caller has registered this
     * object in references.
     */
    public void makeObject( DataInputStream din, MitrStructHelper ms, Hashtable references ) throws Throwable {
        fromBytes( din, ms, references );
    }

    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        dout.writeByte( MITR_DS_DATA );
        toBytesInternal( callName, dout, ms, references );
        toBytesInternal( mobiletName, dout, ms, references );
        toBytesInternal( id, dout, ms, references );
        toBytesInternal( version, dout, ms, references );
        toBytesInternal( userId, dout, ms, references );
        toBytesInternal( jadId, dout, ms, references );
        toBytesInternal( type, dout, ms, references );
        toBytesInternal( serverDirective, dout, ms, references );
        writeBytes( dout, postByte );
        writeBytes( dout, byteArray );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        callName = (MitrString) makeObjectInternal( din, ms, references );
        mobiletName = (MitrString) makeObjectInternal( din, ms, references );
        id = (MitrInteger) makeObjectInternal( din, ms, references );
        version = (MitrInteger) makeObjectInternal( din, ms, references );
        userId = (MitrInteger) makeObjectInternal( din, ms, references );
        jadId = (MitrInteger) makeObjectInternal( din, ms, references );
        type = (MitrInteger) makeObjectInternal( din, ms, references );
        serverDirective = (MitrInteger) makeObjectInternal( din, ms, references );
        // postByte must be read before byteArray because the two lie back to back in the stream,
        // in the order toBytes wrote them.
        postByte = reader != null ? reader.readBytes( din ) : readBytes( din );
        byteArray = reader != null ? reader.readBytes( din ) : readBytes( din );
    }
}

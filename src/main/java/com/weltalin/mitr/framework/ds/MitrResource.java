/*
 * Serializes a name, a path and raw bytes: name and path go through writeUTF, the data through the
 * inherited writeBytes, and fromBytes reads them back in that order.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * A named file (an image, or the text of a rich ad) carried as raw bytes.
 */
public class MitrResource extends MitrObject {
    /**
     * Both default to empty text because writeUTF throws NullPointerException on null; the
     * three-argument constructor stores whatever it is given, so a null there fails only when
     * written.
     */
    private String name = "";
    private String path = "";
    private byte[] data;

    public MitrResource() {
    }

    public MitrResource( String name, String path, byte[] data ) {
        this.name = name;
        this.path = path;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        dout.writeByte( MITR_DS_RESOURCE );
        // writeUTF limits each string to 65535 encoded bytes and throws UTFDataFormatException
        // beyond that.
        dout.writeUTF( name );
        dout.writeUTF( path );
        writeBytes( dout, data );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        name = din.readUTF();
        path = din.readUTF();
        data = readBytes( din );
    }
}

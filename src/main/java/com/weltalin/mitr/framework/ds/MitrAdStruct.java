/*
 * Holds one ad and serializes it field by field. toBytes writes the tag, then the text fields
 * wrapped as MitrString objects, actionInt as a bare int, then the image resource and the
 * impression vector as tagged objects. fromBytes reads the same fields back in the same order but
 * does not read the tag, which the caller has already consumed. The setters and getters only store
 * and return fields.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * One ad as the ad service sends it: what it shows (text, image or rich content), what a click
 * does (actionInt) and where it leads, its image, and the impression URLs to call.
 */
public class MitrAdStruct extends MitrObject {
    public String type;
    public String action;
    /**
     * Click action code, written as a raw 4-byte int rather than a tagged object, so it has no
     * null form and always takes exactly four bytes on the wire.
     */
    public int actionInt;
    public String adId;
    public String adUrl;
    public String contentId;
    public String displayText;
    public String imageName;
    public String imgUrl;
    public MitrResource imageRes;
    /**
     * May be null; like imageRes it is written and read as a tagged object, so its nested elements
     * carry their own tags.
     */
    public MitrVector impClicks;

    public void setType( String type ) {
        this.type = type;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setAdId( String adId ) {
        this.adId = adId;
    }

    public void setAdUrl( String adUrl ) {
        this.adUrl = adUrl;
    }

    public void setContentId( String contentId ) {
        this.contentId = contentId;
    }

    public void setImageName( String imageName ) {
        this.imageName = imageName;
    }

    public void setImgUrl( String imgUrl ) {
        this.imgUrl = imgUrl;
    }

    public void setImageRes( MitrResource imageRes ) {
        this.imageRes = imageRes;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public MitrResource getImageRes() {
        return imageRes;
    }

    public MitrVector getImpClicks() {
        return impClicks;
    }

    /**
     * A null string is passed on as a null object, not as an empty MitrString, so whatever
     * toBytesInternal writes for null is what readString later decodes.
     */
    private static void writeString( String s, DataOutputStream dout, MitrStructHelper ms,
                                     Hashtable references ) throws Throwable {
        toBytesInternal( s == null ? null : new MitrString( s ), dout, ms, references );
    }

    /**
     * Mirror of writeString: reads one tagged object, which must be a MitrString or null, and
     * unwraps it with the static MitrString.toString; any other decoded type throws
     * ClassCastException.
     */
    private static String readString( DataInputStream din, MitrStructHelper ms,
                                      Hashtable references ) throws Throwable {
        return MitrString.toString( (MitrString) makeObjectInternal( din, ms, references ) );
    }

    /**
     * The write order here is the wire format: each field must stay at the same position as its
     * read in fromBytes, or every later field is decoded from the wrong bytes.
     */
    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        dout.writeByte( MITR_DS_ADSTRUCT );
        writeString( type, dout, ms, references );
        writeString( action, dout, ms, references );
        dout.writeInt( actionInt );
        writeString( adId, dout, ms, references );
        writeString( adUrl, dout, ms, references );
        writeString( contentId, dout, ms, references );
        writeString( displayText, dout, ms, references );
        writeString( imageName, dout, ms, references );
        writeString( imgUrl, dout, ms, references );
        toBytesInternal( imageRes, dout, ms, references );
        toBytesInternal( impClicks, dout, ms, references );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        // Reads in exactly the order toBytes wrote, starting after the tag byte.
        type = readString( din, ms, references );
        action = readString( din, ms, references );
        actionInt = din.readInt();
        adId = readString( din, ms, references );
        adUrl = readString( din, ms, references );
        contentId = readString( din, ms, references );
        displayText = readString( din, ms, references );
        imageName = readString( din, ms, references );
        imgUrl = readString( din, ms, references );
        imageRes = (MitrResource) makeObjectInternal( din, ms, references );
        impClicks = (MitrVector) makeObjectInternal( din, ms, references );
    }
}

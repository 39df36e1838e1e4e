/*
 * Wraps a java.util.Vector of MitrObjects and serializes it as a tag, each element as a tagged
 * object, then a demarcator byte; reading appends elements until that byte appears.
 */
package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An ordered list of MitrObjects (null elements allowed). On the wire the elements follow
 * the tag and a demarcator ends the list.
 */
public class MitrVector extends MitrObject {
    private Vector elements = new Vector();

    public void addElement( MitrObject o ) {
        elements.addElement( o );
    }

    public MitrObject elementAt( int index ) {
        return (MitrObject) elements.elementAt( index );
    }

    public int size() {
        return elements.size();
    }

    public void setElementAt( MitrObject o, int index ) {
        elements.setElementAt( o, index );
    }

    /**
     * Removes the element at the given index.
     */
    public void removeElement( int index ) {
        // Later elements shift down by one; an index outside 0 to size()-1 throws
        // ArrayIndexOutOfBoundsException. PackHandler passes size()-1 to drop the last word.
        elements.removeElementAt( index );
    }

    public void removeAllElements() {
        elements.removeAllElements();
    }

    protected boolean toBytes( DataOutputStream dout, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        dout.writeByte( MITR_DS_VECTOR );
        // Writes a snapshot taken by toArray, so the loop runs over a fixed length even if the
        // list changes while it is being written.
        Object[] copy = elements.toArray();
        for ( int i = 0; i < copy.length; i++ ) {
            toBytesInternal( (MitrObject) copy[i], dout, ms, references );
        }
        dout.writeByte( MITR_DS_DEMARCATOR );
        return getChangedStatus( true );
    }

    protected void fromBytes( DataInputStream din, MitrStructHelper ms, Hashtable references )
            throws Throwable {
        byte type;
        // Each pass reads one byte: the demarcator ends the list, and any other byte is the
        // element's tag handed on to makeObjectInternal. Elements are appended, so decoding into a
        // non-empty vector keeps its old elements.
        while ( ( type = din.readByte() ) != MITR_DS_DEMARCATOR ) {
            elements.addElement( makeObjectInternal( type, din, ms, references ) );
        }
    }
}

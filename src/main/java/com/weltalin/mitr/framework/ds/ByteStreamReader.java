package com.weltalin.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a length-prefixed byte array (an int length, then that many bytes) from a stream.
 */
public interface ByteStreamReader {
    /**
     * Must consume exactly the length and its bytes, or the fields that follow misalign.
     */
    byte[] readBytes( DataInputStream din ) throws IOException;
}

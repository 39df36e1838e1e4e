/*
 * Supplies file bytes through the shared ResourceUtil reader; the stream-based hook is unsupported
 * and always throws.
 */
package com.weltalin.mitr.utils;

import java.io.IOException;
import java.io.InputStream;

public class J2METextVectorUtil extends TextVectorUtil {

	protected byte[] getResourceData(String fileName) throws IOException {
		return ResourceUtil.getByteArray(fileName);
	}

	protected InputStream getFileInputStream(String fileName) {
		throw new RuntimeException("This operation is not supported");
	}
}

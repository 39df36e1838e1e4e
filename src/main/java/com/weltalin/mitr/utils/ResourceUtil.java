package com.weltalin.mitr.utils;

import com.weltalin.mitr.framework.storage.ResourceReader;
import com.weltalin.mitr.framework.storage.StorageInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Defines methods used to read data of a file as stream. This class uses a
 * static resource reader for this purpose which is set earlier by the
 * concrete implementation layer.
 *
 */
public class ResourceUtil {

	public static StorageInterface storage = null;
	public static ResourceReader reader = null;

	/**
	 * Setter Method
	 *
	 * @param storage reference of the storage interface implementation
	 */
	public static void setStorage(StorageInterface storage) {
		ResourceUtil.storage = storage;
	}

	/**
	 * Setter Method
	 *
	 * @param reader A resource reader
	 */
	public static void setResourceReader(ResourceReader reader) {
		ResourceUtil.reader = reader;
	}

	public static byte[] getByteArray(String txtFile) {

		byte buff[] = null;
        InputStream is = null;
        ByteArrayOutputStream out = null;

        try {

			is = getResourceAsStream(txtFile);
			// If the reader yields no stream, is is null and this throws; the catch then returns
			// null because out was never created.
			out = new ByteArrayOutputStream(is.available());

			// Reads in 1000-byte chunks; available() only sizes the initial buffer, it does not
			// bound the total read.
			buff = new byte[1000];
			int bytesRead = 0;
			while ((bytesRead = is.read(buff)) != -1 ) {
				out.write(buff, 0, bytesRead);
			}

			buff = out.toByteArray();

			return buff;

        } catch (Exception e) {
        	// falls through and returns whatever was read so far
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
        // Reached only after an exception; returns the bytes copied before the failure, or null if
        // no buffer was created.
        return ((out != null) ? out.toByteArray() : null);
	}

    public static InputStream getResourceAsStream(String txtFile) {

    	InputStream is = null;

    	// Any failure, including a reader that was never set, is logged and turns into a null
    	// stream.
    	try {
    		is = reader.readResourceAsStream(txtFile);
        } catch (Exception e) {
        	e.printStackTrace();
		}
    	
    	return is;
    }
}

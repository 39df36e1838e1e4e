/*
 * Reads the body of an HTTP response from a raw stream. The status line and headers are parsed
 * once, on the first read or header query. For chunked transfer encoding, bytesLeft tracks the
 * bytes left in the current chunk, and the next size line is read at each chunk boundary.
 * available reads one byte ahead into lastRead, which the next read returns.
 */
package com.weltalin.mitr.framework.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class HttpStream extends InputStream {

	private DataInputStream inputStream = null;
	/**
	 * bytesLeft is also set from Content-Length, but read only decrements and checks it when the
	 * body is chunked.
	 */
	private int bytesLeft = 0, lastRead, statusCode;
	private ByteArrayOutputStream outStream;
	private Vector headers;
	private boolean headersParsed;
	private boolean isChunked;

	public HttpStream(DataInputStream inputStream) {
		lastRead = -1;
		outStream = new ByteArrayOutputStream();
		this.inputStream = inputStream;
		headers = new Vector();
	}

	/**
	 * Parses the hexadecimal size line: "1a;ext" becomes "1a", which is 26. A size of zero is the
	 * last chunk, and the line after it is consumed.
	 */
	private void parseReadLength() throws IOException {

		String responseSize = readLine();

		if (responseSize != null) {

			int semicolonIndex = responseSize.indexOf(';');

			if (semicolonIndex > 0) {
				// The size ends at the semicolon; any chunk extension after it is dropped.
				responseSize = responseSize.substring(0, semicolonIndex);
			}

			bytesLeft = Integer.parseInt(responseSize, 16);

			if (bytesLeft == 0) {
				readLine();
			}
		}
	}

	public synchronized int read() throws IOException {
		int toReturn;

		if (lastRead != -1) {
			toReturn = lastRead;
			lastRead = -1;
		} else {
			getHeaders();
			if (isChunked) {
				// At a chunk boundary, the CRLF that ends the previous chunk is consumed before
				// the next size line is read.
				if (bytesLeft == 0) {

					// read the extra \r\n
					readLine();
					parseReadLength();

				}
				bytesLeft--;
			}
			toReturn = inputStream.read();
		}

		return toReturn;
	}

	public void close() throws IOException {
		inputStream.close();
	}

	/**
	 * Returns 1 or 0, never a byte count; the byte it reads ahead is kept in lastRead for the next
	 * read.
	 */
	public synchronized int available() throws IOException {
		if (lastRead == -1) {
			lastRead = read();
		}
		return (lastRead != -1) ? 1 : 0;
	}

	/**
	 * CR bytes are dropped and a line ends at CR LF. An empty line returns null, which is what
	 * ends header parsing. The shared buffer is reset after each line.
	 */
	private synchronized String readLine() throws IOException {
		byte lastByte = 0;
		while (true) {
			byte byteRead = inputStream.readByte();

			if(byteRead == -1){
				return null;
			}
			
			else if (byteRead == '\r') {
			} else if (byteRead == '\n' && lastByte == '\r') {
				if (outStream.size() != 0) {
					String str = new String(outStream.toByteArray());
					outStream.reset();
					return str;
				} else {
					return null;
				}
			} else {
				outStream.write(byteRead);
			}
			lastByte = byteRead;
		}
	}

	private void parseHeaders() throws IOException {
		String header;
		while ((header = readLine()) != null) {
			headers.addElement(header);
		}

		// status line: HTTP/1.1 code text
		header = (String) headers.elementAt(0);
		// "HTTP/1.1 200 OK" becomes "200 OK" and then 200.
		header = header.substring(header.indexOf(' ') + 1);
		statusCode = Integer.parseInt(header.substring(0, header.indexOf(' ')));

		int size = headers.size();

		for (int i = 1; i < size; i++) {
			header = (String) headers.elementAt(i);
			// Splits at the first colon, so values that contain colons stay whole.
			int index = header.indexOf(':');
			String name = header.substring(0, index).trim();
			String value = header.substring(index + 1).trim();

			if ("Transfer-Encoding".equalsIgnoreCase(name)
					&& "chunked".equalsIgnoreCase(value)) {
				isChunked = true;
			} else if ("Content-Length".equalsIgnoreCase(name)) {
				bytesLeft = Integer.parseInt(value.trim());
			} else if ("Connection".equalsIgnoreCase(name)) {
				if (value.trim().equalsIgnoreCase("close"))
					;
			}
		}
	}

	public boolean isChunked() {
		return isChunked;
	}

	public Vector getHeaders() throws IOException {
		if (!headersParsed) {
			headersParsed = true;
			parseHeaders();
			if (isChunked) {
				parseReadLength();
			}
		}
		return headers;
	}

	public int getStatusCode() throws IOException {
		getHeaders();
		return statusCode;
	}
}

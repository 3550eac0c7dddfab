package com.borland.silktest.jtf.internal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class provides common input stream handling.
 */
public class InputStreamUtil {

	/**
	 * Reads all the content of an input stream and convert it to string
	 * @param inputStream stream to read
	 * @return text
	 * @throws IOException
	 */
	public static String readText(InputStream inputStream) throws IOException {
		// Neither the stream nor the readers wrapping it are closed here, so the caller keeps
		// ownership of the stream.
		InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
		
		StringBuilder result = new StringBuilder();
		
		BufferedReader bufferedReader = new BufferedReader(reader);
		
		String read = bufferedReader.readLine();
		while (read != null) {
			// readLine drops line terminators and nothing is added back, so "ab\ncd" comes back as
			// "abcd".
			result.append(read);
			read = bufferedReader.readLine();
		}
		return result.toString();
	}
	
	/**
	 * Reads all the content of an input stream and return it as a byte
	 * array.
	 * @param inputStream stream to read
	 * @return byte array with the input stream content
	 * @throws IOException
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		byte[] data = new byte[1024];
		int read = 0;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		while ((read = inputStream.read(data, 0, data.length)) != -1) {
			// read may return fewer than 1024 bytes, so only that count is copied.
			buffer.write(data, 0, read);
		}
		buffer.flush();
		return buffer.toByteArray();
	}
}

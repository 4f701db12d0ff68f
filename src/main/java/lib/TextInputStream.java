package lib;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads the lines of a UTF-8 text resource.
 */
public class TextInputStream {

	private InputStreamReader reader;

	public TextInputStream(InputStream is) throws UnsupportedEncodingException {
		// Throws UnsupportedEncodingException where the platform has no UTF-8 decoder.
		reader = new InputStreamReader(is, "UTF-8");
	}

	/**
	 * Returns the next line without its end ("\n" or "\r\n"); throws EOFException once the stream
	 * is done.
	 */
	public String readLine() throws IOException {
		StringBuffer line = new StringBuffer();
		int c = reader.read();
		// EOF only when nothing is left. A last line without "\n" is still returned, and an empty
		// line after a trailing "\n" is not.
		if (c < 0) {
			throw new EOFException();
		}
		while (c >= 0 && c != '\n') {
			line.append((char) c);
			c = reader.read();
		}
		int length = line.length();
		// Only one trailing '\r' is dropped, so "\r\n" ends a line the same way "\n" does.
		if (length > 0 && line.charAt(length - 1) == '\r') {
			line.setLength(length - 1);
		}
		return line.toString();
	}

	public void close() throws IOException {
		reader.close();
	}
}

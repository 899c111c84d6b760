package com.brarolio.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * Reads the whole output of a process in its own thread.
 */
class StreamReader extends Thread {

	private final InputStream is;

	private final StringWriter sw = new StringWriter();

	StreamReader(InputStream is) {
		this.is = is;
	}

	@Override
	public void run() {
		// Decoded with the platform default charset.
		try (InputStreamReader reader = new InputStreamReader(is)) {
			int c;
			while ((c = reader.read()) != -1) {
				sw.write(c);
			}
		} catch (IOException e) {
			// the result stays what was read so far
		}
	}

	/**
	 * Holds the whole output only after join(); before that, only what has been read so far.
	 */
	String getResult() {
		return sw.toString();
	}
}

package com.bralador.lib.rtfparserkit.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * RTF text read from a character stream, one character at a time.
 */
public class RtfStreamSource {
	private final Reader m_objReader;

	public RtfStreamSource(Reader reader) {
		m_objReader = reader;
	}

	/** The next character, or -1 at the end. */
	public int read() throws IOException {
		return m_objReader.read();
	}
}

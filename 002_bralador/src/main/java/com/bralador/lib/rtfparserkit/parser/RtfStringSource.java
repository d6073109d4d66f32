package com.bralador.lib.rtfparserkit.parser;

import java.io.StringReader;

/**
 * RTF text held in a string.
 */
public class RtfStringSource extends RtfStreamSource {
	public RtfStringSource(String strRtf) {
		super(new StringReader(strRtf));
	}
}

package com.bralador.lib.library;

import com.bralador.lib.exception.PropertyLibException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Properties;

/**
 * Java properties read and written as UTF-8 text (project.properties, license.properties and the
 * settings files kept beside the documents).
 */
public class PropertyLib {
	private Properties m_objProperties = new Properties();

	public PropertyLib(File objFile) throws PropertyLibException {
		try {
			load(new FileInputStream(objFile));
		} catch (IOException e) {
			throw new PropertyLibException(e);
		}
	}

	// The stream is read to its end and closed.
	public PropertyLib(InputStream objStream) throws PropertyLibException {
		try {
			load(objStream);
		} catch (IOException e) {
			throw new PropertyLibException(e);
		}
	}

	private void load(InputStream objStream) throws IOException {
		try {
			m_objProperties.load(new InputStreamReader(objStream, "UTF-8"));
		} finally {
			objStream.close();
		}
	}

	// A missing key gives "", so the value can be compared without a null check.
	public String getString(String strKey) {
		return m_objProperties.getProperty(strKey, "");
	}

	public void update(String strKey, String strValue) {
		m_objProperties.setProperty(strKey, strValue);
	}

	public void store(File objFile) throws IOException {
		Writer objWriter = new OutputStreamWriter(new FileOutputStream(objFile), "UTF-8");
		try {
			m_objProperties.store(objWriter, null);
		} finally {
			objWriter.close();
		}
	}
}

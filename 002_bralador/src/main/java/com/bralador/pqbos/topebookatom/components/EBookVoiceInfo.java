package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The narration of one e-book image: the text a speech engine reads, and a recorded voice file
 * (its model path and its bytes, which the model carries).
 */
public class EBookVoiceInfo {
	private String m_strVoiceText = "";
	private String m_strVoiceMediaFilePath = "";
	private byte[] m_arWaveData;

	/**
	 * In the archive: string voice text, string voice file path, then the voice file's bytes as a
	 * byte block (int32 count, bytes; count 0 for none).
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			m_strVoiceText = ar.toStringX();
			m_strVoiceMediaFilePath = ar.toStringX();
			m_arWaveData = ar.toByteImage();
		}
	}

	public String getVoiceText() {
		return m_strVoiceText;
	}

	public String getVoiceMediaFilePath() {
		return m_strVoiceMediaFilePath;
	}

	/** The voice file's bytes as a stream; empty when the model carries none. */
	public DataInputStream getWaveMemoryStream() {
		return new DataInputStream(new ByteArrayInputStream(m_arWaveData == null ? new byte[0] : m_arWaveData));
	}
}

package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of an e-book media player: the video or sound file (or rtsp/http/https stream), whether
 * it starts by itself, plays again at its end and shows its control bar, and the player kind.
 */
public class EBookMediaAttrib extends Attrib {
	private static final long serialVersionUID = 1L;

	private String m_strFilePath = "";
	private boolean m_bAutoPlay;
	private boolean m_bRepeatPlay;
	private boolean m_bShowControlBar = true;
	/** 0 none, 1 the media player (seek and time position work), 3 a stream view. */
	private int m_nPlayerKind = 1;

	/**
	 * In the archive: the Attrib fields, then string file path, boolean auto play, boolean repeat
	 * play, boolean show control bar, int32 player kind.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strFilePath = ar.toStringX();
			m_bAutoPlay = ar.toBoolean();
			m_bRepeatPlay = ar.toBoolean();
			m_bShowControlBar = ar.toBoolean();
			m_nPlayerKind = ar.toInt();
		}
	}

	public String getM_strFilePath()	{ return m_strFilePath; }
	public boolean getAutoPlay()		{ return m_bAutoPlay; }
	public boolean getRepeatPlay()		{ return m_bRepeatPlay; }
	public boolean isShowControlBar()	{ return m_bShowControlBar; }
	public int getPlayerKind()			{ return m_nPlayerKind; }
}

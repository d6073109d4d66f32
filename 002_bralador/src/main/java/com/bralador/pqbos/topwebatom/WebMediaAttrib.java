package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a media player: the sound or video it plays (a project file or a web address, a
 * video page link included), whether it starts by itself, plays over again, shows its control
 * bar, and the kind of player (1 the media player).
 */
public class WebMediaAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String	m_strMediaPath	= "";
	private boolean	m_bAutoPlay;
	private boolean	m_bRepeatPlay;
	private boolean	m_bShowControlBar	= true;
	private int		m_nPlayerKind		= 1;

	/**
	 * After the LookAttrib part: media path, auto play, repeat play, show control bar, player
	 * kind.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strMediaPath		= ar.toStringX();
			m_bAutoPlay			= ar.toBoolean();
			m_bRepeatPlay		= ar.toBoolean();
			m_bShowControlBar	= ar.toBoolean();
			m_nPlayerKind		= ar.toInt();
		}
	}

	public String getMediaPath()		{ return m_strMediaPath; }
	public boolean getAutoPlay()		{ return m_bAutoPlay; }
	public boolean getRepeatPlay()		{ return m_bRepeatPlay; }
	public boolean isShowControlBar()	{ return m_bShowControlBar; }
	public int getPlayerKind()			{ return m_nPlayerKind; }
}

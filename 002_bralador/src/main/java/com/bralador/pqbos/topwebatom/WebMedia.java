package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * A sound or video player. Its value is the media: a project file or a web address (a video page
 * link is turned into its stream by the player). When a play ends, script event 1516 runs; a
 * button that runs this atom (actionAtomExcute) starts it and waits for that end. Scripts drive
 * the player: actions 2 (851) play, 3 (852) pause, 4 (853) stop, 5 (854) play again from the
 * start; 6 (855) the time position in ms (get and set), 7 (856) the total time in ms and 8 (857)
 * whether it plays (read-only). Hiding the atom (286) pauses it.
 */
public class WebMedia extends Look
{
	private static final long serialVersionUID = 1L;

	private transient WebMediaofAtom		m_wndMedia;
	private transient boolean			m_bPlayDone;

	/** The Atom part; the value starts as the attrib's media. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strValue = ((WebMediaAttrib) m_pAttrib).getMediaPath();
	}

	@Override
	protected View createControl(Context context)
	{
		m_wndMedia = new WebMediaofAtom(context, this);
		m_wndMedia.setLandStyle(m_pAttrib);
		m_wndMedia.createMediaPlayer(context);
		m_wndMedia.getMediaControl().setOnAtomExcuteListener(new MediaPlayControl.OnAtomExcuteListenr()
		{
			@Override
			public void onAtomExcute()
			{
				m_bPlayDone = true;
			}
		});
		loadMedia();
		return m_wndMedia;
	}

	/** Gives the player the value's media: a web or rtsp address, else the project file. */
	private void loadMedia()
	{
		String strPath = m_strValue;
		if (!FileLib.isWebAddress(strPath) && !strPath.toLowerCase().startsWith("rtsp:"))
			strPath = FileLib.getRealFilepath(strPath, getProjectName());
		m_wndMedia.setMediaFile(strPath == null ? "" : strPath);
	}

	/** The atom's model animation, played when a play ends. */
	public void playAnimation()
	{
		m_bPlayDone = true;
		PlayAnimation(1516);
	}

	/** Another media for the player. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndMedia != null)
			loadMedia();
	}

	/** bStart plays from where the player stands; the answer is whether the play has ended. */
	@Override
	public boolean actionAtomExcute(boolean bStart)
	{
		if (m_wndMedia == null)
			return true;
		if (bStart) {
			m_bPlayDone = false;
			m_wndMedia.setPlay();
		}
		return m_bPlayDone;
	}

	@Override
	public int action(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (!isMediaId(nId))
			return super.action(nId, params, value);
		if (m_wndMedia == null)
			return 7;

		switch (nId)
		{
		case 2:
		case 851:
			m_wndMedia.setPlay();
			return 0;
		case 3:
		case 852:
			m_wndMedia.setPause();
			return 0;
		case 4:
		case 853:
			m_wndMedia.setStop();
			return 0;
		case 5:
		case 854:
			m_wndMedia.setRestart();
			return 0;
		default:
			return getProperty(nId, params, value);
		}
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (!isMediaId(nId))
			return super.getProperty(nId, params, value);
		if (m_wndMedia == null)
			return 7;

		switch (nId)
		{
		case 6:
		case 855:
			value.setValue((int) m_wndMedia.getTimePosition());
			return 0;
		case 7:
		case 856:
			value.setValue((int) m_wndMedia.getTotalTime());
			return 0;
		case 8:
		case 857:
			value.setValue(m_wndMedia.getIsPlaying());
			return 0;
		default:
			return 13;
		}
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (!isMediaId(nId))
			return super.setProperty(nId, params, value);
		if (m_wndMedia == null)
			return 7;

		switch (nId)
		{
		case 6:
		case 855:
			m_wndMedia.setTimePosition(value.toInt());
			return 0;
		default:
			return 13;
		}
	}

	private static boolean isMediaId(int nId)
	{
		return (nId >= 2 && nId <= 8) || (nId >= 851 && nId <= 857);
	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		if (m_wndMedia != null)
			m_wndMedia.onDestroyProc();
	}
}

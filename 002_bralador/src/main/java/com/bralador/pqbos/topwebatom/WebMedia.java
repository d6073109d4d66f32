package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;

/**
 * A sound or video player. Its value is the media: a project file or a web address (a video page
 * link is turned into its stream by the player). When a play ends, script event 1516 runs; a
 * button that runs this atom (actionAtomExcute) starts it and waits for that end.
 */
public class WebMedia extends Look
{
	private static final long serialVersionUID = 1L;

	private transient MediaPlayControl	m_wndPlayer;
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
		WebMediaAttrib pAttrib = (WebMediaAttrib) m_pAttrib;
		m_wndPlayer = new MediaPlayControl(context, pAttrib.getAutoPlay(), pAttrib.getRepeatPlay(), pAttrib.isShowControlBar(),
				m_bIsBitmapLoad, m_objDoc);
		m_wndPlayer.setEventHandler(new Handler(Looper.getMainLooper(), new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				onPlayEnded();
				return true;
			}
		}));
		m_wndPlayer.setOnAtomExcuteListener(new MediaPlayControl.OnAtomExcuteListenr()
		{
			@Override
			public void onAtomExcute()
			{
				m_bPlayDone = true;
			}
		});
		loadMedia();
		return m_wndPlayer;
	}

	/** Gives the player the value's media; without a file or address it only makes the player. */
	private void loadMedia()
	{
		if (FileLib.isWebAddress(m_strValue) || m_strValue.toLowerCase().startsWith("rtsp:")) {
			m_wndPlayer.loadMediaFile(m_strValue);
			return;
		}
		String strPath = FileLib.getRealFilepath(m_strValue, getProjectName());
		if (strPath != null && new File(strPath).isFile())
			m_wndPlayer.loadMediaFile(strPath);
		else
			m_wndPlayer.createMediaPlayer();
	}

	/** The atom's model animation, played when a play ends. */
	public void playAnimation()
	{
		PlayAnimation(1516);
	}

	private void onPlayEnded()
	{
		m_bPlayDone = true;
		fireScriptEvent(1516, null);
	}

	/** Another media for the player. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndPlayer != null)
			loadMedia();
	}

	/** bStart plays from where the player stands; the answer is whether the play has ended. */
	@Override
	public boolean actionAtomExcute(boolean bStart)
	{
		if (m_wndPlayer == null)
			return true;
		if (bStart) {
			m_bPlayDone = false;
			m_wndPlayer.mediaPlay();
		}
		return m_bPlayDone;
	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();
		if (m_wndPlayer != null)
			m_wndPlayer.close();
	}
}

package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

/**
 * An e-book video or sound player. Its control hosts the media player; on its own page the
 * player is made and the attrib's file loaded, inside a multimedia input that input does it. A
 * button can run it: it plays, and the button waits for its end.
 */
public class EBookMedia extends EBookTouch {
	private static final long serialVersionUID = 1L;

	/** Set while the page is drawn for a page other than the one shown; the player then waits. */
	public boolean m_bIsBitmapLoad;

	private transient EBookMediaofAtom m_wndMedia;
	private transient boolean m_bPlayEnded;

	@Override
	protected View createControl(Context context) {
		m_wndMedia = new EBookMediaofAtom(context, this);
		m_wndMedia.setLandStyle(m_pAttrib);
		m_wndMedia.setOnAtomExcuteListener(new MediaPlayControl.OnAtomExcuteListenr() {
			@Override
			public void onAtomExcute() {
				m_bPlayEnded = true;
			}
		});
		return m_wndMedia;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
		if (m_wndMedia == null)
			return;
		m_wndMedia.createMediaPlayer(context);
		m_wndMedia.setMediaFile(FileLib.getRealFilepath(((EBookMediaAttrib) m_pAttrib).getM_strFilePath(), getProjectName()));
	}

	@Override
	public void setIsBitmapLoad(boolean bLoad) {
		super.setIsBitmapLoad(bLoad);
		m_bIsBitmapLoad = bLoad;
	}

	/** A button runs the player: it plays, auto play or not; it is done when the media has ended. */
	@Override
	public boolean actionAtomExcute(boolean bStart) {
		if (m_wndMedia == null)
			return true;
		if (bStart) {
			m_bPlayEnded = false;
			m_wndMedia.setPlay();
		}
		return m_bPlayEnded;
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_wndMedia != null)
			m_wndMedia.onDestroyProc();
	}
}

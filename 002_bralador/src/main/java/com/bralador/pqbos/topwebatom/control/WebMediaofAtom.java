/*
 * Wraps a MediaPlayControl in a frame atom and forwards play, pause, seek and visibility requests
 * to it. Order matters: setLandStyle must come before setVisibility and the time methods because
 * they read the attribute, and createMediaPlayer must come before any method that uses the
 * control, which only onDestroyProc checks for null. When the control reports through mHandler,
 * the atom plays its animation and, if attached to a document, runs its script action. Time
 * queries and seeks only act for player kind 1 and create and prepare a player on demand.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;

import java.io.File;

public class WebMediaofAtom extends FrameAtomLayout {

	private WebMediaAttrib m_objMediaAttrib;
	public WebMedia m_MediaAtom;

	protected MediaPlayControl m_objMediaControl;

	/**
	 * Defaults used when setLandStyle is never called; createMediaPlayer reads them once, so later
	 * changes do not reach an existing control.
	 */
	private boolean m_bAutoPlay = true;
	private boolean m_bRepeatPlay = true;
	private boolean m_bShowControlBar = true;
	
	public WebMediaofAtom(Context context, WebMedia p_objMedia) {
		super(context);
		m_MediaAtom = p_objMedia;
	}

	public void setLandStyle(Attrib p_objStyleAttrib) {
		//Style
		m_objMediaAttrib = (WebMediaAttrib) p_objStyleAttrib;

		m_bAutoPlay = m_objMediaAttrib.getAutoPlay();
		m_bRepeatPlay = m_objMediaAttrib.getRepeatPlay();
		m_bShowControlBar = m_objMediaAttrib.isShowControlBar();
	}

	public void createMediaPlayer(Context context) {
		
		m_objMediaControl = new MediaPlayControl(context, m_bAutoPlay, m_bRepeatPlay, m_bShowControlBar, m_MediaAtom.m_bIsBitmapLoad);
		m_objMediaControl.setEventHandler(mHandler);



		addView(m_objMediaControl);
	}

	// Plays the atom animation and fires script event 1516 when the player reports back
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			m_MediaAtom.playAnimation();

			if (m_MediaAtom.getDocument() != null)
				m_MediaAtom.getDocument().executeScriptAction(m_MediaAtom.getScriptIndex(), 1516, null, true);
			
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * An existing regular file or an rtsp, http or https address is loaded; any other path only
	 * calls createMediaPlayer without a source.
	 */
	public void setMediaFile(String p_strFileFullPath) {
		File objFile = new File(p_strFileFullPath);
		if (objFile.exists() && objFile.isFile()) {
			m_objMediaControl.loadMediaFile(p_strFileFullPath);
		} else if (p_strFileFullPath.startsWith("rtsp:") || p_strFileFullPath.startsWith("http:") || p_strFileFullPath.startsWith("https:")) {
			m_objMediaControl.loadMediaFile(p_strFileFullPath);
		} else {
			m_objMediaControl.createMediaPlayer();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws through the parent's overload that takes the atom.
		super.onDraw(canvas, m_MediaAtom);
	}

	public boolean getMp3() {
		return m_objMediaControl.getMP3();
	}

	public void setCreatePlay() {
		// Because setVisibility is overridden, the temporary VISIBLE call may already unhide and
		// start the control, and restoring a non-visible value hides and pauses it again; a GONE
		// view thus ends GONE with the control paused.
		int iVisibility = getVisibility();
		setVisibility(View.VISIBLE);
		m_objMediaControl.mediaCreatePlay();
		setVisibility(iVisibility);
	}

	public void setPlay() {
		
		try{
			// Defers mediaPlay by 10 ms on the current thread's looper; if the Handler cannot be
			// built, as on a thread without a looper, it plays at once.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					m_objMediaControl.mediaPlay();
				}
			}, 10);
		}
		catch(Exception e){
			m_objMediaControl.mediaPlay();
		}

	}
	
	public void setPause() {
		m_objMediaControl.mediaPause();
	}
	
	public void setStop() {
		m_objMediaControl.mediaStop();
	}
	
	public void setRestart() {
		m_objMediaControl.mediaRestart();
	}

	public void setRecreate() {
		m_objMediaControl.close();
		m_objMediaControl.transRestartPlay();
		m_objMediaControl.close();
	}

	public void onDestroyProc() {
		if (m_objMediaControl != null) {
			m_objMediaControl.close();
		}
	}

	public void setURL(String videoURL) {
		m_objMediaControl.setURL(videoURL);
	}

	public boolean getPlayerNull(){
		return m_objMediaControl.getPlayerNull();
	}
	@Override
	public void setVisibility (int p_iVisibility){
		super.setVisibility(p_iVisibility);


		if (p_iVisibility == View.VISIBLE) {
			// The attribute's hidden flag overrides a request to show: the control stays hidden
			// and is not started.
			if(m_objMediaAttrib.isHidden()) {
				m_objMediaControl.setHidden(true);
			}
			else {
				m_objMediaControl.setHidden(false);
				m_objMediaControl.mediaCreatePlay();
			}

		}
		else{
			// Any non-visible state hides the control and pauses playback.
			m_objMediaControl.setHidden(true);
			m_objMediaControl.mediaPause();
		}
	}

	/**
	 * Changes only the control's hidden flag, not this view's visibility, and neither starts nor
	 * pauses playback.
	 */
	public void setVisibility(boolean p_bVisibility){
		m_objMediaControl.setHidden(!p_bVisibility);

	}
	public boolean getIsPlaying() {
		return m_objMediaControl.getIsPlaying();
	}

	public boolean getIsStop() {
		return m_objMediaControl.getIsStop();
	}

	public MediaPlayControl getMediaControl() {
		return m_objMediaControl;
	}

	public double getTimePosition() {
		double dCurrentTime = 0;

		// Only player kind 1 is handled; any other kind returns 0.
		switch (m_objMediaAttrib.getPlayerKind()) {
		case 1:
			if (m_objMediaControl.getPlayer() != null) {
				dCurrentTime = (double)m_objMediaControl.getPlayer().getCurrentPosition();
			} else {
				// With no player yet, one is created and prepared just to read its position; if
				// that still leaves none, 0 is returned.
				m_objMediaControl.createMediaPlayer();
				m_objMediaControl.mediaPrepare();
				if (m_objMediaControl.getPlayer() != null)
					dCurrentTime = (double)m_objMediaControl.getPlayer().getCurrentPosition();
			}
			break;
		}

		return dCurrentTime;
	}

	public void setTimePosition(double p_dTimePosition) {
		switch (m_objMediaAttrib.getPlayerKind()) {
		case 1:
			if (m_objMediaControl.getPlayer() != null) {
				// A stopped control gets a new prepared player before the seek; if none results,
				// the break leaves without seeking.
				if(!m_objMediaControl.getIsStop()) {
					// The position is truncated to int, so 1500.9 seeks to 1500; from API level 26
					// the closest-frame seek mode is used, older levels use the plain seek.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						m_objMediaControl.getPlayer().seekTo((int) p_dTimePosition, m_objMediaControl.getPlayer().SEEK_CLOSEST);
					} else {
						m_objMediaControl.getPlayer().seekTo((int) p_dTimePosition);
					}
					// Keeps the control's progress display in step with the seek.
					m_objMediaControl.set_Progress(p_dTimePosition);
				}else{
					m_objMediaControl.createMediaPlayer();
					m_objMediaControl.mediaPrepare();
					if (m_objMediaControl.getPlayer() == null)
						break;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						m_objMediaControl.getPlayer().seekTo((int) p_dTimePosition, m_objMediaControl.getPlayer().SEEK_CLOSEST);
					} else {
						m_objMediaControl.getPlayer().seekTo((int) p_dTimePosition);
					}
					m_objMediaControl.set_Progress(p_dTimePosition);
				}

			} else {
				m_objMediaControl.createMediaPlayer();
				m_objMediaControl.mediaPrepare();
				if (m_objMediaControl.getPlayer() == null)
					break;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					m_objMediaControl.getPlayer().seekTo((int) p_dTimePosition, m_objMediaControl.getPlayer().SEEK_CLOSEST);
				} else {
					m_objMediaControl.getPlayer().seekTo((int) p_dTimePosition);
				}
				m_objMediaControl.set_Progress(p_dTimePosition);
			}
			break;
		}
	}

	public double getTotalTime() {
		double dTotalTime = 0;

		// Same on-demand player creation as getTimePosition, returning the duration instead; other
		// kinds give 0.
		switch (m_objMediaAttrib.getPlayerKind()) {
		case 1:
			if (m_objMediaControl.getPlayer() != null) {
				dTotalTime = (double)m_objMediaControl.getPlayer().getDuration();
			} else {
				m_objMediaControl.createMediaPlayer();
				m_objMediaControl.mediaPrepare();
				if (m_objMediaControl.getPlayer() != null)
					dTotalTime = (double)m_objMediaControl.getPlayer().getDuration();
			}
			break;
		}

		return dTotalTime;
	}

	public MediaPlayControl getMedia(){
		return m_objMediaControl;
	}

}

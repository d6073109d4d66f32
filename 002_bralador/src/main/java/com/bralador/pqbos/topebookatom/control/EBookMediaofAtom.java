/*
 * Hosts a MediaPlayControl inside a frame layout for an e-book media atom and passes play, pause,
 * stop, seek and visibility requests on to it. The atom comes from the two-argument constructor.
 * setLandStyle copies the auto-play, repeat and control-bar flags from the attribute.
 * createMediaPlayer must then build the control with those flags before setMediaFile, the playback
 * calls or setVisibility(int) run, since these use the control and the attribute without null
 * checks. The end of a play reaches the document's script action and the external listener both
 * through the completion listener set in setMediaFile and through the message handler given to the
 * control.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

import java.io.File;

public class EBookMediaofAtom extends FrameAtomLayout {

    private MediaPlayControl m_objMediaControl;
    private EBookMedia m_objMediaAtom;
    private EBookMediaAttrib m_objMediaAttrib;
    /**
     * These three flags stay true until setLandStyle overwrites them, and only createMediaPlayer
     * reads them, so calling setLandStyle after the control exists does not change the control.
     */
    private boolean m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;
    private boolean m_bShowControlBar = true;
    private String m_objMediaPath;
    /**
     * The listener is stored so that createMediaPlayer can hand it to a control built after the
     * listener was set, and so that both end-of-play paths can notify it.
     */
    private MediaPlayControl.OnAtomExcuteListenr mAtomExcuteListener;
    // Runs the atom's script action when the player control reports an event (a play has ended)
    // and tells the end listener
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (m_objMediaAtom.getDocument() != null) {
                m_objMediaAtom.getDocument().executeScriptAction(m_objMediaAtom.getScriptIndex(), 1516, null, true);
            }
            if (mAtomExcuteListener != null) {
                mAtomExcuteListener.onAtomExcute();
            }
            // Returning false means the message is not marked as handled, so the Handler's own
            // handleMessage still runs after this callback.
            return false;
        }
    });

    public EBookMediaofAtom(Context context) {
        super(context);
    }

    public EBookMediaofAtom(Context context, EBookMedia atom) {
        super(context);

        m_objMediaAtom = atom;
    }

    /**
     * The attribute must really be an EBookMediaAttrib or the cast throws ClassCastException; call
     * this before createMediaPlayer so the flags are in place.
     */
    public void setLandStyle(Attrib attrib) {

        m_objMediaAttrib = (EBookMediaAttrib) attrib;
        m_bAutoPlay = m_objMediaAttrib.getAutoPlay();
        m_bRepeatPlay = m_objMediaAttrib.getRepeatPlay();
        m_bShowControlBar = m_objMediaAttrib.isShowControlBar();
    }

    public void createMediaPlayer(Context context) {

        // This dereferences m_objMediaAtom, so it needs the atom given to the two-argument
        // constructor.
        m_objMediaControl = new MediaPlayControl(context, m_bAutoPlay, m_bRepeatPlay, m_bShowControlBar, m_objMediaAtom.m_bIsBitmapLoad);
        m_objMediaControl.setEventHandler(mHandler);
        m_objMediaControl.setOnAtomExcuteListener(mAtomExcuteListener);
        addView(m_objMediaControl);
    }

    /**
     * Local files that exist, and rtsp/http/https paths, are loaded. Any other path only gets an
     * empty player. A file that cannot be opened or prepared leaves no player, and then no end
     * listener is set.
     */
    public void setMediaFile(String filePath) {

        m_objMediaPath = filePath;
        File f = new File(m_objMediaPath);
        if (f.exists() && f.isFile()) {
            m_objMediaControl.loadMediaFile(m_objMediaPath);
        } else if (m_objMediaPath.startsWith("rtsp:") || m_objMediaPath.startsWith("http:") || m_objMediaPath.startsWith("https:")) {
            m_objMediaControl.loadMediaFile(m_objMediaPath);
        } else {
            m_objMediaControl.createMediaPlayer();
        }
        if (m_objMediaControl.getPlayer() == null) {
            return;
        }

        m_objMediaControl.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The document's animation manager is checked only when a document exists, and
                // only this completion path plays an animation after the script action.
                if (m_objMediaAtom.getDocument() != null) {
                    m_objMediaAtom.getDocument().executeScriptAction(m_objMediaAtom.getScriptIndex(), 1516, null, true);
                    if(m_objMediaAtom.getDocument().getAnimationManager() != null) {
                        m_objMediaAtom.getDocument().getAnimationManager().PlayAnimation(2700);
                    }
                }
                if (mAtomExcuteListener != null) {
                    mAtomExcuteListener.onAtomExcute();
                }
            }
        });
    }

    public void setMediaReset() {
        m_objMediaControl.playerReset();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas, m_objMediaAtom);
    }

    public boolean getMp3() {
        return m_objMediaControl.getMP3();
    }

    public void setCreatePlay() {
        // The view is made visible for the create-and-play call. Restoring the old state through
        // setVisibility(int) re-runs the hide logic, so when the view was not VISIBLE the control
        // is hidden and paused again straight away.
        int s = getVisibility();
        setVisibility(VISIBLE);
        m_objMediaControl.mediaCreatePlay();
        setVisibility(s);
    }

    public void setPlay() {
        m_objMediaControl.mediaPlay();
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

    public void onDestroyProc() {

        if (m_objMediaControl != null) {

            m_objMediaControl.close();
        }
    }

    public void setURL(String URL) {
        m_objMediaControl.setURL(URL);
    }

    /**
     * When the view becomes VISIBLE, the control follows the attribute's hidden flag. Any other
     * state hides the control and pauses playback. Both the attribute and the control must already
     * be set.
     */
    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);
        if (visibility == VISIBLE) {

            if (m_objMediaAttrib.isHidden()) {
                m_objMediaControl.setHidden(true);
            } else {
                m_objMediaControl.setHidden(false);
            }

        } else {
            m_objMediaControl.setHidden(true);
            m_objMediaControl.mediaPause();
        }
    }

    /**
     * This overload changes only the control's hidden state; the view's own visibility stays as it
     * is, and playback is not paused.
     */
    public void setVisibility(boolean val) {
        m_objMediaControl.setHidden(!val);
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

    public EBookMediaAttrib getAttrib() {
        return m_objMediaAttrib;
    }

    /**
     * Only player kind 1 reads a position. Kinds 0 and 3, and any other value, return 0.0. With no
     * player yet, the query itself creates and prepares one, so reading the position has that side
     * effect.
     */
    public double getTimePosition() {

		double currMs = 0.0;
		switch (m_objMediaAttrib.getPlayerKind()) {

			case 0:
				break;
			case 1:
			    if (m_objMediaControl.getPlayer() != null) {
			        currMs = m_objMediaControl.getPlayer().getCurrentPosition();
                } else {
                    m_objMediaControl.createMediaPlayer();
			        m_objMediaControl.mediaPrepare();
                    if (m_objMediaControl.getPlayer() != null) {
                        currMs = m_objMediaControl.getPlayer().getCurrentPosition();
                    }
                }
				break;
			case 3:
				break;
		}
		return currMs;
    }

    public void setTimePosition(double ms) {

        switch (m_objMediaAttrib.getPlayerKind()) {
            case 0:
                break;
            case 1:
                // Seeks right away when a player exists and is not stopped; otherwise the player
                // is created and prepared before the seek. The cast truncates, so 1500.9 ms seeks
                // to 1500, while set_Progress still gets 1500.9.
                if (m_objMediaControl.getPlayer() != null && !m_objMediaControl.getIsStop()) {

                    // The two-argument seekTo with SEEK_CLOSEST exists only from API 26 (O). Older
                    // devices use the single-argument form.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        m_objMediaControl.getPlayer().seekTo((int) ms);
                    } else {
                        m_objMediaControl.getPlayer().seekTo((int) ms, MediaPlayer.SEEK_CLOSEST);
                    }
                    m_objMediaControl.set_Progress(ms);
                } else {

                    m_objMediaControl.createMediaPlayer();
                    m_objMediaControl.mediaPrepare();
                    if (m_objMediaControl.getPlayer() == null) {
                        break;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        m_objMediaControl.getPlayer().seekTo((int) ms);
                    } else {
                        m_objMediaControl.getPlayer().seekTo((int) ms, MediaPlayer.SEEK_CLOSEST);
                    }
                    m_objMediaControl.set_Progress(ms);
                }
                break;
            case 3:
                break;
        }
    }

    /**
     * Returns the duration in ms for kind 1, otherwise 0. A newly created player is prepared
     * before getDuration here.
     */
    public double getTotalTime() {

        double eMs = 0.0;

        switch (m_objMediaAttrib.getPlayerKind()) {

            case 0:
                break;
            case 1:
                // getDuration returns whole milliseconds as an int, widened to double here.
                if (m_objMediaControl.getPlayer() != null) {
                    eMs = m_objMediaControl.getPlayer().getDuration();
                } else {
                    m_objMediaControl.createMediaPlayer();
                    m_objMediaControl.mediaPrepare();
                    if (m_objMediaControl.getPlayer() != null) {
                        eMs = m_objMediaControl.getPlayer().getDuration();
                    }
                }
                break;
            case 3:
                break;
        }
        return eMs;
    }

    public EBookMedia getEBookMedia() {
        return m_objMediaAtom;
    }

    public MediaPlayControl getMedia() {
        return m_objMediaControl;
    }

    public String getMediaPath() {
        return m_objMediaPath;
    }

    /**
     * Takes MediaPlayControl's listener type, not the interface declared below; the player control
     * gets it too.
     */
    public void setOnAtomExcuteListener(MediaPlayControl.OnAtomExcuteListenr listener){
        this.mAtomExcuteListener = listener;
        if (m_objMediaControl != null) {
            m_objMediaControl.setOnAtomExcuteListener(listener);
        }
    }

    public interface OnAtomExcuteListenr{
        void onAtomExcute();
    }
}

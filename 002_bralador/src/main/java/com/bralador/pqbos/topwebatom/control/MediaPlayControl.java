/*
 * Embeds a MediaPlayer in a FrameLayout that inflates its own layout: a SurfaceView for video and
 * a control row with play/pause and fullscreen buttons, a seek bar and position/duration text. A
 * caller stores a uri with setURL or passes it to loadMediaFile. loadMediaFile sorts the uri into
 * audio or video by its extension, builds a fresh player through createMediaPlayer, sets the data
 * source, prepares synchronously and wires the controls. Surface callbacks attach the player to
 * the SurfaceView, or rebuild it through mediaCreatePlay when no player exists. Shared flags
 * m_bPrepare, m_bReady, m_bIsStop, m_bMp3 and m_bIsFullScreen decide which prepare or start path
 * each public method takes.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.IntentManager;

import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.component.YouTubeDownloader;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * The view is its own SurfaceHolder callback and buffering listener, so surface lifecycle events
 * and buffering percentages come straight back into it.
 */
public class MediaPlayControl extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener {

	private MediaPlayer m_objPlayer = null;
	private SurfaceHolder m_objHolder;
	private SurfaceView m_objPreview;
	private TextView m_objPosText;
	private TextView m_objDurText;

	private Context m_Context;
	private LinearLayout m_objUiLayout;
	private View m_viewMedia;
	private SeekBar m_objProgress;

	private IntentManager m_objIntentMan;
	/**
	 * True once prepare() has succeeded on the current player. setPrepare sets it before calling
	 * prepare and clears it on failure; close and mediaStop reset it.
	 */
	private boolean m_bPrepare = false;
	/**
	 * Audio flag taken from the uri extension. When true, no surface callback is registered and
	 * the control row is not auto-hidden after start. close, mediaPause and mediaStop clear it.
	 */
	private boolean m_bMp3 = false;
	/**
	 * Set for video extensions or for any uri containing "http". loadMediaFile prepares the player
	 * only when this flag or m_bMp3 is true.
	 */
	private boolean m_bMp4 = false;
	/**
	 * Whether the control row is showing. The preview tap handler toggles on it, and setUiGONE
	 * clears it after its delay.
	 */
	private boolean bUiVisible = true;
	private boolean m_bAutoPlay = true;
	private boolean m_bRepeatPlay = true;
	/**
	 * Holds the value last passed to setHidden, so true means hidden. Start paths then keep the
	 * preview and the control row GONE.
	 */
	private boolean m_bVisible = false;
	/**
	 * Set when the fullscreen button hands the uri to another view. mediaCreatePlay then skips
	 * setDisplay once and clears the flag.
	 */
	private boolean m_bIsFullScreen = false;
	private boolean m_bIsLoadBitmap = false;
	private boolean m_bShowControlBar = false;	
	/**
	 * Makes mediaCreatePlay run once, until close, mediaStop, surfaceCreated or set_Ready resets
	 * it.
	 */
	private boolean m_bReady = false;
	/**
	 * Set by mediaStop so mediaCreatePlay does not auto-start. loadMediaFile clears it only when
	 * it reaches the end of its try block.
	 */
	private boolean m_bIsStop = false;
	private boolean m_bIsSurfaceViewReady = false;	

	private String m_strUri;
	private OnAtomExcuteListenr mAtomExcuteListener;
	private Handler mHandler;
	
	private LightJDoc m_objDoc;
	
	// Atom 종료 확인 체크 인터페이스
	public interface OnAtomExcuteListenr {
		void onAtomExcute();
	}

	/**
	 * Only the layout is built here; no player exists until a load. The IntentManager is bound to
	 * MessageDialog's static model context cast to Activity, and the fullscreen button uses it.
	 */
	public MediaPlayControl(Context a_objContext, boolean a_bAutoPlay, boolean a_bRepeatPlay, boolean a_bControll, boolean a_bIsLoadBitmap) {
		super(a_objContext);
		
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
		createMediaControl(a_objContext);

		m_Context = a_objContext;
		m_bAutoPlay = a_bAutoPlay;
		m_bRepeatPlay = a_bRepeatPlay;
		m_bIsLoadBitmap = a_bIsLoadBitmap;
		m_bShowControlBar = a_bControll;
		
		m_objIntentMan = new IntentManager( (Activity) MessageDialog.s_objModelContext );
	}
	
	/**
	 * Same as the other constructor, but also keeps a LightJDoc reference.
	 */
	public MediaPlayControl(Context a_objContext, boolean a_bAutoPlay, boolean a_bRepeatPlay, boolean a_bControll, boolean a_bIsLoadBitmap, LightJDoc a_objDoc) {
		super(a_objContext);
		
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
		createMediaControl(a_objContext);

		m_Context = a_objContext;
		m_bAutoPlay = a_bAutoPlay;
		m_bRepeatPlay = a_bRepeatPlay;
		m_bIsLoadBitmap = a_bIsLoadBitmap;
		m_bShowControlBar = a_bControll;
		
		m_objIntentMan = new IntentManager( (Activity) MessageDialog.s_objModelContext );
		m_objDoc = a_objDoc;
	}

	public void setEventHandler(Handler a_objHandler) {
		this.mHandler = a_objHandler;
	}
	
	/**
	 * true hides both the preview and the control row with GONE, and false makes both VISIBLE.
	 * Either view is skipped while it is null, which it is until createMediaPlayer looks it up or
	 * after close.
	 */
	public void setHidden(boolean a_bHidden) {
		m_bVisible = a_bHidden;
		int iVisible = (a_bHidden == false) ? View.VISIBLE : View.GONE;
		
		if (m_objUiLayout != null) {
			m_objUiLayout.setVisibility(iVisible);
		}
		if (m_objPreview != null) {
			m_objPreview.setVisibility(iVisible);
		}
		invalidate();
	}

	/**
	 * The inflated layout is the only child. createMediaPlayer, initComponent and setButtonEvent
	 * find its widgets by id.
	 */
	private void createMediaControl(Context a_objContext) {
		m_viewMedia = LayoutInflater.from(a_objContext).inflate(R.layout.media_player_entry, null);
		addView(m_viewMedia);
	}
	
	// Media Player인스턴스 생성하고, 생성된 형태로 SurfaceView 호출
	public void createMediaPlayer() {
		// An existing player is closed first. close clears m_bMp3, so the extension checks run
		// again here to restore the audio/video flags from m_strUri.
		if (m_objPlayer != null) {
			close();
			if (m_strUri.endsWith(".mp3") || m_strUri.endsWith(".wav") || m_strUri.endsWith(".ogg") || m_strUri.endsWith(".m4a") || m_strUri.endsWith(".aac") || m_strUri.endsWith(".flac")
					|| m_strUri.endsWith(".gsm") || m_strUri.endsWith(".mid") || m_strUri.endsWith(".xmf") || m_strUri.endsWith(".mxmf") || m_strUri.endsWith(".rtttl") || m_strUri.endsWith(".rtx")
					|| m_strUri.endsWith(".ota") || m_strUri.endsWith(".imy")) {
				m_bMp3 = true;
			} else if (m_strUri.endsWith(".mp4") || m_strUri.endsWith(".mkv") || m_strUri.endsWith(".3gp") || m_strUri.endsWith(".webm") || m_strUri.endsWith(".ts") || m_strUri.contains("http")) {
				m_bMp4 = true;
			} else {
				m_bMp4 = m_bMp3 = false;
			}
		}
		// The new player's first completion listener sends message 1516 to the caller's handler
		// and fires the atom listener. setMediaEvent replaces it after a successful prepare.
		m_objPlayer = new MediaPlayer();
		m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1516);
				}
				if (mAtomExcuteListener != null) {
					mAtomExcuteListener.onAtomExcute();
				}
			}
		});
		m_objPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		m_objUiLayout = (LinearLayout) m_viewMedia.findViewById(R.id.linearLayout2);
		m_objPreview = (SurfaceView) m_viewMedia.findViewById(R.id.surfaceView);

		// Only video registers this view as the surface callback, and surfaceCreated then attaches
		// the display. The 300x200 fixed size sets the surface buffer size, not the view's layout
		// size.
		if (!m_bMp3) {
			m_objHolder = m_objPreview.getHolder();
			m_objHolder.addCallback(this);
			m_objHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			m_objHolder.setFixedSize(300, 200);
		}
		m_objPlayer.setOnBufferingUpdateListener(this);

		// With looping on, MediaPlayer does not call the completion listener at the end of the
		// stream.
		if (m_bRepeatPlay) {
			m_objPlayer.setLooping(true);
		} else {
			m_objPlayer.setLooping(false);
		}
		if (m_bShowControlBar) {
			m_objUiLayout.setVisibility(View.VISIBLE);
		} else {
			m_objUiLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reapplies the constructor's control-bar choice. Start paths call it so that a row hidden by
	 * setUiGONE or by a tap comes back when the bar is enabled.
	 */
	public void setControlView() {
		if (m_objUiLayout != null) {
			if (m_bShowControlBar) {
				m_objUiLayout.setVisibility(View.VISIBLE);
			} else {
				m_objUiLayout.setVisibility(View.GONE);
			}
		}
	}

	// MediaPlayer Preparing
	private boolean setPrepare() {
		// Returns true without preparing again once the current player is prepared. prepare() is
		// synchronous, so for a network uri the calling thread waits until enough data is
		// buffered.
		if(m_bPrepare) {
			return m_bPrepare;
		}
		
		m_bPrepare = true;
		try {
			m_objPlayer.prepare();

		} catch (IllegalStateException e) {
			m_bPrepare = false;
		} catch (IOException e) {
			m_bPrepare = false;
		}
		return m_bPrepare;
	}

	public boolean loadMediaFile(String uri) {
		try {			
			// The uri is assigned before the null check, so a null argument also clears the stored
			// uri.
			m_strUri = uri;
			if(m_strUri == null) {
				return false;	
			}
			
			if (m_strUri.endsWith(".mp3") || m_strUri.endsWith(".wav") || m_strUri.endsWith(".ogg") || m_strUri.endsWith(".m4a") || m_strUri.endsWith(".aac") || m_strUri.endsWith(".flac")
					|| m_strUri.endsWith(".gsm") || m_strUri.endsWith(".mid") || m_strUri.endsWith(".xmf") || m_strUri.endsWith(".mxmf") || m_strUri.endsWith(".rtttl") || m_strUri.endsWith(".rtx")
					|| m_strUri.endsWith(".ota") || m_strUri.endsWith(".imy")) {
				m_bMp3 = true;
			} else if (m_strUri.endsWith(".mp4") || m_strUri.endsWith(".mkv") || m_strUri.endsWith(".3gp") || m_strUri.endsWith(".webm") || m_strUri.endsWith(".ts") || m_strUri.contains("http")) {
				m_bMp4 = true;
			} else {
				m_bMp4 = m_bMp3 = false;
			}

			// A fresh player with fresh listeners is built before the data source is set.
			// createMediaPlayer closes any previous player.
			createMediaPlayer();
			// YouTube links are replaced with the address YouTubeDownloader returns, after the
			// audio/video flags were already chosen from the original text.
			if (m_strUri.contains("youtube") || m_strUri.contains("youtu.be")) {
				YouTubeDownloader objDownloader = new YouTubeDownloader();
				m_strUri = objDownloader.GetVideoURL(m_strUri);
			}
			
			// A local path under scoped storage goes through a content Uri from FileLib. A null
			// Uri returns false before anything is prepared.
			if( m_strUri.contains("http") == false && FileLib.isScopedStorage(m_Context, new File(m_strUri)) ) {
				Uri objFileUri = FileLib.getFileUri(m_Context, new File(m_strUri), true);
				if(objFileUri == null) {
					return false;
				}
				
				m_objPlayer.setDataSource(m_Context, objFileUri);
			}
			else {
				m_objPlayer.setDataSource(m_strUri);
			}

			// Audio is prepared, its controls are wired, and it auto-starts unless a bitmap load
			// was requested. The control row is hidden when setHidden(true) was called.
			if (m_bMp3) {
				if (setPrepare()) {
					initComponent();
					setMediaEvent();
					setButtonEvent();
					setProgressEvent();
					initProgress();
					if(!m_objPlayer.isPlaying() && m_bAutoPlay && !m_bIsLoadBitmap) {
						m_objPlayer.start();
						setButtonImageStatus(true);
						if(m_bVisible) {
							m_objUiLayout.setVisibility(GONE);
						}	
					}
				} else {
					MessageDialog.showMessageDialog(getContext().getText(R.string.msg_mediaplaycontrol_1).toString(), getContext().getText(R.string.msg_mediaplaycontrol_2).toString(),
							MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);

					// The player is released and dropped so transRestartPlay builds a new player on
					// the next play.
					releasePlayer();
				}
			} else if (m_bMp4) {
				if (setPrepare()) {
					initComponent();
					setMediaEvent();
					setButtonEvent();
					setProgressEvent();
					initProgress();
					// Video auto-starts here only while this view is INVISIBLE or GONE. A visible
					// video starts from surfaceCreated once the surface exists.
					if(!m_objPlayer.isPlaying() && m_bAutoPlay && !m_bIsLoadBitmap && (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE)) {
						m_objPlayer.start();
						setButtonImageStatus(true);
						if(m_bVisible) {
							m_objUiLayout.setVisibility(GONE);
						}
					}
				} else {
					MessageDialog.showMessageDialog(getContext().getText(R.string.msg_mediaplaycontrol_1).toString(), getContext().getText(R.string.msg_mediaplaycontrol_2).toString(),
							MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);

					releasePlayer();
				}
			}
			m_bIsStop = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			releasePlayer();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			releasePlayer();
			return false;
		}

		// Returns false for a null uri, a missing content Uri or a data source that cannot be set.
		// A failed prepare or an IllegalStateException still returns true.
		return true;
	}

	/**
	 * Dropping the reference after release makes later null checks in transRestartPlay and
	 * mediaPlay rebuild the player. Flags such as m_bPrepare keep their values.
	 */
	private void releasePlayer() {
		if (m_objPlayer != null) {
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}

	private void setMediaEvent() {
		// Replaces createMediaPlayer's completion listener. At the end of playback the player
		// rewinds, the bar and time text reset, and the handler gets message 0 instead of 1516.
		m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer NowMedia) {
				NowMedia.seekTo(0);
				initProgress();
				setButtonImageStatus(false);
				if(mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}
		});

		// The failed player is reset and released, then loadMediaFile builds a new one from the
		// same uri. Returning true tells MediaPlayer the error was handled, so no completion
		// callback follows.
		m_objPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				player.reset();
				player.release();
				try {
					loadMediaFile(m_strUri);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		});
		
		m_objPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
			}
		});
	}

	private void setProgressEvent() {
		m_objProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Touching the bar first rebuilds the player if it was released, so a drag after
				// fullscreen or stop has a player to seek.
				transRestartPlay();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// initProgress sets the bar maximum to the duration in milliseconds, so progress
				// is a millisecond position passed straight to seekTo. A zero duration is skipped.
				if (fromUser && m_objPlayer != null && m_objPlayer.getDuration() != 0) {
					m_objPlayer.seekTo(progress);
					setTimeText(progress, m_objPlayer.getDuration());
				}
			}
		});

		// A polling loop on a Handler bound to the calling thread. Every 200 ms while a player
		// exists, it refreshes the bar and time text if the player is playing. The loop ends when
		// it finds the player null and does not reschedule. Each call of setProgressEvent starts
		// its own loop.
		final Handler m_obj = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int iDur;
				try {
					if (m_objPlayer != null) {
						if (m_objPlayer.isPlaying()) {
							iDur = m_objPlayer.getDuration();
							// 오디오 진행 상태
							int iPos = m_objPlayer.getCurrentPosition();
							// SeekBae위치 갱신
							m_objProgress.setProgress(iPos);
							// 텍스트로 현재 상태 애니메이션
							setTimeText(iPos, iDur);
						}
						// Rescheduling also happens while paused, so updates resume as soon as
						// playback restarts.
						sendEmptyMessageDelayed(0, 200);
					}
				} catch (Exception e) {
					Log.e("MediaPlayControl", "Error in MediaPlay HandleMessage, State Error");
				}
			}
		};

		if (m_objPlayer != null) {
			m_obj.sendEmptyMessageDelayed(0, 200);
		}
	}

	private void setButtonEvent() {
		ImageButton objPlay = (ImageButton) findViewById(R.id.audioplayer_playpause);
		ImageButton objDownload = (ImageButton) findViewById(R.id.media_fullscreen);
		objPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// transRestartPlay runs first, so a press after release or stop rebuilds and
				// prepares the player before the play/pause decision.
				transRestartPlay();
				if (m_objPlayer == null) {
					return;
				}
				// The not-paused branch covers both never-started and playing players: a player
				// that is not playing starts, and a playing one pauses.
				if( isPaused() == false ) {				
					if (m_objPlayer.isPlaying() == false) {
						// 재생안할시 상태 변경후 플레이
						setControlView();
						m_objPlayer.start();
						setButtonImageStatus(true);
						// Only the ".mp3" suffix counts as audio here, so for example ".m4a" takes
						// the video path and the control row auto-hides.
						if(m_strUri.endsWith(".mp3")) {
							m_bMp3 = true;
						}
						else {
							m_bMp3 = false;
						}
						
						if(m_bMp3 == false) {
							setUiGONE();
						}						
					} else {
						// 플레이 중일시 일시 중지 후 상태 변경
						m_objPlayer.pause();
						setButtonImageStatus(false);
					}
				}
				else {
					// A paused player's position is read before start and sought back to after it.
					int iCur = m_objPlayer.getCurrentPosition();
					
					setControlView();
					m_objPlayer.start();
					m_objPlayer.seekTo(iCur);
					setButtonImageStatus(true);
					if(m_strUri.endsWith(".mp3")) {
						m_bMp3 = true;
					}
					else {
						m_bMp3 = false;
					}
					
					if(m_bMp3 == false) {
						setUiGONE();
					}
				}				
			}
		});

		// Fullscreen releases this player and sets m_bIsFullScreen, so the next mediaCreatePlay
		// skips setDisplay. It then opens the uri in IntentManager's video view.
		objDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_objPlayer != null) {
					setButtonImageStatus(false);
					initProgress();
					m_objPlayer.release();
					m_objPlayer = null;
					m_bIsFullScreen = true;
				}
				m_objIntentMan.openVideoView(m_strUri);
			}
		});

		if (m_objPreview != null) {
			m_objPreview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap hides the row when it is showing or when the bar is disabled, and
					// otherwise shows it. With the bar disabled, a tap therefore never shows the
					// row.
					if (bUiVisible || !m_bShowControlBar) {
						m_objUiLayout.setVisibility(View.GONE);
						bUiVisible = false;
					} else {
						m_objUiLayout.setVisibility(View.VISIBLE);
						bUiVisible = true;
					}
				}
			});
			// A tap on either time text always shows the row.
			m_objPosText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objUiLayout.setVisibility(View.VISIBLE);
					bUiVisible = true;
				}
			});
			m_objDurText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					m_objUiLayout.setVisibility(View.VISIBLE);
					bUiVisible = true;
				}
			});
		}
	}

	/**
	 * true shows the pause icon (playing) and false shows the play icon.
	 */
	public void setButtonImageStatus(boolean bStatus) {
		ImageButton objPlay = (ImageButton) findViewById(R.id.audioplayer_playpause);
		if (bStatus) {
			objPlay.setImageResource(R.drawable.media_button_pause);
		} else {
			objPlay.setImageResource(R.drawable.media_button_play);
		}
	}

	private void initComponent() {
		m_objProgress = (SeekBar) findViewById(R.id.audioplayer_progress);
		m_objPosText = (TextView) findViewById(R.id.audioplayer_postext);
		m_objDurText = (TextView) findViewById(R.id.audioplayer_durtext);
	}

	/**
	 * Runs only for a prepared player, since it needs getDuration. It sets the bar range to
	 * 0..duration in ms and the text to 00:00 and the total.
	 */
	private void initProgress() {
		if (m_bPrepare) {
			int iDur = m_objPlayer.getDuration();
			m_objProgress.setMax(iDur);
			m_objProgress.setProgress(0);
			setTimeText(0, iDur);
		}
	}

	/**
	 * Converts milliseconds to minutes and seconds. 125400 ms gives 125 s, which is 2 min 5 s,
	 * shown as "02:05". Minutes are not capped at 59, so 3725000 ms shows "62:05". Each text view
	 * is skipped while null, which it is before initComponent.
	 */
	private void setTimeText(int iPos, int iDur) {
		int iPosSec = iPos / 1000;
		int iDurSec = iDur / 1000;
		int iPosMin = iPosSec / 60;
		iPosSec = iPosSec % 60;
		int iDurMin = iDurSec / 60;
		iDurSec = iDurSec % 60;

		// MessageFormat는 간단히 string format과 같은 형식 지원"00"부분을 잘보면숫자가 아니라 “0”임
		String strPos = MessageFormat.format("{0,number,00}:{1,number,00}", iPosMin, iPosSec);
		String strDur = MessageFormat.format("{0,number,00}:{1,number,00}", iDurMin, iDurSec);

		if (m_objPosText != null) {
			m_objPosText.setText(strPos);
		}
		if (m_objDurText != null) {
			m_objDurText.setText(strDur);
		}
	}

	// MediaPlayer 재생버튼 누를시에 MediaPlayer 인스턴스가 null일시에 새롭게 생성하는 Method
	public void transRestartPlay() {
		// Does nothing while a player exists or when the uri is empty.
		if (m_objPlayer == null) {
			if( StringLib.isEmpty(m_strUri) == false ) {
				loadMediaFile(m_strUri);
				// loadMediaFile can leave no player after a failed prepare or a data-source error,
				// hence this second null check.
				if (m_objPlayer == null) {
					return;
				}
				// For video, attaches the holder kept from createMediaPlayer.
				if (!m_bMp3) {
					try {
						m_objPlayer.setDisplay(m_objHolder);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				// If loadMediaFile already prepared the player, the controls are rewired and
				// playback starts here. Otherwise one more prepare is tried, without starting.
				if (!m_bPrepare) {
					setPrepare();
					initComponent();
					setButtonEvent();
					setProgressEvent();
					initProgress();
				} else {
					initComponent();
					setButtonEvent();
					setProgressEvent();
					initProgress();
					setControlView();
					m_objPlayer.start();
				}
				if (!m_bMp3) {
					bUiVisible = true;
				}
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		m_objDurText.setText(getContext().getText(R.string.msg_mediaplaycontrol_3).toString() + percent + "%");
	}

	/**
	 * Tears down the player and forgets the surface holder and preview, so createMediaPlayer must
	 * look them up again before video can attach. If reset or release throws, release is tried on
	 * its own and the same fields are still cleared.
	 */
	public void close() {
		if (m_objPlayer != null) {
			if (getIsPlaying()) {
				m_objPlayer.pause();
			}

			try {
				setButtonImageStatus(false);
				
				m_objPlayer.reset();
				m_objPlayer.release();				
				m_bMp3 = false;				
				m_objPlayer = null;
				m_objHolder = null;
				m_objPreview = null;
				m_bPrepare = false;
				m_bReady = false;
			} catch (Exception e) {
				try {
					m_objPlayer.release();
				}
				catch (Exception e2) {
					Log.e("MediaPlayControl", "Cannot ReleaseMediaPlay error");
				}
				m_bMp3 = false;				
				m_objPlayer = null;
				m_objHolder = null;
				m_objPreview = null;
				m_bPrepare = false;
				m_bReady = false;
				Log.e("MediaPlayControl", "Error on Close");
			}
		}
	}	
	
	/**
	 * Only drops the reference; the player is not released here.
	 */
	public void mediaNull() {
		m_objPlayer = null;
	}
	
	/**
	 * A prepared player starts at once. An unprepared player goes through mediaPrepare, which
	 * reloads through mediaCreatePlay. A missing player is rebuilt by transRestartPlay.
	 */
	public void mediaPlay() {
		setControlView();

		if (m_objPlayer != null && m_bPrepare) {
			try {
				m_objPlayer.start();
				setButtonImageStatus(true);
			}
			catch (IllegalStateException e) {
				Log.e("MediaPlayControl", "StateError on MediaPlay");
				close();
				
				loadMediaFile(m_strUri);
				if (m_objPlayer != null) {
					m_objPlayer.start();
				}
			}
			
			setUiGONE();
		} 
		else if (m_objPlayer != null) {
			mediaPrepare();
			setButtonImageStatus(true);
			setUiGONE();
		} 
		else {
			transRestartPlay();
		}
	}

	/**
	 * m_bPrepare is set once mediaCreatePlay returns without throwing.
	 */
	public void mediaPrepare() {
		if (m_objPlayer != null) {
			try {				
				mediaCreatePlay();
				m_bPrepare = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean selectCodec(String url){
		
		// Takes the text after the last dot, cut at any query string. For "clip.webm?x=1" this
		// gives "webm". With no dot, val is -1 and ext becomes the whole url.
		int query = url.indexOf("?");
		if (query >= 0) {
			url = url.substring(0, query);
		}
		int val = url.lastIndexOf(".");
		String ext = url.substring(val + 1);
		// The extension maps to a MIME type such as "video/webm". An unknown extension gives null,
		// which matches no codec type, so the result is false.
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		
		// Scans every codec, encoders and decoders alike, for a supported type equal to the MIME
		// type, ignoring case. For "video/mp4", a type that merely contains that text also counts.
		int i = MediaCodecList.getCodecCount();
		for(int j=0; j<i; j++){
		  MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(j);
		  String[] types = mediaCodecInfo.getSupportedTypes();
		  for(int k=0;k<types.length;k++){
				if(types[k].equalsIgnoreCase(mime)){
					return true;
				} else if ("video/mp4".equals(mime))	{
					if(types[k].contains(mime))	{
						return true;
					}
				}
		  }
		}
		return false;
	}
	
	/**
	 * With no player, it rebuilds one. If that player is not playing, it checks codec support,
	 * shows a toast for an unsupported format and starts anyway. An existing player is simply
	 * started.
	 */
	public void mediaplay2() {
		if(m_objPlayer == null) {
			transRestartPlay();
			if(m_objPlayer != null && m_objPlayer.isPlaying() == false)
			{
				boolean isUseful = selectCodec(m_strUri);
				if (!isUseful)
				{
					m_objPreview.setBackgroundColor(Color.BLACK);
					Toast.makeText(getContext(), "현재 파일은 지원하지 않는 동영상 포맷입니다.", Toast.LENGTH_SHORT).show();
				}else
				{
					m_objPreview.setBackgroundColor(Color.BLACK);
				}
				m_objPlayer.start();							
				setButtonImageStatus(true);
				
				if(m_bMp3 == false)
				{
					setUiGONE();
				}						
			}
		}
		else {
			m_objPlayer.start();
			setButtonImageStatus(true);
			if(m_bMp3 == false) {
				setUiGONE();
			}
		}					
	}
	
	/**
	 * New or existing, the player starts when it is not playing and autoplay is on; otherwise it
	 * seeks to 50 ms.
	 */
	public void mediaSeekTo() {
		if (m_objPlayer == null) {
			transRestartPlay();
			if (m_objPlayer == null) {
				return;
			}
			if (!m_objPlayer.isPlaying() && m_bAutoPlay) {
				m_objPlayer.start();
				setButtonImageStatus(true);
				if (!m_bMp3) {
					setUiGONE();
				}
			} else {
				m_objPlayer.seekTo(50);
			}
		} else {
			if (!m_objPlayer.isPlaying() && m_bAutoPlay) {
				m_objPlayer.start();
				setButtonImageStatus(true);
				if (!m_bMp3) {
					setUiGONE();
				}
			} else {
				m_objPlayer.seekTo(50);
			}
		}
	}

	public void mediaCreatePlay() {
		// Runs once per ready cycle. It loads the uri, attaches the surface for video unless
		// returning from fullscreen, applies the hidden state and auto-starts unless mediaStop set
		// m_bIsStop.
		if(m_bReady) 
		{
			return;
		}

		// setHidden(false) stores false, so m_bVisible is set back to true; the views are hidden
		// again further down.
		if (m_bVisible) {
			setHidden(false);
			m_bVisible = true;
		}
		
		// A failed load returns before m_bReady is set, so the next call tries again.
		if( loadMediaFile(m_strUri) == false ) {			
			return;
		}		 		

		if (m_objPlayer == null) {
			return;
		}

		// Any of the three exceptions from setDisplay is logged, and playback goes on without a
		// surface.
		if (m_bMp3 == false && m_bIsFullScreen == false) {
			try {
				m_objPlayer.setDisplay(m_objHolder);
			} catch (IllegalArgumentException e) {
				Log.e("MediaPlayControl", "Error on Release VideoSurface");
			} catch (SecurityException e) {
				Log.e("MediaPlayControl", "Error on Release VideoSurface");
			} catch (IllegalStateException e) {
				Log.e("MediaPlayControl", "Error on Release VideoSurface");
			}
		} else {
			if (m_bIsFullScreen) {
				m_bIsFullScreen = false;
			}
		}

		if (m_bVisible) {
			m_objPreview.setVisibility(View.GONE);
			m_objUiLayout.setVisibility(View.GONE);
		}
		if (m_bMp3 == false) {
			bUiVisible = true;
		}

		if (m_objPlayer != null && m_bAutoPlay && !m_bIsStop) {
			setControlView();
			m_objPlayer.start();
			setButtonImageStatus(true);
			if (m_bMp3 == false) {
				setUiGONE();
			}
		}

		m_bReady = true;
	}

	/**
	 * Only a playing player is paused, and only then does the atom listener fire. The button
	 * always switches to the play icon.
	 */
	public void mediaPause() {
		if (m_objPlayer != null) {
			if (m_objPlayer.isPlaying() == true) {
				m_objPlayer.pause();
				m_bMp3 = false;
				if( mAtomExcuteListener != null) {
					mAtomExcuteListener.onAtomExcute();
				}
			}
		}
		
		setButtonImageStatus(false);	
	}

	/**
	 * Stops and releases the player only while it is playing; a paused or unprepared player stays.
	 * All ready flags are reset either way, and m_bIsStop blocks the next auto-start in
	 * mediaCreatePlay.
	 */
	public void mediaStop() {
		if (getIsPlaying()) {
			if (m_objProgress != null) {
				m_objProgress.setProgress(0);
			}
			
			setTimeText(0, m_objPlayer.getDuration());
			m_objPlayer.stop();
			m_objPlayer.release();			
			m_objPlayer = null;			
		}
		
		m_bPrepare = false;
		m_bReady = false;
		m_bMp3 = false;		
		m_bIsStop = true;
		
		setButtonImageStatus(false);
	}

	/**
	 * Rewinds to 0 and starts, then notifies the atom listener.
	 */
	public void mediaRestart() {
		if (m_objPlayer != null) {
			setControlView();
			m_objPlayer.seekTo(0);
			m_objPlayer.start();
			if (mAtomExcuteListener != null) {
				mAtomExcuteListener.onAtomExcute();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {	
		if (m_objPlayer != null) {
			m_objPlayer.setDisplay(m_objHolder);
			// A paused player (not playing, position above 1 ms) is only reattached, not prepared
			// again or started.
			if (m_strUri != null && !isPaused() && setPrepare()) {
				initComponent();
				setButtonEvent();
				setProgressEvent();
				initProgress();
				
				if (!m_objPlayer.isPlaying() && m_bAutoPlay) {
					setControlView();
					m_objPlayer.start();
					setButtonImageStatus(true);
					setUiGONE();
				}				
			} 
			else {
				// If prepare failed on a non-empty uri, the player is closed and ReplayMedia calls
				// mediaPlay 2.5 s later.
				if (!isPaused() && StringLib.isEmpty(m_strUri) == false) {
					String strTitle = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();
					String strMessage = getContext().getText(R.string.msg_mediaplaycontrol_4).toString();
					close();
					ReplayMedia();
				}
			}
			if (m_bVisible && m_objPreview != null) {
				m_objPreview.setVisibility(View.GONE);
				m_objUiLayout.setVisibility(View.GONE);
			}
			m_bIsSurfaceViewReady = true;
		}
		else {
			// With no player, m_bPrepare and m_bReady are cleared so mediaCreatePlay does not
			// return early and reloads from scratch.
			m_bIsFullScreen = false;
			m_bIsSurfaceViewReady = true;
			m_bPrepare = false;
			m_bReady = false;
			mediaCreatePlay();	//인스턴스를 새로 만들고
			invalidate();
		}
	}
	
	public boolean getMP3(){
		return m_bMp3;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.e("/////SurfaceDestroyed", "/////SurfaceDestroyed");
		m_bIsSurfaceViewReady = false;
		// MediaPlay와 SurfaceView 분리
		if (m_objPlayer != null) {
			// With a null display, the player keeps its state and plays only the audio track until
			// surfaceCreated reattaches it.
			m_objPlayer.setDisplay(null);
		}
	}

	/**
	 * Only stores the uri. Nothing is loaded until a play or create call.
	 */
	public void setURL(String aURL){
		m_strUri = aURL;
	}
	public boolean getPlayerNull(){
		if( m_objPlayer == null )
			return true;
		
		return false;
	}

	/**
	 * Hides the control row after 2.5 s. A background thread sleeps, then sends message 1 to a
	 * Handler on the calling thread, which sets INVISIBLE and clears bUiVisible. An interrupted
	 * sleep sends at once. Each call starts its own thread, and earlier ones are not cancelled.
	 */
	public void setUiGONE() {

		Log.i("MediaPlayControl"," Uri : "+m_strUri);
		final Handler m_obj = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(1 == msg.what)
				{
					m_objUiLayout.setVisibility(View.INVISIBLE);
					bUiVisible = false;
				}
			}
		};

		Thread m_objThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(2500);
					m_obj.sendEmptyMessage(1);
				} catch (Exception e) {
					m_obj.sendEmptyMessage(1);
				}
			}
		};
		m_objThread.start();
	}

	/**
	 * Same delayed pattern as setUiGONE, but message 1 calls mediaPlay on the handler's thread.
	 */
	public void ReplayMedia(){
		Log.i("MediaPlayControl"," Uri : "+m_strUri);
		final Handler m_obj = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(1 == msg.what)
				{
					mediaPlay();
				}
			}
		};

		Thread m_objThread = new Thread() {
			public void run() {
				try {
					Thread.sleep(2500);
					m_obj.sendEmptyMessage(1);
				} catch (Exception e) {
					m_obj.sendEmptyMessage(1);
				}
			}
		};
		m_objThread.start();
	}

	public boolean isFullScreen() {
		return m_bIsFullScreen;
	}
	public void setFullScreen(boolean bfull) {
		m_bIsFullScreen = bfull;
	}	

	/**
	 * Posts to a Handler on the calling thread, so the update runs on that thread's next loop
	 * turn. The value is a millisecond position truncated to int, for example 12345.9 becomes
	 * 12345.
	 */
	public void set_Progress(final double value){
		Handler m_objHandler = new Handler();
		m_objHandler.post(new Runnable() {			
			@Override
			public void run() {
				if(m_objPlayer != null){
					setTimeText((int)value, m_objPlayer.getDuration());
				}
				m_objProgress.setProgress((int)value);
			}
		});				
	}

	public void setOnAtomExcuteListener(OnAtomExcuteListenr a_objAtomExcuteListenr) {
		this.mAtomExcuteListener = a_objAtomExcuteListenr;
	}
	
	/**
	 * A player counts as paused only if it exists, the uri is non-empty, it is not playing and its
	 * position is above 1 ms. A player resting at 0 or 1 ms is not paused.
	 */
	public boolean isPaused(){
		if( m_objPlayer != null && m_strUri != null && m_strUri.isEmpty() == false) {
			if( m_objPlayer.isPlaying() == false && m_objPlayer.getCurrentPosition() > 1 ) {	
				return true;
			}
		}
		return false;
	}
	
	public void set_Ready(boolean value){
		m_bReady = value;
	}	
	
	/**
	 * Returns false without asking the player when it is null, unprepared or the uri is null. Any
	 * exception from isPlaying also yields false.
	 */
	public boolean getIsPlaying(){
		boolean bPlaying = false;
		
		try {
			if(m_objPlayer == null || m_bPrepare == false || m_strUri == null) {
				bPlaying = false;
			}
			else {
				bPlaying = m_objPlayer.isPlaying();
			}
		}
		catch(Exception e) {
			Log.e("MediaPlayControl","Error on Check getisPlaying");
			bPlaying = false;
		}
		return bPlaying;
	}
	
	public boolean getIsStop(){
		return m_bIsStop;
	}
	
	public void setStop(boolean value){
		m_bIsStop = value;
	}
	
	public MediaPlayer getPlayer(){
		return m_objPlayer;
	}
	
	/**
	 * Rewinds, then returns the player to the idle state, after which a data source must be set
	 * again. The view's own flags keep their values.
	 */
	public void playerReset(){
		if(m_objPlayer != null){
			m_objPlayer.seekTo(0);
			m_objPlayer.reset();
		}
	}
}

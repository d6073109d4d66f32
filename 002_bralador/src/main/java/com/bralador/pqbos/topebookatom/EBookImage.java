/*
 * An e-book page image atom: it builds an EBookImageofAtom view from its EBookImageAttrib,
 * attaches click, long-click and drag listeners that forward to document script actions, and plays
 * any attached voice. Voice runs through executeVoiceMediaPlay, then mediaStreamToTempFile, which
 * writes the stream to a temp file and has initAudioPlay prepare a MediaPlayer, then
 * executeAudioPlay after a 100 ms delay. When playback ends, course study advances and a script
 * action runs. Scripts reach the image through action, getProperty and setProperty, which fold
 * paired codes onto single handlers. m_objPlayer and tts are shared by the play, stop, pause,
 * restart and destroy methods.
 */
package com.bralador.pqbos.topebookatom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EBookImage extends EBookTouch {

	// View
	protected EBookImageofAtom m_wndImage = null;
	protected Atom m_pRefAtom = null;
	/**
	 * Set by executeCourseStudyAtom and read when playback completes; while null, completion does
	 * not advance course study.
	 */
	protected Atom m_pCourseAtom = null;
	
	// Attributes
	protected MediaPlayer m_objPlayer;	 // 음성 플레이어
	/**
	 * Cached cast of getAttrib(), filled by createControl; the slide-list ChangeImageValue fills
	 * it on demand when still null.
	 */
	protected EBookImageAttrib m_objAttrib;
	/**
	 * Set both by createWindowAtom and by createControl; used for the toast, as the alert dialog's
	 * fallback context and as the context given to each new ObjectImage.
	 */
	private Context mContext;
	
	// Voice
	private TextToSpeech tts = null;
	
	// Image 의 Drag & Drop 가능 여부 (true 시 Drag 가능)
	private boolean dragenable = false;
	
	public EBookImage()
	{
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Adds nothing to what the base class writes or reads.
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup atomsContainer) {
	this.mContext = context;
	super.createWindowAtom(context, atomsContainer);
	}
	
	@Override
	protected View createControl(Context context) {

		// The cast throws ClassCastException if this atom's attribute is not an EBookImageAttrib.
		m_objAttrib = (EBookImageAttrib)getAttrib();

		mContext = context;
		String fontPath = StringLib.getFontPath(m_objDoc.getFilePath());
		
		// The view gets the document's activity context, not the context argument, plus a font
		// path derived from the document's file path.
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), fontPath, this, m_objDoc);
		m_wndImage.setLandStyle(this);
		// Listeners are wired at creation, so the dragenable value at this moment decides whether
		// a drag listener is attached; setProperty re-wires them later.
		setEventListener(m_wndImage);
		
		// drawView has an empty body in this class, so this call only draws where a subclass
		// overrides it.
		if (((EBookImageAttrib)getAttrib()).getEBookImageInfo() != null)
		{
			drawView();
		}
		
		return m_wndImage;
	}
	
	/*
	 * MultiMedia Control 전용
	 * 
	 * */
	protected View createControl(Context context, EBookMultiMediaofAtom pAtom) {
		
		// Same steps as the single-argument createControl, except that the view is told its owning
		// multimedia atom before its style is applied.
		m_objAttrib = (EBookImageAttrib)getAttrib();

		mContext = context;
		String fontPath = StringLib.getFontPath(m_objDoc.getFilePath());
		
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), fontPath, this, m_objDoc);
		m_wndImage.setMultiMediaAtom(pAtom);
		m_wndImage.setLandStyle(this);
		setEventListener(m_wndImage);
		
		if (((EBookImageAttrib)getAttrib()).getEBookImageInfo() != null)
		{
			drawView();
		}
		
		return m_wndImage;
	}
	
	protected void setEventListener(final EBookImageofAtom pAtom){
		
		// Fetched once and captured by the long-click listener below, which vibrates 100 ms when a
		// drag starts.
		final Vibrator vibrator =  (Vibrator) m_objDoc.getActivityCtx().getSystemService(Context.VIBRATOR_SERVICE);
        if( dragenable == true){
        	// Set DragListener (Stretch 4 인 경우 Drag 금지)
        	if( m_objAttrib != null && m_objAttrib.getImageStretch() != 4 )
        	{
        		pAtom.setOnDragListener(new View.OnDragListener() {
        			@Override
        			public boolean onDrag(View v, DragEvent event) {
        				if(event.getAction()==DragEvent.ACTION_DROP){
        					Log.d("DragClickListener", "ACTION_DROP");
        					// The clip label is the dragged atom's proper var, which the
        					// long-click listener put there, and the second entry is this drop
        					// target's proper var; both go to script action 46 with script index
        					// -1.
        					String [] param = new String[]{event.getClipData().getDescription().getLabel().toString(), getAttrib().getProperVar()};
        					m_objDoc.executeScriptAction(-1, 46, param, false);
        				}
        				// Returning true for every event, including ACTION_DRAG_STARTED, keeps
        				// this view receiving the later events of the drag, among them the drop.
        				return true;
        			}
        		});
        	}
        	
        } else {
        	pAtom.setOnDragListener(null);
        }      
        
        pAtom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The animation runs on every click, before the script action and whether or not
				// that action returns -1.
				PlayAnimation(100);
				
			    // A result of -1 skips both the GIF restart and the after-action.
			    if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
			    	
			    	// OnCLIK 이벤트 실행시 GIF Animation 작동가능하도록 초기화
			    	if(m_wndImage != null && m_wndImage.getGifImageView() != null){
			    		// The play type is read from the view's owning image attribute, so the GIF
			    		// restarts only for play types 2 and 3.
			    		EBookImageAttrib objImageAttrib = (EBookImageAttrib)m_wndImage.getEBookImage().getAttrib();
						int ImageType = objImageAttrib.getGifPlayType();
						if( ImageType == 2 || ImageType == 3 ) //각각Click시 작동, 전체Animation Click시 작동
			    		m_wndImage.startGifAnimation();
			    	}
			        
			        m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
			        
			    }
			    
			    // 자동 닫힘 팝업이면 숨기고 음성 정지, 아니면 음성 재생
			    if (isPopupAutoClose())
			    {
			    	// The flag is cleared so the next click takes the voice-playing branch instead
			    	// of hiding again.
			    	setVisibility(false);
			    	setPopupAutoClose(false);
			    	
			    	stopAudioPlay();			    
			    }
			    else
			    {
			    	executeVoiceMediaPlay();
			    }
			    
			}			
		});
        
        pAtom.setOnLongClickListener(new View.OnLongClickListener() {
        	
            @Override

        	public boolean onLongClick(View v) {
            	
            	// A drag starts only while dragenable is true; the long-press script action below
            	// runs either way.
            	if(  dragenable == true){
            		ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
                	// The ClipData item takes the view's tag cast to CharSequence, so a tag of
                	// another type throws here.
                	ClipData dragData = new ClipData(((EBookImageofAtom) v).getEBookImage().getAttrib().getProperVar(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN},item);
                	View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
                	vibrator.vibrate(100);
                	// The view itself is passed as the drag's local state.
                	v.startDrag(dragData, myShadow, v, 0);
                	
                	PlayAnimation(101);
            	}
        		
			    if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {
			        m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
			    }
        	 
            	// Returning false leaves the long press unconsumed, so the click listener can
            	// still fire when the finger lifts.
            	return false;
            	
				}
			});		
        
	}
		
	@Override
	public boolean executeCourseStudyAtom(Atom wnd) {
		
		// The course atom is stored before playback so that completion can advance this step; the
		// method returns false in every case.
		super.executeCourseStudyAtom(wnd);
		m_pCourseAtom = wnd;
		
		executeVoiceMediaPlay();
		
		return false;
	}
	
	/**
	 * Acts only when the stored course atom's class is exactly Action, because getClass is
	 * compared, not instanceof. With no next step, it hides the course, advances and shows it
	 * again; otherwise it only advances.
	 */
	private void OnImageofAtom_OnCourseStudyEnded() {
		if (m_pCourseAtom == null) {
			return;
		}

		if (m_pCourseAtom.getClass() != Action.class) {
			return;
		}

		boolean bNextHide = EBookCourseStudyManager.Instance().IsExistNextCourseStudy(m_pCourseAtom);

		if (!bNextHide) {
			EBookCourseStudyManager.Instance().HideCourseStudy(m_pCourseAtom);
		}

		EBookCourseStudyManager.Instance().NextCourseStudy(m_pCourseAtom);

		if (!bNextHide) {
			EBookCourseStudyManager.Instance().ShowCourseStudy(m_pCourseAtom);
		}
	}
	/**
	 * 
	 * 음성 미디어 재생
	 * 
	 */
	public void executeVoiceMediaPlay(){
		
		EBookVoiceInfo objVoiceInfo  = null;
		// Voice entries are keyed by number: a single image (view type 0) always uses key 1, and
		// other view types use the view's current tab id.
		HashMap<Integer, EBookVoiceInfo> objVoiceMap = ((EBookImageAttrib)m_pAttrib).getVoiceInfoDiv();
		// 단일 이미지: 음성 파일이 있을 때 TTS 실행 후 파일 재생
		if( ((EBookImageAttrib)m_pAttrib).getImageViewType() == 0 ){
			objVoiceInfo = objVoiceMap.get(1);
			
			try {
				if( objVoiceInfo != null){
					if( objVoiceInfo.getVoiceMediaFilePath() == null || objVoiceInfo.getVoiceMediaFilePath().equals("") ){
						return; // 음성 파일이 없음
					}
				} else if (objVoiceInfo == null) {
					return; // Voice가 없음 
				}
				
				// 기존 음성이 재생중이면 정지후 재생
				m_objDoc.stopMediaVoice(EBookImage.this);

				// Text To Speech 엔진 사용
				final EBookVoiceInfo finalObjVoiceInfo = objVoiceInfo; 
			    // The speak call happens only inside onInit, after the engine reports SUCCESS; any
			    // other status speaks nothing. The language is set in the callback before speaking;
			    // the engine check below runs on the same object, outside the callback.
			    tts = new TextToSpeech(this.getActivityContext(), new TextToSpeech.OnInitListener() {
	            @Override
	            public void onInit(int status) {
	                if (status == TextToSpeech.SUCCESS) {
	                        // Any language code containing "kr" selects the Korean locale; every
	                        // other code selects English.
	                        if (m_objAttrib.getLanguageCode().contains("kr")) {
	                        	tts.setLanguage(Locale.KOREA);
	                        } else {
	                        	tts.setLanguage(Locale.ENGLISH);
	                        }
	                        // TTS 실행부분
	                		if( finalObjVoiceInfo != null){
								// API 21 and later use the Bundle overload, which routes speech to
								// the music stream and flushes the queue; older versions queue the
								// text with the deprecated overload.
								if (Build.VERSION.SDK_INT >= 21) {
									Bundle ttsParam = new Bundle();
									ttsParam.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
								    tts.speak(finalObjVoiceInfo.getVoiceText(), TextToSpeech.QUEUE_FLUSH, ttsParam, null);
								} else {
								    tts.speak(finalObjVoiceInfo.getVoiceText(),TextToSpeech.QUEUE_ADD, null);
								}
								
	                		}
	                }
	             }
			    });
	            
			    // 기본 TTS 엔진이 Google TTS 가 아니면 경고 문구를 표시한다.
				String tt = tts.getDefaultEngine();
	            // getDefaultEngine runs right after construction without waiting for onInit. Two
	            // package names are compared, and either mismatch shows a dialog whose title sends
	            // the user to settings, each time voice plays.
	            if(!StringLib.isEmpty(tt )){
		            if( tt.equals("com.samsung.SMT") ){
						String alertMessage = "현재 기본 음성변환 엔진이 삼성TTS 엔진으로 설정되어 있습니다. 원하시는 국가의 음성 데이터 설치가 필요합니다.\n"
						+ "스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
						
						showAlertDialog(mContext, "언어 출력 미지원", alertMessage);
						
		            } else if( !tt.equals("com.google.android.tts")){
		            	String ttEngine = "";
		            	ttEngine = tt;
		            	
		            	String alertMessage = "현재 기본 음성변환 엔진이 " + ttEngine + "으로 설정되어 있습니다. 원하시는 국가의 음성 데이터 설치가 필요합니다.\n"
								+ "스마트폰 환경설정 (언어 및 입력 / 음성으로 읽어주기 옵션) 을 Google TTS 엔진으로 변경하시면 자동으로 원하시는 음성이 다운로드 됩니다.";
								
								showAlertDialog(mContext, "언어 출력 미지원", alertMessage);
		            }
	            }
	            
	            
			}catch (Exception e) {
				// Any exception in this branch shuts down the engine created above.
				tts.shutdown();
			}
		    
		} else {
			// The tab id picks which entry plays; a missing entry or an empty map returns before
			// the player is touched.
			objVoiceInfo =  objVoiceMap.get(m_wndImage.getCurrentTabId()); 
			
			// 음성이 없을때 return
			if( objVoiceMap.size() == 0 || objVoiceInfo == null ) return;
			
			// 기존 음성이 재생중이면 정지후 재생
			m_objDoc.stopMediaVoice(EBookImage.this);
		}
		
	    // Voice Stream To Temp File
		if( mediaStreamToTempFile(objVoiceInfo) ){
			// delay 진행
			new Handler().postDelayed(new Runnable() {
				
	            @Override
	            public void run() {
	            	// Runs 100 ms after the temp file and player are prepared; the Handler posts
	            	// to the looper of the thread that called executeVoiceMediaPlay.
	            	executeAudioPlay();
	            }
			}, 100);
		}			
	}

	/**
	 * 음성 Stream 을 임시 파일로 저장하고 Player 를 준비한다.
	 * 
	 * @return 음성 파일 경로가 있고 임시 파일 저장에 실패하지 않으면 true
	 */
	 protected boolean mediaStreamToTempFile(EBookVoiceInfo objVoiceInfo){
	
		// A null or empty path returns false, and the caller then plays nothing from file.
		String strPath = objVoiceInfo.getVoiceMediaFilePath();
		 
		if (strPath == null || strPath.length() == 0) { return false; }
		
		DataInputStream istream = objVoiceInfo.getWaveMemoryStream();

		// A path carrying the @PATH: marker in either case, or having no slash, is rebuilt through
		// removePQPath and getPathString before its file name is taken.
		if( -1 < strPath.indexOf("@PATH:") || -1 < strPath.indexOf("@path:") 
		|| !(strPath.contains("/") ))
		{
			strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
		}
		
		int index = strPath.lastIndexOf("/");
		// The temp name is only the text after the last slash; with no slash, lastIndexOf gives -1
		// and the whole string is used.
		String strName = strPath.substring(index + 1);
		
		// Only the file name is kept, so "a/x.mp3" and "b/x.mp3" both map to the same temp x.mp3,
		// and an existing temp file is reused without rewriting its contents.
		File tempFile = new File(FileLib.getTempDir(), strName);
		
		// 임시파일 이미존재하면 기존 임시 파일 재활용
		try {
			if (!tempFile.exists()) {
				tempFile.createNewFile();
				
				// 임시 파일에 Stream 저장 
				FileLib.writeFile(tempFile, istream);
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
			// The partly written file is deleted so a later call does not reuse it as complete.
			tempFile.delete();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			tempFile.delete();
			return false;
		}
		
		// Temp파일 생성됬으면 해당 파일 재생
		if (true == tempFile.exists()) {
			// Prepares the player only when the file exists; the method still returns true once no
			// exception was caught.
			initAudioPlay(tempFile.getPath());
		}
		return true;
	}

	 /**
	  *  기존 Player release
	  *  Play 음성 Set
	  *  Player prepare
	  *  
	  *  @param  strPath : 음성 파일 path.
	  *  */
	 protected void initAudioPlay(String strPath){
		
		// 기존 Player 가 있으면 release 한다.
		if (m_objPlayer != null) {
			// The old player is released before it is replaced, so its native resources are not
			// held.
			m_objPlayer.release();
		}

		m_objPlayer = new MediaPlayer();

		try {
			m_objPlayer.setDataSource(strPath);
			m_objPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed setDataSource or prepare the field is null, so executeAudioPlay and
			// getIsPlaying treat it as having no player.
			m_objPlayer.release();
			m_objPlayer = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}
	
	 /** 음성할당 및 재생*/
	 protected void executeAudioPlay(){
		 
		// 음성 파일 재생
		if(m_objPlayer != null)	{
			// The listener is attached before each start. On completion, course study advances
			// first, then animation 2700 runs, then script action 1516 for this atom.
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					
					OnImageofAtom_OnCourseStudyEnded();
					
					PlayAnimation(2700);
					
					EBookImage.this.getDocument().executeScriptAction(EBookImage.this.getScriptIndex(), 1516, null, true);
				}
			});

			m_objPlayer.start();
		}
	}
	
	 /**음성 정지*/
	public void stopAudioPlay(){
		
		if (m_objPlayer != null){
			// stop leaves the player unprepared; restartAudioPlay prepares it again before
			// starting.
			m_objPlayer.stop();
		}
		
		// m_objPlayer 없어도 tts는 종료된다.
		if (tts != null){
			// Shut down even when no MediaPlayer exists, because speech runs independently of the
			// file player.
			tts.shutdown();
		}
	}
	
	/**음성 pause*/
	protected void pauseAudioPlay(){
		if (m_objPlayer != null){
			m_objPlayer.pause();
		}
	}
	
	/**음성 재시작*/
	protected void restartAudioPlay(){
		// Order matters: stop, then prepare, then start through executeAudioPlay. A prepare
		// IOException returns without starting.
		stopAudioPlay();
		if (m_objPlayer != null) {
			try {
				m_objPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		executeAudioPlay();
	}
	 
	/* 음성 Player release */
	public void releaseAudio()
	{
		if(m_objPlayer != null)
		{
			m_objPlayer.release();
		}
	}
	public void destroyAudio(){
		if(m_objPlayer != null)
		{
			try {
				// If stop throws IllegalStateException, release and the nulling are skipped, and
				// the TTS shutdown below still runs.
				m_objPlayer.stop();
				m_objPlayer.release();
				m_objPlayer  = null;
			}catch(IllegalStateException is){
				
			}
		} 
		
		if (tts != null){
			tts.shutdown();
		}
	}
	
	public void onDestroyGIF(){
		if(m_wndImage != null)
		{
			// Forwarded only when the view exists, that is, after createControl.
			m_wndImage.onDestroyGIF();
		}
	}
	
	public void setMultiImageResize(float objectimage_ratio){
		if(m_wndImage != null)
		{
			// Forwarded only when the view exists; the ratio is passed through unchanged.
			m_wndImage.setMultiImageResize(objectimage_ratio);
		}
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		if(m_wndImage != null){
			m_wndImage.invalidate();
		}
	}
	
	public void startGifAnimation(){
		if(m_wndImage != null){
			m_wndImage.startGifAnimation();
		}
	}
	
	@Override
	public int action(int nAtomAction, CVariantX[] avParams, CVariantX rvRetVal) throws PQScriptException {

		// Codes not listed return 3 and handled ones return 0; each case pairs two codes that take
		// the same path.
		int nRunMode = 3;
		
		switch (nAtomAction) {
		case 4:
		case 231: {
			// Codes 4 and 231 are accepted and do nothing else.
			nRunMode = 0;
			break;
		}
		// 강조 애니메이션 시작
		case 8:
		case 564: {
			startEmphasisAnimation();
			nRunMode = 0;
			break;
		}
		// 강조 애니메이션 정지
		case 9:
		case 565: {
			stopEmphasisAnimation();
			nRunMode = 0;
			break;
		}
		}
		return nRunMode;
	}

	@Override
	public int getProperty(int nPropIndex, CVariantX[] avRetVals, CVariantX rvRetVal) {

		int nRunMode = 3;
		switch (nPropIndex) {
		case 7:
		case 203: {
			// Both codes are forwarded as 203, so get_ImageProperty only has to recognise one
			// code.
			nRunMode = get_ImageProperty(203, avRetVals, rvRetVal);
			break;
		}
		case 10:
		case 841: {
			// Reports the drag flag that setProperty codes 10 and 841 write.
			rvRetVal.setValue(dragenable);
			nRunMode = 0;
			break;
		}
		case 2:
		case 286: {
			nRunMode = get_GdiProperty(286, avRetVals, rvRetVal);
			break;
		}
		
		}
		return nRunMode;
	}

	@Override
	public int setProperty(int nPropIndex, CVariantX[] avPropParams, CVariantX rvPropVal) {

		int nRunMode = 3;
		switch (nPropIndex) {
		case 7:
		case 203: {
			// Each pair is normalised to its larger code before dispatch, here 203, below 286, 265
			// and 281.
			nRunMode = set_ImageProperty(203, avPropParams, rvPropVal);
			break;
		}
		
		case 10:
		case 841:
		{
			// Listeners are re-registered so the new drag flag takes effect at once.
			this.dragenable = rvPropVal.toBoolean();
			this.setEventListener(m_wndImage);
			nRunMode = 0;
			break;
		}
		
		case 2:
		case 286: {
			nRunMode = set_GdiProperty(286, avPropParams, rvPropVal);
			break;
		}
		case 0:
		case 265: {
			nRunMode = set_ImageProperty(265, avPropParams, rvPropVal);

			break;
		}
		case 1:
		case 281: {
			nRunMode = set_ImageProperty(281, avPropParams, rvPropVal);
			break;
		}
		}
		return nRunMode;
	}

	/** ObjectImageAttribProperty 할당
	 * 203: 프로젝트 경로의 이미지(GIF 또는 일반 이미지) 바로 표시
	 * 265: 단일 파일(String) 또는 다중 파일(Array) 이미지 변경
	 * 281: 단일 이미지 변경 */
	public int set_ImageProperty(int nPropIndex, CVariantX[] avPropParams, CVariantX rvPropVal){

		switch (nPropIndex) {
		case 203: {
			// Example: "img\a.gif" becomes the project path + "/img/a.gif" once the marker is
			// removed and backslashes are turned into slashes.
			String strPath = StringLib.removePQPath(rvPropVal.toStringX());
			String realFilename = FileLib.getProjectPath(m_objDoc.getEnvironmentInfo()
					.getProjectName())	+ "/" + strPath;
			
			if( realFilename.contains("\\") ){
				realFilename = realFilename.replace("\\", "/");
			}
			
			// The test matches ".gif" anywhere in the path, not only as the extension.
			if (realFilename.contains(".gif")) {
				try {
					File objFile = new File(realFilename);
					byte[] objGif = FileLib.getByteArray(objFile);
					m_wndImage.setGifImage(objGif);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// If decoding returns null, the view keeps its current image.
				Bitmap imagT = BitmapFactory.decodeFile(realFilename);
				if (imagT != null) {
					m_wndImage.setImage(imagT);
				}
			}
			break;
		}

		case 265: {
			// The existence check uses the resolved project path, but ChangeImageValue receives
			// the unresolved string; case 281 resolves it instead.
			if(3 == rvPropVal.getType()) //Single File
			{
				String strImage = rvPropVal.toStringX();
				String strLocal = FileLib.getRealFilepath(rvPropVal.toStringX(), m_objDoc.getProjectName());
				File f = new File(strLocal);
				
				if(f.exists())
				{	
					ChangeImageValue(strImage);
				}
				else
				{
					Toast.makeText(mContext, "No Image File", Toast.LENGTH_SHORT).show();
					Log.e("EbookImage", "No files");
				}
			}
			else if(6 == rvPropVal.getType()) //Multiple Files
			{
				ArrayList<String> objImageList = new ArrayList<String>();
				
				for(CVariantX strImage : (Iterable<CVariantX>) rvPropVal.toArray())
				{
					// Each element is resolved to a project path; no existence check is made for
					// the list.
					String strLocal = FileLib.getRealFilepath(strImage.toStringX(), m_objDoc.getProjectName());
					objImageList.add(strLocal);
				}
				
				// The list only changes anything when the view type is 2, as ChangeImageValue
				// checks.
				ChangeImageValue(objImageList);
				
			}
			break;
		}

		case 281: {
			ChangeImageValue(FileLib.getRealFilepath(rvPropVal.toStringX(), m_objDoc.getProjectName()));
			break;
		}

		default:
			// Unknown codes return 3 without touching the image.
			return 3;
		}
		return 0;
	}

	/** objectImage attribute property 가져오기*/
	public int get_ImageProperty(int nPropIndex,
			CVariantX[] avRetVals, CVariantX rvRetVal) {

		// Returns 0 for code 203 even when no image info exists, and then leaves rvRetVal
		// unchanged.
		if (nPropIndex == 203) {
			EBookImageInfo objImageinfo  = m_objAttrib.getEBookImageInfo();
			if (objImageinfo != null) {
				rvRetVal.setValue(objImageinfo.getImagePath());
			}
			
			return 0;
		}

		return 3;
	}
	
    public void startEmphasisAnimation()
    { 
    	// Passes emphasis type 1 to the document.
    	if (m_objDoc != null) m_objDoc.playEmphasisAniimation(this, 1);
    }

    public void stopEmphasisAnimation()
    {  	
    	if (m_objDoc != null) m_objDoc.stopEmphasisAnimation(this);
    }
	
    public boolean getIsPlaying()
    {
    	if(m_objPlayer != null)
    		return m_objPlayer.isPlaying();
    	return false;
    }
	
	public void setGifInit(int objectGdiKey)
	{
		EBookImageAttrib	objAttrib = (EBookImageAttrib)this.getAttrib();
		// The info map is keyed from one above the given key, for example 0 gives entry 1, while
		// the view receives objectGdiKey itself.
		EBookImageInfo objImageInfo = objAttrib.getImageInfoDic().get(objectGdiKey + 1);
		if(objImageInfo == null)
			return;
		
		int nIndex =  objImageInfo.getImageGDIKey();
		// A negative GDI key means the entry has no image, and nothing is set.
		if( -1 < nIndex) {
			ObjectImage objImage = objAttrib.getImage(nIndex);
			if(objImage == null)
				return;
			byte[] byteImage = objImage.getByteImage();
			if( byteImage != null){
				try {
					
					// If setting the bytes as a GIF throws, the catch falls back to the decoded
					// bitmap.
					m_wndImage.setGifImage(byteImage, objectGdiKey);	
					
				} catch (Exception e) {
					Bitmap imagT = objImage.getImage();
					if (imagT != null) {
						m_wndImage.setImage(imagT, objectGdiKey, false);
					}
				}  
				
			} else {
				
				Bitmap imagT = objImage.getImage();
				if (imagT != null) {
					m_wndImage.setImage(imagT, objectGdiKey, false);
				}
			}
		}	
	}
	
	/*
	  * 음성 엔진 사용 Alert
	  */
  public void showAlertDialog(Context context, String title, String message)
  {		  
		AlertDialogEx.Builder alertDlg;
		
		if(m_objDoc != null){
			// The document's activity context is preferred; the argument is used only when no
			// document is attached.
			alertDlg = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
		} else {
			alertDlg = new AlertDialogEx.Builder(context);
		}
		
		alertDlg.setIcon(R.drawable.mbiz_pop_title_icon_config);
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);
		// The title string picks the button: only the voice-engine alerts, which pass exactly this
		// title, get an OK that opens settings.
		if(title.equals("언어 출력 미지원")){
		// 확인 시 설정 화면으로 이동
			
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Opens the general system settings screen through the same context choice as the
				// dialog builder.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				if(m_objDoc != null){
					m_objDoc.getActivityCtx().startActivity(intent);
				} else {
					context.startActivity(intent);
				}
			}
		});
		} else {
			alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		
		alertDlg.show();
  }
  
  /**
   * Multi Images 변경 (Slide 이미지인 경우)
   * @param objImagePathArray 이미지 경로 목록
   * */
  public void ChangeImageValue(ArrayList<String> objImagePathArray)
  {
	  if(this.m_objAttrib == null)
		  this.m_objAttrib = (EBookImageAttrib)this.getAttrib();
	  
	  // Only view type 2 is rebuilt; every other type ignores the list.
	  if(2 == this.m_objAttrib.getImageViewType())
	  {
		  // 기존 이미지 정보 초기화
		  this.m_objAttrib.getImageInfoDic().clear();
		  
		  EBookSlideImageAttrib objSlideAttrib = ((EBookSlideImageAttrib)this.m_objAttrib);
		  int i = 1;
		  for(String strImagePath : objImagePathArray){
			  EBookImageInfo objImageInfoDic = AutoMakeImageObject(objSlideAttrib, strImagePath,  null);
			  this.m_objAttrib.setImageInfoDic(objImageInfoDic, i);
			  i += 1;
		  }
		  
		  objSlideAttrib.setSlideCount(objImagePathArray.size());
		  
		  //레이아웃 변경
		  Rect objBound = GraphicLib.getScaleRect(this.getRect());		  
		  // Child views are removed before the slide layout is rebuilt at the atom's scaled
		  // rectangle, so old slides do not remain.
		  m_wndImage.removeAllViews();
		  m_wndImage.setSlideLandStyle(objSlideAttrib, objBound);
		  
		  //이미지 설정
		  ((EBookSlideImage)this).drawView();
		  
		  //이벤트 설정
		  this.setEventListener(m_wndImage);
		  // After the atom-level listeners, the view wires its own listeners and resets its
		  // current tab.
		  m_wndImage.setEventListner();
		  m_wndImage.setInitCurrentTab();
		  
	  }
  }

  /**
   * 단일 Image 변경 (기존 이미지 속성 유지)
   * @param strImage 이미지 경로
   * */	
  public void ChangeImageValue(String strImage)
  {	
	  // With existing entries, entry 1's align, flip, style, angle and stretch carry over to the
	  // new image; with none, a fresh entry with default stretch 2 is stored at key 1.
	  if(this.m_objAttrib.getImageInfoDic().size() > 0)
	  {
		  EBookImageInfo objImageInfoDic = this.m_objAttrib.getImageInfoDic().get(1);
		  EBookImageInfo objImageInfo = AutoMakeImageObject(m_objAttrib, strImage, objImageInfoDic);
		  objImageInfo.setImageStretch(objImageInfoDic.getImageStretch());
		  
		  this.m_objAttrib.setImageInfoDic(objImageInfo, 1);
	  }
	  else
	  {
		  EBookImageInfo objImageInfo = AutoMakeImageObject(m_objAttrib, strImage, null);
		  this.m_objAttrib.setImageInfoDic(objImageInfo, 1);
	  }	  
	  // Runs after the map update; in this class drawView does nothing.
	  drawView();
  }
  
  /**
   * 이미지 GDI 객체 생성 및 이미지 정보 구성
   * */
  private EBookImageInfo AutoMakeImageObject(EBookImageAttrib objSlideAttrib , String strImagePath,EBookImageInfo prevObj)
  {
	  EBookImageInfo objImageInfoDic = new EBookImageInfo();
		  
	  String realFilename = strImagePath; 
	  ObjectImage objImageGDI= new ObjectImage();
	  objImageGDI.setImagePath(realFilename);
	  
	  // The GDI manager gets the attribute's current image key and the new object and returns the
	  // key to use, which becomes the attribute's image key. In a slide loop, the attribute ends
	  // with the last image's key, while each info keeps its own.
	  int iKey = objSlideAttrib.getGdiKey(Attrib.GDI_IMAGE);
	  iKey = objSlideAttrib.getGDIManager().getKey(iKey, objImageGDI);
	  objSlideAttrib.setGDIKey(Attrib.GDI_IMAGE, iKey);
	  
	  objImageGDI.setDocument(this.m_objDoc);
	  objImageGDI.setContext(this.mContext);
	  // The GDI object is initialised only when it has no bitmap yet, after its document and
	  // context are set.
	  if(objImageGDI.getImage() == null)
		  objImageGDI.InitObjectGDI();
	   
	  if(prevObj != null)
	  {
		  objImageInfoDic.setImageAlign(prevObj.getImageAlign());
		  objImageInfoDic.setImageFlip(prevObj.getImageFlip());
		  objImageInfoDic.setImageStyle(prevObj.getM_nImageStyle());
		  objImageInfoDic.setImageAngle(prevObj.getImageAngle());
		  objImageInfoDic.setImageStretch(prevObj.getImageStretch());
	  }
	  else
	  {
		  objImageInfoDic.setImageStretch(2);//원본 적용
	  }
	  
	  objImageInfoDic.setImageGDIKey(iKey);
	  objImageInfoDic.setImagePath(realFilename);
	  return objImageInfoDic;
  }
  
  public EBookImageofAtom get_backImage(){  
	return m_wndImage;
  }

	/**
	 * Empty here, so the calls from createControl and ChangeImageValue draw nothing unless a
	 * subclass overrides it.
	 */
	public void drawView() {
		
	
	}

}

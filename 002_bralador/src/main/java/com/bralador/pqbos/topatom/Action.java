/*
 * Turns a form button into a working control: it builds the ButtonofAtom view, applies the
 * button's style, and routes clicks and long clicks through an access-rights check and a
 * scroll-row selection before running the configured action. A click shows a progress bar and then
 * reaches onClickAction after a short delay. onClickAction runs script event 53, switches on the
 * action type (close, save, delete, record navigation, search, chart, child form, map, CSV import
 * and export, share, URL link, message sending, running another atom), then runs the after-script.
 * Scripts reach the same features through setProperty, getProperty and action, which map pairs of
 * numeric ids to set_, get_ and raw_ handlers. The instance fields carry state between calls:
 * m_bAccessCheck is fixed in initProc before the first click, and m_bExcuteCheck, m_bExcuteResult
 * and firstCheck coordinate the polling loop in executeAtom.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.phone.excel.XlsImport;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.extra.ShareButtonInfo;
import com.bralador.pqbos.topatom.extra.URLLinkInfo;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Action extends Label {
	/**
	 * Main button view. Only the one-argument createControl assigns it. Per-row buttons made for
	 * scroll rows are never stored here, so setValue, moveControl, setEnabled, startAnimation and
	 * the row-less property setters act on this main button only.
	 */
	protected ButtonofAtom  m_wndButton;
	/**
	 * Title used for alert dialogs. initProc replaces the empty default with the msg_alarm text.
	 */
	protected String        m_strAlarm = "";
	/**
	 * Result of isAccessExtendRight, stored by initProc. While false, clicks and long clicks show
	 * the msg_action_5 toast instead of acting, and onClickAction returns at once.
	 */
	protected boolean 		m_bAccessCheck = true;
	/**
	 * Context saved by the one-argument createControl. The delayed click runnable uses it to
	 * remove the progress bar when m_objDoc is already null.
	 */
	protected Context       mContext;

	/**
	 * Completion flag of the executeAtom polling loop. It stays false while the target atom is
	 * running and is reset to false once completion has been handled.
	 */
	private boolean m_bExcuteCheck;
	/**
	 * One-shot completion flag. onAtomExcute sets it, and the next actionAtomExcute call reads it
	 * and clears it.
	 */
	private boolean m_bExcuteResult;

	public ButtonofAtom getWndButton() {
		return m_wndButton;
	}

	/**
	 * Adds nothing to Label's serialization. The action-specific settings are read through
	 * ActionAttrib.
	 */
	public void serialize( CArchiveX ar ) throws PQSerializeException {
		super.serialize(ar);
	}
	
	/**
	 * Creates the main button and keeps both it and the context. initProc runs before the view is
	 * returned, so the access flag and alarm text are ready before any listener can fire.
	 */
	@Override
	protected View createControl( Context ctx ) {
		// View control when loaded
		mContext = ctx;
		m_wndButton = new ButtonofAtom(ctx, this);
		m_wndButton.setLandStyle(getAttrib());

		setEventListner( m_wndButton );
		
		initProc();
		
		return m_wndButton;
	}
	
	/**
	 * Builds a separate button for a scroll row at the given positions. This button is not kept in
	 * m_wndButton. initProc runs again for each row, so the access check is repeated for every row
	 * view created.
	 */
	@Override
	protected View createControl( Context ctx, int nScrollPos, int nScrollPos2 ) {
		ButtonofAtom wndButton = new ButtonofAtom(ctx, this);
		wndButton.setLandStyle(getAttrib());
		wndButton.setScrollPosition(nScrollPos, nScrollPos2);

		setEventListner( wndButton );
		
		initProc();
		
		return wndButton;
	}
	
	/**
	 * After the base class repositions the view, the stored rectangle m_rc is scaled to screen
	 * units. The main button's background resource is then rebuilt to that size.
	 */
	@Override
	public void moveControl( View wndView, Rectangle rc ) {
		super.moveControl(wndView, rc);
		Rect rect = GraphicLib.getScaleRect(m_rc);
		setRect(m_rc);
		m_wndButton.resetBackgroundResource(rect);
	}
		
	/**
	 * Wires the three listeners onto the given button, which is either the main button or a row
	 * button. The long-click handler returns true, which consumes the event, so Android does not
	 * also deliver onClick after a long press. The touch handler returns false, so normal press
	 * feedback and click detection still run.
	 */
	protected void setEventListner( ButtonofAtom wndButton ) {
		wndButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	clickProc(v);
	        }
		});

		wndButton.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {

				clickLongProc(v);
				return true;
			}
		});
		
		wndButton.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	final int action = event.getAction();
	        	// Only for buttons with a single background drawable: when the finger lifts, the
	        	// gesture is cancelled or the touch leaves the view, any colour filter is cleared
	        	// from the stored background and the drawable is re-applied to the button.
	        	if(wndButton.isSingleBackground()) {
	        		if(MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_OUTSIDE == action) {
	        			Drawable objBack = wndButton.getobjBack();
	        			if(objBack != null) {
	        				objBack.clearColorFilter();
	        				wndButton.setButtonBackgroundDrawable(objBack);
	        			}
	        		}
	        	}
	    		return false;
	        }
	    });
	}
	
	private void initProc() {
		// Reads the localized alarm title through the document's activity context. This needs
		// m_objDoc to be set before createControl is called.
		m_strAlarm = m_objDoc.getActivityCtx().getText(R.string.msg_alarm).toString();
		
		// searchbrowse..
		if (8 == ((ActionAttrib)m_pAttrib).getActionType()) {
			Browse objBrse = (Browse) m_objDoc.getFirstBrowseAtom(Browse.class);
			if(null != objBrse) {
				objBrse.setKeepDataTable(true);
			}
		}

		// The access rights are evaluated once, when the view is built. A later change in the
		// user's levels has no effect until the control is created again.
		m_bAccessCheck = isAccessExtendRight();
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();

		// m_wndButton is null when only row views were built. The null check lets the base cleanup
		// run either way.
		if( null != m_wndButton ) {
			m_wndButton.onDestroyProc();
		}
	}

	
	/*===================================
	 * 유틸리티 함수..
	 *===================================*/
	private Drawable getButtonIconImage() {
		// Builds the menu icon from the image referenced by the attribute's image key. It returns
		// null when the key has no image or the image has no bitmap, and the caller then falls
		// back to a stock icon.
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		int nImageKey = pAttrib.getImageKey();
		ObjectImage objImage = pAttrib.getImage(nImageKey);
		if (null != objImage) {
			Bitmap bitmap = objImage.getImage();
			if (null != bitmap) {
				Drawable imageDrawable = new BitmapDrawable(bitmap);
				return imageDrawable; 
			}
		}
		return null;
	}

	/**
	 * Adds one options-menu item for this action, using getOrder() as the item id and the
	 * attribute title as the label. It returns false, adding nothing, when the attribute disables
	 * menu use. A configured image wins over the stock icons.
	 */
	public boolean createControlBarMenu( Menu objMenu ) {
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();

		if(false == pAttrib.getIsUseMenu()) {
			return false;
		}

		MenuItem item = objMenu.add(Menu.NONE, getOrder(), Menu.NONE, pAttrib.getTitle());

		Drawable imageDrawable = getButtonIconImage();

		if(imageDrawable != null){
			item.setIcon(imageDrawable);
		} else {
			// The stock icon depends on the action type. Types 8 and 13 get no icon. Any type not
			// listed, such as 9 or 19, gets the help icon.
			switch(pAttrib.getActionType()) {
				case 0:
					item.setIcon(android.R.drawable.ic_menu_info_details);
					break;
				case 1:
					item.setIcon(R.drawable.mbiz_icon_menu_closed);
					break;
				case 2:
				case 3:
					item.setIcon(R.drawable.mbiz_icon_menu_save);
					break;
				case 4:
					item.setIcon(R.drawable.mbiz_icon_menu_delete);
					break;
				case 5:
					item.setIcon(R.drawable.mbiz_icon_menu_prev);
					break;
				case 6:
					item.setIcon(R.drawable.mbiz_icon_menu_next);
					break;
				case 7:
					item.setIcon(R.drawable.mbiz_icon_menu_search);
					break;
				case 8:
				case 13:
					break;
				case 11:
					item.setIcon(android.R.drawable.ic_menu_set_as);
					break;
				case 12:
					item.setIcon(android.R.drawable.ic_menu_rotate);
					break;
				case 14:
					item.setIcon(R.drawable.mbiz_icon_menu_searchfilter);
					break;
				case 15:
					item.setIcon(R.drawable.mbiz_icon_menu_searchsystem);
					break;
				default:
					item.setIcon(android.R.drawable.ic_menu_help);
					break;
			}
		}
		return true;
	}
	
	/**
	 * Clears the document's focused input atom. If the activity's currently focused view is a
	 * TouchControl, its soft keyboard is hidden, so pending text input is dropped before the
	 * action runs.
	 */
	private void lostFocusAtom() {
		if (m_objDoc != null) {
			m_objDoc.setFocusInputAtom(null); 
			Context ctx = m_objDoc.getActivityCtx();
			if (ctx != null ) {
				if ( ctx instanceof Activity) {
					View view = ((Activity)ctx).getCurrentFocus();		
					if (null != view) {					
						Integer.parseInt(Build.VERSION.SDK);
						if(view instanceof TouchControl) {
							((TouchControl)view).hideSoftInputWindow();
						}
					}
				}
			}	
		}
	}
	
	/**
	 * Long-press path. It applies the same access check, focus release and row selection as
	 * clickProc, then runs script event 50 directly, without the progress bar or any action-type
	 * handling.
	 */
	private void clickLongProc(View v){
		if (!m_bAccessCheck) {
			String strAlert = m_objDoc.getActivityCtx().getText(R.string.msg_action_5).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), strAlert, Toast.LENGTH_SHORT).show();
			return;
		}

		lostFocusAtom();
		
		// A button inside a scroll atom first selects its row. An ExtensionScrollAtom looks up the
		// view's position. Other scroll atoms use the row stored on the button and also set it as
		// the hit-test row. A result of -1 means no row was found, and the selection is left as it
		// was.
		Scrollable pScroll = this.getScrollAtom();
		if ( pScroll != null) {
			int nScrollViewPos = -1;
			
			ButtonofAtom wndButton = (ButtonofAtom)v;
			
			if (pScroll instanceof ExtensionScrollAtom ) {
				nScrollViewPos = ((ExtensionScrollAtom)pScroll).getViewPosition(wndButton);
			}
			else {
				nScrollViewPos = wndButton.getScrollRowPos();
				pScroll.setHitTestRow(nScrollViewPos);				
			}
			
			if(nScrollViewPos != -1) {
				pScroll.setSelectedRow(nScrollViewPos);
			}					
			
		}		
		
		// 50: long click event
		int ret = getDocument().executeScriptAction(getScriptIndex(), 50, null, true);
		// A return of -1 from the before-script stops the after-script of event 50 from running.
		if (-1 != ret) {
			getDocument().executeScriptAfterAction(getScriptIndex(), 50, null);				
		}
		
	}

	public static EngineWaitDialog s_actionDialog;
	/**
	 * Shared by every Action instance because it is static. clickProc sets it to true when it
	 * shows the progress bar, and the delayed runnable sets it to false after removing the bar.
	 */
	public static boolean s_DialogShow = false;

	/**
	 * Click path: access check, focus release, row selection, then onClickAction. For type 11 with
	 * an existing but empty animation list, onClickAction runs at once. Every other case shows a
	 * progress bar and runs the action 150 ms later.
	 */
	private void clickProc(View v) {
		if (!m_bAccessCheck) {
			String strAlert = m_objDoc.getActivityCtx().getText(R.string.msg_action_5).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), strAlert, Toast.LENGTH_SHORT).show();
			return;
		}

		lostFocusAtom();

		Scrollable pScroll = this.getScrollAtom();
		if (pScroll != null) {
			int nScrollViewPos = -1;

			ButtonofAtom wndButton = (ButtonofAtom) v;

			if (pScroll instanceof ExtensionScrollAtom) {
				nScrollViewPos = ((ExtensionScrollAtom) pScroll).getViewPosition(wndButton);
			} else {
				nScrollViewPos = wndButton.getScrollRowPos();
				pScroll.setHitTestRow(nScrollViewPos);
			}

			if (nScrollViewPos != -1) {
				pScroll.setSelectedRow(nScrollViewPos);
			}

		}

		// This fast path needs both the animation manager and its list to be non-null. A null
		// list, or a list with entries, takes the delayed path below.
		if (11 == ((ActionAttrib) m_pAttrib).getActionType()) {
			if (m_objDoc.getAnimationManager() != null) {
				if (m_objDoc.getAnimationManager().getAnimationList() != null
						&& m_objDoc.getAnimationManager().getAnimationList().size() == 0) {
					onClickAction(v);
					return;
				}
			}
		}

		// Posting the action 150 ms later lets the main thread return to its message loop first,
		// so the progress bar is drawn before onClickAction does its work on the same thread.
		ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
		s_DialogShow = true;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onClickAction(v);

				// The progress bar is left up only when a web frame download is running and
				// s_DialogShow was already cleared while the action ran. In every other case it is
				// removed, the flag is cleared and animation 100 is played.
				if (!WebIFrameofAtom.s_bDownloading || true == s_DialogShow) {
					if (m_objDoc != null) {
						ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
					} else {
						ProgressLibrary.destroyProgressBar(mContext);
					}
					s_DialogShow = false;
					PlayAnimation(100);
				}
			}
		}, 150);
	}
	
	/**
	 * The default is to allow. When no state manager can be obtained, because the call throws or
	 * returns null, the method returns true. Otherwise three checks must all pass, and a refusal
	 * also marks the attribute disabled; this method never re-enables it.
	 */
	private boolean isAccessExtendRight() {		
		String strExtendLevel = "A";
		boolean bIsJobState = true;
		StateManager objState = null;
		try {
			objState = m_objDoc.getSQLModel().getStateManager(0);
		} catch (Exception e) {
		}

		if(objState != null) {
			int sExtendLevel = objState.getExtendLevel(strExtendLevel);
			String szGroupID = objState.getGroupCode();
			int sDocLevel = TypeX.toInt(objState.getSanctionLevel());
			
			ActionAttrib pAttrib = (ActionAttrib) getAttrib();

			int sJobLevel = pAttrib.getJobLevel();	
			String strGroupLevel = pAttrib.getGroupLevel();
			int sFormLevel = pAttrib.getDocLevel();
			
			boolean bJobLevel;
			boolean bDocLevel;
			boolean bGroupLevel;
			
			// Lower numbers mean more rights. With a user extend level of 2, a button job level of
			// 3 passes and 1 fails. The sanction level against the form's document level follows
			// the same rule.
			bJobLevel = (sExtendLevel <= sJobLevel);
			bGroupLevel = checkGroupLevel(szGroupID, strGroupLevel);
			bDocLevel = (sDocLevel <= sFormLevel);
			
			bIsJobState = bJobLevel && bGroupLevel && bDocLevel;
			
			if (!bIsJobState) {
				getAttrib().setDisable(!bIsJobState);
			}
		}
		return bIsJobState;
	}
	
	/**
	 * An empty group ID or an empty group level lets everyone through. So does a level string that
	 * contains the msg_action_8 text. Otherwise the ID must be one of the comma-separated entries of
	 * the level string: ID "A1" with level "A1,B2" is allowed, and "C3" or "A" is refused.
	 */
	public boolean checkGroupLevel(String strGroupID, String strGroupLevel) {	
		if(strGroupLevel.length() == 0 || strGroupID.length() == 0 ) {
			return true;
		}
		
		int nGroupId = strGroupID.length();
		int nGroupLevel = strGroupLevel.length();
		
		if( -1 < strGroupLevel.indexOf(getActivityContext().getString(R.string.msg_action_8)) ) {
			return true;
		}
		
		//Group Level에 Group이 존재 하지 않는다면..
		if( 0 > ("," + strGroupLevel + ",").indexOf("," + strGroupID + ",") ) {
			return false;
		}
		
		//Group ID의 길이 Group Level에 길이 보다 긴거는 Access 불가..		
		if(nGroupId <= nGroupLevel)		
			return true;
		
		return false;
	}
	

	/**
	 * Entry point for the configured action, reached from clickProc or from another Action through
	 * executeAtom. Script event 53 runs first, and a return of -1 cancels the action and the
	 * after-script. Then the row is selected, the action type is dispatched, and the after-script
	 * is scheduled.
	 */
	public void onClickAction(View v) {
		if(!m_bAccessCheck) {
			return;
		}

		if (m_objDoc == null || getDocument() == null) {return;}
		
		// 53: click event
		boolean bCheckScript = isBeforeProcessExist(53);
		if ( -1 == m_objDoc.executeScriptAction(m_nScrIndex, 53, null, bCheckScript)) {
			return;
		}
		
		Scrollable pScroll = this.getScrollAtom();
		// Unlike the click path, this also runs the scroll atom's click script for the selected
		// row. It does so only when a row index of 0 or more was found.
		if ( null != pScroll) {			
			int nSelectedRow = -1;
			
			ButtonofAtom wndButton = (ButtonofAtom)v;
			
			if (pScroll instanceof ExtensionScrollAtom ) {
				nSelectedRow = ((ExtensionScrollAtom)pScroll).getViewPosition(wndButton);
			}
			else {
				nSelectedRow = wndButton.getScrollRowPos();
			}
			
			if(nSelectedRow != -1) {
				pScroll.setSelectedRow(nSelectedRow);
			}
			
			if((-1 < nSelectedRow)&&(null != pScroll)){
				pScroll.scrollClickScript(nSelectedRow, pScroll.getVarName());
			}
		}		
		
		
		
		// Receives executeSaveAction's result in the direct save (type 2) and direct delete (type
		// 4) paths. In all other paths it stays false.
		boolean bFail = false;
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		
		switch( pAttrib.getActionType() ) {
		case 0:
			break;
		// Type 1 closes the form. A configured message is first shown in an OK/Cancel dialog
		// tagged JOB_CLOSE. Without a message the form closes at once.
		case 1:
			String strAlert = pAttrib.getMessage();
			if(false == StringLib.isEmpty(strAlert)) {				
				MessageDialog.showMessageDialog(this.getActivityContext().getString(R.string.msg_signatureactivity_7),
												strAlert, m_objDoc, 
												false, MessageDialog.BUTTON_OKCANCEL, MessageDialog.JOB_CLOSE);
			} else {
				formClose();
			}
			break;			
		// With a message, the save is handed to a JOB_SAVE confirmation dialog together with the
		// after-save flag. Without one, the record is saved immediately and the program status is
		// set to done.
		case 2:				// 저장하기..
			strAlert = pAttrib.getMessage();
			if(false == StringLib.isEmpty(strAlert)) {				
				MessageDialog.showMessageDialog(this.getActivityContext().getString(R.string.msg_fileselectactivity_2), 
												strAlert, m_objDoc, 
												pAttrib.isAfterSave(), MessageDialog.BUTTON_OKCANCEL, MessageDialog.JOB_SAVE);
			} else {
				bFail = m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_RECORD,
																		pAttrib.isAfterSave(), false);
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
			}
			break;
		// Type 3 saves with the after-save flag set to true. It closes the form only when
		// executeSaveAction returns true.
		case 3:
			if(m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_RECORD, true, false)) {
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
				formClose();
			}
			break;
		// Type 4 deletes the record, with a JOB_DELETE confirmation dialog when a message is
		// configured.
		case 4:
			strAlert = pAttrib.getMessage();
			if(false == StringLib.isEmpty(strAlert)) {				
				MessageDialog.showMessageDialog(this.getActivityContext().getString(R.string.msg_imageviewactivity_7),
												strAlert, m_objDoc, 
												false, MessageDialog.BUTTON_OKCANCEL, MessageDialog.JOB_DELETE);
			} else {
				bFail = m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_DELETE, false, false);
				ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
			}
			break;
		case 5:			// 이전글 읽기..
			// executeInquiryAction(1) moves to the previous record. A result of 0 shows the
			// msg_action_2 alert. Type 6 does the same with 2 and msg_action_3.
			if(m_objDoc.getActionManager().executeInquiryAction(1) == 0)
				MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),
						m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_2).toString());
			break;
		case 6:			// 다음글 읽기..
			if(m_objDoc.getActionManager().executeInquiryAction(2) == 0)
				MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),
						m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_3).toString());
			break;		
		case 7:				// 조회하기..
			m_objDoc.getActionManager().executeSearchAction(getRefVarName());
			break;
		case 8:		// ChartSearch
			chartSearchAction();
			break;
		case 9:
			OnBrwsPrint();
			break;
		case 11:
			openChildForm();
			break;
		// Type 12 saves in SAVE_FOR_CHILD mode and closes the form whatever the save returns.
		case 12:
			m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_FOR_CHILD, false, false);
			formClose();
			break;
		case 13:
			m_objDoc.getActionManager().executeChartAction(m_pAttrib.getRefProperVar());
			break;
		// Types 14 and 15 both open the browse filter dialog for the referenced atom.
		case 14:
			m_objDoc.showBrowseFilterDialog(getRefVarName());
			break;
		case 15:
			m_objDoc.showBrowseFilterDialog(getRefVarName());
			break;
		case 16:
			m_objDoc.setViewAllClear();
			break;
		case 19:
			OnImportExcel();
			break;
		case 31:
			openMapProc();
			break;
		case 32:
			m_objDoc.executeDirectLinkAction(getRefVarName());
			break;
		case 33:
			// Type 33 first checks permission 1. When it is missing, the request is made and the
			// method returns, so the QR action, the after-script and the failure message are all
			// skipped. The user has to press the button again once the permission is granted.
			if(!PermissionLib.CheckPermission(1, ContextApplication.getInstance().getActivityContext()))
			{
				PermissionLib.GetPermission(1, ContextApplication.getInstance().getActivityContext());
				return;
			}

			m_objDoc.excuteQRCodeAction(getRefVarName());
			break;
		case 34:
			m_objDoc.excuteScanAction(getRefVarName());
			break;
		case 37:
			sendSnsMessage();
			break;
		case 38:
			executeAtom();
			break;
		case 39:
			executeCourseStudy();
			break;
		case 40:
			onActionURLLink();
			break;
		case 41:
			onActonShare();
			break;
		default:
			break;
		}
		
		// Type 11 skips the after-script here, because executeScriptAfterAction returns
		// immediately for that type.
		executeScriptAfterAction(pAttrib.getActionType());
		
		m_bAccessCheck = true;
		if( bFail ) {
			// The failure message is shown only when bFail is true and the attribute message is
			// not empty.
			String strAlert = pAttrib.getMessage();
			if(strAlert != null && strAlert.length() > 0) {				
				MessageDialog.showMessageDialog("", pAttrib.getMessage(), 
												MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OKCANCEL);
			}			
		}
	}

	/**
	 * Runs the atom named by the reference property. Most matches compare the exact class, so
	 * subclasses of WebMedia, EBookText and the others are not picked up. Recorder is matched with
	 * instanceof. A target Action is clicked directly. A Scan opens its image view when it is
	 * neither read-only nor disabled. The media, text and speech atoms are polled until they
	 * finish.
	 */
	private void executeAtom() {
		final Atom objTargetAtom = m_objDoc.getAtomByVarName(m_pAttrib.getRefProperVar());

		if (null == objTargetAtom) {
			return;
		}

		final Handler handler = new Handler();

		Atom objCourseStudyAtom = null;

		if(objTargetAtom.getClass() == WebMedia.class) {
			WebMedia media = (WebMedia)objTargetAtom;
			objCourseStudyAtom = media;
		} else if(objTargetAtom.getClass() == EBookText.class) {
			EBookText text = (EBookText)objTargetAtom;
			objCourseStudyAtom = text;
		}  else if(objTargetAtom.getClass() == EBookMedia.class) {
			EBookMedia media = (EBookMedia)objTargetAtom;
			objCourseStudyAtom = media;
		} else if(objTargetAtom instanceof Recorder) {
			// A Recorder is started once with true and is not polled. objCourseStudyAtom stays
			// null, so only firstCheck is reset below.
			Recorder recorder = (Recorder)objTargetAtom;
			recorder.actionAtomExcute(true);
		} else if(objTargetAtom.getClass() == Action.class) {
			Action action = (Action)objTargetAtom;
			action.clickProc(action.getAtomView());
			return;
		} else if(objTargetAtom.getClass() == VerbalTTS.class) {
			VerbalTTS tts = (VerbalTTS)objTargetAtom;
			objCourseStudyAtom = tts;
		} else if(objTargetAtom.getClass() == VerbalITT.class) {
			VerbalITT itt = (VerbalITT)objTargetAtom;
			objCourseStudyAtom = itt;
		} else if(objTargetAtom.getClass() == VerbalSTT.class) {
			VerbalSTT stt = (VerbalSTT)objTargetAtom;
			objCourseStudyAtom = stt;
		} else if(objTargetAtom.getClass() == Scan.class) {
			ScanAttrib attrib = (ScanAttrib)objTargetAtom.getAttrib();
			try {
				if(!attrib.getReadOnly() && !attrib.isDisable()) {
					ScanofAtom scanofAtom = (ScanofAtom) objTargetAtom.getAtomView();
					scanofAtom.openImageView(attrib.getDefaultInputType(), attrib.getReadOnly());
				}
			} catch (Exception e) {
				Log.e("Action", "Error on Atom Execute");
			}
			return;
		}

		if(objCourseStudyAtom != null) {
			final Atom finalObjTargetAtom = objCourseStudyAtom;
			// polls the target atom until it reports completion
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The first pass calls actionAtomExcute(true) to start the target, and later
					// passes call it with false to ask whether it is done. Each pass reposts
					// itself until the target answers true. Then onAtomExcute marks this Action as
					// finished and the flag is reset for the next run.
					if(!m_bExcuteCheck) {
						if(firstCheck) {
							m_bExcuteCheck = finalObjTargetAtom.actionAtomExcute(firstCheck);
							firstCheck = false;
						} else {
							m_bExcuteCheck = finalObjTargetAtom.actionAtomExcute(firstCheck);
						}
						handler.post(this);
					} else {
						onAtomExcute();
						m_bExcuteCheck = false;
					}
				}
			});
		}
		// This runs right after the runnable is queued and before its first pass, because
		// Handler.post only enqueues. The first pass therefore always sees true and makes a start
		// call.
		firstCheck = true;
	}

	private boolean firstCheck = true;

	/**
	 * Lets this Action act as a target that another component polls. A true argument starts
	 * executeAtom. The return value is true exactly once for each onAtomExcute, because the flag
	 * is cleared as it is reported.
	 */
	@Override
	public boolean actionAtomExcute(boolean check) {
		if(check) {
			executeAtom();
		}

		if(m_bExcuteResult) {
			m_bExcuteResult = false;
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Called by the polling loop once the target atom reports completion. It arms the one-shot
	 * result read by actionAtomExcute.
	 */
	public void onAtomExcute() {
		m_bExcuteResult = true;
	}

	/**
	 * Hands this Action to the EBookCourseStudyManager singleton and always returns true.
	 */
	private boolean executeCourseStudy() {
		m_objDoc.getAtomByVarName(m_pAttrib.getRefProperVar());

		EBookCourseStudyManager.Instance().ExecuteCourseStudy(this);

		return true;
	}

	/**
	 * Opens a URL in a viewer activity. Link type 0 uses the constant URL and type 1 the Android
	 * URL. Either value may instead name an Input atom, whose current value is then used. Any
	 * other link type leaves the string empty and ends in the msg_xmlservice_1 toast.
	 */
	private void onActionURLLink()
	{
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();

		URLLinkInfo objLinkInfo = pAttrib.getM_URLLinkInfo();

		int linkType = objLinkInfo.getM_LinkType();

		String strResult = "";

		Intent intent = new Intent(Intent.ACTION_VIEW);

		switch(linkType) {
			case 0:
				strResult = objLinkInfo.getM_strConstURL();
				if(m_objDoc.getAtomByVarName(strResult) != null && m_objDoc.getAtomByVarName(strResult) instanceof Input) {
					strResult = m_objDoc.getAtomByVarName(strResult).getValue();
				}

				if(strResult.isEmpty()) {
					strResult = "";
				} else {
					if (!strResult.toLowerCase().contains("http")){
						strResult = "https://" + strResult;
					}
				}
				intent.setData(Uri.parse(strResult));
				break;
			case 1:
				strResult = objLinkInfo.getM_strAndroidURL();

				if(m_objDoc.getAtomByVarName(strResult) != null && m_objDoc.getAtomByVarName(strResult) instanceof Input) {
					strResult = m_objDoc.getAtomByVarName(strResult).getValue();
				}

				if(strResult.isEmpty()) {
					strResult = "";
				} else {
					if (!strResult.toLowerCase().contains("http")){
						strResult = "https://" + strResult;
					}
				}
				break;
		}

		try {

			// An empty result is sent to the catch block on purpose, so it shows the same toast as
			// an unparseable URI or a missing viewer activity.
			if(strResult.isEmpty()) throw new Exception();

			intent.setData(Uri.parse(strResult));
			m_objDoc.getActivityCtx().startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_xmlservice_1), Toast.LENGTH_SHORT).show();
			Log.e("Action", "URI Parse Error");
		}
	}

	/**
	 * Shares a title, a message and optionally an image through the system chooser. Title and
	 * message may name Input atoms whose values replace them. The image path may name a Scan,
	 * DecorImage or Input atom, or be a literal path. The chooser heading is built in Korean,
	 * Japanese or English from the locale.
	 */
	private void onActonShare() {
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();

		ShareButtonInfo objShareInfo = pAttrib.getM_ShareButtonInfo();

		String strTitle = objShareInfo.getM_strTitle();
		String strMessage = objShareInfo.getM_strMessage();
		String strFilePath = objShareInfo.getM_strImagePath();
		String strProjectName = m_objDoc.getProjectName();
		String strTitleText = "";

		if(LocaleManager.getInstance().isKorean()) {
			strTitleText = getProjectName() + " 공유하기";
		} else if(LocaleManager.getInstance().isJapaness()) {
			strTitleText = getProjectName() + "をシェア";
		} else {
			strTitleText = "Share the " + getProjectName();
		}

		if(m_objDoc.getAtomByVarName(strTitle) != null && m_objDoc.getAtomByVarName(strTitle) instanceof Input) {
			strTitle = m_objDoc.getAtomByVarName(strTitle).getValue();
		}

		if(m_objDoc.getAtomByVarName(strMessage) != null && m_objDoc.getAtomByVarName(strMessage) instanceof Input) {
			strMessage = m_objDoc.getAtomByVarName(strMessage).getValue();
		}

		if(m_objDoc.getAtomByVarName(strFilePath) != null &&
				(m_objDoc.getAtomByVarName(strFilePath) instanceof Scan ||
				 m_objDoc.getAtomByVarName(strFilePath) instanceof Input ||
				 m_objDoc.getAtomByVarName(strFilePath) instanceof DecorImage)) {

			// For Scan and DecorImage atoms, an image key other than -1 gives the stored image's
			// path. Otherwise a Scan's raw image bytes are written to temp.png in the project
			// folder, or under Downloads/<project> when SDK_INT is above Q. If there are no bytes,
			// a non-empty path value is used. If nothing applies, the share falls back to text
			// only.
			if(m_objDoc.getAtomByVarName(strFilePath) instanceof Scan || m_objDoc.getAtomByVarName(strFilePath) instanceof DecorImage) {
				int nImageKey = m_objDoc.getAtomByVarName(strFilePath).getAttrib().getImageKey();
				if(nImageKey != -1) {
					ObjectImage objImage = m_objDoc.getAtomByVarName(strFilePath).getAttrib().getImage(nImageKey);
					strFilePath = objImage.getImagePath();
				} else if (m_objDoc.getAtomByVarName(strFilePath) instanceof Scan && ((Scan)m_objDoc.getAtomByVarName(strFilePath)).getImageValue() != null) {
					try {
						String strPath = FileLib.getProjectRootPath() + strProjectName + "/temp.png";
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
							strPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/temp.png";
						}

						OutputStream objOut = null;

						Context objContext = null;
						File objFile = new File(strPath);

						if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), objFile)) {
							objContext = m_objDoc.getActivityCtx();
							Uri uri = FileLib.getFileUri(objContext, new File(strPath), false);

							if(uri == null) throw new Exception();

							// Walks the granted document tree down to the file's folder. Trace:
							// for a tree named "Download" and the path ".../Download/P/temp.png",
							// the remaining path "P/temp.png" splits into two segments. Only "P"
							// is walked, and temp.png is then created and opened in that folder.
							DocumentFile documentFile = DocumentFile.fromTreeUri(objContext, uri);

							String strFilename = strPath.substring(strPath.lastIndexOf("/") + 1);

							String strSubPath = strPath.substring(strPath.indexOf(documentFile.getName()) + documentFile.getName().length() + 1);

							String[] strPathList = strSubPath.split("/");

							for(int i = 0; i < strPathList.length -1; i++) {
								DocumentFile file = documentFile.findFile(strPathList[i]);
								documentFile = file;
							}

							documentFile.createFile("*/*", strFilename);

							DocumentFile file = documentFile.findFile(strFilename);

							objOut = (FileOutputStream) objContext.getContentResolver().openOutputStream(file.getUri());
						} else {
							objOut = new FileOutputStream( objFile );
						}

						objOut.write(((Scan)m_objDoc.getAtomByVarName(strFilePath)).getImageValue());

						objOut.flush();
						objOut.close();

						strFilePath = strPath;
					} catch (Exception e) {
						Log.e("Action", "Error on Send Share : " + "\n" + e.getMessage());
						Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (m_objDoc.getAtomByVarName(strFilePath) instanceof Scan && ((Scan)m_objDoc.getAtomByVarName(strFilePath)).getPathValue() != null && !((Scan)m_objDoc.getAtomByVarName(strFilePath)).getPathValue().isEmpty()) {
					strFilePath = ((Scan)m_objDoc.getAtomByVarName(strFilePath)).getPathValue();
				} else {
					strFilePath = null;
				}
			} else if(m_objDoc.getAtomByVarName(strFilePath) instanceof Input) {
				strFilePath = m_objDoc.getAtomByVarName(strFilePath).getValue();
			}
		} else {
			if(!StringLib.isEmpty(strProjectName)) {
				// A literal path with a non-empty project name is kept only if it contains the
				// project name, or contains "sdcard" without "storage", or contains "@path". For
				// example, "/storage/x/a.png" with project "P" is dropped and a text-only share is
				// sent, while "/sdcard/a.png" is kept.
				if (!strFilePath.contains(strProjectName) && (!strFilePath.contains("sdcard") || strFilePath.contains("storage")) && !strFilePath.toLowerCase().contains("@path")) {
					strFilePath = null;
				}
			}
		}

		if(strFilePath != null && !strFilePath.isEmpty()){
			// The configured path is first turned into a real file path for this project.
			String strFile = FileLib.getRealFilepath(strFilePath, getProjectName());

			File file = new File(strFile);

			// When the resolved path is not a regular file, the code tries to decode it as a
			// bitmap and write it back as a PNG, through the document tree when scoped storage
			// applies. A null bitmap or any error shows the msg_cfuncserver_21 toast and cancels
			// the share.
			if(!file.isFile()) {

				try {
					Bitmap objBitmap = BitmapFactory.decodeFile(strFile);

					if(objBitmap == null) throw new Exception();

					OutputStream objOut = null;

					if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
						Context objContext = m_objDoc.getContext();
						Uri uri = FileLib.getFileUri(objContext, file, false);

						if(uri == null) throw new Exception();

						DocumentFile documentFile = DocumentFile.fromTreeUri(objContext, uri);

						String strFilename = strFile.substring(strFile.lastIndexOf("/") + 1);

						String strSubPath = strFile.substring(strFile.indexOf(documentFile.getName()) + documentFile.getName().length() + 1);

						String[] strPathList = strSubPath.split("/");

						for(int i = 0; i < strPathList.length -1; i++) {
							DocumentFile objFile = documentFile.findFile(strPathList[i]);
							documentFile = objFile;
						}

						documentFile.createFile("*/*", strFilename);

						DocumentFile objFile = documentFile.findFile(strFilename);

						objOut = (FileOutputStream) objContext.getContentResolver().openOutputStream(objFile.getUri());
					} else {
						objOut = new FileOutputStream( file );
					}

					objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOut);

					objOut.flush();
					objOut.close();
				} catch (Exception e) {
					Log.e("Action", "Error on Share send Message : " + "\n" + e.getMessage());
					Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			String strPath = file.getPath();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			intent.putExtra(Intent.EXTRA_TEXT, strMessage);

			Uri file_uri;

			try {
				// The receiving app needs a content URI. Under scoped storage FileLib supplies it.
				// Otherwise FileProvider is used with the authority "<package>.fileprovider",
				// which must match a provider declared by the app or getUriForFile throws and the
				// msg_cfuncserver_20 toast is shown.
				if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
					Context context = m_objDoc.getActivityCtx();
					File objFile = new File(strPath);
					file_uri = FileLib.getFileUri(context, objFile, true);
				}

				else {
					file_uri = FileProvider.getUriForFile(m_objDoc.getContext(), m_objDoc.getActivityCtx().getPackageName() + ".fileprovider", file);
				}
			} catch (Exception e) {
				Log.e("Action", "Error on Share send Message : " + "\n" + e.getMessage());
				Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_cfuncserver_20), Toast.LENGTH_SHORT).show();
				return;
			}

			// The type is always image/png, whatever the file's extension. The read-grant flag
			// lets the chosen app open the URI without its own storage permission.
			intent.setDataAndType(file_uri, "image/png");
			intent.putExtra(Intent.EXTRA_STREAM, file_uri);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			m_objDoc.getActivityCtx().startActivity(Intent.createChooser(intent, strTitleText));
		} else {

			// With no usable image, only the subject and text are shared, as plain text.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			intent.putExtra(Intent.EXTRA_TEXT, strMessage);
			intent.setType("text/plain");
			m_objDoc.getActivityCtx().startActivity(Intent.createChooser(intent, strTitleText));
		}
	}

	/**
	 * Schedules the event-53 after-script and a WAIT_OFF model event 100 ms later. Type 11, which
	 * opens a child form, gets neither. Because the runnable runs later, m_objDoc is checked when
	 * it runs rather than when it is posted.
	 */
	protected void executeScriptAfterAction(int nActionType) {
		if (11 == nActionType) {
			return;
		}
		
		new Handler().postDelayed(new Runnable() {
        	@Override
        	public void run() {

				if (m_objDoc != null) {
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}

				if (m_objDoc != null) {
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
				}
       	      }
        }, 100);
	}
	

	/**
	 * Opens a child form for type 11. WAIT_OFF is fired first. The MODAL option is used only when
	 * getIsProperBtnExex is true. The form-input, form-search and popup flags are tested in that
	 * order, and the first one set decides the path.
	 */
	private void openChildForm() {
		m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));		
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();

		String strFrameName = pAttrib.getModelName();
		String strRefVarNames = pAttrib.getRefProperVar();
		String strUserID = "";
		String strPage = "";
		String strExtOption = "MODAL";

		if(!pAttrib.getIsProperBtnExex()) {
			strExtOption = "";
		}
		
		// Page passing applies only to model names containing "qeb", compared without case. A
		// numeric user ID such as "3" adds ",page3" to the reference list. Any other user ID is
		// read as the name of an Input or Combo atom, and its value v adds ",page" followed by v.
		if(!pAttrib.get_strUserID().isEmpty() && pAttrib.get_strUserID().matches("[0-9]+") && strFrameName.toLowerCase().contains("qeb")){
			strPage = "page" + pAttrib.get_strUserID();
			strRefVarNames += "," + strPage;
		} else if(!pAttrib.get_strUserID().isEmpty() && strFrameName.toLowerCase().contains("qeb")) {
			strUserID = pAttrib.get_strUserID();

			Atom pInputAtom = m_objDoc.getAtomByVarName(strUserID);

			if (null != pInputAtom) {
				if (pInputAtom instanceof Input) {
					strPage = pInputAtom.getValue();
					strRefVarNames += "," + "page" + strPage;
				} else if (pInputAtom instanceof Combo) {
					strPage = pInputAtom.getValue();
					strRefVarNames += "," + "page" + strPage;
				}
			}
		}
		
		// The page-extended reference list reaches only this form-input path. The form-search path
		// below builds its own list from the browse atom.
		if(pAttrib.getIsFormInput()) {
			m_objDoc.openChildForm(strFrameName, strRefVarNames, strExtOption);
		} else if (pAttrib.getIsFormSearch()) {
			ReportBrowse pBrse = null;

			String strExecuterRefVarNames = pAttrib.getRefProperVar();

			Atom pAtom = m_objDoc.getAtomByVarName(strExecuterRefVarNames);

			if(pAtom != null) {
				if(pAtom instanceof ReportBrowse) {
					pBrse = (ReportBrowse)pAtom;
				}
			}

			//해당 Atom(=strExecuterRefVarNames)이 없을경우
			if(pBrse == null) {
				Atom pFirstAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
				if(pFirstAtom instanceof ReportBrowse) {
					pBrse = (ReportBrowse)pFirstAtom;
				}
			}
			
			if (null != pBrse) {
				String strName = pBrse.getAttrib().getModelName();
				
				String strFormName = strFrameName;
				if(StringLib.isEmpty(strFormName)){
					strFormName = strName;
				}
				
				String strAtomName;
				// If the browse's reference list already contains its own variable name, the list
				// is passed unchanged. Otherwise the name is put in front: var "B1" with refs
				// "X,Y" gives "B1,X,Y".
				if( -1 < pBrse.getRefVarName().indexOf( pBrse.getVarName() )) {
					strAtomName = pBrse.getRefVarName();					// BrowseRefProper가 포함되어있을 경우
				} else {
					strAtomName = pBrse.getVarName() + "," + pBrse.getRefVarName();
				}
				
				m_objDoc.openChildForm(strFormName, strAtomName, strExtOption);				
			}
			
		} else if (!pAttrib.getIsFormPopup()) {
			// This alert is shown when neither the input, search nor popup flag is set. With only
			// the popup flag set, nothing happens.
			MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),
					m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_4).toString());
		}
	}
	
	/**
	 * Asks the model to close the form by firing FORM_CLOSE with the reference property name as
	 * the second argument. Exceptions are printed and not rethrown, so callers such as
	 * onClickAction continue to their after-script.
	 */
	private void formClose() {		
		try {
			final String strRefName = ((ActionAttrib)getAttrib()).getRefProperVar();
			m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.FORM_CLOSE, new String[]{"form close", strRefName}));
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/*===================================
	 * Action Methods
	 *===================================*/
	
	private void chartProc(Atom objAtom) {
		// A chart is opened for a Browse that reports it can make one, or for any Scrollable. The
		// OPEN_CHART event carries the source atom's name and this button's name. Anything else
		// only logs msg_action_6.
		if ((objAtom.isKindOf(Browse.class) && ((Browse)objAtom).checkChartCanMake()) || objAtom instanceof Scrollable) {
			try {
				m_objDoc.fireModelEvent(new ModelEvent(this,ModelEventType.OPEN_CHART, new String[]{"Open Chart", objAtom.getVarName(), getVarName()}));
			}
			catch(NullPointerException e) {
				e.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.i("ChartAtom", m_objDoc.getActivityCtx().getText(R.string.msg_action_6).toString());
		}
	}
	
	/**
	 * Fires a map event built from one or two referenced atoms. Nothing is fired when the first
	 * atom is missing, when a needed LocAddr has no address, or when the first address line is
	 * empty. IllegalStateException from the geocoding or event code is swallowed.
	 */
	private void openMapProc() {		
		String strRefVarName = getRefVarName();
		if (null != strRefVarName) {
			// Both "$" and "," separate the names, so "loc1$loc2" and "loc1,loc2" both give the
			// atoms loc1 and loc2. Names after the second are ignored.
			strRefVarName = strRefVarName.replace("$", ",");
			String[] sInputName = strRefVarName.split(",");
			if (sInputName.length > 0) {
				Atom valueAtom1 = m_objDoc.getAtomByVarName(sInputName[0]);
				Atom valueAtom2 = null;
				if (1 < sInputName.length) {
					valueAtom2 = m_objDoc.getAtomByVarName(sInputName[1]);
				}
				
				if (valueAtom1 != null) {
					try {
						if (valueAtom1.isClassOf(LocAddr.class)) {
							final LocAddr locAddr1 = (LocAddr) valueAtom1;
							android.location.Address addr2 = locAddr1.getAddress();
							
							// The coordinates are read before the display type is checked. A
							// LocAddr without an address therefore stops here even in address
							// display mode.
							if (addr2 == null) {
								return;
							}
							double latitude1 = addr2.getLatitude();
							double longitude1 = addr2.getLongitude();
				
							// 1: address display
							if (locAddr1.getDisplayType() == 1) {				
								// In address display mode, the first location is geocoded from the
								// atom's text. The second becomes an address line by geocoding
								// text (a LocAddr in display type 1, or an Input) or by
								// reverse-geocoding coordinates (any other LocAddr). Both lines go
								// into one "open location addr" event.
								addr2 = GeocoderLib.getAddressFromString(locAddr1.getValue());											
								String strFullAddr1 = null;
								String strFullAddr2 = null;
								
								if (addr2 != null) {
									strFullAddr1 = addr2.getAddressLine(0);
									
									if (valueAtom2 != null && valueAtom2.isClassOf(LocAddr.class)) {							
										final LocAddr locAddr2 = (LocAddr) valueAtom2;
										
										if (locAddr2.getDisplayType() == 1) {			
											addr2 = GeocoderLib.getAddressFromString(valueAtom2.getValue());
											
											if (addr2 != null) {
												strFullAddr2 = addr2.getAddressLine(0);
											}
										}
										else {
											addr2 = locAddr2.getAddress();
											
											if (addr2 == null) {
												return;
											}
											
											double latitude2 = addr2.getLatitude();
											double longitude2 = addr2.getLongitude();
											addr2 = GeocoderLib.getAddressFromLocation(latitude2, longitude2);
											
											if (addr2 != null) {
												strFullAddr2 = addr2.getAddressLine(0);
											}								
										}
									}
									else if (valueAtom2 != null && valueAtom2.isClassOf(Input.class)) {
										addr2 = GeocoderLib.getAddressFromString(valueAtom2.getValue());
										
										if (addr2 != null) {
											strFullAddr2 = addr2.getAddressLine(0);
										}
									}							
									
									if (!StringLib.isEmpty(strFullAddr1)) {								
										m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", strFullAddr1, strFullAddr2));
									}						
								}
								
							}
							else {
								// In coordinate mode, a second LocAddr gives an "open distanceTo"
								// event with both latitude and longitude pairs. Without one, only
								// the first point is shown.
								if (valueAtom2 != null && valueAtom2.isClassOf(LocAddr.class)) {							
									final LocAddr locAddr2 = (LocAddr) valueAtom2;															
									Address addr3 = locAddr2.getAddress();
									if (addr3 == null) {
										return;
									}									
									double latitude2 = addr3.getLatitude();
									double longitude2 = addr3.getLongitude();
																		
									m_objDoc.fireMapEvent(new GMapEvent(this, "open distanceTo", latitude1, longitude1, latitude2, longitude2));
								}
								else {
									m_objDoc.fireMapEvent(new GMapEvent(this, "open location", latitude1, longitude1));
								}
								
							}						
						}
						else if(valueAtom1.isClassOf(Input.class)) {
						    // When the first atom is an Input, its text is geocoded. A second atom
						    // of any type is geocoded from its value, and a failed lookup simply
						    // leaves the second line null.
						    Address addr2 = GeocoderLib.getAddressFromString(valueAtom1.getValue());
						    
						    if (addr2 != null) {
							    String strFullAddr1 = addr2.getAddressLine(0);
							    String strFullAddr2 = null;
							    
							    if (valueAtom2 != null) {
								    addr2 = GeocoderLib.getAddressFromString(valueAtom2.getValue());
								    
								    if (addr2 != null) {
									    strFullAddr2 = addr2.getAddressLine(0);
								    }
							    }
							    
							    if (!StringLib.isEmpty(strFullAddr1)) {								
							    	m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", strFullAddr1, strFullAddr2));
							    }		
						    }
						}
					} catch (IllegalStateException e) {
					}
				}
			}			
		}
	}
	
	/**
	 * Loads a CSV file into a grid or scroll atom. It returns true when the filename is empty, and
	 * also when the target grid has no browse columns, in both cases without reading anything. It
	 * returns false when no suitable target exists or anything throws, including a null result
	 * from readCsv at the clear call.
	 */
	public boolean OnImportExcel(String strFilename) {
		if (StringLib.isEmpty(strFilename)) {
			return true;
		}		
		
		boolean bFile = false;
		try {
			ActionAttrib pAttrib = (ActionAttrib) getAttrib();
			String strRefProperVar =  pAttrib.getRefProperVar();
			Atom pTargetAtom = null;
			// The target is named by the reference property, or by this atom's own property when
			// the reference is empty. Naming an Action, this one included, means the first
			// DBGridEx or Scrollable in atom order is used instead.
			if (null != strRefProperVar && !strRefProperVar.isEmpty()) {
				pTargetAtom = m_objDoc.getAtomByVarName(strRefProperVar);
			} else {
				String strTargetVar =  pAttrib.getProperVar();
				pTargetAtom = m_objDoc.getAtomByVarName(strTargetVar);
			}
			int i = 0;
			if ( pTargetAtom instanceof Action) {
				ArrayList<Atom> arrRetAtoms = m_objDoc.getFirstView().getDocument().getAtomByOrder();
				for (i = 0; i < arrRetAtoms.size(); i++) {
					if (arrRetAtoms.get(i) instanceof DBGridEx
							|| arrRetAtoms.get(i) instanceof Scrollable) {
						pTargetAtom = arrRetAtoms.get(i);
						break;
					}
				}
				if (i == arrRetAtoms.size()) {
					return false;
				}
			}
			else if ( null == pTargetAtom) {
				return false;
			}
			else if (!(pTargetAtom instanceof DBGridEx || pTargetAtom instanceof Scrollable)) {
				return false;
			}

			if (pTargetAtom instanceof DBGridEx) {
				DBGridExAttrib objBase = (DBGridExAttrib) ((DBGridEx) pTargetAtom).getAttrib();
				if (objBase.getBrowseAtoms().getCount() <= 0) {
					return true;
				}		
			}
			
			XlsImport objImp = new XlsImport (null);
			CObArray arAtom = objImp.readCsv(m_objDoc.getContext(), strFilename);
			// Rows are applied from index 0 and only when at least one was read. An empty file
			// still returns true.
			if (null != arAtom && arAtom.size() > 0) {
				pTargetAtom.SetExcelValue(arAtom, 0);
			}
			
			arAtom.clear();
			
			bFile = true;
		} catch (Exception e) {}

		return bFile;
	}
	
	/**
	 * Lets the user pick a file through FileSelectActivity. The request code is 19, the same
	 * number as the import action type. The extras pass the selection mode, this button's variable
	 * name and the project name.
	 */
	public void OnImportExcel()
	{
		Intent intent = new Intent(m_objDoc.getActivityCtx(), FileSelectActivity.class);
		intent.putExtra("SELECT_MODE", "FileSelect");
		intent.putExtra("SMART_VAR", this.getVarName());
		intent.putExtra("EXCEL_PNP", m_objDoc.getEnvironmentInfo().getProjectName());
		((Activity)m_objDoc.getActivityCtx()).startActivityForResult(intent, 19);
	}
	
	/**
	 * Proposes a CSV name from the frame name, for example "Orders" becomes "Orders.csv", and an
	 * empty frame name stays empty. The alert dialog gets the document and this button's variable
	 * name.
	 */
	public void OnBrwsPrint()
	{
		String strFilename = m_objDoc.getFrameAttrib().getName();
		if(strFilename.length() > 0) strFilename += ".csv";

		MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), 
				m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(), strFilename, m_objDoc, this.getVarName());
	}
	
	/**
	 * Same prompt as OnBrwsPrint(), but the name comes from the script, so "report" becomes
	 * "report.csv".
	 */
	public void OnBrwsPrintwithAction(String strSuffix) {
		String strFilename = strSuffix;
		if(strFilename.length() > 0) strFilename += ".csv";
	
		//생성된 File 이름을 Message로 알려준다..
		MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(), 
				m_objDoc.getActivityCtx().getText(R.string.msg_action_7).toString(), strFilename, m_objDoc, this.getVarName());
	}

	/**
	 * Writes the target browse's data to Downloads/<project>/<name>, or to tmp.csv there when the
	 * name is empty. It needs the Excel-print flag and a target, which is the referenced atom or
	 * else the first ReportBrowse. The return value is getExcelData's result, not whether the
	 * write succeeded.
	 */
	public boolean OnBrwsPrint(String strFilename) {
		ActionAttrib pAttrib = (ActionAttrib) this.getAttrib();
		if( null == pAttrib  ) { 
			return false;
		}
		if(pAttrib.getIsExcelPrint() == false ) {
			return false;
		}
			
		boolean bExcelImport = false;
		
		String strRefProperVar =  pAttrib.getRefProperVar();
		Atom pTargetAtom = m_objDoc.getAtomByVarName(strRefProperVar);	
		if (null == pTargetAtom) {
			pTargetAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
		}
		
		if ( null == pTargetAtom) {
			return false;
		}

		CObArray arAtom = new CObArray();
		// 60: csv export
		bExcelImport = pTargetAtom.getExcelData(arAtom, 0, 60);
		
		String strFilePath = "";
		
		m_objDoc.getEnvironmentInfo().getProjectName();
		
		XlsImport objImp = new XlsImport (null);
		try
		{
			if (!strFilename.isEmpty()) {
				strFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/" + strFilename;
			} else {
				strFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName() + "/tmp.csv";
			}
			File file = new File(strFilePath);
	 		if (FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)) {
				Context objContext = m_objDoc.getActivityCtx();
				Uri uri = FileLib.getFileUri(objContext, new File(strFilePath), false);

				// Without a kept grant for the folder the folder picker opens (request 60, the host
				// keeps the grant) and the export is run again after it.
				if(uri == null) {
					FileLib.getDocumentFile(objContext, file, false);
					return false;
				}

				// Same tree walk as in onActonShare. An existing file with the same name is
				// deleted first, so the export replaces it instead of creating a second entry
				// beside it.
				DocumentFile documentFile = DocumentFile.fromTreeUri(objContext, uri);

				String strFile = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);

				String strSubPath = strFilePath.substring(strFilePath.indexOf(documentFile.getName()) + documentFile.getName().length() + 1);

				String[] strPathList = strSubPath.split("/");

				for(int i = 0; i < strPathList.length -1; i++) {
					DocumentFile objFile = documentFile.findFile(strPathList[i]);
					documentFile = objFile;
				}

				if(documentFile.findFile(strFile) != null) {
					documentFile.findFile(strFile).delete();
				}

				documentFile.createFile("*/*", strFile);
			} else {
				// Outside scoped storage, the project folder and the file are created when
				// missing, and an existing file is left for writeCsv to overwrite.
				File objDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + getProjectName());
				if (!objDirectory.exists()) {
					objDirectory.mkdirs();
				} if (!file.exists()) {
					file.createNewFile();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Action", "Error on Send Share : " + "\n" + e.getMessage());
			Toast.makeText(getActivityContext(), getActivityContext().getResources().getString(R.string.msg_saveaction_2), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Runs only when preparing the file did not throw. Those errors have already shown the
		// msg_saveaction_2 toast and returned false.
		objImp.writeCsv(arAtom, strFilePath);
		
		return bExcelImport;
	}
	
	/**
	 * Updates the stored value and the main button's caption. Row buttons are not touched.
	 */
	@Override
	public void setValue(String szValue) {
		m_strValue = szValue;
		m_wndButton.setText(szValue);
	}
	
	/*-------------------------------------------------------------------------------------------------------------------
	 * Property
	-------------------------------------------------------------------------------------------------------------------*/
	public int get_ButtonProperty(Integer tid, CVariantX[] pParams, CVariantX pValue) {
		// Return codes used throughout this class: 0 means handled and 3 means the id is not
		// supported. Only id 276 is readable here, and it reports the attribute's job level.
		if (tid != 276) return 3;
		
		pValue.setValue(((ActionAttrib) getAttrib()).getJobLevel());
		
		return 0;
	}
	
	/**
	 * Changes the button's text colour. It needs a value, id 288, and a second parameter equal to
	 * 1133. It returns 3 when any of these checks fails and 9 when fewer than two parameters are
	 * given.
	 */
	public int set_ButtonProperty(int tid, CVariantX[] pParams, CVariantX pValue) {
		if (pValue == null) return 3;
		if (tid != 288) return 3;

		if (pParams != null && 2 <= pParams.length) {
			if (pParams[1].toInt() != 1133) return 3;

			int nColor = pValue.toInt();
			com.bralador.pqcore.library.lightGdi.Color objColor = new com.bralador.pqcore.library.lightGdi.Color(nColor);
			// An integer value of 0 is treated as possibly textual, so the colour is parsed again
			// from the value's string form.
			if (nColor == 0) {
				String strColor = pValue.toStringX();
				objColor = new com.bralador.pqcore.library.lightGdi.Color(strColor, true);
			}

			ActionAttrib pAttrib = (ActionAttrib) getAttrib();
			ObjectFont pFont = pAttrib.getFont(pAttrib.getFontKey());
			ObjectFont pNewFont = new ObjectFont(pFont.getFont(), objColor);
			// The recoloured font is registered with the GDI manager, which returns a key. The
			// attribute then points to that key, and the button is redrawn with the resolved font
			// and the current title.
			int nGdiKey = pAttrib.getGDIManager().getGDIKey(Attrib.GDI_FONT, pNewFont);
			pAttrib.setFontKey(nGdiKey);
			ObjectFont pKeyFont = pAttrib.getFont(nGdiKey);
			String strTitle = pAttrib.getTitle();
			m_wndButton.setFont(pKeyFont, strTitle);
			return 0;
		}
		return 9;
	}
	
	/**
	 * Overload resolution picks the int version for the int literals used in setProperty. This
	 * Integer version runs only when a caller passes an Integer-typed id, and it always reports 3.
	 */
	public int set_ButtonProperty(Integer tid, CVariantX[] pParams, CVariantX pValue) {
		return 3;
	}
	
	
	/**
	 * Only id 263 is readable, and it reports the background colour's RGB value.
	 */
	@Override
	public int get_WindowProperty(int tid, CVariantX[] pParams, CVariantX pValue) {
		if (tid != 263) return 3;

		int nRGB = ((LabelAttrib)getAttrib()).getBackColor().getRGB();
		pValue.setValue(nRGB);
		
		return 0;
	}

	/**
	 * The base class runs for every id first. Only id 263 also restyles the main button from the
	 * updated attributes. Other ids report 3 even though the base call has already run.
	 */
	@Override
	public int set_WindowProperty(int tid, CVariantX[] pParams, CVariantX pValue) {
		super.set_WindowProperty(tid, pParams, pValue);

		if( tid != 263 ) return 3;
		
		m_wndButton.setLandStyle(getAttrib());
		
		return 0;
	}

	/**
	 * Each script id is handled together with its canonical id, for example 5 with 279 and 7 with
	 * 265, and both are forwarded to the shared setter for the canonical id. Unknown ids return 3.
	 */
	@Override
	public int setProperty(int nPropId, CVariantX[] pszParams, CVariantX value) throws PQScriptException {
		switch(nPropId) {
		case 0:
		case 203:
			return set_LabelProperty(203, pszParams, value);
		case 5:
		case 279:
			// A non-empty title is also stored in the attribute. An empty value only goes through
			// the label setter.
			if(!StringLib.isEmpty(value.toStringX())) {
				((LabelAttrib)m_pAttrib).setTitle(value.toStringX());
			}			
			return set_LabelProperty(279, pszParams, value);
		case 7:
		case 265:			// back image
			set_LabelProperty(265, pszParams, value);
			// Clearing the back image restores the colour look and drops the stored image
			// background. A non-empty value loads that image file as the background instead.
			if(StringLib.isEmpty(value.toStringX())) {
				int nRGB = ((ActionAttrib)m_pAttrib).getBackColor().getRGB();
				// A fully transparent back colour such as 0x00FF0000 makes the current background
				// invisible. An opaque one such as 0xFFFF0000 puts back the default button
				// drawables, tinted red by multiply.
				if(Color.alpha(nRGB) == 0) {
        			Drawable objBack = m_wndButton.getBackground();
        			if(objBack != null) {
        				objBack.setAlpha(0);
        			}
    			} else {
					GraphicLib.setBackgroundDrawable(m_wndButton, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
					m_wndButton.getBackground().setColorFilter(nRGB, PorterDuff.Mode.MULTIPLY );
    			}
				m_wndButton.setobjBack(null);
				m_wndButton.setButtonBackgroundDrawable(null);
			} else {
				makeBitmapImage(m_wndButton, value.toStringX());
			}
			return 0;
		case 13:
		case 286:
			return set_GdiProperty(286, pszParams, value);
		case 14:
		case 287:
			return set_GdiProperty(287, pszParams, value);
		case 15:
		case 253:
			return set_GdiProperty(253, pszParams, value);
		case 17:
		case 288:
			return set_ButtonProperty(288, pszParams, value);
		case 19:
		case 303:
			return set_RefProperty(303, pszParams, value);
		case 20:
		case 304:
			return set_RefProperty(304, pszParams, value);
		case 21:
		case 251:
			return set_AtomProperty(251, pszParams, value);
		case 22:
		case 300:
			return set_AtomProperty(300, pszParams, value);
		case 23:
		case 301:
			return set_AtomProperty(301, pszParams, value);
		case 24:
		case 263:
			return set_WindowProperty(263, pszParams, value);
		case 50:
		case 272:
			return set_WindowProperty(272, pszParams, value);

		default:
			return 3;
		}		
	}
	
	@Override
	public int setProperty(int nPropId, CVariantX[] pszParams, CVariantX value, int nViewPos) throws PQScriptException {
		Scrollable pScroll = this.getScrollAtom();
		if ( null != pScroll) {
			if ( ( null == pScroll) || (nViewPos < 0)) {
				return 0;
			}
			int nScrollRows = nViewPos + 1;
			pScroll.checkAndMakeRowViewSize(nScrollRows);			
			
			View view = null;
			if (pScroll instanceof ExtensionScrollAtom ) {
				ExtensionScrollAtom pScrollEx = (ExtensionScrollAtom) pScroll;
				view = pScrollEx.getAtomView(this, nViewPos, false);
				
				pScrollEx.addChangedPropertyView(nViewPos, (String) view.getTag(), view);
			}
			else {
				view = pScroll.getAtomView(this, nViewPos);
			}
			
			
			// Only the title and image ids change the row button itself. The other ids are
			// forwarded to the shared setters, some with the row index and some without it.
			if ( view instanceof ButtonofAtom) {
				ButtonofAtom wndButton = (ButtonofAtom) view;
				switch( nPropId ) {
					case 203:
					case 279:
						wndButton.setText(value.toStringX());
						break;
					case 251:
						return set_AtomProperty(251, pszParams, value);
					case 253:
						return set_GdiProperty(253, pszParams, value, nViewPos);
					case 263:
						return set_WindowProperty(263, pszParams, value, nViewPos);
					case 265:
					{
						// An empty image path is ignored for rows. It does not clear the row's
						// background the way the row-less setter does.
						if(!StringLib.isEmpty(value.toStringX())) {
							set_LabelProperty(265, pszParams, value);
							String strFilePath = value.toStringX();
							wndButton.setImagePath(strFilePath);
							makeBitmapImage(wndButton, strFilePath);
						}
						break;
					}
					case 272:
						return set_WindowProperty(272, pszParams, value, nViewPos);
					case 286:
						return set_GdiProperty(286, pszParams, value, nViewPos);
					case 287:
						return set_GdiProperty(287, pszParams, value, nViewPos);
					case 288:
						return set_ButtonProperty(288, pszParams, value);
					case 300:
						return set_AtomProperty(300, pszParams, value);
					case 301:
						return set_AtomProperty(301, pszParams, value);
					case 303:
						return set_RefProperty(303, pszParams, value);
					case 304:
						return set_RefProperty(304, pszParams, value);
					default:
						break;
				}//end of switch
			}
		}//end of if( null != pScroll)
		
		return 0;
	}
	
	@Override
    public int getProperty( int nPropId, CVariantX[] pszParams, CVariantX value ) {
		ActionAttrib pAttrib = (ActionAttrib) getAttrib();

		switch( nPropId ) {
			case 13: 
			case 286:
				return get_GdiProperty(286, pszParams, value);
			case 14: 
			case 287:
				return get_GdiProperty(287, pszParams, value);
			case 15:
			case 253:
				return get_GdiProperty(253, pszParams, value);
			case 18:
			case 302:
				return get_RefProperty(302, pszParams, value);
			case 19:
			case 303:
				return get_RefProperty(303, pszParams, value);
			case 20:
			case 304:
				return get_RefProperty(304, pszParams, value);
			case 21:
			case 251:
				return get_AtomProperty(251, pszParams, value);
			case 22:
			case 300:
				return get_AtomProperty(300, pszParams, value);
			case 23:
			case 301:
				return get_AtomProperty(301, pszParams, value);
			case 24:
			case 263:
				return get_WindowProperty(263, pszParams, value);
			case 0: 
			case 203:
				return get_LabelProperty(203, pszParams, value);
			case 2:
			case 276:
				return get_ButtonProperty(276, pszParams, value);
			case 5:
			case 279:
				return get_LabelProperty(279, pszParams, value);
			case 7:
			case 265:
				return get_LabelProperty(265, pszParams, value);
	
			default:
				return 3;
		}
	
	}

	
	@Override
	public int getProperty(int nPropId, CVariantX[] pszParams, CVariantX value, int nViewPos) throws PQScriptException{
		Scrollable pScroll = this.getScrollAtom();
		if (pScroll != null) {
			ButtonofAtom view = null;
			
			if (pScroll instanceof ExtensionScrollAtom) {
				view = (ButtonofAtom) ((ExtensionScrollAtom) pScroll)
						.getAtomView(this, nViewPos, false);

				((ExtensionScrollAtom)pScroll).addChangedPropertyView(nViewPos, (String)view.getTag(), view);						
			}
			else {
				view = (ButtonofAtom) pScroll.getAtomView(this, nViewPos);
			}
			
	
			switch (nPropId) {
			case 5:
			case 279:
				return get_LabelProperty(279, pszParams,value, nViewPos, view);

			case 7:
			case 265:
				// When an ExtensionScrollAtom is asked with an empty string, the image path
				// recorded on that row's button is returned. Otherwise the attribute-level image
				// property is read.
				if(pScroll instanceof ExtensionScrollAtom && value.getValue() instanceof String
						&& ((String) value.getValue()).isEmpty()) {
					String strImagePath;
					strImagePath = view.getImagePath();
					value.setValue(strImagePath);
				} else {
					get_LabelProperty(265, pszParams, value);
				}
				return 0;
			default:
				return getProperty(nPropId, pszParams, value);
			}
		}
		
		return 3;
	}

	/*-------------------------------------------------------------------------------------------------------------------
	 * Action
	-------------------------------------------------------------------------------------------------------------------*/
	@Override
	public int action(int nActionId, CVariantX[] pszParams, CVariantX value) {
        // Script actions are paired with canonical ids the same way as properties and sent to the
        // raw_ handlers. Any id not listed here is tried as a property read through getProperty.
        switch (nActionId) {
        case 16:
        case 233:
        	return  raw_Close(233, pszParams, value);
        	
        case 25:
        case 289:
        	return  raw_SaveDB(pszParams, value);
        	
        case 26:
        case 290:
        	return  raw_Close(290, pszParams, value);
		        	
        case 27:
        case 217:
        	return  raw_Delete(pszParams, value);

        case 28:
        case 291:
        	return  raw_Action(291, pszParams, value);
        	
        case 29:
        case 292:
        	return  raw_Action(292, pszParams, value);
        	
        case 30:
        case 224:
        	return  raw_Action(224, pszParams, value);
        	
        case 32:
        case 294:
        	return  raw_Action(294, pszParams, value);
        	
        case 33:
        case 295:
        	return  raw_Action(295, pszParams, value);
        	
        case 34:
        case 296:
        	return  raw_Close(296, pszParams, value);
        	
        case 35:
        case 297:
        	return  raw_Action(297, pszParams, value);
        
        case 37:
        case 299:
        	return  raw_Action(299, pszParams, value);

        case 38:
        case 306:
        	return  raw_MoveAtom(pszParams, value);
        	
        case 39:
        case 344:
        	return  raw_LandAction(344, pszParams, value);
        	
        case 40:
        case 345:
        	return  raw_LandAction(345, pszParams, value);

		case 46:
		case 822:
			return raw_Action(822, pszParams, value);
		case 47:
		case 823:
			return raw_Action(823, pszParams, value);
		case 48:
		case 567:
			return raw_Action(567, pszParams, value);
		case 49:
		case 568:
			return raw_Action(568, pszParams, value);
		case 51:
		case 578:
			return raw_Action(578, pszParams, value);
		case 52:
		case 580:
			return raw_Action(580, pszParams, value);

		default:
			return getProperty(nActionId, pszParams, value);
		}
	}

	public int raw_SaveDB(CVariantX[] args, CVariantX value) {
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_RECORD, pAttrib.isAfterSave(), false);

		// Always reports 1, whatever executeSaveAction returns.
		value.setValue(1);
		return 0;
	}
	
	public int raw_Delete(CVariantX[] args, CVariantX value) {
		m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_DELETE, false, false);
		
		value.setValue(1);
		return 0;
	}

	/**
	 * Id 233 only closes the form, 290 saves and then closes, and 296 saves for a child form and
	 * then closes. Any other id does nothing, and 0 is returned in every case.
	 */
	public int raw_Close( int nActionId, CVariantX[] args, CVariantX value ) {
		if(nActionId == 233) {
			formClose();
		}
		else if(nActionId == 290){
			m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_RECORD, true, false);
			formClose();
		}else if(nActionId == 296){
			m_objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_FOR_CHILD, false, false);
			formClose();
		}
		return 0;
	}
	
	public int raw_Action( int nActionId, CVariantX[] args, CVariantX value ) {
		switch(nActionId) {
		case 224:
			m_objDoc.getActionManager().executeSearchAction(getRefVarName());
			return 0;
		case 291:
			if(m_objDoc.getActionManager().executeInquiryAction(1) == 0)
				MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),
						m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_2).toString());
			return 0;
		case 292:
			if(m_objDoc.getActionManager().executeInquiryAction(2) == 0)
				MessageDialog.showAlertDialog(m_objDoc.getActivityCtx(),
						m_strAlarm, m_objDoc.getActivityCtx().getText(R.string.msg_action_3).toString());
			return 0;
		case 294:
			// With more than two arguments, the third one is the export filename, used without the
			// frame-name default. Either way the code then continues into case 295 and opens a
			// form as well.
			if( args.length > 2 ) {
				CVariantX v;
				//Filename을 직접 지정할경우
				v = args[2] ;
				OnBrwsPrintwithAction(v.getValue().toString());
			} else {
				//생성된 File 이름을 Message로 알려주고 생성
				OnBrwsPrint();
			}
			// falls through to the form open below
		case 295:
		{
			// Script version of the child-form open. It differs from openChildForm: there is no
			// page passing, a WebBoard is tried after a ReportBrowse, and when neither input nor
			// search mode is set the form is still opened rather than an alert being shown.
			ActionAttrib pAttrib = (ActionAttrib)getAttrib();

			String modelName = pAttrib.getModelName();
			String refProperVar = pAttrib.getRefProperVar();
			String EXTENSION = "";

			if(pAttrib.getIsProperBtnExex()) {
				EXTENSION = "MODAL";
			} else {
				EXTENSION = "";
			}

			if(pAttrib.getIsFormInput()) {
				m_objDoc.openChildForm(modelName, refProperVar, EXTENSION);
			} else if (pAttrib.getIsFormSearch()) {
				Atom pAtom = m_objDoc.getAtomByVarName(pAttrib.getRefProperVar());

				if (pAtom == null) {
					pAtom = m_objDoc.getFirstBrowseAtom(ReportBrowse.class);
				}

				if (pAtom == null) {
					pAtom = m_objDoc.getFirstBrowseAtom(WebBoard.class);
				}

				if (pAtom instanceof ReportBrowse || pAtom instanceof WebBoard) {

					String strRunModelName = "";
					String strExecuterModelName = pAtom.getAttrib().getModelName();
					String strRefVarName = "";

					if (StringLib.isEmpty(modelName)) {
						strRunModelName = strExecuterModelName;
					} else {
						strRunModelName = modelName;
					}

					// Same reference-list rule as in openChildForm: the browse's own name is put
					// in front unless it already appears in its reference list.
					if ( (0 <= pAtom.getRefVarName().indexOf( pAtom.getVarName() ))) {
						strRefVarName = pAtom.getRefVarName();					// BrowseRefProper가 포함되어있을 경우
					} else {
						strRefVarName = pAtom.getVarName() + "," + pAtom.getRefVarName();
					}

					m_objDoc.openChildForm(strRunModelName, strRefVarName, EXTENSION);
				}
			} else {
				m_objDoc.openChildForm(modelName, refProperVar, EXTENSION);
			}
			return 0;
		}
		case 297:
		{
			String refProperVar = m_pAttrib.getRefProperVar();
			if (!StringLib.isEmpty(refProperVar)) {
				m_objDoc.getAtomByVarName(refProperVar);
			}
			return 0;
		}
		case 299:
			// Reports 1 when the document's review(false) returns true, and 0 otherwise.
			boolean bResult = m_objDoc.review(false);
			value.setValue(bResult == true ? 1 : 0);
			return 0;
		case 567:
			executeAtom();
			return 0;
		case 568:
			executeCourseStudy();
			return 0;
		case 578:
			onActionURLLink();
			return 0;
		case 580:
			onActonShare();
			return 0;
		case 822:
			m_objDoc.executeDirectLinkAction(getRefVarName());
			return 0;
		case 823:
			openMapProc();
			return 0;
		default:
			return 3;
		}
	}
	
	@Override
	public void setEnabled(boolean bEnable ) {
		super.setEnabled(bEnable);
		
		// After the base class updates the enabled state, the font style is applied again with the
		// attribute's disabled flag. Only the base view is restyled, and only when it is a
		// TextView.
		if( m_wndView == null  ) return; 
		if (!( m_wndView instanceof TextView)) return;
		Attrib pAttrib = getAttrib();
		ObjectFont pFont = pAttrib.getFont( pAttrib.getFontKey() );
		GraphicLib.setFontStyle( (TextView)m_wndView, pFont, pAttrib.isDisable());
	}

	@Override
	public void startAnimation(Animation animation) {
		// Animation and invalidation go to the main button only.
		m_wndButton.startAnimation( animation );		
	}
	
	@Override
	public void invalidate() {
		m_wndButton.invalidate();
	}

	private void chartSearchAction() {		
		// The chart source is the referenced atom, then the first Browse, then the first
		// ChartAtom. When none exists, nothing happens.
		String strRefVarName = getRefVarName();
		Atom pAtom = m_objDoc.getAtomByVarName(strRefVarName);
		
		if (null == pAtom ) {
			pAtom = m_objDoc.getFirstBrowseAtom(Browse.class);	
			if (null == pAtom ) {
				pAtom = m_objDoc.getFirstChartAtom(ChartAtom.class);
				if (null == pAtom) return;
			}
		}
		
		chartProc(pAtom);
	}

	private void sendSnsMessage(){
		// The message, link and image settings may each name an atom whose value replaces them.
		// Nothing is sent when both the message and the link end up empty. The message goes
		// through sendKakaoMessage when isExistKakaoTalkApp succeeds, and by SMS otherwise.
		ActionAttrib pAttrib = (ActionAttrib)getAttrib();
		Atom pAtom;

		String message = pAttrib.getMessage();
		String message_url = pAttrib.getMessageUrl();
		String image_url = pAttrib.getKakaoImageUrl();

		pAtom = m_objDoc.getAtomByVarName(image_url);
		if(pAtom != null)
			image_url = pAtom.getValue();

		pAtom = m_objDoc.getAtomByVarName(message);
		if(pAtom != null)
			message = pAtom.getValue();

		pAtom = m_objDoc.getAtomByVarName(message_url);
		if(pAtom != null)
			message_url = pAtom.getValue();

		if(StringLib.isEmpty(message) && StringLib.isEmpty(message_url)){
			return;
		}

		boolean exist = isExistKakaoTalkApp();
		if(exist){
			sendKakaoMessage(message, message_url, image_url);
		}
		else{
			sendSmsMessage(message, message_url);
		}
	}

	//Check exist or not kakao talk application
	private boolean isExistKakaoTalkApp(){
		// PackageManager.getApplicationEnabledSetting throws IllegalArgumentException for a
		// package that is not installed. Reaching the assignment below therefore means the package
		// named in the call is present.
		boolean exist = false;

		try{
			m_objDoc.getActivityCtx().getPackageManager().getApplicationEnabledSetting("com.kakao.talk");
			exist = true;
		}
		catch (Exception e){
			Log.d("Action", "PackageManager Exception : " + e);
			exist = false;
		}

		return exist;
	}
	/**
	 * Opens the SMS composer with no recipient and a body made of the message, a newline and the
	 * link. Errors are only logged.
	 */
	private void sendSmsMessage(String message, String message_url){
		try {
			IntentManager objIM = new IntentManager(m_objDoc.getActivityCtx());
			objIM.openSMS("", message + "\n" + message_url);
		}
		catch(Exception e){
			Log.d("Action", "Sms Exception : " + e);
		}
	}
	/**
	 * Builds a feed message with the message as content title, the image (or a fixed blank image
	 * when none is given) and a link that opens message_url on both web and mobile. One localized
	 * button points to the same link.
	 */
	private boolean sendKakaoMessage(String message, String message_url, String image_url){
		FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder(message,
				(StringLib.isEmpty(image_url) ? "http://www.builder-site.example/kakaoblank.png":image_url),
				LinkObject.newBuilder().setWebUrl(message_url)
						.setMobileWebUrl(message_url)
						.build())
				.build())
				.addButton(new ButtonObject(ContextApplication.getInstance().getApplicationContext().getText(R.string.action_kakaotalk_open_webview).toString(),
						LinkObject.newBuilder().setWebUrl(message_url)
								.setMobileWebUrl(message_url)
								.build()))
				.build();

		final Activity activity = (Activity)ContextApplication.getInstance().getActivityContext();

		// The send is asynchronous. Failures show a toast with the error code and success does
		// nothing, so the true returned below only means the request was started.
		KakaoLinkService.getInstance().sendDefault(activity, params, new ResponseCallback<KakaoLinkResponse>() {
			@Override
			public void onFailure(ErrorResult errorResult) {
				Logger.e(errorResult.toString());
				Toast.makeText((Activity) ContextApplication.getInstance().getActivityContext(),
						ContextApplication.getInstance().getActivityContext().getText(R.string.action_kakaotalk_send_message_failed).toString() + errorResult.getErrorCode(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(KakaoLinkResponse result) {
			}
		});

		return true;
	}

	/**
	 * Sets a row or main button's background from an image file resolved against the project. A
	 * missing file, a failed decode or any exception leaves the background unchanged.
	 */
	private void makeBitmapImage(ButtonofAtom view, String strImagePath) {
		int nScrollRowPos = view.getScrollRowPos();
		Bitmap objBitmap = null;
		if(!StringLib.isEmpty(strImagePath)) {
			String strFileName = FileLib.getRealFilepath(strImagePath, getProjectName());
			File awmFile = new File(strFileName);
			if(awmFile.exists()) {
				try {
					// Under scoped storage the file is read through FileLib's input stream, which
					// is closed in the finally block. Otherwise the file is decoded directly from
					// its absolute path.
					if(FileLib.isScopedStorage(m_objDoc.getContext(), awmFile)) {
						InputStream objIn = FileLib.openInputStream(m_objDoc.getContext(), awmFile);
						try {
							objBitmap = BitmapFactory.decodeStream(objIn);
						} finally {
							if (objIn != null) objIn.close();
						}
					} else {
						objBitmap = BitmapFactory.decodeFile(awmFile.getAbsolutePath());
					}

					// The decoded image becomes both the stored background (objBack) and the
					// displayed one. That is the drawable whose colour filter the touch listener
					// clears.
					if( null != objBitmap ) {
						Drawable imageDrawable = new BitmapDrawable(objBitmap);
						view.setobjBack(imageDrawable);
						view.setButtonBackgroundDrawable(imageDrawable);
						GraphicLib.setBackgroundDrawable(view, imageDrawable, imageDrawable);
					}
				} catch (Exception e) {

				}
			}
		}
	}

}

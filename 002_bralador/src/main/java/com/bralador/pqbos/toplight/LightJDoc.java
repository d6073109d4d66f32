package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topanimation.animation.FlyAnimationCore;
import com.bralador.pqbos.topanimation.animation.SpreadAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.animation.custom.TextMaskingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A form of the model (page/&lt;name&gt;.QEBP in the project folder): the frame settings, the GDI
 * objects, the scripts and the views with their atoms. It runs the scripts and operations, and
 * hands what the screen must do (model and map events, child forms) to its host activity.
 */
public class LightJDoc extends CObjectX
{
	private static final long serialVersionUID = 1L;
	private static final String TAG = "LightJDoc";

	/** What the host screen does for the document. */
	public interface OnModelEventListener
	{
		void onModelEvent(ModelEvent objEvent);

		void onMapEvent(GMapEvent objEvent);
	}

	private transient Context			m_objContext;
	private transient EnvironmentInfo	m_objEnvironmentInfo;
	private String						m_strFilePath;
	private boolean						m_bModalActivity;

	private FrameAttrib		m_pFrameAttrib = new FrameAttrib();
	private GDIMgr			m_pGDIMgr = new GDIMgr();
	private DBMaster		m_objDBMaster = new DBMaster();
	private CScriptApp		m_objScriptApp = new CScriptApp(this);
	private CObArray		m_arView = new CObArray();

	private HashMap<String, Atom>	m_mapVarAtom = new HashMap<String, Atom>();
	private ArrayList<Atom>			m_alOperateAtom = new ArrayList<Atom>();
	private OrderAtom				m_objOrderAtom = new OrderAtom();
	private OrderAtom				m_objDualAtom = new OrderAtom();
	private ArrayList<TabView>		m_alTabView = new ArrayList<TabView>();

	private transient ActionManager			m_objActionManager;
	private transient CursorHandler			m_objCursorHandler = new CursorHandler();
	private transient SQLModel				m_objSQLModel;
	private transient AnimationManager		m_objAnimationManager = new AnimationManager();
	private transient OnModelEventListener	m_objModelEventListener;
	private transient QRCodeManager			m_objQRCodeManager;
	private transient Atom					m_objFocusAtom;
	private transient TouchControl			m_objFocusInput;
	private long							m_lEBookTextClickTime;

	/**
	 * objActivity: the host activity; strFilePath: the form file, such as
	 * "&lt;project&gt;/page/main.QEBP".
	 */
	public LightJDoc(Context objActivity, EnvironmentInfo objEnvironmentInfo, String strFilePath)
	{
		m_objContext = objActivity;
		m_objEnvironmentInfo = objEnvironmentInfo;
		m_strFilePath = strFilePath;
		m_objActionManager = new ActionManager(this);
	}

	/** Reads the form file. A missing file raises IOException, a bad one PQSerializeException. */
	public void loadDocument() throws PQSerializeException, IOException
	{
		InputStream isModel = new FileInputStream(m_strFilePath);
		try
		{
			serialize(new CArchiveX(isModel));
		}
		finally
		{
			isModel.close();
		}
	}

	/**
	 * In the archive, after the version table: FrameAttrib, the GDI manager, the DBMaster when
	 * the version "__LightJDoc" is 100 or more (else the form has no data definitions), the
	 * scripts (CScriptApp), then int32 view count (1 or more) and that many LightDMTView, then the
	 * animations when "__LightJDoc" is 101 or more (AnimationManager), all without class tags.
	 * View 0 is the main page, the others are pages of tab views.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (ar.isStored())
			return;

		m_pFrameAttrib.serialize(ar);
		m_pGDIMgr.serialize(ar);
		m_pGDIMgr.initObjectImages(this, m_objContext);
		if (ar.getVersion("__LightJDoc") >= 100)
			m_objDBMaster.serialize(ar);
		DataService.addLocalTables(m_objDBMaster);
		m_objScriptApp.serialize(ar);

		int nViews = ar.toInt();
		if (nViews < 1)
			throw PQSerializeException.create(this, "a form needs a view, not " + nViews, null);
		for (int i = 0; i < nViews; i++)
		{
			LightDMTView objView = new LightDMTView(this);
			objView.serialize(ar);
			m_arView.add(objView);
		}

		linkViews();
		if (ar.getVersion("__LightJDoc") >= 101)
			m_objAnimationManager.serialize(ar);
	}

	// Ties the tab pages to their tab views: a tab view's tab ids are the indexes of its pages in
	// the view list, so its first page gives its start.
	private void linkViews() throws PQSerializeException
	{
		for (int i = 1; i < m_arView.getCount(); i++)
		{
			LightDMTView objView = (LightDMTView) m_arView.get(i);
			objView.linkTabAtom();
			TabView objTabView = objView.getTabAtom();
			if (objTabView != null && !m_alTabView.contains(objTabView))
			{
				objTabView.setTabStartCount(i);
				m_alTabView.add(objTabView);
			}
		}
	}

	// ---- host -------------------------------------------------------------------------------

	public void setOnModelEventListener(OnModelEventListener objListener)
	{
		m_objModelEventListener = objListener;
	}

	/** The form runs as a modal child form of another form. */
	public void setModalAtivity(boolean bModal)	{ m_bModalActivity = bModal; }
	public boolean isModalAtivity()				{ return m_bModalActivity; }

	/** The scan started by excuteQRCodeAction; null before one. */
	public QRCodeManager getQRCodeManager()		{ return m_objQRCodeManager; }

	/** The host activity. */
	public Context getActivityCtx()				{ return m_objContext; }

	/** The host activity as well: the context of the form's screen. */
	public Context getContext()					{ return m_objContext; }

	public EnvironmentInfo getEnvironmentInfo()	{ return m_objEnvironmentInfo; }
	public String getProjectName()				{ return m_objEnvironmentInfo.getProjectName(); }
	public String getFilePath()					{ return m_strFilePath; }
	public boolean isEBLSource()				{ return m_objEnvironmentInfo.isEbook(); }
	public ActionManager getActionManager()		{ return m_objActionManager; }
	/** The databases the form works with, as the host set them. */
	public SQLModel getSQLModel()				{ return m_objSQLModel; }
	public void setSQLModel(SQLModel objSQLModel)	{ m_objSQLModel = objSQLModel; }

	// ---- views ------------------------------------------------------------------------------

	public FrameAttrib getFrameAttrib()		{ return m_pFrameAttrib; }
	public GDIMgr getGDIManager()			{ return m_pGDIMgr; }
	/** The data definitions the atoms of the views work with. */
	public DBMaster getDBMaster()			{ return m_objDBMaster; }
	public CObArray getViewList()			{ return m_arView; }
	public LightDMTView getFirstView()		{ return (LightDMTView) m_arView.get(0); }
	/** The attributes of the main page. */
	public ViewAttrib getViewAttrib()		{ return getFirstView().getViewAttrib(); }
	public List<TabView> getTabViewList()	{ return m_alTabView; }

	/** Colours of the tab pages, in view order from view 1. */
	public List<Integer> get_TabViewColor()
	{
		ArrayList<Integer> alColor = new ArrayList<Integer>();
		for (int i = 1; i < m_arView.getCount(); i++)
			alColor.add(((LightDMTView) m_arView.get(i)).getViewAttrib().getViewColor().getRGB());
		return alColor;
	}

	/** Background image paths of the tab pages ("" for none), in view order from view 1. */
	public List<String> get_TabViewBackground()
	{
		ArrayList<String> alPath = new ArrayList<String>();
		for (int i = 1; i < m_arView.getCount(); i++)
		{
			ViewAttrib pAttrib = ((LightDMTView) m_arView.get(i)).getViewAttrib();
			alPath.add(pAttrib.isBackImgstrpath() ? pAttrib.getImagePath() : "");
		}
		return alPath;
	}

	/** Image display of the tab pages (1 stretch, 2 tile, else natural size). */
	public List<Integer> get_TabViewImageScaleType()
	{
		ArrayList<Integer> alType = new ArrayList<Integer>();
		for (int i = 1; i < m_arView.getCount(); i++)
			alType.add(((LightDMTView) m_arView.get(i)).getViewAttrib().getImgDisplay());
		return alType;
	}

	// ---- atoms ------------------------------------------------------------------------------

	/**
	 * Registers an atom read into one of the views (or added to one from an e-book page): by
	 * variable name, in tab order and, for an atom the user fills in, in the dual view.
	 */
	public void putAtomToMap(Atom objAtom)
	{
		if (!objAtom.getVarName().isEmpty())
			m_mapVarAtom.put(objAtom.getVarName(), objAtom);

		insertInOrder(m_objOrderAtom, objAtom);
		if (objAtom instanceof Touch)
			insertInOrder(m_objDualAtom, objAtom);
	}

	// After the atoms of the same or a lower tab order.
	private static void insertInOrder(OrderAtom objOrder, Atom objAtom)
	{
		int nIndex = objOrder.size();
		while (nIndex > 0 && objOrder.get(nIndex - 1).getOrder() > objAtom.getOrder())
			nIndex--;
		objOrder.add(nIndex, objAtom);
	}

	/** Collects the atoms that have an operation, once an atom list is read. */
	public void makeConditionOperateArray()
	{
		m_alOperateAtom.clear();
		for (Atom objAtom : m_objOrderAtom)
		{
			if (!objAtom.getAttrib().getOperateTarget().isEmpty())
				m_alOperateAtom.add(objAtom);
		}
	}

	public Atom getAtomByVarName(String strVarName)
	{
		return m_mapVarAtom.get(strVarName);
	}

	/** The atom bound to that data field, or null. */
	public Atom getAtomByFieldName(String strFieldName)
	{
		for (Atom objAtom : m_objOrderAtom)
		{
			if (objAtom.getFieldName().equalsIgnoreCase(strFieldName))
				return objAtom;
		}
		return null;
	}

	/** All atoms in tab order. */
	public OrderAtom getOrderAtom()				{ return m_objOrderAtom; }
	public ArrayList<Atom> getAtomByOrder()		{ return m_objOrderAtom; }

	/** The atom with tab order nOrder, or null. */
	public Atom getAtomByOrder(int nOrder)
	{
		for (Atom objAtom : m_objOrderAtom)
		{
			if (objAtom.getOrder() == nOrder)
				return objAtom;
		}
		return null;
	}

	/** The atoms the user fills in, in tab order; the dual (input) view lists them. */
	public OrderAtom getDualAtom()				{ return m_objDualAtom; }

	public Atom getFirstBrowseAtom(Class<?> cls)	{ return m_objOrderAtom.getFirstAtom(cls); }
	public Atom getFirstChartAtom(Class<?> cls)		{ return m_objOrderAtom.getFirstAtom(cls); }
	public Atom getFirstExtensionScrollAtom(Class<?> cls)	{ return m_objOrderAtom.getFirstAtom(cls); }

	/** The chart atoms of the form, in tab order. */
	public ArrayList<ChartAtom> getChartAtomList()
	{
		ArrayList<ChartAtom> alChart = new ArrayList<ChartAtom>();
		for (Atom objAtom : m_objOrderAtom)
		{
			if (objAtom instanceof ChartAtom)
				alChart.add((ChartAtom) objAtom);
		}
		return alChart;
	}

	/** The cursors of the form's page-by-page searches. */
	public CursorHandler getCursorHandler()		{ return m_objCursorHandler; }

	public Atom getFocusAtom()					{ return m_objFocusAtom; }
	public void setFocusAtom(Atom objAtom)		{ m_objFocusAtom = objAtom; }

	/** The control that takes typing now (null for none); the one before hides its keyboard. */
	public void setFocusInputAtom(TouchControl objControl)
	{
		if (m_objFocusInput != null && m_objFocusInput != objControl)
			m_objFocusInput.hideSoftInputWindow();
		m_objFocusInput = objControl;
	}

	/** When the user last touched the text of an e-book atom (System.currentTimeMillis). */
	public void setEBookTextClickTime(long lTime)	{ m_lEBookTextClickTime = lTime; }

	// ---- scripts and operations ----------------------------------------------------------------

	/**
	 * Runs the script of the event (nScrIndex -1 for the form's own). The result is the script's
	 * return value, -1 cancelling the event, when bCheck is set; without bCheck the caller lets no
	 * script cancel and gets 0.
	 */
	public int executeScriptAction(int nScrIndex, int nEventId, String[] astrParams, boolean bCheck)
	{
		int nRet = m_objScriptApp.run(nScrIndex, nEventId, false, astrParams);
		return bCheck ? nRet : 0;
	}

	/** The runtime of the document's scripts. */
	public CScriptApp getScriptAction()
	{
		return m_objScriptApp;
	}

	/** Runs the script part that follows the engine's own work for the event. */
	public void executeScriptAfterAction(int nScrIndex, int nEventId, String[] astrParams)
	{
		m_objScriptApp.run(nScrIndex, nEventId, true, astrParams);
	}

	/** Whether the event has a script to run before the engine's own work (Label.isBeforeProcessExist). */
	public boolean isScriptActionExist(int nScrIndex, int nEventId)
	{
		return m_objScriptApp.isHandlerExist(nScrIndex, nEventId, false);
	}

	/** Works out the atom's operation into its target atom. */
	public void executeAtomOperation(Atom objAtom)
	{
		m_objScriptApp.runOperation(objAtom, -1);
	}

	/** Works out the operations of the scroll's columns on each of its rows. */
	public void executeScrollOperation(Scrollable objScroll)
	{
		ArrayList<Atom> alColumns = objScroll.getBindedAtoms();
		if (alColumns == null)
			return;
		for (int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++)
		{
			for (Atom objColumn : alColumns)
				m_objScriptApp.runOperation(objColumn, nRow);
		}
	}

	/** Works out the operation of a scroll atom's column on row nRow. */
	public void executeScrollAtomOperation(Atom objAtom, int nRow)
	{
		m_objScriptApp.runOperation(objAtom, nRow);
	}

	/**
	 * Works out every operation of the form again, in tab order. false when one could not be
	 * worked out; bStopOnError stops at that one.
	 */
	public boolean review(boolean bStopOnError)
	{
		boolean bDone = true;
		for (Atom objAtom : m_alOperateAtom)
		{
			if (m_objScriptApp.runOperation(objAtom, -1) == -1)
			{
				bDone = false;
				if (bStopOnError)
					break;
			}
		}
		return bDone;
	}

	// ---- what the host does -------------------------------------------------------------------

	public void fireModelEvent(ModelEvent objEvent)
	{
		if (m_objModelEventListener != null)
			m_objModelEventListener.onModelEvent(objEvent);
	}

	public void fireMapEvent(GMapEvent objEvent)
	{
		if (m_objModelEventListener != null)
			m_objModelEventListener.onMapEvent(objEvent);
	}

	/**
	 * Opens the form a map marker names, a project path such as "@PATH:\page\shop.QEBP" (the
	 * form "shop"), over this one; strParams ("name=value&name=value", URL-encoded) are the
	 * values its atoms take.
	 */
	public void openMapChildForm(String strAction, String strParams)
	{
		String strPath = StringLib.getPathString(StringLib.removePQPath(strAction.trim()));
		String strFormName = strPath.substring(strPath.lastIndexOf('/') + 1);
		if (strFormName.lastIndexOf('.') > 0)
			strFormName = strFormName.substring(0, strFormName.lastIndexOf('.'));

		Intent objIntent = new Intent();
		objIntent.setClassName(m_objContext, "com.bralador.pqandroid.model.gmap.MapModelActivity");
		objIntent.putExtra("BKPROJECTNAME", getProjectName());
		objIntent.putExtra("_BKMODELNAME", strFormName);
		objIntent.putExtra("BKMODELVARIABLE", strParams);
		m_objContext.startActivity(objIntent);
	}

	/**
	 * Opens another form of the project over this one. strRefVars names the atoms whose values
	 * it takes (comma separated); strExtOption "MODAL" opens it as a modal form.
	 */
	public void openChildForm(String strFormName, String strRefVars, String strExtOption)
	{
		Intent objIntent = new Intent();
		objIntent.setClassName(m_objContext, "com.bralador.pqandroid.model.gmap.MapModelActivity");
		objIntent.putExtra("BKPROJECTNAME", getProjectName());
		objIntent.putExtra("_BKMODELNAME", strFormName);
		objIntent.putExtra("BKMODELVARIABLE", makeModelVariable(strRefVars));
		objIntent.putExtra("BKMODAL", "MODAL".equalsIgnoreCase(strExtOption));
		m_objContext.startActivity(objIntent);
	}

	// "name=value&name=value" of the named atoms, URL-encoded; names of no atom are left out.
	private String makeModelVariable(String strRefVars)
	{
		StringBuilder sbVariable = new StringBuilder();
		for (String strName : strRefVars.split(","))
		{
			Atom objAtom = getAtomByVarName(strName.trim());
			if (objAtom == null)
				continue;
			try
			{
				if (sbVariable.length() > 0)
					sbVariable.append('&');
				sbVariable.append(URLEncoder.encode(strName.trim(), "UTF-8")).append('=')
						.append(URLEncoder.encode(objAtom.getValue(), "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return sbVariable.toString();
	}

	/** Opens the link the named atom holds (a web address, a phone number "tel:...", ...). */
	public void executeDirectLinkAction(String strVarName)
	{
		Atom objAtom = getAtomByVarName(strVarName);
		if (objAtom == null || objAtom.getValue().trim().isEmpty())
			return;

		try
		{
			m_objContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objAtom.getValue().trim())));
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(TAG, "nothing opens " + objAtom.getValue(), e);
		}
	}

	/** Scans a QR code or barcode into the named atom; the host hands the result back. */
	public void excuteQRCodeAction(String strVarName)
	{
		m_objQRCodeManager = new QRCodeManager((Activity) m_objContext, this);
		m_objQRCodeManager.showQRCodeAction(strVarName);
	}

	/** Opens the image screen (camera, gallery, drawing) of the named scan atom. */
	public void excuteScanAction(String strVarName)
	{
		Atom objAtom = getAtomByVarName(strVarName);
		if (objAtom != null && objAtom.getAtomView() instanceof ScanofAtom)
			((ScanofAtom) objAtom.getAtomView()).openActionImageView();
	}

	/** Asks for a text and shows the rows of the named board, report list or grid that contain it. */
	public void showBrowseFilterDialog(String strVarName)
	{
		final Atom objAtom = getAtomByVarName(strVarName);
		if (!(objAtom instanceof WebBoard) && !(objAtom instanceof ReportBrowse))
			return;

		final EditText objEdit = new EditText(m_objContext);
		new AlertDialog.Builder(m_objContext)
				.setTitle(objAtom.getAttrib().getTitle())
				.setView(objEdit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (objAtom instanceof WebBoard)
							((WebBoard) objAtom).OnSearchControlSearchClick(objEdit.getText().toString());
						else
							((ReportBrowse) objAtom).filterRows(objEdit.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Empties every atom of the form. */
	public void setViewAllClear()
	{
		for (Atom objAtom : m_objOrderAtom)
			objAtom.clearContent(true, true, false);
	}

	// ---- e-book -------------------------------------------------------------------------------

	/** The animated atoms of the form, which events start together. */
	public AnimationManager getAnimationManager()	{ return m_objAnimationManager; }

	/** Stops the voice of every e-book image but objPlaying. */
	public void stopMediaVoice(Atom objPlaying)
	{
		for (Atom objAtom : m_objOrderAtom)
		{
			if (objAtom != objPlaying && objAtom instanceof EBookImage)
				((EBookImage) objAtom).stopAudioPlay();
		}
	}

	/** Draws attention to the e-book image: it blinks as its model's emphasis says. */
	public void playEmphasisAniimation(Atom objAtom, int nRepeat)
	{
		if (objAtom instanceof EBookImage && ((EBookImage) objAtom).get_backImage() != null)
			((EBookImage) objAtom).get_backImage().startEmphasisAnimation();
	}

	public void stopEmphasisAnimation(Atom objAtom)
	{
		objAtom.clearAnimation();
	}

	/** The animations of a form: those of its atoms. */
	public class AnimationManager
	{
		/**
		 * In the archive (after the views, without tags): int32 n, then n x (int32 kind: 0 fly,
		 * 1 spread, 2 text typing, 3 text wave, 4 text masking; string variable of the atom whose
		 * event plays it; int32 that event; string variable of the atom it plays on, "" for the
		 * same atom; the fields of the kind's attrib).
		 */
		void serialize(CArchiveX ar) throws PQSerializeException
		{
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				int nKind = ar.toInt();
				Atom objOwner = getAtomByVarName(ar.toStringX());
				int nEventId = ar.toInt();
				String strTarget = ar.toStringX();
				AnimationBaseCore objAnimation;
				switch (nKind)
				{
				case 0:		objAnimation = new FlyAnimationCore(); break;
				case 1:		objAnimation = new SpreadAnimationCore(); break;
				case 2:		objAnimation = new TextTypingAnimation(new AnimationBaseAttrib()); break;
				case 3:		objAnimation = new TextWaveAnimation(new TextWaveAnimationAttrib()); break;
				case 4:		objAnimation = new TextMaskingAnimation(new AnimationBaseAttrib()); break;
				default:	throw PQSerializeException.create(LightJDoc.this, "no animation of kind " + nKind, null);
				}
				objAnimation.getAnimationAttrib().serialize(ar);
				Atom objTarget = strTarget.isEmpty() ? objOwner : getAtomByVarName(strTarget);
				if (objOwner == null || objTarget == null)
					throw PQSerializeException.create(LightJDoc.this, "an animation names no atom of the form", null);
				objAnimation.getAnimationAttrib().setTargetAtom(objTarget);
				objAnimation.setEventId(nEventId);
				objOwner.addModelAnimation(objAnimation);
			}
		}

		/** The atoms that have an animation now, in tab order. */
		public List<Atom> getAnimationList()
		{
			ArrayList<Atom> alAnimation = new ArrayList<Atom>();
			for (Atom objAtom : m_objOrderAtom)
			{
				if (objAtom.isHaveAnimation())
					alAnimation.add(objAtom);
			}
			return alAnimation;
		}

		/** Plays the animations the event starts on every animated atom. */
		public void PlayAnimation(int nEventId)
		{
			for (Atom objAtom : getAnimationList())
				objAtom.PlayAnimation(nEventId);
		}
	}
}

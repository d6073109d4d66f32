package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.topatom.extra.HolidayManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.topsmartatom.SmartMessenger;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.control.YoutubeOfAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shows a form of a deployed project: page/&lt;form&gt;.QEBP in the project folder, "main" unless
 * the intent names another. It does what the form's events ask of the screen and hands activity
 * results back to the atoms that asked for them.
 *
 * Extras: BKPROJECTNAME (the project), _BKMODELNAME (the form), BKMODELVARIABLE (values for atoms,
 * "name=value&amp;name=value" URL-encoded), BKMODAL (the form is a modal child form), BKEBOOKPAGE
 * (the page an e-book shows, from 1).
 */
public class MapModelActivity extends Activity implements LightJDoc.OnModelEventListener
{
	private static final String TAG = "MapModelActivity";
	private static final String START_FORM = "main";

	// Request codes of the screens the atoms open.
	private static final int REQUEST_SCAN_IMAGE = 14;
	private static final int REQUEST_PICTURE_IMAGE = 70;
	private static final int REQUEST_MEDIA_IMAGES = 1004;
	private static final int REQUEST_MEDIA_VIDEO = 1005;
	private static final int REQUEST_MEDIA_AUDIO = 1006;
	private static final int REQUEST_MEDIA_THUMBNAIL = 1007;
	private static final int REQUEST_PAYMENT = 1008;
	private static final int REQUEST_CSV_IMPORT = 19;
	private static final int REQUEST_TREE_ACCESS = 60;

	// Script events of a payment's end.
	private static final int EVENT_PAYMENT_DONE = 1517;
	private static final int EVENT_PAYMENT_FAILED = 1518;

	// The host last in front; the dual view screens work on its form.
	private static MapModelActivity s_objFront;

	private LightJDoc m_objDocument;
	private ModelView m_objModelView;
	// The screen mode the settings ask for; null keeps the normal page.
	private DISPLAY_MODE m_eDisplayMode;
	private ScaleGestureDetector m_objScaleDetector;
	private GestureDetector m_objGestureDetector;
	// The zoom of the pinch under way, applied when it ends.
	private float m_fPinchScale = 1.0F;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent objIntent = getIntent();
		String strProjectName = objIntent.getStringExtra("BKPROJECTNAME");
		String strFormName = objIntent.getStringExtra("_BKMODELNAME");
		if (strFormName == null || strFormName.isEmpty())
			strFormName = START_FORM;

		EnvironmentInfo objEnvInfo = new EnvironmentInfo();
		objEnvInfo.setProjectName(strProjectName);
		loadProjectSettings(objEnvInfo);

		String strFormPath = FileLib.getProjectPath(strProjectName) + "/page/" + strFormName;
		m_objDocument = new LightJDoc(this, objEnvInfo, strFormPath + ".QEBP");
		m_objDocument.setModalAtivity(objIntent.getBooleanExtra("BKMODAL", false));
		m_objDocument.setSQLModel(makeLocalSQLModel(strProjectName));
		m_objDocument.setOnModelEventListener(this);
		DMTDoc objPage = null;
		try
		{
			m_objDocument.loadDocument();
			if (objEnvInfo.isEbook())
				objPage = loadEbookPage(objEnvInfo, strFormPath, objIntent.getIntExtra("BKEBOOKPAGE", 1));
		}
		catch (PQSerializeException | IOException e)
		{
			Log.e(TAG, "cannot read the form " + m_objDocument.getFilePath(), e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			m_objDocument = null;
			finish();
			return;
		}

		// The page takes the whole window: no title bar, and no status bar when the form covers it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (m_objDocument.getFrameAttrib().isNoUseInfoBar())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout objRoot = new FrameLayout(this);
		setContentView(objRoot);
		MessageDialog.s_objModelContext = this;

		m_objModelView = new ModelView(this, objEnvInfo);
		if (objPage != null)
			m_objModelView.initDMTDoc(objPage, m_objDocument);
		m_objModelView.initLightJDoc(m_objDocument);
		objRoot.addView(m_objModelView);
		m_objModelView.setInitLayout(this);
		m_objModelView.createWindowAtoms(this, objEnvInfo.isEbook());
		if (m_eDisplayMode != null)
			m_objModelView.setDisplayMode(m_eDisplayMode);

		setModelVariable(objIntent.getStringExtra("BKMODELVARIABLE"));
		initGestures();
		registerReceiver(m_objPushReceiver, new IntentFilter("com.bralador.pqandroid.ON_NEW_FCM_TOKEN"));
	}

	// A push whose parameter is "<messenger var><|><message>" reaches that messenger of the form.
	private final BroadcastReceiver m_objPushReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String strParameter = intent.getStringExtra("parameter");
			int nBase = strParameter.indexOf("<|>");
			Atom objAtom = (nBase < 0) ? null : m_objDocument.getAtomByVarName(strParameter.substring(0, nBase));
			if (objAtom instanceof SmartMessenger)
				((SmartMessengerofAtom) objAtom.getAtomView()).receiveMessage(strParameter);
		}
	};

	/**
	 * The page documents of an e-book form are page/&lt;form&gt;_&lt;n&gt;.QEBP, n from 1; their
	 * count is the book's page count. Reads page nPage (kept within the book), or none when the
	 * form has no pages.
	 */
	private DMTDoc loadEbookPage(EnvironmentInfo objEnvInfo, String strFormPath, int nPage)
			throws PQSerializeException, IOException
	{
		int nAllPage = 0;
		while (new File(strFormPath + "_" + (nAllPage + 1) + ".QEBP").exists())
			nAllPage++;
		EbookInfo.s_nAllPage = Math.max(nAllPage, 1);
		EbookInfo.s_nPage = Math.max(1, Math.min(nPage, EbookInfo.s_nAllPage));
		EbookInfo.s_nDrawingPage = EbookInfo.s_nPage;
		if (nAllPage == 0)
			return null;

		DMTDoc objPage = new DMTDoc(this, objEnvInfo, strFormPath + "_" + EbookInfo.s_nPage + ".QEBP");
		objPage.setSQLModel(m_objDocument.getSQLModel());
		objPage.setOnModelEventListener(this);
		objPage.loadDocument();
		return objPage;
	}

	// A pinch zooms the page; a double tap on an input works on it as the page asks.
	private void initGestures()
	{
		m_objScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				m_fPinchScale = 1.0F;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				m_fPinchScale *= detector.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector)
			{
				m_objModelView.setMultiTouchZoom(GraphicLib.s_fScale * m_fPinchScale);
			}
		});
		m_objGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDoubleTap(MotionEvent event)
			{
				Atom objAtom = m_objModelView.getHitTestAtom(event);
				if (!(objAtom instanceof Input))
					return false;
				m_objModelView.doubleTapInput((Input) objAtom);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (m_objScaleDetector != null)
		{
			m_objScaleDetector.onTouchEvent(event);
			m_objGestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The project's settings (project.properties in the project folder): the app server address
	 * ("http://host:port"), its time-out in milliseconds and the 16-character secret key of the
	 * cipher. A missing setting stays unset: no server, the default time-out, no key.
	 */
	private void loadProjectSettings(EnvironmentInfo objEnvInfo)
	{
		try
		{
			PropertyLib objSettings = new PropertyLib(new File(FileLib.getProjectPropertiesPath(objEnvInfo.getProjectName())));
			objEnvInfo.setServerAddress(objSettings.getString("com.bralador.pqandroid.project.serveraddress"));
			String strTimeOut = objSettings.getString("com.bralador.pqandroid.project.timeout");
			if (!strTimeOut.isEmpty())
				objEnvInfo.setTimeOut(Integer.parseInt(strTimeOut));
			AES128Cipher.s_strSecretKey = objSettings.getString("com.bralador.pqandroid.project.secretkey");
			String strPushServer = objSettings.getString("com.bralador.pqandroid.project.pushserveraddress");
			if (!strPushServer.isEmpty())
				objEnvInfo.setPushServerAddress(strPushServer);
			HolidayManager.s_strServiceURL = objSettings.getString("com.bralador.pqandroid.project.holidayurl");
			HolidayManager.s_strServiceKey = objSettings.getString("com.bralador.pqandroid.project.holidaykey");
			// How the page is shown; a missing key keeps the default.
			objEnvInfo.setEbook(Boolean.parseBoolean(objSettings.getString("com.bralador.pqandroid.project.ebook")));
			String strDisplayMode = objSettings.getString("com.bralador.pqandroid.project.displaymode");
			if (!strDisplayMode.isEmpty())
				objEnvInfo.setDisplayMode(Integer.parseInt(strDisplayMode));
			String strAlignment = objSettings.getString("com.bralador.pqandroid.project.viewalignment");
			if (!strAlignment.isEmpty())
				objEnvInfo.setViewAlignment(Integer.parseInt(strAlignment));
			objEnvInfo.setFixedSize(Boolean.parseBoolean(objSettings.getString("com.bralador.pqandroid.project.fixedsize")));
			objEnvInfo.setLocalTopcomm(Boolean.parseBoolean(objSettings.getString("com.bralador.pqandroid.project.localtopcomm")));
			String strScreenMode = objSettings.getString("com.bralador.pqandroid.project.screenmode");
			if (!strScreenMode.isEmpty())
				m_eDisplayMode = DISPLAY_MODE.valueOf("DISPLAY_" + strScreenMode.toUpperCase());
			String strPayServer = objSettings.getString("com.bralador.pqandroid.project.paymentserveraddress");
			if (!strPayServer.isEmpty())
				PGAtom.s_strPayServerAddress = strPayServer;
			String strVideoServer = objSettings.getString("com.bralador.pqandroid.project.videoserveraddress");
			if (!strVideoServer.isEmpty())
				YoutubeOfAtom.s_strVideoServerAddress = strVideoServer;
		}
		catch (PropertyLibException e)
		{
			Log.e(TAG, "no project settings", e);
		}
		DataService.s_strServerAddress = objEnvInfo.getServerAddress();
		DataService.s_nTimeOut = objEnvInfo.getTimeOut();
	}

	// The forms of this app keep their data on the device: database 0 is the device's SQLite.
	private static SQLModel makeLocalSQLModel(String strProjectName)
	{
		DataSourceInfo objSource = new DataSourceInfo(0, strProjectName, 8);
		StateManager objState = new StateManager(objSource, "", "", new HashMap<String, Integer>(),
				new HashMap<Integer, String>());
		return new SQLModel(objState, Collections.singleton(0));
	}

	// Puts the values the form is opened with into the atoms of those names.
	private void setModelVariable(String strVariable)
	{
		if (strVariable == null)
			return;

		for (String strPair : strVariable.split("&"))
		{
			int nEqual = strPair.indexOf('=');
			if (nEqual < 0)
				continue;
			try
			{
				Atom objAtom = m_objDocument.getAtomByVarName(URLDecoder.decode(strPair.substring(0, nEqual), "UTF-8"));
				if (objAtom != null)
					objAtom.setValue(URLDecoder.decode(strPair.substring(nEqual + 1), "UTF-8"));
			}
			catch (UnsupportedEncodingException | IllegalArgumentException e)
			{
				Log.e(TAG, "bad model variable " + strPair, e);
			}
		}
	}

	public ModelView getModelView()
	{
		return m_objModelView;
	}

	/**
	 * After the form changed its size: the page scrolls to fPosition of its height (0 the top),
	 * with the drawing offsets of the old layout cleared.
	 */
	public void changeScrollMode(float fPosition)
	{
		m_objModelView.resetScroll();
		m_objModelView.scrollTo(0, Math.round(fPosition * m_objModelView.getHeight()));
	}

	/** The form of the host last in front, or null. */
	public static LightJDoc getFrontDocument()
	{
		return (s_objFront == null) ? null : s_objFront.m_objDocument;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		s_objFront = this;
		MessageDialog.s_objModelContext = this;
	}

	@Override
	protected void onDestroy()
	{
		if (s_objFront == this)
			s_objFront = null;

		if (m_objDocument != null)
		{
			unregisterReceiver(m_objPushReceiver);
			ProgressLibrary.destroyProgressBar(this);
			CObArray arView = m_objDocument.getViewList();
			for (int i = 0; i < arView.getCount(); i++)
			{
				MultiList objAtomList = ((LightDMTView) arView.get(i)).getAtomList();
				for (int j = 0; j < objAtomList.getCount(); j++)
					((Atom) objAtomList.get(j)).onDestroyProc();
			}
			m_objModelView.onDestroyProc();
		}
		super.onDestroy();
	}

	// ---- events of the form -------------------------------------------------------------------

	/**
	 * Closes the form, shows or hides the wait indicator, turns the e-book's page, draws a chart
	 * from the rows its list keeps and opens the app server session again when it ended.
	 */
	@Override
	public void onModelEvent(ModelEvent objEvent)
	{
		switch (objEvent.getType())
		{
		case FORM_CLOSE:
			finish();
			break;
		case WAIT_ON:
			ProgressLibrary.showProgressBar(this);
			break;
		case WAIT_OFF:
			ProgressLibrary.destroyProgressBar(this);
			break;
		case MOVE_PAGE:
			// {"Move Page", n}: the host opens again on page n; the page shown asks for nothing.
			int nPage = Integer.parseInt(objEvent.getParams()[1]);
			if (nPage >= 1 && nPage != EbookInfo.s_nPage)
			{
				startActivity(new Intent(getIntent()).putExtra("BKEBOOKPAGE", nPage));
				finish();
			}
			break;
		case OPEN_CHART:
			// {"Open Chart", list var, button var}: the charts of that list show its rows.
			m_objDocument.getActionManager().executeShowChart(objEvent.getParams()[1]);
			break;
		case LOGIN_AGAIN:
			loginAgain();
			break;
		default:
			Log.i(TAG, "not for this host: " + objEvent.getType());
			break;
		}
	}

	// Opens the form's session on the app server again, as a save does, off the main thread, and
	// tells the user.
	private void loginAgain()
	{
		final EnvironmentInfo objEnvInfo = m_objDocument.getEnvironmentInfo();
		final String strFrameName = m_objDocument.getFrameAttrib().getName();
		new Thread()
		{
			@Override
			public void run()
			{
				String strMessage;
				try
				{
					String strModelUID = new MobileService(DataService.getHttpClient(), objEnvInfo.getProjectCode(),
							objEnvInfo.getServerUrl(), objEnvInfo.getServerPort(), objEnvInfo.getSSL())
							.executeModelInit(strFrameName);
					strMessage = getString(strModelUID.isEmpty() ? R.string.msg_login_again_2 : R.string.msg_login_again_1);
				}
				catch (PQRemoteException e)
				{
					strMessage = getString(R.string.msg_login_again_2) + " " + e.getMessage();
				}
				final String strToast = strMessage;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(MapModelActivity.this, strToast, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}

	/** Shows the place in the device's map app. */
	@Override
	public void onMapEvent(GMapEvent objEvent)
	{
		String strUri;
		if ("open location addr".equals(objEvent.getCommand()))
		{
			String strAddress = objEvent.getAddress2();
			if (strAddress == null || strAddress.isEmpty())
				strAddress = objEvent.getAddress1();
			strUri = "geo:0,0?q=" + Uri.encode(strAddress);
		}
		else if ("open distanceTo".equals(objEvent.getCommand()))
			strUri = "geo:" + objEvent.getLatitude1() + "," + objEvent.getLongitude1() + "?q="
					+ objEvent.getLatitude2() + "," + objEvent.getLongitude2();
		else
			strUri = "geo:" + objEvent.getLatitude1() + "," + objEvent.getLongitude1() + "?q="
					+ objEvent.getLatitude1() + "," + objEvent.getLongitude1();

		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUri)));
		}
		catch (ActivityNotFoundException e)
		{
			Log.e(TAG, "no map app for " + strUri, e);
		}
	}

	// ---- results for the atoms ----------------------------------------------------------------

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data)
	{
		super.onActivityResult(nRequestCode, nResultCode, data);
		if (m_objDocument == null)
			return;

		QRCodeManager objQRCode = m_objDocument.getQRCodeManager();
		if (objQRCode != null && objQRCode.isQRCodeAction(nRequestCode))
		{
			objQRCode.updateQRCodeAction(nRequestCode, nResultCode, data);
			return;
		}

		if (data == null)
			return;
		// The file picked for the smart attach atom SMART_VAR (request 18).
		if (nRequestCode == 18)
		{
			Atom objAttach = m_objDocument.getAtomByVarName(data.getStringExtra("SMART_VAR"));
			if (nResultCode == RESULT_OK && objAttach instanceof com.bralador.pqbos.topsmartatom.SmartAttach)
				((com.bralador.pqbos.topsmartatom.SmartAttach) objAttach).setFilePath(data.getStringExtra("SELECT_PATH"));
			return;
		}
		switch (nRequestCode)
		{
		case REQUEST_SCAN_IMAGE:
		case REQUEST_PICTURE_IMAGE:
			if (nResultCode == RESULT_OK)
				setImageResult(data);
			break;
		case REQUEST_MEDIA_IMAGES:
		case REQUEST_MEDIA_VIDEO:
		case REQUEST_MEDIA_AUDIO:
		case REQUEST_MEDIA_THUMBNAIL:
			if (nResultCode == RESULT_OK)
				setMediaResult(nRequestCode, data);
			break;
		case REQUEST_PAYMENT:
			setPaymentResult(data);
			break;
		case REQUEST_CSV_IMPORT:
			if (nResultCode == RESULT_OK)
				setCsvImportResult(data);
			break;
		case REQUEST_TREE_ACCESS:
			if (nResultCode == RESULT_OK && data.getData() != null)
				keepTreeAccess(data.getData());
			break;
		default:
			break;
		}
	}

	// The image screen's file (IMAGE_FILE, "EMPTY_IMAGE" when the image was removed) becomes the
	// value of the scan or picture atom SCAN_VAR; in a scroll, of its selected row.
	private void setImageResult(Intent data)
	{
		Atom objAtom = m_objDocument.getAtomByVarName(data.getStringExtra("SCAN_VAR"));
		if (objAtom == null)
			return;

		String strFile = data.getStringExtra("IMAGE_FILE");
		CVariantX varValue = new CVariantX();
		varValue.setValue("EMPTY_IMAGE".equals(strFile) ? "" : strFile);
		try
		{
			if (objAtom.getScrollAtom() != null)
				objAtom.setProperty(203, null, varValue, objAtom.getScrollAtom().getSelectedRow());
			else
				objAtom.setProperty(203, null, varValue);
		}
		catch (PQScriptException e)
		{
			Log.e(TAG, "cannot set the image of " + objAtom.getVarName(), e);
		}
	}

	// The gallery's picks for the multimedia atom MULTIMEDIA_VAR (in a scroll, its row
	// MULTIMEDIA_SCROLL_POS): images, a video, a sound or a thumbnail. Each pick is copied into
	// <project>/image|video|audio/<name> (a name without extension gets the one of its type), and
	// the atom takes those files.
	private void setMediaResult(int nRequestCode, Intent data)
	{
		Atom objAtom = m_objDocument.getAtomByVarName(data.getStringExtra("MULTIMEDIA_VAR"));
		if (objAtom == null)
			return;
		int nRow = data.getIntExtra("MULTIMEDIA_SCROLL_POS", -1);
		View objView = (nRow >= 0) ? objAtom.getAtomView(nRow) : objAtom.getAtomView();
		ArrayList<Uri> alUri = data.getParcelableArrayListExtra("EBOOKMULTIMEDIA_URI");
		if (!(objView instanceof EBookMultiMediaofAtom) || alUri == null || alUri.isEmpty())
			return;

		EBookMultiMediaofAtom objMedia = (EBookMultiMediaofAtom) objView;
		String strFolder = (nRequestCode == REQUEST_MEDIA_VIDEO) ? "video" : (nRequestCode == REQUEST_MEDIA_AUDIO) ? "audio" : "image";
		ArrayList<String> alName = data.getStringArrayListExtra("MULTIMEDIA_FILE_NAME");
		ArrayList<String> alFileName = new ArrayList<String>();
		ArrayList<String> alPath = new ArrayList<String>();
		for (int i = 0; i < alUri.size(); i++)
		{
			String strName = (alName != null && i < alName.size()) ? alName.get(i) : alUri.get(i).getLastPathSegment();
			String strExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(alUri.get(i)));
			if (!strName.contains(".") && strExtension != null)
				strName += "." + strExtension;
			File objFile = new File(FileLib.getProjectPath(objAtom.getProjectName()), strFolder + "/" + strName);
			try
			{
				FileLib.writeFile(objFile, getContentResolver().openInputStream(alUri.get(i)));
				alFileName.add(strName);
				alPath.add(objFile.getPath());
			}
			catch (IOException e)
			{
				Log.e(TAG, "cannot copy the pick " + alUri.get(i), e);
			}
		}
		if (alPath.isEmpty())
			return;

		switch (nRequestCode)
		{
		case REQUEST_MEDIA_IMAGES:
			objMedia.setFileName(alFileName);
			objMedia.setStrImgPathList(alPath);
			objMedia.setContents(alPath);
			break;
		case REQUEST_MEDIA_VIDEO:
		case REQUEST_MEDIA_AUDIO:
			// Media types 2 (video) and 3 (sound), as the gallery numbers them.
			objMedia.setFileName(alFileName);
			objMedia.setContents(nRequestCode - REQUEST_MEDIA_IMAGES + 1, alPath.get(0), false);
			break;
		default:
			objMedia.setThumbnailPath(alPath.get(0));
			break;
		}
	}

	// The file picker's file (SELECT_PATH) is imported by the button that asked for it (SMART_VAR).
	private void setCsvImportResult(Intent data)
	{
		Atom objAtom = m_objDocument.getAtomByVarName(data.getStringExtra("SMART_VAR"));
		if (objAtom instanceof Action)
			((Action) objAtom).OnImportExcel(data.getStringExtra("SELECT_PATH"));
	}

	// The folder the user granted in the tree picker stays reachable after the app restarts.
	private void keepTreeAccess(Uri objUri)
	{
		int nFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		getContentResolver().takePersistableUriPermission(objUri, nFlags);
		DocumentFile objFolder = DocumentFile.fromTreeUri(this, objUri);
		Toast.makeText(this, String.format(StringRes.msg_permission_requier_access_success, objFolder.getName()), Toast.LENGTH_LONG).show();
	}

	// The payment screen hands back in "projectname" the proper var of the payment atom that
	// started it; that atom's script hears how it ended.
	private void setPaymentResult(Intent data)
	{
		Atom objAtom = null;
		for (Atom objPG : m_objDocument.getAtomByOrder())
			if (objAtom == null && objPG instanceof PGAtom && objPG.getAttrib().getProperVar().equals(data.getStringExtra("projectname")))
				objAtom = objPG;
		if (objAtom == null)
			return;

		int nEvent = data.getBooleanExtra("result", false) ? EVENT_PAYMENT_DONE : EVENT_PAYMENT_FAILED;
		String[] astrParams = { data.getStringExtra("productID"), data.getStringExtra("reason") };
		if (-1 != m_objDocument.executeScriptAction(objAtom.getScriptIndex(), nEvent, astrParams, true))
			m_objDocument.executeScriptAfterAction(objAtom.getScriptIndex(), nEvent, astrParams);
	}
}

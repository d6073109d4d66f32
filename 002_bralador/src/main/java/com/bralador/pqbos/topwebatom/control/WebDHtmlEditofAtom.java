/*
 * Hosts HTML in a WebView and routes clicked links: image and page links load in place, other web
 * links whose extension maps to a MIME type are downloaded to a temp file and handed to a viewer
 * app, other web links go to an external app, and non-web links load in place. The constructor
 * installs both clients and the settings, so the routing and alert handling hold from creation on.
 * Basic-auth credentials from setEnableBasicAuthorization live in fields the auth callback reads,
 * so they must be set before the server asks. Downloads run on a worker thread and report back
 * through a Handler to the thread that started them.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebDHtmlEditofAtom extends WebView {

	/**
	 * Last string passed to setHtmlData; nothing else writes it, so getHtmlData never reflects
	 * edits made inside the page.
	 */
	private String m_strHtmlData = "";
	/**
	 * Credentials read by onReceivedHttpAuthRequest; an empty user ID there means the auth request
	 * is cancelled.
	 */
	private String m_strUserID = "";
	private String m_strPassword = "";
	private Context mContext;
	/**
	 * Created on first use by getMimeType and then reused.
	 */
	private MimeOpener m_objMimeMan;



	public void setLandStyle(Attrib p_objStyleAttrib) {
		WebDHtmlEditAttrib objWebHtmlTagAttrib = (WebDHtmlEditAttrib) p_objStyleAttrib;
	}

	/**
	 * Stores the pair for the auth callback and also registers it in the WebView's saved
	 * credentials for the realm, with an empty host argument.
	 */
	public void setEnableBasicAuthorization(String p_strRealm, String p_strUserID, String p_strPassword) {
		m_strUserID = p_strUserID;
		m_strPassword = p_strPassword;

		setHttpAuthUsernamePassword(p_strRealm, "", p_strUserID, p_strPassword);
	}

	public WebDHtmlEditofAtom(final Context context) {
		super(context);
		mContext = context;

		setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// The suffix check is case-sensitive, so only the listed spellings match; a link
				// ending in .png loads here while one ending in .PNG falls to the web-link branch.
				if(url.endsWith("bmp") || url.endsWith("png") || url.endsWith("jpg") || url.endsWith("html") || url.endsWith("htm") || url.endsWith("HTML") || url.endsWith("gif"))
				{
					view.loadUrl(url);
					return false; //Do not override; let WebView load the page
				}
				else if(url.startsWith("http") || url.startsWith("HTTP")) {
					// Takes everything after the last dot, so a link ending in report.pdf gives
					// pdf; a link with no dot gives the whole URL, since lastIndexOf returns -1
					// and the substring starts at 0.
					String strExt = url.substring(url.lastIndexOf(".") + 1);
					String strMime = getMimeType(strExt);

					// A non-empty type from the MimeOpener means the file is fetched and opened
					// outside the WebView; without one the link goes to an external app through
					// loadUri.
					if (!StringLib.isEmpty(strMime)) {
						downloadFile(url, strExt, strMime, context.getResources());
						return super.shouldOverrideUrlLoading(view, url);
					} else {
						if(url.endsWith("HTML") || url.endsWith("html") || url.endsWith("htm")) {
							view.loadUrl(url);
							return false; //Do not override; let WebView load the page
						}else {
							loadUri(url);
							return true; //do not load this url in the WebView. launch app.
						}
					}
				} else {
					view.loadUrl(url);
					return false; //Do not override; let WebView load the page
				}

			}
			@Override public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
			{
				// Uses the fields set by setEnableBasicAuthorization; with no user ID the request
				// is cancelled rather than answered.
				if(!StringLib.isEmpty(m_strUserID)) {
					handler.proceed(m_strUserID, m_strPassword);	// Proceed with login info
				} else {
					handler.cancel();
				}
			}


		});


		setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Shows the alert text as a long toast, then lets the default handling decide the
				// result.
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				return super.onJsAlert(view, url, message, result);
			}
		});
		WebSettings settings = this.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		settings.setAllowFileAccess(true);
		settings.setLoadsImagesAutomatically(true);

		// enable Web Storage: localStorage, sessionStorage
		this.getSettings().setDomStorageEnabled(true);
	}

	/**
	 * Delegates to a lazily created MimeOpener; an empty result means no viewer type is known for
	 * the extension.
	 */
	private String getMimeType(String strExt) {
		if (m_objMimeMan == null) {
			m_objMimeMan = new MimeOpener();
		}

		return m_objMimeMan.getMimeType(strExt);
	}

	/**
	 * Shows a progress bar, then downloads on a new thread into the temp folder as test.<ext>,
	 * deleting any earlier file of that name first, so each download with the same extension
	 * replaces the last. The Handler is created on the calling thread, so its message runs there:
	 * 1 opens the saved file with an ACTION_VIEW intent of the given MIME type, 0 shows the error
	 * dialog.
	 */
	private void downloadFile(final String fileUrl, final String strExt, final String strMime, Resources resources) {

		
		ProgressLibrary.showProgressBar(mContext);
		final Handler handler = new Handler() {
			@Override public void handleMessage(Message msg) {
				super.handleMessage(msg);

				ProgressLibrary.destroyProgressBar(mContext);

				if (1 == msg.what) {
					// Rebuilds the same path the worker wrote, since only the message code is
					// passed back.
					File file = new File(FileLib.getTempPath()+"/test."+strExt);

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(file), strMime);

					startIntent(i);

				} else {
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_error).toString(), MessageDialog.s_objModelContext.getText(R.string.msg_webiframeofatom_2).toString(), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
				}
			}
		};

		new Thread() {
			public void run() {
				try {
					URL myFileUrl = null;
					try {
						myFileUrl = new URL(fileUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();

					InputStream is = conn.getInputStream();
					try {
						String strFilePath = FileLib.getTempPath()+ "/" +"test"+"."+strExt;
						File file = new File(strFilePath);
						if (file.exists() && file.isFile()) {
							file.delete();
						}
						// If createNewFile returns false, message 0 is sent so the error dialog
						// shows; otherwise the stream is copied one byte at a time.
						if (file.createNewFile()) {
							FileOutputStream os = new FileOutputStream(strFilePath);
							try {
								int read;
								while ((read = is.read()) != -1) {
									os.write(read);
								}
							} finally {
								os.close();
							}
							handler.sendEmptyMessage(1);
						}
						else {
							handler.sendEmptyMessage(0);
						}
					} finally {
						is.close();
						conn.disconnect();
					}

				} catch (IOException e) {
					e.printStackTrace();
					ProgressLibrary.destroyProgressBar(mContext);
				}
			}
		}.start();
	}

	/**
	 * Hands the URL to whatever app handles it; the browsable category limits matches to apps that
	 * accept links, and the application ID extra carries this package's name.
	 */
	public void loadUri(String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, MessageDialog.s_objModelContext.getPackageName());
			startIntent(intent);
	}

	/**
	 * Starts through the shared MessageDialog context rather than this view's context; any
	 * failure, such as no matching app, is printed and ignored.
	 */
	public void startIntent(Intent intent) {
		try {
			MessageDialog.s_objModelContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getHtmlData() {
		return m_strHtmlData;
	}

	/**
	 * Loads with about:blank as base URL, so relative links in the markup have no real base; the
	 * string is then kept for getHtmlData.
	 */
	public void setHtmlData(String p_strHtmlData) {
		loadDataWithBaseURL("about:blank", p_strHtmlData, "text/html", "UTF-8", "");
		m_strHtmlData = p_strHtmlData;
	}

}

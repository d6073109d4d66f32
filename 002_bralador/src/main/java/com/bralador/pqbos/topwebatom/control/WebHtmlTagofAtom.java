/*
 * Shows an HTML fragment or a URL in a WebView: http, https and file URLs load directly, while
 * anything else is wrapped in a UTF-8 page, written to one fixed temp file and loaded from there.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebHtmlTagAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

public class WebHtmlTagofAtom extends WebView {

	/**
	 * Raw value last passed to setHtmlTag, before any wrapping.
	 */
	private String m_strHtmlTag;

	public void setLandStyle(Attrib p_objStyleAttrib) {
		WebHtmlTagAttrib objWebHtmlTagAttrib = (WebHtmlTagAttrib) p_objStyleAttrib;

		String strHtmlTag = objWebHtmlTagAttrib.getHtmlBody();
		// An empty body leaves the current content untouched.
		if (!StringLib.isEmpty(strHtmlTag)) {
			setHtmlTag(strHtmlTag);
		}
	}

	public WebHtmlTagofAtom(Context context) {
		super(context);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		WebSettings settings = this.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSupportZoom(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setBuiltInZoomControls(true);
		settings.getDefaultTextEncodingName();
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		settings.setAllowFileAccess(true);
		settings.setLoadsImagesAutomatically(true);
	}

	public String getHtmlTag() {
		return m_strHtmlTag;
	}

	public void setHtmlTag(String p_strHtmlTag) {
		m_strHtmlTag = p_strHtmlTag;
		// The scheme check is case-sensitive; a fragment such as <b>Hi</b> takes the else branch.
		if (p_strHtmlTag.startsWith("http://") || p_strHtmlTag.startsWith("https://") || p_strHtmlTag.startsWith("file://")) {
			loadUrl(p_strHtmlTag);
		} else {
			StringWriter objWriter = new StringWriter();
			objWriter.append("<html>");
			objWriter.append("<head>");
			objWriter.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">");
			objWriter.append("</head>");
			objWriter.append("<body>");
			objWriter.append(p_strHtmlTag);
			objWriter.append("</body>");
			objWriter.append("</html>");

			// The meta tag declares UTF-8, matching the platform default charset that getBytes
			// uses in fileSave.
			fileSave(objWriter.toString());
		}
	}

	/**
	 * Overwrites the single file WebHtmlTagofAtom.html in the temp folder, so every fragment
	 * shares one path; on a write failure it returns without loading, leaving the previous page
	 * shown.
	 */
	public void fileSave(String m_strHtmlTag) {
		String m_strPath = FileLib.getTempPath() + "/";
		Log.i("WebHtmlTagofAtom : ", m_strPath);

		File m_objFile = new File(m_strPath + "WebHtmlTagofAtom.html");

		FileOutputStream fileOS = null;
		try {
			fileOS = new FileOutputStream(m_objFile);
			fileOS.write(m_strHtmlTag.getBytes());
			fileOS.close();
			// Clearing the reference after a successful close keeps the finally block from closing
			// twice; it only closes when the write threw.
			fileOS = null;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (fileOS != null) {
				try {
					fileOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		loadUrl("file:///" + m_strPath + "WebHtmlTagofAtom.html");
	}

}

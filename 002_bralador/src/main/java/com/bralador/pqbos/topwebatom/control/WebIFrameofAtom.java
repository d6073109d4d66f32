/*
 * Shows web pages for an iframe atom in a WebView with scripts and DOM storage on, keeps
 * navigation inside the view, and passes any download a page starts to the system DownloadManager.
 * startDownload builds the request, registers a completion receiver, then sets the static
 * s_bDownloading flag and enqueues the download. The receiver clears the flag when the download
 * with the matching id finishes. The flag is shared by all instances, and m_lDownloadId holds only
 * this view's latest download.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page of an iframe atom. Pages open inside it; a link to a file is downloaded into the
 * Downloads folder by the system's download manager. s_bDownloading is true from the start of a
 * download until the download manager reports it finished, so other atoms can wait for it.
 */
public class WebIFrameofAtom extends WebView {
	public static boolean s_bDownloading = false;

	private long m_lDownloadId = -1;

	public WebIFrameofAtom(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport with overview mode lays a page out at its own width, then zooms out to fit
		// the view.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// A plain WebViewClient keeps followed links inside this view instead of opening a
		// browser.
		setWebViewClient(new WebViewClient());
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				startDownload(url, userAgent, contentDisposition, mimeType);
			}
		});
	}

	private void startDownload(String strUrl, String strUserAgent, String strDisposition, String strMimeType) {
		final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		if (manager == null) {
			return;
		}
		String strFileName = URLUtil.guessFileName(strUrl, strDisposition, strMimeType);
		DownloadManager.Request request;
		try {
			// Request rejects URIs other than http or https, and such a download is dropped.
			request = new DownloadManager.Request(Uri.parse(strUrl));
		} catch (IllegalArgumentException e) {
			return;
		}
		request.setMimeType(strMimeType);
		request.addRequestHeader("User-Agent", strUserAgent);
		// The page's cookies go with the request, so downloads that need the page's session still
		// work.
		String strCookie = CookieManager.getInstance().getCookie(strUrl);
		if (strCookie != null) {
			request.addRequestHeader("Cookie", strCookie);
		}
		request.setTitle(strFileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strFileName);

		final Context appContext = getContext().getApplicationContext();
		// The receiver is registered on the application context, and it unregisters itself only
		// when the finished download is this view's; other completions are ignored.
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long lId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (lId == m_lDownloadId) {
					s_bDownloading = false;
					appContext.unregisterReceiver(this);
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// The flag is set before enqueue, so it is already true while the download exists.
		s_bDownloading = true;
		m_lDownloadId = manager.enqueue(request);
	}
}

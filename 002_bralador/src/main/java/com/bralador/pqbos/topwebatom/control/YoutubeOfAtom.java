/*
 * Plays a video by loading a page from the configured video server in an embedded WebView, passing
 * the video ID and an optional start time as query parameters. setMedia first runs initData, which
 * takes the ID and start time from the link, then builds the WebView with a JavaScript bridge
 * named Android. The bridge is given this object, whose setPlayTime stores the reported time in
 * the store preferences under the current video ID; a later initData for the same ID uses that
 * time when the link carries none.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;
import com.bralador.pqbos.topwebatom.jsInterface.YoutubeWebBridge;
import com.bralador.pqbos.topwebatom.jsInterface.YoutubeWebBridgeInterface;
import com.bralador.pqcore.library.StringLib;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class YoutubeOfAtom extends FrameAtomLayout implements YoutubeWebBridgeInterface{

	private WebMediaAttrib m_objMediaAttrib;
	public WebMedia m_MediaAtom;

	private WebView m_WebView;
	private boolean m_bAutoPlay = true;
	private boolean m_bRepeatPlay = true;
	private boolean m_bShowControlBar = true;

	private Context m_context;
	/** The server of the video page, "http://host:port": a setting of the host, this machine unless set. */
	public static String s_strVideoServerAddress = "http://localhost:8080";
	/**
	 * Built from the static server address when the object is created, so changing
	 * s_strVideoServerAddress later only affects new instances; initData appends the query to it.
	 */
	String url = s_strVideoServerAddress + "/ups/sys/youtube/youtube_api.jsp?";
	/**
	 * Key for saved play times; set by initData and read by setPlayTime.
	 */
	private String videoId = "";
	
	public YoutubeOfAtom(Context context, WebMedia p_objMedia) {
		super(context);
		m_context = context;
		m_MediaAtom = p_objMedia;
	}

	public void setLandStyle(Attrib p_objStyleAttrib) {
		m_objMediaAttrib = (WebMediaAttrib) p_objStyleAttrib;

		m_bAutoPlay = m_objMediaAttrib.getAutoPlay();
		m_bRepeatPlay = m_objMediaAttrib.getRepeatPlay();
		m_bShowControlBar = m_objMediaAttrib.isShowControlBar();
	}

	public void initData(String p_strFileFullPath){
		String startTime = "";
		videoId = "";
		if(!p_strFileFullPath.isEmpty()) {
			// For a short link the ID is the text after the last slash, cut at the query if any: a
			// path ending in abc?t=30 gives ID abc and start time 30. A query before the last
			// slash leaves the ID empty.
			if (p_strFileFullPath.startsWith("https://youtu.be")) {
				if (!p_strFileFullPath.contains("?")) {
					videoId = p_strFileFullPath.substring(p_strFileFullPath.lastIndexOf("/") + 1);
				} else if (p_strFileFullPath.lastIndexOf("/") < p_strFileFullPath.lastIndexOf("?")) {
					videoId = p_strFileFullPath.substring(p_strFileFullPath.lastIndexOf("/") + 1, p_strFileFullPath.lastIndexOf("?"));
					int iTimeIndex = p_strFileFullPath.lastIndexOf("?t=");
					if (iTimeIndex >= 0) {
						startTime = p_strFileFullPath.substring(iTimeIndex + 3);
					}
				}
			} else {
				// For a link ending in watch?v=abc&t=42&x=1 the text after watch?v= is
				// abc&t=42&x=1; the t value up to the next & gives start time 42, and cutting at
				// the first & gives ID abc. Links without watch?v= leave the ID empty.
				if (p_strFileFullPath.contains("watch?v=")) {
					videoId = p_strFileFullPath.substring(p_strFileFullPath.lastIndexOf("watch?v=") + "watch?v=".length());
					int iParamIndex = videoId.indexOf("&");
					if (iParamIndex >= 0) {
						int iTimeIndex = videoId.indexOf("&t=");
						if (iTimeIndex >= 0) {
							startTime = videoId.substring(iTimeIndex + 3).split("&")[0];
						}
						videoId = videoId.substring(0, iParamIndex);
					}
				}
			}
		}

		String strData = "";
		// A time in the link wins; otherwise the saved time for this ID is used, empty if none was
		// stored.
		if(startTime.isEmpty())
			startTime = getPlayTime(videoId);

		if(!StringLib.isEmpty(startTime)){
			// Width and height are fixed at 300 and 200; the platform value is added without
			// encoding.
			strData = String.format("width=%s&height=%s&videoId=%s&platform=%s&startTime=%s", getUEnc(Integer.toString(300)), getUEnc(Integer.toString(200)), getUEnc(videoId), "android", getUEnc(startTime));
		}else{
			strData = String.format("width=%s&height=%s&videoId=%s&platform=%s", getUEnc(Integer.toString(300)), getUEnc(Integer.toString(200)), getUEnc(videoId), "android");
		}

		url = url + strData;


	}

	public String getUEnc(String sUrl){
		// Trims before encoding, so " a b " becomes a+b; on an encoding error the trimmed text is
		// returned as is.
		String strResult = sUrl.trim();

		try {
			strResult = URLEncoder.encode(strResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	public void setMedia(String p_strFileFullPath) {
		initData(p_strFileFullPath);

		m_WebView = new WebView(m_context);
		m_WebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// An intent link is parsed into an Intent limited to browsable handlers, with
				// component and selector cleared so it resolves by action and data alone; if it
				// does not parse or no app takes it, returning false leaves the link to the
				// WebView.
				if (url.toLowerCase().startsWith("intent:")) {
					try {
						Intent intent = Intent.parseUri(url, 0);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						m_context.startActivity(intent);
						return true;
					} catch (ActivityNotFoundException | URISyntaxException e) {
						return false;
					}
				}

				// All other links load in this same WebView.
				view.loadUrl(url);
				return true;
			}

		});

		WebSettings webSettings = m_WebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);

		// Page scripts reach the bridge under the name Android.
		m_WebView.addJavascriptInterface(new YoutubeWebBridge(YoutubeOfAtom.this), "Android");

		m_WebView.setEnabled(true);

		m_WebView.loadUrl(url);

		addView(m_WebView);
	}

	/**
	 * Returns the stored time for the ID, or an empty string when none was saved.
	 */
	public String getPlayTime(String videoId) {
		SharedPreferences preferences = m_context.getSharedPreferences("store",0);
		String time = preferences.getString(videoId,"");

		return time;
	}

	@Override
	public void setPlayTime(double playTime) {
		Log.d("playtime", Double.toString(playTime));
		// The time is stored as Double.toString text, so 42.0 is saved as 42.0 and later sent as
		// the startTime parameter.
		savePreferences(videoId, Double.toString(playTime));
	}

	private void savePreferences(String videoId, String playTime) {
		SharedPreferences preferences = m_context.getSharedPreferences("store",0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(videoId, playTime);
		// commit writes synchronously before returning.
		editor.commit();
	}
}

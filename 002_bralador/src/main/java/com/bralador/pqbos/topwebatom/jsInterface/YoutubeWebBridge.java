package com.bralador.pqbos.topwebatom.jsInterface;

import android.webkit.JavascriptInterface;

/**
 * The script object a video page reaches as "Android": the page calls setPlayTime with the
 * position it stands at, so the view can start there next time.
 */
public class YoutubeWebBridge {
	private final YoutubeWebBridgeInterface m_objListener;

	public YoutubeWebBridge(YoutubeWebBridgeInterface objListener) {
		m_objListener = objListener;
	}

	@JavascriptInterface
	public void setPlayTime(double dSeconds) {
		m_objListener.setPlayTime(dSeconds);
	}
}

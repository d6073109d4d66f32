package com.bralador.pqbos.topwebatom.jsInterface;

import android.webkit.JavascriptInterface;

/**
 * The script object a payment page reaches as "Android": its calls go to the screen that shows
 * the page.
 */
public class WebAppBridge {
	private final WebAppBridgeInterface m_objListener;

	public WebAppBridge(WebAppBridgeInterface objListener) {
		m_objListener = objListener;
	}

	@JavascriptInterface
	public void approval(String strMessage) {
		m_objListener.approval(strMessage);
	}

	@JavascriptInterface
	public void cancel(String strMessage) {
		m_objListener.cancel(strMessage);
	}

	@JavascriptInterface
	public void fail(String strMessage) {
		m_objListener.fail(strMessage);
	}
}

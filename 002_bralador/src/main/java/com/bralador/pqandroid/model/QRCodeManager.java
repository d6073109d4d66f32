/*
 * Connects a ZXing scan to a LightJDoc document. showQRCodeAction remembers which atom variable
 * should receive the result and launches the scanner. The hosting activity must forward its
 * activity result to updateQRCodeAction, and isQRCodeAction lets it check the request code first.
 * The scanned text has its CRLF pairs removed, is set on the named atom if one is found, and is
 * passed to the document's script action 96 with the position pair "QRCode" and the text.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

public class QRCodeManager {
	private Activity m_objActivity;
	private LightJDoc m_objDocument;
	private String m_strResultAtom;

	public QRCodeManager(Activity objActivity, LightJDoc objDocument) {
		m_objActivity = objActivity;
		m_objDocument = objDocument;
	}

	public void updateQRCodeAction(int nRequestCode, int nResultCode, Intent intent) {
		if (nRequestCode == IntentIntegrator.REQUEST_CODE) { 
			IntentResult objResult = IntentIntegrator.parseActivityResult(nRequestCode, nResultCode, intent);

			if (objResult != null) {
				String strContent = objResult.getContents();
				updateContent(strContent);
			}
		}
	}

	public void showQRCodeAction(String strResultAtom) {
		m_strResultAtom = strResultAtom;
		IntentIntegrator objIntegrator = new IntentIntegrator(m_objActivity);

		objIntegrator.setOrientationLocked(false);
		objIntegrator.initiateScan();
	}

	private void updateContent(String strContent) {
		// A cancelled scan yields null content, which skips the stripping but is still set on the
		// atom and passed to the script action.
		if (strContent != null && strContent.contains("\r\n")) {
			strContent = strContent.replaceAll("\r\n", "");
		}

		if (!StringLib.isEmpty(m_strResultAtom)) {
			Atom objAtom = m_objDocument.getAtomByVarName(m_strResultAtom);

			if (objAtom != null) {
				objAtom.setValue(strContent);
			}
		}

		String[] astrPositions = { "QRCode", strContent };
		m_objDocument.executeScriptAction(-1, 96, astrPositions, true);
	}

	public boolean isQRCodeAction(int nRequestCode) {
		return nRequestCode == IntentIntegrator.REQUEST_CODE;
	}
}

package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.Button;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topwebatom.PGAttrib;
import com.bralador.pqbos.topwebatom.billing.BillingGateway;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The button of a payment atom: its title on the stock button drawables tinted with the attrib's
 * back colour. It also asks the billing server for a billing key and for a payment with it.
 */
public class PGofAtom extends Button implements ShapeControl {
	private PGAttrib m_objAttrib;

	public PGofAtom(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setAllCaps(false);
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (PGAttrib) objAttrib;

		ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		if (objFont != null)
			GraphicLib.setFontStyle(this, objFont, m_objAttrib.isDisable());
		String strTitle = m_objAttrib.getTitle();
		setText(strTitle == null ? "" : strTitle);

		ButtonofAtom.setStockBackground(this, m_objAttrib);
		setEnabled(!m_objAttrib.isDisable());
	}

	/** The button keeps the size of its atom: no theme minimum size, a padding of a tenth. */
	@Override
	public void resetBackgroundResource(Rect rect) {
		ButtonofAtom.fitToRect(this, rect);
	}

	/**
	 * Asks for a billing key for the buyer the attrib names. On success arResult gets the
	 * server's values (up to 8); else [0] the order number, [1] the server's code, [2] its message.
	 */
	public static boolean BillingKeyIssue(PGAttrib pAttrib, String[] arResult) {
		String strOrderId = makeOrderId("BILLKEY");
		BillingGateway.Reply objReply = BillingGateway.issueBillingKey(strOrderId, getValue(pAttrib, pAttrib.getM_strSID()),
				getValue(pAttrib, pAttrib.getM_strSignKey()), getValue(pAttrib, pAttrib.getM_strName()),
				getValue(pAttrib, pAttrib.getM_strEmail()), getValue(pAttrib, pAttrib.getM_strHP()),
				getValue(pAttrib, pAttrib.getM_strProName()));
		return takeReply(objReply, strOrderId, arResult);
	}

	/**
	 * Asks to charge the attrib's amount for its product with the buyer's billing key. arResult as
	 * for BillingKeyIssue (up to 4 values on success).
	 */
	public static boolean BillingKeyPayment(PGAttrib pAttrib, String[] arResult) {
		String strOrderId = makeOrderId("BILLPAY");
		BillingGateway.Reply objReply = BillingGateway.payWithBillingKey(strOrderId, getValue(pAttrib, pAttrib.getM_strSID()),
				getValue(pAttrib, pAttrib.getM_strSignKey()), getValue(pAttrib, pAttrib.getM_strName()),
				getValue(pAttrib, pAttrib.getM_strProName()), getValue(pAttrib, pAttrib.getM_strMoney()));
		return takeReply(objReply, strOrderId, arResult);
	}

	private static boolean takeReply(BillingGateway.Reply objReply, String strOrderId, String[] arResult) {
		if (objReply.isPaid()) {
			String[] arValues = objReply.getValues();
			System.arraycopy(arValues, 0, arResult, 0, Math.min(arValues.length, arResult.length));
			return true;
		}
		arResult[0] = strOrderId;
		arResult[1] = objReply.getCode();
		arResult[2] = objReply.getMessage();
		return false;
	}

	private static String makeOrderId(String strKind) {
		return strKind + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/** The value of the atom of that variable name in the payment atom's form, else the text itself. */
	private static String getValue(PGAttrib pAttrib, String strValue) {
		Atom objAtom = pAttrib.getTargetAtom();
		Atom objSource = (objAtom == null || objAtom.getDocument() == null) ? null
				: objAtom.getDocument().getAtomByVarName(strValue);
		return objSource == null ? strValue : objSource.getValue();
	}
}

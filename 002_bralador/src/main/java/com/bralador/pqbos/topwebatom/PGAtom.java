/*
 * Builds a payment button for a form: a click or a script call gathers order fields from other
 * form atoms, checks them, and launches PGActivity with a query URL for the configured payment
 * server. Each field comes from the atom named by a PGAttrib setting, or from the setting itself
 * when that lookup fails. The outcome returns to the form's script as events 1517 or 1518.
 * Billing-key issue and billing-key payment run through PGofAtom and report success or failure
 * events. Script dispatch IDs map onto these actions and onto two GDI properties.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.PGofAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PGAtom extends Label {
	protected PGofAtom m_wndPG;
	private Context m_objContext;
	private LightJDoc m_objDoc;
	public static boolean s_DialogShow = false;
	/** The payment server, "http://host:port": a setting of the host, this machine unless set. */
	public static String s_strPayServerAddress = "http://localhost:8080";
	public static EngineWaitDialog s_actionDialog = null;

	public String m_strVarinfo;

	@Override
	public void serialize(CArchiveX objAR) throws PQSerializeException {
		super.serialize(objAR);
	}

	/**
	 * Only this overload stores m_wndPG and m_objDoc, so moveControl and the click path depend on
	 * it having run first.
	 */
	@Override
	protected View createControl(Context objParent) {
		m_wndPG = new PGofAtom(objParent);
		m_wndPG.setLandStyle(getAttrib());

		// Document setting
		m_objDoc = getDocument();

		setEventListner(m_wndPG);
		return m_wndPG;
	}

	/**
	 * Builds a separate control that gets the same style and click listener, but it is not kept in
	 * m_wndPG and does not set m_objDoc.
	 */
	@Override
	protected View createControl(Context objParent, int nNumberOfLand,
			int nOrdinaryTabOrder) {
		Context objActivityContext = objParent;

		PGofAtom wndPG = new PGofAtom(objActivityContext);
		wndPG.setLandStyle(getAttrib());

		setEventListner(wndPG);
		return wndPG;
	}

	@Override
	public void moveControl(View objControl, Rectangle rcPos) {
		super.moveControl(objControl, rcPos);

		// Scales the atom's rectangle m_rc to screen units so the background image is redrawn to
		// the control's new bounds.
		Rect rcBounds = GraphicLib.getScaleRect(m_rc);
		m_wndPG.resetBackgroundResource(rcBounds);
	}

	protected void setEventListner(PGofAtom objWND) {
		objWND.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickProc(v);
			}
		});
	}

	private void clickProc(View v) {
		// 키보드 내린다
		lostFocusAtom();
		onClickAction(v);
	}

	/**
	 * Event 53 is the click script; a result of -1 from the before-process cancels the click, so
	 * no payment and no after-action run.
	 */
	public void onClickAction(View v) {
		int nModelEventTrue = m_objDoc.executeScriptAction(m_nScrIndex,
				53, null, isBeforeProcessExist(53));
		if (-1 != nModelEventTrue) {
			paymentPG();
			executeScriptAfterAction();
		}
	}


	/**
	 * Each field below is tried first as the name of another atom whose value is read. If the
	 * lookup or getValue throws, the attribute text is used as the literal value, so one setting
	 * can hold either a variable name or a fixed value.
	 */
	public void paymentPG(){
		PGAttrib pgAttrib = (PGAttrib)getAttrib();

		// 상품명
		String strGoods = "";
		try {
			strGoods = m_objDoc.getAtomByVarName(pgAttrib.getM_strProName()).getValue();
		} catch (Exception ex) {
			// value 값으로
			strGoods = pgAttrib.getM_strProName();
		}
		// 금액
		String strAmount = "";
		try {
			strAmount = m_objDoc.getAtomByVarName(pgAttrib.getM_strMoney()).getValue();
		} catch (Exception ex) {
			strAmount = pgAttrib.getM_strMoney();
		}
		// 주문자 성명
		String strName="";
		try {
			strName = m_objDoc.getAtomByVarName(pgAttrib.getM_strName()).getValue();
		} catch (Exception ex) {
			strName = pgAttrib.getM_strName();
		}
		// 이메일
		String strEmail = "";
		try {
			// Email has no attribute-named lookup; three fixed atom names are tried in order
			// before falling back to the attribute.
			strEmail = m_objDoc.getAtomByVarName("이메일").getValue();
		}catch(Exception ex){
			try {
				strEmail = m_objDoc.getAtomByVarName("email").getValue();
			}catch(Exception ex1){
				try {
					strEmail = m_objDoc.getAtomByVarName("Email").getValue();
				}catch(Exception ex2){
					strEmail = pgAttrib.getM_strEmail();
				}
			}
		}

		// HP
		String strMobile = "";
		try {
			strMobile = m_objDoc.getAtomByVarName(pgAttrib.getM_strHP()).getValue();
		} catch (Exception ex) {
			strMobile = pgAttrib.getM_strHP();
		}

		String strMethod = "";
		try {
			strMethod = m_objDoc.getAtomByVarName(pgAttrib.getM_strPGPayment()).getValue();
		} catch (Exception ex) {
			strMethod = pgAttrib.getM_strPGPayment();
		}
		// The order of these tests matters: "indirectbank" contains "directbank", and
		// "virtualbank" contains "bank", so the VBANK test must come before BANK. For example,
		// "VirtualBank" lowercases to "virtualbank" and becomes VBANK. A value matching no branch
		// is sent unchanged.
		if(strMethod.toLowerCase().contains("card") || strMethod.toLowerCase().contains("cards") || strMethod.contains("카드")){
			strMethod = "CARD";
		}else if(strMethod.toLowerCase().contains("mobile") || strMethod.toLowerCase().contains("hpp") || strMethod.contains("핸드폰")){
			strMethod = "HPP";
		}else if(strMethod.toLowerCase().contains("indirectbank") || strMethod.toLowerCase().contains("virtualbank") || strMethod.contains("가상계좌이체") || strMethod.contains("가상거래") ){
			strMethod = "VBANK";
		}else if(strMethod.toLowerCase().contains("directbank") || strMethod.toLowerCase().contains("bank") || strMethod.contains("계좌이체") || strMethod.contains("은행")){
			strMethod = "BANK";
		}

		String strSID = "";
		try {
			strSID = m_objDoc.getAtomByVarName(pgAttrib.getM_strSID()).getValue();
		} catch (Exception ex) {
			strSID = pgAttrib.getM_strSID();
		}
		// 일반&인증
		String strHppMthod = "";
		try {
			strHppMthod = m_objDoc.getAtomByVarName(pgAttrib.getM_strHppMethod()).getValue();
		} catch (Exception ex) {
			strHppMthod = pgAttrib.getM_strHppMethod();
		}
		// SIGNKEY
		String strSignKey = "";
		try {
			strSignKey = m_objDoc.getAtomByVarName(pgAttrib.getM_strSignKey()).getValue();
		} catch (Exception ex) {
			strSignKey = pgAttrib.getM_strSignKey();
		}
		// The key is encrypted whether it came from an atom or from the attribute. If encryption
		// throws, the key stays as plain text.
		try {
			if(strSignKey.isEmpty()){
				strSignKey = AES128Cipher.AES_Encrypt(pgAttrib.getM_strSignKey());
			}else{
				strSignKey = AES128Cipher.AES_Encrypt(strSignKey);
			}
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
		}

		// validation
		String[] strParam = new String[1];
		// Any empty field raises event 1518 with a message parameter and stops here, before any
		// URL or activity is built.
		if(strHppMthod.isEmpty() || strGoods.isEmpty() || strAmount.isEmpty() || strName.isEmpty() ||
				strMobile.isEmpty() || strSID.isEmpty()    || strSignKey.isEmpty() || strMethod.isEmpty()){
			strParam[0] = "PG아톰 입력값이 누락되었습니다.";
			m_objDoc.executeScriptAction(getScriptIndex(), 1518, strParam, true);
			return;
		}
		int nProdType;
		try {
			// Only product forms 1 and 2 are accepted; non-numeric text parses to 0 and is
			// rejected.
			nProdType = Integer.parseInt( strHppMthod);
		} catch (NumberFormatException e) {
			nProdType = 0;
		}
		if(		 1 != nProdType && 2 != nProdType  ){
			strParam[0] = "PG아톰의 상품형태가 올바르지 않습니다.";
			Log.e("PG결제",strParam[0]);
			m_objDoc.executeScriptAction(getScriptIndex(), 1518, strParam, true);
			return;
		}

		// 결제 서버 URL: the payment server setting, "http://host:port"
		String strNASServerID = s_strPayServerAddress.substring(0, s_strPayServerAddress.indexOf("://") + 3);
		String strNASServerHost = s_strPayServerAddress.substring(strNASServerID.length());
		String strNASServerContextPath = "/ups/sys/Inicis/InipayMobile/mx_startweb.jsp?";
		String strTempBase = strNASServerID+strNASServerHost + strNASServerContextPath;
		// 주문번호
		String strTemp = "INICIS_"+strMethod+"_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.KOREA).format(new Date());
		strTempBase +="P_OID=" + encodeParam(strTemp);

		// 금액
		strTempBase +="&P_PRICE=" + encodeParam(strAmount);
		// 주문자명
		strTempBase +="&P_UNAME=" + encodeParam(strName);
		// 상품명
		strTempBase +="&P_GOODS=" + encodeParam(strGoods);
		// PG Type
		strTempBase +="&P_PAYMETHOD=" + encodeParam(strMethod);
		// HP
		strTempBase +="&P_MOBILE=" + encodeParam(strMobile);
		// 가맹점 ID
		strTempBase +="&P_MID=" + encodeParam(strSID);
		// PG URL
		strTempBase +="&P_DOMAIN="+strNASServerHost;
		// P_DOMAIN is appended as the raw host:port without encoding, unlike the other values.
		strTempBase +="&P_PLATFORM=android";
		// 신용카드 & 휴대폰결제
		strTempBase +="&P_HPPMETHOD="+nProdType;
		// 이메일
		strTempBase += "&P_EMAIL="+encodeParam(strEmail);
		// SIGNKEY
		strTempBase += "&P_SIGNKEY="+encodeParam(strSignKey);


		// Request code 1008 identifies this launch. The full query URL travels in the "URL" extra,
		// and a few fields are repeated as separate extras.
		Intent startPG = new Intent(m_objDoc.getActivityCtx(), PGActivity.class);
		startPG.putExtra("P_GOODS", strGoods);
		startPG.putExtra("P_PLATFORM", "android");
		startPG.putExtra("P_MOBILE", strMobile);

		startPG.putExtra("projectname", pgAttrib.getProperVar());
		startPG.putExtra("productID", strGoods);
		startPG.putExtra("strOID", strTemp);
		startPG.putExtra("URL", strTempBase);
		((Activity) m_objDoc.getActivityCtx()).startActivityForResult(startPG, 1008);
	}

	/**
	 * A null value becomes an empty parameter. UTF-8 form encoding turns spaces into "+" and
	 * escapes non-ASCII text such as Korean names.
	 */
	private static String encodeParam(String strValue) {
		if (null == strValue)
			return "";
		try {
			return URLEncoder.encode(strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return strValue;
		}
	}

	/**
	 * Event 1517 fires only when resultCode is 1517 and requestCode is 40. Every other combination
	 * fires 1518.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1517 && 40 == requestCode) {
			m_objDoc.executeScriptAction(m_nScrIndex, 1517, null, true);
		} else {
			m_objDoc.executeScriptAction(m_nScrIndex, 1518, null, true);
		}
	}


	/**
	 * Handler() binds to the calling thread's looper, so this must be called from a thread that
	 * has one, such as the UI thread of the click. After 100 ms it runs the after-action for event
	 * 53, then fires WAIT_OFF; both steps check m_objDoc first.
	 */
	protected void executeScriptAfterAction() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != m_objDoc) {
					m_objDoc.executeScriptAfterAction(m_nScrIndex,
							53, null);
				}

				if (null != m_objDoc) {
					m_objDoc.fireModelEvent(new ModelEvent(this,
							ModelEventType.WAIT_OFF));
				}
			}
		}, 100);
	}

	// HINT 아톰들중 하나가 포커스를 잔아먹은 상태일때 컨트롤을 클릭 했을때 포커스를 잃도록 하기위해.
	private void lostFocusAtom() {
		View focusView;
		if (null == m_objDoc)
			return;
		if (null == m_objDoc.getActivityCtx())
			return;
		if (!(m_objDoc.getActivityCtx() instanceof Activity))
			return;

		// Clears whichever view holds focus in the activity, and hides the soft keyboard when that
		// view is a TouchControl.
		Activity act = (Activity) (m_objDoc.getActivityCtx());

		focusView = act.getCurrentFocus();
		if (null != focusView) {
			Integer.parseInt(Build.VERSION.SDK);
			focusView.clearFocus();
			if (focusView instanceof TouchControl)
				((TouchControl) focusView).hideSoftInputWindow();
		}
	}

	public void setstrVarinfo(String strVar){
        Log.d("PG_strVarinfo", strVar);
		// Only values starting with "mbiz" and containing "model=" open a form; anything else is
		// only logged.
		if(strVar.startsWith("mbiz")){
			if(!StringLib.isEmpty(strVar)) {
				boolean nMobileFormFlag = true;
				if (strVar.contains("model=")) {
					nMobileFormFlag = false;
				}
				// form call 하기
				if (!nMobileFormFlag) {
					// For a decoded value containing "@model/Form1?C=3", skipping the 7 characters
					// "@model" plus one separator gives nextForm "Form1", and the text after "?C="
					// gives pos "3".
					String strTempURL = URLDecoder.decode(strVar);
					int nStart = strTempURL.indexOf("@model");
					if (nStart > 0) {
						int np = strTempURL.indexOf("?C=");
						String nextForm = strTempURL.substring(nStart + 7, np);
						String pos = strTempURL.substring(np + 3);
                        Log.d("PG_strVarinfo", nextForm);
                        Log.d("PG_strVarinfo", pos);
						m_objDoc.openChildForm(nextForm, pos, "");
					}
				}
			}
		}
    }

	@Override
	public int action(int nDispID, CVariantX[] pParams, CVariantX pReturnValue) {
		// Each action has a short ID and a long ID. Both map to one handler, and the long ID is
		// passed on. Unknown IDs return 7.
		switch (nDispID) {
			case 2:
			case 814: {
				return raw_PG(nDispID, pParams, pReturnValue);
			}

			case 3:
			case 576: {
				return raw_BillingKeyIssue(576, pParams, pReturnValue);
			}
			case 4:
			case 577: {
				return raw_BillingKeyPayment(577, pParams, pReturnValue);
			}
			default:
				return 7;
		}
	}

	@Override
	public int getProperty(int nDispID, CVariantX[] pParams,
			CVariantX pReturnValue)  throws PQScriptException {
		// IDs 0/286 and 1/253 are handed to the inherited GDI property code with the long ID; any
		// other ID returns 3.
		switch (nDispID) {
			case 0:
			case 286:
				return get_GdiProperty(286, pParams,
						pReturnValue);
			case 1:
			case 253:
				return get_GdiProperty(253, pParams,
						pReturnValue);
		}

		return 3;
	}

	@Override
	public int setProperty(int nDispID, CVariantX[] pParams,
			CVariantX pReturnValue)  throws PQScriptException{
		// Uses the same ID mapping as getProperty, here for setting values.
		switch (nDispID) {
			case 0:
			case 286:
				return set_GdiProperty(286, pParams,
						pReturnValue);
			case 1:
			case 253:
				return set_GdiProperty(253, pParams,
						pReturnValue);
		}

		return 3;
	}

	/**
	 * Lets a script start the same payment flow as a click, but without the before-process and
	 * after-action steps; it always returns 0.
	 */
	private int raw_PG(int nDispID, CVariantX[] pParams, CVariantX pReturnValue) {
		paymentPG();
		return 0;
	}

	private int raw_BillingKeyIssue(int nDispID, CVariantX[] pParams, CVariantX pReturnValue) {
		// 호출하기
		PGAttrib pgAttrib = (PGAttrib)getAttrib();
		// BillingKeyIssue fills up to 8 result slots. On success all 8 are passed to the script;
		// on failure only the first 3 are passed.
		String [] strRt = new String[8];
		boolean bIssue = PGofAtom.BillingKeyIssue(pgAttrib, strRt);
		if ( bIssue){
			String[] strParam = Arrays.copyOf(strRt, 8);
			m_objDoc.executeScriptAction(m_nScrIndex, EVS_TYPE.EVS_A_BILLINGISSUE_SUCESSED, strParam, true);
		}else{
			String[] strParam = null;
			// Slots 1 and 2 hold the failure code and message. If either is missing, the code "1"
			// and a default message are put into the copied array, leaving strRt unchanged.
			if(null != strRt[1] && null != strRt[2]) {
				strParam = Arrays.copyOf(strRt, 3);
			}else{
				strParam = Arrays.copyOf(strRt, 3);
				strParam[1] = String.valueOf(1);
				strParam[2] = "빌링키 생성에 실패하였습니다.";
			}
			m_objDoc.executeScriptAction(m_nScrIndex, EVS_TYPE.EVS_A_BILLINGISSUE_FAILED, strParam, true);
		}
		return 0;
	}

	private int raw_BillingKeyPayment(int nDispID, CVariantX[] pParams, CVariantX pReturnValue) {
		// 호출하기
		PGAttrib pgAttrib = (PGAttrib)getAttrib();
		// Same pattern as the issue handler, with 4 result slots on success and 3 on failure; a
		// missing code or message becomes "1" and a default payment-failure message.
		String [] strRt = new String[4];
		boolean bIssue = PGofAtom.BillingKeyPayment(pgAttrib, strRt);
		if ( bIssue){
			String[] strParam = Arrays.copyOf(strRt, 4);
			m_objDoc.executeScriptAction(m_nScrIndex, EVS_TYPE.EVS_A_BILLINGPAY_SUCESSED, strParam, true);
		}else{
			String[] strParam = null;
			if(null != strRt[1] && null != strRt[2]) {
				strParam = Arrays.copyOf(strRt, 3);
			}else{
				strParam = Arrays.copyOf(strRt, 3);
				strParam[1] = String.valueOf(1);
				strParam[2] = "결제에 실패하였습니다.";
			}
			m_objDoc.executeScriptAction(m_nScrIndex, EVS_TYPE.EVS_A_BILLINGPAY_FAILED, strParam, true);
		}
		return 0;
	}


}

package com.bralador.pqbos.topsmartatom.OAuth.Service;

import android.content.Context;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.OAuth.Dialog.AuthorizationBaseDialog;
import com.bralador.pqbos.topsmartatom.OAuth.Dialog.AuthorizationDialogFactory;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OpenAuthFactory;

/**
 * The sign-in of one provider. A provider whose sign-in page the user answers gets it in a
 * full-screen dialog, which then asks for the token and reports the end to the atom's script;
 * an application-only sign-in (Twitter2) asks for its token at once. The token, profile and
 * revoke requests go to the sign-in server the document's app server setting names.
 */
public class OpenAuthService {
	private final OAuthKind m_nOAuthKind;
	private BaseOpenAuth m_objOpenAuth;
	private String m_strAccessToken = "";
	private String m_strErrorDescription = "";

	public OpenAuthService(OAuthKind nOAuthKind) {
		m_nOAuthKind = nOAuthKind;
	}

	/**
	 * Starts the sign-in for objAtom. The token is known on return only for an application-only
	 * sign-in; a dialog's sign-in ends later and fires the atom's script events.
	 */
	public void GetAccessToken(String strClientId, String strClientSecret, String strRedirectUrl, Context context, Atom objAtom) {
		m_objOpenAuth = createOpenAuth(strClientId, strClientSecret, objAtom);
		m_objOpenAuth.setRedirectURL(strRedirectUrl);

		AuthorizationBaseDialog objDialog = AuthorizationDialogFactory.CreateAuthorizationDialog(m_nOAuthKind, context, m_objOpenAuth, objAtom);
		if (objDialog != null) {
			objDialog.showDialog();
		} else {
			m_strAccessToken = m_objOpenAuth.GetAccessToken();
			m_objOpenAuth.setAccessToken(m_strAccessToken);
		}
		m_strErrorDescription = m_objOpenAuth.getErrorDescription();
	}

	/** Revokes strAccessToken; false when the provider refused it or has no revoke. */
	public boolean DeleteToken(String strClientId, String strClientSecret, String strAccessToken) {
		m_objOpenAuth = createOpenAuth(strClientId, strClientSecret, null);
		m_objOpenAuth.setAccessToken(strAccessToken);
		boolean bDeleted = m_objOpenAuth.DeleteToken();
		m_strAccessToken = m_objOpenAuth.getAccessToken();
		m_strErrorDescription = m_objOpenAuth.getErrorDescription();
		return bDeleted;
	}

	private BaseOpenAuth createOpenAuth(String strClientId, String strClientSecret, Atom objAtom) {
		if (objAtom != null) {
			BaseOpenAuth.s_strServerAddress = objAtom.getDocument().getEnvironmentInfo().getServerAddress();
		}
		BaseOpenAuth objOpenAuth = OpenAuthFactory.CreateOpenAuth(m_nOAuthKind);
		objOpenAuth.setClientID(strClientId);
		objOpenAuth.setClientSecret(strClientSecret);
		return objOpenAuth;
	}

	public String getAccessToken() {
		return m_strAccessToken;
	}

	public void setAccessToken(String strAccessToken) {
		m_strAccessToken = strAccessToken;
		if (m_objOpenAuth != null) {
			m_objOpenAuth.setAccessToken(strAccessToken);
		}
	}

	public String getErrorDescription() {
		return m_strErrorDescription;
	}
}

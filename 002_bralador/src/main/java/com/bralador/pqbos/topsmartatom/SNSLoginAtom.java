/*
 * Presents an SNS login control as a script atom. It builds a SNSLoginofAtom and starts the login
 * when the view is clicked or when the start action runs. It exposes the control's access token as
 * property 0/203, while properties 1/286 and 2/253 are handed to the base GDI handlers. The
 * control created by createControl(Context) is kept in m_wndLogin, and every token and login call
 * goes through it.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.SNSLoginofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SNSLoginAtom extends Look {

    /**
     * The main login control, null until createControl(Context) runs; token reads, token writes
     * and the start action are skipped while it is null.
     */
    private SNSLoginofAtom m_wndLogin;

    public SNSLoginAtom() {
        super();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context pContext) {
        m_wndLogin = new SNSLoginofAtom(pContext, this);
        setEventListner(m_wndLogin);
        return m_wndLogin;
    }

    @Override
    protected View createControl(Context pContext, int scrollX, int scrollY) {
        // The scrolled copy gets the same click listener, which starts the login on m_wndLogin
        // rather than on this copy.
        SNSLoginofAtom wndLogin = new SNSLoginofAtom(pContext, this);
        setEventListner(wndLogin);
        wndLogin.setScrollPosition(scrollX, scrollY);
        return wndLogin;
    }

    /**
     * Any click on the given view calls StartLogin on m_wndLogin, whichever view was clicked.
     */
    public void setEventListner(View pView) {

        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_wndLogin.StartLogin();
            }
        });
    }

    @Override
    public void moveControl(View pView, Rectangle rectArea) {
        super.moveControl(pView, rectArea);
    }

    @Override
    public int getProperty(int nIndex, CVariantX[] arguments, CVariantX result) {
        switch (nIndex) {
            case 203:
            case 0:
                if (m_wndLogin != null) {
                    result.setValue(m_wndLogin.getAccessToken());
                }
                break;
            case 2:
            case 253:
                return get_GdiProperty(253, arguments, result);

            case 1:
            case 286:
                return get_GdiProperty(286, arguments, result);

            default:
                return 3;
        }

        return 0;
    }

    @Override
    public int setProperty(int nIndex, CVariantX[] arguments, CVariantX result) {
        switch (nIndex) {
            case 203:
            case 0:
                String strValue = result.toStringX();
                if (m_wndLogin != null) {
                    m_wndLogin.setAccessToken(strValue);
                }
                break;
            case 1:
            case 286:
                return set_GdiProperty(286, arguments, result);

            case 2:
            case 253:
                return set_GdiProperty(253, arguments, result);
            default:
                return 3;
        }
        return 0;
    }

    @Override
    public int action(int actionID, CVariantX[] arguments, CVariantX result) {

        SNSLoginAttrib pNLoginAttrib = (SNSLoginAttrib) m_pAttrib;

        switch (actionID) {
            case 3:
            case 821:
                return raw_StartLogin(arguments, result);
        }

        return 7;
    }

    /**
     * SNS Login 실행.
     */
    protected int raw_StartLogin(CVariantX[] args, CVariantX result) {
        // The result receives whatever StartLogin returns; with no control the result is left
        // untouched, but 0 is still returned.
        if (m_wndLogin != null) {
            result.setValue(m_wndLogin.StartLogin());
        }
        return 0;
    }
}

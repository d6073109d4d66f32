/*
 * Exposes a serial communication control as a script atom. createControl builds a SerialComofAtom
 * on the document's activity context, and script actions connect, disconnect or send through it. A
 * long press plays animation 101. Property 286 is read and written through the GDI handlers.
 * Actions with unrecognised IDs fall back to getProperty.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.SerialComofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SerialCom extends Look {

    /**
     * The control built by createControl; the actions call through it directly, so createControl
     * must run before any action.
     */
    protected SerialComofAtom m_wndAtom = null;
    private Input m_inputAtom;
    protected SerialComAttrib m_objAttrib = null;
    protected Context context = null;


    protected BluetoothSPP m_BlueToothSPP;

    public SerialCom() {
        super();
    }

    public SerialComofAtom getM_wndAtom() {
        return m_wndAtom;
    }

    public void setM_wndAtom(SerialComofAtom m_wndAtom) {
        this.m_wndAtom = m_wndAtom;
    }

    public BluetoothSPP getM_BlueToothSPP() {
        return m_BlueToothSPP;
    }

    public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
        this.m_BlueToothSPP = m_BlueToothSPP;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(final Context pContext, ViewGroup pParentView) {
        super.createWindowAtom(pContext, pParentView);
    }

    @Override
    protected View createControl(Context pContext) {
        // The control is built on the document's activity context, while the passed context is
        // only kept in the context field.
        m_wndAtom = new SerialComofAtom(m_objDoc.getActivityCtx(), this);
        m_wndAtom.setLandStyle(getAttrib());// Control에 Attrib을 세팅한다.
        setEventListener(m_wndAtom);
        this.context = pContext;
        return m_wndAtom;
    }

    protected void setEventListener(SerialComofAtom wndAtom) {
        wndAtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Returning false reports the long press as not consumed.
        wndAtom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                PlayAnimation(101);
                return false;
            }
        });
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
    }

    @Override
    public int getProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        switch (iID) {
            case 286:
                return get_GdiProperty(286, pArg, pResult);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        switch (iID) {
            case 0:
            case 203:
                return set_ItemProperty(203, pArg, pResult);
            case 286:
                return set_GdiProperty(286, pArg, pResult);
        }

        return 3;
    }

    public int set_ItemProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        return set_ItemProperty(m_wndAtom, iID, pArg, pResult);
    }

    public int set_ItemProperty(SerialComofAtom wndAtom, int iID, CVariantX[] pArg, CVariantX pResult) {
        if (iID == 203) {
            if (wndAtom == null) {
                return 0;
            }

            pResult.getType();
        }
        return 0;
    }

    @Override
    public int action(int actionID, CVariantX[] pArgs, CVariantX pResult) {
        switch (actionID) {
            case 2:
            case 2030:
                m_wndAtom.connect();
                break;
            case 3:
            case 2031:
                try {
                    m_wndAtom.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 4:
            case 2032:
                m_wndAtom.send("");
                break;
            default:
                return getProperty(actionID, pArgs, pResult);
        }

        return 0;
    }
}

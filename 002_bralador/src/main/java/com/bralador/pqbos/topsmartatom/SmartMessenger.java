/*
 * Wraps a SmartMessengerofAtom view as a script atom. createControl builds the view with the
 * document's activity context, attaches a click listener and keeps the passed context. Property
 * ids 1 and 286 are forwarded to the parent's GDI getter and setter as 286. Action ids 0 and 717
 * call SendMessage(0) on the view, so createControl must have run first.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SmartMessenger extends Look {
    /**
     * Holds the context passed to createControl, not the activity context the view is built with.
     */
    protected Context context;
    private SmartMessengerofAtom m_wndAtom;
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }
    @Override
    public void createWindowAtom(Context context, ViewGroup parent) {
        super.createWindowAtom(context, parent);
    }
    @Override
    protected View createControl(Context context)
    {
        m_wndAtom = new SmartMessengerofAtom(m_objDoc.getActivityCtx(), this);

        setEventListener(m_wndAtom);

        this.context = context;

        return m_wndAtom;
    }
    /**
     * The listener does nothing on click, but setting it still makes the view clickable.
     */
    protected void setEventListener(final SmartMessengerofAtom wndAtom)
    {
        wndAtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
    }
    public int getProperty(int dFID, CVariantX[] args, CVariantX pVar) {
        switch(dFID) {
            case 1:
            case 286: {
                return this.get_GdiProperty(286, args, pVar);
            }
            default: {
                return 3;
            }
        }
    }

    public int setProperty(int dFID, CVariantX[] args, CVariantX pVar) {
        switch(dFID) {
            case 1:
            case 286: {
                return this.set_GdiProperty(286, args, pVar);
            }
            default: {
                return 3;
            }
        }
    }

    public int action(int dsFID, CVariantX[] args, CVariantX vReturn) {
        switch(dsFID) {
            case 0:
            case 717: {
                return this.raw_SendMessage(args, vReturn);
            }
            default: {
                return 3;
            }
        }
    }

    /**
     * Ignores args and vReturn and always returns 0.
     */
    private int raw_SendMessage(CVariantX[] args, CVariantX vReturn) {
        m_wndAtom.SendMessage(0);
        return 0;
    }
}

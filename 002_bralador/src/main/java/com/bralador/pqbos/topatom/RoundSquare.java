/*
 * Hosts a rounded-square control on the screen and serves script property reads and writes for it.
 * serialize loads the arc size. createControl builds the Android view, either the single stored
 * m_objView or a separate view for each scrolled row. setEventListener wires click and long-click
 * to an animation plus a script action, and routes touches through a gesture detector. The
 * flgfrzcol form of setProperty targets the row view held by a scroll container, while the other
 * overloads go to the shared property helpers.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.RoundSquareofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class RoundSquare extends Look{
    private RoundSquareofAtom m_objView;
    /**
     * Stays 6 by 6 unless an archive being loaded supplies width and height in serialize.
     */
    private Size m_objArcSize = new Size(6,6);

    public void serialize(CArchiveX xArchive)throws PQSerializeException
    {
        // Width and height are read right after the base class data, so the base must consume
        // exactly its own fields first. setTargetAtom runs whether the archive is loading or
        // storing.
        super.serialize(xArchive);

        if(!xArchive.isStored() )
        {
            m_objArcSize.setWidth(xArchive.toInt());
            m_objArcSize.setHeight(xArchive.toInt());
        }

        m_pAttrib.setTargetAtom(this);
    }

    public Size getArcSize(){
        return  m_objArcSize;
    }

    public void createWindowAtom(Context context, ViewGroup parent) {
        super.createWindowAtom(context, parent);
    }

    /**
     * Builds the view from the document's activity context, not the passed context, and keeps it
     * in m_objView. drawItem, addView, startAnimation and invalidate all dereference that field,
     * so this method must have run before any of them.
     */
    @Override
    protected View createControl(Context context) {

        m_objView = new RoundSquareofAtom(this.m_objDoc.getActivityCtx(), this);
        m_objView.setLandStyle(getAttrib());
        setEventListener(m_objView);
        m_objView.invalidate();

        return m_objView;
    }

    /**
     * Makes a fresh view on each call from the given context and applies the scroll offset. The
     * view is returned but not stored in m_objView, so each row of a scroll container owns its own
     * instance.
     */
    @Override
    protected View createControl(Context context, int scroll_x, int scroll_y) {
        RoundSquareofAtom roundsquareView = new RoundSquareofAtom(context, this);
        roundsquareView.setLandStyle(getAttrib());
        roundsquareView.setScrollPosition(scroll_x, scroll_y);
        setEventListener(roundsquareView);
        roundsquareView.invalidate();

        return roundsquareView;
    }

    /**
     * The same listeners are attached to the stored view and to each scroll-row view.
     * startAnimation calls this again after rebuilding the children.
     */
    protected void setEventListener( RoundSquareofAtom objView){
        objView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // m_strValue takes the attribute's title before animation 100 plays and script
                // action 53 runs for this atom's script index. The long-click handler does the
                // same with animation 101 and action 50.
                m_strValue = ((RoundSquareAttrib) m_pAttrib).getTitle();
                PlayAnimation(100);
                m_objDoc.executeScriptAction( m_nScrIndex, 53, null, true);

            }
        });
        objView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event reaches the gesture detector before the switch. Down, up and move
                // are then reported as consumed; any other action returns false.
                objView.getGestureDetector().onTouchEvent(event);
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {   //처음 눌렸을 때
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {     // 손가락을 뗐을 때

                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {   //누른 채 이동
                        return true;
                    }
                }
                return false;
            }
        });

        objView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                m_strValue = ((RoundSquareAttrib) m_pAttrib).getTitle();
                PlayAnimation(101);
                m_objDoc.executeScriptAction( m_nScrIndex, 50, null, true);
                // Returns false, so the long click is not reported as consumed.
                return false;
            }
        });

    }

    @Override
    public void drawItem(Paint dc, Canvas canvas){
        super.drawItem(dc, canvas);
        // Draws only when the attribute is not hidden and the atom is not inside a scroll
        // container. Scroll rows are painted through their own views.
        if(!m_pAttrib.isHidden() && getScrollAtom()==null){
            Rect rtNew = GraphicLib.getScaleRect(getRect());
            drawItem(dc, canvas, rtNew);
        }
    }

    @Override
    public void drawItem(Paint dc, Canvas canvas, Rect rect){
        // The rect is ignored; drawing is left to the view by invalidating it twice, once through
        // this atom's invalidate and once through viewInvalidate.
        invalidate();
        m_objView.viewInvalidate();
    }

    // Short script indices (0-24) map onto the full property ids
    @Override
    public int getProperty(int nAtomProperty, CVariantX a[], CVariantX r){
        // A short index and its full id fall into the same case, so 7 and 286 both call
        // get_GdiProperty(286). Any id not listed, including 25 and 26, returns 3.
        switch (nAtomProperty) {
            case 0:
            case 203:
                return get_RectProperty(203, a, r);
            case 1:
            case 279:
                return get_RectProperty(279, a, r);
            case 2:
            case 323:
                return get_RectProperty(323, a, r);
            case 3:
            case 421:
                return get_RectProperty(431, a, r);
            case 4:
            case 337:
                return get_RectProperty(337, a, r);
            case 5:
            case 338:
                return get_RectProperty(338, a, r);
            case 6:
            case 316:
                return get_RectProperty(316, a, r);
            case 7:
            case 286:
                return get_GdiProperty(286, a, r);
            case 8:
            case 287:
                return get_GdiProperty(287, a, r);
            case 9:
            case 432:
                return get_RectProperty(432, a, r);
            case 10:
            case 263:
                return get_RectProperty(263, a, r);
            case 11:
            case 433:
                return get_RectProperty(433, a, r);
            case 12:
            case 288:
                return get_GdiProperty(288, a, r);
            case 13:
            case 426:
                return get_LineProperty(426, a, r);
            case 14:
            case 427:
                return get_LineProperty(427, a, r);
            case 15:
            case 428:
                return get_LineProperty(428, a, r);
            case 16:
            case 429:
                return get_LineProperty(429, a, r);
            case 17:
            case 430:
                return get_LineProperty(430, a, r);
            case 18:
            case 302:
                return get_RefProperty(302, a, r);
            case 19:
            case 303:
                return get_RefProperty(303, a, r);
            case 20:
            case 304:
                return get_RefProperty(304, a, r);
            case 21:
            case 305:
                return get_RefProperty(305, a, r);
            case 22:
            case 251:
                return get_AtomProperty(251, a, r);
            case 23:
            case 300:
                return get_AtomProperty(300, a, r);
            case 24:
            case 301:
                return get_AtomProperty(301, a, r);
            default:
                break;
        }
        return 3;
    }
    /**
     * Mirrors getProperty, plus 26/272 for the window property. An unmatched id returns 3.
     */
    @Override
    public int setProperty(int nAtomProperty, CVariantX a[], CVariantX r) {
        switch( nAtomProperty ) {
            case 0:
            case 203:
                return set_RectProperty(203, a, r);
            case 1:
            case 279:
                return set_RectProperty(279, a, r);
            case 2:
            case 323:
                return set_RectProperty(323, a, r);
            case 3:
            case 421:
                return set_RectProperty(431, a, r);
            case 4:
            case 337:
                return set_RectProperty(337, a, r);
            case 5:
            case 338:
                return set_RectProperty(338, a, r);
            case 6:
            case 316:
                return set_RectProperty(316, a, r);
            case 7:
            case 286:
                return set_GdiProperty(286, a, r);
            case 8:
            case 287:
                return set_GdiProperty(287, a, r);
            case 9:
            case 432:
                return set_RectProperty(432, a, r);
            case 10:
            case 263:
                return set_RectProperty(263, a, r);
            case 11:
            case 433:
                return set_RectProperty(433, a, r);
            case 12:
            case 288:
                return set_GdiProperty(288, a, r);
            case 13:
            case 426:
                return set_LineProperty(426, a, r);
            case 14:
            case 427:
                return set_LineProperty(427, a, r);
            case 15:
            case 428:
                return set_LineProperty(428, a, r);
            case 16:
            case 429:
                return set_LineProperty(429, a, r);
            case 17:
            case 430:
                return set_LineProperty(430, a, r);
            case 18:
            case 302:
                return set_NULL_EX(302, a, r);
            case 19:
            case 303:
                return set_RefProperty(303, a, r);
            case 20:
            case 304:
                return set_RefProperty(304, a, r);
            case 21:
            case 305:
                return set_RefProperty(305, a, r);
            case 22:
            case 251:
                return set_AtomProperty(251, a, r);
            case 23:
            case 300:
                return set_AtomProperty(300, a, r);
            case 24:
            case 301:
                return set_AtomProperty(301, a, r);
            case 26:
            case 272:
                return set_WindowProperty(272, a, r);
        }
        return 3;
    }

    /**
     * Writes a property on the view of one scroll row chosen by flgfrzcol. Without a scroll
     * container the method does nothing and returns 0.
     */
    @Override
    public int setProperty(int nAtomProperty, CVariantX a[], CVariantX r, int flgfrzcol) throws PQScriptException{

        Scrollable pScrlAtom = getScrollAtom();
        if(pScrlAtom != null) {
            RoundSquareofAtom pSquareofAtom;
            if(pScrlAtom instanceof ExtensionScrollAtom){
                // For an extension scroll container the row view is fetched and recorded as
                // changed under this atom's variable name.
                ExtensionScrollAtom pExtensionScrollAtom = (ExtensionScrollAtom)pScrlAtom;
                pSquareofAtom = (RoundSquareofAtom) pExtensionScrollAtom.getAtomView( this, flgfrzcol, false);
                pExtensionScrollAtom.addChangedPropertyView(flgfrzcol, getVarName(), pSquareofAtom);
            }else{
                pSquareofAtom = (RoundSquareofAtom) pScrlAtom.getAtomView( this, flgfrzcol);
                // For other containers the row's own attribute, when present, replaces this atom's
                // attribute. The property helpers below then act on that row's settings.
                Attrib pAttrib = pScrlAtom.getLookAtomAttrib( this, flgfrzcol);
                if( pAttrib != null )
                    setAttrib( pAttrib );
            }

            switch( nAtomProperty ) {
                case 1:
                case 279:
                    // Property 1/279 writes the text straight to the row view and returns 0 even
                    // when no view was found.
                    String strVal = r.toStringX();
                    if(pSquareofAtom != null ) pSquareofAtom.setValue(strVal);
                    return 0;
                case 2:
                case 323:
                    return set_RectProperty(323, a, r, flgfrzcol);
                case 7:
                case 286:
                    return set_GdiProperty(286, a, r, flgfrzcol);
                case 10:
                case 263:
                    return set_RectProperty(263, a, r, flgfrzcol);
                case 13:
                case 426:
                    return set_LineProperty(426, a, r, flgfrzcol);
                // This case passes no flgfrzcol, so it goes through the plain atom property path.
                case 23:
                case 300:
                    return set_AtomProperty(300, a, r);
                case 66:
                case 272:
                    return set_WindowProperty(272, a, r, flgfrzcol);
                // Only the ids listed here are supported per row; the rest return 3.
                default:
                    return 3;
            }
        }

        return 0;
    }

    @Override
    public int action(int nAtomAction, CVariantX a[], CVariantX r)	{
        // Only 25/306 is handled as an action.
        switch( nAtomAction ) {
            case 25:
            case 306:
                return set_AtomProperty(306, a, r);
        }
        // Any other action id is treated as a property read, so 3 comes back for ids getProperty
        // does not know.
        return getProperty(nAtomAction, a, r);
    }

    /**
     * Child views go into m_objView, so createControl(Context) must have run first.
     */
    public void addView(View objView){
        m_objView.addView(objView);
    }

    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);

        // After the base class has handled the animation, a running TextWaveAnimation causes the
        // children of m_objView to be replaced with a new image view. Listeners are attached again
        // before the view starts the animation.
        if(m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
            m_objView.removeAllViews();
            m_objView.createImageView(m_objDoc.getActivityCtx());
            RoundSquare.this.setEventListener(m_objView);
        }
        m_objView.startAnimation(animation);
    }

    /**
     * Only the stored view is invalidated; views built for scroll rows are not touched.
     */
    public void invalidate(){
        m_objView.invalidate();
    }
}

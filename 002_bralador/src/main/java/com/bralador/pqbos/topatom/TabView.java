/*
 * Hosts a tab control inside a Land atom and connects it to the script engine through numbered
 * property and action ids. createControl builds the TabViewofAtom. createWindowAtom and
 * resetLayout size it from the scaled atom rectangle. Public tab ids are shifted by
 * m_nTabStartIndex before they reach the control's zero-based indices. Tab switches from sliding,
 * clicks or scripts can run a slide, shrink or fade animation on the current page's child view
 * before the page actually changes. Property setters for a page rebuild the whole control and then
 * restore the selected page.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TabPageItem;

public class TabView extends Land implements ScrollType {

	/**
	 * Stays null until createControl runs, so any method that uses it without a null check needs
	 * the control to have been created first.
	 */
	protected TabViewofAtom m_objTabView;
	private int m_nScrollX = 0;
	private boolean m_bScrollOn = false;

	public TabView(){
		super();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		// m_objTabView is assigned here (an ExpandView puts its own control there once it is
		// built), so every later null check covers the case where neither ran.
		m_objTabView = new TabViewofAtom(context , this);
		m_objTabView.setLandStyle(getAttrib());
		return m_objTabView;
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup parent){
		super.createWindowAtom(context, parent);

		// The control is built from the scaled screen rectangle of the atom, not the raw layout
		// rectangle, and then starts on control index 0.
		Rect rect = GraphicLib.getScaleRect(getRect());
		if( m_objTabView != null ) {
			m_objTabView.createTabViewControl(context, (TabViewAttrib)m_pAttrib, rect);
			m_objTabView.setCurrentTab( 0 );
		}
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if(null != m_objTabView)
			m_objTabView.onDestroyProc();
	}

	@Override
	public void resetLayout(boolean bReCreateWindow){
		super.resetLayout(bReCreateWindow);

		if(m_objTabView != null){
			TabViewAttrib pTabAttrib = (TabViewAttrib)getAttrib();
			Rect rect = GraphicLib.getScaleRect(getRect());
			m_objTabView.resetLayout(pTabAttrib, rect);
		}
	}

	public RelativeLayout getTabLayout(int TabId){
		// Public ids start at m_nTabStartIndex. With a start of 1, tab id 3 maps to control index
		// 2.
		return this.m_objTabView.getTabLayout(TabId-m_nTabStartIndex);
	}

	public int getCurrentTabId(){
		// Reverses the mapping in getTabLayout. Control index 2 with a start of 1 is reported as
		// tab id 3.
		return m_objTabView.getCurrentTabId()+m_nTabStartIndex;
	}


	/**
	 * Offset between public tab ids and control indices, set through setTabStartCount.
	 */
	protected int m_nTabStartIndex = 0;
	public void setCurrentTab(int nTabId){
		m_objTabView.setCurrentTab(nTabId-m_nTabStartIndex);
	}

	/**
	 * Moves by offset pages with wrap-around. It animates first when the sliding style asks for
	 * it, and switches 900 ms into the 1000 ms animation.
	 */
	public void setSlidingTab(int offset){
		int pptNo = ((TabViewAttrib)getAttrib()).getSlidingStyle();
		// Each page appears to take two child slots, so current page 2 animates child 4. A
		// negative current index falls back to child 0.
		int tabId = (m_objTabView.getCurrentTabId()<0)?0:(m_objTabView.getCurrentTabId()*2);
		Animation am = null;
		AnimationSet as = null;
		switch(pptNo){
		case 0:
			// Style 0 returns before the switch code, so no page change happens at all for this
			// style.
			return;
		case 1:
			// Slides the page by three of its own widths against the offset direction. Offset 1
			// moves it to -3 widths.
			am = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -offset*3.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			am.setDuration(1000);
			am.setFillAfter(false);
			try{
			// getChildAt returns null for an index out of range, so the call throws. The catch
			// then animates the whole control instead.
			m_objTabView.getChildAt(tabId).startAnimation(am);
			}catch(Exception e){
				m_objTabView.startAnimation(am);
				Log.e("TabView", "Error on counting RelativeLayout of Tabview number");
			}

			break;

		case 2:
			// Shrinks the page to 20 percent around its center.
			am = new ScaleAnimation(1, 0.2F, 1, 0.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
	        am.setDuration(1000);
			am.setFillAfter(false);
			try{
				m_objTabView.getChildAt(tabId).startAnimation(am);
				}catch(Exception e){
					m_objTabView.startAnimation(am);
					Log.e("TabView", "Error on counting RelativeLayout of Tabview number");
				}
			break;

		case 4:
			  // Fades the page out with a decelerating curve, wrapped in a set. The listener below
			  // therefore goes on `as` rather than `am`.
			  AlphaAnimation tranAnim = new AlphaAnimation(1.0f, 0.0f);
			  tranAnim.setInterpolator(new DecelerateInterpolator());
			  tranAnim.setDuration(1000);

			  as = new AnimationSet(false);
			  as.addAnimation(tranAnim);

			try{
			m_objTabView.getChildAt(tabId).startAnimation(as);
			}
			catch(Exception e){
				m_objTabView.startAnimation(as);
				Log.e("TabView", "Error on counting RelativeLayout of Tabview number");
			}
			break;
		}

		// Styles without an animation (3 or any unlisted value) change the page at once.
		if(am == null && as == null){
			// Wraps around at the ends. With a start of 1 and 4 pages, moving forward from id 4
			// gives 4-1+1 = 4, which equals the count, so it goes to id 1. Moving back from id 1
			// goes to 1+4-1 = 4.
			if((offset>0) && ((getCurrentTabId()-m_nTabStartIndex+1)==getTabPageCount()))
				setCurrentTab(m_nTabStartIndex);
			else if(offset<0 && (getCurrentTabId()==m_nTabStartIndex))
				setCurrentTab(m_nTabStartIndex+getTabPageCount()-1);
			else
				setCurrentTab(getCurrentTabId()+offset);
		}
		else{
			if(am!=null){
				am.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						m_objTabView.clearAnimation();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

				});
			}else if(as != null){
				as.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						m_objTabView.clearAnimation();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

				});
			}

			// Runs the same wrap-around logic as the no-animation branch, but 100 ms before the
			// animation ends.
			new Handler().postDelayed(new Runnable(){
                public void run() {
        			if((offset>0) && ((getCurrentTabId()-m_nTabStartIndex+1)==getTabPageCount()))
        				setCurrentTab(m_nTabStartIndex);
        			else if(offset<0 && (getCurrentTabId()==m_nTabStartIndex))
        				setCurrentTab(m_nTabStartIndex+getTabPageCount()-1);
        			else
        				setCurrentTab(getCurrentTabId()+offset);
                }
           }, 900);

		}
	}

	/**
	 * Animates toward page nId and then selects it. nId is handed straight to the control, so it
	 * is a control index with no m_nTabStartIndex offset.
	 */
	public void animationForTabClick(final int flinging, final int nId){
		int pptNo = ((TabViewAttrib)getAttrib()).getSlidingStyle();
		int tabId = (m_objTabView.getCurrentTabId()<0)?0:(m_objTabView.getCurrentTabId()*2);
		Animation am = null;
		AnimationSet as = null;
		switch(pptNo){
		case 0:
			m_objTabView.setCurrentTab(nId);
			return;
		case 1:
			// The translation sign follows flinging directly, which is the opposite of
			// setSlidingTab's -offset.
			am = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, flinging*3.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			am.setDuration(1000);
			am.setFillAfter(false);
			try{
			m_objTabView.getChildAt(tabId).startAnimation(am);
			}catch(Exception e){
				m_objTabView.startAnimation(am);
				Log.e("TabView", "Error on counting RelativeLayout of Tabview number");
			}

			break;

		case 2:
			am = new ScaleAnimation(1, 0.2F, 1, 0.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
	        am.setDuration(1000);
			am.setFillAfter(false);
			try{
				m_objTabView.getChildAt(tabId).startAnimation(am);
				}catch(Exception e){
					m_objTabView.startAnimation(am);
					Log.e("TabView", "Error on counting RelativeLayout of Tabview number");
				}
			break;

		case 3:
			// Style 3 switches at once, like style 0, but falls through to the listener check,
			// which does nothing because no animation exists.
			m_objTabView.setCurrentTab(nId);
			break;

		case 4:
			  AlphaAnimation tranAnim = new AlphaAnimation(1.0f, 0.0f);
			  tranAnim.setInterpolator(new DecelerateInterpolator());
			  tranAnim.setDuration(1000);

			  as = new AnimationSet(false);
			  as.addAnimation(tranAnim);

			try{
			m_objTabView.getChildAt(tabId).startAnimation(as);
			}
			catch(Exception e){
				m_objTabView.startAnimation(as);
				Log.e("TabView", "Error on counting RelativeLayout of Tabview number");
			}
			break;
		}

		// For the animated styles the switch waits for onAnimationEnd. An unlisted style creates
		// no animation and never changes the page.
		if(am != null || as != null){
			if(am!=null){
				am.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						m_objTabView.clearAnimation();
						m_objTabView.setCurrentTab(nId);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

				});
			}else if(as != null){
				as.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						m_objTabView.clearAnimation();
						m_objTabView.setCurrentTab(nId);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}

				});
			}

		}
	}


	public void tabChangeScript(int oldTabId, int newTabId){
		// Script parameters are the old id, the new id, "1" when moving forward (otherwise "0"),
		// and a constant "1".
		String[] param = {String.valueOf(oldTabId), String.valueOf(newTabId), (oldTabId<newTabId)?"1":"0", "1"};
		// Equal ids count as forward (direction 1). The animation is started before the script
		// action runs.
		animationForTabClick((newTabId-oldTabId<0)?-1:1, newTabId);
		int nRet = m_objDoc.executeScriptAction(m_nScrIndex, 67, param, true);
		// The after-action hook only runs when the script action did not return -1.
		if(-1!=nRet)
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 67, param);
	}

	public int getTabPageCount() {
		return ((TabViewAttrib)m_pAttrib).getTabPageCount() ;
	}

	public void setTabStartCount(int nTabStart) {
		m_nTabStartIndex = nTabStart;
	}

	public Rectangle getTabDrawRect(){
		Rectangle tabRect = getRect().clone();
		// Shifts the layout rectangle by the control's leftmost and topmost tab coordinates.
		tabRect.offset( m_objTabView.getTabLeftMost() , m_objTabView.getTabTopMost());
		return tabRect;
	}


	public Rect getTabRect(){
		Rect rect = GraphicLib.getScaleRect(getRect());
		// Tab strip height in screen pixels. For example, a height of 40 at scale 1.5 gives 60.
		int height = (int)(((TabViewAttrib)m_pAttrib).getTabHeight() * GraphicLib.s_fScale);
		// Removes the strip from the side it sits on: alignment 0 bottom, 1 top, 2 right, 3 left.
		// With alignment 1, top 0 and height 60, the page area starts at 60. Other alignment
		// values keep the full rectangle.
		switch(((TabViewAttrib)m_pAttrib).getTabAlignment()){
		case 0:
			rect.set(rect.left, rect.top, rect.right, rect.bottom-(height));
			break;
		case 1:
			rect.set(rect.left, rect.top+height, rect.right, rect.bottom);
			break;
		case 2:
			rect.set(rect.left, rect.top, rect.right-(height), rect.bottom);
			break;
		case 3:
			rect.set(rect.left+height, rect.top, rect.right, rect.bottom);
			break;
		}

		rect.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());

		return rect;
	}

	public int getProperty(int nProc, CVariantX[] pVar, CVariantX pResult){

		// Each pair maps a short id and its full id to the same handler. Any unmatched id returns
		// 3.
		switch (nProc) {
		case 17:
		case 251:
			return get_AtomProperty(251, pVar, pResult);
		case 18:
		case 300:
	        return get_AtomProperty(300, pVar, pResult);
		case 19:
		case 301:
	        return get_AtomProperty(301, pVar, pResult);
		case 14:
		case 302:
			return get_RefProperty(302, pVar, pResult);
		case 15:
		case 303:
			return get_RefProperty(303, pVar, pResult);
		case 16:
		case 304:
			return get_RefProperty(304, pVar, pResult);

		case 12:
		case 450:
			return get_TabViewProperty(450, pVar, pResult);

		case 0:
		case 447:
			return get_TabPageProperty(447, pVar, pResult);
		case 1:
		case 448:
			return get_TabPageProperty(448, pVar, pResult);
		default:
			return 3;
		}
	}

	public int setProperty(int nProc, CVariantX[] pVar, CVariantX var){

		// Unlike getProperty, this also accepts gdi id 286 and page color id 455, but not
		// reference id 302.
		switch (nProc) {

		case 16:
		case 304:
			return set_RefProperty(304, pVar, var);
		case 15:
		case 303:
			return set_RefProperty(303, pVar, var);

		case 17:
		case 251:
			return set_AtomProperty(251, pVar, var);
		case 18:
		case 300:
		    return set_AtomProperty(300, pVar, var);
		case 19:
		case 301:
		    return set_AtomProperty(301, pVar, var);

		case 24:
		case 286:
			return set_GdiProperty(286, pVar, var);

		case 12:
		case 450:
			return set_TabViewProperty(450, pVar, var);
		case 0:
		case 447:
			return set_TabPageProperty(447, pVar, var);
		case 6:
		case 455:
			return set_TabPageProperty(455, pVar, var);
		case 1:
		case 448:
			return set_TabPageProperty(448, pVar, var);
		default:
			return 3;
		}
	}

	public int action(int nAction, CVariantX[] pVar, CVariantX pResult){

		// Any id not matched here is tried as a property read, so each property id also works as
		// an action.
		switch (nAction) {
        case 22:
		case 345:
			return raw_LandAction(345, pVar, pResult);
		case 21:			// Move Action을 수행합니다.
		case 306:
			return raw_MoveAtom(pVar, pResult);

		case 20:
		case 23:
		case 218:
		case 273:
			return raw_TabViewAction(pVar, pResult);

		default:
			// Action ids 20, 23, 218 and 273 all go to raw_TabViewAction, which returns 0 without
			// doing anything.
			return  getProperty(nAction, pVar, pResult);
		}
	}

	//PagePropery
	public int get_TabPageProperty(Integer nProc, CVariantX[] pVar, CVariantX var) {
		// pVar[1] carries the page index, so fewer than two arguments returns 9 before any lookup.
		if(pVar == null || pVar.length < 2){
    		return 9;
    	}
		
		// getRealIndex converts the script's page number before it indexes the attribute's page
		// array.
		int nIndex = getRealIndex(pVar[1].toInt());
		TabViewAttrib pTabAttrib = ((TabViewAttrib)m_pAttrib);
		TabPageItem pItem = (TabPageItem)pTabAttrib.getTabPageItemArray().get(nIndex);

		switch (nProc) {

		case 447:
			var.setValue(pItem.getTabName());
			break;
		case 448:
			var.setValue(pItem.getFieldInfo());
			break;
		default:
			return 13;
		}
    	return 0;
	}

	public int set_TabPageProperty(Integer nProc, CVariantX[] pVar, CVariantX var){
		if(pVar == null || pVar.length < 2){
    		return 9;
    	}

		// The selection is saved before the rebuild below so that the same page can be reselected
		// afterward.
		int nCurIndex = m_objTabView.getCurrentTabId();
		int nIndex = getRealIndex(pVar[1].toInt());
		TabViewAttrib pTabAttrib = ((TabViewAttrib)m_pAttrib);
		TabPageItem pItem = (TabPageItem)pTabAttrib.getTabPageItemArray().get(nIndex);

		switch (nProc) {
		case 447:
			pItem.setTabName (var.toStringX());
			break;
		case 455:
			int colorInt = var.toInt();
			Color color = new Color(colorInt);
			// A color whose integer form is 0 is read again from its string form.
			if(colorInt == 0){
				String colorString = var.toStringX();
				color = new Color(colorString, true);
				colorInt = color.getRGB();
			}
			pItem.setBackColor(color);
			break;
		case 448:
			pItem.setFieldInfo(var.toStringX());
			// Field info is stored but returns 13 and skips the rebuild, so the visible control is
			// not refreshed.
			return 13;
		default:
			return 13;
		}

		Rect rectTemp = GraphicLib.getScaleRect(getRect());
		// Rebuilds the whole control from the attribute so that a new name or color appears.
		// Setting the current id to -1 clears the selection before the saved page is reselected.
		m_objTabView.createTabViewControl(m_objTabView.getContext(), (TabViewAttrib)m_pAttrib, rectTemp);
		m_objTabView.setCurrentTabId(-1);
		m_objTabView.setCurrentTab(nCurIndex);

    	return 0;
	}

	public int raw_TabViewAction(CVariantX[] pVar, CVariantX pResult){
		return 0;
	}

	//TABView Property
	public int get_TabViewProperty(Integer nProc, CVariantX[] pVar, CVariantX var) {
		switch (nProc) {
		case 450:
			// Reports the offset public id, not the raw control index.
			var.setValue( getCurrentTabId());
			return 0;
        case 449:
        case 451:
        case 452:
        case 453:
        case 454:
			return 13;
		default:
			return 3;
		}
	}

	public int set_TabViewProperty(Integer nProc, CVariantX[] pVar, CVariantX var){
		switch (nProc) {
		case 449:
		case 451:
		case 452:
		case 453:
		case 454:
			return 13;
		case 450:
			// The old id is the raw control index and the new id comes from getRealIndex, so it
			// animates and fires script 67 with both.
			tabChangeScript(m_objTabView.getCurrentTabId(), getRealIndex(var.toInt()));
			return 0;
		default:
			return 	3;
		}
	}

	public boolean getScrollTypeRect(Rect rect, int x, int y){
		// Uses Rect.contains, so points on the right or bottom edge are outside the area.
		return rect.contains(x, y);
	}

	public TabViewofAtom getControlView() {
		return m_objTabView;
	}
}

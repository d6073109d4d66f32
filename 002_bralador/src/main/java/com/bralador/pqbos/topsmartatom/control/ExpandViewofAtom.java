/*
 * Builds a two-pane panel for an atom that grows or shrinks when its handle pane is tapped.
 * setLandStyle stores the page items, then createTabViewControl sizes the top and bottom panes
 * from the fixed height, styles them and attaches the touch listener. A release inside the handle
 * pane, or a call to expandView, collapseView or resetLayout, flips hasPressed and runs
 * calculateBottomLine, calculateModelView, animateTheAtoms and activateEventAtom in that order.
 * These steps share heigtDifference, the pixel amount by which the panel, the root view, the form
 * and bound atoms are resized or shifted.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.ExpandViewAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.util.ArrayList;

public class ExpandViewofAtom extends TabViewofAtom {
	RelativeLayout.LayoutParams layoutParams_top;
	RelativeLayout.LayoutParams layoutParams_bottom;
	RelativeLayout.LayoutParams layoutParams_main;
	/**
	 * View whose atoms decide how far the panel expands; picked in createTabViewControl at index
	 * current tab id plus expand type.
	 */
	LightDMTView targetDMTView = null;
	private ArrayList<Atom> objList = new ArrayList<Atom>();

	private RelativeLayout[] m_alViewLayout;
	private ImageView[] imageViewforTabBack;
	private int m_nCorrectIndex = 0;
	private boolean indexChecked = false;
	/**
	 * Lowest atom bottom found in the target view; -1 means not yet computed, and
	 * calculateBottomLine computes it only once.
	 */
	private int bottomline  = -1;
	/**
	 * Pixel amount added on expand and subtracted on collapse, so one expand followed by one
	 * collapse restores every height and margin.
	 */
	private int heigtDifference = -1;
	private int mainAtomHeight = -1;
	private int tabAtomHeight = -1;
	int originalFormheight = 0;
	/**
	 * True while the panel is expanded.
	 */
	private boolean hasPressed = false;
	private ExpandView objAtom;
	private ExpandViewAttrib objAttrib;
	private LightJDoc objDoc;
	private int topHeight;
	private int bottomHeight;
	private int scroll_mode;
	private CObArray m_oaTabPageItems;
	public ExpandViewofAtom(Context context, ExpandView atomLocal) {
		super(context, atomLocal);

		objAtom = atomLocal;
		objAttrib = (ExpandViewAttrib) objAtom.getAttrib();
		objDoc = objAtom.getDocument();
		// Kept from the expand type: 0 puts the fixed-height pane at the bottom, any other value
		// puts it at the top.
		scroll_mode=objAttrib.getExpandType();
		originalFormheight = objDoc.getFirstView().getViewAttrib().getFormHeight();
	}

	/**
	 * Reads m_oaTabPageItems, so setLandStyle must run first, and it fills the layout params that
	 * calculateModelView later edits. With rect height 400 px, fixed height 50 and scale 2, type 0
	 * gives top 300 and bottom 100, while any other type gives top 100 and bottom 300.
	 */
	public void createTabViewControl(Context context, ExpandViewAttrib attrib, Rect rect) {
		int nCount = m_oaTabPageItems.getCount();
		m_alViewLayout = new RelativeLayout[nCount];
		imageViewforTabBack = new ImageView[nCount];
		layoutParams_main = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if(scroll_mode == 0){
			topHeight=(int) (rect.height()-(attrib.getFixedViewHeight()*GraphicLib.s_fScale));
			bottomHeight=(int) ((attrib.getFixedViewHeight()*GraphicLib.s_fScale));
		}else{
			topHeight=(int) (attrib.getFixedViewHeight()* GraphicLib.s_fScale);
			bottomHeight=(int) (rect.height()-(attrib.getFixedViewHeight()*GraphicLib.s_fScale));
		}
		// Init Layout Child Views
		targetDMTView = (LightDMTView) objDoc.getViewList().get(objAtom.getCurrentTabId()+attrib.getExpandType());
		for (int i = 0; i < m_oaTabPageItems.getCount(); i++) {
			RelativeLayout relativeLayout = new RelativeLayout(context);
			// Pane 0 is pinned to the top and every later pane to the bottom, each with its own
			// height.
			if (i == 0) {
				layoutParams_top = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,topHeight);
				layoutParams_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);       
				relativeLayout.setLayoutParams(layoutParams_top);
			} else {
				layoutParams_bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
				layoutParams_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeLayout.setLayoutParams(layoutParams_bottom);
			}
			m_alViewLayout[i] = relativeLayout;
			// getCorrectIndex offsets the lookups into the document's tab color, background and
			// scale-type lists, so pane i reads entry m_nCorrectIndex + i.
			if(m_nCorrectIndex==0&&!indexChecked){
				m_nCorrectIndex=getCorrectIndex();
			}
			try {
				m_alViewLayout[i].setBackgroundColor(objDoc.getFirstView().getDocument().get_TabViewColor().get(
						m_nCorrectIndex + i));
				if (objDoc.getFirstView().getDocument().get_TabViewBackground() != null) {
					String backgroundImagePath = objDoc.getFirstView().getDocument()
							.get_TabViewBackground().get(m_nCorrectIndex + i);

					// A background image is added only when the path is non-empty and the resolved
					// file exists; otherwise the pane keeps just its color.
					if (backgroundImagePath != null && !backgroundImagePath.equals("")) {
						String filename = FileLib.getRealFilepath(backgroundImagePath, objDoc.getProjectName());
						if (new File(filename).exists()) {
							Drawable drawable = Drawable.createFromPath(filename);
							ImageView imagev;
							if (imageViewforTabBack[i] == null) {
								imagev = new ImageView(context);
								imageViewforTabBack[i] = imagev;
								m_alViewLayout[i].addView(imagev);
								imagev.setLayoutParams(new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
							} else {
								imagev = imageViewforTabBack[i];
								imagev.setLayoutParams(new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
							}
							ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;
							int drawStyle = objDoc.getFirstView().getDocument().get_TabViewImageScaleType()
									.get(m_nCorrectIndex + i);
							// Scale style 0 gives CENTER_CROP, 1 gives FIT_XY, and 2 gives
							// FIT_CENTER with horizontal tile repeat; any other value keeps the
							// CENTER_CROP default.
							switch (drawStyle) {
							case 0:
								type = ImageView.ScaleType.CENTER_CROP;
								break;
							case 1:
								type = ImageView.ScaleType.FIT_XY;
								break;
							case 2:
								type = ImageView.ScaleType.FIT_CENTER;
								((BitmapDrawable) drawable).setTileModeX(Shader.TileMode.REPEAT);
								break;
							}
							imagev.setScaleType(type);
							imagev.setImageDrawable(drawable);
						}
					}
				}

			} catch (Exception e) {
				m_alViewLayout[i].setBackgroundColor(((LandAttrib) objAtom.getAttrib())
						.getBackColor().getRGB());
			}
				this.addView(relativeLayout);		
		}
		// A non-zero border style draws a 2 dp stroke in the pen color; padding is reserved only
		// when that color is not fully transparent.
		if (attrib.getBorderStyle() != 0) {
			GradientDrawable border = new GradientDrawable();
			ObjectPen pen = (ObjectPen) attrib.getPen(attrib
					.getPenKey());
			border.setAlpha(pen.getColor().getAlpha());
			border.setStroke((int) (2 * GraphicLib.s_fScale), pen.getColor()
					.getRGB()); // border width & border color

			if (pen.getColor().getAlpha() != 0) {
				setPadding((int) (2 * GraphicLib.s_fScale), (int) (2 * GraphicLib.s_fScale), (int) (2 * GraphicLib.s_fScale), (int) (2 * GraphicLib.s_fScale));
			}
			setBackground(border);
		}
		setEventListner();
	}

	@Override
	protected void setEventListner() {
		// Only the handle pane gets a listener: pane 1 for type 0, pane 0 otherwise. The listener
		// consumes the touch and passes it to the atom view, except that pane 0 leaves the release
		// to onInterceptTouchEvent, which already receives it in parent coordinates.
		if(objAttrib.getExpandType()==0){
			m_alViewLayout[1].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					((ExpandViewofAtom) objAtom.getAtomView()).onInterceptTouchEvent(event);
					return true;
				}
			});	
		}else{
			m_alViewLayout[0].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() != MotionEvent.ACTION_UP) {
						((ExpandViewofAtom) objAtom.getAtomView()).onInterceptTouchEvent(event);
					}
					return true;
				}
			});	
		}
	}
	/**
	 * Acts only on ACTION_UP. The tap counts only if it lands strictly inside the handle pane's
	 * bounds in this view's coordinates. It always returns false, so touches still reach the child
	 * panes.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean inRange=false;
			if(objAttrib.getExpandType()==0){
				final int left = m_alViewLayout[1].getLeft();
				final int right = m_alViewLayout[1].getRight();
				final int top = m_alViewLayout[1].getTop();
				final int bottom = m_alViewLayout[1].getBottom();
				if ((event.getX() > left) && (event.getX() < right)&&(event.getY()<bottom)&&(event.getY()>top)) {
					inRange=true;
				}
			}else{
				final int left = m_alViewLayout[0].getLeft();
				final int right = m_alViewLayout[0].getRight();
				final int top = m_alViewLayout[0].getTop();
				final int bottom = m_alViewLayout[0].getBottom();
				if ((event.getX() > left) && (event.getX() < right)&&(event.getY()<bottom)&&(event.getY()>top)) {
					inRange=true;
				}
			}	
			if (inRange) {
				hasPressed = ! hasPressed;
				calculateBottomLine();
				calculateModelView();
				animateTheAtoms();
				activateEventAtom();
				invalidate();
			}
			return false;
		}
		return false;
	}
	/**
	 * Collapses only if currently expanded, running the same steps as collapseView.
	 */
	public void resetLayout(){
		if (hasPressed) {
			hasPressed = ! hasPressed;
			calculateBottomLine();
			calculateModelView();
			animateTheAtoms();
			activateEventAtom();
			invalidate();
		}
	}
	/**
	 * Does nothing if already expanded, so repeated calls do not add heigtDifference twice.
	 */
	public void expandView(){
		if (!hasPressed) {
			hasPressed=true;
			calculateBottomLine();
			calculateModelView();
			animateTheAtoms();
			activateEventAtom();
			invalidate();
		}
	}
	public void collapseView(){
		if (hasPressed) {
			hasPressed=false;
			calculateBottomLine();
			calculateModelView();
			animateTheAtoms();
			activateEventAtom();
			invalidate();
		}
	}
	@Override
	public RelativeLayout getTabLayout(int id) {
		// An id at or past the pane count returns null.
		if (id < m_alViewLayout.length)
			return m_alViewLayout[id];
		else
			return null;
	}
	@Override
	public int getCurrentTabId(){
		return m_nCurrentTab;
	}
	@Override
	public void setCurrentTab(int nId){	
		// Negative ids, the already-current tab and ids beyond the page item count are ignored;
		// otherwise the previous pane is hidden and the new one shown.
		if(nId<0||m_nCurrentTab == nId)
			return;
		if(nId>=m_oaTabPageItems.size())
			return;
		if(m_nCurrentTab >= 0)
			m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
		m_alViewLayout[nId].setVisibility(View.VISIBLE);
		m_nCurrentTab=nId;
		this.invalidate();
	}

	@Override
	public void onDestroyProc() {

	}
	@Override
	public void setLandStyle(Attrib argAttrib) {
		// Sets the current tab from the expand type and stores the page items that
		// createTabViewControl reads.
		ExpandViewAttrib objAttrib=(ExpandViewAttrib)argAttrib;
		setCurrentTabId(objAttrib.getExpandType());
		m_oaTabPageItems=objAttrib.getTabPageItemArray();
	}
	/**
	 * Finds the lowest atom bottom in the target view, offset by this atom's y, and turns the
	 * overshoot into pixels. Example: this atom at y 100 with bottom 300, fixed height 50, scale
	 * 2, and atom bottoms 80 and 220 give positions 180 and 320. Type 0 yields (320 - (300 - 50))
	 * * 2 = 140; other types yield (320 - 300) * 2 = 40. Without a target view it returns early
	 * and heigtDifference stays -1.
	 */
	public void calculateBottomLine(){
		if(bottomline!=-1||targetDMTView==null) return;
		for (Object object : targetDMTView.getAtomList()) {	
					if(object instanceof Atom){
						int positionInView = ((Atom)object).getRect().getBottom() + objAtom.getRect().getY();
						if (positionInView > bottomline){
							bottomline = positionInView;
							if(objAttrib.getExpandType()==0){
								this.heigtDifference =(int) ((bottomline -(objAtom.getRect().getBottom()-objAttrib.getFixedViewHeight()))*GraphicLib.s_fScale);	
							}else{
								this.heigtDifference = (int) ((bottomline -objAtom.getRect().getBottom())*GraphicLib.s_fScale);
							}
						}
					}
				}
	}
	/**
	 * Resizes the growing pane (top for type 0, bottom otherwise), this view and the root view by
	 * heigtDifference in the direction set by hasPressed.
	 */
	public void calculateModelView(){
		if(hasPressed){			
			if(objAttrib.getExpandType()==0){
				layoutParams_top.height +=heigtDifference;
			}else{
				layoutParams_bottom.height +=heigtDifference;
			}
			layoutParams_main.height += heigtDifference;
			getRootView().getLayoutParams().height += heigtDifference;
			requestLayout();
		}else{
			if(objAttrib.getExpandType()==0){
				layoutParams_top.height -=heigtDifference;
			}else{
				layoutParams_bottom.height -=heigtDifference;
			}
			layoutParams_main.height -= heigtDifference;
			getRootView().getLayoutParams().height-= heigtDifference;
			requestLayout();
		}

		// In a map model activity the form height is kept in dp, so the pixel difference is
		// divided back by the scale (140 px at scale 2 becomes 70). The model view is then re-laid
		// out.
		if (objDoc.getActivityCtx() instanceof MapModelActivity) {
			int currentHeight = objDoc.getFirstView().getViewAttrib().getFormHeight();
			int heightPXtoDip = Math.round(heigtDifference / GraphicLib.s_fScale);
			if (hasPressed) {
				objDoc.getFirstView().getViewAttrib()
						.setFormSize(objDoc.getFirstView().getViewAttrib().getFormWidth(), currentHeight + heightPXtoDip);
			} else {
				objDoc.getFirstView().getViewAttrib()
						.setFormSize(objDoc.getFirstView().getViewAttrib().getFormWidth(), currentHeight - heightPXtoDip);
			}
			((MapModelActivity) objDoc.getActivityCtx()).getModelView().setInitLayout(objDoc.getActivityCtx());
			((MapModelActivity) objDoc.getActivityCtx()).changeScrollMode(0.0F);
			((MapModelActivity) objDoc.getActivityCtx()).getModelView().requestLayout();
		}
	}
	/**
	 * Runs this atom's script with one action code after expanding and another after collapsing.
	 */
	public void activateEventAtom() {
		if(hasPressed){
		objDoc.executeScriptAction(objAtom.getScriptIndex(), 76, null,true);
		}else{
			objDoc.executeScriptAction(objAtom.getScriptIndex(), 77, null,true);
		}
	}
	/**
	 * For each bound-status entry, looks up the atom by variable name, with a null name becoming
	 * "". Status 0 changes the atom's height and status 1 shifts its top margin, both by
	 * heigtDifference; other statuses and unknown names are skipped.
	 */
	public void animateTheAtoms() {
		for (Object temp : objAttrib.getBoundsStatus()) {
			if (temp instanceof BoundsStatus) {
				BoundsStatus boundsStatus = (BoundsStatus) temp;
				String varname = null;
					varname = boundsStatus.getProperVar() != null?boundsStatus.getProperVar():"";
					Atom tempAtom = objDoc.getAtomByVarName(varname);
					if (tempAtom != null && boundsStatus.getBoundStatus() == 0) {
						if (hasPressed){
							// Look atoms also get their model rect height changed, converted to
							// dp, so the stored size follows the view.
							if(tempAtom instanceof Look){
								((RelativeLayout.LayoutParams) tempAtom.getAtomView().getLayoutParams()).height += heigtDifference ;
								tempAtom.getAtomView().requestLayout();
								int heightVal = tempAtom.getRect().getHeight() + Math.round(heigtDifference/GraphicLib.s_fScale);
								tempAtom.getRect().setHeight(heightVal);
								tempAtom.getAtomView().invalidate();
							}else{
								((RelativeLayout.LayoutParams) tempAtom.getAtomView().getLayoutParams()).height += heigtDifference ;
								tempAtom.getAtomView().requestLayout();
								tempAtom.getAtomView().invalidate();
							}
						}else{
							if(tempAtom instanceof Look){
								((RelativeLayout.LayoutParams) tempAtom.getAtomView().getLayoutParams()).height -= heigtDifference;
								tempAtom.getAtomView().requestLayout();
								int heightVal = tempAtom.getRect().getHeight() - Math.round(heigtDifference/GraphicLib.s_fScale);
								tempAtom.getRect().setHeight(heightVal);
								tempAtom.getAtomView().invalidate();
							}else{
								((RelativeLayout.LayoutParams) tempAtom.getAtomView().getLayoutParams()).height -= heigtDifference;
								tempAtom.getAtomView().requestLayout();
								tempAtom.getAtomView().invalidate();
							}
						}
					} else if (tempAtom != null && boundsStatus.getBoundStatus() == 1) {
						if (hasPressed) {
							((RelativeLayout.LayoutParams) tempAtom.getAtomView().getLayoutParams()).topMargin += heigtDifference;
							tempAtom.getAtomView().requestLayout();
						} else {
								((RelativeLayout.LayoutParams) tempAtom.getAtomView().getLayoutParams()).topMargin -= heigtDifference;
								tempAtom.getAtomView().requestLayout();
						}
					}
				}
		}
	}
}

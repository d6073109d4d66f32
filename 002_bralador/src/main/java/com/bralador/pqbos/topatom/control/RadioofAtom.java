/*
 * A radio control tied to a Radio atom and its RadioAttrib. setOwnerAtom and setLandStyle must
 * supply both before drawing, focus handling or resetBackgroundResource, which read them without
 * null checks. setLandStyle applies the font and title and lightens the text when disabled.
 * resetBackgroundResource builds the checked and unchecked state images, either built-in ones
 * scaled to a rect height or keyed images scaled to the atom's width. Radios in one group share a
 * list through which getValue finds the checked member. setFocusControl moves document focus to
 * this atom, clearing the previously focused control, syncing the scroll row and running a group
 * operation.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RadioAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;
import java.util.Iterator;

public class RadioofAtom extends RadioAtomView implements TouchControl, ShapeControl {

    private RadioAttrib m_objAttrrib;
    private Radio m_objAtom;
    private boolean m_bGroup;

    private boolean m_bValueChange = false;

    /**
     * Row and column inside a scroll container; -1 until setScrollPosition or setFocusControl
     * assigns them.
     */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    /**
     * Set to the rect height by resetBackgroundResource.
     */
    private int m_nPadding = 0;

    private String m_strValue = null;

    private String m_strGroupName = "";
    /**
     * While this stays null, touch and focus changes call resetPadding.
     */
    private Context m_objActivity;

    /**
     * Shared by the radios of one group; getValue scans it for the checked member.
     */
    protected ArrayList<RadioofAtom> m_alGroupList;

    public RadioofAtom(Context context) {
        super(context);
        // Touch handling is wired in every constructor, so any instance reacts to presses.
        this.setEventListner();
    }

    public RadioofAtom(Context context, String strValue) {
        super(context);
        // Kept as this radio's own value for getStrValue; getValue reports the group's checked
        // display text instead.
        m_strValue = strValue;
        this.setEventListner();
    }

    public String getStrGroupName() {
        return m_strGroupName;
    }

    public boolean getIsGroup() {
        return m_bGroup;
    }

    public void setGroupName(String strName) {
        m_strGroupName = strName;
    }

    public void setGroupList(ArrayList<RadioofAtom> radioList) {
        m_alGroupList = radioList;
    }

    public ArrayList<RadioofAtom> getGroupList() {
        // Creates an empty list on first request, so callers can add members without a null check.
        if (m_alGroupList == null) {
            m_alGroupList = new ArrayList<RadioofAtom>();
        }
        return m_alGroupList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs the parent's atom-aware drawing with the owning Radio first, then the normal view
        // drawing; m_objAtom must already be set.
        super.onDraw(canvas, m_objAtom);
        super.onDraw(canvas);
    }

    @SuppressWarnings("deprecation")
    public void setLandStyle(Attrib objAttrrib) {
        RadioAttrib objButtonAttr = (RadioAttrib) objAttrrib;
        m_objAttrrib = objButtonAttr;

        int nFontKey = objButtonAttr.getFontKey();
        ObjectFont objFont = objButtonAttr.getFont(nFontKey);

        GraphicLib.setFontStyle(this, objFont);

        // When disabled, each RGB channel of the font colour is multiplied by 1.2, rounded and
        // capped at 255. For example, 100,200,240 becomes 120,240,255, while black stays black.
        // Color.rgb makes the result fully opaque.
        if(m_objAttrrib.isDisable()) {
            int color = objFont.getColor().getRGB();
            float factor = 1.2f;

            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            int lightenedRed = Math.round(red * factor);
            int lightenedGreen = Math.round(green * factor);
            int lightenedBlue = Math.round(blue * factor);

            lightenedRed = Math.min(lightenedRed, 255);
            lightenedGreen = Math.min(lightenedGreen, 255);
            lightenedBlue = Math.min(lightenedBlue, 255);

            int disableColor = Color.rgb(lightenedRed, lightenedGreen, lightenedBlue);
            setTextColor(disableColor);
        }
        // The title is shown on a single line.
        setSingleLine();
        setText(objAttrrib.getTitle());
    }

    /**
     * The built-in images are scaled by the rect height divided by 46, so a 92-pixel-high rect
     * doubles them. The rect height is also stored as m_nPadding.
     */
    public void resetBackgroundResource(Rect rect){
        setBackground(null);
        float fRatio = rect.height() / 46f;
        m_nPadding = rect.height();
        StateListDrawable drawable = new StateListDrawable();
        Drawable checkImageFocus = null;
        Drawable uncheckImageFocus = null;
        Drawable checkImage = null;
        Drawable uncheckImage = null;
        Drawable checkImageDisable = null;
        Drawable uncheckImageDisable = null;

        checkImageFocus = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_radio_on), fRatio);
        uncheckImageFocus = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_radio_off), fRatio);
        checkImage = checkImageFocus;
        uncheckImage = uncheckImageFocus;
        checkImageDisable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_radio_on_enable), fRatio);
        uncheckImageDisable = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_radio_off_enable), fRatio);

        // With neither image key set, only built-in images are used. StateListDrawable takes the
        // first entry whose states match, so the focused, pressed and disabled entries must
        // precede the plain checked and unchecked ones. Pressing an unchecked radio shows the
        // checked image.
        if(m_objAttrrib.getCheckImageKey() == -1 && m_objAttrrib.getUncheckImageKey() == -1){
            drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, checkImageFocus);            //선택좌판, 포커스 상태의 이미지
            drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, checkImageFocus);            //선택좌판, pushed 상태의 이미지
            drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, uncheckImageFocus);        //해제좌판, 포커스 상태의 이미지
            drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, checkImageFocus);         //해제좌판, pushed 상태의 이미지
            drawable.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, checkImageDisable);      //선택좌판, disable 상태의 이미지
            drawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, uncheckImageDisable);   //해제좌판, disable 상태의 이미지
            drawable.addState(new int[] { android.R.attr.state_checked }, checkImage);                                             //선택좌판, 정상 상태의 이미지
            drawable.addState(new int[] { -android.R.attr.state_checked }, uncheckImage);                                          //해제좌판, 정상 상태의 이미지
        }else{
            // Otherwise each side is handled on its own. A key of -1 adds no entries for that
            // side, so the list then holds only the other side's states.
            int keyCheckImage = m_objAttrrib.getCheckImageKey();
            int keyUncheckImage = m_objAttrrib.getUncheckImageKey();

            if( -1 < keyCheckImage){
                ObjectImage objImage = m_objAttrrib.getImage(keyCheckImage);
                // A key whose image is missing falls back to the built-in drawables for that side.
                if(objImage != null){
                    Bitmap bitmap = objImage.getImage();
                    // The keyed image is scaled uniformly so that its width equals the atom width
                    // times s_fScale. For example, atom width 50, scale 2 and a 200x100 bitmap
                    // give a ratio of 0.5 and a 100x50 image.
                    int nNewWidth = m_objAtom.getRect().getWidth();
                    nNewWidth = (int) (nNewWidth * GraphicLib.s_fScale);
                    double dRatio = (double) nNewWidth / (double) bitmap.getWidth();
                    Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth() * dRatio), (int)(bitmap.getHeight() * dRatio), false);
                    Drawable checkDrawable = new BitmapDrawable(getContext().getResources(), resizeBitmap);

                    drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, checkDrawable);        //선택좌판, 포커스 상태의 이미지
                    drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, checkDrawable);        //선택좌판, pushed 상태의 이미지
                    drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, checkDrawable);        //해제좌판, pushed 상태의 이미지
                    drawable.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, checkDrawable);        //선택좌판, disable 상태의 이미지
                    drawable.addState(new int[] { android.R.attr.state_checked }, checkDrawable);                                       //선택좌판, 정상 상태의 이미지
                }else{
                    //default image apply
                    drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, checkImageFocus);        //선택좌판, 포커스 상태의 이미지
                    drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, checkImageFocus);        //선택좌판, pushed 상태의 이미지
                    drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, checkImageFocus);        //해제좌판, pushed 상태의 이미지
                    drawable.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, checkImageDisable);      //선택좌판, disable 상태의 이미지
                    drawable.addState(new int[] { android.R.attr.state_checked }, checkImage);                                             //선택좌판, 정상 상태의 이미지
                }
            }

            if( -1 < keyUncheckImage){
                ObjectImage objImage = m_objAttrrib.getImage(keyUncheckImage);
                if(objImage != null){
                    Bitmap bitmap = objImage.getImage();
                    int nNewWidth = m_objAtom.getRect().getWidth();
                    nNewWidth = (int) (nNewWidth * GraphicLib.s_fScale);
                    double dRatio = (double) nNewWidth / (double) bitmap.getWidth();
                    Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth() * dRatio), (int)(bitmap.getHeight() * dRatio), false);
                    Drawable uncheckDrawable = new BitmapDrawable(getContext().getResources(), resizeBitmap);

                    drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, uncheckDrawable);      //해제좌판, 포커스 상태의 이미지
                    drawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, uncheckDrawable);      //해제좌판, disable 상태의 이미지
                    drawable.addState(new int[] { -android.R.attr.state_checked }, uncheckDrawable);                                     //해제좌판, 정상 상태의 이미지
                }else{
                    //default image apply
                    drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, uncheckImageFocus);    //해제좌판, 포커스 상태의 이미지
                    drawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_enabled }, uncheckImageDisable); //해제좌판, disable 상태의 이미지
                    drawable.addState(new int[] { -android.R.attr.state_checked }, uncheckImage);                                        //해제좌판, 정상 상태의 이미지
                }
            }
        }

        // The new state list replaces the radio button image, and resetPadding then clears the
        // padding the platform button adds.
        this.setButtonDrawable(drawable);
        resetPadding();
    }

    @Override
    public void setValue(String str) {
        m_strValue = str;
    }

    @Override
    public String getValue() {
        // Returns an empty string when no group list has been set.
        if (m_alGroupList == null)
            return "";

        String retStrValue = "";
        Iterator<RadioofAtom> iter = m_alGroupList.iterator();
        while (iter.hasNext()) {
            RadioofAtom objRadio = iter.next();
            objRadio.m_objAtom.getDisplay();

            // If several members are checked, the last one in list order wins. If none is checked,
            // the result is an empty string. Each member's m_objAtom must be set.
            if (objRadio.isChecked()) {
                retStrValue = objRadio.m_objAtom.getDisplay();
            }
        }

        return retStrValue;
    }

    public String getStrValue() {
        return m_strValue;
    }

    public Radio getRadioAtom() {
        return m_objAtom;
    }

    public boolean isValueChanged() {
        return m_bValueChange;
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
    }

    @Override
    public void setScrollPosition(int nRowIndex, int nColIndex) {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    /**
     * Returns the same column as getScrollColPos, the one passed to setScrollPosition.
     */
    public int getRadioGroupCol() {
        return m_nColIndex;
    }

    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    public void setOwnerActivity(Activity objActivity) {
        m_objActivity = objActivity;
    }

    protected void setEventListner() {
        // ACTION_DOWN calls setTouchControl and every other action calls resetFocusControl.
        // Returning false leaves the event unconsumed, so the normal radio handling still checks
        // the button.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setTouchControl();
                } else {
                    resetFocusControl();
                }
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void setTitle(String strTitle) {
        // The title is also written to the attribute, so a later setLandStyle shows the same text.
        m_objAttrrib.setTitle(strTitle);
        this.setText(strTitle);
    }

    /**
     * Order matters: the previous focus is read and cleared first, then the scroll row is synced
     * and an operation runs. Only at the end does this atom become the document's focus atom, so
     * getFocusAtom still returns the old atom at the start.
     */
    public void setFocusControl() {
        Atom objAtom = m_objAttrrib.getTargetAtom();
        LightJDoc objDoc = objAtom.getDocument();
        Atom objFocusAtom = objDoc.getFocusAtom();

        // Only a focused Land has a control to clear. Inside a scroll container it is the view for
        // the selected row, or the container's focus control if that is null. Outside a container
        // it is the Land's own alter view.
        if (objFocusAtom instanceof Land) {
            Scrollable objScroll = objFocusAtom.getScrollAtom();
            View objAlterView = null;
            if (objScroll != null) {
                objAlterView = objScroll.getAlterView(objFocusAtom, objScroll.getSelectedRow());

                if (objAlterView == null) {
                    objAlterView = objScroll.getFocusControl(objFocusAtom);
                }

            } else {
                objAlterView = ((Land) objFocusAtom).getAlterView();
            }

            // Skipped when the previous control is this radio, so the radio does not reset itself.
            if (objAlterView != null && this != objAlterView) {
                if (objAlterView instanceof AlterView) {
                    ((AlterView) objAlterView).resetFocusControl();
                }
            }
        }

        Scrollable objScroll = objAtom.getScrollAtom();
        if (objScroll != null) {
            // In an ExtensionScrollAtom the row comes from this view's position there, replacing
            // the stored index before the container's selected row is set.
            if (objScroll instanceof ExtensionScrollAtom) {
                int nRow = ((ExtensionScrollAtom) objScroll).getViewPosition(this);
                m_nRowIndex = nRow;
            }

            objScroll.setSelectedRow(m_nRowIndex);
        }

        // For a grouped radio, only the first member whose attribute has a non-empty operate
        // target string or list runs its operation, and the loop then stops. A lone radio runs its
        // own operation only when it has a target.
        if (m_objAtom.getGroupList() != null) {
            for (int nCount = 0; nCount < m_objAtom.getGroupList().size(); ++nCount) {
                if (m_objAtom.getGroupList() != null
                        && (!m_objAtom.getGroupList().get(nCount).getAttrib().getOperateTargetString().isEmpty()
                        || !m_objAtom.getGroupList().get(nCount).getAttrib().getOperateTarget().isEmpty())) {
                    objDoc.executeAtomOperation((Atom) m_objAtom.getGroupList().get(nCount));
                    break;
                }
            }
        } else {
            if (!m_objAtom.getAttrib().getOperateTargetString().isEmpty() ||
                    !m_objAtom.getAttrib().getOperateTarget().isEmpty()) {
                objDoc.executeAtomOperation(m_objAtom);
            }
        }

        if (m_objActivity == null)
            resetPadding();

        objDoc.setFocusAtom(objAtom);
    }

    @Override
    public void hideSoftInputWindow() {
    }

    protected void setTouchControl() {
        if (m_objActivity == null) {
            resetPadding();
        }
    }

    protected void resetFocusControl() {
        if (m_objActivity == null) {
            resetPadding();
        }
    }

    /**
     * Whatever the platform release or device check finds, padding ends as zero on every side.
     */
    protected void resetPadding(){
        String strVersion = Build.VERSION.RELEASE.toString();
        if(!strVersion.contains("4.4") && !strVersion.contains("5.0")){
            if(GraphicLib.isLgG3()){
                int padding = m_nPadding / 3;
            }else{
                int padding = m_nPadding;
            }
        }
        this.setPadding(0,0,0,0);
    }

    public void setOwnerAtom(Radio objAtom) {
        // Must be called before drawing, focus handling, getValue on a group, or keyed image
        // scaling, all of which read this atom.
        m_objAtom = objAtom;
    }
}

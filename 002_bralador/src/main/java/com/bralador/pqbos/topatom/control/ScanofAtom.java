/*
 * Shows, captures and stores one image value for a Scan atom as a FrameLayout that stacks a main
 * ImageView, an optional watermark, an optional signature pad with its toolbar and, for display
 * type 4, a zoomable ViewTouchImage. Click and long click open ImageViewActivity through
 * startActivityForResult with request code 14. The chosen image comes back through the setImage
 * overloads, which accept raw bytes, a local path or an http URL and load bitmaps asynchronously
 * with Glide. m_arData, m_strPath and m_bisCleared are the shared state that every load, clear and
 * temp-file export reads or rewrites. Inside an ExtensionScrollAtom row, loaded bytes are also
 * written back to that row and the row is marked as having an updated image.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.topatom.control.signature.SignatureView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Of the TouchControl and ShapeControl methods implemented here, resetBackgroundResource,
 * onDrawReport and hideSoftInputWindow have empty bodies, and the scroll-position trio only stores
 * and returns the row and column indices.
 */
public class ScanofAtom extends FrameLayout implements TouchControl, ShapeControl {
    /**
     * Used to build every child view, the Glide requests and the picker intent; openImageView and
     * the local-file branch of setImage cast it to Activity, so it must be one whenever those
     * paths run.
     */
    private Context m_objContext;
    private TextWaveAnimationAttrib m_animationAttrib;
    /**
     * Created only for display type 4 once image data arrives, and rebuilt on every load; the
     * previous instance is removed from the frame first, so at most one is attached at a time.
     */
    private ViewTouchImage m_readOnlyImageView;
    /**
     * Created by the constructor to fill the whole frame; it holds either the placeholder icon for
     * the input type or the loaded bitmap, and it carries the border and pressed backgrounds.
     */
    private ImageView m_wndImageView;
    /**
     * Built lazily by createSignatureView, which runs only when the default input type is 5; it
     * stays null otherwise.
     */
    private SignatureView m_wndSignature;
    /**
     * Decoded once from the attribute's image path inside drawBorder; each image load calls
     * bringToFront on it so it stays drawn above the picture.
     */
    ImageView waterMark;
    /**
     * Set through setOwnerActivity; while it is non-null, setTouchControl and resetFocusControl
     * leave the main view's background and padding untouched.
     */
    private Context m_objActivity;
    private ScanAttrib m_objAttr;
    private ImageButton m_buttonColor;
    private ImageButton m_buttonSave;
    private ImageButton m_buttonDelete;
    /**
     * Current image bytes; null means no image. getImage, getReadImageFile and the decode paths
     * inside the Glide callbacks read it, and several callbacks replace it with a JPEG re-encode
     * of the displayed bitmap.
     */
    private byte[] m_arData;
    /**
     * Last path or URL given to setImage or setValue; it is emptied by clearing. downloadImaged
     * overwrites it with the temp file it writes, and getValue returns it.
     */
    private String m_strPath;
    private String m_strVarName;
    /**
     * Re-entry guard for openImageView; it is set and reset within the same synchronous call.
     */
    private boolean m_bActionWait;
    private Scan objAtom;

    /**
     * Row and column inside a scroll container; -1 means this view is not placed in a row.
     * setFocusControl can overwrite the row with the ExtensionScrollAtom view position.
     */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    public int m_checkRow = -1;
    private boolean m_bIsScroll = false;
    private float mx = 0;
    private float my = 0;

    private boolean mode = false;
    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.f;
    private boolean m_bIsInputRowDialog = false;
    /**
     * True after clearEmptyImage and false after any image load; the one-second delayed runnable
     * in clearEmptyImage checks it before redoing the reset.
     */
    public boolean m_bisCleared = true;

    /**
     * Stored by setOnAtomExcuteListener and handed out by getExcuteListener.
     */
    private OnAtomExcuteListenr mAtomExcuteListener;

    /**
     * Single no-argument callback interface kept as a field of this control.
     */
    public interface OnAtomExcuteListenr {
        void onAtomExcute();
    }

    /**
     * objAtom must be assigned before drawBorder, because drawBorder reads the attribute from
     * objAtom when none has been set yet.
     */
    public ScanofAtom(Context context, String strVarName, Scan objAtom){
        super(context);

        // An empty path rather than null, so openImageView can call length on it before any image
        // has been set.
        m_strPath = "";
        m_objContext = context;
        m_strVarName = strVarName;
        this.objAtom = objAtom;
        // The main image view is added first, so the watermark added by drawBorder and any
        // signature view added later sit above it in the frame.
        createImageView(context);

        drawBorder();
        // Listeners are attached last; each handler reads m_objAttr, which drawBorder has filled
        // from the atom by now.
        setEventListener();
    }

    /**
     * Applies the watermark and border from the ScanAttrib; resetFocusControl and the delayed
     * clear call it again to restore the border after the pressed background is removed.
     */
    public void drawBorder(){

        // The attribute is taken from the atom only when none is held yet; setLandStyle may later
        // replace it with another ScanAttrib.
        if(m_objAttr == null) {
            m_objAttr = (ScanAttrib)objAtom.getAttrib();
        }

        if(m_objAttr != null) {
            if (!m_objAttr.getImagePath().isEmpty()) {
                // The watermark is decoded and added only once; later calls skip this block
                // because the field is already set.
                if (waterMark == null) {
                    // The stored image path is reduced by StringLib.removePQPath and then appended
                    // to the project folder of the atom's document with a "/" separator.
                    String strPath = StringLib.removePQPath(m_objAttr.getImagePath());
                    String strProjectPathImg = FileLib.getProjectPath(objAtom.getDocument().getProjectName()) + "/" + strPath;


                    File imgFile = new File(strProjectPathImg);
                    // When the path is not an existing regular file, no watermark view is added
                    // and the field stays null, so the next call tries again.
                    if (imgFile.isFile()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        waterMark = new ImageView(m_objContext);
                        waterMark.setImageBitmap(bitmap);
                        addView(waterMark);
                    }

                }
            }
        }
        // A non-zero border style gives the main view a GradientDrawable with a 2-pixel dark gray
        // stroke as its background, replacing any previous background.
        if(m_objAttr.getBorderStyle() != 0) {

            GradientDrawable gdDefault = new GradientDrawable();
            // An attribute alpha of 0 leaves the fill transparent; otherwise the attribute's alpha
            // and RGB are applied to the gradient.
            if (m_objAttr.getBackColor().getAlpha() == 0) {
                gdDefault.setColor(Color.TRANSPARENT);
            } else {
                gdDefault.setAlpha(m_objAttr.getBackColor().getAlpha());
                gdDefault.setColor(m_objAttr.getBackColor().getRGB());
            }
            gdDefault.setStroke(2, Color.DKGRAY);
            if (m_wndImageView != null){
                m_wndImageView.setBackground(gdDefault);
            }

        }
    }

    /**
     * Removes the whole background of the main view, which also drops the border and any pressed
     * highlight.
     */
    public void clearBorder(){
        if (m_wndImageView != null){
        m_wndImageView.setBackground(null);}
    }

    /**
     * Builds a fresh main view and removes the read-only view if present; the constructor is the
     * only caller in this file.
     */
    public void createImageView(Context context) {

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_wndImageView = new ImageView(context);
        if(m_readOnlyImageView != null){
            this.removeView(m_readOnlyImageView);
            m_readOnlyImageView = null;
        }

        // MATCH_PARENT on both axes makes the image view cover the whole frame.
        this.addView(m_wndImageView, param);

    }

    /**
     * The signature pad is created only once; later calls only make it visible again, so
     * clearEmptyImage can reuse it after it was hidden by an image load.
     */
    protected void createSignatureView() {
        if (m_wndSignature == null) {

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Context context = m_wndImageView.getContext();
            m_wndSignature = new SignatureView(context);
            this.addView(m_wndSignature, param);

            // The color, save and delete toolbar is added only when the attribute is editable at
            // creation time.
            if (!m_objAttr.getReadOnly()) {
                createSignatureToolBar(context);
            }
        }
        else {
            m_wndSignature.setVisibility(VISIBLE);
        }
    }
    /**
     * Maps the label display type to a scale type: 0 and 4 give CENTER, 1 and 5 give FIT_XY, 3
     * gives MATRIX (so setImageAlignment can place the image through the image matrix), and any
     * other value, such as 2, keeps FIT_CENTER.
     */
    protected void setScaleType(){
        ImageView.ScaleType imageScale=ImageView.ScaleType.FIT_CENTER;
        if (m_objAttr.getLabelDisplayType() == 0) {
            imageScale = ImageView.ScaleType.CENTER;
        }
        else if (m_objAttr.getLabelDisplayType() == 1) {
            imageScale = ImageView.ScaleType.FIT_XY;
        } else if (m_objAttr.getLabelDisplayType() == 3) {
            imageScale = ImageView.ScaleType.MATRIX;
        }
        else if (m_objAttr.getLabelDisplayType() == 4) {
            imageScale = ImageView.ScaleType.CENTER;

        }
        else if (m_objAttr.getLabelDisplayType() == 5) {
            imageScale = ImageView.ScaleType.FIT_XY;
        }
        m_wndImageView.setScaleType(imageScale);
    }
    /**
     * Adds a right-aligned horizontal bar of three image buttons on top of the signature pad; the
     * icon set is chosen by the two GraphicLib device checks.
     */
    protected void createSignatureToolBar(Context context) {

        LinearLayout linearToolBar = new LinearLayout(context);

        linearToolBar.setGravity(Gravity.RIGHT);
        addView(linearToolBar);
        m_buttonColor = new ImageButton(context);
        m_buttonSave = new ImageButton(context);
        m_buttonDelete = new ImageButton(context);

        linearToolBar.addView(m_buttonColor);
        linearToolBar.addView(m_buttonSave);
        linearToolBar.addView(m_buttonDelete);

        if (GraphicLib.isGalTab() || GraphicLib.isGalTab7()){
            m_buttonColor.setImageResource(R.drawable.mbiz_img_manager_icon_color_galtap);
            m_buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save_galtap);
            m_buttonDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete_galtap);
        }
        else {
            m_buttonColor.setImageResource(R.drawable.mbiz_img_manager_icon_color);
            m_buttonSave.setImageResource(R.drawable.mbiz_img_manager_icon_save);
            m_buttonDelete.setImageResource(R.drawable.mbiz_img_manager_icon_delete);
        }

        // Each button gets the gray pressed drawable and the gray normal drawable through
        // GraphicLib.setBackgroundDrawable.
        GraphicLib.setBackgroundDrawable(m_buttonColor,R.drawable.mbiz_button_gray_press,R.drawable.mbiz_button_gray);
        GraphicLib.setBackgroundDrawable(m_buttonSave,R.drawable.mbiz_button_gray_press,R.drawable.mbiz_button_gray);
        GraphicLib.setBackgroundDrawable(m_buttonDelete,R.drawable.mbiz_button_gray_press,R.drawable.mbiz_button_gray);

        m_buttonColor.setPadding(3, 3, 3, 3);
        m_buttonSave.setPadding(3, 3, 3, 3);
        m_buttonDelete.setPadding(3, 3, 3, 3);

        // The color button only opens the signature view's color picker dialog.
        m_buttonColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_wndSignature.showColorPickerDialog();
            }
        });
        // Save writes the drawn signature to a file, reads that file back as bytes and passes them
        // to setImage(byte[], boolean), which stores the bytes and hides the signature pad.
        m_buttonSave.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Nothing is saved when the signature view holds no bitmap.
                if (m_wndSignature.m_Bitmap != null) {
                    String strSigFile = m_wndSignature.saveBitmapToFile(m_objContext.getResources());
                    // An empty file name from saveBitmapToFile ends the handler without touching
                    // the current image.
                    if(StringLib.isEmpty(strSigFile))
                        return;

                    File file = new File(strSigFile);
                    if (file.exists()) {
                        byte[] arData;


                        arData = FileLib.getByteArray(file);


                        setImage(arData, false);
                    }
                }
            }
        });
        // Delete clears the drawing and keeps the pad visible when a signature bitmap exists;
        // otherwise it clears the stored image through clearEmptyImage.
        m_buttonDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(m_wndSignature.m_Bitmap != null) {
                    m_wndSignature.clear();
                    setVisibleSignatureView(true);
                }else{
                    clearEmptyImage();
                }
            }
        });

    }

    /**
     * For display type 4 the read-only view is returned, and it is null until image data has been
     * loaded, so callers such as setImageAlignment must cope with a null result.
     */
    public ImageView getImageView(){
        // Display type 4 shows the image in the zoomable read-only view
        if(m_objAttr.getLabelDisplayType() == 4){
            return m_readOnlyImageView;
        }


        return m_wndImageView;
    }
    /**
     * Does nothing unless the signature pad exists; each button is null-checked because the
     * toolbar is only built for editable attributes.
     */
    public void setVisibleToolBar(boolean bVisible) {
        int nVisible = (bVisible) ? VISIBLE : GONE;

        if(m_wndSignature != null) {
            if (m_buttonColor != null)
                m_buttonColor.setVisibility(nVisible);
            if (m_buttonSave != null)
                m_buttonSave.setVisibility(nVisible);
            if (m_buttonDelete != null)
                m_buttonDelete.setVisibility(nVisible);
        }
    }
    /**
     * Only changes the signature pad's visibility; GONE also frees its layout space.
     */
    public void setVisibleSignatureView(boolean visible) {
        if (m_wndSignature != null) {
            int nVisible = (visible)? VISIBLE : GONE;
            m_wndSignature.setVisibility(nVisible);
        }
    }
    /**
     * Installs a new ScanAttrib and reapplies the background, border, placeholder icon, read-only
     * rule, signature pad and disabled state in that order.
     */
    public void setLandStyle(Attrib objAttrib) {

        m_objAttr = (ScanAttrib) objAttrib;
        // The frame's own background is made transparent only when one exists, the attribute alpha
        // is 0 and the atom is not inside an ExtensionScrollAtom; if setAlpha throws, a
        // transparent background color is set instead.
        if ((getBackground() != null) && (m_objAttr.getBackColor().getAlpha() == 0)
                && !(getAtom().getScrollAtom() instanceof ExtensionScrollAtom)) {
            try {
                getBackground().setAlpha(0);

            } catch (Exception e) {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // A plain background color is set first; when a border style is set, the gradient below
        // replaces it.
        m_wndImageView.setBackgroundColor(m_objAttr.getBackColor().getRGB());

        if(m_objAttr.getBorderStyle() != 0) {

            GradientDrawable gdDefault = new GradientDrawable();
            if (m_objAttr.getBackColor().getAlpha() == 0) {
                gdDefault.setColor(Color.TRANSPARENT);
            } else {
                gdDefault.setAlpha(m_objAttr.getBackColor().getAlpha());
                gdDefault.setColor(m_objAttr.getBackColor().getRGB());
            }
            gdDefault.setStroke(2, Color.DKGRAY);
            if (m_wndImageView != null){
                m_wndImageView.setBackground(gdDefault);
            }

        }

        // Editable controls show a system placeholder: 2 camera, 3 gallery, 4 and 5 edit, anything
        // else camera.
        if(!m_objAttr.getReadOnly()) {
            switch(m_objAttr.getDefaultInputType())

            {
                case 2:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
                    break;
                case 3:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_gallery);
                    break;
                case 4:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
                    break;
                case 5:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
                    break;

                default:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
                    break;
            }
        }

       // CENTER does not scale, so the small system placeholder icon keeps its own size.
       m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);

        // Display type 4 forces the attribute read-only, which stops later clicks from opening the
        // picker; the placeholder above has already been chosen for this call because that check
        // ran first.
        if(m_objAttr.getLabelDisplayType() == 4) {
            m_objAttr.setReadOnly(true);
        }

        // Input type 5 means signature input, so the signature pad is created or shown.
        if(5 == m_objAttr.getDefaultInputType()) {
            createSignatureView();
        }
        // Only disabling is applied here; an attribute that is not disabled leaves the current
        // enabled state as it is.
        if (m_objAttr.isDisable()) {
            setEnabledScan(false);
        }
    }
    /**
     * Disabling also dims the main view to half opacity, and enabling restores full opacity; the
     * signature pad, when it exists, follows the same enabled flag.
     */
    public void setEnabledScan(boolean enabled) {
        m_wndImageView.setEnabled(enabled);

        if (!enabled)
            m_wndImageView.setAlpha(0.5f);
        else
            m_wndImageView.setAlpha(1.f);

        if (m_wndSignature != null) {
            m_wndSignature.setEnabled(enabled);
        }
    }

    /**
     * Detaching the drawable callback stops the current drawable from invalidating this view after
     * it is destroyed.
     */
    public void onDestroyProc() {
        Drawable drawable = m_wndImageView.getDrawable();
        if(drawable != null){
            drawable.setCallback(null);
        }
    }
    /**
     * Empty here; this control draws nothing for these ShapeControl calls.
     */
    @Override
    public void resetBackgroundResource(Rect objRect) {

    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect objRect) {

    }

    /**
     * Stores the row and column used later in file names, focus handling and the picker intent's
     * SCROLL_POS extra.
     */
    @Override
    public void setScrollPosition(int nRowIndex, int nColIndex) {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    /**
     * The Activity is stored in a Context field, and only its non-null state is checked
     * afterwards.
     */
    public void setOwnerActivity(Activity _objActivity) {
        m_objActivity = _objActivity;
    }

    /**
     * Wires click, long click and touch; all three first return when the attribute is disabled.
     */
    private void setEventListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(m_objAttr.isDisable()){
                    return;
                }

                // Only reacts while TouchStatus reports TOUCH_WAIT; focus is moved to this atom
                // before the picker opens with the default input type.
                if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
                    setFocusControl();

                    if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()){
                        openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());

                    }
                }
            }
        });
        // A long press opens the picker with open type 0 instead of the attribute's default input
        // type.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if(m_objAttr.isDisable()){
                    return false;
                }

                if (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()) {
                    setFocusControl();
                    if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()) {
                        openImageView(0, m_objAttr.getReadOnly());
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // ACTION_DOWN runs script event 53 on the atom and shows the pressed background; any other
        // action resets that background and redraws the border.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(m_objAttr.isDisable()){
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // touch-down script event
                    final int nEvent = 53;

                    objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), nEvent, null, true);

                    setTouchControl();
                }
                else {
                    resetFocusControl();
                }

                // Returning false leaves the event unconsumed, so click and long-click detection
                // still run.
                return false;
            }
        });
    }

    /**
     * Same as the click path but with no touch-status check and no focus change.
     */
    public void openActionImageView() {
        if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()) {
            openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());
        }
    }

    /**
     * Moves document focus to this atom: the previously focused Land's view drops its focus look,
     * the scroll container's selected row is updated and the document focus atom is set.
     */
    public void setFocusControl()
    {

        Atom targetAtom = m_objAttr.getTargetAtom();

        LightJDoc objDoc = targetAtom.getDocument();

        Atom objFocusAtom = objDoc.getFocusAtom();
        // The view of the focused atom is looked up through its scroll container for the selected
        // row, falling back to getFocusControl, or directly through the Land when it has no
        // container.
        if (objFocusAtom instanceof Land) {
            Scrollable objScroll = objFocusAtom.getScrollAtom();
            View objFocus = null;
            if (objScroll != null) {
                objFocus = objScroll.getAlterView(objFocusAtom, objScroll.getSelectedRow());
                if (objFocus == null)
                    objFocus = objScroll.getFocusControl(objFocusAtom);
            } else {
                objFocus = ((Land) objFocusAtom).getAlterView();

            }
            if (objFocus != null) {
                // This control itself is skipped, so refocusing the same atom does not reset its
                // own pressed look.
                if (this != objFocus && objFocus instanceof AlterView) {
                    ((AlterView) objFocus).resetFocusControl();
                }
            }
        }

        Scrollable objScroll = targetAtom.getScrollAtom();
        if (objScroll != null) {
            // Inside an ExtensionScrollAtom the row is recomputed from this view's position,
            // overriding the value stored by setScrollPosition.
            if (objScroll instanceof ExtensionScrollAtom) {
                m_nRowIndex = ((ExtensionScrollAtom)objScroll).getViewPosition(this);
            }

            objScroll.setSelectedRow(m_nRowIndex);
        }
        objDoc.setFocusAtom(targetAtom);

    }

    /**
     * The pressed drawable is shown only when no owner activity is set and the attribute is
     * editable.
     */
    protected void setTouchControl() {
        if ((m_objActivity == null) && m_objAttr != null && !m_objAttr.getReadOnly()) {
            m_wndImageView.setBackgroundResource(R.drawable.alterview_pressed);
        }
    }
    /**
     * Clears the background and padding, then drawBorder puts the border gradient back when a
     * border style is set.
     */
    protected void resetFocusControl() {
        if (m_objActivity == null) {
            m_wndImageView.setBackgroundDrawable(null);
            m_wndImageView.setPadding(0, 0, 0, 0);
        }
        drawBorder();
    }

    /**
     * Loads image bytes into the control: data present leads to a Glide load into either the
     * read-only view (type 4) or the main view, then state updates; null or empty data clears
     * through clearEmptyImage. The path argument is not read by the shown body.
     */
    public void setImage(final byte[] arData, String strPath)
    {
        try {
            if (arData != null && arData.length > 0) {

                // Marked as having data before the branch, so the getHasdata check on the next
                // line is always true and the choice rests on display type 4 alone.
                m_objAttr.setHasdata(true);
                if (m_objAttr.getLabelDisplayType() == 4 && m_objAttr.getHasdata()) {
                    if (m_readOnlyImageView != null) {
                        removeView(m_readOnlyImageView);
                        m_readOnlyImageView = null;
                    }
                    // A new zoomable view is created for every load after the old one is removed.
                    m_readOnlyImageView = new ViewTouchImage(m_objContext);

                    // The new read-only view has no layout params until it is added to the frame
                    // further down, so this alignment call returns early for type 4.
                    setImageAlignment();
                    // Glide delivers the decoded bitmap to onResourceReady; the fields it reads,
                    // such as m_arData and the view sizes, hold whatever values they have at that
                    // moment.
                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                            // The bitmap is re-decoded smaller only when it exceeds the atom view
                            // in either dimension and the view has been measured (both sizes
                            // non-zero).
                            if ((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight())
                                    && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                try {
                                    // A bounds-only decode fills outWidth and outHeight without
                                    // allocating pixels.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    float x = objAtom.getAtomView().getWidth();
                                    // Ratio of the atom view width to the original image width; it
                                    // becomes the final scale once the sample size is undone.
                                    float scaleWidth = x / width;

                                    // Halves while both sides are at least the control's size; for
                                    // a 4000x3000 image and a 1000x800 control: 2000x1500 with
                                    // sample 2, then 1000x750 with sample 4, and 750 < 800 stops
                                    // at sample 4.
                                    int sampleSize = 1;
                                    while (true) {
                                        if ((width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight())) {
                                            width /= 2;
                                            height /= 2;
                                            sampleSize *= 2;
                                        } else {
                                            break;
                                        }
                                    }

                                    // The real decode uses the sample size at full 32-bit color
                                    // and skips density scaling.
                                    options.inJustDecodeBounds = false;
                                    options.inDither = false;     //Disable Dithering mode
                                    options.inSampleSize = sampleSize;
                                    options.inScaled = false;
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    resource = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

                                    try {
                                        Matrix matrix = new Matrix();
                                        // Scaling by scaleWidth times sampleSize maps the sampled
                                        // bitmap to the view width: an original width of 4000, a
                                        // view width of 800 and a sample of 4 give 0.2 x 4 = 0.8,
                                        // and 1000 decoded pixels x 0.8 = 800.
                                        matrix.postScale(scaleWidth * sampleSize, scaleWidth * sampleSize);

                                        // createBitmap with a filter applies the matrix; if it
                                        // throws, the sampled bitmap is kept as decoded.
                                        Bitmap compressedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                                        resource = compressedBitmap;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            m_readOnlyImageView.setImageBitmap(resource);

                            // When no bytes are held yet, the displayed bitmap is re-encoded as
                            // JPEG at quality 100 so getImage has data.
                            if (m_arData == null) {

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                m_arData = byteArray;
                            }

                            // The Handler binds to the calling thread's looper, and setImagetop
                            // runs on the read-only view 100 ms later.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    m_readOnlyImageView.setImagetop(m_readOnlyImageView);
                                }
                            }, 100);

                        }
                    });

                    m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                    // The read-only view is given this control through setAtom before it joins the
                    // frame.
                    m_readOnlyImageView.setAtom(this);

                    // Added last, so it is drawn over the main image view; the watermark is
                    // brought back to the front below.
                    this.addView(m_readOnlyImageView);


                } else {
                    setImageAlignment();

                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Type 5 fits the width and grows the atom's height; with s_fScale 2,
                            // an 800x600 bitmap and a rect 200 wide at y 10: aWidth 400, xRatio
                            // 0.5, nHeight 150 units, then 300 pixels plus a bias of 20 gives 320.
                            if(m_objAttr.getLabelDisplayType() == 5){
                                double aWidth = resource.getWidth()/ GraphicLib.s_fScale;
                                double xRatio = objAtom.getRect().getWidth() / aWidth;
                                int nHeight = (int) Math.round(Math.round(resource.getHeight() / GraphicLib.s_fScale) * xRatio);

                                int nBiasY = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);
                                // The rect's bottom becomes the scaled height and its height
                                // becomes y plus that height, both in unscaled units, before
                                // nHeight is converted to pixels.
                                objAtom.getRect().setBottom(nHeight);
                                objAtom.getRect().setHeight(objAtom.getRect().getY() + nHeight);
                                nHeight = Math.round(nHeight * GraphicLib.s_fScale);
                                nHeight += nBiasY;
                                ViewGroup.LayoutParams params = objAtom.getAtomView().getLayoutParams();
                                params.height = nHeight;

                                // Bottom and layout height are both set, and requestLayout below
                                // makes the parent apply the new size.
                                objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop()+nHeight);
                                // The main image view's layout params get the same pixel height so
                                // the bitmap fills the taller frame.
                                ViewGroup.LayoutParams paramsForWaterMark = m_wndImageView.getLayoutParams();
                                paramsForWaterMark.height = nHeight;
                                m_wndImageView.setImageBitmap(resource);

                                objAtom.getAtomView().requestLayout();
                            }
                            else {
                                m_wndImageView.setImageBitmap(resource);
                            }

                            // After drawing, the displayed bitmap is re-encoded as JPEG at quality
                            // 100 and replaces m_arData, so once this callback runs getImage
                            // returns the re-encoded bytes rather than those passed in.
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            m_arData = byteArray;
                        }
                    });

                }


                // Keeps the watermark above the newly loaded picture.
                if (waterMark != null) {
                    waterMark.bringToFront();
                }
                // setScaleType is applied before and after hiding the signature pad; both calls
                // set the same value from the display type.
                setScaleType();
                setVisibleSignatureView(false);

                setScaleType();

                // The incoming bytes are stored and the cleared flag dropped, which stops a
                // pending delayed clear from wiping this image.
                m_arData = arData;
                m_bisCleared = false;


                // Inside an ExtensionScrollAtom, this view's position is registered as a row whose
                // image changed.
                if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                    ExtensionScrollAtom scrollAtom = ((ExtensionScrollAtom) objAtom.getScrollAtom());
                    scrollAtom.addImgUpdateRow(scrollAtom.getViewPosition(this));
                }

            } else {
                clearEmptyImage();

            }

        } catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant of the byte loader for rows: it clears m_bisCleared up front, aligns inside the
     * Glide callbacks and never re-encodes into m_arData or registers the row as updated.
     */
    public void setScrollImage(final byte[] arData) {
        try {
            if (arData != null && arData.length > 0) {
                m_bisCleared = false;
                m_objAttr.setHasdata(true);
                // getHasdata was just set to true, so only display type 4 decides this branch.
                if(m_objAttr.getLabelDisplayType()  == 4  && m_objAttr.getHasdata()){
                    if(m_readOnlyImageView != null) {
                        removeView(m_readOnlyImageView);
                        m_readOnlyImageView = null;
                    }
                    m_readOnlyImageView = new ViewTouchImage(m_objContext);
                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                            // Same downscale rule as the other loaders: only an oversized bitmap
                            // in an already measured atom view is re-decoded.
                            if((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight())
                            && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                try {
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    float x = objAtom.getAtomView().getWidth();
                                    float scaleWidth = x / width;

                                    int sampleSize = 1;
                                    while (true) {
                                        if ((width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight())) {
                                            width /= 2;
                                            height /= 2;
                                            sampleSize *= 2;
                                        }
                                        else {
                                            break;
                                        }
                                    }

                                    options.inJustDecodeBounds = false;
                                    options.inDither = false;     //Disable Dithering mode
                                    options.inSampleSize = sampleSize;
                                    options.inScaled = false;
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    resource = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

                                    try {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth * sampleSize, scaleWidth * sampleSize);

                                        Bitmap compressedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                                        resource =  compressedBitmap;
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // The result goes to the read-only view, and setImagetop follows 100
                            // ms later through a Handler on the calling thread.
                            m_readOnlyImageView.setImageBitmap(resource);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    m_readOnlyImageView.setImagetop(m_readOnlyImageView);
                                }
                            },100);
                            // Alignment is applied after the bitmap is set, when the read-only
                            // view is already attached and has layout params.
                            setImageAlignment();

                        }});

                    m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                    m_readOnlyImageView.setAtom(this);

                    this.addView(m_readOnlyImageView);


                }else{
                    // Non-zoom path: the bitmap goes to the main image view, with the type 5
                    // height fitting applied first.
                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            if(m_objAttr.getLabelDisplayType() == 5){
                                double aWidth = resource.getWidth()/ GraphicLib.s_fScale;
                                double xRatio = objAtom.getRect().getWidth() / aWidth;
                                int nHeight = (int) Math.round(Math.round(resource.getHeight() / GraphicLib.s_fScale) * xRatio);

                                int nBiasY = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);
                                objAtom.getRect().setBottom(nHeight);
                                objAtom.getRect().setHeight(objAtom.getRect().getY() + nHeight);
                                nHeight = Math.round(nHeight * GraphicLib.s_fScale);
                                nHeight += nBiasY;
                                ViewGroup.LayoutParams params = objAtom.getAtomView().getLayoutParams();
                                params.height = nHeight;

                                objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop()+nHeight);
                                ViewGroup.LayoutParams paramsForWaterMark = m_wndImageView.getLayoutParams();
                                paramsForWaterMark.height = nHeight;
                                m_wndImageView.setImageBitmap(resource);

                                objAtom.getAtomView().requestLayout();
                            }
                            else {
                                m_wndImageView.setImageBitmap(resource);
                            }

                            // Aligning inside the callback lets setImageAlignment see the drawable
                            // that was just set.
                            setImageAlignment();

                        }});

                }


                // The watermark stays above the loaded image.
                if (waterMark != null){
                    waterMark.bringToFront();
                }
                setScaleType();

                // Bytes are stored synchronously, before or independent of the Glide callback
                // firing.
                m_arData = arData;


                setVisibleSignatureView(false);
            } else {
                clearEmptyImage();
            }
        } catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Byte loader used by the signature save button: inside an ExtensionScrollAtom the bytes go to
     * updateScrollvalue instead of being drawn here, otherwise loading follows the type 4 or
     * main-view paths; null or empty data clears. The boolean is not read by the shown body.
     */
    public void setImage(final byte[] arData, final boolean bIsEmail) {
        try {
            if (arData != null && arData.length > 0) {

                // The cleared flag drops before any branch, so a pending delayed clear leaves this
                // image alone.
                m_bisCleared = false;
                m_objAttr.setHasdata(true);

                // For extension rows the value is written into the row data through
                // updateScrollvalue, and no Glide load happens in this method.
                if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                    updateScrollvalue(arData);
                }
                else if (m_objAttr.getLabelDisplayType() == 4 && m_objAttr.getHasdata()) {
                    if (m_readOnlyImageView != null) {
                        removeView(m_readOnlyImageView);
                        m_readOnlyImageView = null;
                    }
                    m_readOnlyImageView = new ViewTouchImage(m_objContext);
                    // Type 4 loads into a new zoomable view with the same oversize re-decode rule
                    // as the other loaders.
                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                            if ((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight())
                                    && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                try {
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    float x = objAtom.getAtomView().getWidth();
                                    float scaleWidth = x / width;

                                    int sampleSize = 1;
                                    while (true) {
                                        if ((width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight())) {
                                            width /= 2;
                                            height /= 2;
                                            sampleSize *= 2;
                                        } else {
                                            break;
                                        }
                                    }

                                    options.inJustDecodeBounds = false;
                                    options.inDither = false;     //Disable Dithering mode
                                    options.inSampleSize = sampleSize;
                                    options.inScaled = false;
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    resource = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);

                                    try {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth * sampleSize, scaleWidth * sampleSize);

                                        Bitmap compressedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                                        resource = compressedBitmap;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            m_readOnlyImageView.setImageBitmap(resource);
                            // The JPEG fallback fills m_arData only when it is still null when the
                            // callback runs.
                            if (m_arData == null) {

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                m_arData = byteArray;
                                m_bisCleared = false;
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    m_readOnlyImageView.setImagetop(m_readOnlyImageView);
                                }
                            }, 100);
                            // Alignment runs after the read-only view is attached and holds the
                            // new bitmap.
                            setImageAlignment();
                        }
                    });

                    m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                    m_readOnlyImageView.setAtom(this);

                    this.addView(m_readOnlyImageView);


                }
                else {
                    // Main-view path; the callback always re-encodes the displayed bitmap into
                    // m_arData.
                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (m_objAttr.getLabelDisplayType() == 5) {
                                double aWidth = resource.getWidth() / GraphicLib.s_fScale;
                                double xRatio = objAtom.getRect().getWidth() / aWidth;
                                int nHeight = (int) Math.round(Math.round(resource.getHeight() / GraphicLib.s_fScale) * xRatio);

                                int nBiasY = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);
                                objAtom.getRect().setBottom(nHeight);
                                objAtom.getRect().setHeight(objAtom.getRect().getY() + nHeight);
                                nHeight = Math.round(nHeight * GraphicLib.s_fScale);
                                nHeight += nBiasY;
                                ViewGroup.LayoutParams params = objAtom.getAtomView().getLayoutParams();
                                params.height = nHeight;

                                objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop() + nHeight);
                                ViewGroup.LayoutParams paramsForWaterMark = m_wndImageView.getLayoutParams();
                                paramsForWaterMark.height = nHeight;
                                m_wndImageView.setImageBitmap(resource);

                                objAtom.getAtomView().requestLayout();
                            }
                            else {
                                m_wndImageView.setImageBitmap(resource);
                            }
                            // Quality 100 JPEG of the drawn bitmap replaces the stored bytes, and
                            // the cleared flag is dropped again.
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            m_arData = byteArray;
                            m_bisCleared = false;
                            setImageAlignment();

                        }});

                }


                // Keeps the watermark above the image.
                if (waterMark != null){
                    waterMark.bringToFront();
                }
                setScaleType();

                // Stored immediately; the callback above may later replace these bytes with its
                // re-encode.
                m_arData = arData;
                m_bisCleared = false;
                setVisibleSignatureView(false);
            } else {

                clearEmptyImage();
            }
        } catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores bytes for a scroll row and reports whether a scroll container exists; without one it
     * returns false and leaves m_arData unchanged.
     */
    public boolean updateScrollvalue(byte[] arData) {


        // The scale type is refreshed even when the method later returns false.
        setScaleType();

        Scrollable scroll = objAtom.getScrollAtom();
        if (scroll != null && scroll instanceof ExtensionScrollAtom) {
            ExtensionScrollofAtom atomView = (ExtensionScrollofAtom)scroll.getAtomView();
            ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)scroll;
            int postion = scrollAtom.getViewPosition(this);

            // The row is written and marked updated only for a valid position whose stored value
            // differs from these bytes, so repeating the same bytes adds no update entry.
            if(postion >= 0 && !atomView.getContainsByteValue(postion, arData, m_strVarName)) {
                scrollAtom.setValue(postion, objAtom.getVarName(), arData);
                scrollAtom.addImgUpdateRow(postion);
            }
        }
        else if (scroll != null) {
            // For other scroll containers nothing is written here; the only action is advancing
            // when the selected row is the last one.
            int nMaxRow = scroll.getControl().getControlRowCount();
            // With 5 control rows and row 4 selected, 4 + 1 >= 5 holds, so moveNextAtom is called
            // with this view's row.
            if (scroll.getSelectedRow() + 1 >= nMaxRow) {
                objAtom.moveNextAtom(getScrollRowPos());
            }
        } if(scroll == null) {
            // This check is a separate statement rather than an else, so it runs only when there
            // is no scroll container at all.
            return false;
        }

        // The bytes are stored locally only after a scroll container was found.
        m_arData = arData;
        m_bisCleared = false;
        setImageAlignment();
        return true;
    }
    /**
     * Loads from a string source: empty clears, a string starting with "http" or "HTTP" is fetched
     * as a URL, anything else is read as a local file; row names the ExtensionScrollAtom row to
     * write back, and -1 skips the write.
     */
    public void setImage(final String strOrgPath, int row)
    {
        try {
            if(StringLib.isEmpty(strOrgPath) == true) {
                clearEmptyImage();
                return;
            }

            // Only these two exact prefixes select the URL branch; any other string is handled as
            // a file path.
            if(strOrgPath.startsWith("http") || strOrgPath.startsWith("HTTP")) {

                objAtom.getRect().getWidth();
                objAtom.getRect().getHeight();

                Uri uri = Uri.parse(strOrgPath);
                m_strPath = strOrgPath;
                // Display type 4 loads the URL through Glide into a new zoomable view.
                if(m_objAttr.getLabelDisplayType() == 4) {

                    if(m_readOnlyImageView != null) {
                        removeView(m_readOnlyImageView);
                        m_readOnlyImageView = null;
                    }
                    m_readOnlyImageView = new ViewTouchImage(m_objContext);

                    // m_arData is nulled before the request so the callback's JPEG step fills it
                    // from the downloaded bitmap.
                    m_arData = null;
                    Glide.with(m_objContext).load(uri).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                            // Same oversize rule as the byte loaders, but there are no source
                            // bytes here.
                            if((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight())
                                    && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                try {
                                    // The downloaded bitmap is re-encoded as PNG to obtain bytes
                                    // for the bounds decode and the sampled re-decode.
                                    ByteArrayOutputStream srcStream = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, srcStream);
                                    byte[] arSrc = srcStream.toByteArray();

                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeByteArray(arSrc, 0, arSrc.length, options);

                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    float x = objAtom.getAtomView().getWidth();
                                    float scaleWidth = x / width;
                                    // Halving rule as elsewhere: halve while both sides are at
                                    // least the control's size, doubling the sample each time.
                                    int sampleSize = 1;
                                    while (true) {
                                        if ((width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight())) {
                                            width /= 2;
                                            height /= 2;
                                            sampleSize *= 2;
                                        }
                                        else {
                                            break;
                                        }
                                    }

                                    options.inJustDecodeBounds = false;
                                    options.inDither = false;     //Disable Dithering mode
                                    options.inSampleSize = sampleSize;
                                    options.inScaled = false;
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    resource = BitmapFactory.decodeByteArray(arSrc, 0, arSrc.length, options);

                                    try {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth * sampleSize, scaleWidth * sampleSize);

                                        Bitmap compressedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                                        resource =  compressedBitmap;
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            m_readOnlyImageView.setImageBitmap(resource);
                            // The JPEG fallback runs only when m_arData is still null when the
                            // callback arrives.
                            if (m_arData == null) {

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                // Since m_arData is null here and the new array is not, this
                                // comparison never matches and the update below always runs.
                                if(!Arrays.equals(m_arData, byteArray)) {
                                    if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        // With a row given, the bytes are written into that row,
                                        // the row is marked updated and recyclerNotifyItem redraws
                                        // it.
                                        if (row != -1) {
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(row,objAtom.getVarName(), byteArray);
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).addImgUpdateRow(row);
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).getControl().recyclerNotifyItem(row);
                                        }
                                    } else {
                                        // Outside an ExtensionScrollAtom the main view also
                                        // receives the bitmap.
                                        m_wndImageView.setImageBitmap(resource);
                                    }
                                }

                                m_arData = byteArray;
                                m_bisCleared = false;
                            }
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    m_readOnlyImageView.setImagetop(m_readOnlyImageView);
                                }
                            },100);

                        }});

                    m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                    m_readOnlyImageView.setAtom(this);

                    this.addView(m_readOnlyImageView);
                    // The main image view is detached, leaving the zoomable view as the only image
                    // child.
                    this.removeView(m_wndImageView);

                }
                else{
                    // Non-zoom URL: a page atom downloads on a thread through httpImage and
                    // returns early; a scroll row reads the stream in full below.
                    setScaleType();
                    // A page atom's image is downloaded on a thread, saved and shown (httpImage).
                    if (objAtom.getScrollAtom() == null) {
                        httpImage(strOrgPath);
                        return;
                    }
                    // For a row, the URL is fetched synchronously on the calling thread and read
                    // in 1 KB chunks. imageBytes stays null if reading throws.
                    FileService objFileService = new FileService(null);

                    // If executeHttpFileGetAction returns null, the read below throws a
                    // NullPointerException, which the method's outer catch prints.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    InputStream inputStream = objFileService.executeHttpFileGetAction(strOrgPath);

                    byte[] byteChunk = new byte[1024];
                    byte[] imageBytes = null;
                    int n;

                    try {
                        while ( (n = inputStream.read(byteChunk)) != -1) {
                            baos.write(byteChunk, 0, n);
                        }
                        imageBytes = baos.toByteArray();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Rows and the atom are written only when the downloaded bytes differ from the
                    // ones held; equal bytes only refresh the local state.
                    if(!Arrays.equals(m_arData, imageBytes)) {
                        if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                            if (row != -1) {
                                ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(row,objAtom.getVarName(), imageBytes);
                                ((ExtensionScrollAtom) objAtom.getScrollAtom()).addImgUpdateRow(row);
                                ((ExtensionScrollAtom) objAtom.getScrollAtom()).getControl().recyclerNotifyItem(row);
                            }
                        }
                        else {
                            // Reached only for a non-extension scroll container, because a null
                            // container returned earlier; the value goes to the atom itself.
                            objAtom.setValue(imageBytes);
                        }
                    }

                    m_arData = imageBytes;
                    m_bisCleared = false;
                }
                // The URL branch returns here, so it skips the signature hiding and row
                // registration done by the file branch.
                m_objAttr.setHasdata(true);
                setImageAlignment();
                return;
            }


            else {
                // A path that is missing or not a regular file returns silently and keeps the
                // current image.
                File file = new File(strOrgPath);
                if (!file.exists() || !file.isFile()) {

                    return;
                }

                Uri uri;

                // Under scoped storage a content URI comes from FileLib.getFileUri; otherwise the
                // absolute path is parsed as a URI.
                if (FileLib.isScopedStorage(m_objContext, new File(strOrgPath))) {
                    uri = FileLib.getFileUri(m_objContext, new File(strOrgPath), true);
                } else {
                    uri = Uri.parse(file.getAbsolutePath());
                }


                // Both drawable and bitmap are cleared before the new file is loaded.
                m_wndImageView.setImageDrawable(null);
                m_wndImageView.setImageBitmap(null);
                m_objAttr.setHasdata(true);

                if (m_objAttr.getLabelDisplayType() == 4 && m_objAttr.getHasdata()) {
                    if (m_readOnlyImageView != null) {
                        removeView(m_readOnlyImageView);
                        m_readOnlyImageView = null;
                    }
                    m_readOnlyImageView = new ViewTouchImage(m_objContext);

                    m_arData = null;
                    // Glide gets the scoped-storage URI or the File itself, decided by the same
                    // FileLib.isScopedStorage check.
                    Glide.with(m_objContext).load(FileLib.isScopedStorage(m_objContext, file) ? FileLib.getFileUri(m_objContext, file, true) : file).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                            if((resource.getWidth() > objAtom.getAtomView().getWidth() || resource.getHeight() > objAtom.getAtomView().getHeight())
                                    && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                try {
                                    options.inJustDecodeBounds = true;
                                    // Bounds are read straight from the file path, so no byte copy
                                    // of the image is made.
                                    BitmapFactory.decodeFile(strOrgPath, options);

                                    int width = options.outWidth;
                                    int height = options.outHeight;
                                    float x = objAtom.getAtomView().getWidth();
                                    float scaleWidth = x / width;
                                    int sampleSize = 1;
                                    while (true) {
                                        // Besides the control-size rule, halving continues while
                                        // either side is at least 8192; a 9000x300 image with a
                                        // 1000x800 control stops the first rule at once, but 9000
                                        // >= 8192 halves it once to sample 2.
                                        if ((width >= objAtom.getControl().getWidth() && height >= objAtom.getControl().getHeight()) || width >= 8192 || height >= 8192) {
                                            width /= 2;
                                            height /= 2;
                                            sampleSize *= 2;
                                        }
                                        else {
                                            break;
                                        }
                                    }

                                    options.inJustDecodeBounds = false;
                                    options.inDither = false;     //Disable Dithering mode
                                    options.inSampleSize = sampleSize;
                                    options.inScaled = false;
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                    resource = BitmapFactory.decodeFile(strOrgPath, options);

                                    try {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth * sampleSize, scaleWidth * sampleSize);

                                        Bitmap compressedBitmap = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true);
                                        resource =  compressedBitmap;
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            m_readOnlyImageView.setImageBitmap(resource);
                            // As in the URL path, m_arData was nulled before the request, so this
                            // branch fills it and updates the row or main view.
                            if (m_arData == null) {

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                if(!Arrays.equals(m_arData, byteArray)) {
                                    if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        if (row != -1) {
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(row,objAtom.getVarName(), byteArray);
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).addImgUpdateRow(row);
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).getControl().recyclerNotifyItem(row);
                                        }
                                    } else {
                                        m_wndImageView.setImageBitmap(resource);
                                    }
                                }

                                m_arData = byteArray;
                                m_bisCleared = false;
                            }
                            m_readOnlyImageView.setAtom(objAtom.getControl());
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    m_readOnlyImageView.setImagetop(m_readOnlyImageView);
                                }
                            },100);
                        }});

                    m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

                    m_readOnlyImageView.setAtom(this);

                    this.addView(m_readOnlyImageView);
                    this.removeView(m_wndImageView);

                }else{
                    // Non-zoom file: the URI is shown directly in the main view, then the drawn
                    // bitmap is encoded back into bytes.
                    setScaleType();
                    // ImageView ignores setImageURI with a URI equal to its current one, so
                    // setting null first forces the same file to be read again.
                    m_wndImageView.setImageURI(null);
                    m_wndImageView.setImageURI(uri);

                    m_strPath = strOrgPath;
                    m_wndImageView.invalidate();

                    // runOnUiThread runs the block immediately on the UI thread and posts it
                    // otherwise; the catch logs when the context is not an Activity or the block
                    // throws while running immediately.
                    try {
                        ((Activity) m_objContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The main view's drawable must be a BitmapDrawable here for the
                                // bitmap to be read back.
                                Bitmap bitmap=((BitmapDrawable)m_wndImageView.getDrawable()).getBitmap();

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();


                                // Only bytes that differ from those held update the row or trigger
                                // the type 5 resize and redraw.
                                if(!Arrays.equals(m_arData, byteArray)) {
                                    if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        if (row != -1) {
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).setValue(row,objAtom.getVarName(), byteArray);
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).addImgUpdateRow(row);
                                            ((ExtensionScrollAtom) objAtom.getScrollAtom()).getControl().recyclerNotifyItem(row);
                                        }
                                    } else {

                                        // Same width-fit height growth as the byte loaders,
                                        // computed from the bitmap just read from the view.
                                        if(m_objAttr.getLabelDisplayType() == 5){
                                            double aWidth = bitmap.getWidth()/ GraphicLib.s_fScale;
                                            double xRatio = objAtom.getRect().getWidth() / aWidth;
                                            int nHeight = (int) Math.round(Math.round(bitmap.getHeight() / GraphicLib.s_fScale) * xRatio);

                                            int nBiasY = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);
                                            objAtom.getRect().setBottom(nHeight);
                                            objAtom.getRect().setHeight(objAtom.getRect().getY() + nHeight);
                                            nHeight = Math.round(nHeight * GraphicLib.s_fScale);
                                            nHeight += nBiasY;
                                            ViewGroup.LayoutParams params = objAtom.getAtomView().getLayoutParams();
                                            params.height = nHeight;

                                            objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop()+nHeight);
                                            ViewGroup.LayoutParams paramsForWaterMark = m_wndImageView.getLayoutParams();
                                            paramsForWaterMark.height = nHeight;
                                            m_wndImageView.setImageBitmap(bitmap);

                                            objAtom.getAtomView().requestLayout();
                                        }
                                        else {
                                            m_wndImageView.setImageBitmap(bitmap);
                                        }
                                    }
                                }


                                // The encoded bytes are stored whether or not they matched, and
                                // the cleared flag drops.
                                m_arData = byteArray;
                                m_bisCleared = false;


                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch(Exception e) {
                        Log.e("Scan","Error on File path uri data");
                    }
                }
                // Shared tail for both file paths: mark data present, align, hide the signature
                // pad.
                m_objAttr.setHasdata(true);
                setImageAlignment();
                setVisibleSignatureView(false);

                // The row registration happens even if a Glide callback has not yet run.
                if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                    ExtensionScrollAtom scrollAtom = ((ExtensionScrollAtom) objAtom.getScrollAtom());
                    scrollAtom.addImgUpdateRow(scrollAtom.getViewPosition(this));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears the image now and again after a delay unless new data arrived in between
    public void clearEmptyImage() {

        // Set first, so the delayed runnable below redoes the reset only if no load has cleared
        // the flag within one second; a setImage 300 ms later sets it false and the delayed run
        // does nothing.
        m_bisCleared = true;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(m_bisCleared) {
                    m_arData = null;
                    m_strPath = "";
                    // The delayed reset repeats the immediate one and also redraws the border
                    // through drawBorder.
                    m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
                    m_wndImageView.setImageDrawable(null);
                    m_wndImageView.setImageBitmap(null);

                    drawBorder();

                    // The placeholder depends on the input type and is shown only for editable
                    // attributes.
                    if(!m_objAttr.getReadOnly()) {
                        switch(m_objAttr.getDefaultInputType()) {
                            case 2:
                                m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
                                break;
                            case 3:
                                m_wndImageView.setImageResource(android.R.drawable.ic_menu_gallery);
                                break;
                            case 4:
                                m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
                                break;
                            case 5:
                                m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
                                break;
                            default:
                                m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
                                break;
                        }
                    }
                }
            }
        },1000);

        // Immediate reset; with m_arData null, setImageAlignment restores full-size, centered
        // layout params.
        m_objAttr.setHasdata(false);
        m_arData = null;
        m_strPath = "";
        setImageAlignment();
        m_wndImageView.setImageDrawable(null);
        m_wndImageView.setImageBitmap(null);
        // Placeholder mapping: 2 camera, 3 gallery, 4 and 5 edit, anything else camera.
        if(!m_objAttr.getReadOnly()) {
            switch(m_objAttr.getDefaultInputType()) {
                case 2:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
                    break;
                case 3:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_gallery);
                    break;
                case 4:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
                    break;
                case 5:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_edit);
                    break;
                default:
                    m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
                    break;
            }
        }
        // CENTER keeps the system placeholder at its own size.
        m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
        m_wndImageView.invalidate();

        // Signature input clears any drawing and shows the pad again instead of a picture.
        if(m_objAttr != null && 5 == m_objAttr.getDefaultInputType()) {
            if(m_wndSignature.m_Bitmap != null)
                m_wndSignature.clear();
            createSignatureView();
        }

        // The zoomable view is dropped so the placeholder in the main view is visible.
        if(m_readOnlyImageView != null) {
            removeView(m_readOnlyImageView);
            m_readOnlyImageView = null;
        }
    }

    /**
     * Quick reset of bytes, path and drawables: no placeholder, no delayed pass, no alignment and
     * no signature handling.
     */
    public void setClearImg(){

        m_objAttr.setHasdata(false);
        m_arData = null;
        m_strPath = "";
        m_wndImageView.setImageDrawable(null);
        m_wndImageView.setImageBitmap(null);
        if(m_readOnlyImageView != null)
        {
            this.removeView(m_readOnlyImageView);
            m_readOnlyImageView = null;
        }

    }
    /**
     * Shows a bitmap as given and marks data present, but leaves m_arData and m_strPath unchanged,
     * so getImage still returns the previous bytes.
     */
    public void setImage(Bitmap bitmap) {
        BitmapDrawable ob = new BitmapDrawable(bitmap);
        m_wndImageView.setImageDrawable(ob);
        m_objAttr.setHasdata(true);
        setVisibleSignatureView(false);
    }

    /**
     * Launches ImageViewActivity with request code 14, describing this control through extras; the
     * result is handled by the Activity that receives it.
     */
    public void openImageView(int nOpenType, boolean bReadonly) {
        // The guard is cleared again at the end of this synchronous call, so it only blocks
        // re-entry while the intent is being built and started.
        if(m_bActionWait) return;
        m_bActionWait = true;

        Intent intent = new Intent(m_objContext, ImageViewActivity.class);
        intent.putExtra("FILE_SAVE_MODE", false);

        intent.putExtra("SELECT_MODE", true);
        intent.putExtra("DELETE_MODE", true);
        intent.putExtra("SCAN_VAR", m_strVarName);
        intent.putExtra("SCAN_WIDTH", this.getWidth());
        intent.putExtra("SCAN_HEIGHT", this.getHeight());
        intent.putExtra("OPEN_TYPE", nOpenType);
        intent.putExtra("READ_TYPE", bReadonly);
        intent.putExtra("SCROLL_POS", this.m_nRowIndex);
        intent.putExtra("INPUTROW_DIALOG", m_bIsInputRowDialog);

        // Compression mode comes from the held attribute, or from the atom's attribute when none
        // is held.
        if (m_objAttr != null)
            intent.putExtra("COMPRESS_MODE", m_objAttr.getImageCompress());
        else
            intent.putExtra("COMPRESS_MODE", ((ScanAttrib)objAtom.getAttrib()).getImageCompress());

        // With bytes held, a temp JPEG export is passed as FILE_PATH; with no bytes but a
        // non-empty path, that path is passed; otherwise FILE_PATH is left out.
        if(m_arData != null) {
            String strThumnails = getThumbnailImageFile();
            if (!StringLib.isEmpty(strThumnails))
                intent.putExtra("FILE_PATH", strThumnails);
        }
        else if (m_strPath.length() > 0)
            intent.putExtra("FILE_PATH", m_strPath);

        // The context must be an Activity, since the result is delivered to it.
        Activity activity = (Activity)m_objContext;
        activity.startActivityForResult(intent, 14);

        m_bActionWait = false;
    }

    /**
     * Builds the file list passed to the picker: the selected row's file for an
     * ExtensionScrollAtom, every data row's file joined with "$" for other scroll containers, or
     * this control's own file; "" when there is no target atom.
     */
    public String getThumbnailImageFile() {
        String strResultFile = "";

        Atom targetAtom = m_objAttr.getTargetAtom();

        if(targetAtom != null){
            Scrollable scroll = targetAtom.getScrollAtom();
            if(scroll != null){
                if (scroll instanceof ExtensionScrollAtom) {

                    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)scroll;

                    int nActiveIndex = scroll.getSelectedRow();
                    String strFile = ((ScanofAtom)(scrollAtom.getAtomView(targetAtom, nActiveIndex, true))).getReadImageFile();

                    // strResultFile is still empty here, so the selected row's file is always
                    // taken.
                    if(StringLib.isEmpty(strResultFile))
                        strResultFile = strFile;


                } else {

                    // Rows without a file are skipped; rows 0 and 2 holding images give
                    // ".../scan_tempimage0.jpeg$.../scan_tempimage2.jpeg".
                    int nVisibleCount = scroll.getDataRowCount();
                    for(int i = 0; i < nVisibleCount; i++) {
                        String strFile = ((ScanofAtom)scroll.getAtomView(targetAtom, i)).getReadImageFile();
                        if(StringLib.isEmpty(strFile))
                            continue;
                        if(StringLib.isEmpty(strResultFile)){
                            strResultFile = strFile;
                        } else {
                            strResultFile += "$" + strFile;
                        }


                    }
                }
            }
            else {
                // An atom outside any scroll container exports only its own bytes.
                strResultFile = getReadImageFile();
            }
        }
        return strResultFile;

    }

    /**
     * Writes the held bytes to a temp JPEG and returns its path, or "" when there are no bytes to
     * write.
     */
    public String getReadImageFile()
    {
        // A row of -1 gives "scan_tempimage.jpeg", while row 3 gives "scan_tempimage3.jpeg", so
        // each row keeps its own file.
        String strRow = (-1 == m_nRowIndex)? "" : String.valueOf(m_nRowIndex);

        String strPath = FileLib.getTempPath() + String.format("/scan_tempimage%s.jpeg", strRow);

        // With no bytes held, a row control fetches them from the atom with getImageValue and
        // keeps them in m_arData.
        if(m_arData == null){
            if(objAtom.getScrollAtom() != null){
                m_arData = objAtom.getImageValue(m_nRowIndex);
            }

            if(m_arData == null) return "";
        }

        File file = new File(strPath);
        // A directory sitting at the target path is deleted before writing; a regular file there
        // is simply overwritten by writeFile.
        if(file.exists() && file.isDirectory()) {
            try
            {
                file.delete();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Write failures are only printed, and the path is still returned.
        try {
            FileLib.writeFile(file, m_arData);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strPath;
    }

    /**
     * Returns the field itself, so callers share the same array.
     */
    public byte[] getImage()
    {
        return m_arData;
    }
    /**
     * Downloads the URL on a new thread; on success the handler reloads from m_strPath, which
     * downloadImaged has pointed at the temp file, with row -1.
     */
    public void httpImage(final String strfileUrl)
    {
        // The Handler binds to the calling thread's looper, so the reload runs on that thread.
        final Handler mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 0 means success; message 1, sent for failures and exceptions, is
                // ignored.
                if (msg.what == 0) {
                    setImage(m_strPath, -1);
                }
            }
        };

        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    if(downloadImaged(strfileUrl)){
                        //success
                        mHandler.sendEmptyMessage(0);
                    } else { // fail
                        mHandler.sendEmptyMessage(1);
                    }
                }catch (Exception e){
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        thread.start();
    }

    /**
     * Fetches the URL and writes it to a per-variable temp file, returning true only when the
     * whole stream has been copied.
     */
    public boolean downloadImaged(String strfileUrl)
    {
        // Surrounding spaces are trimmed before the URL is checked.
        strfileUrl = strfileUrl.trim();
        InputStream is = null;

        try
        {
            FileService objFileService = new FileService(null);
            String myFileUrl;
            // When both filename= and newfilename= appear, everything from the first "filename="
            // is URL-encoded and "=" and "&" are restored, so "a=1&filename=x
            // y.jpg&newfilename=z.jpg" becomes "a=1&filename=x+y.jpg&newfilename=z.jpg".
            if(strfileUrl.contains("filename=") && strfileUrl.contains("newfilename="))
            {
                myFileUrl = strfileUrl.substring(0, strfileUrl.indexOf("filename="));
                myFileUrl += URLEncoder.encode(strfileUrl.substring(strfileUrl.indexOf("filename=")), "utf-8");
                myFileUrl = myFileUrl.replaceAll("%3D", "=");
                myFileUrl = myFileUrl.replaceAll("%26", "&");

                is = objFileService.executeHttpFileGetAction(myFileUrl);

                Log.e("ScanofAtom", "myFileUrl  = " + myFileUrl);

                if(is == null)
                    return false;
            }
            else
            {
                is = objFileService.executeHttpFileGetAction(strfileUrl.replace("|", "%7C"));

                // A null stream from the file service counts as a failed download.
                if(is == null)
                    return false;
            }

            // The temp file is named after the variable and row, for example
            // "scan_tempimage_Photo_2.jpeg", or with nothing after the last underscore when the
            // row is -1; m_strPath is set before the download is written.
            String strRow = (-1 == m_nRowIndex)? "" : String.valueOf(m_nRowIndex);
            m_strPath = FileLib.getTempPath() + String.format("/scan_tempimage_%s_%s.jpeg", m_strVarName, strRow);
            Log.e("ScanofAtom", "m_strPath  = " + m_strPath);
            File file = new File(m_strPath);
            // An existing file is removed first, through its DocumentFile under scoped storage.
            if(file.exists() && file.isFile()) {
                if (FileLib.isScopedStorage(m_objContext, file)) {
                    FileLib.getDocumentFile(m_objContext, file, true).delete();
                } else {
                    file.delete();
                }
            }



            FileOutputStream saveAtomFile;
            // Scoped storage opens the stream through FileLib; otherwise a false result from
            // createNewFile ends the download with false.
            if (FileLib.isScopedStorage(m_objContext, file)) {
                saveAtomFile = (FileOutputStream) FileLib.openOutputStream(m_objContext, file);
            } else {
                if (!file.createNewFile()) return false;
                saveAtomFile = new FileOutputStream(m_strPath);
            }

            int nRead;
            // Copies in 16 KB chunks until read returns 0 or -1; the output stream is closed even
            // if a write throws.
            byte[] bytes = new byte[16384];

            try {
                while ((nRead = is.read(bytes)) > 0) {
                    saveAtomFile.write(bytes, 0, nRead);

                }

                saveAtomFile.flush();
            } finally {
                saveAtomFile.close();
            }


            // An IOException anywhere above is printed and yields false, and the input stream is
            // closed in either case.
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    @Override
    public void hideSoftInputWindow() {

    }

    /**
     * Returns the path, not the bytes: after a URL download this is the temp file, and after a
     * byte load it is whatever path was last set.
     */
    @Override
    public String getValue() {
        return m_strPath;
    }

    /**
     * Stores the string and dispatches it through setImage(String, int) with no row, so it may
     * clear, download or read a file.
     */
    @Override
    public void setValue(String strValue) {

        m_strPath = strValue;
        setImage(m_strPath, -1);

    }

    /**
     * Positions the current image view: with bytes held, type 0 wraps and uses gravity from the
     * align code, and type 3 moves the drawable through the image matrix; with no bytes, the view
     * fills the frame, centered.
     */
    public void setImageAlignment() {

        FrameLayout.LayoutParams param;
        try {
            // getImageView may return null for type 4; the resulting exception is caught, logged
            // and ends the method.
            param = (FrameLayout.LayoutParams) getImageView().getLayoutParams();
        } catch(Exception e) {
            Log.e("ScanofAtom", "Unable to Set Image Alignment");
            return;
        }

        // A view not yet added to the frame has no layout params, so nothing changes.
        if (param == null) return;


        if(m_arData != null) {

            if(m_objAttr.getLabelDisplayType() == 0)
            {

                param.width = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;
                param.height = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;

                int nAlign = ((ScanAttrib)(objAtom.getAttrib())).getimageAlign();

                // Align codes map to gravity: 1 top-left, 2 top-center, 4 top-right, 16
                // left-center, 64 right-center, 256 bottom-left, 512 bottom-center, 1024
                // bottom-right, anything else centered.
                switch (nAlign)
                {
                    case 2:
                        param.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        break;
                    case 64:
                        param.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                        break;
                    case 512:
                        param.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        break;
                    case 16:
                        param.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        break;

                    case 1:
                        param.gravity = Gravity.TOP | Gravity.START;
                        break;

                    case 4:
                        param.gravity = Gravity.TOP | Gravity.END;
                        break;

                    case 256:
                        param.gravity = Gravity.BOTTOM | Gravity.START;
                        break;

                    case 1024:
                        param.gravity = Gravity.BOTTOM | Gravity.END;
                        break;


                    default:
                        param.gravity = Gravity.CENTER;
                        break;
                }
            }
            // Type 3 starts from centered offsets and moves them per align code; a 500x400 view
            // and 300x200 drawable bounds give 100,100, and code 1024 moves them to 200,200.
            if(m_objAttr.getLabelDisplayType() == 3) {
                Drawable drawToFix = getImageView().getDrawable();
                Matrix mat = new Matrix();
                // Relies on the view already holding a drawable whose bounds were set by the
                // ImageView.
                Rect rect = drawToFix.getBounds();
                float x = (getImageView().getMeasuredWidth() - rect.width())/2.0f;
                float y = (getImageView().getMeasuredHeight() - rect.height())/2.0f;
                int nAlign = ((ScanAttrib)(objAtom.getAttrib())).getimageAlign();

                switch (nAlign)
                {
                    case 2:
                        y  = 0;
                        break;
                    case 64:
                        x  = getImageView().getMeasuredWidth() - rect.width();
                        break;
                    case 512:
                        y  = getImageView().getMeasuredHeight() - rect.height();
                        break;
                    case 16:
                        x  = 0;
                        break;

                    case 1:
                        x = 0;
                        y = 0;
                        break;

                    case 4:
                        y = 0;
                        x = getImageView().getMeasuredWidth() - rect.width();

                        break;

                    case 256:
                        x = 0;
                        y = getImageView().getMeasuredHeight() - rect.height();

                        break;

                    case 1024:
                        y = getImageView().getMeasuredHeight() - rect.height();
                        x = getImageView().getMeasuredWidth() - rect.width();

                        break;

                    default:
                        break;
                }

                // Only a translation is applied, so the drawable is positioned but not scaled.
                mat.postTranslate(x, y);
                getImageView().setImageMatrix(mat);
            }

        } else {
            // -1 equals MATCH_PARENT, so without bytes the view fills the frame for the centered
            // placeholder.
            param.width = -1;
            param.height = -1;
            param.gravity = Gravity.CENTER;
        }
    }

    /**
     * Only stores the flag.
     */
    public void setIsScroll(boolean bIsScroll) {
        m_bIsScroll = bIsScroll;
    }

    /**
     * Always the main image view, even when display type 4 shows the zoomable one.
     */
    public ImageView getbackImage() {
        return m_wndImageView;
    }

    public String getVarName() {
        return m_strVarName;
    }

    public Scan getAtom(){
        return objAtom;
    }

    public boolean getIsInputRowDialog() {
        return m_bIsInputRowDialog;
    }

    public void setIsInputRowDialog(boolean m_bIsInputRowDialog) {
        this.m_bIsInputRowDialog = m_bIsInputRowDialog;
    }
    /**
     * Returns a power-of-two factor that halves until the longer side of the bitmap fits this
     * view: a 1200x800 bitmap in a 300-wide view gives 600, then 300, so 0.25.
     */
    public float resize_bitmap(int b_width , int b_height){
        int s_width = getWidth();
        int s_height = getHeight();
        float f_scale = 1f;
        // Landscape bitmaps are fitted by width; square and portrait ones by height. A zero view
        // size still ends, because integer halving reaches 0.
        if(b_width > b_height){
            while (s_width < b_width){
                b_width /=2;
                f_scale /=2;
            }
        }
        else{
            while (s_height < b_height){
                b_height /=2;
                f_scale /=2;

            }
        }
        return f_scale;
    }
    /**
     * The listener is only stored here and returned by getExcuteListener.
     */
    public void setOnAtomExcuteListener(OnAtomExcuteListenr onAtomExcuteListener) {
        mAtomExcuteListener = onAtomExcuteListener;
    }

    public OnAtomExcuteListenr getExcuteListener() {
        return mAtomExcuteListener;
    }
}

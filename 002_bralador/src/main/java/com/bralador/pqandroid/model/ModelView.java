/*
 * Shows one loaded form document as an Android layout: it works out scale factors from the device
 * window and the page's design size, sizes itself, builds a child widget for each atom and draws
 * the page background, device frame and atoms in onDraw. Most shared state lives in static
 * GraphicLib fields (s_fScale, s_fScaleY, s_ptBaseOffset, s_bTabViewStatus), which these methods
 * set, read and reset, so call order matters. A typical sequence is initLightJDoc or initDMTDoc,
 * then setInitLayout, then createWindowAtoms, with changeLayout or setScaleZoomFit for later
 * rescaling. createWindowAtoms reads m_objDisplayRect, so setCalculateLayout or changeLayout must
 * run before it. When the frame defines top or bottom bar heights, the view splits into top,
 * content and bottom layouts, and atoms are routed to them by their y position.
 */
package com.bralador.pqandroid.model;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.DMTDoc;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.dualview.DualBrowseActivity;
import com.bralador.pqandroid.dualview.DualViewActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExternDocumentViewer;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImage;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.ViewAttrib;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.ExpandView;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The page background and frame are painted straight onto this layout's canvas, while each atom
 * adds its own child views; children are drawn after onDraw, so they stay on top of the painted
 * page.
 */
public class ModelView extends RelativeLayout {
    /**
     * Source of the ebook flag, the display mode (0, 1 or 2 in the branches below), the view
     * alignment and the fixed-size flag that steer the sizing code.
     */
    private EnvironmentInfo m_objEnvironmentInfo;

    // Model
    private LightJDoc m_objDocument;

    // EBook
    private DMTDoc m_objDMTDocument = null;
    /**
     * Page background bitmap, taken from the GDI manager or decoded from a file path; a null value
     * makes drawFrameView fill the page with the view colour instead.
     */
    private Bitmap m_objBackImage = null;
    /**
     * Horizontal scale saved at the end of setCalculateLayout; setMultiTouchZoom divides the
     * requested zoom by it to get the pinch factor.
     */
    private float m_fDefaultScale = 1.0F;
    /**
     * Vertical scale saved together with m_fDefaultScale; setMultiTouchZoom multiplies it by the
     * same pinch factor so both axes zoom alike.
     */
    private float m_fDefaultScaleY = 1.0F;

    // etc
    private boolean m_bReportMode = false;
    /**
     * When true and m_objParentScroll is set, the hit tests add the panel's scroll offsets to the
     * touch point.
     */
    private boolean m_bParentScroll = false;
    /**
     * Scroll container for the page; it is either passed in through setParentScroll or created by
     * setScrollTopBottomLayout for a scrolling menu-bar layout.
     */
    private ScrollPanel m_objParentScroll = null;
    /**
     * Becomes true once a WebIFrame atom has turned hardware acceleration on, so later atoms in
     * createWindowAtoms no longer clear the flag.
     */
    private boolean m_bAccerated = false;

    /**
     * Display rectangle cached by setCalculateLayout and changeLayout; createWindowAtoms reads it
     * and fails if neither has run.
     */
    private Rect m_objDisplayRect;

    // TopBar, Bottom Bar
    private Bitmap m_objBitmap; // draw View background
    /**
     * Device-frame picture drawn around the page when zoomed below scale 1; its bounds are the
     * view size plus GraphicLib.s_ptFrameSize.
     */
    public Drawable m_objDrawable; // draw Device Frame
    /**
     * Unscaled top and bottom bar heights copied from the frame attributes; createWindowAtoms
     * compares atom y positions against them to choose a parent layout.
     */
    private int m_nTopBarHeight = 0;
    private int m_nBottomBarHeight = 0;
    /**
     * Content area used only when menu bars exist; it draws the page background itself through
     * ContentLayout.onDraw.
     */
    private ContentLayout m_contentLayout;
    private RelativeLayout m_topLayout;
    private RelativeLayout m_bottomLayout;
    /**
     * Set only when a menu-bar layout is built with a non-zero bar height; it switches onDraw,
     * createWindowAtoms and setViewGravity to the three-layout mode.
     */
    private boolean m_bIsMenuBar = false;
    /**
     * Marks the fixed (non-scrolling) bar layout, which makes the non-initial layout pass force
     * the view height to the display height.
     */
    private boolean m_bIsFixMenu = false;

    // 네비게이션 바 자리
    private View dummyView = null;
    /**
     * Tracks whether the 1x1 corner view has been added, so the next layout pass can remove it
     * before adding a new one.
     */
    private boolean isDummyView = false;

    // navigation
    private LinearLayout m_naviTotalLayout;
    /**
     * Row holding the page buttons and the page spinner; m_hideLayout holds the toggle button, and
     * both sit in m_naviTotalLayout, which is built at most once.
     */
    private LinearLayout m_navigationLayout;
    private LinearLayout m_hideLayout;
    /**
     * Toggled by the hide button; false means the navigation bar is shown at its resting position.
     */
    private boolean isNaviBarhidden = false;

    /**
     * Explicit content size; when both are non-null they replace the computed display and content
     * sizes in most of the sizing code.
     */
    private Integer m_setWidth, m_setHeight;

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and this view
     * paints the page in onDraw; focusability lets it take key and touch focus.
     */
    public ModelView(Context context, EnvironmentInfo objEnvironmentInfo) {
        super(context);
        m_objEnvironmentInfo = objEnvironmentInfo;
        this.setWillNotDraw(false);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * Most checks need both m_setWidth and m_setHeight to be non-null; setEbookRateCalculate's
     * ebook aspect lock, however, is skipped if either one is set.
     */
    public void setM_setWidth(Integer m_setWidth) {
        this.m_setWidth = m_setWidth;
    }

    public void setM_setHeight(Integer m_setHeight) {
        this.m_setHeight = m_setHeight;
    }

    // Load Document
    public void initLightJDoc(LightJDoc objDocument) {
        // Stores the document, loads the background images on first use, then appends every atom
        // of the DMT document's views to the atom list of this document's last view.
        m_objDocument = objDocument;
        // Skipped when a background image is already held, so a second call keeps the old bitmap;
        // after recycleImage it is null again and gets reloaded.
        if (m_objBackImage == null)
            initBackgroundImage();

        // dmt doc 검출.
        if (m_objDMTDocument != null) {
            // The loop overwrites atomList on each pass, so the DMT atoms end up in the last
            // view's list, not in the first.
            MultiList atomList = null;
            if (m_objDocument.getFirstView() != null) {
                CObArray ObArr = m_objDocument.getViewList();
                for (int i = 0, count = ObArr.getCount(); i < count; i++) {
                    atomList = ((LightDMTView) ObArr.get(i)).getAtomList();
                }
            }
            // Merging happens only if initDMTDoc ran before this call; with no DMT document set,
            // this block is skipped.
            if (atomList != null && m_objDMTDocument.getFirstView() != null) {
                CObArray objViewarray = m_objDMTDocument.getViewList();
                for (int j = 0, count = objViewarray.getCount(); j < count; j++) {
                    MultiList objatomList = ((LightDMTView) objViewarray.get(j)).getAtomList();
                    for (int i = 0, cnt = objatomList.getCount(); i < cnt; i++) {
                        atomList.addDMTAtom((Atom) objatomList.get(i));
                    }
                }
            }

        }
    }

    // ebook
    public void initDMTDoc(DMTDoc dmtDocument) {
        // initDMTBackgroundImage reads m_objDocument, so this one-argument form needs a document
        // already set by initLightJDoc or by the two-argument form.
        m_objDMTDocument = dmtDocument;
        initDMTBackgroundImage();
    }

    public void initDMTDoc(DMTDoc dmtdocument, LightJDoc lightdocument) {
        // Sets both documents before loading the background, so it works on a fresh view; a later
        // initLightJDoc call will then merge the DMT atoms.
        m_objDMTDocument = dmtdocument;
        m_objDocument = lightdocument;
        initDMTBackgroundImage();
    }

    public LightJDoc getLightJDoc() {
        return m_objDocument;
    }

    public void clearModelView() {
        // removeAllViewsInLayout drops the children without requesting a new layout pass; the
        // document and the computed scales are kept.
        this.removeAllViewsInLayout();
    }

    public void onDestroyProc() {
        // After this, onDraw draws only the white background, because every document-dependent
        // step checks m_objDocument for null first.
        m_objDocument = null;
        // Detaching the callback stops the frame drawable from keeping a reference to this view.
        if (m_objDrawable != null)
            m_objDrawable.setCallback(null);
        if (m_objBackImage != null) {
            m_objBackImage.recycle();
            m_objBackImage = null;
        }
        if (m_objBitmap != null) {
            m_objBitmap.recycle();
            m_objBitmap = null;
        }
    }

    public void recycleImage() {
        // Unlike onDestroyProc it keeps the document, so a later initLightJDoc can load the images
        // again.
        if (m_objBackImage != null) {
            m_objBackImage.recycle();
            m_objBackImage = null;
        }
        if (m_objBitmap != null) {
            m_objBitmap.recycle();
            m_objBitmap = null;
        }
    }

    public Rect getDisplayViewRect() {
        // Returns the usable page area at origin 0,0. It starts from the window size, orients it
        // to match the document's horizontal flag, takes off the status bar when the info bar is
        // used, and applies the explicit size if one is set. Example: portrait form, window
        // 1080x1920, real screen 1080x2040, navigation bar 120, status bar 63: 2040-120 equals
        // 1920, so the result is 1080x1857.
        Rect rectDisplay = new Rect(0, 0, 0, 0);

        int width = 0;
        int height = 0;

        // get device size
        Activity displayActivity = (Activity) m_objDocument.getActivityCtx();
        // getSize gives the app window without system bars, while getRealSize below gives the
        // whole screen; comparing the two shows whether the status bar is inside the window
        // height.
        Display display = displayActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Point displaysize = new Point();
        displayActivity.getWindowManager().getDefaultDisplay().getRealSize(displaysize);

        // need rotation?
        if (size.x > size.y && m_objDocument.getFrameAttrib().isHorizontalView() == false) {
            int temp = size.x;
            size.x = size.y;
            size.y = temp;
        } else if ((size.y > size.x) && m_objDocument.getFrameAttrib().isHorizontalView() == true) {
            int temp = size.x;
            size.x = size.y;
            size.y = temp;
        }

        // An explicit size skips the status-bar subtraction entirely; only the final orientation
        // swap still applies to it.
        if (m_setWidth != null && m_setHeight != null) {
            width = m_setWidth;
            height = m_setHeight;
        } else {
            // device frame size
            width = size.x;
            height = size.y;

            // info bar??
            if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false) {
                // The status bar is taken off only when the window height equals the full screen
                // height, with or without the navigation bar removed; otherwise the window is
                // taken to exclude it already.
                if ((displaysize.y - getNaviBarHeight() == size.y) || (displaysize.y == size.y)) {
                    height = size.y - getStatusBarHeight();
                }
            }
        }

        // Final guard: a horizontal document always gets width >= height and a vertical one height
        // >= width, whatever the window or explicit size was.
        if (m_objDocument.getFrameAttrib().isHorizontalView()) {
            if (width < height) {
                int temp = width;
                width = height;
                height = temp;
            }
        } else {
            if (height < width) {
                int temp = width;
                width = height;
                height = temp;
            }
        }

        // Side effect read by setCalculateLayout: it marks a landscape rotation and only ever sets
        // the flag to true here.
        if (Surface.ROTATION_90 == display.getOrientation()) {
            GraphicLib.s_bHorzOrientation = true;
        }

        rectDisplay.set(0, 0, width, height);
        return (rectDisplay);
    }

    public void setMultiTouchZoom(float fScale) {
        // Clamps the zoom from below (0.9 on tablets flagged by GraphicLib.isGalTab, 0.7
        // otherwise); there is no upper limit.
        if (GraphicLib.isGalTab()) {
            if (fScale < 0.9)
                fScale = 0.9F;
        } else {
            if (fScale < 0.7)
                fScale = 0.7F;
        }

        // The pinch factor relative to the default scale carries over to Y. Example: defaults 1.5
        // and 1.8, requested 0.75, so the factor is 0.5, s_fScale becomes 0.75 and s_fScaleY 0.9.
        float factorX = fScale / m_fDefaultScale;
        GraphicLib.s_fScale = fScale;
        GraphicLib.s_fScaleY = m_fDefaultScaleY * factorX;

        Rect displayRect = getDisplayViewRect();
        int width = displayRect.width();
        int height = displayRect.height();

        // device frame
        if (GraphicLib.s_fScale < 1) {
            GraphicLib.s_ptBaseOffset.x = GraphicLib.s_ptFrameOffset.x;
            GraphicLib.s_ptBaseOffset.y = GraphicLib.s_ptFrameOffset.y;

            Rect rectView = getViewRect();

            // Half of the spare room on each axis. Example: display 1080 wide and view 700 wide
            // give a margin of 190 added to the x offset.
            int marginX = (width - rectView.width()) / 2;
            int marginY = (height - rectView.height()) / 2;

            if ((marginX > 0) || (marginY > 0)) {
                GraphicLib.s_ptBaseOffset.x += marginX;
                GraphicLib.s_ptBaseOffset.y += marginY;
            }

            // The frame drawable is rebuilt at the new view size; drawFrameView draws it while the
            // scale is below 1.
            m_objDrawable = this.getResources().getDrawable(R.drawable.picture_frame);
            m_objDrawable.setBounds(0, 0, rectView.width() + GraphicLib.s_ptFrameSize.x,
                    rectView.height() + GraphicLib.s_ptFrameSize.y);
        } else {
            GraphicLib.s_ptBaseOffset.x = 0;
            GraphicLib.s_ptBaseOffset.y = 0;
        }

        // need recalculate ?
        setScaleZoomFit(false, false);
    }

    public void setDisplayMode(DISPLAY_MODE mode) {
        // Normal and document modes do the same full recompute (new scale and frame image); input
        // mode only opens the dual-view activity and changes nothing here.
        switch (mode) {
            case DISPLAY_NORMAL:
                setScaleZoomFit(true, false);
                break;
            case DISPLAY_DOCUMENT:
                setScaleZoomFit(true, false);
                break;
            case DISPLAY_INPUT:
                openDualView();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted even with no document loaded; everything after it needs
        // m_objDocument.
        drawBackgroundView(canvas);

        if (m_objDocument != null) {

            // With menu bars, ContentLayout draws the page background in its own onDraw, so here
            // it is only invalidated to keep it in step.
            if (isMenuBar() == false)
                drawFrameView(canvas);
            else
                m_contentLayout.invalidate();

            // Atoms are painted after the frame so they sit on top of the page background; the
            // border comes last and only when zoomed out.
            drawAtoms(canvas);

            if (GraphicLib.s_fScale < 1)
                drawBorderView(canvas);

        }

        // super.onDraw runs last; child views are then drawn by dispatchDraw above everything
        // painted here.
        super.onDraw(canvas);
    }

    /**
     * Paints white, then either tiles the blank tile image when zoomed out, or, at scale 1 or
     * more, loads the view's background image file on the first frame that sees a new path.
     */
    protected void drawBackgroundView(Canvas canvas) {
        // background -white
        canvas.drawColor(Color.WHITE);

        // if scaled draw tile image
        if (GraphicLib.s_fScale < 1) {
            // Zoomed-out tiling needs the tile bitmap decoded by initBackgroundImage; without it
            // only the white fill remains.
            if (m_objDocument == null || m_objBitmap == null)
                return;
            Rect rectDisplay = getDisplayViewRect();
            drawTileBitmap(canvas, m_objBitmap, rectDisplay);
        } else {
            // set_Staticimgpath records the last path handled, so once the image for a path is
            // loaded (or found missing) this check returns early on every later frame.
            if (m_objDocument == null || m_objDocument.getViewAttrib() == null
                    || m_objDocument.getViewAttrib().getImagePath() == null
                    || m_objDocument.getViewAttrib().getImagePath().equals(m_objDocument.getViewAttrib().get_Staticimgpath())) {
                return;
            }
            ViewAttrib pViewAttrib = m_objDocument.getViewAttrib();
            // Only image paths given as strings are loaded here; key-based images come from
            // initBackgroundImage or initDMTBackgroundImage.
            if (pViewAttrib.isBackImgstrpath()) {
                ObjectImage objTmp = new ObjectImage();
                objTmp.setImagePath(m_objDocument.getViewAttrib().getImagePath());

                // A key of -1 or below means the GDI manager has no entry for this path, and the
                // view attribute's image key is left unchanged.
                int nImgKey = m_objDocument.getGDIManager().getKey(0, objTmp);
                if (-1 < nImgKey) {
                    pViewAttrib.setImageKey(nImgKey);
                }

                try {
                    String path = m_objDocument.getViewAttrib().getImagePath();
                    String projectName = m_objDocument.getProjectName();
                    String imgPath = FileLib.getRealFilepath(path, projectName);

                    File f = new File(imgPath);
                    // A missing file still records the path as handled, so the file lookup is not
                    // repeated on every draw; m_objBackImage is cleared so the page falls back to
                    // its colour.
                    if (imgPath.isEmpty() || !f.exists()) {
                        objTmp.setbitmap(null);
                        m_objBackImage = null;
                        m_objDocument.getViewAttrib().set_Staticimgpath(
                                m_objDocument.getViewAttrib().getImagePath());

                        return;
                    }

                    Bitmap image;
                    // Files under scoped storage are read through a stream from FileLib, closed in
                    // the finally block; other files are decoded straight from their absolute
                    // path.
                    if(FileLib.isScopedStorage(getContext(), f)){
                        InputStream in = FileLib.openInputStream(getContext(), f);
                        try {
                            image = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null)
                                in.close();
                        }
                    }else{
                        image = BitmapFactory.decodeFile(f.getAbsolutePath());
                    }
                    objTmp.setbitmap(image);
                    // The decoded bitmap becomes the page background that drawFrameView draws in
                    // the same frame.
                    m_objBackImage = image;

                    m_objDocument.getViewAttrib().set_Staticimgpath(m_objDocument.getViewAttrib().getImagePath());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // display
    private void drawTileBitmap(Canvas canvas, Bitmap image, Rect destRect) {
        // Tiles begin at the canvas origin; only the width and height of destRect are used, not
        // its left and top.
        int originalWidth = destRect.width();
        int originalHeight = destRect.height();

        Paint paint = new Paint();
        // The +1 covers a partly filled last row and column. Example: 1080x1857 with a 64x64 tile
        // gives 16+1 columns and 29+1 rows.
        int nVertical = originalHeight / image.getHeight() + 1;
        int nHorizontal = originalWidth / image.getWidth() + 1;

        Point point = new Point(0, 0);
        for (int i = 0; i < nVertical; i++) {
            for (int j = 0; j < nHorizontal; j++) {
                canvas.drawBitmap(image, point.x, point.y, paint);
                point.x += image.getWidth();
            }

            point.x = 0;
            point.y += image.getHeight();
        }
    }

    /**
     * Draws the device frame when zoomed out, then the page background inside the view rectangle:
     * the background image in one of three display types, or the first view's colour as a solid
     * fill.
     */
    protected void drawFrameView(Canvas canvas) {
        if (m_objDocument == null)
            return;

        LightDMTView firstView = m_objDocument.getFirstView();
        if (firstView == null)
            return;

        ViewAttrib viewAttrib = firstView.getViewAttrib();

        // device frame
        if (GraphicLib.s_fScale < 1) {
            // save/restore keeps the frame translation from shifting the page and atoms drawn
            // after it.
            canvas.save();
            // Moving back by the frame offset and then forward by the base offset lines the
            // frame's inner area up with the page drawn at the base offset.
            canvas.translate(-GraphicLib.s_ptFrameOffset.x, -GraphicLib.s_ptFrameOffset.y);
            canvas.translate(GraphicLib.s_ptBaseOffset.x, GraphicLib.s_ptBaseOffset.y);

            m_objDrawable.draw(canvas);

            canvas.restore();
        }

        // page
        Rect scaledViewRect = getViewRect();
        Paint paint = new Paint();

        // A background image from a web address comes after the page is built, so it is taken
        // while none is held.
        if (m_objBackImage == null)
            initDMTBackgroundImage();
        if (m_objBackImage != null) {
            // The display type comes from the document's view attribute, while the fallback colour
            // below comes from the first view's attribute.
            int imageDisplayType = m_objDocument.getViewAttrib().getImgDisplay();

            // Type 1 stretches the image over the view, type 2 tiles it, and any other value draws
            // it at its own size scaled by GraphicLib.getScaleRect.
            if (1 == imageDisplayType) {
                GraphicLib.drawImageRect(paint, canvas, m_objBackImage, scaledViewRect);
            } else if (2 == imageDisplayType) { // tile
                drawTileBitmap(canvas, m_objBackImage, scaledViewRect);
            } else {
                // scale rect
                Rect desRect = GraphicLib.getScaleRect(new Rectangle(0, 0, m_objBackImage.getWidth(), m_objBackImage.getHeight()));
                GraphicLib.drawImageRect(paint, canvas, m_objBackImage, desRect);
            }
        } else {
            paint.setColor(viewAttrib.getViewColor().getRGB());
            paint.setStyle(Style.FILL);
            paint.setStrokeWidth(0);
            canvas.drawRect(scaledViewRect, paint);
        }
    }

    protected void drawBorderView(Canvas canvas) {
        if (m_objDocument == null || m_objDocument.getFirstView() == null)
            return;

        Rect rectView = getViewRect();
        // A negative inset grows the rectangle by 1 pixel on each side, so the 1-pixel stroke lies
        // just outside the page area.
        rectView.inset(-1, -1);

        // draw view's border
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(rectView, paint);
    }

    protected Rect getViewRect() {
        // Page rectangle on screen: the design size (swapped for horizontal forms), minus the
        // status bar and smart input, times the scales, shifted by the base offset. Example: form
        // 720x1280, status bar 50, scale 1.5 on both axes: 1080x1845 at the base offset. Returns
        // an empty rectangle when there is no first view.
        Rect rectView = new Rect(0, 0, 0, 0);

        LightDMTView firstView = m_objDocument.getFirstView();
        if (firstView == null)
            return rectView;

        ViewAttrib viewAttrib = firstView.getViewAttrib();
        int width = viewAttrib.getFormWidth();
        int height = viewAttrib.getFormHeight();

        if (m_objDocument.getFrameAttrib().isHorizontalView()) {
            width = viewAttrib.getFormHeight();
            height = viewAttrib.getFormWidth();
        }

        // view size = page size - info bar
        if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false) {
            height -= GraphicLib.getStatusBarHeight(width);
        }

        // if smart input used
        if (true == m_objDocument.getFrameAttrib().isUseSmartInput()) {
            height -= GraphicLib.s_nSmartInputHeight;
        }

        int scaledWidth;
        int scaledHeight;

        // document size * scale factor + offset = view size
        if (m_objEnvironmentInfo.isEbook()) {
            if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                scaledWidth = (int) (width * GraphicLib.s_fScale);
                scaledHeight = (int) (height * GraphicLib.s_fScaleY);
            } else {
                scaledWidth = (int) (width * GraphicLib.s_fScale);
                scaledHeight = (int) (height * GraphicLib.s_fScaleY);
            }
        } else {
            // With an explicit size the design size is ignored: the width is the screen width, and
            // the height comes from the scroll panel's child or the background image when those
            // are taller than the screen.
            if (m_setWidth != null && m_setHeight != null) {
                if (m_objParentScroll != null &&
                        (m_objDocument.getFirstView().getViewAttrib().getFormHeight() >= getResources().getDisplayMetrics().heightPixels)) {
                    scaledWidth = getResources().getDisplayMetrics().widthPixels;
                    scaledHeight = m_objParentScroll.getChildAt(0).getHeight();
                } else if (m_objBackImage != null && m_objBackImage.getHeight() > getResources().getDisplayMetrics().heightPixels) {
                    scaledWidth = getResources().getDisplayMetrics().widthPixels;
                    scaledHeight = m_objBackImage.getHeight();
                } else {
                    scaledWidth = getResources().getDisplayMetrics().widthPixels;
                    scaledHeight = getResources().getDisplayMetrics().heightPixels;
                }
            } else {
                scaledWidth = (int) (width * GraphicLib.s_fScale);
                scaledHeight = (int) (height * GraphicLib.s_fScaleY);
            }
        }

        rectView.set(0, 0, scaledWidth, scaledHeight);
        rectView.offset(GraphicLib.s_ptBaseOffset.x, GraphicLib.s_ptBaseOffset.y);

        return (rectView);
    }

    /**
     * Works out the content size, then builds FrameLayout params and sets them on this view. With
     * bSetLayout true (initial layout) it may also build menu-bar layouts and the corner view;
     * with false (from changeLayout) it only re-sizes and re-centres.
     */
    public void setRelativeLayoutParam(Context context, boolean bSetLayout) {
        LightDMTView firstView = m_objDocument.getFirstView();

        if (firstView == null)
            return;

        boolean isModalActivity = false;

        // A modal, fixed-size document always takes the scaled-design-size branch below instead of
        // filling the display.
        if (m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity()) {
            isModalActivity = true;
        }

        // get display size
        Rect display = getDisplayViewRect();

        int contentWidth;
        int contentHeight;

        int yHeight = m_objDocument.getFirstView().getViewAttrib().getFormHeight();

        if (m_objDocument.getFrameAttrib().isHorizontalView()) {
            yHeight = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
        }

        // Scaled design height used to test whether the page fits. Example: form height 1280 at
        // scale 0.8 gives 1024, which fits a 1857-high display.
        float oldScreen = yHeight * GraphicLib.s_fScale;

        // scale factor <= 1 and the page fits the display
        if (GraphicLib.s_fScale <= 1 && m_bReportMode == false && isModalActivity == false && display.height() >= oldScreen) {
            contentWidth = display.width();
            contentHeight = display.height();
        } else // normal size - view offset
        {
            ViewAttrib viewAttrib = firstView.getViewAttrib();
            int width = viewAttrib.getFormWidth();
            int height = viewAttrib.getFormHeight();

            if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                width = viewAttrib.getFormHeight();
                height = viewAttrib.getFormWidth();
            }

            // if noinfo bar used
            if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false) {
                height -= GraphicLib.getStatusBarHeight(width);
            }

            // smart input
            if (true == m_objDocument.getFrameAttrib().isUseSmartInput()) {
                height -= GraphicLib.s_nSmartInputHeight;
            }

            // get the view size
            if (m_objEnvironmentInfo.isEbook()) {
                // get the view size
                if (m_setWidth != null && m_setHeight != null) {
                    contentWidth = m_setWidth;
                    contentHeight = m_setHeight;
                } else if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                    contentWidth = (int) (width * GraphicLib.s_fScale);
                    contentHeight = (int) (height * GraphicLib.s_fScale);
                } else {
                    contentWidth = (int) (width * GraphicLib.s_fScale);
                    contentHeight = (int) (height * GraphicLib.s_fScaleY);
                }
            } else {
                if (m_setWidth != null && m_setHeight != null) {
                    contentWidth = m_setWidth;
                    contentHeight = m_setHeight;
                } else if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                    contentWidth = (int) (width * GraphicLib.s_fScale);
                    contentHeight = (int) (height * GraphicLib.s_fScaleY);
                } else {
                    contentWidth = (int) (width * GraphicLib.s_fScale);
                    contentHeight = (int) (height * GraphicLib.s_fScaleY);
                }
            }
        }

        if (bSetLayout) {
            FrameLayout.LayoutParams params;
            if (m_objEnvironmentInfo.isEbook()) {
                int width = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
                int height = m_objDocument.getFirstView().getViewAttrib().getFormHeight();

                if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                    width = m_objDocument.getFirstView().getViewAttrib().getFormHeight();
                    height = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
                }

                Rect rectDisplay = getDisplayViewRect();
                int displayWidth = rectDisplay.width();
                int displayHeight = rectDisplay.height();

                // Ebook pages are centred with margins. Example: display 1080x1857 with content
                // 1000x1600 gives topMargin 128 and leftMargin 40.
                if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                    int contentWidth2 = (int) (width * GraphicLib.s_fScale);
                    int contentHeigth2 = (int) (height * GraphicLib.s_fScaleY);

                    if (m_setWidth != null && m_setHeight != null) {
                        contentWidth2 = m_setWidth;
                        contentHeigth2 = m_setHeight;
                    }

                    params = new FrameLayout.LayoutParams(contentWidth2, contentHeigth2);

                    if (displayHeight >= contentHeigth2)
                        params.topMargin = (displayHeight - contentHeigth2) / 2;

                    if (displayWidth >= contentWidth2)
                        params.leftMargin = (displayWidth - contentWidth2) / 2;

                    if (params.leftMargin == 0 && contentWidth2 < displayWidth && GraphicLib.s_fScale <= 1)
                        params.leftMargin = (displayWidth - contentWidth2) / 2;
                } else {
                    int contentWidth2 = (int) (width * GraphicLib.s_fScale);
                    int contentHeigth2 = (int) (height * GraphicLib.s_fScaleY);

                    if (m_setWidth != null && m_setHeight != null) {
                        contentWidth2 = m_setWidth;
                        contentHeigth2 = m_setHeight;
                    }

                    params = new FrameLayout.LayoutParams(contentWidth2, contentHeigth2);

                    if (displayHeight > contentHeigth2)
                        params.topMargin = (displayHeight - contentHeigth2) / 2;

                    if (displayWidth >= contentWidth2)
                        params.leftMargin = (displayWidth - contentWidth) / 2;

                    if (params.leftMargin == 0 && contentWidth2 < displayWidth && GraphicLib.s_fScale <= 1)
                        params.leftMargin = (displayWidth - contentWidth2) / 2;
                }
            } else {
                // Non-ebook: a taller display with a non-modal page gets fixed bars plus the
                // configured alignment, a shorter display gets scrolling bars, and equal heights
                // get neither.
                params = new FrameLayout.LayoutParams(contentWidth, contentHeight);

                if (display.height() > contentHeight && m_objDocument.isModalAtivity() == false) {
                    setFixTopBottomLayout(display.height(), contentHeight, firstView.getViewAttrib(), params); //menubar fix
                    int nAlign = m_objEnvironmentInfo.getViewAlignment();
                    setViewGravity(nAlign, params, display.height(), contentHeight, m_bIsMenuBar);

                } else if (display.height() < contentHeight) {
                    setScrollTopBottomLayout(display.height(), contentHeight, firstView.getViewAttrib(), params); //menubar scroll
                }

            }

            // frame- fixed and moadal set margin
            if (m_objEnvironmentInfo.getDispalyMode() == 2) {
                setBackgroundColor(Color.BLACK);
                int topMargin = (display.height() - GraphicLib.getStatusBarHeight(contentWidth) * 2 - contentHeight) / 2;

                if (topMargin < 0)
                    topMargin = 0;

                // The condition reduces to not fixed-size and not modal; only those frames receive
                // the centring margin.
                if ((m_objDocument.getFrameAttrib().isFixedSize() == false || m_objDocument.isModalAtivity())
                        && m_objDocument.isModalAtivity() == false) {
                    params.setMargins(0, topMargin, 0, 0);
                }
                setBackgroundColor(Color.BLACK);
            }
            // set Layout
            setLayoutParams(params);

            // dummy view at the bottom-right corner of the content
            if (isMenuBar() == false) {
                if (isDummyView) {
                    removeView(dummyView);
                }
                dummyView = new View(context);
                RelativeLayout.LayoutParams dummyparams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
                dummyparams.setMargins(contentWidth - 1, contentHeight - 1, 0, 0);
                dummyView.setLayoutParams(dummyparams);
                addView(dummyView);
                isDummyView = true;
            }

        } else {
            // The non-initial pass builds no bars or corner view; ebook content is re-centred, and
            // other content is aligned only when there is no menu bar and spare height exists.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
            if (m_objEnvironmentInfo.isEbook()) {
                Rect rectDisplay = getDisplayViewRect();
                int displayWidth = rectDisplay.width();
                int displayHeight = rectDisplay.height();
                int width = m_objDocument.getFirstView().getViewAttrib().getFormWidth();
                int height = m_objDocument.getFirstView().getViewAttrib().getFormHeight();

                int contentWidth2 = (int) (width * GraphicLib.s_fScale);
                int contentHeigth2 = (int) (height * GraphicLib.s_fScaleY);

                if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                    int temp = contentWidth2;
                    contentWidth2 = contentHeigth2;
                    contentHeigth2 = temp;
                }

                if (m_setWidth != null && m_setHeight != null) {
                    contentWidth2 = m_setWidth;
                    contentHeigth2 = m_setHeight;
                }

                params = new FrameLayout.LayoutParams(contentWidth2, contentHeigth2);

                if (displayHeight >= contentHeigth2)
                    params.topMargin = (displayHeight - contentHeigth2) / 2;

                if (displayWidth >= contentWidth2)
                    params.leftMargin = (displayWidth - contentWidth2) / 2;
            } else {
                if ((display.height() > contentHeight && isMenuBar() == false)) {
                    int nAlign = m_objEnvironmentInfo.getViewAlignment();
                    setViewGravity(nAlign, params, display.height(), contentHeight, m_bIsMenuBar);
                }
            }

            if (m_objEnvironmentInfo.getDispalyMode() == 2) {
                setBackgroundColor(Color.BLACK);
                int topMargin = (display.height() - GraphicLib.getStatusBarHeight(contentWidth) * 2 - contentHeight) / 2;
                if (topMargin < 0)
                    topMargin = 0;

                if ((m_objDocument.getFrameAttrib().isFixedSize() == false || m_objDocument.isModalAtivity())
                        && m_objDocument.isModalAtivity() == false) {
                    params.setMargins(0, topMargin, 0, 0);
                }
            }
            setBackgroundColor(Color.BLACK);

            // Matches setFixTopBottomLayout, which stretches the outer params to the screen height
            // while the content layout keeps the page height.
            if (m_bIsFixMenu) {
                params.height = display.height();
            }

            setLayoutParams(params);
        }
    }

    public void setInitLayout(Context context) {
        // Order matters: the scale must exist before initFrameImage sizes the frame from
        // getViewRect, and both come before the layout params are built.
        setCalculateLayout();
        initFrameImage();
        setRelativeLayoutParam(context, true);
    }

    // Only change the scale, scroll position,frame attribute
    public void changeLayout(Context context, boolean bSetScale, boolean bScrollMove, boolean bChangeView) {
        // Re-lays existing atom widgets after a scale, scroll or orientation change. resetValue
        // runs first, even when no document is loaded.
        GraphicLib.resetValue();

        if (m_objDocument == null)
            return;

        // if set scale
        if (bSetScale)
            this.setCalculateLayout();

        // reset scroll
        if (bScrollMove == false)
            resetScroll();

        // reset the display info
        Rect rectDisplay = getDisplayViewRect();
        // The display rectangle is refreshed and cached before the atoms are reshaped.
        Rectangle.fromLTRB(rectDisplay.left, rectDisplay.top, rectDisplay.right, rectDisplay.bottom);
        m_objDisplayRect = rectDisplay;

        LightDMTView firstview = m_objDocument.getFirstView();
        if (firstview == null)
            return;

        CObArray ObArr = m_objDocument.getViewList();

        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);
            // Every view after the first is a tab page; the flag stays set for the rest of the
            // loop and is cleared once after it.
            if (i > 0)
                GraphicLib.s_bTabViewStatus = true;

            MultiList pAtomList = viewAtom.getAtomList();

            for (int j = 0, nCount2 = pAtomList.getCount(); j < nCount2; j++) {
                Atom pAtom = (Atom) pAtomList.get(j);
                boolean bFullEdit = false;

                // Picks the bFullEdit value passed to resetLayout: inputs at least as tall as
                // GraphicLib.s_nEditableHeight get true unless smart input is on, scrollables get
                // false, and ebook text and multi-image atoms first update their font or image
                // size.
                if (pAtom.isClassOf(Input.class)) {
                    // single line
                    if (GraphicLib.s_nEditableHeight <= pAtom.getRect().getHeight())
                        bFullEdit = true;

                    // if smart input used, limit the edit scale
                    if (m_objDocument.getFrameAttrib().isUseSmartInput())
                        bFullEdit = false;
                } else if (pAtom.isClassOf(Scrollable.class)) {
                    bFullEdit = false;
                } else if (pAtom.isClassOf(EBookText.class)) {
                    EBookText pText = (EBookText) pAtom;
                    pText.setFontScale();
                    bFullEdit = true;
                } else if (pAtom.isClassOf(EBookMultiImage.class)) {
                    EBookMultiImage pImage = (EBookMultiImage) pAtom;
                    // Multi-images are resized with the default scale, not the current pinch zoom.
                    pImage.setMultiImageResize(m_fDefaultScale);
                    bFullEdit = true;
                } else {
                    bFullEdit = true;
                }

                // Only atoms that already have a widget are reshaped; a failure is logged and
                // skipped so the remaining atoms are still processed.
                if (pAtom.getAtomView() != null) {
                    try {
                        pAtom.resetLayout(bFullEdit);
                    } catch (Exception e) {
                        Log.e("ModelView", "Error on Reshaping Atom");
                    }
                }
            }
        }

        GraphicLib.s_bTabViewStatus = false;

        // change Main View
        if (bChangeView) {
            // The view's own layout params are rebuilt only on request, through the non-initial
            // branch.
            setRelativeLayoutParam(context, false);
        }

        this.invalidate();
    }

    protected void setCalculateEditableScale() {
        // Only atoms whose class is exactly Input count, and only single-line visible ones; their
        // average scaled height sets s_fScaleEditable to 40 divided by it. Example: heights 30 and
        // 45 average 37 by integer division, giving about 1.081. With no such inputs the value is
        // left as it was.
        OrderAtom orderList = m_objDocument.getOrderAtom();

        int nHeight = 0;
        int nCount = 0;
        for (int i = 0; i < orderList.size(); i++) {
            Atom obj = orderList.get(i);
            if (obj.getClass() == Input.class) {
                Input input = (Input) obj;
                InputAttrib pAttrib = (InputAttrib) input.getAttrib();
                if (pAttrib.getIsMultiline() == false && pAttrib.isHidden() == false) {
                    nHeight += GraphicLib.getRect(obj.getRect()).height();
                    nCount++;
                }
            }
        }

        if (nCount > 0)
            GraphicLib.s_fScaleEditable = 40.0F / (float) (nHeight / nCount);
    }

    protected void setCalculateLayout() {
        // Sets s_fScale and s_fScaleY from the display and design sizes and saves them as the
        // defaults. Both are reset to 1 first, so a fixed-size environment returns with scale 1
        // and leaves the stored defaults untouched.
        m_objDisplayRect = getDisplayViewRect();
        int width = m_objDisplayRect.width(); // 실제 layout 영역
        int height = m_objDisplayRect.height();

        GraphicLib.s_fScale = 1.0F;
        GraphicLib.s_fScaleY = 1.0F;
        GraphicLib.resetValue();

        if (m_objEnvironmentInfo.isFixedSize()) {
            return;
        }

        LightDMTView firstView = m_objDocument.getFirstView();
        if (firstView != null) {
            ViewAttrib viewAttrib = firstView.getViewAttrib();
            int objWidth = viewAttrib.getFormWidth(); // 오브젝트 디자인시 유지했던 화면 영역
            int objHeight = viewAttrib.getFormHeight();

            // 가로 모드시에는
            if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                objWidth = viewAttrib.getFormHeight();
                objHeight = viewAttrib.getFormWidth();
            }

            // fixed & need to resize
            if (m_objDocument.getFrameAttrib().isFixedSize() && m_objDocument.isModalAtivity()) {
                GraphicLib.s_fScale = GraphicLib.s_fParentsScale;
                if (objHeight * GraphicLib.s_fParentsScale > height) {
                    int nCaption = (int) (getResources().getDisplayMetrics().density * 25.f); // 25DP
                    int offset = 14;
                    int count = 0;

                    // A density low enough for 25 dp to truncate to 0 falls back to a 160-pixel
                    // caption.
                    if (nCaption == 0) {
                        nCaption = 160;
                    }
                    // find scale
                    GraphicLib.s_fScaleY = GraphicLib.s_fParentsScaleY;
                    while ((float) objHeight * GraphicLib.s_fScaleY > height) {
                        GraphicLib.s_fScaleY = (height - (nCaption + offset + count * 25) * GraphicLib.s_fScale) / (float) objHeight;
                        count++;
                    }
                } else {
                    GraphicLib.s_fScaleY = GraphicLib.s_fParentsScaleY;
                }
                // modal
                return;
            }

            // The status bar is taken off both the design height and the display height, so the
            // comparison below is between usable areas.
            int nInfoBarHeight = 0;
            if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false) {
                nInfoBarHeight = GraphicLib.getStatusBarHeight(objWidth);
                objHeight -= nInfoBarHeight;
                height -= nInfoBarHeight;
            }

            // if smart input used
            if (true == m_objDocument.getFrameAttrib().isUseSmartInput())
                objHeight -= GraphicLib.s_nSmartInputHeight;

            // object size < device size
            if ((objWidth <= width && objHeight <= height)) {
                if (objWidth < width) {

                    // The horizontal-orientation flag set in getDisplayViewRect picks this branch;
                    // its results match the other one except that display mode 2 here is handled
                    // like 0 with no width test.
                    if (GraphicLib.s_bHorzOrientation && m_objDocument.getFrameAttrib().isHorizontalView()) {
                        if (m_objEnvironmentInfo.isEbook()) {
                            if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                                setEbookRateCalculate(0, width, height, objWidth, objHeight);
                            } else {
                                setEbookRateCalculate(1, width, height, objWidth, objHeight);
                            }
                        } else {
                            // Non-ebook modes 0 and 2 fit the width (type 0); other modes scale
                            // each axis separately but fall back to the X scale if the scaled
                            // height would overflow.
                            if (m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2) {
                                setEbookRateCalculate(0, width, height, objWidth, objHeight);
                            } else {
                                setEbookRateCalculate(1, width, height, objWidth, objHeight);
                                if (objHeight * GraphicLib.s_fScale > height) {
                                    GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                                }
                            }
                        }
                    } else {
                        if (m_objEnvironmentInfo.isEbook()) {
                            if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                                setEbookRateCalculate(0, width, height, objWidth, objHeight);
                            } else {
                                setEbookRateCalculate(1, width, height, objWidth, objHeight);
                            }
                        } else {
                            if (m_objEnvironmentInfo.getDispalyMode() != 0 && m_objEnvironmentInfo.getDispalyMode() != 2) {
                                if (width != objWidth) {
                                    setEbookRateCalculate(1, width, height, objWidth, objHeight);
                                    if (objHeight * GraphicLib.s_fScale > height) {
                                        GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                                    }
                                }
                            } else {
                                setEbookRateCalculate(0, width, height, objWidth, objHeight);
                            }
                        }
                    }
                }
            }
            // if width or height exceed - need to scroll !
            else {
                // An oversized page uses the same mode rules; in the non-ebook per-axis mode it is
                // rescaled only when the widths differ.
                if (m_objEnvironmentInfo.isEbook()) {
                    if (m_objEnvironmentInfo.getDispalyMode() == 0) {
                        setEbookRateCalculate(0, width, height, objWidth, objHeight);
                    } else {
                        setEbookRateCalculate(1, width, height, objWidth, objHeight);
                    }
                } else {
                    if (m_objEnvironmentInfo.getDispalyMode() == 0 || m_objEnvironmentInfo.getDispalyMode() == 2) {
                        setEbookRateCalculate(0, width, height, objWidth, objHeight);
                    } else {
                        if (width != objWidth) {
                            setEbookRateCalculate(1, width, height, objWidth, objHeight);
                            if (objHeight * GraphicLib.s_fScale > height) {
                                GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                            }
                        }
                    }
                }
            }
        }
        // The base offset is cleared unless zoomed out; the zoomed-out offset itself is set in
        // setMultiTouchZoom.
        if (!(GraphicLib.s_fScale < 1)) {
            GraphicLib.s_ptBaseOffset.x = 0;
            GraphicLib.s_ptBaseOffset.y = 0;
        }

        // Saved for setMultiTouchZoom, which measures pinch zoom against these values.
        m_fDefaultScale = GraphicLib.s_fScale;
        m_fDefaultScaleY = GraphicLib.s_fScaleY;
    }

    /**
     * Type 0 fits the width and uses the same value for Y unless an explicit size is set; any
     * other type scales each axis to fit and, for ebooks without an explicit size, locks both to
     * the smaller. Example: display 1080x1857 (no frame padding), design 720x1230: 1.5 and about
     * 1.51, locked to 1.5.
     */
    public void setEbookRateCalculate(int nType, int nWidth, int nHeight, int objWidth, int objHeight) {
        int layoutWidth;
        int layoutHeight;
        int width;
        int height;
        switch (nType) {
            case 0:
                layoutWidth = nWidth - GraphicLib.s_ptFrameSize.x;
                layoutHeight = nHeight - GraphicLib.s_ptFrameSize.y;
                width = objWidth;
                height = objHeight;

                if (m_setWidth != null && m_setHeight != null) {
                    GraphicLib.s_fScale = (float) (layoutWidth) / (float) width;
                    GraphicLib.s_fScaleY = (float) (layoutHeight) / (float) height;
                } else {
                    GraphicLib.s_fScale = (float) (layoutWidth) / (float) width;
                    GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                }

                break;
            default:
                layoutWidth = nWidth - GraphicLib.s_ptFrameSize.x;
                layoutHeight = nHeight - GraphicLib.s_ptFrameSize.y;
                width = objWidth;
                height = objHeight;

                GraphicLib.s_fScale = (float) (layoutWidth) / (float) width;
                GraphicLib.s_fScaleY = (float) (layoutHeight) / (float) height;

                if (m_objEnvironmentInfo.isEbook() && m_setHeight == null && m_setWidth == null) {
                    // ebook keeps the aspect ratio
                    if (GraphicLib.s_fScale > GraphicLib.s_fScaleY) {
                        GraphicLib.s_fScale = GraphicLib.s_fScaleY;
                    } else if (GraphicLib.s_fScale < GraphicLib.s_fScaleY) {
                        GraphicLib.s_fScaleY = GraphicLib.s_fScale;
                    }
                }
                break;
        }
    }

    public float getDefaultScale() {
        return m_fDefaultScale;
    }

    protected void initFrameImage() {
        // Frame bounds equal the scaled page plus the frame padding; drawFrameView shifts the
        // drawable so the page sits inside it.
        Rect rectView = getViewRect();
        // device frame draw
        m_objDrawable = this.getResources().getDrawable(R.drawable.picture_frame);
        m_objDrawable.setBounds(0, 0, rectView.width() + GraphicLib.s_ptFrameSize.x, rectView.height() + GraphicLib.s_ptFrameSize.y);
    }

    protected void initBackgroundImage() {
        ViewAttrib pViewAttrib = m_objDocument.getViewAttrib();
        // Only key-based background images are taken here; a key below 0 or a missing GDI entry
        // leaves m_objBackImage null.
        if (pViewAttrib.isBackImg()) {
            int nImgKey = pViewAttrib.getImageKey();
            if (0 <= nImgKey) {
                ObjectImage objImg = m_objDocument.getGDIManager().getImage(nImgKey);
                if (objImg != null) {
                    m_objBackImage = objImg.getImage();
                }
            }
        }
        // The blank tile is always decoded here, even with no background image; drawBackgroundView
        // tiles it when zoomed out.
        m_objBitmap = BitmapFactory.decodeStream(this.getContext().getResources().openRawResource(R.drawable.blank_tile));
    }

    protected void initDMTBackgroundImage() {
        // Like initBackgroundImage but without the tile, and it returns quietly when the document
        // has no view attribute.
        ViewAttrib pViewAttrib = m_objDocument.getViewAttrib();
        if (pViewAttrib == null)
            return;

        if (pViewAttrib.isBackImg()) {
            int nImgKey = pViewAttrib.getImageKey();
            if (0 <= nImgKey) {
                ObjectImage objImg = m_objDocument.getGDIManager().getImage(nImgKey);
                if (objImg != null) {
                    m_objBackImage = objImg.getImage();
                }
            }
        }
    }

    // Tab view display
    public void drawTabViewBackground(CObArray ObArr, Canvas canvas, Paint paint) {
        // Needs at least two views, because index 0 is the main page; each tab paints the
        // background of its selected page's view.
        if (1 >= ObArr.getCount())
            return;

        for (TabView pTabView : m_objDocument.getTabViewList()) {
            int nViewID = pTabView.getCurrentTabId();
            // The current tab id is used as an index into the view list, so tab ids must match
            // view positions.
            LightDMTView objView = (LightDMTView) ObArr.get(nViewID);
            ViewAttrib pAttrib = objView.getViewAttrib();

            Rect Rect = GraphicLib.getScaleRect(pTabView.getRect());

            // if tab background color is set
            if (pAttrib.isBackImg()) {
                int nKey = pAttrib.getImageKey();
                if (0 <= nKey) {
                    ObjectImage pImage = m_objDocument.getGDIManager().getImage(nKey);
                    if (pImage != null) {
                        int nDisplayType = pAttrib.getImgDisplay();
                        Bitmap pBitmap = pImage.getImage();
                        // Both display types stretch the image over the tab rectangle.
                        if (1 == nDisplayType)
                            GraphicLib.drawImageRect(paint, canvas, pBitmap, Rect);
                        else
                            GraphicLib.drawImageRect(paint, canvas, pBitmap, Rect);
                    }
                }
            } else // if color is set
            {
                // The colour fill and the border are drawn only while the tab widget is visible;
                // the image branch does not check visibility.
                if (pTabView.getAtomView().getVisibility() == View.VISIBLE) {
                    paint.setColor(pAttrib.getViewColor().getRGB());
                    paint.setStyle(Style.FILL);
                    canvas.drawRect(Rect, paint);
                }
            }

            TabViewAttrib pTabAttrib = (TabViewAttrib) pTabView.getAttrib();
            if (0 != pTabAttrib.getBorderStyle()) {
                if (pTabView.getAtomView().getVisibility() == View.VISIBLE) {
                    // draw border
                    Rect tabRect = pTabView.getTabRect();
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Style.STROKE);
                    paint.setStrokeWidth(1);
                    canvas.drawRect(tabRect, paint);
                }
            }
        }
    }

    public void setParentScroll(ScrollPanel panel, boolean bReport) {
        // The second argument is stored as the parent-scroll flag, so passing false keeps the
        // panel reference but stops the hit tests from adding its offsets.
        m_objParentScroll = panel;
        m_bParentScroll = bReport;
    }

    public void setParentScroll(boolean bParentScroll) {
        m_bParentScroll = bParentScroll;
    }

    public boolean isParentScroll() {
        return m_bParentScroll;
    }

    public void resetScroll() {

        // Resets this view, the parent panel (only when the flag is on) and the shared GraphicLib
        // translation together so they stay in step.
        ModelView.this.scrollTo(0, 0);

        if ((m_bParentScroll) && (m_objParentScroll != null))
            m_objParentScroll.scrollTo(0, 0);

        GraphicLib.s_ptTranslate.x = 0;
        GraphicLib.s_ptTranslate.y = 0;
    }

    public void backupScaleStaus() {
        // Saves only the X scale; createWindowAtoms calls this before building widgets.
        GraphicLib.s_fScaleOld = GraphicLib.s_fScale;
    }

    public void restoreScaleStaus() {
        GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
    }

    protected void drawAtoms(Canvas canvas) {
        // Draws each view's atoms. Views after the first are tab pages, drawn only when their tab
        // is selected or the tab atom is an ExpandView, and translated to the tab rectangle.
        CObArray ObArr = m_objDocument.getViewList();

        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);
            TabView pTabAtom = viewAtom.getTabAtom();

            if (i > 0 && pTabAtom != null) {
                if (pTabAtom.getCurrentTabId() != i && !(pTabAtom instanceof ExpandView))
                    continue;

                Rect rect = pTabAtom.getTabRect();
                canvas.save();
                canvas.translate(rect.left, rect.top);
                // The flag both tells the atoms they are inside a tab and marks that a save was
                // made, so the matching restore below runs.
                GraphicLib.s_bTabViewStatus = true;
            }

            MultiList pAtomList = viewAtom.getAtomList();
            drawAtom(pAtomList, canvas);

            if (GraphicLib.s_bTabViewStatus)
                canvas.restore();

            GraphicLib.s_bTabViewStatus = false;
        }
    }

    // existing drawing
    private void drawAtom(MultiList pTList, Canvas canvas) {
        Paint paint = new Paint();
        for (int i = 0, nCount = pTList.getCount(); i < nCount; i++) {
            Atom pAtom = (Atom) pTList.get(i);

            Attrib objAttrib = pAtom.getAttrib();

            // if hidden = invisible
            if (objAttrib.isHidden()) {
                continue;
            }

            // Advertise atoms are the only ones given this view's width for their layout.
            if (pAtom.isClassOf(AdvertiseAtom.class)) {
                AdvertiseAtom AdvertiseAtom = (AdvertiseAtom) pAtom;
                AdvertiseAtom.drawItem(paint, canvas, this.getWidth());
            } else {
                pAtom.drawItem(paint, canvas);
            }
        }
    }

    public void createWindowAtoms(Context context, boolean bEBook) {
        // Builds the widget for every atom, routes it to the main, tab, top-bar, bottom-bar or
        // content layout, hides atoms outside their page area, then creates charts and initialises
        // scroll-type atoms. It needs m_objDisplayRect from setCalculateLayout or changeLayout.
        backupScaleStaus();

        Rect rectDisplay = m_objDisplayRect;
        Rectangle.fromLTRB(rectDisplay.left, rectDisplay.top, rectDisplay.right, rectDisplay.bottom);

        ArrayList<Atom> alScrollAtoms = new ArrayList<Atom>(); // scroll
        ArrayList<ChartAtom> alChartAtoms = null; // chart

        CObArray ObArr = m_objDocument.getViewList();
        RelativeLayout pPage = ModelView.this; // atom add page temp
        Atom pAtom = null; // Atom
        // Extra 40 pixels taken off the page height when the info bar is used; it moves the
        // bottom-bar threshold used below.
        int nIncHeight = 40;

        // info bar?
        if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false)
            nIncHeight = 40; // used 40px
        else
            nIncHeight = 0;

        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);

            alChartAtoms = new ArrayList<ChartAtom>();
            pPage = this;

            // Tab pages get their tab layout as parent, with the view colour multiplied into its
            // background.
            if (i > 0) {
                ViewAttrib pAttrib = viewAtom.getViewAttrib();
                RelativeLayout pTabLayout = viewAtom.getTabAtom().getTabLayout(i);

                if (pTabLayout.getBackground() != null)
                    pTabLayout.getBackground().setColorFilter(pAttrib.getViewColor().getRGB(), PorterDuff.Mode.MULTIPLY);

                pPage = pTabLayout;
                GraphicLib.s_bTabViewStatus = true;
            }

            MultiList pAtomList = viewAtom.getAtomList();
            for (int j = 0, nCount2 = pAtomList.getCount(); j < nCount2; j++) {
                pAtom = (Atom) pAtomList.get(j);

                // Above SDK level 11, hardware acceleration is cleared on the window for each atom
                // until a WebIFrame turns it on; from then on m_bAccerated keeps it on.
                if (Integer.parseInt(Build.VERSION.SDK) > 11)
                {
                    Activity act = (Activity) m_objDocument.getActivityCtx();
                    if (act != null && m_bAccerated == false) {
                        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    }

                    if (pAtom.isClassOf(WebIFrame.class)) {
                        act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                        m_bAccerated = true;
                    }
                }

                // Charts are set aside and created after the other atoms of the same view, so they
                // are added to the layout later and drawn above them.
                if (pAtom.getClass() == ChartAtom.class) {
                    alChartAtoms.add((ChartAtom) pAtom);
                    continue;
                }

                // ebook
                if (true == bEBook && pAtom.getClass().getSuperclass() == EBookImage.class) {
                    EBookImageAttrib pAttrib = (EBookImageAttrib) pAtom.getAttrib();
                    if (pAttrib.getEBookImageInfo() != null) {
                        int nImgGDIKey = pAttrib.getEBookImageInfo().getImageGDIKey();
                        if (-1 < nImgGDIKey) {
                            ObjectImage pObjImg = pAttrib.getImage(nImgGDIKey);
                            if (pObjImg != null && pObjImg.getByteImage() != null)
                                continue;
                        }
                    }
                }

                ViewAttrib Vattrib = viewAtom.getViewAttrib();
                int height = Vattrib.getFormHeight();
                int width = Vattrib.getFormWidth();
                if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                    height = Vattrib.getFormWidth();
                    width = Vattrib.getFormHeight();
                }

                Rectangle PageData = null;
                boolean isBottomArea = false;

                try {
                    // 현재 보고 있는 페이지만 load 해보자 !!!!
                    if (true == m_objEnvironmentInfo.isEbook() && EbookInfo.s_nDrawingPage != EbookInfo.s_nPage)
                        pAtom.setIsBitmapLoad(true);
                    else
                        pAtom.setIsBitmapLoad(false);
                    // book navigation bar
                    if (true == m_objEnvironmentInfo.isEbook()) {
                        // The ebook navigation bar is built once, when the frame enables it. It is
                        // half the scaled frame width and 100 scaled pixels tall, at the bottom
                        // centre. Example: frame 720x1280 at scale 1.5: 540x150, left margin 270,
                        // top margin 1770.
                        if(m_naviTotalLayout == null){
                            if(m_objDocument.getFrameAttrib().isBookNavigationBar()){
                                int fixwidth = (int)(m_objDocument.getFrameAttrib().getFormWidth() * GraphicLib.s_fScale);
                                int fixheight = (int)(m_objDocument.getFrameAttrib().getFormHeight() * GraphicLib.s_fScale);
                                if(m_objDocument.getFrameAttrib().isHorizontalView()){
                                    int temp;
                                    temp = fixwidth;
                                    fixwidth = fixheight;
                                    fixheight = temp;
                                }

                                m_naviTotalLayout = new LinearLayout(getContext());
                                m_hideLayout = new LinearLayout(getContext());
                                m_navigationLayout = new LinearLayout(getContext());

                                LinearLayout.LayoutParams paramsAnimation = new LinearLayout.LayoutParams(fixwidth/2, (int)(60 * GraphicLib.s_fScale));

                                LinearLayout.LayoutParams paramsHideAnimation = new LinearLayout.LayoutParams(fixwidth/2 , (int)(40 * GraphicLib.s_fScale));
                                LinearLayout.LayoutParams total_params_navigation = new LinearLayout.LayoutParams(fixwidth/2 , (int) (GraphicLib.s_fScale * 100));

                                total_params_navigation.leftMargin = fixwidth/4;
                                total_params_navigation.topMargin = (int)(fixheight - (GraphicLib.s_fScale * 100));

                                m_navigationLayout.setLayoutParams(paramsAnimation);
                                m_hideLayout.setLayoutParams(paramsHideAnimation);
                                m_naviTotalLayout.setLayoutParams(total_params_navigation);
                                m_naviTotalLayout.setOrientation(LinearLayout.VERTICAL);

                                ImageView s_img = new ImageView(getContext());
                                ImageView e_img = new ImageView(getContext());
                                final Button begin_button = new Button(getContext());
                                final Button end_button = new Button(getContext());
                                final Button hide_button = new Button(getContext());


                                // Toggles between showing the bar (translationY 0) and hiding it
                                // (moved down by 60 scaled pixels), swapping the arrow icon each
                                // time.
                                hide_button.setOnClickListener(new OnClickListener(){

                                    @Override
                                    public void onClick(View arg0) {
                                        ObjectAnimator animation;

                                        if(isNaviBarhidden){
                                            isNaviBarhidden = false;
                                            animation = ObjectAnimator.ofFloat(m_naviTotalLayout, "translationY", -(int)(GraphicLib.s_fScaleY * 0));
                                            hide_button.setBackgroundResource(R.drawable.toolbar_hidden_down);

                                        }else{
                                            isNaviBarhidden = true;
                                            hide_button.setBackgroundResource(R.drawable.toolbar_hidden_up);
                                            animation = ObjectAnimator.ofFloat(m_naviTotalLayout, "translationY", (int)(GraphicLib.s_fScaleY * 60));
                                        }

                                        animation.setInterpolator(new LinearInterpolator());
                                        animation.start();
                                        m_naviTotalLayout.requestLayout();

                                    }

                                });

                                // After 500 ms the hide button is clicked once; since
                                // isNaviBarhidden starts false, the bar first shows and then
                                // slides down.
                                Handler handler = new Handler();
                                Runnable run = new Runnable(){

                                    @Override
                                    public void run() {
                                        hide_button.performClick();

                                    }

                                };

                                handler.postDelayed(run, 500);


                                // Previous is disabled on page 1 and next on the last page, read
                                // from the static page fields when the bar is built.
                                if(EbookInfo.s_nPage == 1)
                                    begin_button.setEnabled(false);
                                else
                                    begin_button.setEnabled(true);

                                if(EbookInfo.s_nPage == EbookInfo.s_nAllPage)
                                    end_button.setEnabled(false);
                                else
                                    end_button.setEnabled(true);

                                begin_button.setOnClickListener(new OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        int value = 0;

                                        // With no book key, the previous page comes from s_nPage,
                                        // clamped at 1. With a key, the book's own page is used
                                        // and saved back. If the key has no map entry, value stays
                                        // 0 and the event is still sent with 0.
                                        if(EbookInfo.key.isEmpty())
                                        {
                                            value = EbookInfo.s_nPage - 1;
                                            if(value < 1)
                                                value = 1;
                                        }
                                        else
                                        {
                                            if((EbookInfo.key.isEmpty() == false) && EbookInfo.ebookInfoHashMap.get(EbookInfo.key) != null)
                                            {
                                                value = EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nPage() - 1;
                                                if(value < 1)
                                                    value = 1;

                                                EbookInfo.ebookInfoHashMap.get(EbookInfo.key).setP_page(value);
                                            }
                                        }

                                        // Page changes go out as a MOVE_PAGE model event with the
                                        // page number as a string; the document's listeners do the
                                        // actual move.
                                        m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", String.valueOf(value)}));
                                    }
                                });
                                end_button.setOnClickListener(new OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        int value = 0;

                                        // Mirrors the previous button: the next page is clamped at
                                        // the total page count, global or per book.
                                        if(EbookInfo.key.isEmpty())
                                        {
                                            value = EbookInfo.s_nPage + 1;
                                            if(value > EbookInfo.s_nAllPage)
                                                value = EbookInfo.s_nAllPage;
                                        }
                                        else
                                        {
                                            if((EbookInfo.key.isEmpty() == false) && EbookInfo.ebookInfoHashMap.get(EbookInfo.key) != null)
                                            {
                                                value = EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nPage() + 1;
                                                if(value > EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nAllPage())
                                                    value = EbookInfo.ebookInfoHashMap.get(EbookInfo.key).getP_nAllPage();

                                                EbookInfo.ebookInfoHashMap.get(EbookInfo.key).setP_page(value);
                                            }
                                        }

                                        m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", String.valueOf(value)}));
                                    }
                                });

                                Spinner m_bookNaviSpinner = new Spinner(getContext());
                                View TitleDummy1 = new View(getContext());
                                View TitleDummy2 = new View(getContext());
                                View TitleDummy3 = new View(getContext());


                                ArrayList<String> spinnerArrayList = new ArrayList<String>();

                                // One spinner entry per page, labelled from 1; item position + 1
                                // is the page number.
                                for(int idx =0 ; idx < EbookInfo.s_nAllPage; idx++){
                                    spinnerArrayList.add("Page " + (idx + 1));
                                }
                                ArrayAdapter<String> ArrayAdapterSpinner = new ArrayAdapter<String>(getContext(),R.layout.spinner_booknavi_view, spinnerArrayList);
                                ArrayAdapterSpinner.setDropDownViewResource(R.layout.spinner_booknavi_item);

                                m_bookNaviSpinner.setAdapter(ArrayAdapterSpinner);

                                TitleDummy1.setBackgroundColor(Color.TRANSPARENT);
                                TitleDummy2.setBackgroundColor(Color.TRANSPARENT);
                                TitleDummy3.setBackgroundColor(Color.TRANSPARENT);

                                // Passing false selects the current page without animation.
                                m_bookNaviSpinner.setSelection(EbookInfo.s_nPage - 1, false);

                                m_bookNaviSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> parent, //이벤트가 발생되는 뷰객체
                                            View view, //선택된 항목
                                            int position, //클릭된 항목의 위치정보
                                            long id //클릭된 항목의 아이디
                                    ){
                                        int value = 0;
                                        value = position + 1;

                                        // Selecting an entry stores the page for the current book
                                        // when a key and entry exist, then fires the same
                                        // MOVE_PAGE event.
                                        if((EbookInfo.key.isEmpty() == false) && EbookInfo.ebookInfoHashMap.get(EbookInfo.key) != null)
                                        {
                                            EbookInfo.ebookInfoHashMap.get(EbookInfo.key).setP_page(value);
                                        }

                                        m_objDocument.fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", String.valueOf(value)}));
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {//선택된것이 풀릴 경우 이벤트
                                    }
                                });

                                m_bookNaviSpinner.setBackgroundResource(R.drawable.toolbar_title);
                                s_img.setBackgroundResource(R.drawable.toolbar_student);
                                e_img.setBackgroundResource(R.drawable.toolbar_divider);
                                m_navigationLayout.setBackgroundResource(R.drawable.toolbar_bg);
                                begin_button.setBackgroundResource(R.drawable.toolbar_left);
                                end_button.setBackgroundResource(R.drawable.toolbar_right);
                                hide_button.setBackgroundResource(R.drawable.toolbar_hidden_up);

                                // Row weights: spacer 1, icon 1, divider 0.2, previous 1, spinner
                                // 4, next 1, spacer 1, so the spinner gets 4 of 9.2 parts, about
                                // 43% of the row.
                                LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                                LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                                LinearLayout.LayoutParams eparams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                                LinearLayout.LayoutParams params_four = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                                LinearLayout.LayoutParams params_spinner = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                                LinearLayout.LayoutParams params_middle = new LinearLayout.LayoutParams((int)(GraphicLib.s_fScale * 40) , (int)(GraphicLib.s_fScale * 40));
                                // The spacer is half the bar width minus 80 scaled pixels, which
                                // pushes the 40-pixel hide button towards the right of the top
                                // strip.
                                LinearLayout.LayoutParams params_dummy = new LinearLayout.LayoutParams((int)((fixwidth/2-(GraphicLib.s_fScale * 80))) , (int)(GraphicLib.s_fScale * 40));

                                sparams.weight = 1;
                                eparams.weight = 1;
                                arrowParams.weight = 1;
                                params_four.weight = 0.2f;
                                params_spinner.weight = 4;

                                TitleDummy3.setLayoutParams(params_dummy);
                                hide_button.setLayoutParams(params_middle);

                                m_navigationLayout.addView(TitleDummy1, sparams);
                                m_navigationLayout.addView(s_img, eparams);
                                m_navigationLayout.addView(e_img, params_four);
                                m_navigationLayout.addView(begin_button, arrowParams);
                                m_navigationLayout.addView(m_bookNaviSpinner, params_spinner);
                                m_navigationLayout.addView(end_button, arrowParams);
                                m_navigationLayout.addView(TitleDummy2, sparams);

                                m_hideLayout.addView(TitleDummy3);
                                m_hideLayout.addView(hide_button);

                                m_naviTotalLayout.addView(m_hideLayout);
                                m_naviTotalLayout.addView(m_navigationLayout);
                                addView(m_naviTotalLayout);

                            }
                        }
                    }

                    // Only main-view atoms are routed to bars. Atoms above the top-bar height go
                    // to the top layout; atoms at or below the bottom threshold go to the bottom
                    // layout, with y made relative to it. Example: height 1280, bottom bar 100,
                    // info offset 40: threshold 1140, so y 1180 becomes 40.
                    if (m_bIsMenuBar && GraphicLib.s_bTabViewStatus == false) {
                        Rectangle boundRect = pAtom.getRect();

                        if (boundRect.getY() < m_nTopBarHeight) {
                            pPage = m_topLayout;
                            PageData = null;

                        } else {
                            if (boundRect.getY() >= (height - m_nBottomBarHeight - nIncHeight)) {
                                pPage = m_bottomLayout;
                                // The original rectangle is cloned before y is rewritten, so the
                                // page-area test below can still use it.
                                PageData = boundRect.clone();
                                // make the y relative to the bottom bar
                                boundRect.setY(boundRect.getY() - (height - m_nBottomBarHeight - nIncHeight));
                                isBottomArea = true;
                            } else {
                                pPage = m_contentLayout;
                                PageData = null;
                            }
                        }
                    }

                    // Widget creation comes first; an exception skips the rest of the work for
                    // this atom, including the visibility and page checks.
                    pAtom.createWindowAtom(context, pPage);

                    int Value = pAtom.getScrollBindType();
                    if (Value == 0) {

                        // A LabelNum with scroll-bind type 0 gets its auto-number control built
                        // right away.
                        if (pAtom instanceof LabelNum) {
                            LabelNum pLabelNum = (LabelNum) pAtom;
                            // auto number
                            pLabelNum.createAtomControl(context, -1, -1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                Rectangle rectPageRect = null;

                // Page area for the intersection test. Top-bar atoms test against the whole page
                // and bottom-bar atoms against the bottom strip. The bottom condition reduces to
                // isBottomArea with y >= 0. Other atoms test against the area below the top bar.
                if (m_bIsMenuBar) {
                    if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                        width = Vattrib.getFormHeight();
                        height = Vattrib.getFormWidth();
                    } else {
                        width = Vattrib.getFormWidth();
                        height = Vattrib.getFormHeight();
                    }

                    if ((pAtom.getRect().getY() < m_nTopBarHeight) && !isBottomArea) {
                        rectPageRect = new Rectangle(0, 0, width, height);
                    } else if ((pAtom.getRect().getY() + (height - m_nBottomBarHeight - nIncHeight)) >= height - m_nBottomBarHeight - nIncHeight
                            && isBottomArea) {
                        rectPageRect = new Rectangle(0, height - m_nBottomBarHeight - nIncHeight, width, m_nBottomBarHeight);
                    } else {
                        rectPageRect = new Rectangle(0, m_nTopBarHeight, width, height - m_nBottomBarHeight);
                    }
                } else if (m_objDocument.getFrameAttrib().isHorizontalView()) {
                    rectPageRect = new Rectangle(0, 0, Vattrib.getFormHeight(), Vattrib.getFormWidth());
                } else {
                    rectPageRect = new Rectangle(0, 0, Vattrib.getFormWidth(), Vattrib.getFormHeight());
                }

                // The atom's starting margins are saved before any visibility change.
                pAtom.setAtomBaseLeft(pAtom.getRect().getMarginLeft());
                pAtom.setAtomBaseTop(pAtom.getRect().getMarginTop());

                Attrib pAttrib = pAtom.getAttrib();

                // Atoms outside their page area, and not inside a tab, are hidden and disabled in
                // both the widget and the attribute. An animated atom that was visible first
                // records originalHidden false.
                if (rectPageRect.insertsectWith(pAtom.getRect(), isBottomArea, PageData) == false && viewAtom.getTabAtom() == null) {

                    pAtom.setVisibility(false);

                    if (pAttrib.isHidden() == false && pAtom.isHaveAnimation())
                        pAtom.setOriginalHidden(false);

                    pAttrib.setHidden(true);
                    pAtom.setEnabled(false);
                    pAttrib.setDisable(true);
                } else {
                    // Atoms inside the page get their second creation step, then follow their own
                    // hidden and disabled attributes.
                    pAtom.createWindowAlterAtom(context, pPage);
                    if (pAttrib.isHidden()) {
                        pAtom.setVisibility(false);
                    }
                    if (pAttrib.isDisable())
                        pAtom.setEnabled(false);
                }

                // If input..
                if (pAtom.isClassOf(Input.class)) {
                    ((Input) pAtom).refresh();
                } else if (pAtom.isClassOf(Scrollable.class)) // scroll
                {
                    alScrollAtoms.add(pAtom);
                } else if (pAtom.isClassOf(LocAddr.class)) {
                    alScrollAtoms.add(pAtom);
                } else if (pAtom.isClassOf(DBGridEx.class)) {
                    alScrollAtoms.add(pAtom);
                } else if (pAtom.isClassOf(MatrixScrollAtom.class))
                    alScrollAtoms.add(pAtom);
                else if (pAtom.isClassOf(ExtensionScrollAtom.class)) {

                    alScrollAtoms.add(pAtom);
                }
            }

            for (int k = 0; k < alChartAtoms.size(); k++) {
                ChartAtom pChartAtom = alChartAtoms.get(k);

                // Under menu bars, main-view charts go into the content layout; otherwise they use
                // the current page (this view or the tab layout).
                pChartAtom.createWindowAtom(context, (m_bIsMenuBar && GraphicLib.s_bTabViewStatus == false) ? m_contentLayout : pPage);

                Attrib pAttrib = pChartAtom.getAttrib();
                if (pAttrib.isHidden()) {
                    pChartAtom.setVisibility(false);
                }
                if (pAttrib.isDisable()) {
                    pChartAtom.setEnabled(false);
                }

                // Charts are built without a toolbar.
                pChartAtom.makeToolBar(false);
            }

            GraphicLib.s_bTabViewStatus = false;
        }

        // Runs once for all views, after all widgets exist.
        for (Atom atom : alScrollAtoms) {
            atom.initAtom();
        }

        // Brings the navigation bar to the front so atom widgets added after it do not cover it.
        if (m_naviTotalLayout != null)
            bringChildToFront(m_naviTotalLayout);

    }

    public void setFirstFocusAtom() {
        // Focuses the first Input in the document's order; nothing happens if there is none.
        Atom pAtom = m_objDocument.getOrderAtom().getFirstAtom(Input.class);
        if (pAtom != null) {
            setFocusAtom(pAtom);
        }
    }

    protected void setFocusAtom(Atom pAtom) {
        if (pAtom != null) {
            pAtom.setFocusAtom();
            m_objDocument.setFocusAtom(pAtom);
        }
    }

    public void setScaleZoomFit(boolean bResetLayot, boolean bScrollMove) {
        // A reset recomputes the scale and then rebuilds the frame image at the new view size;
        // without a reset only the layout is refreshed.
        changeLayout(this.getContext(), bResetLayot, bScrollMove, true);
        if (bResetLayot)
            initFrameImage();
    }

    public Atom getHitTestAtom(MotionEvent event) {
        // Finds the atom under a touch in screen (raw) coordinates. Atom rectangles are scaled,
        // moved down by the status bar when the info bar is used, and moved by the tab rectangle
        // for tab pages. The parent scroll offsets are added to the touch point.
        int nTopMargin = 0;
        if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false) {
            nTopMargin = GraphicLib.getStatusBarHeight((Activity) m_objDocument.getActivityCtx());
        }

        Atom pAtom = null;
        Atom pReturnValue = null;

        CObArray ObArr = m_objDocument.getViewList();
        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);

            if (i > 0) {
                if (viewAtom.getTabAtom().getCurrentTabId() != i)
                    continue;

                GraphicLib.s_bTabViewStatus = true;
            }

            MultiList pAtomList = viewAtom.getAtomList();
            for (int j = 0, nCount2 = pAtomList.getCount(); j < nCount2; j++) {
                pAtom = (Atom) pAtomList.get(j);

                Class pClassType = pAtom.getClass();

                // Only atoms of exactly these classes are tested here; subclasses fall through to
                // the later branches or are ignored.
                if (pClassType == Input.class || pClassType == DateAtom.class || pClassType == Check.class || pClassType == Radio.class || pClassType == Action.class
                        || pClassType == ReportBrowse.class || pClassType == Scan.class || pClassType == ChartAtom.class || pClassType == DecorImage.class
                        || pClassType == WebMedia.class || pClassType == EBookImage.class || pClassType == EBookText.class || pClassType == EBookSlideImage.class
                        || pClassType == ExternDocumentViewer.class || pClassType == EBookSingleImage.class || pClassType == EBookMultiMedia.class) {
                    // A single ebook image with a stretch mode other than 4 ends the whole search
                    // with null, even if an earlier atom was hit.
                    if ((pClassType == EBookSingleImage.class) && (((EBookImageAttrib) pAtom.getAttrib()).getImageStretch() != 4)) {
                        return null;
                    }

                    Rect rect = GraphicLib.getScaleRect(pAtom.getRect());
                    rect.offset(0, nTopMargin);

                    if (i > 0 && viewAtom.getTabAtom() != null) // TABVIEW
                    {
                        Rect tabRect = GraphicLib.getScaleRect(viewAtom.getTabAtom().getTabDrawRect());
                        rect.offset(tabRect.left, tabRect.top);
                    }

                    int nScrollX = 0;
                    int nScrollY = 0;

                    // if report mode
                    if ((m_bParentScroll) && (m_objParentScroll != null)) {
                        nScrollX = m_objParentScroll.getScrollX();
                        nScrollY = m_objParentScroll.getScrollY();
                    }

                    if (pAtom.isHitTestAtomRect(rect, (int) event.getRawX() + nScrollX, (int) event.getRawY() + nScrollY)) {
                        // Atoms inside a scroll container resolve through the container, which
                        // gets the raw point minus the status bar but without the scroll offsets.
                        Scrollable pScroll = pAtom.getScrollAtom();
                        if (pScroll != null) {
                            pReturnValue = pScroll.getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - nTopMargin);
                        } else
                            pReturnValue = pAtom;

                        if (pReturnValue != null) {
                            // break leaves only the atom loop, so a hit in a later tab view
                            // replaces one found in an earlier view.
                            break;
                        }
                    }
                } else if (pClassType == Scrollable.class) // Scrool Atom
                {
                    pReturnValue = ((Scrollable) pAtom).getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - nTopMargin);
                    if (pReturnValue != null)
                        break;
                } else if (pClassType == ExtensionScrollAtom.class) {
                    pReturnValue = ((ExtensionScrollAtom) pAtom).getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - nTopMargin);
                    if (pReturnValue != null)
                        break;

                } else if (pClassType == MapViewAtom.class) {
                    Rect rect = GraphicLib.getScaleRect(pAtom.getRect());
                    rect.offset(0, nTopMargin);
                    // Map views are tested without the parent scroll offsets.
                    if (pAtom.isHitTestAtomRect(rect, (int) event.getRawX(), (int) event.getRawY())) {
                        pReturnValue = pAtom;
                        break;
                    }
                }
            }
            GraphicLib.s_bTabViewStatus = false;
        }
        return (pReturnValue);
    }

    /**
     * Same geometry as getHitTestAtom, but it collects every hit and has a shorter class list: no
     * external document viewer, single image, multimedia or extension scroll atoms, and no early
     * exit.
     */
    public ArrayList<Atom> getHitTestAtoms(MotionEvent event) {
        int nTopMargin = 0;
        ArrayList<Atom> alHitAtoms = new ArrayList<>();

        if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false)
            nTopMargin = GraphicLib.getStatusBarHeight((Activity) m_objDocument.getActivityCtx());

        CObArray ObArr = m_objDocument.getViewList();
        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);

            if (i > 0) {
                if (viewAtom.getTabAtom().getCurrentTabId() != i)
                    continue;

                GraphicLib.s_bTabViewStatus = true;
            }

            MultiList pAtomList = viewAtom.getAtomList();
            for (int j = 0, nCount2 = pAtomList.getCount(); j < nCount2; j++) {
                Atom pAtom = (Atom) pAtomList.get(j);

                Class pClassType = pAtom.getClass();

                if (pClassType == Input.class || pClassType == DateAtom.class || pClassType == Check.class || pClassType == Radio.class || pClassType == Action.class
                        || pClassType == ReportBrowse.class || pClassType == Scan.class || pClassType == ChartAtom.class || pClassType == DecorImage.class
                        || pClassType == WebMedia.class || pClassType == EBookImage.class || pClassType == EBookText.class || pClassType == EBookSlideImage.class) {

                    Rect rect = GraphicLib.getScaleRect(pAtom.getRect());
                    rect.offset(0, nTopMargin);

                    if (i > 0 && viewAtom.getTabAtom() != null) // TABVIEW
                    {
                        Rect tabRect = GraphicLib.getScaleRect(viewAtom.getTabAtom().getTabDrawRect());
                        rect.offset(tabRect.left, tabRect.top);
                    }

                    int nScrollX = 0;
                    int nScrollY = 0;

                    // if report mode
                    if ((m_bParentScroll) && (m_objParentScroll != null)) {
                        nScrollX = m_objParentScroll.getScrollX();
                        nScrollY = m_objParentScroll.getScrollY();
                    }

                    if (pAtom.isHitTestAtomRect(rect, (int) event.getRawX() + nScrollX, (int) event.getRawY() + nScrollY)) {
                        Scrollable pScroll = pAtom.getScrollAtom();
                        if (pScroll != null) {
                            pAtom = pScroll.getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - nTopMargin);
                        }

                        // A scroll container that finds nothing inside it leaves pAtom null, so
                        // nothing is added for that atom.
                        if (pAtom != null)
                            alHitAtoms.add(pAtom);
                    }
                } else if (pClassType == Scrollable.class) // Scrool Atom
                {
                    Atom hitTestAtomRect = ((Scrollable) pAtom).getHitTestAtomRect((int) event.getRawX(), (int) event.getRawY() - nTopMargin);
                    if (hitTestAtomRect != null)
                        alHitAtoms.add(hitTestAtomRect);
                } else if (pClassType == MapViewAtom.class) {
                    Rect rect = GraphicLib.getScaleRect(pAtom.getRect());
                    rect.offset(0, nTopMargin);
                    if (pAtom.isHitTestAtomRect(rect, (int) event.getRawX(), (int) event.getRawY()))
                        alHitAtoms.add(pAtom);

                }
            }
            GraphicLib.s_bTabViewStatus = false;
        }
        return alHitAtoms;
    }

    public Atom getHitScrollOfAtom(MotionEvent event, boolean bVerticalScroll) {
        // Returns the first ScrollType atom whose scroll area contains the touch. For a horizontal
        // request a TabView matches only when the parent's horizontal scroll offset is larger than
        // the vertical one. With no parent scroll both are 0, so no TabView is returned.
        int nTopMargin = 0;
        if (m_objDocument.getFrameAttrib().isNoUseInfoBar() == false)
            nTopMargin = GraphicLib.getStatusBarHeight((Activity) m_objDocument.getActivityCtx());

        CObArray ObArr = m_objDocument.getViewList();
        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);

            if (i > 0) {
                if (viewAtom.getTabAtom().getCurrentTabId() != i)
                    continue;
            }

            MultiList pAtomList = viewAtom.getAtomList();
            for (int j = 0, nCount2 = pAtomList.getCount(); j < nCount2; j++) {
                Atom pAtom = (Atom) pAtomList.get(j);

                Rect rect = GraphicLib.getScaleRect(pAtom.getRect());
                rect.offset(0, nTopMargin);

                if (i > 0 && viewAtom.getTabAtom() != null) // TABVIEW
                {
                    Rect tabRect = GraphicLib.getScaleRect(viewAtom.getTabAtom().getTabDrawRect());
                    rect.offset(tabRect.left, tabRect.top);
                }

                int nScrollX = 0;
                int nScrollY = 0;

                // if report mode
                if ((m_bParentScroll) && (m_objParentScroll != null)) {
                    nScrollX = m_objParentScroll.getScrollX();
                    nScrollY = m_objParentScroll.getScrollY();
                }

                if (pAtom instanceof ScrollType) {
                    boolean atomView = ((ScrollType) pAtom).getScrollTypeRect(rect, (int) event.getRawX() + nScrollX, (int) event.getRawY() + nScrollY - nTopMargin);
                    if (bVerticalScroll) {
                        if (atomView)
                            return (pAtom);
                    } else {
                        if ((atomView) && pAtom instanceof TabView && (Math.abs(nScrollX) > Math.abs(nScrollY))) {
                            return pAtom;
                        }

                        if ((!(pAtom instanceof TabView)) && (atomView)) {
                            return (pAtom);
                        }
                    }

                }
            }
        }
        return (null);
    }

    public Atom getAtomByOrder(int nOrder) {
        // Delegates to the document's order list.
        Atom pAtom = m_objDocument.getAtomByOrder(nOrder);
        return (pAtom);
    }

    protected Point getViewPosition(MotionEvent event) {
        // Converts a view touch to document coordinates by removing the base offset and dividing
        // by s_fScale, which is used for both axes. Example: x 400, offset 100, scale 1.5 gives
        // 200.
        int x = (int) event.getX();
        int y = (int) event.getY();

        int offsetX = (int) ((x - GraphicLib.s_ptBaseOffset.x) * (1 / GraphicLib.s_fScale));
        int offsetY = (int) ((y - GraphicLib.s_ptBaseOffset.y) * (1 / GraphicLib.s_fScale));

        return (new Point(offsetX, offsetY));
    }

    protected Point getTouchPosition(Point point) {

        // Subtracts the base offset, then multiplies by s_fScale. Example: x 300, offset 100,
        // scale 1.5 gives 300.
        int x = (int) ((point.x - GraphicLib.s_ptBaseOffset.x) * GraphicLib.s_fScale);
        int y = (int) ((point.y - GraphicLib.s_ptBaseOffset.y) * GraphicLib.s_fScale);

        return (new Point(x, y));
    }

    public void openDualView() {
        // Opens the dual view only when the document has dual atoms, passing the environment and
        // the frame name as the title.
        if (m_objDocument.getDualAtom().size() > 0) {
            String dualViewTitle = m_objDocument.getFrameAttrib().getName();

            Activity pActivity = (Activity) m_objDocument.getActivityCtx();
            Intent intent = new Intent(pActivity, DualViewActivity.class);
            intent.putExtra("EnvInfo", m_objEnvironmentInfo);
            intent.putExtra("_BKMODELNAME", dualViewTitle);

            pActivity.startActivity(intent);
        }
    }

    public void openDualBrowse(Atom pAtom) {
        // Passes the frame title and the atom's variable name so the browse activity can find what
        // to show.
        String title = m_objDocument.getFrameAttrib().getTitle();
        String refVar = pAtom.getAttrib().getProperVar();

        Context context = m_objDocument.getActivityCtx();
        Intent intent = new Intent(context, DualBrowseActivity.class);
        intent.putExtra("_BKMODELNAME", title);
        intent.putExtra("BKMODELREFVARINFO", refVar);
        intent.putExtra("EnvInfo", m_objEnvironmentInfo);

        context.startActivity(intent);
    }

    public void doubleTapInput(Input pInput) {
        // For a load field, auto-increase is forced on only for inquiry action 0 and then set
        // back; other inputs move on to their next action.
        if (pInput.isLoadField()) {
            pInput.refresh();
            InputAttrib pAttrib = (InputAttrib) pInput.getAttrib();
            boolean bAutoIncreaseOld = pAttrib.getAutoIncrease();
            pAttrib.setAutoIncurease(true);
            m_objDocument.getActionManager().executeInquiryAction(0);
            pAttrib.setAutoIncurease(bAutoIncreaseOld);
        } else {
            pInput.editorNextAction();
        }
    }

    public byte[] captureScreen(boolean bInvalidate) {
        if (bInvalidate)
            invalidate();

        // The drawing cache is copied with createBitmap before the cache is disabled, because
        // disabling it can release the cached bitmap.
        setDrawingCacheEnabled(true);
        buildDrawingCache(false);

        Bitmap image = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);

        ByteArrayOutputStream byteout = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value 60 has no effect here.
        image.compress(CompressFormat.PNG, 60, byteout);
        return (byteout.toByteArray());
    }


    @SuppressLint("WrongCall")
    public byte[] captureFullScreen(String extName) {
        // Renders the whole page at scale 1 with no offset into a fixed 827x1169 bitmap. Only
        // s_fScale is restored afterwards; the base offset stays 0.
        GraphicLib.s_fScaleOld = GraphicLib.s_fScale;
        GraphicLib.s_fScale = 1.0f;
        GraphicLib.s_ptBaseOffset.x = 0;
        GraphicLib.s_ptBaseOffset.y = 0;
        // Report mode stops setRelativeLayoutParam from filling the display while the capture
        // runs.
        m_bReportMode = true;

        int REPORT_WIDTH = 827;
        int REPORT_HEIGHT = 1169;
        Bitmap bitmap = Bitmap.createBitmap(REPORT_WIDTH, REPORT_HEIGHT, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.WHITE);
        drawFrameView(canvas);
        drawAtoms(canvas);

        // super.onDraw is called directly on the capture canvas, which is why the lint warning
        // about calling onDraw is suppressed.
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        CObArray ObArr = m_objDocument.getViewList();
        for (int i = 0, nCount = ObArr.getCount(); i < nCount; i++) {
            LightDMTView viewAtom = (LightDMTView) ObArr.get(i);
            MultiList pAtomList = viewAtom.getAtomList();

            for (int j = 0, nCount2 = pAtomList.getCount(); j < nCount2; j++) {
                Atom pAtom = (Atom) pAtomList.get(j);
                // Second pass: inputs not inside a scroll container, scrollables, scans and dates
                // draw their report form over the normal drawing.
                if (pAtom.isKindOf(Input.class) && pAtom.getScrollAtom() == null) {
                    ((Input) pAtom).drawItemReport(paint, canvas);
                    continue;
                }

                if (pAtom.isKindOf(Scrollable.class)) // scroll 개체가 겹칠때...
                {
                    ((Scrollable) pAtom).drawItemReport(canvas);
                    continue;
                }

                if (pAtom.isKindOf(Scan.class)) {
                    ((Scan) pAtom).drawItemReport(paint, canvas);
                    continue;
                }

                if (pAtom.isKindOf(DateAtom.class)) {
                    ((DateAtom) pAtom).drawItemReport(paint, canvas);
                    continue;
                }
            }
        }

        GraphicLib.s_fScale = GraphicLib.s_fScaleOld;
        m_bReportMode = false;

        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        // Any extension other than exactly "png" produces JPEG at quality 60.
        if (extName.equals("png"))
            bitmap.compress(CompressFormat.PNG, 60, byteout);
        else
            bitmap.compress(CompressFormat.JPEG, 60, byteout);

        return (byteout.toByteArray());
    }

    public void setOnBrowseByScroll(ReportBrowseofAtom pAtom) {
        // The click is switched off while the parent panel and its horizontal bar are told not to
        // intercept touches, then switched back on. Nothing changes without a parent panel.
        try {

            if ((m_objParentScroll != null)) {

                pAtom.setClickOff();

                m_objParentScroll.requestDisallowInterceptTouchEvent(true);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);

                pAtom.setClickOn();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setOnWebBoardByScroll(WebBoardofAtom pAtom) {
        // Same touch hand-over as setOnBrowseByScroll, for a web board atom.
        try {

            if ((m_objParentScroll != null)) {

                pAtom.setClickOff();

                m_objParentScroll.requestDisallowInterceptTouchEvent(true);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);

                pAtom.setClickOn();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 스크롤 적용은 되나 , 각각의 포커스 ( list focus )는 못가게 하기위한 method
    public void setOnScrollByScroll() {
        // Pairs with setOffScrollByScroll, which lets the panel intercept touches again.
        try {
            if (m_objParentScroll != null) {
                m_objParentScroll.requestDisallowInterceptTouchEvent(true);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setOffScrollByScroll() {
        try {
            if (m_objParentScroll != null) {
                m_objParentScroll.requestDisallowInterceptTouchEvent(false);
                m_objParentScroll.getHorzScrollBar().requestDisallowInterceptTouchEvent(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Modal pages keep their position. Alignment 1 centres and 2 bottom-aligns through a top
     * margin. Example: height 1857 with content 1500 gives 178 for centre and 357 for bottom. In
     * menu-bar mode the margin goes on the content layout, decided by the field rather than the
     * bIsMenuBar argument.
     */
    private void setViewGravity(int nAlign, FrameLayout.LayoutParams param, int nHeight, int nViewHeight, boolean bIsMenuBar) {
        if (m_objDocument.isModalAtivity()) {
            return;
        }

        switch (nAlign) {
            case 1: // center
                int margin = (nHeight - nViewHeight) / 2;
                //menubar 일경우에만 적용
                if (m_bIsMenuBar) {
                    // Needs m_contentLayout to have RelativeLayout params, which the two
                    // bar-layout builders set.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_contentLayout.getLayoutParams();
                    params.setMargins(0, margin, 0, 0);
                    m_contentLayout.setLayoutParams(params);
                } else
                    param.setMargins(0, margin, 0, 0);
                break;
            case 2: // bottom
                margin = (nHeight - nViewHeight);
                if (m_bIsMenuBar) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_contentLayout.getLayoutParams();
                    params.setMargins(0, margin, 0, 0);
                    m_contentLayout.setLayoutParams(params);
                } else
                    param.setMargins(0, margin, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds scrolling bars once; it returns at once if both bar layouts exist. With both heights
     * 0 the layouts are created but never added and the menu-bar flag stays false, so later calls
     * also return early.
     */
    private void setScrollTopBottomLayout(int nScreenHeight, int nContentScrollHeight, ViewAttrib pAttrib, FrameLayout.LayoutParams param) {

        // Layout 영역 만듬
        if (m_bottomLayout != null && m_topLayout != null)
            return;

        m_topLayout = new RelativeLayout(getContext());
        m_contentLayout = new ContentLayout(getContext());
        m_bottomLayout = new RelativeLayout(getContext());

        FrameAttrib pFrameAttrib = m_objDocument.getFrameAttrib();

        m_nTopBarHeight = pFrameAttrib.getnTopBarHeight();
        m_nBottomBarHeight = pFrameAttrib.getnBottomBarHeight();

        if (m_nTopBarHeight == 0 && m_nBottomBarHeight == 0) {
            return;
        }
        m_bIsMenuBar = true;

        // Bar heights use the vertical scale. Example: screen 1857, bottom bar 100, s_fScaleY 1.5:
        // a 150-pixel bar placed at top margin 1707.
        RelativeLayout.LayoutParams topparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nTopBarHeight * GraphicLib.s_fScaleY));
        RelativeLayout.LayoutParams contentparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nContentScrollHeight);
        RelativeLayout.LayoutParams bottomparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nBottomBarHeight * GraphicLib.s_fScaleY));
        RelativeLayout.LayoutParams scrollparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, nScreenHeight);
        bottomparam.setMargins(0, (int) (nScreenHeight - m_nBottomBarHeight * GraphicLib.s_fScaleY), 0, 0);

        m_topLayout.setLayoutParams(topparam);
        m_contentLayout.setLayoutParams(contentparam);
        m_bottomLayout.setLayoutParams(bottomparam);

        // The new panel replaces any parent scroll set earlier, so hit tests then use its offsets
        // when the flag is on.
        m_objParentScroll = new ScrollPanel(getContext());
        m_objParentScroll.setLayoutParams(scrollparam);
        m_objParentScroll.addMainLayout(m_contentLayout);

        m_topLayout.setBackgroundColor(pAttrib.getViewColor().getRGB());
        m_bottomLayout.setBackgroundColor(pAttrib.getViewColor().getRGB());

        // The scroll panel is added first so the bars, added after it, are drawn on top.
        addView(m_objParentScroll);
        addView(m_topLayout);
        addView(m_bottomLayout);

    }

    /**
     * Fixed bars: unlike the scrolling version it can run again, reusing existing layouts and
     * updating their sizes. Children are added only the first time.
     */
    private void setFixTopBottomLayout(int nScreenHeight, int nContentScrollHeight, ViewAttrib pAttrib, FrameLayout.LayoutParams param) {
        // Layout 영역 만듬

        boolean bBarExist = false;
        if (m_bottomLayout != null && m_topLayout != null)
            bBarExist = true;

        if (bBarExist == false) {
            m_topLayout = new RelativeLayout(getContext());
            m_contentLayout = new ContentLayout(getContext());
            m_bottomLayout = new RelativeLayout(getContext());
        }

        FrameAttrib pFrameAttrib = m_objDocument.getFrameAttrib();

        m_nTopBarHeight = pFrameAttrib.getnTopBarHeight();
        m_nBottomBarHeight = pFrameAttrib.getnBottomBarHeight();

        if (m_nTopBarHeight == 0 && m_nBottomBarHeight == 0)
            return;

        m_bIsMenuBar = true;
        m_bIsFixMenu = true;

        RelativeLayout.LayoutParams topparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nTopBarHeight * GraphicLib.s_fScaleY));
        // The content layout keeps the page height, while the outer params are stretched to the
        // full screen height.
        RelativeLayout.LayoutParams contentparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, param.height);
        RelativeLayout.LayoutParams bottomparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (m_nBottomBarHeight * GraphicLib.s_fScaleY));

        param.height = nScreenHeight;

        bottomparam.setMargins(0, (int) (nScreenHeight - m_nBottomBarHeight * GraphicLib.s_fScaleY), 0, 0);

        m_topLayout.setLayoutParams(topparam);
        m_contentLayout.setLayoutParams(contentparam);
        m_bottomLayout.setLayoutParams(bottomparam);

        m_topLayout.setBackgroundColor(pAttrib.getViewColor().getRGB());
        m_bottomLayout.setBackgroundColor(pAttrib.getViewColor().getRGB());
        if (bBarExist == false) {
            addView(m_contentLayout);
            addView(m_topLayout);
            addView(m_bottomLayout);
        }
    }

    public boolean isMenuBar() {
        return (m_bIsMenuBar);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Height of the system status bar from the platform's dimension resource, or 0 when the
        // resource id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getNaviBarHeight() {
        int result = 0;
        // Used by getDisplayViewRect to tell whether the window height excludes the navigation
        // bar; 0 when the resource is missing.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Transparent content area used in menu-bar mode; it paints the page frame and background in
     * its own coordinates, because ModelView.onDraw skips drawFrameView when bars exist.
     */
    private class ContentLayout extends RelativeLayout {
        public ContentLayout(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Its child atom widgets are drawn after onDraw by dispatchDraw, so they stay above
            // the background painted here.
            super.onDraw(canvas);
            drawFrameView(canvas);
        }
    }
}

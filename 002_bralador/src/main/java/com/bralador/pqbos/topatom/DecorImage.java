/*
 * Shows one image element of a page and runs its script hooks. drawView and drawItem pick the
 * picture in this order: the bitmap cached on the DecorImgAttrib, then a bitmap decoded by
 * makeBitmapImage from the attribute's image path, then the stored ObjectImage chosen by the image
 * key (GIF bytes are played when they load, otherwise a still bitmap is used). makeBitmapImage
 * hands back its result through m_objCurstomBitmap, so callers null that field, call it, and then
 * read the field; web paths are loaded later by Glide. setEventListener attaches click,
 * long-click, touch and drag listeners that run script actions. The getProperty and setProperty
 * overloads turn script property ids into reads and writes on the main view, or on one row's view
 * when the element sits in a scroll container.
 */
package com.bralador.pqbos.topatom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecorImage extends Look {
    /**
     * Main view built by createControl(Context). setValue, invalidate, startAnimation and the
     * three-argument set_ImageProperty use it without a null check, so they need that
     * createControl to have run first.
     */
    protected DecorImageofAtom m_wndImage = null;
    /**
     * Result slot of makeBitmapImage and the bitmap shown by drawView and drawItem. When a local
     * file is loaded inside an ExtensionScrollAtom and the main view exists, the decoded bitmap
     * goes straight to that view and this field keeps its old value.
     */
    private Bitmap m_objCurstomBitmap = null;
    /**
     * Path of the JPEG written by saveBitmaptoJpeg when the display type is 100. The click handler
     * passes it to expandImage, makeBitmapImage falls back to it when the resolved path is empty,
     * and onDestroyProc deletes its folder.
     */
    private String m_strpath;
    /**
     * Copied from the attribute only in drawView's stored-image branches, and passed to
     * expandImage on click.
     */
    private int m_nDisplayType;
    /**
     * Set by script property 19/841. setEventListener reads it to attach or clear the drop
     * handler, and the long-click handler starts a drag only while it is true.
     */
    private boolean dragenable = false;

    public DecorImage() {
        super();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void createWindowAtom(Context pContext, ViewGroup pParent) {
        super.createWindowAtom(pContext, pParent);
    }

    /**
     * Builds the main view with the document's activity context rather than pContext, and keeps it
     * in m_wndImage.
     */
    @Override
    protected View createControl(Context pContext) {
        m_wndImage = new DecorImageofAtom(m_objDoc.getActivityCtx(), this);
        m_wndImage.setLandStyle(getAttrib(), 1);
        // drawView(null) draws into m_wndImage, so the field must be assigned on the line before.
        drawView(null);

        // 포인터 이벤트 등록
        setEventListener(m_wndImage);
        return m_wndImage;
    }

    /**
     * Builds an extra view, such as one row of a scroll container, and does not store it in
     * m_wndImage. drawView receives this view directly. A click on it still expands through
     * m_wndImage.
     */
    @Override
    protected View createControl(Context pContext, int nWidth, int nHeight) {
        DecorImageofAtom wndImage = new DecorImageofAtom(pContext, this);
        wndImage.setLandStyle(getAttrib(), 1);
        wndImage.setScrollPosition(nWidth, nHeight);
        drawView(wndImage);
        // 포인터 이벤트 등록
        setEventListener(wndImage);
        wndImage.invalidate();
        return wndImage;
    }

    /**
     * Called when a view is created and again when the drag flag or property 286 changes. Each
     * call replaces the view's listeners, so the current value of dragenable always decides
     * whether a drop handler is present.
     */
    protected void setEventListener(final DecorImageofAtom wndImage) {
        if (dragenable) {
            wndImage.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // Only a drop is acted on. Returning true for every drag event, including the
                    // start event, keeps the view receiving the rest of the drag.
                    if (event.getAction() == DragEvent.ACTION_DROP) {
                        Log.d("DragClickListener", "ACTION_DROP");
                        // The label of the dropped ClipData is the bind name that the source
                        // element set in its long-click handler. Script action 46 therefore gets
                        // {source bind name, this element's bind name}.
                        String value_list = event.getClipData().getDescription().getLabel().toString();
                        String bindname = getAttrib().getProperVar();
                        String[] value = {value_list, bindname};
                        m_objDoc.executeScriptAction(-1, 46, value, false);
                    }
                    return true;
                }
            });
        } else {
            // Clears any drop handler left from an earlier call made while dragging was enabled.
            wndImage.setOnDragListener(null);
        }
        wndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 클릭 애니메이션 재생
                PlayAnimation(100);
                // The after-action runs only when executeScriptAction did not return -1.
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }
                // 이미지 클릭시 팝업처럼 확대
                m_wndImage.expandImage(m_nDisplayType, m_strpath);
            }
        });
        wndImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch event goes to the view's gesture detector before the switch. Down,
                // up and move are reported as consumed, and any other action returns false.
                wndImage.getGestureDetector().onTouchEvent(event);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        return true;
                    }

                    case MotionEvent.ACTION_UP: {
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE:
                        return true;
                }

                return false;
            }
        });
        wndImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PlayAnimation(101);
                if (dragenable) {
                    // The drag item text comes from the view's tag, so the tag must be a
                    // CharSequence or null for the cast to succeed.
                    ClipData.Item item = new ClipData.Item((CharSequence) view.getTag());
                    String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                    String bindName = ((DecorImageofAtom) view).getDecoImageAtom().getAttrib().getProperVar();
                    // The ClipData label carries this element's bind name. The drop handler on the
                    // target reads it back from the description label.
                    ClipData dragData = new ClipData(bindName,
                            clipDescription,
                            item);
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
                    Vibrator myVib = (Vibrator) m_objDoc.getActivityCtx().getSystemService(Context.VIBRATOR_SERVICE);
                    myVib.vibrate(100);
                    // The view itself is passed as the drag's local state, and the shadow is a
                    // plain copy of the view. The device vibrates for 100 ms just before.
                    view.startDrag(dragData, myShadow, view, 0);
                }
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
                }
                // Returns false, so the long press is not reported as consumed, even after a drag
                // has started.
                return false;
            }
        });
    }

    /**
     * Puts the element's picture on pImage, or on m_wndImage when pImage is null. A cached or
     * path-decoded bitmap wins. If there is none and the image key is 0 or more, the stored
     * ObjectImage for that key is used. GIF entries are played from their bytes. Still bitmaps
     * from non-GIF entries get the rotate and flip settings. Still bitmaps used in place of a GIF
     * do not.
     */
    public void drawView(@Nullable DecorImageofAtom pImage) {
        DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
        m_objCurstomBitmap = attrib.getBitmapImage();
        if (m_objCurstomBitmap == null) {

            // A path-decoded bitmap is cached on the attribute, so later draws skip decoding. A
            // web path leaves the field null here, and the Glide callback fills both places later.
            makeBitmapImage(attrib.getImagePath(), -1);
            attrib.setBitmapImage(m_objCurstomBitmap);
        }

        if (m_objCurstomBitmap != null) {
            if (pImage == null) {
                this.m_wndImage.setImage(m_objCurstomBitmap);
            } else {
                pImage.setImage(m_objCurstomBitmap);
            }
        } else {
            // A key of -1 or lower means no stored image is chosen, and nothing is drawn.
            int imageNo = attrib.getImageKey();
            if (-1 < imageNo) {
                Bitmap pBitmap = null;
                ObjectImage image = attrib.getImage(imageNo);
                if (image != null) {
                    if (image.getImagePath().endsWith(".gif")) {
                        byte[] cur_gif_byte = image.getByteImage();
                        if (cur_gif_byte != null) {
                            try {
                                if (pImage != null){
                                    pImage.setGifImage(cur_gif_byte);
                                }else {
                                    this.m_wndImage.setGifImage(cur_gif_byte);
                                }
                            } catch (Exception e) {
                                pBitmap = image.getImage();
                                if (pBitmap != null) {
                                    this.m_nDisplayType = attrib.getDisplayType();
                                    if (attrib.getDisplayType() == 100) {
                                        this.m_strpath = saveBitmaptoJpeg(pBitmap, getVarName());
                                    }
                                    if (pImage != null) {
                                        pImage.setImage(pBitmap);
                                    } else {
                                        this.m_wndImage.setImage(pBitmap);
                                    }
                                }
                            }
                        }else{
                            pBitmap = image.getImage();
                            if (pBitmap != null) {
                                this.m_nDisplayType = attrib.getDisplayType();
                                if (attrib.getDisplayType() == 100) {
                                    this.m_strpath = saveBitmaptoJpeg(pBitmap, getVarName());
                                }
                                if (pImage != null) {
                                    pImage.setImage(pBitmap);
                                } else {
                                    this.m_wndImage.setImage(pBitmap);
                                }
                            }
                        }
                    } else {
                        pBitmap = image.getImage();
                        if (pBitmap != null) {
                            this.m_nDisplayType = attrib.getDisplayType();
                            // The JPEG is written before rotate and flip are applied on the next
                            // line, so the file keeps the stored orientation.
                            if (attrib.getDisplayType() == 100) {
                                this.m_strpath = saveBitmaptoJpeg(pBitmap, getVarName());
                            }
                            pBitmap = updateFlipType(updateRotateType(pBitmap, attrib.getRotateType()), attrib.getFlipType());
                            if (pImage != null) {
                                pImage.setImage(pBitmap);
                            } else {
                                this.m_wndImage.setImage(pBitmap);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns type 1, 2 or 3 into a GraphicLib rotation of 90, 180 or 270 degrees; for example, 2
     * gives 180. Any other value, including 0, returns the same bitmap unchanged.
     */
    public Bitmap updateRotateType(Bitmap aBitmap, int rotateType) {
        Bitmap pBitmap = aBitmap;
        switch (rotateType) {
            case 1: {// 오른쪽으로 90도 회전
                pBitmap = GraphicLib.getRotateBitmap(pBitmap, 90.0F);
                break;
            }
            case 2: {// 오른쪽으로 180도 회전
                pBitmap = GraphicLib.getRotateBitmap(pBitmap, 180.0F);
                break;
            }
            case 3: {// 오른쪽으로 270도 회전
                pBitmap = GraphicLib.getRotateBitmap(pBitmap, 270.0F);
                break;
            }
        }
        return pBitmap;
    }

    /**
     * Passes flip types 1 to 3 straight to GraphicLib.getFlipBitmap. Any other value returns the
     * input bitmap unchanged.
     */
    public Bitmap updateFlipType(Bitmap a_Bitmap, int flipType) {
        Bitmap pBitmap = a_Bitmap;
        switch (flipType) {
            case 1: {// 좌우반전
                pBitmap = GraphicLib.getFlipBitmap(pBitmap, 1);
                break;
            }
            case 2: {// 상하반전
                pBitmap = GraphicLib.getFlipBitmap(pBitmap, 2);
                break;
            }
            case 3: {// 좌우상하 반전
                pBitmap = GraphicLib.getFlipBitmap(pBitmap, 3);
                break;
            }
        }
        return pBitmap;
    }

    /**
     * Besides the base cleanup, it removes the temporary JPEG folder. The folder is everything
     * before the last slash of m_strpath, so a path ending in "/logo.jpg" passes its parent folder
     * to deleteTempFiles. Any exception from that step is only logged.
     */
    @Override
    public void onDestroyProc() {

        // Custom Bitmap 메모리 해제
        super.onDestroyProc();
        if (this.m_objCurstomBitmap != null) {
            this.m_objCurstomBitmap = null;
        }
        try {
            if (!StringLib.isEmpty(this.m_strpath)) {
                if (this.m_strpath.lastIndexOf("/") != -1) {
                    this.deleteTempFiles(this.m_strpath.substring(0, this.m_strpath.lastIndexOf("/")));
                }
            }
        } catch (Exception e) {
            Log.e("DecorImage", "Error on Deleting Temp Files");
        }

    }

    /**
     * Paints the element onto a caller's Canvas instead of a view. The pen rectangle is drawn
     * first when pen fill is on, then the image is drawn into rcWindow over it. The stored-image
     * fallback draws the still bitmap with no GIF handling and no rotate or flip. The closing
     * invalidate also applies the hidden flag to m_wndImage.
     */
    @Override
    public void drawItem(Paint paint, Canvas canvas, Rect rcWindow) {
        DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
        m_objCurstomBitmap = attrib.getBitmapImage();
        if (m_objCurstomBitmap == null) {

            makeBitmapImage(attrib.getImagePath(), -1);
            attrib.setBitmapImage(m_objCurstomBitmap);
        }

        if (attrib.isPenFill()) {
            PenLook  penlook = attrib.getPen(attrib.getPenKey());
            GraphicLib.setPenStyle(paint, penlook);
            canvas.drawRect(rcWindow, paint);
        }

        if (m_objCurstomBitmap != null) {
            GraphicLib.drawImageRect(paint, canvas, m_objCurstomBitmap, rcWindow);
        } else {
            int imageNo = attrib.getImageKey();
            if (-1 < imageNo) {
                Bitmap pBitmap = null;
                ObjectImage image = attrib.getImage(imageNo);
                if (image != null) {
                    pBitmap = image.getImage();
                    if (pBitmap != null) {
                        GraphicLib.drawImageRect(paint, canvas, pBitmap, rcWindow);
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Stores the path on the attribute and in the main view, but does not decode it.
     * set_ImageProperty calls makeBitmapImage afterwards.
     */
    public void setValue(String strValue, int nPos) {
        super.setValue(strValue);
        ((DecorImgAttrib) getAttrib()).setImagePath(strValue);
        m_wndImage.setValue(strValue, nPos);
    }

    // 이미지 경로로 Bitmap 객체 생성
    private void makeBitmapImage(String pImgPath, int aPos) {

        // An empty path leaves m_objCurstomBitmap untouched. Callers that nulled it first then see
        // null.
        if (StringLib.isEmpty(pImgPath)) {
            return;
        }
        // A web image (the web flag, or a web address) comes through Glide and is shown when it
        // arrives.
        if (((DecorImgAttrib) getAttrib()).isCheckWeb() || FileLib.isWebAddress(pImgPath)) {
            makeWebBitmapImage(pImgPath);
            return;
        }
        // Turns the script path into a real path for this project. This resolved path is what the
        // GIF and empty-path checks test.
        String pImagePath = FileLib.getRealFilepath(pImgPath, getProjectName());

        // A local GIF is not decoded here; drawView plays it from the stored image bytes.
        if (!pImagePath.contains("http") && pImagePath.endsWith(".gif")) {
            return;
        }
        // 이미지 경로가 지정되지 않았다면 return
        if (m_strpath == null && (pImagePath == null || pImagePath.isEmpty())) {
            return;
        }
        // When the path resolves to empty, the last saved temp JPEG path is tried instead.
        if (pImagePath.isEmpty() && m_strpath != null) {
            pImagePath = m_strpath;
        }

        // Loading goes ahead only when the document's environment reports a non-empty project
        // name. Otherwise the method ends with nothing set.
        String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
        if (!StringLib.isEmpty(strProjectName)) {
            String strRoot = FileLib.getProjectPath(strProjectName);
            File file = new File(strRoot, pImagePath);
            if (file.exists() == false) {// 프로젝트 경로에 없으면 경로 그대로 사용
                file = new File(pImagePath);
            }
            if (file.exists()) {
                try {
                    DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();

                    Bitmap pBitmap = null;
                    // Files under scoped storage are read through a content stream. Other files
                    // are decoded directly from their absolute path.
                    if( FileLib.isScopedStorage(m_objDoc.getContext(), file)) {
                        // The stream is closed in the finally block even if decoding throws, and a
                        // close failure is only printed.
                        InputStream is = FileLib.openInputStream(m_objDoc.getContext(), file);
                        try {
                            pBitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        pBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                    pBitmap = updateRotateType(pBitmap, attrib.getRotateType());  // 회전 판단
                    pBitmap = updateFlipType(pBitmap, attrib.getFlipType());  // 반전 판단

                    // In an ExtensionScrollAtom the bitmap goes straight to the main view.
                    // Elsewhere it is returned through the field for the caller to cache and show.
                    if ((getScrollAtom() instanceof ExtensionScrollAtom) && this.m_wndImage != null) {
                        this.m_wndImage.setImage(pBitmap);
                    } else {
                        this.m_objCurstomBitmap = pBitmap;
                    }

                    if (this.m_wndImage != null) {
                        this.m_wndImage.updateDisplayType(attrib.getDisplayType());
                    }

                    // For a row update (aPos not -1), the row's changed view is looked up under
                    // the key "row:varName". For example, row 3 of an element named img1 uses
                    // "3:img1". The view then gets the new path and bitmap, and the list is told
                    // to rebind that row.
                    if (getScrollAtom() instanceof ExtensionScrollAtom && aPos != -1) {
                        ExtensionScrollAtom extScrAtom = (ExtensionScrollAtom) getScrollAtom();
                        DecorImageofAtom changedView = (DecorImageofAtom) extScrAtom.getChangedPropertyView().get(aPos + ":" + getVarName());
                        if (changedView != null) {
                            changedView.setDecorImagerPath(pImagePath);
                            changedView.setImage(pBitmap);
                            extScrAtom.getControl().recyclerNotifyItem(aPos);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    m_objCurstomBitmap = null;// 이미지 못 불러올 시 예외처리
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts an asynchronous Glide load and returns at once, so a caller reading
     * m_objCurstomBitmap right afterwards still sees null. When the bitmap arrives it gets the
     * rotate and flip settings and is cached in the field and on the attribute. It is then shown
     * on the main view if that view exists.
     */
    private void makeWebBitmapImage(String strUrl) {
        Glide.with(m_objDoc.getActivityCtx()).load(Uri.parse(strUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap pBitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
                pBitmap = updateRotateType(pBitmap, attrib.getRotateType());
                pBitmap = updateFlipType(pBitmap, attrib.getFlipType());
                m_objCurstomBitmap = pBitmap;
                attrib.setBitmapImage(pBitmap);
                if (m_wndImage != null) {
                    m_wndImage.setImage(pBitmap);
                    m_wndImage.updateDisplayType(attrib.getDisplayType());
                }
            }
        });
    }

    // 프로퍼티 GET
    @Override
    public int getProperty(int nProperID, CVariantX[] hParamList, CVariantX hReturn, int nPos) throws PQScriptException {
        switch (nProperID) {
            case 0:
                return get_ImageProperty(265, hParamList, hReturn, nPos);
            case 1:
                return get_ImageProperty(281, hParamList, hReturn, nPos);
            case 2:
                return get_ImageProperty(282, hParamList, hReturn, nPos);
            case 3:
                return get_ImageProperty(266, hParamList, hReturn, nPos);
            case 4:
                return get_ImageProperty(283, hParamList, hReturn, nPos);
            case 5:
                return get_ImageProperty(284, hParamList, hReturn, nPos);
            case 265:
                return get_ImageProperty(265, hParamList, hReturn, nPos);
            case 266:
                return get_ImageProperty(266, hParamList, hReturn, nPos);
            case 281:
                return get_ImageProperty(281, hParamList, hReturn, nPos);
            case 282:
                return get_ImageProperty(282, hParamList, hReturn, nPos);
            case 283:
                return get_ImageProperty(283, hParamList, hReturn, nPos);
            case 284:
                return get_ImageProperty(284, hParamList, hReturn, nPos);
            default: {
                return getProperty(nProperID, hParamList, hReturn);
            }
        }
    }

    @Override
    public int getProperty(int nProperID, CVariantX[] hParamList, CVariantX hReturn) {
        switch (nProperID) {
            case 0:
                return get_ImageProperty(265, hParamList, hReturn, -1);
            case 1:
                return get_ImageProperty(281, hParamList, hReturn, -1);
            case 2:
                return get_ImageProperty(282, hParamList, hReturn, -1);
            case 3:
                return get_ImageProperty(266, hParamList, hReturn, -1);
            case 4:
                return get_ImageProperty(283, hParamList, hReturn, -1);
            case 5:
                return get_ImageProperty(284, hParamList, hReturn, -1);
            case 11:
            case 302:
                return get_RefProperty(302, hParamList, hReturn);
            case 12:
            case 303:
                return get_RefProperty(303, hParamList, hReturn);
            case 13:
            case 304:
                return get_RefProperty(304, hParamList, hReturn);
            case 14:
            case 251:
                return get_AtomProperty(251, hParamList, hReturn);
            case 15:
            case 300:
                return get_AtomProperty(300, hParamList, hReturn);
            case 16:
            case 301:
                return get_AtomProperty(301, hParamList, hReturn);
            case 18:
            case 286: {
                return get_GdiProperty(286, hParamList, hReturn);
            }
            case 19:
            case 841:
                // Reports the drag flag set through setProperty.
                hReturn.setValue(dragenable);
                return 0;
            case 265:
                return get_ImageProperty(265, hParamList, hReturn, -1);
            case 266:
                return get_ImageProperty(266, hParamList, hReturn, -1);
            case 281:
                return get_ImageProperty(281, hParamList, hReturn, -1);
            case 282:
                return get_ImageProperty(282, hParamList, hReturn, -1);
            case 283:
                return get_ImageProperty(283, hParamList, hReturn, -1);
            case 284:
                return get_ImageProperty(284, hParamList, hReturn, -1);
            default:
                return 3;
        }
    }

    // 프로퍼티 SET
    @Override
    public int setProperty(int nProperID, CVariantX[] hParamList, CVariantX hReturn, int nPos) throws PQScriptException {
        Scrollable pExtensionScrollAtom = getScrollAtom();
        if (pExtensionScrollAtom != null) {
            if (pExtensionScrollAtom instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom pCStandardScrollViewAtom = ((ExtensionScrollAtom) pExtensionScrollAtom);

                View oView = pCStandardScrollViewAtom.getAtomView(this, nPos, false);
                pCStandardScrollViewAtom.addChangedPropertyView(nPos, this.getVarName(), oView);
            } else {
                Attrib oAttrib = pExtensionScrollAtom.getLookAtomAttrib(this, nPos);
                if (oAttrib != null) {
                    setAttrib(oAttrib);
                }
            }

            switch (nProperID) {
                case 18:
                case 286: {
                    return set_ImageProperty(286, hParamList, hReturn, nPos);
                }
                case 0:
                case 265: {
                    return set_ImageProperty(265, hParamList, hReturn, nPos);
                }
                default: {
                    return 3;
                }
            }
        }
        return 0;
    }

    @Override
    public int setProperty(int nProperID, CVariantX[] hParamList, CVariantX hReturn) {
        switch (nProperID) {
            case 19:
            case 841:
                // The listeners are rebuilt right away so the drop handler matches the new flag.
                dragenable = hReturn.toBoolean();
                setEventListener(m_wndImage);
                return 0;
            case 18:
            case 286: {
                // After the GDI property is set, the listeners on the main view are rebuilt.
                set_GdiProperty(286, hParamList, hReturn);
                setEventListener(m_wndImage);
                return 0;
            }
            case 11:
            case 302: {
                return set_NULL_EX(302, hParamList, hReturn);
            }
            case 12:
            case 303: {
                return set_RefProperty(303, hParamList, hReturn);
            }
            case 13:
            case 304:
                return set_RefProperty(304, hParamList, hReturn);
            case 14:
            case 251: {
                return set_AtomProperty(251, hParamList, hReturn);
            }
            case 15:
            case 300: {
                return set_AtomProperty(300, hParamList, hReturn);
            }
            case 16:
            case 301: {
                return set_AtomProperty(301, hParamList, hReturn);
            }
            case 0:
            case 265: {
                return set_ImageProperty(265, hParamList, hReturn);
            }
            case 1:
            case 281: {
                return set_ImageProperty(281, hParamList, hReturn);
            }
            case 2:
            case 282: {
                return set_ImageProperty(282, hParamList, hReturn);
            }
            case 3:
            case 266: {
                return set_ImageProperty(266, hParamList, hReturn);
            }
            case 4:
            case 283: {
                return set_ImageProperty(283, hParamList, hReturn);
            }
            case 5:
            case 284: {
                return set_ImageProperty(284, hParamList, hReturn);
            }
            default:
                return 3;
        }
    }

    @Override
    public int action(int actionId, CVariantX[] params, CVariantX result) {
        switch (actionId) {
            case 17:
            case 306: {
                return set_ImageProperty(306, params, result);
            }
        }
        return getProperty(actionId, params, result);
    }

    // 이미지 속성 조회
    public int get_ImageProperty(Integer nPropNo, CVariantX[] params, CVariantX result, int aPos) {
        Scrollable scrollable = getScrollAtom();
        DecorImageofAtom curView = m_wndImage;
        if( scrollable != null) {
            if (scrollable instanceof ExtensionScrollAtom) {
                curView = (DecorImageofAtom) ((ExtensionScrollAtom) scrollable).getAtomView(this, aPos, false);
            } else {
                curView = (DecorImageofAtom) scrollable.getAtomView(this, aPos);
            }
        }
        DecorImgAttrib attrib = (DecorImgAttrib) curView.getDecoImageAtom().getAttrib();
        // A view with no attribute returns 7 and writes nothing to result.
        if(attrib == null) {
            return 7;
        }
        switch (nPropNo) {
            case 265:
                result.setValue(curView.getDecorImagePath());
                break;
            case 281:
                result.setValue(attrib.isCheckWeb());
                break;
            case 282:
                switch(attrib.getImageAlign())  {
                    case 1:
                        result.setValue(1110);
                        break;
                    case 2:
                        result.setValue(1111);
                        break;
                    case 4:
                        result.setValue(1112);
                        break;
                    case 16:
                        result.setValue(1113);
                        break;
                    case 32:
                        result.setValue(1114);
                        break;
                    case 64:
                        result.setValue(1115);
                        break;
                    case 256:
                        result.setValue(1116);
                        break;
                    case 512:
                        result.setValue(1117);
                        break;
                    case 1024:
                        result.setValue(1118);
                        break;
                }
                break;
            case 266:
                result.setValue(attrib.getDisplayType() + 1097);
                break;
            case 283:
                result.setValue(attrib.getRotateType() + 1137);
                break;

            case 284:
                break;
            default: {
                return 3;
            }
        }
        return 0;
    }

    // 이미지 속성 설정
    public int set_ImageProperty(Integer nPropNo, CVariantX[] params, CVariantX result) {
        DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();

        switch (nPropNo) {
            case 265: {
                String strPath = result.toStringX();
                this.setValue(strPath, -1);
                this.m_objCurstomBitmap = null;
                this.makeBitmapImage(strPath, -1);
                ((DecorImgAttrib) getAttrib()).setBitmapImage(this.m_objCurstomBitmap);


                this.m_wndImage.setDecorImagerPath(strPath);

                if (this.m_objCurstomBitmap != null) {
                    this.m_wndImage.setImage(this.m_objCurstomBitmap);
                }
                fireModelViewInvalidate();
            }
            break;
            case 266: {
                int nDisplay = result.toInt() - 1097;
                this.m_wndImage.updateDisplayType(nDisplay);
            }
            break;
            case 283: {
                // The rotation is applied to the image the view holds now, so setting 1138 twice
                // turns it 180 degrees in total.
                int rotatetype = result.toInt() - 1137;
                Bitmap pBitmap = updateRotateType(this.m_wndImage.getImage(), rotatetype);
                this.m_wndImage.setImage(pBitmap);
                break;
            }
            case 284:
                // Flip values use an offset of 1119, so 1120 asks for flip type 1.
                int flipType = result.toInt() - 1119;
                Bitmap pBitmap = updateFlipType(this.m_wndImage.getImage(), flipType);
                this.m_wndImage.setImage(pBitmap);
                break;

            case 306: {
                raw_MoveAtom(params, result);
                break;
            }
            case 286: {
                // The flag is stored on the attribute, and invalidate then turns it into GONE or
                // VISIBLE on the main view.
                boolean hidden = result.toBoolean();
                m_pAttrib.setHidden(hidden);
                fireModelViewInvalidate();
                this.invalidate();
                break;
            }
            default: {
                return 3;
            }
        }
        return 0;
    }

    // 스크롤 항목의 이미지 속성 설정
    public int set_ImageProperty(Integer aPropNo, CVariantX[] params, CVariantX result, int aPos) {

        DecorImgAttrib attrib = (DecorImgAttrib) getAttrib();
        Scrollable scrollable = getScrollAtom();
        DecorImageofAtom curView = null;
        boolean bIsExtensionScr = false;
        if (scrollable instanceof ExtensionScrollAtom) {
            ExtensionScrollAtom pCStandardScrollViewAtom = ((ExtensionScrollAtom) scrollable);
            curView = (DecorImageofAtom) pCStandardScrollViewAtom.getAtomView(this, aPos, false);
            pCStandardScrollViewAtom.addChangedPropertyView(aPos, (String) curView.getTag(), curView);
            bIsExtensionScr = true;
        } else {
            curView = (DecorImageofAtom) scrollable.getAtomView(this, aPos);
        }


        switch (aPropNo) {
            case 265: {
                String text = result.toStringX();
                // In an ExtensionScrollAtom the row view gets the new path through setValue and
                // setDecorImagerPath, and no decoding happens in this branch.
                if (bIsExtensionScr) {
                    curView.setValue(text, aPos);
                    curView.setDecorImagerPath(text);
                    if (this.m_objCurstomBitmap != null) {
                        curView.setImage(this.m_objCurstomBitmap);
                    }
                    fireModelViewInvalidate();
                } else {
                    // In other containers this goes through the element's own setValue, which also
                    // updates the attribute and main view. Then the image is decoded for row aPos.
                    this.setValue(text, aPos);
                    this.m_objCurstomBitmap = null;
                    this.makeBitmapImage(text, aPos);

                    curView.setDecorImagerPath(text);
                    if (!bIsExtensionScr) {
                        ((DecorImgAttrib) getAttrib()).setBitmapImage(this.m_objCurstomBitmap);
                    }

                    if (this.m_objCurstomBitmap != null) {
                        curView.setImage(this.m_objCurstomBitmap);
                    }
                    fireModelViewInvalidate();
                }
            }
            break;

            case 286:
                // Only the row's view is hidden; the element's attribute keeps its flag.
                curView.setHidden(result.toBoolean());
                fireModelViewInvalidate();
                this.invalidate();
                break;

            default: {
                return 3;
            }
        }
        return 0;
    }

    // 애니메이션
    @Override
    public void startAnimation(Animation pAnimation) {
        this.m_wndImage.startAnimation(pAnimation);
    }

    // Save image to specific path
    public String saveBitmaptoJpeg(Bitmap bitmap, String picName) {
        String strImgPath = null;
    /* create temp folder under the page directory */
        String strPagePath = m_objDoc.getFilePath();
        strPagePath = strPagePath.substring(strPagePath.lastIndexOf("/page"), strPagePath.lastIndexOf(".QEBP")) + "/";
        String name = picName + ".jpg";
        String strPath = FileLib.getDeployPath() + "/.imagetemp" + strPagePath + "/";
        try {
            File file = new File(strPath + name);
            FileLib.createFile(file);
            FileOutputStream fos = null;
            if( FileLib.isScopedStorage(mContext, file)) {
                // The cast requires FileLib.openOutputStream to return a FileOutputStream.
                fos =  (FileOutputStream) FileLib.openOutputStream(mContext, file);
            } else {
                fos = new FileOutputStream(file);
            }

            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.getMessage());
        }
        strImgPath = strPath + name;
        return strImgPath;
    }

    @Override
    public void invalidate() {
        if (((DecorImgAttrib) getAttrib()).isHidden()) {
            m_wndImage.setVisibility(View.GONE);
        } else {
            m_wndImage.setVisibility(View.VISIBLE);
        }
        m_wndImage.invalidate();
    }

    /**
     * Null until createControl(Context) has run.
     */
    public DecorImageofAtom getControl() {
        return m_wndImage;
    }
}

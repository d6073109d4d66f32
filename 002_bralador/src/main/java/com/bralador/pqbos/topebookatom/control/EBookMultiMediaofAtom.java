/*
 * Android frame view for one multimedia slot in an e-book form: text, a list of images, video or
 * audio, picked from a tab bar, with an optional thumbnail overlay and an optional sub-text box.
 * The constructor only draws the border, so setLandStyle must supply the attribute object before
 * createMultiMediaControl takes the text, image and media child views from it and builds the tab
 * bar. selectedType (-1 none, 0 text, 1 image, 2 video, 3 audio) decides which child is shown, how
 * getValue writes the content as JSON and how setValue rebuilds the view from that JSON. Focus
 * changes push a changed value back into the surrounding scroll atom's row. serverUpload posts the
 * picked files as multipart HTTP requests. Thumbnails are loaded through Glide and can be
 * centre-cropped to the thumbnail's aspect ratio.
 */
package com.bralador.pqbos.topebookatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaGalleryActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EBookMultiMediaofAtom extends FrameAtomLayout implements TouchControl {

    /**
     * Context used to create the child views and Glide requests.
     */
    private Context m_context;
    private EBookMultiMedia m_objMultiMediaAtom;
    private LightJDoc m_objDoc;

    private ImageView m_thumbnailView, m_thumbnailMark;
    /**
     * Thumbnail source marker. -2 means no thumbnail, and createThumbnail returns at once for it.
     * -1 means the image comes from m_strThumbnailPath. 0 and up index into m_strImgPathList.
     */
    private int m_nThumbnailIndex = -2;
    private String m_strThumbnailPath = "";
    /**
     * Last bitmap Glide delivered, after any cropping. It is set to null on a load failure or a
     * reset. getThumbnailBitmap compresses it on request.
     */
    private Bitmap m_thumbnailBitmap;

    private EBookMultiMediaAttrib m_objMultiMediaAttrib;

    //SubText
    private EditText m_subTextBox;
    /**
     * Sub-text restored from the "SubTextData" object in setValue and written into the sub-text
     * box.
     */
    private String m_strSubTextData = "";

    //TabLayout
    private View m_tabLayout;
    private LinearLayout m_tabMenu;
    private ImageView m_textBtn, m_imageBtn, m_videoBtn, m_audioBtn, m_modifyBtn;

    ArrayList<String> m_arMediaFilePath = new ArrayList<>();
    ArrayList<String> m_arGifStream = new ArrayList<>();

    String selectedAtomType = "";
    /**
     * Current content type. It is -1 when empty, 0 text, 1 image list, 2 and 3 single media files.
     * The tab buttons, setValue, clickModifyDelete and selectThumbnail all change it.
     */
    int selectedType = -1;
    boolean isAutoPlay = false;
    boolean m_Focus = false;
    private EBookTextofAtom m_objTextView;
    private EBookImageofAtom m_objImageView;
    private EBookMediaofAtom m_objMediaControl;

    /**
     * Image paths for type 1. The field shares the list object handed to setContents or
     * setStrImgPathList. It feeds the thumbnail chooser and getData, and setValue drops it before
     * parsing a new value.
     */
    private ArrayList<String> m_strImgPathList;

    private GridLayout m_objgridView;

    /**
     * Row position inside the extension scroll atom, set by focusGainProc and passed to the
     * gallery activity. While it stays -1, focusLostProc writes nothing back.
     */
    private int m_nScrollPos = -1;

    /**
     * Border stroke in pixels. Child views are sized twice this smaller, or padded by it, so the
     * stroke drawn by drawBorder stays visible around them.
     */
    private int m_nBorderStrokeWidth = 3;

    /**
     * Last string given to setValue. focusLostProc compares the current getValue result with it to
     * decide whether the row must be updated.
     */
    private String m_strValueBeforeFocus = "";

    /**
     * Timestamp suffix that getValue sets when auto-upload is on. getData adds it to stored file
     * names and serverUpload adds it to uploaded names, so both use the same name. resetSettings
     * clears it.
     */
    private String m_strUploadTime = "";
    /**
     * Upload file names from setFileName, read by serverUpload in the same order as getOriginPath.
     */
    private ArrayList<String> m_arFileName;

    /**
     * Stores only the context, the atom and the atom's document, then draws the border. The
     * attribute object and the child views are attached later, through setLandStyle and
     * createMultiMediaControl.
     */
    public EBookMultiMediaofAtom(Context ctx, EBookMultiMedia objAtom) {
        super(ctx);
        m_context = ctx;
        m_objMultiMediaAtom = objAtom;
        m_objDoc = m_objMultiMediaAtom.getDocument();


        drawBorder();
    }

    /**
     * Requires setLandStyle to have run first, because every child view comes from
     * m_objMultiMediaAttrib. The media control gets its player and file before initMediaPlayer
     * adds it. initContentsView then hides and empties all three children and adds the text and
     * image views. The tab bar is added last, with Z 10, so it sits above the content.
     */
    public void createMultiMediaControl(Context ctx){
        m_objTextView = m_objMultiMediaAttrib.getTextAtom();

        m_objTextView.getEbooktextView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the visible text view makes this control the document's focus atom
                // and input atom, records the click time and starts edit mode. Returning false
                // lets the text view still handle the touch itself.
                if(event.getAction() == MotionEvent.ACTION_DOWN && m_objTextView.getVisibility() == View.VISIBLE){
                    long nowClickTime = System.currentTimeMillis();
                    m_objDoc.setFocusAtom(m_objMultiMediaAtom);
                    m_objDoc.setFocusInputAtom(EBookMultiMediaofAtom.this);
                    m_objDoc.setEBookTextClickTime(nowClickTime);
                    m_objTextView.setEditMode(true);
                }
                return false;
            }
        });
        m_objTextView.getEditView();
        m_objImageView =m_objMultiMediaAttrib.getImageAtom();


        m_objMediaControl =m_objMultiMediaAttrib.getMediaAtom();
        m_objMediaControl.createMediaPlayer(ctx);
        m_objMediaControl.setMediaFile(((EBookMediaAttrib)m_objMultiMediaAttrib.getEbookMediaAttrib()).getM_strFilePath());


        createMediaPlayer();

        initContentsView();

        m_tabLayout = View.inflate(ctx, R.layout.multimedia_navigation_bar, null);
        initTabLayout();

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Gaining focus records the row position in a scroll atom. Losing focus writes a changed
        // value back to that row.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)focusGainProc();
                else focusLostProc();
            }
        });

    }

    /**
     * resetSettings runs first so both views are hidden and empty when they are attached. The
     * media control is added separately by initMediaPlayer.
     */
    private void initContentsView(){
        resetSettings();
        addView(m_objTextView);
        addView(m_objImageView);
    }

    /**
     * Replaces any thumbnail overlay with a new image view plus a bookmark mark, and hides the
     * content views until the overlay is tapped. The old overlay is removed before the early
     * return, so a call with -2 still clears an existing one.
     */
    public void createThumbnail(int index, String url){
        if(m_thumbnailView != null && m_thumbnailView.getParent()!=null){
            removeView(m_thumbnailView);
            removeView(m_thumbnailMark);
        }
        // && binds before ||, so this returns for index -2, or for an empty url with a negative
        // index. Index -1 with an empty url returns. Index 2 with an empty url goes on and loads
        // m_strImgPathList.get(2).
        if(index == -2 || StringLib.isEmpty(url) && index < 0)return;
        m_nThumbnailIndex = index;
        m_thumbnailView = new ImageView(m_context);
        m_thumbnailMark = new ImageView(m_context);
        m_thumbnailMark.setImageResource(R.drawable.bookmark);
        // The mark is 30 scaled pixels on each side. Its width uses the horizontal scale and its
        // height the vertical scale.
        FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams((int) (30*GraphicLib.s_fScale), (int) (30*GraphicLib.s_fScaleY));
        markParams.setMargins(5,5,0,0);
        m_thumbnailMark.setLayoutParams(markParams);
        m_objTextView.setVisibility(GONE);
        m_objImageView.setVisibility(GONE);
        m_objMediaControl.setVisibility(GONE);
        int trimming = m_objMultiMediaAttrib.getTrimmingType();

        int thumbWidth = (int) m_objMultiMediaAttrib.getThumbnailWidth();
        int thumbHeight = (int) m_objMultiMediaAttrib.getThumbnailHeight();
        // The image view's "more pictures" label is hidden along with the content and made visible
        // again when the overlay is tapped.
        m_morePicText = m_objImageView.getMorePicText();
        if(m_morePicText != null)m_morePicText.setVisibility(GONE);
        if(!StringLib.isEmpty(url)){
            // Stored paths that start with "@path" are resolved through the atom's
            // getMediaFilePath, passing true and the current type, before they are loaded.
            if(url.startsWith("@path")){
                url = m_objMultiMediaAtom.getMediaFilePath(url,true, selectedType);
            }
        }else if(index > -1){
            url = m_strImgPathList.get(index);
        }
        // The overlay first fills the view inside the border. For example, a 300x200 view with
        // stroke 3 gives 294x194. loadPathBitmap later resizes it to the thumbnail's aspect ratio.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.getWidth()-m_nBorderStrokeWidth*2,this.getHeight()-m_nBorderStrokeWidth*2, Gravity.CENTER);
        m_thumbnailView.setLayoutParams(params);
        loadPathBitmap(url, thumbWidth, thumbHeight, trimming);

        // With the sub-text on top (position 0), the mark moves down by the full scaled sub-text
        // height and the centred image by half of it, clearing the sub-text box at y 0.
        if(m_objMultiMediaAttrib.isSubText() && m_objMultiMediaAttrib.getSubTextPos() == 0){
            m_thumbnailView.setY((float) (m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY/2.0));
            m_thumbnailMark.setY((float) (m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY));
        }
        m_thumbnailView.setBackgroundColor(Color.WHITE);
        // Tapping removes the overlay and shows the child view that matches selectedType. For
        // images, setContents is called again with the stored list to rebuild the image views.
        m_thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(m_thumbnailView);
                removeView(m_thumbnailMark);
                if(m_morePicText != null){
                    m_morePicText.setVisibility(VISIBLE);
                }
                switch(selectedType){
                    case 0:
                        m_objTextView.setVisibility(VISIBLE);
                        break;
                    case 1:
                        m_objImageView.setVisibility(VISIBLE);
                        break;
                    case 2:
                    case 3:
                        m_objMediaControl.setVisibility(VISIBLE);
                        break;
                }
                if(selectedType == 1)setContents(m_strImgPathList);

            }
        });

        addView(m_thumbnailView);
        addView(m_thumbnailMark);
    }

    /**
     * Adds the box at most once; later calls return at once. For both positions the atom's rect is
     * grown by the sub-text height and moveControl resizes this view, then the rect is set back.
     * For example, content 200 plus sub-text 40 moves the view at 240 while the stored rect stays
     * 200. Position 0 places the box at y 0, otherwise at getHeight().
     */
    public void createSubTextBox(){
        if(m_subTextBox != null){
            return;
        }
        m_subTextBox = new EditText(m_context);
        m_subTextBox.setGravity(Gravity.CENTER);
        GraphicLib.setFontSize(m_subTextBox,18);
        m_subTextBox.setBackground(null);
        m_subTextBox.setTag("subText");
        int defaultWidth = GraphicLib.getScaleRect(m_objMultiMediaAtom.getRect()).width();


        if(m_objMultiMediaAttrib.getSubTextPos() == 0) {
            Rectangle rect = m_objMultiMediaAtom.getRect();
            int origineSize = rect.getHeight();
            rect.setHeight((int) (origineSize + m_objMultiMediaAttrib.getSubTextHeight()));

            m_objMultiMediaAtom.setRect(rect);
            m_objMultiMediaAtom.moveControl(this, rect);

            rect.setHeight(origineSize);
            m_objMultiMediaAtom.setRect(rect);

            m_subTextBox.setY(0);
        }else{
            Rectangle rect = m_objMultiMediaAtom.getRect();
            int origineSize = rect.getHeight();
            rect.setHeight((int) (origineSize + m_objMultiMediaAttrib.getSubTextHeight()));
            m_objMultiMediaAtom.setRect(rect);
            m_objMultiMediaAtom.moveControl(this, rect);
            rect.setHeight(origineSize);
            m_objMultiMediaAtom.setRect(rect);
            m_subTextBox.setY(getHeight());

        }
        // The box is as wide as the scaled atom rect and as tall as the sub-text height times the
        // vertical scale.
        addView(m_subTextBox,defaultWidth,(int) (m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY));
    }

    /**
     * Z 10 draws the bar above the content children. -1 and -2 are MATCH_PARENT width and
     * WRAP_CONTENT height.
     */
    public void initTabLayout(){
        m_tabLayout.setZ(10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-2);
        m_tabMenu = (LinearLayout)m_tabLayout.findViewById(R.id.multimedia_menu_tab);
        m_textBtn = (ImageView)m_tabLayout.findViewById(R.id.multimedia_text_btn);
        m_imageBtn = (ImageView)m_tabLayout.findViewById(R.id.multimedia_image_btn);
        m_videoBtn = (ImageView)m_tabLayout.findViewById(R.id.multimedia_video_btn);
        m_audioBtn = (ImageView)m_tabLayout.findViewById(R.id.multimedia_audio_btn);
        m_modifyBtn = (ImageView)m_tabLayout.findViewById(R.id.multimedia_modify_btn);

        setTabEventListener();
        // View.VISIBLE is 0, so this takes setTabVisibility's menu branch: the type buttons show
        // and the modify button is hidden.
        setTabVisibility(View.VISIBLE);
        addView(m_tabLayout,params);
    }

    /**
     * While disabled, returning true takes every touch away from the children. Otherwise a release
     * while the focus flag is false requests focus, which reaches focusGainProc through the focus
     * listener. Returning false lets children still receive events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!m_bIsEnabled)return true;
        if(ev.getAction() == MotionEvent.ACTION_UP && !m_bIsFocus){
            requestFocus();
        }
        return false;
    }

    private TextView m_morePicText;
    /**
     * Each type button ignores taps in read-only mode. It shows the matching content view and
     * switches the bar to the modify button, since any non-zero mode does that. The image, video
     * and audio buttons also start the gallery activity with their own type number and request
     * code.
     */
    private void setTabEventListener(){
        m_textBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_objMultiMediaAttrib.isReadOnly()){
                    return;
                }
                setContentsVisibility(0, View.VISIBLE);

                setTabVisibility(1);
                selectedType = 0;
            }
        });
        m_imageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_objMultiMediaAttrib.isReadOnly()){
                    return;
                }
                setContentsVisibility(1, View.VISIBLE);
                setTabVisibility(1);
                openGallery(1, 1004, m_nScrollPos);
                selectedType = 1;
            }
        });
        m_videoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_objMultiMediaAttrib.isReadOnly()){
                    return;
                }
                setContentsVisibility(2, View.VISIBLE);
                setTabVisibility(1);
                openGallery(2, 1005, m_nScrollPos);
                selectedType = 2;
            }
        });
        m_audioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_objMultiMediaAttrib.isReadOnly()){
                    return;
                }
                setContentsVisibility(3, View.VISIBLE);
                setTabVisibility(1);
                openGallery(3, 1006, m_nScrollPos);
                selectedType = 3;
            }
        });
        // The modify button opens a list dialog. With thumbnails enabled it has three entries (set
        // thumbnail, view thumbnail, delete); otherwise it has only delete. The tapped index goes
        // to selectMenu, which uses the same order.
        m_modifyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialogEx.Builder	alert;
                alert = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
                alert.setTitle("");
                String[] list;
                if(m_objMultiMediaAttrib.isCreateThumbnail()){
                    list = new String[]{"썸네일 설정하기","썸네일 보기", "삭제하기"};
                }else{
                    list = new String[]{"삭제하기"};
                }
                alert.setItems(list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        selectMenu(index);
                    }
                });
                alert.show();
            }
        });

    }
    /**
     * The bundle carries the variable name, the media type (4 is used when choosing a thumbnail),
     * the row position and the input-row-dialog flag. The atom's activity context is cast to
     * Activity, so it must be one. Results return to that activity's onActivityResult under the
     * given request code.
     */
    private void openGallery(int type, int requestCode, int scroll_pos){
        Bundle data = new Bundle();
        Intent intent = new Intent(m_context, EBookMultiMediaGalleryActivity.class);
        data.putString("MULTIMEDIA_VAR", m_objMultiMediaAttrib.getProperVar());
        data.putInt("MULTIMEDIA_TYPE", type);
        data.putInt("MULTIMEDIA_SCROLL_POS", scroll_pos);
        data.putBoolean("INPUTROW_DIALOG", m_bIsInputRowDialog);
        intent.putExtras(data);
        ((Activity)m_objMultiMediaAtom.getActivityContext()).startActivityForResult(intent, requestCode);
    }

    /**
     * Type 0 loads the string as text, plain or RTF. Any other type treats the string as a media
     * file path. The view for that type is then shown.
     */
    public void setContents(int type,String path, boolean isRtf){
        if(type == 0){
            setInputText(path, isRtf);
        }else{
            setMediaFile(path);
        }
        setContentsVisibility(type, View.VISIBLE);
    }
    /**
     * Stores the list itself, not a copy, as the image path list. View type -1 builds the default
     * image view; otherwise each path is placed at its own index.
     */
    public void setContents(ArrayList<String> list){
        m_strImgPathList = list;
        m_objImageView.setImageList(list);
        if(((EBookImageAttrib)m_objMultiMediaAttrib.getEbookImageAttrib()).getImageViewType() == -1){
            setImageView();
        }else {
            for(int i = 0; i < list.size(); i++){
                setImageView(list.get(i), i);
            }
        }
        m_objImageView.setVisibility(VISIBLE);
    }

    /**
     * Types outside 0 to 3 change nothing.
     */
    public void setContentsVisibility(int type, int visible) {
        switch (type) {
            case 0:
                m_objTextView.setVisibility(visible);
                break;
            case 1:
                m_objImageView.setVisibility(visible);
                break;
            case 2:
            case 3:
                m_objMediaControl.setVisibility(visible);
                break;
        }
    }

    /**
     * The argument is a mode, not a visibility. 0 (equal to View.VISIBLE) shows the type menu and
     * hides the modify button; any other value hides the menu and shows the modify button. The bar
     * itself is always made visible, and read-only mode always hides the modify button.
     */
    public void setTabVisibility(int visible){
        m_tabLayout.setVisibility(View.VISIBLE);
        if(visible == 0 ) {
            m_tabMenu.setVisibility(visible);
            m_modifyBtn.setVisibility(View.GONE);
        } else{
            m_tabMenu.setVisibility(View.GONE);
            m_modifyBtn.setVisibility(View.VISIBLE);
        }
        if(m_objMultiMediaAttrib.isReadOnly()){
            m_modifyBtn.setVisibility(View.GONE);
        }
    }
    public void setSubTextBoxVisibility(int visible){
        if(m_subTextBox != null)m_subTextBox.setVisibility(visible);
    }

    /**
     * Sets the whole bar's visibility directly, unlike setTabVisibility, which always shows the
     * bar and switches its contents.
     */
    public void setTabLayoutVisibility(int visible){
        if(m_tabLayout != null) {
            m_tabLayout.setVisibility(visible);
        }
    }
    /**
     * Clears the thumbnail state back to -2, the sub-text and upload data and the file names, then
     * empties and hides all three content views and stops a playing media file. The sub-text box
     * is removed only when selectedType is 0 at the time of the call; otherwise only its text is
     * cleared. setValue sets the new type before calling this, so the incoming value's type
     * decides.
     */
    public void resetSettings(){
        if(m_thumbnailView!=null) {
            removeView(m_thumbnailView);
            removeView(m_thumbnailMark);
            m_thumbnailView.setImageDrawable(null);
        }
        m_nThumbnailIndex = -2;
        m_thumbnailBitmap = null;
        m_strThumbnailPath = "";

        m_strSubTextData = "";
        m_strUploadTime = "";
        m_arFileName = null;
        if(m_subTextBox != null){
            m_subTextBox.setText("");
            if(selectedType == 0) {
                removeView(m_subTextBox);
                m_subTextBox = null;
                // Setting the rect to itself and calling moveControl lays this view out again at
                // the stored rect height, which never includes the sub-text height added in
                // createSubTextBox.
                Rectangle rect = m_objMultiMediaAtom.getRect();
                m_objMultiMediaAtom.setRect(rect);
                m_objMultiMediaAtom.moveControl(this,rect);
                m_objMultiMediaAtom.invalidate();
            }

        }
        // The text and image views are used without null checks, so this must run after
        // createMultiMediaControl has assigned them.
        m_objTextView.setVisibility(GONE);
        m_objTextView.setValue("",false);
        m_objTextView.clear();
        m_objImageView.setVisibility(GONE);
        m_objImageView.clearImage();
        if(m_objMediaControl != null) {
            if (m_objMediaControl.getIsPlaying()) {
                m_objMediaControl.setStop();
                m_objMediaControl.setMediaReset();
            }
            m_objMediaControl.setVisibility(GONE);
            m_objMediaControl.setURL("");
        }
    }

    public void setInputText(String text, boolean isRtf){
        m_objTextView.setValue(text, isRtf);
    }

    public String getInputText(){
        return m_objTextView.getText().toString();
    }

    public void setImageView(){
        m_objImageView.createDefaultEBookMultiMediaImageView();
    }
    public void setImageView(String text, int index){
        m_objImageView.setEBookMultiMediaImage(text, index, false);
    }

    public void createMediaPlayer(){
        initMediaPlayer();
    }

    /**
     * The media control starts hidden. With the sub-text on top, it is shifted down by the full
     * scaled sub-text height. It is sized to its own media atom's scaled rect and padded by the
     * border width so the stroke stays visible.
     */
    private void initMediaPlayer(){
        m_objMediaControl.setVisibility(GONE);
        if(m_objMultiMediaAttrib.isSubText() && m_objMultiMediaAttrib.getSubTextPos() == 0){
            m_objMediaControl.setY((float) (m_objMultiMediaAttrib.getSubTextHeight() * GraphicLib.s_fScaleY));
        }
        Rect rc = GraphicLib.getScaleRect(m_objMediaControl.getEBookMedia().getRect());
        m_objMediaControl.setLayoutParams(new FrameLayout.LayoutParams(rc.width(), rc.height()));
        m_objMediaControl.setPadding(m_nBorderStrokeWidth,m_nBorderStrokeWidth,m_nBorderStrokeWidth,m_nBorderStrokeWidth);
        addView(m_objMediaControl);
    }

    /**
     * An existing regular file is passed on. Otherwise only strings starting with "rtsp:" or
     * "http:" are passed on as streams. Any other string, including a missing local path, stops
     * and resets the player instead.
     */
    public void setMediaFile(String url){
        File f = new File(url);
        if(!f.exists() || !f.isFile()){
            if(url.startsWith("rtsp:") || url.startsWith("http:")) {
                m_objMediaControl.setMediaFile(url);
            }else {
                m_objMediaControl.setStop();
                m_objMediaControl.setMediaReset();
            }
        }else{
            m_objMediaControl.setMediaFile(url);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas,m_objMultiMediaAtom);
    }

    /**
     * White fill with a black stroke of m_nBorderStrokeWidth pixels, used as the view background.
     */
    public void drawBorder(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(m_nBorderStrokeWidth, Color.BLACK);
        setBackground(drawable);
    }

    public boolean getMp3(){
        return m_objMediaControl.getMp3();
    }

    /**
     * Switches to VISIBLE and back to the earlier value, so the override below runs twice. For
     * example, if the earlier value was GONE, the media control is first shown, unless the
     * attribute marks it hidden, and then hidden and stopped again.
     */
    public void setCreatePlay(){
        int bu = getVisibility();
        setVisibility(VISIBLE);
        setVisibility(bu);
    }

    /**
     * Stops playback only if something is playing; the player is not reset here.
     */
    public void onDestroyProc(){
        if(m_objMediaControl!=null){
            if(m_objMediaControl.getIsPlaying()){
                m_objMediaControl.setStop();
            }
        }
    }

    public void setURL(String url){
        m_objMediaControl.setURL(url);
    }

    /**
     * Keeps the media control tied to this frame. Showing the frame shows the control unless the
     * attribute marks it hidden; INVISIBLE or GONE hides the control and stops it. The null check
     * covers calls made before createMultiMediaControl assigns the control.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);


        if(m_objMediaControl != null){
            if(visibility == View.VISIBLE){

                if(m_objMultiMediaAttrib.isHidden()){
                    m_objMediaControl.setVisibility(GONE);
                }else {
                    m_objMediaControl.setVisibility(View.VISIBLE);
                }

            }else{
                m_objMediaControl.setVisibility(GONE);
                m_objMediaControl.setStop();
            }
        }

    }

    /**
     * Changes only the media control, not the frame: true hides it and false shows it.
     */
    public void setVisibility(boolean isVisiable) {
        if(m_objMediaControl != null){
            if(isVisiable){
                m_objMediaControl.setVisibility(View.GONE);

            }else{
                m_objMediaControl.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Must be called before createMultiMediaControl. Any Attrib that is not an
     * EBookMultiMediaAttrib fails this cast with a ClassCastException.
     */
    public void setLandStyle(Attrib obj){
        m_objMultiMediaAttrib = (EBookMultiMediaAttrib)obj;
    }

    @Override
    public String getValue() {
        int type = getSelectedType();
        if(type == -1)return "";

        if(m_objMultiMediaAttrib.isAutoUpLoad()){
            // 1000*60*60*9 ms is nine hours, added to the current time before formatting to
            // millisecond digits. The new suffix replaces m_strUploadTime before getData runs, so
            // every call with auto-upload on produces fresh file names.
            Date today = new Date(System.currentTimeMillis() + (1000*60*60*9));
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            m_strUploadTime = date.format(today);
        }


        int nThumbnailIndex = -1;
        String thumbnailPath = null;
        // Text keeps index -1 and a null path, so a text value with thumbnails enabled still
        // writes "Cut":-1, without a path.
        if(type != 0) {
            nThumbnailIndex = getThumbnailIndex();
            thumbnailPath = getThumbnailData();
        }

        String subText = getSubTextData();
        ArrayList<String> data = getData();
        String resultValue = null;
        try {
            JSONObject resultData = new JSONObject();
            // The type is written as a quoted string such as "1". setValue's local test relies on
            // that form, and getInt still parses it.
            resultData.put("Type", ""+ type);

            if(m_objMultiMediaAttrib.isCreateThumbnail()) {
                JSONObject thumbnailData = new JSONObject();
                // Cut is always written, even -2 for no thumbnail. The path is added only for -1,
                // which means a thumbnail picked from outside the image list.
                thumbnailData.put("Cut", nThumbnailIndex);
                if (nThumbnailIndex==-1 && thumbnailPath != null) {
                    thumbnailData.put("path", thumbnailPath);
                }
                resultData.put("ThumbnailData", thumbnailData);
            }
            // An empty or null sub-text leaves out the SubTextData key entirely.
            if(subText != null && !subText.equals("")){
                JSONObject subTextData = new JSONObject();
                subTextData.put("Text", subText);
                resultData.put("SubTextData", subTextData);
            }
            if(type==0){
                // For text, getData returns the single edit-view string.
                String value = data.get(0);

                resultData.put("TextData", value);
            }else{
                JSONArray list = new JSONArray();
                for(int i =0; i < data.size(); i++) {
                    JSONObject path = new JSONObject();
                    path.put("Path", data.get(i));
                    list.put(path);
                }
                resultData.put("MediaData",list);
            }
            resultValue = resultData.toString();
            boolean isTopcomm = m_objDoc.getEnvironmentInfo().isLocalTopcomm();
            // org.json writes a backslash as \\ and a slash as \/. Media values get their slashes
            // unescaped. In a local Topcomm environment the doubled backslashes also become single
            // ones, so "@path:\\img\\a.png" in the JSON text becomes "@path:\img\a.png".
            if(type != 0){
                if(isTopcomm) {
                    resultValue = resultValue.replace("\\/", "/").replace("\\\\", "\\");
                }else{
                    resultValue = resultValue.replace("\\/", "/");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultValue;
    }

    @Override
    public void setValue(String value) {

        // Drops the old image list so paths from the previous value cannot leak into the new one.
        if(m_strImgPathList !=null){
            m_strImgPathList = null;
        }
        m_strValueBeforeFocus = value;
        // value must not be null, since equals is called on it. An empty string resets the slot to
        // no type and shows the type menu.
        if(value.equals("")){
            resetSettings();
            selectedType = -1;
            setTabVisibility(View.VISIBLE);
            return;
        }
        try {

            // In a local Topcomm environment, for every value except text (Type "0"), each
            // backslash is doubled before parsing.
            // That way the raw backslashes getValue leaves in media paths survive as literal
            // characters. The test is the exact substring "Type":"0", with the type as a quoted
            // string and no spaces.
            if(m_objDoc.getEnvironmentInfo().isLocalTopcomm() && !value.contains("\"Type\":\"0\"")) {
                value = value.replace("\\", "\\\\");
            }
            JSONObject valueData = new JSONObject(value);
            // The type is read before resetSettings, so its sub-text branch removes the box only
            // when the incoming value is text.
            selectedType= valueData.getInt("Type");
            resetSettings();
            String path;
            // When ThumbnailData is present, "Cut" must be present too; "path" is optional.
            if(!valueData.isNull("ThumbnailData")){
                JSONObject thumbData = valueData.getJSONObject("ThumbnailData");
                m_nThumbnailIndex = thumbData.getInt("Cut");
                if(!thumbData.isNull("path")){
                    m_strThumbnailPath = thumbData.getString("path");
                }
            }
            // The box is created only for non-text values. If it already exists, createSubTextBox
            // returns and the box just receives the new text.
            if(m_objMultiMediaAttrib.isSubText() ){
                if(selectedType != 0) {
                    if(!valueData.isNull("SubTextData")){
                        JSONObject subTextData = valueData.getJSONObject("SubTextData");
                        m_strSubTextData = subTextData.getString("Text");
                    }
                    createSubTextBox();
                    m_subTextBox.setText(m_strSubTextData);
                }
            }
            switch(selectedType){
                case 0:
                    // RTFTextData wins over TextData. When neither is present the text view gets
                    // null.
                    boolean isRtf = false;
                    if(!valueData.isNull("RTFTextData")){
                        path = valueData.getString("RTFTextData");
                        isRtf = true;
                    }else{
                        if(!valueData.isNull("TextData")){
                            path = valueData.getString("TextData");
                        }else{
                            path = null;
                        }
                    }

                    setContents(selectedType, path, isRtf);
                    setTabVisibility(1);
                    // The text view is made focusable again so the loaded text can be edited.
                    TextView editView = m_objTextView.getEbooktextView();
                    editView.setFocusable(true);
                    editView.setFocusableInTouchMode(true);
                    break;
                case 1:
                    // Each stored image path is resolved through the atom's getMediaFilePath with
                    // false and the type, and the resolved list is shown.
                    JSONArray imageData = valueData.getJSONArray("MediaData");

                    ArrayList<String> pathList = new ArrayList<>();
                    for(int idx = 0; idx < imageData.length(); idx++){
                        JSONObject imgPathIdx = imageData.getJSONObject(idx);
                        String imagePath = imgPathIdx.getString("Path");
                        imagePath = m_objMultiMediaAtom.getMediaFilePath(imagePath, false, selectedType);
                        pathList.add(imagePath);
                    }
                    setContents(pathList);
                    setContentsVisibility(selectedType, View.VISIBLE);
                    setTabVisibility(1);
                    break;
                case 2:
                case 3:
                    // Video and audio use only the first MediaData entry.
                    JSONArray MediaData = valueData.getJSONArray("MediaData");
                    JSONObject mediaPath = MediaData.getJSONObject(0);
                    String filePath = mediaPath.getString("Path");
                    String path2 = m_objMultiMediaAtom.getMediaFilePath(filePath, false, selectedType);

                    setContents(selectedType, path2, false);
                    setTabVisibility(1);
                    break;
            }
            // For media types the overlay is rebuilt from the parsed thumbnail data. With no
            // ThumbnailData the index stays -2 from resetSettings and createThumbnail adds
            // nothing. Cut -1 with a path loads that path; Cut 1 loads the second image.
            if(selectedType != 0) {
                if(m_objMultiMediaAttrib.isCreateThumbnail()){
                    createThumbnail(m_nThumbnailIndex, m_strThumbnailPath);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads each picked file to the server, except for text or no content or a local Topcomm
     * environment. m_arFileName (from setFileName) and getOriginPath() must be parallel lists in
     * the same order. A failed upload or any exception, including a missing file-name list, ends the
     * remaining uploads and returns false.
     */
    public boolean serverUpload(){
        // Only types above 0 have files to send, and a local Topcomm environment sends nothing.
        if(getSelectedType() > 0) {
            String addr = m_objDoc.getEnvironmentInfo().getServerAddress();
            boolean isTopcomm = m_objDoc.getEnvironmentInfo().isLocalTopcomm();
            if(!isTopcomm) {
                String upLoadFolder = "";
                // With auto-folder on, the Directory parameter is "image", "video" or "audio" by
                // type; otherwise it is left out.
                if(m_objMultiMediaAttrib.isAutoFolder()){
                    switch(getSelectedType()){
                        case 1:
                            upLoadFolder = "image";
                            break;
                        case 2:
                            upLoadFolder = "video";
                            break;
                        case 3:
                            upLoadFolder = "audio";
                            break;
                    }
                }
                try {
                    int pathlenth = m_arFileName.size();
                    ArrayList<String> list = getOriginPath();
                    for (int i = 0; i < pathlenth; i++) {

                        // For each file, "photo.jpg" with upload time T becomes addr +
                        // "/ups/UploadSimple.do?Directory=image&fileName=photo_T.jpg&Kind=1". Only
                        // the first two dot-separated parts of the name are used. The name matches
                        // the one getData wrote when getValue last set the same upload time.
                        String url = addr + "/ups/UploadSimple.do?";
                        String[] temp1 = m_arFileName.get(i).split("\\.");
                        String changeName = temp1[0] + "_" +  m_strUploadTime + "." + temp1[1];
                        if(!upLoadFolder.equals("")){
                            url += "Directory="+upLoadFolder +"&";
                        }
                        url += "fileName=" + changeName + "&";
                        url += "Kind=" + 1;

                        if(!executeHttpFileAction(url , changeName,new File(list.get(i))))
                            return false;
                    }
                }catch(Exception e){
                    return false;
                }
            }
        }
        return true;
    }

    public int getSelectedType(){
        return selectedType;
    }
    public boolean getAtomFocus(){
        return m_Focus;
    }
    public void setAtomFocust(boolean on){
        m_Focus = on;
    }
    public ArrayList getMultiMediaFilePath(){
        return m_arMediaFilePath;
    }
    /**
     * Ignored unless the current type is image. The list is stored as given.
     */
    public void setStrImgPathList(ArrayList<String> path){
        if(selectedType != 1) {
            return;
        }
        m_strImgPathList = path;
    }
    /*********************************************************/
    public byte[] openThumbnailBitmap(){

        SQLModel sqlModel = m_objDoc.getSQLModel();
        byte[] bData = null;
        if(sqlModel != null) {
            String patten = "22";
            String tableName = m_objMultiMediaAtom.getDBInfo(DBMaster.INFO_TABLE, false);
            String fieldName = m_objMultiMediaAttrib.getThumbnailDBFieldName();
            String where = m_objMultiMediaAtom.getExternalWhere(tableName);

            if(m_objMultiMediaAtom.getScrollAtom() != null) {
                int index = m_objMultiMediaAttrib.getScrollIndexNum();
                Scrollable obj = m_objMultiMediaAtom.getScrollAtom();
                if(-1 < index) {
                    where = obj.getExternalWhere(tableName, index);
                }
            }

            String Command = "SELECT " + fieldName + " FROM " + tableName + " WHERE " + where;

            try {
                String deviceId = sqlModel.getModuleKey(1);
                Object blob = null; // 실데이터담는변수
                blob = DataService.executeOpenBlob(Command, patten, 0x0000, deviceId, true);
                if (blob != null)
                    bData = (byte[]) blob;
            } catch (PQDataServiceException e) {

            } catch (PQRemoteException e) {

            } catch (PQLocalDBException e) {

            } catch (PQSessionTimeOutException e) {

            }
        }
        return bData;
    }

    /**
     * Returns the last loaded thumbnail, cropped if trimming applied, as JPEG at quality 100, or
     * null when none is held.
     */
    public byte[] getThumbnailBitmap(){
        if(m_thumbnailBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            m_thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
            return stream.toByteArray();
        }
        return null;
    }

    /**
     * Does nothing while no sub-text box exists.
     */
    public void setSubTextBox(boolean on){
        if(m_subTextBox != null){
            if(on){
                m_subTextBox.setVisibility(VISIBLE);
            }else{
                m_subTextBox.setVisibility(GONE);
            }
        }
    }
    /**
     * This control keeps no scroll offset of its own, so setScrollPosition does nothing and both
     * positions report 0.
     */
    @Override
    public void setScrollPosition(int pos, int rowScrollPos) {
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    /**
     * With thumbnails enabled, index 0 chooses a thumbnail, 1 shows the overlay again and 2
     * deletes. Without them, index 0 deletes. The mapping follows the order of the entries built
     * in the modify button's dialog.
     */
    private void selectMenu(int index){
        if(m_objMultiMediaAttrib.isCreateThumbnail()) {
            switch (index) {
                case 0:
                    chooseThumbnail();
                    break;
                case 1:
                    replayThumbnail();
                    break;
                case 2:
                    clickModifyDelete();
                    break;
                default:
                    break;
            }
        }else{
            switch (index) {
                case 0:
                    clickModifyDelete();
                default:
                    break;
            }
        }
    }
    /**
     * Returns to the empty state with the type menu shown. Text editing ends before the reset, so
     * the typed text is emptied too. selectedType is reset last, so the sub-text branch still sees
     * the type being deleted. Setting the rect to itself and moving the control shrinks the view
     * back to the content height.
     */
    private void clickModifyDelete(){
        m_objTextView.setEditMode(false);
        resetSettings();
        setTabVisibility(View.VISIBLE);
        // clear empties the list object in place, so a caller still holding the list passed to
        // setContents or setStrImgPathList also sees it empty.
        if(m_strImgPathList != null)m_strImgPathList.clear();
        m_morePicText = m_objImageView.getMorePicText();
        if(m_morePicText != null){
            m_morePicText.setVisibility(GONE);
            m_morePicText = null;
        }
        // resetSettings removes the box only for the text type, so media types remove it here.
        // moveControl targets the atom view at m_nScrollPos.
        if(m_objMultiMediaAttrib.isSubText() && selectedType != 0){
                    if(m_objMultiMediaAttrib.getSubTextPos() == 0) {
                        Rectangle rect = m_objMultiMediaAtom.getRect();
                        m_objMultiMediaAtom.setRect(rect);
                        m_objMultiMediaAtom.moveControl(m_objMultiMediaAtom.getAtomView(m_nScrollPos), rect);
                        removeView(m_subTextBox);
                        m_subTextBox = null;
                    }else{
                        Rectangle rect = m_objMultiMediaAtom.getRect();
                        m_objMultiMediaAtom.setRect(rect);
                        m_objMultiMediaAtom.moveControl(m_objMultiMediaAtom.getAtomView(m_nScrollPos), rect);
                        removeView(m_subTextBox);
                        m_subTextBox = null;
                    }
        }
        selectedType = -1;
    }
    /**
     * Hides all content and re-adds the existing overlay only if it is detached. If no overlay was
     * ever created, only the content is hidden.
     */
    private void replayThumbnail(){

        m_objTextView.setVisibility(GONE);
        m_objImageView.setVisibility(GONE);
        m_objMediaControl.setVisibility(GONE);
        m_morePicText = m_objImageView.getMorePicText();
        if(m_morePicText != null){
            m_morePicText.setVisibility(GONE);
        }
        if(m_thumbnailView != null && m_thumbnailView.getParent()==null){
            addView(m_thumbnailView);
            addView(m_thumbnailMark);
        }
    }
    /**
     * Each image is listed by the part of its path after the project name and one separator. For
     * example, ".../Proj/img/a.png" with project "Proj" shows "img/a.png". A final browse entry
     * follows. If the name is absent, indexOf gives -1 and the first name-length characters are
     * cut.
     */
    private void chooseThumbnail(){
        AlertDialogEx.Builder	alert;
        alert = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
        alert.setTitle("");

        String[] list;
        if(m_strImgPathList == null || m_strImgPathList.size()==0){
            list = new String[]{"찾아보기"};
        }else{
            list = new String[m_strImgPathList.size()+1];
            for(int i = 0; i < list.length; i++){
                if(i == list.length-1){
                    list[i] = "찾아보기";
                }else{
                    String str = m_objDoc.getProjectName();
                    int startIndex = m_strImgPathList.get(i).indexOf(str)+str.length()+1;
                    list[i] = m_strImgPathList.get(i).substring(startIndex);
                }
            }
        }

        alert.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                selectThumbnail(index);
            }
        });
        alert.show();
    }
    /**
     * The last entry, index equal to the list size, or an empty list opens the gallery with type
     * 4. Any other index makes that image the thumbnail and shows the overlay.
     */
    private void selectThumbnail(int index){

        if(m_strImgPathList == null || m_strImgPathList.size()==0){
            openGallery(4, 1007, m_nScrollPos);
            return;
        }
        if(index == m_strImgPathList.size()){
            openGallery(4, 1007, m_nScrollPos);
            return;
        }
        m_nThumbnailIndex = index;
        createThumbnail(m_nThumbnailIndex, m_strImgPathList.get(m_nThumbnailIndex));
        replayThumbnail();
    }

    /**
     * Index -1 marks the thumbnail as coming from this path, so getValue stores the path with Cut
     * -1.
     */
    public void setThumbnailPath(String path){
        m_strThumbnailPath = path;
        m_nThumbnailIndex = -1;
        createThumbnail(m_nThumbnailIndex, m_strThumbnailPath);
        replayThumbnail();
    }
    public int getThumbnailIndex(){
        return m_nThumbnailIndex;
    }
    public String getThumbnailData(){
        String path = m_strThumbnailPath;
        String projectPath = FileLib.getProjectPath(m_objMultiMediaAtom.getProjectName());
        if(path.contains(projectPath)){
            path = path.replace(projectPath, "@path:");
            path = path.replace("/","\\");
        }
        return path;
    }
    /**
     * Builds the stored paths in the same order as getOriginPath. Text gives one entry read from
     * the edit view; unknown types return null.
     */
    public ArrayList<String> getData(){
        ArrayList<String> arrayList = new ArrayList<String>();
        String projectPath = FileLib.getProjectPath(m_objMultiMediaAtom.getProjectName());
        switch(selectedType){
            case 0:
                String value = m_objTextView.getEbooktextView().getText().toString();
                arrayList.add(value);
                break;
            case 1:
                // With no image list the result is empty, so getValue writes an empty MediaData
                // array.
                if(m_strImgPathList == null)return arrayList;
                for(int i = 0; i < m_strImgPathList.size(); i++){
                    String path = m_strImgPathList.get(i);
                    // With auto-upload, "@path:\image\a.png" and upload time T become
                    // "@path:\image\a_T.png" and then "@path:\a_T.png" once "\image" is removed.
                    // With only auto-folder on, just "\image" is removed.
                    if(path.contains(projectPath)){
                        path = path.replace(projectPath, "@path:");
                        path = path.replace("/","\\");
                        if(m_objMultiMediaAttrib.isAutoUpLoad()){
                            String temp = path.substring(path.lastIndexOf("\\")+1);
                            String[] temp1 = temp.split("\\.");
                            path = path.replace(temp, temp1[0] + "_" +  m_strUploadTime + "." + temp1[1]);
                            path = path.replace("\\image","");
                        }else if(m_objMultiMediaAttrib.isAutoFolder()){
                            path = path.replace("\\image","");
                        }
                    }
                    arrayList.add(path);
                }
                break;
            case 2:
            case 3:
                // Video and audio follow the image rules, but remove "\video" or "\audio"
                // according to the type.
                String path = m_objMediaControl.getMediaPath();
                if(path.contains(projectPath)){
                    path = path.replace(projectPath, "@path:");
                    path = path.replace("/","\\");
                    if(m_objMultiMediaAttrib.isAutoUpLoad()){
                        String temp = path.substring(path.lastIndexOf("\\")+1);
                        String[] temp1 = temp.split("\\.");
                        path = path.replace(temp, temp1[0] + "_" +  m_strUploadTime + "." + temp1[1]);
                        if(selectedType == 2){
                            path = path.replace("\\video","");
                        }else if(selectedType == 3){
                            path = path.replace("\\audio","");
                        }
                    }else if(m_objMultiMediaAttrib.isAutoFolder()){
                        if(selectedType == 2){
                            path = path.replace("\\video","");
                        }else if(selectedType == 3){
                            path = path.replace("\\audio","");
                        }
                    }
                }
                arrayList.add(path);
                break;
            default:
                return null;
        }
        return arrayList;
    }
    /**
     * Returns the absolute paths before any rewriting, in getData's order, for serverUpload. Text
     * and no type give null. For images the list must not be null; otherwise a
     * NullPointerException ends serverUpload's catch with false.
     */
    public ArrayList<String> getOriginPath(){
        ArrayList<String> arrayList = new ArrayList<String>();

        switch(selectedType){
            case 1:
                for(int i = 0; i < m_strImgPathList.size(); i++){
                    String path = m_strImgPathList.get(i);
                    arrayList.add(path);
                }
                break;
            case 2:
            case 3:
                String path = m_objMediaControl.getMediaPath();
                arrayList.add(path);
                break;
            default:
                return null;
        }
        return arrayList;
    }

    /**
     * Posts one multipart request. The "userfile" part carries the file with a MIME type taken
     * from its extension. The "filename" part carries the atom's variable name, or the upload name
     * when that is empty. A "mac" header is added. Returns true only for status 200 with a
     * response entity. Other statuses, a missing entity, and protocol or IO errors return false.
     * The connection manager is shut down on every path.
     */
    private boolean executeHttpFileAction(String url, String fileName,File file) {

        DefaultHttpClient client = null;
        String varName = m_objMultiMediaAtom.getVarName();
        if(StringLib.isEmpty(varName)) varName = fileName;

        long timeout = m_objDoc.getEnvironmentInfo().getTimeOut();

        MimeOpener mimeOpener = new MimeOpener();
        // The extension is the text after the last dot, so "a_T.jpg" gives "jpg". A name without a
        // dot yields the whole name.
        String strMimeType = fileName.substring(fileName.lastIndexOf(".")+1);
        String strMimeValue = mimeOpener.getMimeType(strMimeType);

        BasicHttpParams httpParams = new BasicHttpParams();
        // The environment timeout is cast to int and used for both the connect timeout and the
        // socket read timeout.
        HttpConnectionParams.setConnectionTimeout(httpParams, (int)timeout);
        HttpConnectionParams.setSoTimeout(httpParams, (int) timeout);
        client = new DefaultHttpClient(httpParams);
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        HttpResponse responsePOST;
        int responseCode = 0;
        HttpEntity entity = null;

        HttpPost post = new HttpPost(url);
        post.addHeader("mac", InstantService.s_strWifiMac);

        MultipartEntity multiPartEntity = new MultipartEntity();
        multiPartEntity.addPart("userfile", new FileBody(file, strMimeValue));

        // 이 어플리케이션에서 사용되는 기본 문자셋
        Charset defCharset = Charset.defaultCharset();
        try {
            // Once this succeeds, the filename part is encoded as UTF-8 whatever the platform
            // default is. If StringBody throws, the request goes out without the filename part.
            defCharset = Charset.forName("utf-8");
            multiPartEntity.addPart("filename",new StringBody(varName, defCharset));
        } catch(UnsupportedEncodingException ex) {
        }

        post.setEntity(multiPartEntity);

        try {

            responsePOST = client.execute(post);
            responseCode = responsePOST.getStatusLine().getStatusCode();
            if (responseCode != 200) {
                return false;

            }
            entity = responsePOST.getEntity();
            if(entity != null) {
                return true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return false;
    }
    public EBookMultiMediaAttrib getAttrib(){
        return m_objMultiMediaAttrib;
    }
    /**
     * Acts only inside an extension scroll atom. It makes this control the focused input and
     * stores the row position. Elsewhere m_nScrollPos stays -1, so focusLostProc returns at once.
     */
    public void focusGainProc(){
        if(m_objMultiMediaAtom.getScrollAtom() != null && m_objMultiMediaAtom.getScrollAtom() instanceof ExtensionScrollAtom){
            m_objDoc.setFocusAtom(m_objMultiMediaAtom);
            m_objDoc.setFocusInputAtom(this);
            m_nScrollPos = ((ExtensionScrollAtom) m_objMultiMediaAtom.getScrollAtom()).getViewPosition(this);
        }
    }
    /**
     * Writes back only when the current value differs from the one last set. The row value and an
     * update flag for the field's column are both recorded. Calling getValue here also renews the
     * upload timestamp when auto-upload is on.
     */
    public void focusLostProc(){
        if(m_nScrollPos == -1)return;
        if(m_objMultiMediaAtom.getScrollAtom() != null && m_objMultiMediaAtom.getScrollAtom() instanceof ExtensionScrollAtom){
            ExtensionScrollAtom scrollObj = (ExtensionScrollAtom)m_objMultiMediaAtom.getScrollAtom();
            String value = getValue();

            if(m_strValueBeforeFocus != null && value != null) {
                if (!value.equals(m_strValueBeforeFocus)) {
                    scrollObj.setValue(m_nScrollPos, m_objMultiMediaAtom.getVarName(), value);
                    scrollObj.addUpdateFlag(m_nScrollPos, scrollObj.getDataRowColIndex(m_objMultiMediaAtom.getFieldName()), value);
                }
            }
        }
    }

    /**
     * The names must match getOriginPath entry for entry and must be set before serverUpload.
     * resetSettings clears them.
     */
    public void setFileName(ArrayList<String> list){
        m_arFileName = list;
    }
    private boolean m_bIsFocus = false;
    /**
     * When false, onInterceptTouchEvent keeps every touch from reaching the children.
     */
    private boolean m_bIsEnabled = true;
    /**
     * Sent to the gallery activity under "INPUTROW_DIALOG".
     */
    private boolean m_bIsInputRowDialog = false;
    public boolean getIsInputRowDialog() {
        return m_bIsInputRowDialog;
    }

    public void setIsInputRowDialog(boolean m_bIsInputRowDialog) {
        this.m_bIsInputRowDialog = m_bIsInputRowDialog;
    }

    public void setIsEnabled(boolean m_bIsEnabled) {
        this.m_bIsEnabled = m_bIsEnabled;
    }

    /**
     * Files that FileLib marks as scoped storage are loaded through its content URI; other paths
     * load as a plain string. Glide is asked for a bitmap at the thumbnail's size, and the result
     * arrives asynchronously in the target below.
     */
    private void loadPathBitmap(String path, int thumbWidth, int thumbHeight, int trimming) {
        Glide.with(m_context)
            .load(((FileLib.isScopedStorage(m_context, new File(path))) ? FileLib.getFileUri(m_context, new File(path), true) : path))
            .asBitmap()
            .override(thumbWidth, thumbHeight)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //Width가 더 큰 경우
                    boolean width = (thumbWidth >= thumbHeight);
                    // The overlay takes the thumbnail's aspect ratio, fitted by the view width for
                    // wide or square thumbnails and by the height otherwise. A 300x200 view with a
                    // 150x100 thumbnail gives ratio 2 and 294x194 after the border. A 100x150
                    // thumbnail gives ratio 200/150, which is 127x194.
                    double ratio = (width) ? getWidth() : getHeight();
                    ratio /= (width) ? thumbWidth : thumbHeight;
                    int w = (int)(thumbWidth * ratio);
                    int h = (int)(thumbHeight * ratio);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w-m_nBorderStrokeWidth*2,
                            h-m_nBorderStrokeWidth*2, Gravity.CENTER);
                    m_thumbnailView.setLayoutParams(params);
                    m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

                    //자르기
                    if(trimming == 1){
                        // Trimming 1 centre-crops the bitmap to the thumbnail's aspect. A 400x200
                        // bitmap with a 100x100 thumbnail gives width ratio 4 and height ratio 2.
                        // The sides are cut, x = (400 - 2*100)/2 = 100, and a 200x200 region
                        // starting at x 100 is kept.
                        double bitmapWidth = resource.getWidth();
                        double bitmapHeight = resource.getHeight();
                        double typeRatio = bitmapWidth / thumbWidth;
                        double heightRatio = bitmapHeight / thumbHeight;


                        double x = 0;
                        double y = 0;
                        //가로가 남는 경우, 좌/우 자르기
                        if(typeRatio >= heightRatio){

                            x = (bitmapWidth-heightRatio*thumbWidth)/2;
                            bitmapWidth -= x*2;
                        }else {
                            //세로가 남는 경우, 위/아래 자르기
                            y = (bitmapHeight-typeRatio*thumbHeight)/2;
                            bitmapHeight -= y*2;
                        }

                        x = (x > 0) ? x : 0;
                        y = (y > 0) ? y : 0;
                        // Offsets and sizes are truncated to whole pixels for createBitmap.
                        resource = Bitmap.createBitmap(resource, (int)x, (int)y, (int)bitmapWidth, (int)bitmapHeight);
                    }

                    // The stored bitmap is the cropped one, so getThumbnailBitmap returns exactly
                    // what the overlay shows, before FIT_XY stretching.
                    m_thumbnailBitmap = resource;
                    m_thumbnailView.setImageBitmap(resource);

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    //Width가 더 큰 경우
                    boolean width = (thumbWidth >= thumbHeight);
                    double ratio = (width) ? getWidth() : getHeight();
                    ratio /= (width) ? thumbWidth : thumbHeight;
                    int w = (int)(thumbWidth * ratio);
                    int h = (int)(thumbHeight * ratio);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w-m_nBorderStrokeWidth*2,
                            h-m_nBorderStrokeWidth*2, Gravity.CENTER);
                    m_thumbnailView.setLayoutParams(params);
                    m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    m_thumbnailBitmap = null;
                    m_thumbnailView.setImageResource(R.drawable.ic_lib_delete);
                }
            });
    }

    /**
     * Same sizing and cropping as loadPathBitmap, but the image comes from the database blob. It
     * returns true as soon as a blob is found and the load starts, before Glide reports success or
     * failure, and false when there is no blob.
     */
    private boolean loadByteBitmap(int thumbWidth, int thumbHeight, int trimming){
        byte[] data = openThumbnailBitmap();
        if(data!=null){
            Glide.with(m_context)
                    .load(data)
                    .asBitmap()
                    .override(thumbWidth, thumbHeight)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            //Width가 더 큰 경우
                            boolean width = (thumbWidth >= thumbHeight);
                            double ratio = (width) ? getWidth() : getHeight();
                            ratio /= (width) ? thumbWidth : thumbHeight;
                            int w = (int)(thumbWidth * ratio);
                            int h = (int)(thumbHeight * ratio);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w-m_nBorderStrokeWidth*2,
                                    h-m_nBorderStrokeWidth*2, Gravity.CENTER);
                            m_thumbnailView.setLayoutParams(params);
                            m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);

                            //자르기
                            if(trimming == 1){
                                double bitmapWidth = resource.getWidth();
                                double bitmapHeight = resource.getHeight();
                                double typeRatio = bitmapWidth / thumbWidth;
                                double heightRatio = bitmapHeight / thumbHeight;


                                double x = 0;
                                double y = 0;
                                //가로가 남는 경우, 좌/우 자르기
                                if(typeRatio >= heightRatio){

                                    x = (bitmapWidth-heightRatio*thumbWidth)/2;
                                    bitmapWidth -= x*2;
                                }else {
                                    //세로가 남는 경우, 위/아래 자르기
                                    y = (bitmapHeight-typeRatio*thumbHeight)/2;
                                    bitmapHeight -= y*2;
                                }

                                x = (x > 0) ? x : 0;
                                y = (y > 0) ? y : 0;
                                resource = Bitmap.createBitmap(resource, (int)x, (int)y, (int)bitmapWidth, (int)bitmapHeight);
                            }

                            m_thumbnailBitmap = resource;
                            m_thumbnailView.setImageBitmap(resource);

                        }
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            //Width가 더 큰 경우
                            boolean width = (thumbWidth >= thumbHeight);
                            double ratio = (width) ? getWidth() : getHeight();
                            ratio /= (width) ? thumbWidth : thumbHeight;
                            int w = (int)(thumbWidth * ratio);
                            int h = (int)(thumbHeight * ratio);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w-m_nBorderStrokeWidth*2,
                                    h-m_nBorderStrokeWidth*2, Gravity.CENTER);
                            m_thumbnailView.setLayoutParams(params);
                            m_thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            m_thumbnailBitmap = null;
                            m_thumbnailView.setImageResource(R.drawable.ic_lib_delete);
                        }
                    });
            return true;
        }
        return false;
    }
}

/*
 * Renders an e-book image atom as an Android view tree in one of three modes picked by the
 * attribute's image view type: 0 is one image, 1 is a grid of image cells that can carry titles,
 * contents and a single-choice quiz, and 2 is a pager of slide pages with selector buttons and
 * optional arrow buttons. A multimedia atom can also fill the view with a gallery grid of file or
 * URL images that opens a popup viewer on tap. setLandStyle or setSlideLandStyle must build the
 * views first; the setImage, setEBookMultiMediaImage and setGifImage calls then find their target
 * children by position, so the child order laid down at build time is what filling, resizing and
 * clearing depend on. Image details come from m_ImageInfoDic, keyed from 1, while pages are held
 * in parallel arrays indexed from 0 and m_nCurrentTab records the page on show. Page changes go
 * through setCurrentTab, reached from selector taps, flings, arrow buttons and setPageIndex.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.example.gifview.GifView;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookSingleImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSlideImage;
import com.bralador.pqbos.topebookatom.EBookSlideImageAttrib;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * Scrolling, text values and the report and background hooks of the implemented interfaces do
 * nothing here; the class only presents images.
 */
public class EBookImageofAtom extends FrameAtomLayout  implements TouchControl, ShapeControl {
	private Context m_objContext;
	/**
	 * Attribute of the atom, replaced by setLandStyle, setSlideLandStyle, createSlideImageView and
	 * setAttrib. Its concrete class decides which casts succeed: slide paths cast it to
	 * EBookSlideImageAttrib and the grid path to EBookMultiImageAttrib.
	 */
	private EBookImageAttrib m_objAttrib;
	/**
	 * Set only by setMultiMediaAtom and null before that; the subtext offset checks test it for
	 * null, while the gallery, the "more" overlay and the popup code read it directly.
	 */
	private EBookMultiMediaAttrib m_AttrEBookMultiMedia;

	private RichTextAtomView m_BigTitleView = null;
	private RichTextAtomView m_BigContentView = null;
	private RichTextAtomView m_SubTitleView = null;
	private RichTextAtomView m_SubContentView = null;

	/**
	 * Font file passed to every RichTextAtomView; the grid builder skips rich text when this is
	 * empty.
	 */
	private String m_strFontpath = "";
	private String m_BigTitleRTFpath = "";
	private String m_BigContentRTFpath = "";
	private String m_SubTitleRTFpath = "";
	private String m_SubContentRTFpath = "";
	private ImageView m_closeBtn;
	private ImageView m_nextBtn, m_prevBtn;
	private ImageView m_nextButton;
	private ImageView m_preButton;

	/**
	 * Per-image settings keyed from 1. The grid and slide builders pair the i-th key of keySet()
	 * with the i-th cell or page, while setImage and the slide builder also look up key i+1, so
	 * the two must name the same entry for each position.
	 */
	private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;

	private EBookImage m_EBookImage;
	/**
	 * Quiz checkboxes in the order their cells were built; a box at list position i stands for
	 * answer i+1.
	 */
	private ArrayList<CheckBox> m_arCheck = new ArrayList<>();
	/**
	 * Image views of the gallery grid in file-list order, rebuilt by
	 * createDefaultEBookMultiMediaImageView.
	 */
	private ArrayList<ImageView> m_objImageViews = new ArrayList<>();
	private GridLayout m_objGridView;
	/**
	 * Starts true; while true the grid builder wires each cell to the popup viewer, which itself
	 * does nothing until a multimedia attribute is set.
	 */
	private boolean m_bIsMultiMedia = true;
	/**
	 * Non-null exactly while the popup viewer is open; a tap on a cell is ignored while it is set,
	 * so only one popup exists at a time.
	 */
	private RelativeLayout m_popLayout;

	private GifView m_popSelectImgView;
	/**
	 * Index into m_arImageFilePath of the image shown in the popup; the popup's prev and next
	 * buttons move it without wrapping.
	 */
	private int m_popSelectIndex;
	/**
	 * Image paths or URLs of the multimedia atom; view tags in the gallery and grid index into
	 * this list.
	 */
	private ArrayList<String> m_arImageFilePath = new ArrayList<>();
	/**
	 * Overlay on the bottom-right cell telling how many images do not fit; null when none was made
	 * or after clearImage.
	 */
	private TextView m_morePicText;
	private LightJDoc m_objDoc;
	private EBookMultiMediaofAtom m_objMultiMediaAtom;

	/**
	 * Children are added as pairs, page layout then selector button, for each page in order, with
	 * the two arrow buttons last; invisibleSlideButton maps child i to page i / 2 on this basis.
	 */
	private RelativeLayout SlideLayout;
	/**
	 * One layout per slide page, indexed from 0 and tagged with its index; addSlideImageView grows
	 * it by one.
	 */
	private RelativeLayout[] m_alViewLayout;
	/**
	 * Selector button for each page, same index as m_alViewLayout and tagged with it so a tap
	 * knows its page.
	 */
	private TextView[] m_alViewSelect;
	/**
	 * Offsets written by resizeTabPageItem from the button strip position; positive when the strip
	 * sits left or top, negative when right or bottom.
	 */
	private int m_nTabLeftMost = 0;
	private int m_nTabTopMost = 0;
	/**
	 * Display mode read from the attribute: 0 single image, 1 multi-image grid, 2 tab pager, and
	 * -1 handled by clearImage as the gallery grid.
	 */
	private int m_nImageViewType = 0;
	private EBookSlideImageAttrib m_objSlideAttrib;
	/**
	 * Index of the page on show, -1 until the first page is selected.
	 */
	private int m_nCurrentTab = -1;
	/**
	 * Offset that turns the 0-based current tab into the 1-based id used by the arrow and wrap
	 * checks.
	 */
	private int m_nTabStartIndex = 1;
	/**
	 * Number of slide pages, -1 until createSlideImageView sets it; addSlideImageView increments
	 * it.
	 */
	private int m_nPageCount = -1;
	/**
	 * True for pages built as pinch-zoom views (stretch 4); setSliding ignores slower flings on
	 * these pages so a pan does not turn the page.
	 */
	private boolean[] isSlideable;
	/**
	 * Handler and runnable of the last delayed page show; setCurrentTab removes the pending
	 * runnable before posting a new one, so only the latest page change takes effect.
	 */
	Handler handler;
	Runnable runnableRunner;

	/**
	 * Grid shape and cell count saved by the grid builder for setMultiImageResize and
	 * setImageList.
	 */
	private int m_nColumnCount;
	private int m_nRowCount;
	private TextView m_ConfirmAnswer;
	private TextView m_AnswerOX;
	private TextView m_AnswerComment;
	private int m_nTotalCount;
	/**
	 * 1-based position of the right quiz answer, compared with the clicked checkbox's list
	 * position plus one.
	 */
	private int m_nRightAnswerIndex;
	/**
	 * Big title and content band heights already multiplied by s_fScaleY in setLandStyle.
	 */
	private int m_nTitleHeight;
	private int m_nContentHeight;
	/**
	 * The same band heights as stored in the attribute, before scaling, kept so resizing can scale
	 * them afresh.
	 */
	private int m_nOriTitleHeight;
	private int m_nOriContentHeight;
	private int m_nAtomWidth;
	private int m_nAtomHeight;
	private int m_nTotalImageHeight;
	/**
	 * Grid variant; 1 turns cells without title and content into quiz choices with a checkbox and
	 * adds the confirm button, O/X mark and comment.
	 */
	private int m_nMultiType;
	private String m_strRightAnswerComment;
	private String m_strWrongAnswerComment;
	private RelativeLayout MultiImageLayout;
	private RelativeLayout AtomViewLayout;

	/**
	 * Result of the last checkbox click: true when its position matches the right answer.
	 */
	private boolean m_bIsRight;
	/**
	 * Empty placeholders that take the title or content band when that rich text is absent, so the
	 * grid keeps its place in the layout.
	 */
	private RelativeLayout m_EmptyBigTitle;
	private RelativeLayout m_EmptyBigContent;
	/**
	 * Quiz text sizes divided by the scale at build time so setMultiImageResize can multiply them
	 * by a new scale.
	 */
	private float m_nAnswerFontSize;
	private float m_nAnswerOXFontSize;
	private float m_nAnswerCommentFontSize;

	/**
	 * Space left over after the cells; the width is the scaled leftover, the height comes from
	 * unscaled attribute values.
	 */
	private int m_nDummyWidth;
	private int m_nDummyHeight;
	/**
	 * Single-mode views: the pinch-zoom view for stretch 4, the plain image view otherwise, and a
	 * GIF view that replaces either when GIF bytes are set.
	 */
	private ViewTouchImage m_readOnlyImageView;
	private ImageView m_wndImageView;
	private GifView m_wndGifImageView;

	/**
	 * Leaves m_objDoc null, so the quiz confirm button, which runs a script action on it, needs
	 * the other constructor.
	 */
	public EBookImageofAtom(Context context, String strFontPath, EBookImage EBookImage) {
		super(context);
		m_objContext = context;
		m_strFontpath = strFontPath;
		m_EBookImage = EBookImage;
	}

	/**
	 * Stores the document that the quiz confirm button uses to run the atom's script action.
	 */
	public EBookImageofAtom(Context context, String strFontPath, EBookImage EBookImage, LightJDoc objDoc) {
		super(context);
		m_objContext = context;
		m_strFontpath = strFontPath;
		m_EBookImage = EBookImage;
		m_objDoc = objDoc;
	}

	/**
	 * Drawing is handed to the parent layout together with the model so it can draw the atom's own
	 * decorations.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_EBookImage);
	}

	/**
	 * Scroll position is fixed at 0 in both directions, setScrollPosition ignores its input, and
	 * the text value is always null.
	 */
	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String szText) {

	}

	public EBookImageAttrib getAttrib() {
		return m_objAttrib;
	}

	/**
	 * Single image: sizes a plain ImageView to the scaled atom rectangle and tags it 0.
	 */
	public void createSingleImageView(Context context, Rectangle rtRect) {
		Rect rect = GraphicLib.getScaleRect(rtRect);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rect.width(), rect.height());

		m_wndImageView = new ImageView(context);

		m_wndImageView.setLayoutParams(params);
		m_wndImageView.setTag(0);
		// The view is added before styling because shadow style 1 sets the background of the
		// view's parent.
		addView(m_wndImageView, params);

		setStyleEbookImage(m_wndImageView, m_objAttrib);
	}

	/**
	 * Single image with stretch 4: a ViewTouchImage sized to the scaled rectangle that knows this
	 * atom for its touch handling.
	 */
	public void createSingleImagePinchView(Context context, Rectangle rtRect) {
		Rect rect = GraphicLib.getScaleRect(rtRect);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rect.width(), rect.height());

		m_readOnlyImageView = new ViewTouchImage(context);
		m_readOnlyImageView.setLayoutParams(params);
		m_readOnlyImageView.setAtom(this);
		addView(m_readOnlyImageView, params);
		setStyleEbookImage(m_readOnlyImageView, m_objAttrib);
	}

	/**
	 * Lays cells side by side in a RelativeLayout: each cell's width is the image info width times
	 * s_fScaleY, height fills the parent, and every cell after the first of a row sits RIGHT_OF
	 * the one before.
	 */
	public void createMultiImageView(Context context, int nRow, int nCol) {
		MultiImageLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// Needs at least nRow * nCol entries in m_ImageInfoDic, or next() throws
		// NoSuchElementException.
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		for(int i = 0; i < nRow; i++){
			for(int j = 0; j < nCol; j++){
				int overLapCount = iter.next();
				ImageView imgView = new ImageView(context);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int)(m_ImageInfoDic.get(overLapCount).getWidth() * GraphicLib.s_fScaleY),
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// The rule reads the id given to the previous child in the prior iteration, so ids
				// must be set as soon as each view is added.
				if (j!=0){
					params.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i * nCol + j - 1).getId());
				}
				imgView.setLayoutParams(params);
				MultiImageLayout.addView(imgView);
				// Ids are positions plus one (0 is not a usable id); for 2 rows and 3 columns, the
				// cell at row 1, column 2 is child 5 and gets id 6, placed RIGHT_OF child 4 with
				// id 5.
				MultiImageLayout.getChildAt(i * nCol + j).setId(i * nCol + j + 1);
			}
		}

		MultiImageLayout.setLayoutParams(multiLayout);
		addView(MultiImageLayout);
	}

	/**
	 * Builds one hidden page and one selector button per slide, each tagged with its index, and
	 * adds them to SlideLayout in pairs. Pages with stretch 4 get a pinch-zoom ViewTouchImage and
	 * are marked in isSlideable; the others get a GifView. Optional title text sits at the top and
	 * content at the bottom, with the image height cut to leave room. Arrow buttons, when used,
	 * are added after all pages, then resizeTabPageItem sizes every page and button. rtRect is
	 * used as pixel sizes as given; no page is made visible here.
	 */
	public void createSlideImageView(Context context, int nSlideCount, EBookSlideImageAttrib objAttr, Rect rtRect) {
		SlideLayout = new RelativeLayout(context);
		m_objAttrib = objAttr;
		m_objSlideAttrib = objAttr;

		// With the multimedia subtext placed at position 0, the whole pager is pushed down by the
		// scaled subtext height so the text sits above it.
		if(m_AttrEBookMultiMedia != null && m_AttrEBookMultiMedia.isSubText() && m_AttrEBookMultiMedia.getSubTextPos() == 0) {
			SlideLayout.setY((float) m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY);
		}
		// The pager keeps the exact rectangle size; pages and buttons are positioned inside it by
		// resizeTabPageItem.
		RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(rtRect.width(), rtRect.height());

		m_alViewSelect = new TextView[nSlideCount];
		m_alViewLayout = new RelativeLayout[nSlideCount];
		m_nPageCount = nSlideCount;

		// Throws NoSuchElementException if the map has fewer entries than nSlideCount.
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		isSlideable = new boolean[nSlideCount];
		Arrays.fill(isSlideable, false);
		for (int i = 0; i < nSlideCount; i++) {
			int overLapCount = iter.next();
			RelativeLayout viewLayout = new RelativeLayout(context);
			viewLayout.setVisibility(View.GONE);

			// These shared fields are overwritten for each page, so after the loop they hold the
			// last page's paths.
			m_SubTitleRTFpath = m_ImageInfoDic.get(overLapCount).getStrImagetitleRTFpath();
			m_SubContentRTFpath = m_ImageInfoDic.get(overLapCount).getStrImagecontentRTFpath();

			TextView smalltitle = new TextView(context);
			TextView smallcontent = new TextView(context);

			// The plain TextViews get the spanned text from a RichTextAtomView; with an empty path
			// they stay empty, though they are still added when the info says to show them.
			if (!StringLib.isEmpty(m_SubTitleRTFpath)) {
				m_SubTitleView = new RichTextAtomView(context,
						m_SubTitleRTFpath, m_strFontpath, getFontScale());
				smalltitle.setBackgroundColor(Color.TRANSPARENT);
				smalltitle.setText(m_SubTitleView.getStringBuilder());
			}

			if (!StringLib.isEmpty(m_SubContentRTFpath)) {
				m_SubContentView = new RichTextAtomView(context,
						m_SubContentRTFpath, m_strFontpath, getFontScale());
				smallcontent.setBackgroundColor(Color.TRANSPARENT);
				smallcontent.setText(m_SubContentView.getStringBuilder());
			}

			// The selector shares the page's index as its tag, which the tap listener reads to
			// choose the page.
			TextView viewSelect = new TextView(context);
			viewSelect.setTag(i);
			m_alViewLayout[i] = viewLayout;
			m_alViewSelect[i] = viewSelect;
			m_alViewLayout[i].setTag(i);

			// Stretch 4 marks a pinch-zoom page, built in the else branch.
			if(m_ImageInfoDic.get(overLapCount).getImageStretch() != 4) {
				GifView gifImage = new GifView(context);
				// This lookup uses key i+1 while the rest of the loop uses the iterated key; both
				// must give the same info for the scale type to match.
				EBookImageInfo imageInfo = m_ImageInfoDic.get(i+1);
				RelativeLayout.LayoutParams rel_btn;
				// With arrow buttons (type 4) the image is narrowed to leave room for them and
				// centred: 80% of the width for horizontal slides (align 0) or 70% of the height
				// for vertical ones; a 1000-pixel-wide pager gives an 800-pixel image.
				if(m_objSlideAttrib.getButtonType() == 4){
					if(m_objSlideAttrib.getSlideAlign() == 0){
						rel_btn = new RelativeLayout.LayoutParams((int)(rtRect.width() * 0.8f), RelativeLayout.LayoutParams.MATCH_PARENT);
					}
					else{
						rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(rtRect.height() * 0.7f));
					}
					rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				else{
					rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				// Stretch values map to scale types: 0 CENTER, 1 FIT_XY, 2 FIT_CENTER, 3
				// CENTER_CROP; 4 keeps the view's default.
				switch(imageInfo.getImageStretch()){
					case 0 :
						gifImage.setScaleType(ImageView.ScaleType.CENTER);
						break;
					case 1 :
						gifImage.setScaleType(ImageView.ScaleType.FIT_XY);
						break;
					case 2 :
						gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						break;
					case 3 :
						gifImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						break;
					case 4://불필요
						break;
				}

				// Each shown text takes its text size from the image height, scaled by s_fScale
				// when it is the only text and unscaled when both show; height 600, text size 40
				// and s_fScale 1.5 give 540 with only a title and 520 with both.
				int imageHeight = rtRect.height();
				if(Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowTitle()){
					RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					smalltitle.setLayoutParams(paramsTitle);
					viewLayout.addView(smalltitle);
					if(!Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowContent()){
						imageHeight -= (int)(smalltitle.getTextSize() * GraphicLib.s_fScale);
					}
					else{
						imageHeight -= (int)(smalltitle.getTextSize());
					}
					// New params keep the width but drop the earlier centring, anchoring the
					// shortened image to the bottom, below the title.
					rel_btn = new RelativeLayout.LayoutParams(rel_btn.width, imageHeight);
					rel_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				// With content shown the image sits centred between title and content, or at the
				// top when there is no title.
				if(Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowContent()){
					RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsContent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					smallcontent.setLayoutParams(paramsContent);
					viewLayout.addView(smallcontent);
					if(!Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowTitle()){
						imageHeight -= (int)(smallcontent.getTextSize() * GraphicLib.s_fScale);
					}
					else{
						imageHeight -= (int)(smallcontent.getTextSize());
					}
					rel_btn = new RelativeLayout.LayoutParams(rel_btn.width, imageHeight);
					if(Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowTitle()){
						rel_btn.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					}
					else{
						rel_btn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
					}
				}

				// The image is the last child of the page, after any title and content, so image
				// lookups search the children for the first ImageView.
				gifImage.setLayoutParams(rel_btn);
				viewLayout.addView(gifImage);

				// Draws the selector in its unselected state; setCurrentTab later draws the
				// selected state.
				setStyleTabPageItem(i, viewSelect, objAttr);
				// Page then selector keeps the pair order that invisibleSlideButton relies on.
				SlideLayout.addView(viewLayout);
				SlideLayout.addView(viewSelect);
			}
			else{
				try {
					// i stays below nSlideCount, the array length, so this write stays in range.
					isSlideable[i] = true;
				} catch(Exception e){
					Log.e("IsSlideable", "indexerror");
				}
				// Pinch pages use MATRIX scaling so ViewTouchImage can apply its own zoom and pan.
				ViewTouchImage pinchImage = new ViewTouchImage(context);
				pinchImage.setScaleType(ImageView.ScaleType.MATRIX);

				RelativeLayout.LayoutParams rel_btn;
				if(m_objSlideAttrib.getButtonType() == 4){
					if(m_objSlideAttrib.getSlideAlign() == 0){
						// Same sizing as the GIF branch, except the free axis wraps the content
						// instead of filling the parent.
						rel_btn = new RelativeLayout.LayoutParams((int)(rtRect.width() * 0.8f), RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					else{
						rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(rtRect.height() * 0.7f));
					}
					rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				else{
					rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}

				int toImageHeight = rtRect.height();
				if(Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowTitle()){
					RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					smalltitle.setLayoutParams(paramsTitle);
					viewLayout.addView(smalltitle);
					if(!Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowContent()){
						toImageHeight -= (int)(smalltitle.getTextSize() * GraphicLib.s_fScale);
					}
					else{
						toImageHeight -= (int)(smalltitle.getTextSize());
					}
					rel_btn = new RelativeLayout.LayoutParams(rel_btn.width, toImageHeight);
					rel_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				if(Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowContent()){
					RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					paramsContent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					smallcontent.setLayoutParams(paramsContent);
					viewLayout.addView(smallcontent);
					if(!Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowTitle()){
						toImageHeight -= (int)(smallcontent.getTextSize() * GraphicLib.s_fScale);
					}
					else{
						toImageHeight -= (int)(smallcontent.getTextSize());
					}
					rel_btn = new RelativeLayout.LayoutParams(rel_btn.width, toImageHeight);
					if(Objects.requireNonNull(m_ImageInfoDic.get(overLapCount)).isShowTitle()){
						rel_btn.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					}
					else{
						rel_btn.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);
					}
				}

				pinchImage.setLayoutParams(rel_btn);
				viewLayout.addView(pinchImage);

				setStyleTabPageItem(i, viewSelect, objAttr);
				SlideLayout.addView(viewLayout);
				SlideLayout.addView(viewSelect);
			}
		}
		// Arrow buttons are created after every page so they are drawn on top of the pages and are
		// the last children.
		if(m_objSlideAttrib.getButtonType() == 4)
			createArrowButton(context, rtRect);
		SlideLayout.setLayoutParams(slideParams);
		addView(SlideLayout);
		// The pager must be in the layout with all pairs added before sizing, since
		// resizeTabPageItem reads both arrays up to the slide count.
		resizeTabPageItem(objAttr, rtRect);
	}

	/**
	 * Appends one more page at run time, copying the settings of image 1. The count is written
	 * back to the attribute so resizeTabPageItem covers the new page; both arrays are copied into
	 * ones a slot longer; and key m_nPageCount gets a clone of info 1 so later lookups of
	 * pageIndex + 1 find an entry. The new page has no title or content text. It needs
	 * createSlideImageView to have run and the attribute to be a slide attribute. With 3 pages,
	 * the count becomes 4, the new views are tagged 3, and key 4 is added.
	 */
	public void addSlideImageView() {
		Rect rect = GraphicLib.getScaleRect(m_EBookImage.getRect());
		RelativeLayout.LayoutParams rel_btn;
		EBookSlideImageAttrib attrib = (EBookSlideImageAttrib)getAttrib();
		m_nPageCount++;
		attrib.setSlideCount(m_nPageCount);
		RelativeLayout viewLayout = new RelativeLayout(m_objContext);
		viewLayout.setVisibility(View.GONE);

		TextView viewSelect = new TextView(m_objContext);
		viewSelect.setTag(m_nPageCount-1);

		// Arrays cannot grow in place, so old entries are copied into new arrays one slot longer
		// and the last slot receives the new page.
		RelativeLayout[] tmpLayout = new RelativeLayout[m_alViewLayout.length + 1];
		TextView[] tmpSelect = new TextView[m_alViewSelect.length + 1];
		for (int i = 0; i < m_alViewLayout.length; i++) {
			tmpLayout[i] = m_alViewLayout[i];
			tmpSelect[i] = m_alViewSelect[i];
		}
		m_alViewLayout = tmpLayout;
		m_alViewSelect = tmpSelect;

		m_alViewLayout[m_nPageCount-1] = viewLayout;
		m_alViewSelect[m_nPageCount-1] = viewSelect;

		// The view class follows image 1's stretch: a pinch-zoom view for 4, otherwise a GifView.
		ImageView imgView = m_ImageInfoDic.get(1).getImageStretch() == 4 ? new ViewTouchImage(m_objContext) : new GifView(m_objContext);
		viewLayout.setTag(m_nPageCount-1);
		EBookImageInfo imageInfo = m_ImageInfoDic.get(1);

		try {
			// On CloneNotSupportedException the stack trace is printed and the new key is not
			// added.
			EBookImageInfo clonedCopiedImageInfo = (EBookImageInfo)imageInfo.clone();
			m_ImageInfoDic.put(m_nPageCount, clonedCopiedImageInfo);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		if(m_objSlideAttrib.getButtonType() == 4){
			if(m_objSlideAttrib.getSlideAlign() == 0){
				rel_btn = new RelativeLayout.LayoutParams((int)(rect.width() * 0.8f), RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			else{
				rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(rect.height() * 0.7f));
			}
			rel_btn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		else{
			rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		switch(imageInfo.getImageStretch()){
			case 0 :
				imgView.setScaleType(ImageView.ScaleType.CENTER);
				break;
			case 1 :
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			case 2 :
				imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				break;
			case 3 :
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			case 4://불필요
				break;
		}
		// The new page holds only the image, so it is the first ImageView child that the setImage
		// calls search for.
		imgView.setLayoutParams(rel_btn);

		viewLayout.addView(imgView);
		setStyleTabPageItem(m_nPageCount-1, viewSelect, attrib);

		SlideLayout.addView(viewLayout);
		SlideLayout.addView(viewSelect);
		// Removing and re-creating the arrows keeps them as the last children after the new pair
		// and updates their visibility for the new page count.
		if(m_objSlideAttrib.getButtonType() == 4) {
			SlideLayout.removeView(m_preButton);
			SlideLayout.removeView(m_nextButton);
			createArrowButton(m_objContext, rect);
		}
		SlideLayout.invalidate();
		resizeTabPageItem(attrib, rect);
		// Listeners are set again on all selectors, including the new one.
		setEventListner();
	}

	/**
	 * Shows the first nNewLength pages with their selectors and hides the rest, using the pairing
	 * where SlideLayout child i belongs to page i / 2. With 4 pages and nNewLength 2, children 0
	 * to 3 are shown and 4 to 7 hidden; the arrows, children 8 and 9, map to page 4 and stay
	 * visible only when nNewLength is above 4. Shown pages all become VISIBLE here; setImageList
	 * afterwards leaves only the first visible.
	 */
	public void invisibleSlideButton(int nNewLength) {
		int nSlideIndex = 0;
			for(int i = 0; i < SlideLayout.getChildCount(); i++) {
			nSlideIndex = i / 2;
			if (nSlideIndex >= nNewLength)
				SlideLayout.getChildAt(i).setVisibility(View.GONE);
			else
				SlideLayout.getChildAt(i).setVisibility(View.VISIBLE);
		}
		// Resets the pager to the first page.
		setCurrentTab(0);
	}

	/**
	 * Builds the full grid: AtomViewLayout holds the big title band, the cell grid in
	 * MultiImageLayout and the big content band, with empty placeholders for missing bands, then
	 * in quiz mode an O/X mark and a comment line. A first pass over the image infos adds up the
	 * first row's widths and each row's height to find the spare space, which becomes the margins
	 * between cells; a second pass builds each cell with its own title, image and content. Fields
	 * set by setLandStyle (band heights, multi type, answers, rich text paths) must be set before
	 * the call.
	 */
	public void createMultiImageView(Context context, int nRow, int nCol, Rectangle rtRect) {
		AtomViewLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams atomLayout = null;
		MultiImageLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams multiLayout;
		m_EmptyBigTitle = new RelativeLayout(context);
		m_EmptyBigContent = new RelativeLayout(context);
		int nCount = nRow * nCol;
		RichTextAtomView imgTitleView = null;
		RichTextAtomView imgContentView = null;
		RichTextAtomView bigTitleView = null;
		RichTextAtomView bigContentView = null;
		m_nTotalCount = nCount;
		m_nRowCount = nRow;
		m_nColumnCount = nCol;
		int nColMargin;
		int columnWidthSum = 0;
		int rowHeightSum = 0;
		int oriRowHeightSum = 0;
		int imageWidth;
		int imageHeight;
		int titleHeight;
		int contentHeight;
		int rowChild;
		RelativeLayout smallRowTotal;
		// Width is scaled by s_fScale and height by s_fScaleY, matching how cell sizes are scaled
		// below.
		int gridViewWidth = (int)(rtRect.getWidth() * GraphicLib.s_fScale);
		int gridViewHeight = (int)(rtRect.getHeight() * GraphicLib.s_fScaleY);
		int btnHeight;
		// The unscaled atom size is kept so setMultiImageResize can scale it afresh.
		m_nAtomHeight = rtRect.getHeight();
		m_nAtomWidth = rtRect.getWidth();

		// Rich text is only built when both its path and the font path are non-empty; otherwise a
		// placeholder takes its band.
		if(!StringLib.isEmpty((m_BigTitleRTFpath)) && !StringLib.isEmpty(m_strFontpath)){
			m_BigTitleView = new RichTextAtomView(context, m_BigTitleRTFpath, m_strFontpath, getFontScale());
			bigTitleView = m_BigTitleView;
		}

		if(!StringLib.isEmpty((m_BigContentRTFpath)) && !StringLib.isEmpty(m_strFontpath)){
			m_BigContentView = new RichTextAtomView(context, m_BigContentRTFpath, m_strFontpath, getFontScale());
			bigContentView = m_BigContentView;
		}

		// Width of the first row and height of all rows
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		for (int i = 0; i < nCount; i++) {
			int overLapCount = iter.next();
			if(i < m_nColumnCount){
				imageWidth = (int)(m_ImageInfoDic.get(overLapCount).getWidth() * GraphicLib.s_fScale);
				columnWidthSum += imageWidth;
			}
			// A row's height is taken from its last cell, found where (i + 1) % columns is 0; with
			// 3 columns that is i = 2, 5, 8. The first branch skips i = 0, so the second catches
			// it in a one-column grid.
			int nColumnPosition = (i + 1) % m_nColumnCount;
			if(nColumnPosition == 0 && i != 0) {
				imageHeight = (int)(m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY);
				rowHeightSum += imageHeight;
				oriRowHeightSum = (int)(oriRowHeightSum + m_ImageInfoDic.get(overLapCount).getHeight());
			} else if(m_nColumnCount == 1 && nColumnPosition == 0){
				imageHeight = (int)(m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY);
				rowHeightSum += imageHeight;
				oriRowHeightSum = (int)(oriRowHeightSum + m_ImageInfoDic.get(overLapCount).getHeight());
			}
		}
		// Spare space: the width is the grid width minus the first row; the height also subtracts
		// the already-scaled band heights. Grid width 1200 with three 300-pixel cells leaves 300.
		int nDummyWidth = gridViewWidth - columnWidthSum;
		int nDummyHeight = gridViewHeight - rowHeightSum - m_nContentHeight - m_nTitleHeight;
		m_nDummyWidth = nDummyWidth;
		// Computed from unscaled attribute values, so setMultiImageResize can multiply it by the
		// current scale.
		m_nDummyHeight = rtRect.getHeight() - m_nOriContentHeight - m_nOriTitleHeight - oriRowHeightSum;

		// Second pass, reusing the iterator from the start so cell i gets the same info as in the
		// first pass.
		iter = m_ImageInfoDic.keySet().iterator();
		for (int i = 0; i < nCount; i++) {
			int overLapCount = iter.next();
			m_SubTitleRTFpath = m_ImageInfoDic.get(overLapCount).getStrImagetitleRTFpath();
			m_SubContentRTFpath = m_ImageInfoDic.get(overLapCount).getStrImagecontentRTFpath();
			// Title and content heights come from each cell's own info and are scaled by
			// s_fScaleY.
			titleHeight = (int)(m_ImageInfoDic.get(overLapCount).getTitleHeight() * GraphicLib.s_fScaleY);
			RelativeLayout.LayoutParams titleParams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
			contentHeight = (int)(m_ImageInfoDic.get(overLapCount).getContentHeight() * GraphicLib.s_fScaleY);
			RelativeLayout.LayoutParams contentParams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
			smallRowTotal = new RelativeLayout(context);
			m_ImageInfoDic.get(overLapCount).getHeight();
			m_ImageInfoDic.get(overLapCount).getTitleHeight();
			// Each cell is a RelativeLayout holding title, image and content in that order, as
			// present, and tagged with its index so the popup knows which path to open.
			ImageView imgView = new ImageView(context);
			smallRowTotal.setTag(i);
			if(m_bIsMultiMedia) {
				setPopUpViewEvent(smallRowTotal);
			}
			// A 5-pixel padding keeps a small gap around each picture inside its cell.
			imgView.setPadding(5, 5, 5, 5);

			switch(m_ImageInfoDic.get(overLapCount).getImageStretch()){
				case 0 :
					imgView.setScaleType(ImageView.ScaleType.CENTER);
					break;
				case 1 :
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 2 :
					imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 3 :
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				case 4://불필요
					break;
			}

			// imageParams sizes the whole cell; imgViewParams gives the picture the cell's full
			// width and height.
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					(int)(m_ImageInfoDic.get(overLapCount).getWidth() * GraphicLib.s_fScale),
					(int)(m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY));

			RelativeLayout.LayoutParams imgViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY));

			if (!StringLib.isEmpty((m_SubTitleRTFpath)) && !StringLib.isEmpty((m_strFontpath))) {
				m_SubTitleView = new RichTextAtomView(context, m_SubTitleRTFpath, m_strFontpath, getFontScale());
				imgTitleView = m_SubTitleView;
			}

			if (!StringLib.isEmpty((m_SubContentRTFpath)) && !StringLib.isEmpty((m_strFontpath))) {
				m_SubContentView = new RichTextAtomView(context, m_SubContentRTFpath, m_strFontpath, getFontScale());
				imgContentView = m_SubContentView;
			}

			// Spare width is split into equal left and right margins for each column: 300 spare
			// pixels across 3 columns give 50 on each side, 6 × 50 = 300.
			nColMargin = nDummyWidth / (m_nColumnCount * 2);
			// First-row cells after the first are placed to the right of their left neighbour.
			if(i != 0 && i < m_nColumnCount){
				imageParams.addRule(RelativeLayout.RIGHT_OF,MultiImageLayout.getChildAt(i-1).getId());
				imageParams.setMargins(nColMargin, 5, nColMargin, 0);
			}
			// nCount is rows × columns, so (nCount - i) % columns is 0 exactly at the first cell
			// of each row, which goes below the cell one row up; with 2 × 3 cells, i = 3 goes
			// below child 0.
			rowChild = (nCount - i)%m_nColumnCount;
			if(rowChild == 0 && i!=0){
				imageParams.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i-m_nColumnCount).getId());
				imageParams.setMargins(nColMargin, 5, nColMargin, 0);
			}
			// Other cells past the first row go right of their left neighbour and below the cell
			// above; with 2 × 3 cells, i = 4 sits right of child 3 and below child 1.
			if(i != 0 && i>m_nColumnCount && rowChild != 0){
				imageParams.addRule(RelativeLayout.RIGHT_OF,MultiImageLayout.getChildAt(i-1).getId());
				imageParams.addRule(RelativeLayout.BELOW,MultiImageLayout.getChildAt(i-m_nColumnCount).getId());
				imageParams.setMargins(nColMargin, 5, nColMargin, 0);

			}
			// First-row margins are set last and replace those above; a one-row grid also gets a
			// bottom margin of half the spare height.
			if((i>=0) && i<m_nColumnCount){
				if(m_nRowCount == 1)
					imageParams.setMargins(nColMargin, 5, nColMargin, nDummyHeight / (m_nRowCount * 2));
				else
					imageParams.setMargins(nColMargin, 5, nColMargin, 0);
			}

			// Four layouts follow, by whether title and content exist; ids 1 and 2 inside the cell
			// let later children sit BELOW earlier ones, and this child order is what setImage and
			// setMultiImageResize look up by index.
			if(m_ImageInfoDic.get(overLapCount).isbRealTitleExists() && m_ImageInfoDic.get(overLapCount).isbRealContentExists()){
				imgTitleView.setLayoutParams(titleParams);
				smallRowTotal.addView(imgTitleView);
				smallRowTotal.getChildAt(0).setId(1);
				imgViewParams.addRule(RelativeLayout.BELOW, smallRowTotal.getChildAt(0).getId());
				imgView.setLayoutParams(imgViewParams);
				smallRowTotal.addView(imgView);//원본 이미지
				smallRowTotal.getChildAt(1).setId(2);
				contentParams.addRule(RelativeLayout.BELOW, smallRowTotal.getChildAt(1).getId());
				imgContentView.setLayoutParams(contentParams);
				smallRowTotal.addView(imgContentView);
			}

			else if(m_ImageInfoDic.get(overLapCount).isbRealTitleExists() && !m_ImageInfoDic.get(overLapCount).isbRealContentExists()){
				imgTitleView.setLayoutParams(titleParams);
				smallRowTotal.addView(imgTitleView);
				smallRowTotal.getChildAt(0).setId(1);
				imgViewParams.addRule(RelativeLayout.BELOW, smallRowTotal.getChildAt(0).getId());
				imgView.setLayoutParams(imgViewParams);
				smallRowTotal.addView(imgView);//원본 이미지
				smallRowTotal.getChildAt(1).setId(2);
			}

			else if(!m_ImageInfoDic.get(overLapCount).isbRealTitleExists() && m_ImageInfoDic.get(overLapCount).isbRealContentExists()){
				// Cells without a title are marked as having no subtitle in their info.
				m_ImageInfoDic.get(overLapCount).setIsSubTitle(false);
				imgView.setLayoutParams(imgViewParams);
				smallRowTotal.addView(imgView);//원본 이미지
				smallRowTotal.getChildAt(0).setId(1);
				contentParams.addRule(RelativeLayout.BELOW, smallRowTotal.getChildAt(0).getId());
				imgContentView.setLayoutParams(contentParams);
				smallRowTotal.addView(imgContentView);
			}

			else{
				m_ImageInfoDic.get(overLapCount).setIsSubTitle(false);
				imgView.setLayoutParams(imgViewParams);
				smallRowTotal.addView(imgView);
				smallRowTotal.getChildAt(0).setId(1);
				// In quiz mode a cell with neither title nor content becomes an answer choice: a
				// checkbox in a box one third of the cell's width and height, at the cell's
				// bottom; a 300 × 240 cell gets a 100 × 80 box.
				if(m_nMultiType == 1){
					RelativeLayout guBtn = new RelativeLayout(context);
					int nBtnWidth = (int)(m_ImageInfoDic.get(overLapCount).getWidth() * GraphicLib.s_fScale) / 3;
					btnHeight = (int)(m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY) / 3;
					RelativeLayout.LayoutParams guBtnParams = new RelativeLayout.LayoutParams(nBtnWidth , btnHeight);
					CheckBox guCheck = new CheckBox(context);
					m_arCheck.add(guCheck);

					// Single choice: remember whether the checked box is the right answer and uncheck the others
					guCheck.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Walks every box: the clicked one sets m_bIsRight from its position,
							// and if the click left it checked every other box is unchecked,
							// giving a single choice. m_bIsRight follows the last box clicked,
							// whether it ended checked or not.
							for(int i=0; i<m_arCheck.size(); i++){
								if(m_arCheck.get(i) == v){
									if(i+1 == m_nRightAnswerIndex)
										m_bIsRight = true;
									else
										m_bIsRight = false;
								}
								if(((CheckBox)v).isChecked()){
									if(m_arCheck.get(i) != v){
										m_arCheck.get(i).setChecked(false);
									}
								}
							}
						}
					});
					// The check drawables are resized by the box height over 46; an 80-pixel box
					// gives a factor of about 1.74.
					resetBackgroundResources(guCheck, (float) (m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY) / 3 / 46);
					guBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
					guBtn.setLayoutParams(guBtnParams);
					guBtn.addView(guCheck);
					smallRowTotal.addView(guBtn);
				}

			}
			smallRowTotal.setLayoutParams(imageParams);
			MultiImageLayout.addView(smallRowTotal);
			// Cell ids are set right after adding so the next cells' RIGHT_OF and BELOW rules can
			// refer to them.
			MultiImageLayout.getChildAt(i).setId(i+1);
		}

		// AtomViewLayout always gets a title view or placeholder as child 0 with id 1 and the grid
		// as child 1 with id 2, and the content or placeholder goes below the grid; the grid's
		// height is the atom height minus both band heights.
		if((bigTitleView != null) && (bigContentView != null)){
			multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gridViewHeight - m_nTitleHeight - m_nContentHeight);
			m_BigTitleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nTitleHeight));
			AtomViewLayout.addView(bigTitleView);
			AtomViewLayout.getChildAt(0).setId(1);

			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);

			RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nContentHeight);
			contentLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			bigContentView.setLayoutParams(contentLayout);
			AtomViewLayout.addView(bigContentView);
		}
		else if((bigTitleView != null) && (bigContentView == null)){
			multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gridViewHeight - m_nTitleHeight - m_nContentHeight);
			m_BigTitleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nTitleHeight));
			AtomViewLayout.addView(bigTitleView);
			AtomViewLayout.getChildAt(0).setId(1);

			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);

			RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nContentHeight);
			contentLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(contentLayout);
			AtomViewLayout.addView(m_EmptyBigContent);
		}
		else if((bigTitleView == null) && (bigContentView != null)){
			multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gridViewHeight - m_nTitleHeight - m_nContentHeight);
			m_EmptyBigTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nTitleHeight));
			AtomViewLayout.addView(m_EmptyBigTitle);
			AtomViewLayout.getChildAt(0).setId(1);

			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);

			RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nContentHeight);
			contentLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			bigContentView.setLayoutParams(contentLayout);
			AtomViewLayout.addView(bigContentView);
		}
		else{
			// With neither band, the grid and the content placeholder are added only after the
			// quiz button has joined the grid, below.
			multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gridViewHeight - m_nTitleHeight - m_nContentHeight);
			m_EmptyBigTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nTitleHeight));
			AtomViewLayout.addView(m_EmptyBigTitle);
			AtomViewLayout.getChildAt(0).setId(1);

			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
		}
		// Confirm button one fifth of the grid width and one eleventh of its height at the bottom
		// right of the grid; a 1200 × 880 grid gives 240 × 80.
		if(m_nMultiType == 1){
				RelativeLayout.LayoutParams confirmLayout;
				confirmLayout = new RelativeLayout.LayoutParams(gridViewWidth/5, gridViewHeight/11);
				confirmLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				confirmLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				m_ConfirmAnswer = new TextView(context);
				m_ConfirmAnswer.setBackgroundColor(Color.GRAY);
				m_ConfirmAnswer.setGravity(Gravity.CENTER);
				m_ConfirmAnswer.setText("정답 확인");
				// getTextSize returns pixels while setTextSize(float) takes scaled pixels, so the
				// size is shrunk by a quarter of the pixel value.
				m_ConfirmAnswer.setTextSize(m_ConfirmAnswer.getTextSize() / 4);
				// Stored divided by s_fScaleY so setMultiImageResize can multiply it by a new
				// scale.
				m_nAnswerFontSize = m_ConfirmAnswer.getTextSize() / 4 / GraphicLib.s_fScaleY;
				m_ConfirmAnswer.setPaintFlags(m_ConfirmAnswer.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				m_ConfirmAnswer.setTextColor(Color.WHITE);
				m_ConfirmAnswer.setLayoutParams(confirmLayout);
				MultiImageLayout.addView(m_ConfirmAnswer);
				// The button is the last child of MultiImageLayout, after all cells, which is why
				// setMultiImageResize leaves one child out in quiz mode.
				m_ConfirmAnswer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("/////멀티이미지",  "정답확인클릭");
						// The answer sent to the script is "1" for right and "0" for wrong,
						// decided from m_bIsRight at click time.
						String strAnswer = "1";
						// When the result is already shown it is hidden and shown again so the
						// animation replays; otherwise it is shown for the first time. Both paths
						// set the same text.
						if(m_AnswerOX.getVisibility() == View.VISIBLE) {
							m_AnswerOX.setVisibility(View.GONE);
							m_AnswerComment.setVisibility(View.GONE);
							if(m_bIsRight) {
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								strAnswer = "1";
							}
							else {
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								strAnswer = "0";
							}

							m_AnswerOX.setVisibility(View.VISIBLE);
							m_AnswerComment.setVisibility(View.VISIBLE);

							// The O/X mark and comment fade in over 150 ms while growing from
							// nothing over 250 ms.
							AnimationSet set = new AnimationSet(true);

							Animation animation = new AlphaAnimation(0.0f, 1.0f);
							animation.setDuration(150);
							set.addAnimation(animation);

							animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
							animation.setDuration(250);
							set.addAnimation(animation);

							m_AnswerOX.setAnimation(set);
							m_AnswerComment.setAnimation(set);
							set.start();

						}else {
							if(m_bIsRight){
								m_AnswerOX.setText("O");
								m_AnswerComment.setText(m_strRightAnswerComment);
								strAnswer = "1";
							}
							else{
								m_AnswerOX.setText("X");
								m_AnswerComment.setText(m_strWrongAnswerComment);
								strAnswer = "0";
							}
							m_AnswerOX.setVisibility(View.VISIBLE);
							m_AnswerComment.setVisibility(View.VISIBLE);

							AnimationSet set = new AnimationSet(true);

							Animation animation = new AlphaAnimation(0.0f, 1.0f);
							animation.setDuration(150);
							set.addAnimation(animation);

							animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 1.5f);
							animation.setDuration(250);
							set.addAnimation(animation);

							m_AnswerOX.setAnimation(set);
							m_AnswerComment.setAnimation(set);
							set.start();
						}
						String[] arData = new String[1];
						arData[0] = strAnswer;
						// Needs m_objDoc, which only the four-argument constructor sets.
						m_objDoc.executeScriptAction(m_EBookImage.getScriptIndex(), 28, arData, true);
					}
				});
			}
		// The no-band case adds the grid and content placeholder now, so in every case the O/X
		// mark becomes child 3 of AtomViewLayout.
		if((bigTitleView == null) && (bigContentView == null)){
			AtomViewLayout.addView(MultiImageLayout);
			AtomViewLayout.getChildAt(1).setId(2);

			RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, m_nContentHeight);
			contentLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(contentLayout);
			AtomViewLayout.addView(m_EmptyBigContent);
			AtomViewLayout.getChildAt(2).setId(3);
		}
		// The O/X mark is one eleventh of the width and one eighth of the height at the bottom
		// left; the comment fills the rest of the row to its right at one ninth of the height.
		// Both start hidden.
		if(m_nMultiType == 1){
			RelativeLayout.LayoutParams oxParams = new RelativeLayout.LayoutParams(gridViewWidth/11, gridViewHeight/8);
			oxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			oxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			m_AnswerOX = new TextView(context);
			m_AnswerOX.setText("X");
			m_AnswerOX.setTextSize(m_AnswerOX.getTextSize() * 0.5f);
			// OX and comment sizes are stored divided by the scale for setMultiImageResize to
			// rescale.
			m_nAnswerOXFontSize = (m_AnswerOX.getTextSize() / GraphicLib.s_fScaleY);
			m_AnswerOX.setGravity(Gravity.CENTER_VERTICAL);
			m_AnswerOX.setGravity(Gravity.CENTER_HORIZONTAL);
			m_AnswerOX.setPaintFlags(m_ConfirmAnswer.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			m_AnswerOX.setTextColor(Color.BLUE);
			m_AnswerOX.setLayoutParams(oxParams);
			AtomViewLayout.addView(m_AnswerOX);
			m_AnswerOX.setVisibility(View.GONE);
			AtomViewLayout.getChildAt(3).setId(4);

			RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, gridViewHeight/9);
			commentParams.addRule(RelativeLayout.RIGHT_OF, AtomViewLayout.getChildAt(3).getId());
			commentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_AnswerComment = new TextView(context);
			m_AnswerComment.setText(m_strWrongAnswerComment);
			m_AnswerComment.setTextSize(m_AnswerComment.getTextSize() * 0.25f);
			m_nAnswerCommentFontSize = m_AnswerComment.getTextSize() / GraphicLib.s_fScale;
			m_AnswerComment.setGravity(Gravity.CENTER_VERTICAL);
			m_AnswerComment.setPaintFlags(m_ConfirmAnswer.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			m_AnswerComment.setTextColor(Color.BLACK);
			m_AnswerComment.setLayoutParams(commentParams);
			AtomViewLayout.addView(m_AnswerComment);
			m_AnswerComment.setVisibility(View.GONE);
		}

		// The whole grid view fills the atom; with subtext at position 0 it is pushed down by the
		// scaled subtext height.
		atomLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		AtomViewLayout.setLayoutParams(atomLayout);
		if(m_AttrEBookMultiMedia != null && m_AttrEBookMultiMedia.getSubTextPos() == 0 && m_AttrEBookMultiMedia.isSubText()) {
			AtomViewLayout.setY((float) (m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY));
		}
		addView(AtomViewLayout);
	}

	/**
	 * Font scale for rich text: s_fScale, lowered by 1.12 when GraphicLib.isGalFHD() is true;
	 * s_fScale 2.5 gives 1.38 there.
	 */
	public float getFontScale() {
		float fScale = GraphicLib.s_fScale;
		if (GraphicLib.isGalFHD()){
			fScale = (GraphicLib.s_fScale)-(float)(1.120000);
		}
		return fScale;
	}

	public void setAttrib(EBookImageAttrib objAttr) {
		m_objAttrib = objAttr;
	}
	
	/**
	 * Tapping a selector selects the page named by its tag; a tap on the current page does
	 * nothing. createSlideImageView does not set these; addSlideImageView calls this for all
	 * selectors.
	 */
	public void setEventListner() {
		for(int i = 0; i < m_alViewSelect.length; i++) {
			m_alViewSelect[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int nIndex = (Integer)v.getTag();

					if(m_nCurrentTab != nIndex)
						setCurrentTab(nIndex);
				}
			});
		}
	}

	/**
	 * Sizes each page and places its selector button according to the strip position and
	 * alignment. The page shrinks by the strip's thickness and shifts past it when the strip is
	 * left or top; buttons are square, the smaller of their two sides. Button sizes are scaled by
	 * s_fScale on both axes.
	 */
	protected void resizeTabPageItem(EBookSlideImageAttrib objAttrib, Rect rtRect) {
		int leftSide = 0;
		int topSide = 0;
		int lastAlignPos = 0;
		int nRadioButtonWidth = (int)(objAttrib.getButtonWidth() * GraphicLib.s_fScale);
		int nRadioButtonHeight = (int)(objAttrib.getButtonHeight() * GraphicLib.s_fScale);

		int nWidth = nRadioButtonWidth;
		int nHeight = nRadioButtonHeight;
		// Loops to the attribute's slide count, so both arrays must be at least that long.
		for(int i = 0; i < objAttrib.getSlideCount(); i++) {
			int nRealWidth = rtRect.width();
			int nRealHeight = rtRect.height();
			// Alignment of the button row: 0 start, 1 centred, 2 end. With 1000 pixels, 4 slides
			// and 50-pixel buttons, the first button starts at 0, 400 or 800.
			switch(objAttrib.getButtonAlign()) {
				case 0:
					lastAlignPos = 0;
					break;
				case 1:
					lastAlignPos = (nRealWidth - (objAttrib.getSlideCount() * nWidth)) / 2;
					break;
				case 2:
					lastAlignPos = nRealWidth - (objAttrib.getSlideCount() * nWidth);
					break;
			}

			// Button strip position: 0 left, 1 top, 2 right, 3 bottom
			int nLeftSide = 0;
			int nTopSide = 0;
			int nNewHeight = nHeight;
			switch(objAttrib.getButtonPosition()) {
			// Left strip: the page moves right by the button height and loses that width; buttons
			// stack down at x = 1 using the button width as their step.
			case 0:
				m_nTabLeftMost = nRadioButtonHeight;
				nRealWidth = rtRect.width() - nRadioButtonHeight;
				nWidth = nRadioButtonHeight;
				nNewHeight = nRadioButtonWidth;
				nLeftSide = nRadioButtonHeight;
				leftSide = 1;
				topSide = lastAlignPos + (i * nRadioButtonWidth);
				break;
			// Top strip: the page moves down by the button height; buttons run across at y = 1.
			case 1:
				m_nTabTopMost = nHeight;
				nRealHeight = rtRect.height() - nHeight;
				nTopSide = nHeight;
				leftSide = lastAlignPos + (i * nWidth);
				topSide = 1;
				break;
			// Right strip: the page keeps x = 0 but loses the button height in width; buttons
			// stack down at its right edge.
			case 2:
				nRealWidth = rtRect.width() - nRadioButtonHeight;
				m_nTabLeftMost = -nRadioButtonHeight;
				nWidth = nRadioButtonHeight;
				nNewHeight = nRadioButtonWidth;
				leftSide = nRealWidth - 1;
				topSide = lastAlignPos + (i * nRadioButtonWidth);
				break;
			// Bottom strip: the page loses the button height; buttons run across along its bottom
			// edge.
			case 3:
				nRealHeight = rtRect.height() - nHeight;
				m_nTabTopMost = -nHeight;
				leftSide = lastAlignPos + (i * nWidth);
				topSide = nRealHeight - 1;
				break;
			default:
				leftSide = 0;
				topSide = 0;
				break;
			}

			RelativeLayout layout = m_alViewLayout[i];
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nRealWidth, nRealHeight));
			params.setMargins(nLeftSide, nTopSide, 0, 0);
			layout.setLayoutParams(params);
			
			// Buttons are squares of the smaller side; a 60 × 40 top strip with 3 slides centred
			// in 1000 pixels gives 40-pixel squares at x = 410, 470 and 530.
			int nButtonSize = nWidth;
			if(nButtonSize > nNewHeight) nButtonSize = nNewHeight;
			TextView btn = m_alViewSelect[i];

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nButtonSize, nButtonSize));
			params2.setMargins(leftSide, topSide, 0, 0);
			btn.setLayoutParams(params2);

			// For side strips the swapped height is kept for the next iteration.
			nHeight = nNewHeight;
		}
	}

	/**
	 * Numbered buttons (type 2) show the page index plus one; every type then gets its unselected
	 * look.
	 */
	protected void setStyleTabPageItem(int nIndex, TextView view, final EBookSlideImageAttrib objAttrib) {
		if(objAttrib.getButtonType() == 2) {
			view.setText(TypeX.toString(nIndex + 1));
		}
		setTabBackgroundImage(view,nIndex, false);
	}

	/**
	 * Draws a selector as selected or not by button type: 0 circle drawables, 1 square drawables,
	 * 2 text colour and weight only, 3 the attribute's image for the page; other types get no
	 * drawable. The background is replaced in every case, so types 2 and 4 end with none.
	 */
	private void setTabBackgroundImage(TextView view, int nTabIndex, boolean bSelect) {
		Drawable drawable = null;
		switch(m_objSlideAttrib.getButtonType()) {
		case 0:
			if(bSelect) drawable = getResources().getDrawable(R.drawable.tab_circle_01);
			else drawable = getResources().getDrawable(R.drawable.tab_circle_02);
			break;
		case 1:
			if(bSelect) drawable = getResources().getDrawable(R.drawable.tab_square_01);
			else drawable = getResources().getDrawable(R.drawable.tab_square_02);
			break;
		case 2:
			if(bSelect) {
				view.setTextColor(Color.GRAY);
				 view.setTypeface(null, Typeface.BOLD);
				 view.setTextSize(12);
			}
			else {
				view.setTextColor(Color.LTGRAY);
				view.setTypeface(null, Typeface.NORMAL);
				view.setTextSize(12);
			}
			break;
		// Image buttons use attribute image index + 1; page 0 shows image 1, and the selected
		// button is dimmed to 30% opacity.
		case 3:
			Bitmap bitmap = null;
			if(-1 < nTabIndex) {
				ObjectImage image = m_objAttrib.getImage(nTabIndex + 1);
				if(image != null) bitmap = image.getImage();
				if(bitmap != null) drawable = new BitmapDrawable(getResources(), bitmap);
			}

			if(bSelect) view.setAlpha(0.3f);
			else view.setAlpha(1.0f);
			
			break;
		}

		view.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Shows page 0 at once, without the delay, GIF start or voice call of setCurrentTab; the
	 * arrays must not be empty.
	 */
	public void setInitCurrentTab() {
		setTabBackgroundImage(m_alViewSelect[0],0, true);
		m_alViewLayout[0].setVisibility(View.VISIBLE);
		m_nCurrentTab = 0;
	}

	/**
	 * Shows a page, wrapping out-of-range indexes: -1 becomes the last page and the page count
	 * becomes 0, so with 4 pages 4 gives 0 and -1 gives 3. The old page is hidden and its button
	 * unselected at once, while the new page is made visible by a runnable posted 200 ms later,
	 * which also makes all other pages INVISIBLE. m_nCurrentTab changes immediately, before the
	 * page shows. The voice media play call runs on every call, even when the page does not
	 * change.
	 */
	public void setCurrentTab(int nIndex1) {
		int finalNIndex;
		int nIndex = nIndex1;

		if(nIndex < 0) nIndex = m_alViewLayout.length - 1;
		else if(nIndex >= m_alViewLayout.length) nIndex = 0;
			 RelativeLayout rellay = m_alViewLayout[nIndex];
			 // The GIF only starts when it is the page's first child, which holds for pages
			 // without a title.
			 if (rellay.getChildAt(0) instanceof GifView){
				 ((GifView) rellay.getChildAt(0)).startAnimation();
			 }
		if(0 <= nIndex && m_nCurrentTab != nIndex) {
			if(m_nCurrentTab >= 0) {
				setTabBackgroundImage(m_alViewSelect[m_nCurrentTab], m_nCurrentTab, false);
				m_alViewLayout[m_nCurrentTab].setVisibility(View.GONE);
			}

			setTabBackgroundImage(m_alViewSelect[nIndex], nIndex, true);
			// Removing the pending runnable stops a quicker earlier change from showing a stale
			// page after this one.
			if(handler != null && runnableRunner != null){
				handler.removeCallbacks(runnableRunner);
			}
			handler = new Handler();
			finalNIndex = nIndex;
			runnableRunner = new Runnable() {
				@Override
				public void run() {
					for(int i = 0; i < m_alViewLayout.length; i++) {

						if(i == finalNIndex) {
						 	m_alViewLayout[i].setVisibility(View.VISIBLE);
						}
						else {
							m_alViewLayout[i].setVisibility(View.INVISIBLE);
						}
							m_alViewLayout[i].invalidate();
					}
				}
			};
			handler.postDelayed(runnableRunner, 200);
			m_nCurrentTab = nIndex;
		}
		m_EBookImage.executeVoiceMediaPlay();

	}
	
	public void setPageIndex(int nPageIndex) {
		setCurrentTab(nPageIndex);
		// The arrow buttons are refreshed after a page change made from outside; the attribute
		// must be a slide attribute here.
		if(((EBookSlideImageAttrib)m_objAttrib).getButtonType() == 4){
			setArrowButtonVisibility();
		}
	}
	
	public int getPageIndex() {
		return getCurrentTab();
	}

	/**
	 * A fling along the slides turns the page: against the finger's way one page on, with it one
	 * page back. The taps still reach the children and this view's own listeners.
	 */
	private GestureDetector m_objSlideDetector;

	/**
	 * Every event is fed to the fling detector for slide atoms before being dispatched as usual;
	 * the detector's result is ignored, so children and listeners still receive every event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (m_objSlideAttrib != null && m_alViewLayout != null && m_EBookImage instanceof EBookSlideImage) {
			// The detector is made on first use and kept for later events.
			if (m_objSlideDetector == null) {
				m_objSlideDetector = new GestureDetector(m_objContext, new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float fVelocityX, float fVelocityY) {
						// A fling must move more along the slide axis than across it; with
						// horizontal slides, vx = -3000 and vy = 500 passes on direction 1 with
						// speed 3000, and vx = 200 with vy = 900 is ignored.
						boolean bHorizontal = m_objSlideAttrib.getSlideAlign() == 0;
						float fVelocity = bHorizontal ? fVelocityX : fVelocityY;
						if (Math.abs(fVelocity) < Math.abs(bHorizontal ? fVelocityY : fVelocityX))
							return false;
						((EBookSlideImage) m_EBookImage).setSliding(fVelocity < 0 ? 1 : -1, Math.abs(fVelocity));
						return true;
					}
				});
			}
			m_objSlideDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Turns the page by the step from the current page to nPageIndex. On pinch-zoom pages, flings
	 * slower than 5000 return early so panning a zoomed image does not turn the page; the arrow
	 * buttons pass a velocity of 0 and also return here on those pages. The page's first ImageView
	 * child is the image being left.
	 */
	public void setSliding(int nPageIndex, float fltVelocity) {
		if(isSlideable != null && isSlideable.length > m_nCurrentTab)
			if (isSlideable[m_nCurrentTab] && fltVelocity < 5000)
				return;
		int childIndex = 0;
		while(true){
			if(!(m_alViewLayout[m_nCurrentTab].getChildAt(childIndex) instanceof ImageView)){
				childIndex++;
			}
			else
				break;
		}
		ImageView view = ((ImageView)m_alViewLayout[m_nCurrentTab].getChildAt(childIndex));
		if (view == null)
			return;
		if (view instanceof GifView) {
			((GifView) view).stopAnimation();
			// The current page's GIF is stopped and reset before the page changes. A page without
			// GIF bytes is set again as a bitmap, which shows the first page, so the page is taken
			// back before the step.
			int nTab = m_nCurrentTab;
			m_EBookImage.setGifInit(m_nCurrentTab);
			if (m_nCurrentTab != nTab)
				setCurrentTab(nTab);
		}
		// The index names the page to show; the steps below go from the current page.
		nPageIndex -= m_nCurrentTab;

		// Stepping past the last page wraps to the first and stepping before the first wraps to
		// the last, unless arrow buttons are used, where the step is ignored at either end.
		if(nPageIndex > 0 && getCurrentTabId() == m_nPageCount) {
			if (m_objSlideAttrib.getButtonType() != 4){
				setCurrentTab(0);
			}
		}
		else if(nPageIndex < 0 && getCurrentTabId() == 1) {
			if (m_objSlideAttrib.getButtonType() != 4){
				setCurrentTab(m_nPageCount - 1);
			}
		}
		else{
			// The id is the 1-based current page, so id + step - 1 is current + step; on page 1
			// (id 2) a step of +1 shows page 2.
			setCurrentTab(getCurrentTabId() + nPageIndex - 1);
			if(m_objSlideAttrib.getButtonType() == 4){
				setArrowButtonVisibility();
			}
		}
	}
	
	/**
	 * 1-based id of the current page; 0 before any page has been shown.
	 */
	public int getCurrentTabId() {
		return m_nCurrentTab + m_nTabStartIndex;
	}
	
	public int getCurrentTab() {
		return m_nCurrentTab;
	}
	
	/**
	 * Builds the views for the single or grid modes from the atom's attribute and rectangle.
	 */
	public void setLandStyle(Atom atom) {
		Attrib attrib = atom.getAttrib();
		m_objAttrib = (EBookImageAttrib) attrib;
		m_nImageViewType = m_objAttrib.getImageViewType();
		// Single mode sets the scale type from the stretch value; stretch 4 swaps the plain view
		// for a pinch-zoom view cropped to fill.
		if(m_nImageViewType == 0){
			createSingleImageView(m_objContext, atom.getRect());
			switch(m_objAttrib.getImageStretch()){
				case 0 :
					m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
					break;
				case 1 :
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
				case 2 :
					m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					break;
				case 3 :
					m_wndImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
				case 4 :
					removeView(m_wndImageView);
					createSingleImagePinchView(m_objContext, atom.getRect());
					m_readOnlyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					break;
			}
		}
		else if(m_nImageViewType == 1){
			// Grid fields are read before createMultiImageView, which depends on them; the
			// attribute must be an EBookMultiImageAttrib.
			m_ImageInfoDic = m_objAttrib.getImageInfoDic();
			// Band heights are kept both scaled by s_fScaleY and as stored, for layout now and
			// rescaling later.
			m_nTitleHeight = (int)(((EBookMultiImageAttrib)attrib).getTitleHeight() * GraphicLib.s_fScaleY);
			m_nContentHeight = (int)(((EBookMultiImageAttrib)attrib).getContentHeight() * GraphicLib.s_fScaleY);

			m_nImageViewType = m_objAttrib.getImageViewType();
			m_nOriTitleHeight = ((EBookMultiImageAttrib)attrib).getTitleHeight();
			m_nOriContentHeight = ((EBookMultiImageAttrib)attrib).getContentHeight();
			m_nRightAnswerIndex = ((EBookMultiImageAttrib)attrib).getRightAnswerIndex();
			m_strRightAnswerComment = ((EBookMultiImageAttrib)attrib).getRightAnswerComment();
			m_strWrongAnswerComment = ((EBookMultiImageAttrib)attrib).getWrongAnswerComment();
			m_nMultiType = ((EBookMultiImageAttrib)attrib).getMultiType();
			m_BigTitleRTFpath = ((EBookMultiImageAttrib)attrib).getStrRTFpath();
			m_BigContentRTFpath = ((EBookMultiImageAttrib)attrib).getStrRTFpath02();

			createMultiImageView(m_objContext, ((EBookMultiImageAttrib)attrib).getMultiModeRowCount(), ((EBookMultiImageAttrib)attrib).getMultiModeColumnCount(), atom.getRect());
		}
	}

	/**
	 * Builds the slide pager from a slide attribute, sized to rtRect as given.
	 */
	public void setSlideLandStyle(Attrib attrib, Rect rtRect){
		m_objAttrib = (EBookImageAttrib) attrib;
		m_nImageViewType = m_objAttrib.getImageViewType();
		m_ImageInfoDic = m_objAttrib.getImageInfoDic();
		EBookSlideImageAttrib objAttr = (EBookSlideImageAttrib)attrib;
		int nSlideCount = objAttr.getSlideCount();
		createSlideImageView(m_objContext, nSlideCount, objAttr, rtRect);
	}

	/**
	 * Puts a bitmap into the view for the current mode. Grid mode ignores indexes beyond the cell
	 * count and picks child 0 or child 1 of the cell by bGifFrameFlip. Slide mode appends a page
	 * when pageIndex equals the page count, sets the image of the page's first ImageView, and ends
	 * on the first page. A flip setting of 1 mirrors the view and negates the angle, and a
	 * non-zero angle puts in a rotated copy of the bitmap.
	 */
	public void setImage(Bitmap bitmap, int pageIndex, boolean bGifFrameFlip) {

		if(m_nImageViewType == 0){//단일이미지
			setImage(bitmap);
		}
		else if(m_nImageViewType == 1){//multi
			if(MultiImageLayout.getChildCount() <= pageIndex) {
				return;
			}
			ImageView img;

			if(!bGifFrameFlip){
				img = (ImageView) ((RelativeLayout) MultiImageLayout.getChildAt(pageIndex)).getChildAt(0);
			}
			else
			{
				img = (ImageView) ((RelativeLayout) MultiImageLayout.getChildAt(pageIndex)).getChildAt(1);
			}

			img.setImageBitmap(bitmap);
			img.invalidate();
			this.invalidate();
			if(m_objAttrib.getClass() == EBookMultiImageAttrib.class)
			{
				int nAngle;
				// Flip 1 mirrors horizontally and reverses the rotation, so flip with angle 90
				// rotates by -90.
				if(m_objAttrib.getImageInfoDic().get(pageIndex + 1).getImageFlip() == 1){
					img.setScaleX(-1);
					nAngle = -1;
				}
				else{
					nAngle = 1;
				}
				nAngle = ((EBookMultiImageAttrib)m_objAttrib).getImageAngle((pageIndex + 1)) * nAngle;

				if(nAngle != 0) {
					Matrix m = new Matrix();
					m.postRotate(nAngle);
					// The rotated copy replaces the bitmap set just before, shown with FIT_CENTER
					// since its sides may be swapped.
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					img.setImageBitmap(rotatedBitmap);
				}

			}

			MultiImageLayout.invalidate();
		}
		else if(m_nImageViewType == 2) {//tab
			// Only one page is appended per call, so pageIndex may be at most the current page
			// count.
			if(m_alViewLayout.length <= pageIndex) {
				addSlideImageView();
			}
			ImageView imgView;
			int childIndex = 0;
			// Non-pinch pages take the bitmap directly; pinch pages load it through Glide.
			if(m_ImageInfoDic.get(pageIndex + 1).getImageStretch() != 4){
				while(true){
					if(!(m_alViewLayout[pageIndex].getChildAt(childIndex) instanceof ImageView)){
						childIndex++;
					}
					else
						break;
				}
				imgView = ((ImageView) m_alViewLayout[pageIndex].getChildAt(childIndex));
				if(imgView == null)
					return;
				imgView.setImageBitmap(bitmap);
				imgView.invalidate();
			}
			else{
				// The bitmap is encoded as lossless PNG bytes so Glide can decode it for the pinch
				// view; the quality value has no effect for PNG.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				while(true){
					if(!(m_alViewLayout[pageIndex].getChildAt(childIndex) instanceof ImageView)){
						childIndex++;
					}
					else
						break;
				}
				ViewTouchImage viewTouchImage = ((ViewTouchImage) m_alViewLayout[pageIndex].getChildAt(childIndex));
				imgView = viewTouchImage;
				if(imgView == null)
					return;

				// Glide delivers the bitmap later; if it is larger than the atom view on either
				// side it is redrawn smaller by the power-of-two factor from resize_bitmap before
				// being set.
				Glide.with(m_objContext).load(stream.toByteArray()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						viewTouchImage.setScaleType(ImageView.ScaleType.MATRIX);
						if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
							float fResize = resize_bitmap(resource.getWidth(), resource.getHeight());
							Bitmap newBitmap = Bitmap.createBitmap((int) (resource.getWidth() * fResize), (int) (resource.getHeight() * fResize), Bitmap.Config.ARGB_8888);
							Matrix matrix = new Matrix();
							matrix.setScale(fResize, fResize, 0, 0);
							Canvas canvas = new Canvas(newBitmap);
							canvas.setMatrix(matrix);
							canvas.drawBitmap(resource, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

							resource = newBitmap;
						}
						viewTouchImage.setImageBitmap(resource);
						viewTouchImage.setAtom((EBookImageofAtom)m_EBookImage.getAtomView());
						viewTouchImage.setImagetop(viewTouchImage);
					}
				});
				// These run before Glide delivers, so the view is in MATRIX mode and tied to this
				// atom from the start.
				viewTouchImage.setScaleType(ImageView.ScaleType.MATRIX);
				viewTouchImage.setAtom(this);
			}
			if(m_objAttrib.getClass() == EBookSlideImageAttrib.class)
			{
				int nAngle;
				if(m_objAttrib.getImageInfoDic().get(pageIndex + 1).getImageFlip() == 1){
					imgView.setScaleX(-1);
					nAngle = -1;
				}
				else {
					nAngle = 1;
				}
				nAngle = ((EBookSlideImageAttrib)m_objAttrib).getImageAngle((pageIndex + 1)) * nAngle;

				if(nAngle != 0) {
					Matrix m = new Matrix();
					m.postRotate(nAngle);
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgView.setImageBitmap(rotatedBitmap);
				}
			}
			// Every image set returns the pager to the first page.
			setCurrentTab(0);
			SlideLayout.invalidate();
		}
	}

	/**
	 * Loads an image from a URL or file path and places it like setImage. Slide pages that are not
	 * pinch views are GifViews: a path ending in ".gif" (case-sensitive) is loaded as a GIF
	 * through Glide and played from its raw bytes, while other files clear the GIF and set the
	 * bitmap. A null decode returns before any view changes.
	 */
	public void setEBookMultiMediaImage(String strFileURL, int pageIndex, boolean bGifFrameFlip) {
		Bitmap bitmap = null;
		// Sources are tried in order: http URLs, then scoped storage through FileLib, then a plain
		// file path. If loading fails, nothing is changed.
		if (strFileURL.startsWith("http")) {
			// Network reads run in this call on the calling thread; IO and runtime errors are
			// printed and leave bitmap null.
			try {
				URL myURL = new URL(strFileURL);
				try (InputStream objStream = myURL.openStream()) {
					bitmap = BitmapFactory.decodeStream(objStream);
				}
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
		else if (FileLib.isScopedStorage(m_objContext, new File(strFileURL))) {
			// Scoped storage files are opened through FileLib; an IOException is swallowed and
			// leaves bitmap null.
			try (InputStream objStream = FileLib.openInputStream(m_objContext, new File(strFileURL))) {
				bitmap = BitmapFactory.decodeStream(objStream);
			} catch (IOException e) {
			}
		}
		else
			bitmap = BitmapFactory.decodeFile(strFileURL);
		if (bitmap == null)
			return;

		if(m_nImageViewType == 0){//단일이미지
			setImage(bitmap);
		}
		else if(m_nImageViewType == 1){//multi
			if(MultiImageLayout.getChildCount() <= pageIndex) {
				return;
			}
			ImageView img;

			if(!bGifFrameFlip){
				img = (ImageView) ((RelativeLayout) MultiImageLayout.getChildAt(pageIndex)).getChildAt(0);
			}
			else
			{
				img = (ImageView) ((RelativeLayout) MultiImageLayout.getChildAt(pageIndex)).getChildAt(1);
			}

			img.setImageBitmap(bitmap);
			this.invalidate();
			if(m_objAttrib.getClass() == EBookMultiImageAttrib.class)
			{
				int nAngle;
				if(m_objAttrib.getImageInfoDic().get(pageIndex + 1).getImageFlip() == 1){
					img.setScaleX(-1);
					nAngle = -1;
				}
				else{
					nAngle = 1;
				}
				nAngle = ((EBookMultiImageAttrib)m_objAttrib).getImageAngle((pageIndex + 1)) * nAngle;

				if(nAngle != 0) {
					Matrix m = new Matrix();
					m.postRotate(nAngle);
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
					img.setImageBitmap(rotatedBitmap);
				}

			}

			MultiImageLayout.invalidate();
		}
		else if(m_nImageViewType == 2)
		{//tab
			// Same page handling as setImage: a page index equal to the page count appends one
			// page.
			if(m_alViewLayout.length <= pageIndex) {
				addSlideImageView();
			}
			ImageView imgView;
			int childIndex = 0;
			if(m_ImageInfoDic.get(pageIndex + 1).getImageStretch() != 4){
				while(true){
					if(!(m_alViewLayout[pageIndex].getChildAt(childIndex) instanceof ImageView)){
						childIndex++;
					}
					else
						break;
				}
				// Non-pinch slide pages are created as GifView, which the casts below rely on.
				imgView = ((ImageView) m_alViewLayout[pageIndex].getChildAt(childIndex));
				if(imgView == null)
					return;
				((GifView) imgView).stopAnimation();
				if(strFileURL.endsWith(".gif")){
					// The GIF is fetched through Glide only to get its bytes; the 1 × 1 target
					// size just runs the request, and the listener hands the raw GIF data to the
					// GifView and starts it.
					RequestManager glide = Glide.with(m_objContext);
					final ImageView finalImgView = imgView;
					// Scoped storage files are passed to Glide as a content Uri from FileLib;
					// other files as a plain path.
					if(FileLib.isScopedStorage(m_objContext, new File(strFileURL))){
						glide.load(FileLib.getFileUri(m_objContext, new File(strFileURL), true)).asGif().listener(new RequestListener<Comparable<? extends Comparable<?>>, GifDrawable>() {
							@Override
							public boolean onException(Exception e,
													   Comparable<? extends Comparable<?>> model, Target<GifDrawable> target,
													   boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource,
														   Comparable<? extends Comparable<?>> model,
														   Target<GifDrawable> target, boolean isFromMemoryCache,
														   boolean isFirstResource) {

								// getData returns the whole GIF file's bytes, so GifView plays
								// every frame.
								byte[] firstFrame;
								firstFrame = resource.getData();

								((GifView) finalImgView).setBytes(firstFrame);
								((GifView) finalImgView).startAnimation();
								finalImgView.invalidate();
								return false;
							}
						}).into(1, 1);
					}
					else{
						glide.load(strFileURL).asGif().listener(new RequestListener<Comparable<? extends Comparable<?>>, GifDrawable>() {
							@Override
							public boolean onException(Exception e,
													   Comparable<? extends Comparable<?>> model, Target<GifDrawable> target,
													   boolean isFirstResource) {
								return false;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource,
														   Comparable<? extends Comparable<?>> model,
														   Target<GifDrawable> target, boolean isFromMemoryCache,
														   boolean isFirstResource) {

								byte[] firstFrame;
								firstFrame = resource.getData();

								((GifView) finalImgView).setBytes(firstFrame);
								((GifView) finalImgView).startAnimation();
								finalImgView.invalidate();
								return false;
							}
						}).into(1, 1);
					}
				}
				else {
					((GifView) imgView).clear();
					imgView.setImageBitmap(bitmap);
				}
				imgView.invalidate();
			}
			else{
				// Pinch pages get the decoded bitmap re-encoded as PNG and loaded through Glide,
				// as in setImage.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				int childCount = 0;
				while(true){
					if(!(m_alViewLayout[pageIndex].getChildAt(childCount) instanceof ImageView)){
						childCount++;
					}
					else
						break;
				}
				ViewTouchImage viewTouchImage = (ViewTouchImage) m_alViewLayout[pageIndex].getChildAt(childCount);
				imgView = viewTouchImage;
				if (imgView == null) return;

				Glide.with(m_objContext).load(stream.toByteArray()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						viewTouchImage.setScaleType(ImageView.ScaleType.MATRIX);
						if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
							float fResize = resize_bitmap(resource.getWidth(), resource.getHeight());
							Bitmap newBitmap = Bitmap.createBitmap((int) (resource.getWidth() * fResize), (int) (resource.getHeight() * fResize), Bitmap.Config.ARGB_8888);
							Matrix matrix = new Matrix();
							matrix.setScale(fResize, fResize, 0, 0);
							Canvas canvas = new Canvas(newBitmap);
							canvas.setMatrix(matrix);
							canvas.drawBitmap(resource, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

							resource = newBitmap;
						}
						viewTouchImage.setImageBitmap(resource);
						viewTouchImage.setAtom((EBookImageofAtom) m_EBookImage.getAtomView());
						viewTouchImage.setImagetop(viewTouchImage);
					}
				});
				viewTouchImage.setScaleType(ImageView.ScaleType.MATRIX);
				viewTouchImage.setAtom(this);
			}
			if(m_objAttrib.getClass() == EBookSlideImageAttrib.class)
			{
				int nAngle;
				if(m_objAttrib.getImageInfoDic().get(pageIndex + 1).getImageFlip() == 1){
					imgView.setScaleX(-1);
					nAngle = -1;
				}
				else {
					nAngle = 1;
				}
				nAngle = ((EBookSlideImageAttrib)m_objAttrib).getImageAngle((pageIndex + 1)) * nAngle;

				if(nAngle != 0) {
					Matrix m = new Matrix();
					m.postRotate(nAngle);
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgView.setImageBitmap(rotatedBitmap);
				}
			}
			// As in setImage, the pager returns to the first page after each image.
			setCurrentTab(0);
			SlideLayout.invalidate();
		}
	}

	/**
	 * Stores the image list and adjusts the views to its length: a grid with fewer cells than
	 * images gets the "more" overlay, and a pager hides pages past the list's end and shows only
	 * the first.
	 */
	public void setImageList(ArrayList<String> strImagePath) {
		m_arImageFilePath = strImagePath;
		if(MultiImageLayout != null)
		{
			// Only when there are more images than cells; with 4 cells and 7 images the overlay
			// shows 3.
			if(m_nTotalCount < strImagePath.size())
				createMorePicTextBox(m_nRowCount, m_nColumnCount, m_nTotalCount);
		}

		if(SlideLayout != null) {
			invisibleSlideButton(strImagePath.size());
			// After invisibleSlideButton, only page 0 is left visible and all others are hidden.
			for(int index = 0; index < m_alViewLayout.length; index++) {
				if(index == 0)
					m_alViewLayout[index].setVisibility(VISIBLE);
				else
					m_alViewLayout[index].setVisibility(GONE);
			}
		}
	}

	/**
	 * Builds the multimedia gallery from m_arImageFilePath in a GridLayout sized to the atom: 1
	 * image fills it; 2 share it side by side; 3 put one full-height image left and two
	 * half-height right; 4 put one left and three third-height right; 5 or more show the first
	 * four in a 2 × 2 grid with the "more" overlay. Each image is decoded here and a failed one
	 * shows the delete icon. The grid's views are then tagged with their position and open the
	 * popup on tap. It needs a multimedia attribute set.
	 */
	public void createDefaultEBookMultiMediaImageView(){

		// An empty or null list leaves the current gallery untouched.
		if(m_arImageFilePath == null || m_arImageFilePath.size() == 0) return;

		// Any earlier grid is emptied and dropped first, so calling again rebuilds the gallery.
		if(m_objGridView != null) { m_objGridView.removeAllViews(); m_objGridView = null; }
		m_objImageViews.clear();

		int size = m_arImageFilePath.size();

		int nWidth = (int)(m_EBookImage.getRect().getWidth() * GraphicLib.s_fScale);
		int nHeight = (int)(m_EBookImage.getRect().getHeight() * GraphicLib.s_fScaleY);

		ImageView imgView;
		GridLayout gridLayout = new GridLayout(m_objContext);
		gridLayout.setPadding(2, 2, 2, 2);
		gridLayout.setLayoutParams(new FrameLayout.LayoutParams(nWidth, nHeight));
		// With subtext at position 0 the grid is pushed down by the scaled subtext height.
		if(m_AttrEBookMultiMedia.getSubTextPos() == 0 && m_AttrEBookMultiMedia.isSubText()) {
			gridLayout.setY((float) (m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY));
		}
		for(int i = 0; i < size; i++)
		{
			imgView = new ImageView(m_objContext);
			Bitmap bitmap = null;

			// Same three sources as setEBookMultiMediaImage, with network reads done synchronously
			// in this loop.
			if(m_arImageFilePath.get(i).startsWith("http")){
				try {
					URL myURL = new URL(m_arImageFilePath.get(i));
					try (InputStream objStream = myURL.openStream()) {
						bitmap = BitmapFactory.decodeStream(objStream);
					}
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
				}
			}
			else if (!FileLib.isScopedStorage(m_objContext, new File(m_arImageFilePath.get(i))))
				bitmap = BitmapFactory.decodeFile(m_arImageFilePath.get(i));
			else {
				try (InputStream objStream = FileLib.openInputStream(m_objContext, new File(m_arImageFilePath.get(i)))) {
					bitmap = BitmapFactory.decodeStream(objStream);
				} catch (IOException e) {
				}
			}
			if(bitmap == null)
				imgView.setImageResource(R.drawable.ic_lib_delete);
			else
				imgView.setImageBitmap(bitmap);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			m_objImageViews.add(imgView);
		}

		switch(size){
			case 1:
				gridLayout.setColumnCount(1);

				imgView = m_objImageViews.get(0);
				imgView.setPadding(5, 5, 5, 5);

				gridLayout.addView(imgView, nWidth, nHeight);

				addView(gridLayout);
				break;
			case 2:
				gridLayout.setColumnCount(2);

				for(int i = 0; i < size; i++)
				{
					imgView = m_objImageViews.get(i);
					imgView.setPadding(5, 5, 5, 5);

					gridLayout.addView(imgView, (nWidth / 2), nHeight);
				}
				// Index -1 appends the grid as the last child of this layout.
				addView(gridLayout, -1);
				break;
			// Three images in a 1000 × 800 atom: the first is 500 × 800 spanning both rows, the
			// others 500 × 400 in column 1.
			case 3:
				gridLayout.setOrientation(GridLayout.VERTICAL);
				gridLayout.setRowCount(2);
				for(int i = 0; i < size; i++)
				{
					imgView = m_objImageViews.get(i);
					imgView.setPadding(5, 5, 5, 5);

					if(i == 0) {
						GridLayout.LayoutParams param = new GridLayout.LayoutParams();
						param.height = nHeight;
						param.width = (nWidth / 2);
						param.columnSpec = GridLayout.spec(0, 1);
						param.rowSpec = GridLayout.spec(0, 2);

						gridLayout.addView(imgView, param);
					}
					else if(i == 1) {
						GridLayout.LayoutParams param = new GridLayout.LayoutParams();
						param.height = nHeight / 2;
						param.width = (nWidth / 2);
						param.columnSpec = GridLayout.spec(1, 1);
						param.rowSpec = GridLayout.spec(0, 1);

						gridLayout.addView(imgView, param);
					}
					else if(i == 2) {
						GridLayout.LayoutParams param = new GridLayout.LayoutParams();
						param.height = nHeight / 2;
						param.width = (nWidth / 2);
						param.columnSpec = GridLayout.spec(1, 1);
						param.rowSpec = GridLayout.spec(1, 1);

						gridLayout.addView(imgView, param);
					}
				}

				addView(gridLayout, -1);
				break;
			// Four images: the first spans three rows on the left, the others fill column 1 rows 0
			// to 2 at a third of the height each.
			case 4:
				gridLayout.setRowCount(3);
				gridLayout.setColumnCount(2);

				for(int i = 0; i < size; i++)
				{
					imgView = m_objImageViews.get(i);
					imgView.setPadding(5, 5, 5, 5);

					if(i == 0) {
						GridLayout.LayoutParams param = new GridLayout.LayoutParams();
						param.height = nHeight;
						param.width = (nWidth / 2);
						param.columnSpec = GridLayout.spec(0, 1);
						param.rowSpec = GridLayout.spec(0, 3);

						gridLayout.addView(imgView, param);
					}
					else {
						GridLayout.LayoutParams param = new GridLayout.LayoutParams();
						param.height = nHeight / 3;
						param.width = (nWidth / 2);
						param.columnSpec = GridLayout.spec(1, 1);
						param.rowSpec = GridLayout.spec(i - 1, 1);

						gridLayout.addView(imgView, param);
					}
				}

				addView(gridLayout, -1);
				break;
			default:
				gridLayout.setColumnCount(2);

				// Only the first four images are placed; the overlay counts the rest, so with 7
				// images it reads 3.
				for(int i = 0; i < 4; i++)
				{
					imgView = m_objImageViews.get(i);
					imgView.setPadding(5, 5, 5, 5);
					gridLayout.addView(imgView, (nWidth / 2), (nHeight / 2));
				}

				addView(gridLayout, -1);
				createMorePicTextBox(2, 2, 4);
		}

		m_objGridView = gridLayout;

		// Tags match positions in m_arImageFilePath, so a tap opens the image at that index; with
		// 5 or more images only the first four are tagged.
		for(int i = 0; i < m_objGridView.getChildCount(); i++){
			ImageView iv = (ImageView)m_objGridView.getChildAt(i);
			if(iv == null)continue;
			iv.setTag(i);
			setPopUpViewEvent(iv);
		}
	}

	/**
	 * Applies the current scale to a grid built by createMultiImageView: it resizes each cell, its
	 * margins from the spare space, the picture between title and content, any quiz checkbox, the
	 * quiz controls and the band layout. It relies on the child order laid down at build time.
	 */
	public void setMultiImageResize(float fScale){
		// In quiz mode the confirm button is the last child and is not a cell, so it is left out
		// here.
		int nCount = MultiImageLayout.getChildCount();
		if (m_nMultiType == 1) {
			// In a quiz grid the last child of MultiImageLayout, the confirm button, is left out of
			// cell resizing.
			nCount -= 1;
		}
		int btnWidth;
		int btnHeight;
		int imgHeight;
		int nDummyWidth = (int) (m_nDummyWidth * GraphicLib.s_fScale);
		int nDummyHeight = (int) (m_nDummyHeight * GraphicLib.s_fScaleY);
		Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();
		for(int i = 0; i < nCount; i++){
			int overLapCount = iter.next();
			// Picture height is the cell height minus its title and content heights, unscaled; 300
			// - 40 - 60 gives 200, then multiplied by s_fScaleY.
			imgHeight = (int)(m_ImageInfoDic.get(overLapCount).getHeight() - m_ImageInfoDic.get(overLapCount).getContentHeight() - m_ImageInfoDic.get(overLapCount).getTitleHeight());
			RelativeLayout view = (RelativeLayout) MultiImageLayout.getChildAt(i);
			RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
					(int) (m_ImageInfoDic.get(overLapCount).getWidth() * GraphicLib.s_fScale),
					(int) (m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY));

			// Margins split the spare width equally per column side and give each row a top margin
			// of spare height / (rows + 1); 200 spare pixels with 3 rows give 50.
			if (i != 0 && i < m_nColumnCount) {
				params0.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i - 1).getId());
				params0.setMargins(nDummyWidth / (m_nColumnCount * 2), nDummyHeight / (m_nRowCount + 1), nDummyWidth / (m_nColumnCount * 2), 0);
			}
			// Same row-start test as at build time: (total - i) % columns is 0 at the first cell
			// of each row.
			int nColumnPosition = (m_nTotalCount - i) % m_nColumnCount;
			if (nColumnPosition == 0 && i != 0) {
				params0.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i - m_nColumnCount).getId());
				params0.setMargins(nDummyWidth / (m_nColumnCount * 2), nDummyHeight / (m_nRowCount + 1), nDummyWidth / (m_nColumnCount * 2), 0);
			}
			if (i != 0 && i > m_nColumnCount && nColumnPosition != 0) {
				params0.addRule(RelativeLayout.RIGHT_OF, MultiImageLayout.getChildAt(i - 1).getId());
				params0.addRule(RelativeLayout.BELOW, MultiImageLayout.getChildAt(i - m_nColumnCount).getId());
				params0.setMargins(nDummyWidth / (m_nColumnCount * 2), nDummyHeight / (m_nRowCount + 1), nDummyWidth / (m_nColumnCount * 2), 0);
			}
			// First-row margins are set last and win; a one-row grid also gets the same bottom
			// margin.
			if ((i >= 0) && i < m_nColumnCount){
				if(m_nRowCount == 1){
					params0.setMargins(nDummyWidth / (m_nColumnCount * 2), nDummyHeight / (m_nRowCount + 1), nDummyWidth / (m_nColumnCount * 2), nDummyHeight / (m_nRowCount + 1));
				}
				else{
					params0.setMargins(nDummyWidth / (m_nColumnCount * 2), nDummyHeight / (m_nRowCount + 1), nDummyWidth / (m_nColumnCount * 2), 0);
				}
			}

			// Children are found by build order: title 0, picture 1, content 2 when both texts
			// exist; each text view is re-laid out with setLandStyle(null).
			if (m_ImageInfoDic.get(overLapCount).isbRealTitleExists() && m_ImageInfoDic.get(overLapCount).isbRealContentExists()){
				EBookTextofAtom title = (EBookTextofAtom) view.getChildAt(0);
				EBookTextofAtom content = (EBookTextofAtom) view.getChildAt(2);
				ImageView img = (ImageView) view.getChildAt(1);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (m_ImageInfoDic.get(overLapCount).getTitleHeight() * GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (m_ImageInfoDic.get(overLapCount).getContentHeight() * GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (imgHeight * GraphicLib.s_fScaleY));
				params3.addRule(RelativeLayout.BELOW, view.getChildAt(0).getId());
				params2.addRule(RelativeLayout.BELOW, view.getChildAt(1).getId());
				title.setLayoutParams(params1);
				img.setLayoutParams(params3);
				content.setLayoutParams(params2);
				title.setLandStyle(null);
				content.setLandStyle(null);
			}
			else if (m_ImageInfoDic.get(overLapCount).isbRealTitleExists() && !m_ImageInfoDic.get(overLapCount).isbRealContentExists()){
				EBookTextofAtom title = (EBookTextofAtom) view.getChildAt(0);
				ImageView img = (ImageView) view.getChildAt(1);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (m_ImageInfoDic.get(overLapCount).getTitleHeight() * GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (imgHeight * GraphicLib.s_fScaleY));
				params2.addRule(RelativeLayout.BELOW, view.getChildAt(0).getId());
				title.setLayoutParams(params1);
				img.setLayoutParams(params2);
				title.setLandStyle(null);
			}
			else if (!m_ImageInfoDic.get(overLapCount).isbRealTitleExists() && m_ImageInfoDic.get(overLapCount).isbRealContentExists()){
				m_ImageInfoDic.get(overLapCount).setIsSubTitle(false);
				EBookTextofAtom content = (EBookTextofAtom) view.getChildAt(1);
				ImageView img = (ImageView) view.getChildAt(0);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (m_ImageInfoDic.get(overLapCount).getContentHeight() * GraphicLib.s_fScaleY));
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (imgHeight * GraphicLib.s_fScaleY));
				params1.addRule(RelativeLayout.BELOW, view.getChildAt(0).getId());
				img.setLayoutParams(params2);
				content.setLayoutParams(params1);
				content.setLandStyle(null);
			}
			else{
				// A cell without texts has only the picture at child 0, plus in quiz mode the
				// checkbox box at child 1, which is resized to a third of the cell as at build
				// time.
				ImageView img = (ImageView) view.getChildAt(0);
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) (imgHeight * GraphicLib.s_fScaleY));

				img.setLayoutParams(params1);
				if (m_nMultiType == 1){
					RelativeLayout relGu = (RelativeLayout) view.getChildAt(1);
					CheckBox btnGu = (CheckBox) relGu.getChildAt(0);
					btnWidth = (int) (m_ImageInfoDic.get(overLapCount).getWidth() * GraphicLib.s_fScale) / 3;
					btnHeight = (int) (m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY) / 3;
					RelativeLayout.LayoutParams guParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
					guParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
					relGu.setLayoutParams(guParams);
					resetBackgroundResources(btnGu, (float)(m_ImageInfoDic.get(overLapCount).getHeight() * GraphicLib.s_fScaleY) / 3 / 46);
				}
			}
			view.setLayoutParams(params0);
		}

		// Quiz controls are resized from the stored atom size with the same fractions as at build
		// time, and their stored base font sizes are scaled again.
		if (m_nMultiType == 1) {
			RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams((int)(m_nAtomWidth * GraphicLib.s_fScale) / 5, (int)(m_nAtomHeight * GraphicLib.s_fScaleY) / 11);
			confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			m_ConfirmAnswer.setTextSize(m_nAnswerFontSize * GraphicLib.s_fScaleY);
			m_ConfirmAnswer.setLayoutParams(confirmParams);
			RelativeLayout.LayoutParams oxParams = new RelativeLayout.LayoutParams((int)(m_nAtomWidth * GraphicLib.s_fScale) / 11, (int)(m_nAtomHeight * GraphicLib.s_fScaleY) / 8);
			oxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			oxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			m_AnswerOX.setTextSize(m_nAnswerOXFontSize / 4 * GraphicLib.s_fScaleY);
			m_AnswerOX.setLayoutParams(oxParams);

			RelativeLayout.LayoutParams commentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nAtomHeight * GraphicLib.s_fScaleY) / 9);
			commentParams.addRule(RelativeLayout.RIGHT_OF, AtomViewLayout.getChildAt(3).getId());
			commentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			m_AnswerComment.setTextSize(m_nAnswerCommentFontSize / 4 * GraphicLib.s_fScaleY);
			m_AnswerComment.setLayoutParams(commentParams);
		}

		iter = m_ImageInfoDic.keySet().iterator();
		for(int i = 0; i < m_nTotalCount; i++){
			int overLapCount = iter.next();
			if(i < m_nColumnCount){
				m_ImageInfoDic.get(overLapCount).getWidth();
			}
			int nColumnPosition = (i + 1) % m_nColumnCount;
			if(nColumnPosition == 0 && i != 0) {
				m_ImageInfoDic.get(overLapCount).getHeight();
			} else if(m_nColumnCount == 1 && nColumnPosition == 0){
				m_ImageInfoDic.get(overLapCount).getHeight();
			}
		}

		// The bands and the grid are re-laid out: the grid height is the scaled atom height minus
		// the scaled original band heights, placed below child 0, with the content below child 1.
		if((m_BigTitleView!=null) && (m_BigContentView!=null)){
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_BigTitleView.setLayoutParams(titleParams);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			contentParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_BigContentView.setLayoutParams(contentParams);

			RelativeLayout.LayoutParams multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight * GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY));
			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
		}

		else if((m_BigTitleView != null) && (m_BigContentView == null)){
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_BigTitleView.setLayoutParams(titleParams);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			contentParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(contentParams);

			RelativeLayout.LayoutParams multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight * GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY));
			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
		}

		else if((m_BigTitleView == null) && (m_BigContentView != null)){
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_EmptyBigTitle.setLayoutParams(titleParams);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			contentParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_BigContentView.setLayoutParams(contentParams);

			RelativeLayout.LayoutParams multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight * GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY));
			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
		}
		else {
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nTitleHeight * GraphicLib.s_fScaleY));
			m_EmptyBigTitle.setLayoutParams(titleParams);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_nContentHeight * GraphicLib.s_fScaleY));
			contentParams.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(1).getId());
			m_EmptyBigContent.setLayoutParams(contentParams);

			RelativeLayout.LayoutParams multiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(m_nAtomHeight * GraphicLib.s_fScaleY) - (int)(m_nOriTitleHeight * GraphicLib.s_fScaleY) - (int)(m_nOriContentHeight * GraphicLib.s_fScaleY));
			multiLayout.addRule(RelativeLayout.BELOW, AtomViewLayout.getChildAt(0).getId());
			MultiImageLayout.setLayoutParams(multiLayout);
		}
	}

	/**
	 * Single mode: shows a still bitmap. Any GIF view is removed first so it does not cover the
	 * image. Stretch 4 loads it into the pinch view through Glide, downscaled if larger than the
	 * atom view; otherwise it goes straight into the plain view. A flip setting of 1 mirrors the
	 * target view.
	 */
	public void setImage(Bitmap bitmap) {
		if (m_wndGifImageView != null) {
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
		// The matching view must exist: the pinch view for stretch 4, the plain view otherwise, as
		// setLandStyle creates them.
		if(m_objAttrib.getImageStretch() == 4){
			if(m_objAttrib.getEBookImageInfo().getImageFlip() == 1)
				m_readOnlyImageView.setScaleX(-1);
			// The pinch view receives the bitmap asynchronously after a PNG round trip through
			// Glide; the null check inside the callback covers a view dropped before delivery.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Glide.with(m_objContext).load(stream.toByteArray()).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if(m_readOnlyImageView != null){
						m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
						if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
							float fResize = resize_bitmap(resource.getWidth(), resource.getHeight());
							Bitmap newBitmap = Bitmap.createBitmap((int) (resource.getWidth() * fResize), (int) (resource.getHeight() * fResize), Bitmap.Config.ARGB_8888);
							Matrix matrix = new Matrix();
							matrix.setScale(fResize, fResize, 0, 0);
							Canvas canvas = new Canvas(newBitmap);
							canvas.setMatrix(matrix);
							canvas.drawBitmap(resource, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

							resource = newBitmap;
						}
						m_readOnlyImageView.setImageBitmap(resource);
						m_readOnlyImageView.setAtom((EBookImageofAtom) m_EBookImage.getAtomView());
						m_readOnlyImageView.setImagetop(m_readOnlyImageView);
					}
				}
			});
			// Set at once so the view is ready for its matrix before Glide delivers.
			m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
			m_readOnlyImageView.setAtom(this);
			m_readOnlyImageView.invalidate();
		}
		else{
			if(m_objAttrib.getEBookImageInfo().getImageFlip() == 1)
				m_wndImageView.setScaleX(-1);
			m_wndImageView.setImageBitmap(bitmap);
			m_wndImageView.invalidate();
		}

	}
	
	/**
	 * Single mode: shows GIF bytes. Earlier image views are removed, though the plain view's
	 * reference is kept so the new GIF view can copy its scale type. For stretch 4 the bytes are
	 * decoded by Glide as a still bitmap into the pinch view; otherwise a new GifView plays them,
	 * mirrored when the flip setting is 1.
	 */
	public void setGifImage(byte[] bytes) throws Exception {
		if (m_wndImageView != null) {
			removeView(m_wndImageView);
		}
		if (m_wndGifImageView != null) {
			removeView(m_wndGifImageView);
			m_wndGifImageView = null;
		}
		// The pinch view is kept only for stretch 4, where it receives the image.
		if (m_readOnlyImageView != null && m_objAttrib.getImageStretch() != 4) {
			removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}

		if(m_objAttrib.getImageStretch() == 4){
			try {
				Glide.with(m_objContext).load(bytes).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						if(m_readOnlyImageView != null){
							m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
							if(resource.getWidth() > m_EBookImage.getAtomView().getWidth() || resource.getHeight() > m_EBookImage.getAtomView().getHeight()){
								float fResize = resize_bitmap(resource.getWidth(), resource.getHeight());
								Bitmap newBitmap = Bitmap.createBitmap((int) (resource.getWidth() * fResize), (int) (resource.getHeight() * fResize), Bitmap.Config.ARGB_8888);
								Matrix matrix = new Matrix();
								matrix.setScale(fResize, fResize, 0, 0);
								Canvas canvas = new Canvas(newBitmap);
								canvas.setMatrix(matrix);
								canvas.drawBitmap(resource, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

								resource = newBitmap;
							}
							m_readOnlyImageView.setImageBitmap(resource);
							m_readOnlyImageView.setImagetop(m_readOnlyImageView);
						}
					}
				});
			} catch (Exception e){
				e.printStackTrace();
			}
			// Mirroring follows the flip of a single or slide attribute; other attribute types are
			// not mirrored.
			if(this.m_objAttrib instanceof EBookSingleImageAttrib){
				if(((EBookSingleImageAttrib)this.m_objAttrib).getImageFlip() == 1)
					m_readOnlyImageView.setScaleX(-1);
			}
			else if(this.m_objAttrib instanceof EBookSlideImageAttrib){
				if(((EBookSlideImageAttrib)this.m_objAttrib).getImageFlip() == 1)
					m_readOnlyImageView.setScaleX(-1);
			}
		}
		else{
			m_wndGifImageView = new GifView(m_objContext);
			m_wndGifImageView.setBytes(bytes);
			// The GIF takes the plain view's scale type when there was one; for slide attributes
			// without it, the stretch value is mapped as elsewhere, with unknown values giving
			// CENTER.
			if (m_wndImageView != null) {
				m_wndGifImageView.setScaleType(m_wndImageView.getScaleType());
			}
			else if(this.m_objAttrib instanceof EBookSlideImageAttrib){
				switch(this.m_objAttrib.getImageStretch()){
					case 0 :
						m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER);
						break;
					case 1 :
						m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						break;
					case 2 :
						m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						break;
					case 3 :
						m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						break;
					default :
						m_wndGifImageView.setScaleType(ImageView.ScaleType.CENTER);
						break;
				}
			}

			if(this.m_objAttrib instanceof EBookSingleImageAttrib){
				if(((EBookSingleImageAttrib)this.m_objAttrib).getImageFlip() == 1)
				m_wndGifImageView.setScaleX(-1);
			}
			else if(this.m_objAttrib instanceof EBookSlideImageAttrib){
				if(((EBookSlideImageAttrib)this.m_objAttrib).getImageFlip() == 1)
				m_wndGifImageView.setScaleX(-1);
			}
			// Added with default layout params, on top of the existing children.
			addView(m_wndGifImageView);
		}
	}
	
	/**
	 * Slide mode: gives GIF bytes to the page's first child, which must be a GifView, shown with
	 * FIT_CENTER and mirrored when the page's flip setting is 1.
	 */
	public void setGifImage(byte[] bytes, int pageIndex) throws Exception {
		 ((GifView) m_alViewLayout[pageIndex].getChildAt(0)).setBytes(bytes);
		 ((GifView) m_alViewLayout[pageIndex].getChildAt(0)).setScaleType(ImageView.ScaleType.FIT_CENTER);
		 ((GifView) m_alViewLayout[pageIndex].getChildAt(0)).invalidate();
		if(m_objAttrib.getClass() == EBookSlideImageAttrib.class)
		{
			if(m_objAttrib.getImageInfoDic().get(pageIndex + 1).getImageFlip() == 1){
				((GifView) m_alViewLayout[pageIndex].getChildAt(0)).setScaleX(-1);
			}
		}
		invalidate();
		SlideLayout.invalidate();
	}
	
	/**
	 * Adds a full-size GifView that stretches to fit, with type and count passed through to
	 * GifView; the previous GIF view, if any, stays in the layout.
	 */
	public void setGifImage(byte[] byteStream, int nType, int nCount) throws Exception {
		m_wndGifImageView = new GifView(m_objContext);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndGifImageView.setLayoutParams(param);
		m_wndGifImageView.setType(nType);
		m_wndGifImageView.setCount(nCount);
		setByte(m_wndGifImageView, byteStream);
		m_wndGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(m_wndGifImageView);
	}

	private void setByte(GifView gifImageView, byte[] bytes) throws Exception {
		gifImageView.setBytes(bytes);
	}

	/**
	 * Creates the previous and next arrow buttons for button type 4 and adds them as the last
	 * children of the pager. Horizontal slides get squares a tenth of the width, centred
	 * vertically at the left and right edges; vertical slides get squares a tenth of the height,
	 * rotated 90 degrees, at the top and bottom. A 1000-pixel-wide pager gets 100 × 100 arrows.
	 */
	public void createArrowButton(Context context, Rect rtRect) {
		RelativeLayout.LayoutParams button = null;
		if(m_objSlideAttrib.getSlideAlign() == 0) {
			button = new RelativeLayout.LayoutParams((int) (rtRect.width() * 0.1f), (int) (rtRect.width() * 0.1f));
			button.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
			button.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.LayoutParams.MATCH_PARENT);

			m_preButton = new ImageView(context);
			m_preButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_preButton.setImageResource(R.drawable.slide_left);
			m_preButton.setLayoutParams(button);
			// The previous arrow starts hidden in horizontal mode; setArrowButtonVisibility later
			// sets both arrows from the current page.
			m_preButton.setVisibility(View.GONE);

			button = new RelativeLayout.LayoutParams((int) (rtRect.width() * 0.1f), (int) (rtRect.width() * 0.1f));
			button.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);
			button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.LayoutParams.MATCH_PARENT);

			m_nextButton = new ImageView(context);
			m_nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_nextButton.setImageResource(R.drawable.slide_right);
			m_nextButton.setLayoutParams(button);
		}
		else{
			button = new RelativeLayout.LayoutParams((int) (rtRect.height() * 0.1f), (int) (rtRect.height() * 0.1f));
			button.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
			button.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.LayoutParams.MATCH_PARENT);

			m_preButton = new ImageView(context);
			m_preButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_preButton.setImageResource(R.drawable.slide_left);
			m_preButton.setRotation(90);
			m_preButton.setLayoutParams(button);
			// In vertical mode each arrow is hidden here only when the current page is already at
			// its end.
			if(getCurrentTabId() == 1 ){
				m_preButton.setVisibility(View.GONE);
			}

			button = new RelativeLayout.LayoutParams((int) (rtRect.height() * 0.1f), (int) (rtRect.height() * 0.1f));
			button.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
			button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.LayoutParams.MATCH_PARENT);
			m_nextButton = new ImageView(context);
			m_nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
			m_nextButton.setImageResource(R.drawable.slide_right);
			m_nextButton.setRotation(90);
			m_nextButton.setLayoutParams(button);
			if(getCurrentTabId() == m_nPageCount){
				m_nextButton.setVisibility(View.GONE);
			}
		}

		// Listeners are attached before the buttons are added, so they work as soon as they show.
		setArrowButtonListener();
		SlideLayout.addView(m_preButton);
		SlideLayout.addView(m_nextButton);

	}

	/**
	 * Arrow taps step one page back or on through setSliding with velocity 0, so arrow mode stops
	 * at the ends instead of wrapping.
	 */
	public void setArrowButtonListener()
	{
		m_preButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSliding(getCurrentTab() - 1, 0);
			}
		});

		m_nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSliding(getCurrentTab() + 1, 0);
			}
		});
	}

	/**
	 * The previous arrow hides on the first page (id 1) and the next arrow on the last; with 3
	 * pages, page index 2 has id 3 and hides next.
	 */
	public void setArrowButtonVisibility(){
		if (getCurrentTabId() == 1)
			m_preButton.setVisibility(View.GONE);
		else
			m_preButton.setVisibility(VISIBLE);

		if (getCurrentTabId() == m_nPageCount)
			m_nextButton.setVisibility(View.GONE);
		else
			m_nextButton.setVisibility(VISIBLE);
	}

	/**
	 * Stops and removes the single GIF view but keeps the reference, so getGifImageView and
	 * startGifAnimation still reach it.
	 */
	public void onDestroyGIF() {
		 if (m_wndGifImageView != null) {
			 m_wndGifImageView.stopAnimation();
			 m_wndGifImageView.clearAnimation();
			 removeView(m_wndGifImageView);
		 }
	}
	
	/**
	 * Gives a quiz checkbox its check images, resized by fScale. StateListDrawable uses the first
	 * entry whose states match, so the focused and pressed entries come before the disabled ones
	 * and the plain checked and unchecked entries come last as defaults. Pressing an unchecked box
	 * already shows the checked image. With fScale at or below 0 the background is cleared and the
	 * button drawable is left as it was.
	 */
	public void resetBackgroundResources(CheckBox btnGu, float fScale) {
		btnGu.setBackgroundDrawable(null);

		StateListDrawable selector = new StateListDrawable();

		if(fScale > 0) {
			Drawable checkedOnFocus = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on), fScale);
			Drawable uncheckedOnFocus = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off), fScale);
			Drawable checkedOnFocusDisabled = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_on_enable), fScale);
			Drawable uncheckedOnFocusDisabled = GraphicLib.getResizeDrawable(getResources().getDrawable(R.drawable.button_check_off_enable), fScale);

			selector.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, checkedOnFocus);
			selector.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, checkedOnFocus);
			selector.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, uncheckedOnFocus);
			selector.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, checkedOnFocus);
			selector.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, checkedOnFocusDisabled);
			selector.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, uncheckedOnFocusDisabled);
			selector.addState(new int[]{android.R.attr.state_checked}, checkedOnFocus);
			selector.addState(new int[]{-android.R.attr.state_checked}, uncheckedOnFocus);
			btnGu.setButtonDrawable(selector);
		}
	}

	/**
	 * Returns the GIF view, else the pinch view, else null.
	 */
	public ImageView getGifImageView() {
		if(m_wndGifImageView != null)
			return m_wndGifImageView;
		else if(m_readOnlyImageView != null){
			return (ImageView)m_readOnlyImageView;
		}
		else
			return m_wndGifImageView;
	}

	/**
	 * Returns the plain view, else the pinch view, else the GIF view, which may be null.
	 */
	public ImageView getImageView() {
		if(m_wndImageView != null)
			return m_wndImageView;
		else if(m_readOnlyImageView != null)
			return m_readOnlyImageView;
		else
			return m_wndGifImageView;
	}

	public EBookImage getEBookImage(){
		return m_EBookImage;
	}
	
	/**
	 * Returns a horizontally mirrored copy of the bitmap at the same size, without filtering.
	 */
	public Bitmap BisymMetry(Bitmap bmp){
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		Bitmap resultBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		return resultBitmap;
	}
	
	public void startGifAnimation() {
		if (m_wndGifImageView != null)
			m_wndGifImageView.startAnimation();
	}
	
	public void stopGifAnimation() {
		if (m_wndGifImageView != null) {
			m_wndGifImageView.stopAnimation();
		}
	}
	/**
	 * Last emphasis animation, kept so stopEmphasisAnimation can end its repeats.
	 */
	Animation EmphasisAnimation;
	/**
	 * Fades the atom in from transparent according to its emphasis settings; with no emphasis info
	 * nothing happens.
	 */
	public void startEmphasisAnimation() {
		EBookEmphasisInfo emphasisInfo = m_objAttrib.getEmphasisInfo();
		if(emphasisInfo != null) {
			EmphasisAnimation = new AlphaAnimation(0.0f, 1.0f);
			// The delay in seconds is converted to milliseconds: 1.5 gives 1500 ms.
			EmphasisAnimation.setStartOffset((int)(emphasisInfo.m_fEmphasisDelay * 1000));

			// setDuration takes milliseconds, so the speed value is used as the duration in ms.
			EmphasisAnimation.setDuration(emphasisInfo.m_nEmphasisSpeed);

			// Repeat 0 loops forever; any other value n is the total number of plays, so 3 gives a
			// repeat count of 2.
			if(emphasisInfo.m_nEmphasisRepeat == 0) {
				EmphasisAnimation.setRepeatCount(Animation.INFINITE);
				EmphasisAnimation.setRepeatMode(Animation.RESTART);
			}
			else
				EmphasisAnimation.setRepeatCount(emphasisInfo.m_nEmphasisRepeat - 1);

			// Fill-after keeps the final full opacity after the last play.
			EmphasisAnimation.setFillAfter(true);
			EmphasisAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The repeat count is reset when the animation ends, so a reused animation
					// does not loop again.
					EmphasisAnimation.setRepeatCount(0);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			// The animation is handed to the model object, which starts it on its view.
			m_EBookImage.startAnimation(EmphasisAnimation);
		}
	}
	
	/**
	 * Only sets the repeat count to 0; no cancel call is made here.
	 */
	public void stopEmphasisAnimation() {
		if(EmphasisAnimation != null) {
			EmphasisAnimation.setRepeatCount(0);
		}
	}

	public RelativeLayout[] getalViewLayout(){
		return m_alViewLayout;
	}

	/**
	 * Applies the image style from the attribute's image info, using 0 (no style) if reading it
	 * throws. Style 1 gives the parent a black background and elevation 25; style 2 makes the
	 * image half transparent; style 3 adds 9-pixel padding filled with a solid colour as a frame
	 * and adds the view again with 4-pixel margins. Exceptions in each style are printed and the
	 * view is left as it was.
	 */
	public void setStyleEbookImage(ImageView imgView, EBookImageAttrib objAttr){
		int nImageStyle = 0;
		try {
			nImageStyle = objAttr.getEBookImageInfo().getM_nImageStyle();
		}
		catch (Exception e){
			Log.e("EBookImageOfAtom", "CannotGet Style of ImageInfo");
		}
		switch(nImageStyle){
			case 0://bypass
				break;

			case 1://그림자
				try {
					View view = (View) imgView.getParent();
					view.setBackgroundColor(Color.BLACK);
					view.setElevation(25);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 2://약간 투명
				try {
					// Image alpha 127 of 255 is about half opacity.
					imgView.setImageAlpha(127);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 3://외곽선
				try {
					imgView.setPadding(9, 9, 9, 9);
					ViewGroup.MarginLayoutParams unselectLayout = new ViewGroup.MarginLayoutParams(imgView.getWidth(), imgView.getHeight());
					unselectLayout.leftMargin = 4;
					unselectLayout.topMargin = 4;
					imgView.setBackgroundDrawable(((BitmapDrawable)imgView.getDrawable()));
					imgView.setBackgroundColor(Color.parseColor("#B5651D"));
					addView(imgView, unselectLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Finds a power-of-two shrink factor so the longer side of a width × height image fits the
	 * view: the side is halved until it is no larger than the view's matching side. An unmeasured
	 * view falls back to the model rectangle. A 4000 × 3000 image in a 1000-pixel-wide view halves
	 * twice to 1000 and returns 0.25; a square image is checked by height.
	 */
	public float resize_bitmap(int width, int height) {
		float fResize = 1;

		int displayHeight = this.getHeight();
		int displayWidth = this.getWidth();
		if(displayHeight==0 || displayWidth==0) {
			displayHeight = m_EBookImage.getRect().getHeight();
			displayWidth = m_EBookImage.getRect().getWidth();
		}
		int workingHeight = height;
		int workingWidth = width;
		// Halve along the longer side until it fits the view
		if (width > height) {
			while (workingWidth > displayWidth) {
				workingWidth /= 2;
				fResize /= 2;
			}
		} else {
			while (workingHeight > displayHeight) {
				workingHeight /= 2;
				fResize /= 2;
			}
		}
		return fResize;
	}

	/**
	 * Adds a translucent box over the bottom-right cell with the count of images not shown. Its
	 * size is one cell, at x = width - width / columns and y = height - height / rows, moved down
	 * by the subtext height when the subtext sits at position 0. A 1000 × 800 atom with 2 × 2
	 * cells and 7 images gives a 500 × 400 box at (500, 400) reading 3.
	 */
	public void createMorePicTextBox(int nRowCount, int nColumnCount, int nImageCount) {
		int nAtomWidth = (int)(m_EBookImage.getRect().getWidth() * GraphicLib.s_fScale);
		int nAtomHeight = (int)(m_EBookImage.getRect().getHeight() * GraphicLib.s_fScaleY);
		// nImageCount is the number of images already shown in cells.
		int morePicLength = m_arImageFilePath.size() - nImageCount;

		m_morePicText = new TextView(m_objContext);
		m_morePicText.setGravity(Gravity.CENTER);
		m_morePicText.setTextColor(Color.WHITE);
		m_morePicText.setX(nAtomWidth - (nAtomWidth /nColumnCount));

		if(m_AttrEBookMultiMedia.isSubText() && m_AttrEBookMultiMedia.getSubTextPos() == 0) {
			m_morePicText.setY((float) (nAtomHeight + m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY - nAtomHeight /nRowCount));
		}
		else m_morePicText.setY(nAtomHeight - nAtomHeight /nRowCount);
		m_morePicText.setText(morePicLength + "장 +");

		m_morePicText.setTextSize(20);
		m_morePicText.setBackgroundColor(Color.argb(125,125,125,125));

		// Added directly to this layout, above the grid, with the cell's size.
		addView(m_morePicText, nAtomWidth/nColumnCount, nAtomHeight/nRowCount);
	}

	/**
	 * Makes a tap on view open a popup with the image at the view's tag index, over the whole
	 * atom. While open, the gallery, overlay, subtext box and tabs of the multimedia atom are
	 * hidden; a close button restores them and clears the popup fields so another popup can open.
	 * Prev and next buttons step through the list and stop at its ends. Without a multimedia
	 * attribute nothing is attached.
	 */
	public void setPopUpViewEvent(View view) {
		if(m_AttrEBookMultiMedia == null) return;
		int nAtomWidth = (int)(m_EBookImage.getRect().getWidth() * GraphicLib.s_fScale);
		// Height is the atom rectangle height when subtext is on and the rectangle plus the
		// subtext height when it is off, scaled by s_fScaleY.
		int nAtomHeight = m_AttrEBookMultiMedia.isSubText() ?
				(int)(m_EBookImage.getRect().getHeight() * GraphicLib.s_fScaleY) :
				(int)((m_EBookImage.getRect().getHeight() + (m_AttrEBookMultiMedia.getSubTextHeight())) * GraphicLib.s_fScaleY);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while a popup is open is ignored, so only one popup exists at a time.
				if(m_popLayout != null) return;

				m_popSelectIndex = (Integer) v.getTag();

				// A tag past the end of the list, such as a cell with no image, opens nothing.
				if(m_arImageFilePath.size() <= m_popSelectIndex) return;

				Object image = m_arImageFilePath.get(m_popSelectIndex);
				if(m_objGridView != null) m_objGridView.setVisibility(View.GONE);
				if(m_morePicText != null) m_morePicText.setVisibility(View.GONE);
				m_objMultiMediaAtom.setSubTextBoxVisibility(View.GONE);
				m_objMultiMediaAtom.setTabLayoutVisibility(View.GONE);
				m_popLayout = new RelativeLayout(m_objContext);
				RelativeLayout.LayoutParams popLayout;

				// With subtext on, the popup also covers the subtext height and the subtext box is
				// turned off until the popup closes.
				if(m_AttrEBookMultiMedia.isSubText()) {
					popLayout = new RelativeLayout.LayoutParams(nAtomWidth, (int)(nAtomHeight + m_AttrEBookMultiMedia.getSubTextHeight() * GraphicLib.s_fScaleY));
					m_objMultiMediaAtom.setSubTextBox(false);
				}
				else {
					popLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				m_popLayout.setLayoutParams(popLayout);

				GradientDrawable testGra = new GradientDrawable();
				testGra.setColor(Color.WHITE);
				testGra.setStroke(2, Color.DKGRAY);
				m_popLayout.setBackground(testGra);
				m_popSelectImgView = new GifView(m_objContext);
				FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				m_popSelectImgView.setLayoutParams(imgLayoutParams);
				m_popSelectImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The image is padded 32 scaled pixels at the sides, 45 at the top to leave room
				// for the close button, and 32 at the bottom.
				int nPaddingX = (int)(32 * GraphicLib.s_fScale);
				int nPaddingTop, nPaddingBottom;
				nPaddingTop = (int)(45 * GraphicLib.s_fScaleY);
				nPaddingBottom = (int)(32 * GraphicLib.s_fScaleY);

				m_popSelectImgView.setPadding(nPaddingX, nPaddingTop, nPaddingX, nPaddingBottom);
				m_popLayout.addView(m_popSelectImgView);

				// Scoped storage paths are turned into a content Uri before Glide loads them; a
				// failed load shows the delete icon.
				if (FileLib.isScopedStorage(m_objContext, new File((String)image)))
					image = FileLib.getFileUri(m_objContext, new File((String)image), true);
				Glide.with(m_objContext)
						.load(image)
						.error(R.drawable.ic_lib_delete)
						.into(m_popSelectImgView);
				// Prev and next are centred on this view's current height and placed at its
				// current width, so they depend on the view being measured already.
				int nAtomViewWidth = getWidth();
				int nAtomViewHeight = getHeight();

				int closeBtnWidth = (int)(30 * GraphicLib.s_fScale);
				int closeBtnHeight = (int)(30 * GraphicLib.s_fScaleY);

				m_closeBtn = new ImageView(m_objContext);
				m_closeBtn.setImageResource(R.drawable.multimedia_close);
				RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
				// The close button sits 20 pixels in from the top-right of the popup.
				closeBtnLayout.setMargins(nAtomWidth - closeBtnWidth - 20, (20), 0, 0);
				m_popLayout.addView(m_closeBtn, closeBtnLayout);

				RelativeLayout.LayoutParams prevBtnLayout = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
				m_prevBtn = new ImageView(m_objContext);
				m_prevBtn.setImageResource(R.drawable.mbiz_icon_menu_prev);
				int nBtnTop = (nAtomViewHeight/2) - (closeBtnHeight / 2);
				prevBtnLayout.setMargins(0, nBtnTop, 0, 0);
				m_popLayout.addView(m_prevBtn, prevBtnLayout);

				RelativeLayout.LayoutParams nextBtnLayout = new RelativeLayout.LayoutParams(closeBtnWidth, closeBtnHeight);
				m_nextBtn = new ImageView(m_objContext);
				m_nextBtn.setImageResource(R.drawable.mbiz_icon_menu_next);
				nextBtnLayout.setMargins(nAtomViewWidth - closeBtnWidth, nBtnTop, 0, 0);
				m_popLayout.addView(m_nextBtn, nextBtnLayout);

				addView(m_popLayout);
				// Closing undoes the hiding above and nulls the popup fields, which allows the
				// next tap to open a new popup.
				m_closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_popLayout.setVisibility(View.GONE);
						removeView(m_popLayout);
						if(m_objGridView != null) m_objGridView.setVisibility(View.VISIBLE);
						if(m_morePicText != null) m_morePicText.setVisibility(View.VISIBLE);
						m_objMultiMediaAtom.setSubTextBoxVisibility(View.VISIBLE);
						m_objMultiMediaAtom.setTabLayoutVisibility(View.VISIBLE);
						m_nextBtn = null;m_prevBtn = null;m_closeBtn = null;m_popSelectImgView.setImageDrawable(null);m_popSelectImgView = null; m_popLayout = null;
						m_objMultiMediaAtom.setSubTextBox(true);
					}
				});
				// Next moves forward one image; at the last one the index is put back and nothing
				// changes, so with 5 images a tap on index 4 stays at 4.
				m_nextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//더해주고
						m_popSelectIndex++;
						//값이 이미지 사이즈일때로 예외처리해줘야함
						if(m_popSelectIndex == m_arImageFilePath.size()) {
							m_popSelectIndex--;
							return;
						}
						//add된 m_imageview에 띄워주기
						Glide.with(m_objContext)
								.load(FileLib.isScopedStorage(m_objContext, new File(m_arImageFilePath.get(m_popSelectIndex))) ?
										FileLib.getFileUri(m_objContext, new File(m_arImageFilePath.get(m_popSelectIndex)), true) : m_arImageFilePath.get(m_popSelectIndex))
								.error(R.drawable.ic_lib_delete)
								.into(m_popSelectImgView);
					}
				});
				// Previous moves back one image; before the first the index is reset to 0 and
				// nothing changes.
				m_prevBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//빼주고
						m_popSelectIndex--;
						if(m_popSelectIndex == -1)
						{
							m_popSelectIndex = 0;
							return;
						}
						//add된 m_imageview에 띄워주기
						Glide.with(m_objContext)
								.load(FileLib.isScopedStorage(m_objContext, new File(m_arImageFilePath.get(m_popSelectIndex))) ?
										FileLib.getFileUri(m_objContext, new File(m_arImageFilePath.get(m_popSelectIndex)), true) : m_arImageFilePath.get(m_popSelectIndex))
								.error(R.drawable.ic_lib_delete)
								.into(m_popSelectImgView);
					}
				});
			}
		});
	}

	/**
	 * Removes the "more" overlay, closes an open popup as its close button would, then empties the
	 * images of the current mode.
	 */
	public void clearImage() {
		if(m_morePicText!= null){
			((FrameAtomLayout)m_morePicText.getParent()).removeView(m_morePicText);
			// The overlay is detached from its parent and from this layout, then dropped.
			removeView(m_morePicText);
			m_morePicText = null;
			invalidate();
		}

		// Popup closing repeats the close button's steps; m_morePicText is already null here, so
		// the overlay is not shown again.
		if(m_popLayout != null && m_popLayout.getParent() != null){
			m_popLayout.setVisibility(View.GONE);
			removeView(m_popLayout);
			if(m_objGridView != null) m_objGridView.setVisibility(View.VISIBLE);
			if(m_morePicText != null) m_morePicText.setVisibility(View.VISIBLE);
			m_objMultiMediaAtom.setSubTextBoxVisibility(View.VISIBLE);
			m_objMultiMediaAtom.setTabLayoutVisibility(View.VISIBLE);
			m_nextBtn = null;m_prevBtn = null;m_closeBtn = null;m_popSelectImgView.setImageDrawable(null);m_popSelectImgView = null; m_popLayout = null;
			m_objMultiMediaAtom.setSubTextBox(true);
		}

		// Type -1 drops the gallery grid. Type 1 clears the image of each cell, and type 2 the
		// image of each page.
		if(m_nImageViewType == -1) {
			m_objImageViews.clear();
			if(m_objGridView!=null){
				m_objGridView.removeView(m_morePicText);
				m_objGridView.removeAllViews();
				m_objGridView = null;
			}
		}
		else if(m_nImageViewType == 1) {
			// Each grid cell loses its first ImageView image; the cells and their layout stay.
			for(int i = 0;i < MultiImageLayout.getChildCount(); i++)
			{
				clearFirstImage((RelativeLayout)MultiImageLayout.getChildAt(i));
			}
		}
		else if(m_nImageViewType == 2) {
			// Each slide page loses its first ImageView image; pages and buttons stay.
			for(int i = 0; i < m_alViewLayout.length; i++) {
				clearFirstImage(m_alViewLayout[i]);
			}
		}
	}

	/**
	 * Clears the bitmap of the first ImageView child only and returns; groups without one are left
	 * as they are.
	 */
	private void clearFirstImage(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ImageView) {
				((ImageView) group.getChildAt(i)).setImageBitmap(null);
				return;
			}
		}
	}

	/**
	 * Links the multimedia atom whose attribute sets subtext offsets and popups; it should be
	 * called before the grid or gallery is built so their taps open popups.
	 */
	public void setMultiMediaAtom(EBookMultiMediaofAtom objMMAtom){
		m_bIsMultiMedia = true;
		m_objMultiMediaAtom = objMMAtom;
		m_AttrEBookMultiMedia = m_objMultiMediaAtom.getAttrib();
	}

	public TextView getMorePicText(){
		return m_morePicText;
	}

	/**
	 * Soft input, report drawing and background reset have nothing to do for an image atom.
	 */
	@Override
	public void hideSoftInputWindow(){
	}
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rtRect) {
	}
	@Override
	public void resetBackgroundResource(Rect rtRect) {
	}
}

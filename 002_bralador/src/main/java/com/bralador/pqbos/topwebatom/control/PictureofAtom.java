/*
 * Shows one picture field as a FrameLayout holding an ImageView, adding a touch-zoomable
 * ViewTouchImage on top when the label display type is 4, and keeps the field's image bytes in
 * m_arData. Images arrive as bytes, a local file path or an http URL through the setImage
 * overloads and setScrollImage. They are drawn through Glide or setImageURI, and changed bytes are
 * written back to the owning atom or to a row of an ExtensionScrollAtom. A tap while touch status
 * is waiting moves document focus here and, for editable enabled fields, opens ImageViewActivity
 * with the current image saved as temp JPEG files. Two HTTP helpers upload a file as multipart and
 * fetch a URL as a stream.
 */
package com.bralador.pqbos.topwebatom.control;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Picture attrib의 panel
 */
public class PictureofAtom extends FrameLayout implements TouchControl, ShapeControl {
	/**
	 * Row of the owning scroll atom; -1 means the view is not placed in a row, and
	 * getReadImageFile then drops the row suffix from its temp file name.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	private String m_strVarName;

	private PictureAttrib m_objAttr;

	/**
	 * Last http URL or local file path shown; cleared by clearEmptyImage, and used as FILE_PATH by
	 * openImageView when no bytes are held.
	 */
	private String m_strPath = "";
	/**
	 * Set to the local file path by the file branch of setImage and reset to "" whenever the image
	 * comes from bytes or a URL.
	 */
	private String m_strOriginPath = "";
	/**
	 * Stays null until setOwnerActivity; while null, the pressed and reset background changes in
	 * setTouchControl and resetFocusControl are applied.
	 */
	private Context m_objActivity;
	private ImageView m_wndImageView;
	private ViewTouchImage m_readOnlyImageView;

	/**
	 * Current image bytes; null means no image, and several paths compare new bytes against this
	 * array before writing them back to the data store.
	 */
	private byte[] m_arData;
	private Context m_objContext;
	private PictureAtom objAtom;
	/**
	 * Set only for the length of openImageView, so a nested call made while the intent is being
	 * started returns at once.
	 */
	private boolean m_bActionWait;

	public PictureofAtom(Context context, String strValue, PictureAtom atom) {
		super(context);
		m_objContext = context;

		m_strVarName = strValue;
		objAtom = atom;
		// The image view must exist before drawBorder, and drawBorder loads m_objAttr from the
		// atom, which the listeners read on every tap.
		createImageView(context);
		drawBorder();
		setEventListener();
	}

	private void setEventListener() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 제어대상인경우만 반영
				if (TOUCH_STATUS.TOUCH_WAIT == (TouchStatus.getTouchStatus())) {
					setFocusControl();
					if (!m_objAttr.getReadOnly() && !m_objAttr.isDisable()) {
						openImageView(m_objAttr.getReadOnly());
					}
				}
			}
		});
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 제어대상인경우만 반영
				if (TOUCH_STATUS.TOUCH_WAIT == (TouchStatus.getTouchStatus())) {
					setFocusControl();
					if (!m_objAttr.getReadOnly() && !m_objAttr.isDisable()) {
						openImageView(m_objAttr.getReadOnly());
					}
				}

				// Returning false leaves the long press unconsumed, so the framework treats it as
				// not handled.
				return false;
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows the pressed background; every other action, including move, up
				// and cancel, restores the normal background and border.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setTouchControl();
				} else {
					resetFocusControl();
				}
				// Returning false lets the click and long-click listeners still receive the
				// gesture.
				return false;
			}
		});
	}

	/**
	 * Builds the intent for ImageViewActivity carrying the view size, variable name, row and
	 * read-only flag, and starts it for request code 70 so the hosting activity receives the
	 * result; m_objContext must be an Activity for the cast to work.
	 */
	private void openImageView(final boolean isReadOnly) {
		if(m_bActionWait) {
			return;
		}
		m_bActionWait = true;
		Intent intent = new Intent(m_objContext, ImageViewActivity.class);
		intent.putExtra("FILE_SAVE_MODE", false);
		intent.putExtra("SELECT_MODE", true);
		intent.putExtra("DELETE_MODE", true);
		intent.putExtra("SCAN_VAR", m_strVarName);
		intent.putExtra("SCAN_WIDTH", getWidth());
		intent.putExtra("SCAN_HEIGHT", getHeight());
		intent.putExtra("OPEN_TYPE", 3);
		intent.putExtra("READ_TYPE", isReadOnly);
		intent.putExtra("SCROLL_POS", m_nRowIndex);
		intent.putExtra("INPUTROW_DIALOG", false);

		// When bytes are held they are first written to temp JPEG files so the viewer gets a path;
		// otherwise the stored URL or file path is passed, and no FILE_PATH is added when both are
		// empty.
		if(m_arData != null) {		// 스트림데이타로 전달
			String strPath = getThumbnailImageFile();

			if(!StringLib.isEmpty(strPath)) {
				intent.putExtra("FILE_PATH", strPath);
			}
		} else {
			if(m_strPath.length() > 0) {
				intent.putExtra("FILE_PATH", m_strPath);
			}
		}

		((Activity) m_objContext).startActivityForResult(intent, 70);
		m_bActionWait = false;
	}

	/**
	 * Returns "" when the attrib has no target atom; outside a scroll this is the single temp file
	 * of this view.
	 */
	public String getThumbnailImageFile() {
		String strPath = "";
		Atom targetAtom = m_objAttr.getTargetAtom();
		if(targetAtom == null) return strPath;

		Scrollable scrollAtom = targetAtom.getScrollAtom();
		if(scrollAtom == null) {
			strPath = getReadImageFile();
		} else {
			// For an ExtensionScrollAtom only the selected row's view is written; since strPath is
			// still empty here, its path is always taken as is.
			if(scrollAtom instanceof ExtensionScrollAtom) {
				int nSelected = scrollAtom.getSelectedRow();

				PictureofAtom atomView = ((PictureofAtom) ((ExtensionScrollAtom) scrollAtom).getAtomView(targetAtom, nSelected, true));
				String strSubPath = atomView.getReadImageFile();
				if(StringLib.isEmpty(strPath)) { strPath = strSubPath; }
			} else {
				// 정적 스크롤 타입인경우
				int nRowCount = scrollAtom.getDataRowCount();
				// A static scroll writes a file for every row that has an image and joins the
				// paths with "$", for example rows 0 and 2 give
				// ".../scan_tempimage0.jpeg$.../scan_tempimage2.jpeg".
				for(int nRow = 0; nRow < nRowCount; nRow++) {
					PictureofAtom atomView = ((PictureofAtom) scrollAtom.getAtomView(targetAtom, nRow));
					String strSubPath = atomView.getReadImageFile();
					if(!StringLib.isEmpty(strSubPath)) {
						// 경로를 연결함
						if(StringLib.isEmpty(strPath)) { strPath = strSubPath; }
						else { strPath += "$" + strSubPath; }
					}
				}
			}
		}
		return strPath;
	}

	/**
	 * Writes m_arData to a temp JPEG and returns its path; row -1 gives "scan_tempimage.jpeg" and
	 * row 3 gives "scan_tempimage3.jpeg" under FileLib's temp path.
	 */
	public String getReadImageFile() {
		File dstPath = null;
		String strRow = (-1 == m_nRowIndex) ? "" : String.valueOf(m_nRowIndex);
		String strPath = FileLib.getTempPath() + String.format("/scan_tempimage%s.jpeg", strRow);
		// With no bytes cached, a view inside a scroll pulls its row's image from the atom and
		// keeps it in m_arData; with still no bytes, "" is returned and nothing is written.
		if(m_arData == null) {
			if(objAtom.getScrollAtom() != null) {
				m_arData = objAtom.getImageValue(m_nRowIndex);
			}
			if(m_arData == null) {
				return "";
			}
		}
		dstPath = new File(strPath);
		// A directory occupying the target name is removed first so the file can be created there.
		if (dstPath.exists() && dstPath.isDirectory()) {
			try {
				dstPath.delete();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Write errors are printed, and "" is returned.
		try {
			FileLib.writeFile(dstPath, m_arData);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		return strPath;
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String strValue) {
	}

	// 제어를 활성화한다
	public void setFocusControl() {
		// Assumes the attrib's target atom and its document are present; both are dereferenced
		// without checks.
		Atom targetAtom = m_objAttr.getTargetAtom();
		LightJDoc objDocument = targetAtom.getDocument();
		Atom objFocus = objDocument.getFocusAtom();

		// The previous focus, if it is a Land, has its view found through the scroll (selected row
		// first, then the scroll's focus control) or directly, and is unmarked unless that view is
		// this one.
		if(objFocus instanceof Land) {
			// 기존 focus 뷰의 포커스 표시를 해제함
			View view = null;
			Scrollable scrollAtom = objFocus.getScrollAtom();
			if(scrollAtom != null) {
				view = scrollAtom.getAlterView(objFocus, scrollAtom.getSelectedRow());
				if(view == null) {
					view = scrollAtom.getFocusControl(objFocus);
				}
			} else {
				view = ((Land)objFocus).getAlterView();
			}
			if(view != null && this != view) {
				if(view instanceof AlterView) {
					((AlterView) view).resetFocusControl();
				}
			}
		}

		// 제어 대상인경우는 스크롤atom인경우 갱신함
		Scrollable scrollAtom = targetAtom.getScrollAtom();
		if(scrollAtom != null) {
			if(scrollAtom instanceof ExtensionScrollAtom) {
				ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom)scrollAtom;
				// Inside an ExtensionScrollAtom the row is read from this view's current position,
				// since recycled views can move between rows, before the scroll's selected row is
				// updated.
				m_nRowIndex = extensionScrollAtom.getViewPosition(this);
			}
			scrollAtom.setSelectedRow(m_nRowIndex);
			
		}
		// 제어포인터를 설정함
		objDocument.setFocusAtom(targetAtom);
	}

	protected void setTouchControl() {
		// The pressed background is shown only when no owner activity is set and the field is
		// editable.
		if (m_objActivity == null && m_objAttr != null) {
			if (!m_objAttr.getReadOnly()) {
				m_wndImageView.setBackgroundResource(com.bralador.pqandroid.R.drawable.alterview_pressed);
			}
		}
	}

	protected void resetFocusControl() {
		// Clearing the background removes the pressed drawable; drawBorder then puts the border
		// back when the border style asks for one.
		if (m_objActivity == null) {
			m_wndImageView.setBackgroundDrawable(null);
			m_wndImageView.setPadding(0, 0, 0, 0);
		}
		drawBorder();
	}

	@Override
	public void hideSoftInputWindow() {

	}

	/**
	 * Loads m_objAttr from the atom when it is not yet set; with a non-zero border style it sets a
	 * 2-pixel dark gray outline filled with the back color, or a transparent fill when that
	 * color's alpha is 0.
	 */
	public void drawBorder() {
		if (m_objAttr == null) {
			m_objAttr = (PictureAttrib)objAtom.getAttrib();
		}
		if (m_objAttr.getBorderStyle() != 0) {
			GradientDrawable od = new GradientDrawable();
			if (m_objAttr.getBackColor().getAlpha() == 0) {
				od.setColor(0x00000000);
			} else {
				od.setAlpha(m_objAttr.getBackColor().getAlpha());
				od.setColor(m_objAttr.getBackColor().getRGB());
			}
			od.setStroke(2, Color.DKGRAY);
			if (m_wndImageView != null) {
				m_wndImageView.setBackground(od);
			}
		}
	}

	/**
	 * Applies an attrib: container transparency, image background color, border and placeholder;
	 * the border drawable, when used, replaces the plain background color set just before it.
	 */
	public void setLandStyle(Attrib objAttrib) {
		PictureAttrib attrib = (PictureAttrib) objAttrib;
		m_objAttr = attrib;

		// 백그라운드의 투명설정을 적용한다(가상스크롤은 예외처리한다)
		if (getBackground() != null) {
			// Views inside an ExtensionScrollAtom keep their background alpha; other views with a
			// fully transparent back color get alpha 0, or a transparent color when the drawable
			// cannot take an alpha.
			if (attrib.getBackColor().getAlpha() == 0 && !(objAtom.getScrollAtom() instanceof ExtensionScrollAtom)) {
				try {
					getBackground().setAlpha(0);
				} catch (Exception e) {
					this.setBackgroundColor(0);
				}
			}
		}

		m_wndImageView.setBackgroundColor(attrib.getBackColor().getRGB());

		if (m_objAttr.getBorderStyle() != 0) {
			GradientDrawable od = new GradientDrawable();
			if (m_objAttr.getBackColor().getAlpha() == 0) {
				od.setColor(0x00000000);
			} else {
				od.setAlpha(m_objAttr.getBackColor().getAlpha());
				od.setColor(m_objAttr.getBackColor().getRGB());
			}
			od.setStroke(2, Color.DKGRAY);
			if (m_wndImageView != null) {
				m_wndImageView.setBackground(od);
			}
		}

		// Editable fields show the platform camera icon, unscaled and centered, until an image is
		// set.
		if (!attrib.getReadOnly()) {
			m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
		}
		m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
	}

	// -----------------------------------------------------------------------------
	// 내부 객체함수

	public void createImageView(Context context) {
		// Any earlier read-only overlay is removed before the new image view is added to fill the
		// frame.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndImageView = new ImageView(context);
		if(m_readOnlyImageView!= null) {
			removeView(m_readOnlyImageView);
			m_readOnlyImageView = null;
		}
		addView(m_wndImageView, params);
	}

	public void onDestroyProc() {
		// Detaching the drawable callback stops the drawable from calling back into this view
		// after teardown.
		Drawable objDraw = m_wndImageView.getDrawable();
		if(objDraw != null) {
			objDraw.setCallback(null);
		}
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

	}

	@Override
	public void resetBackgroundResource(Rect rcValues) {
	}

	@Override
	public void setScrollPosition(int nRowPos, int nColPos) {
		// Called by the scroll when this view is bound to a cell; the row is later used for temp
		// file names and data lookups.
		m_nRowIndex = nRowPos;
		m_nColIndex = nColPos;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	public void setOwnerActivity(Activity activity) {
		m_objActivity = activity;
	}

	// --------------------------------------------------------------------
	// 이미지 외부 설정

	public void setImage(byte[] arData, final boolean bReadOnly) {
	    // Empty or null bytes clear the view; RuntimeExceptions thrown during setup are printed
	    // and the rest of the call is skipped.
	    try {
	        if (arData != null && arData.length > 0) {
	            setOriginPath("");
	            // Inside an ExtensionScrollAtom the bytes are only stored into the row through
	            // updateScrollvalue; the row is drawn when the list rebinds.
	            if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
	                updateScrollvalue(arData);
	            } else {
	                // Display type 4 replaces any earlier overlay with a new ViewTouchImage that
	                // is added above the image view.
	                if (m_objAttr.getLabelDisplayType() == 4) {
	                    if (m_readOnlyImageView != null) {
	                        removeView(m_readOnlyImageView);
	                        m_readOnlyImageView = null;
	                    }
	                    m_readOnlyImageView = new ViewTouchImage(m_objContext);

	                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

	                        @Override
	                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
	                            m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);

	                            // Downscaling only happens when the bitmap is larger than the atom
	                            // view in either direction and that view has been laid out with a
	                            // non-zero size.
	                            if ((bitmap.getWidth() > objAtom.getAtomView().getWidth() || bitmap.getHeight() > objAtom.getAtomView().getHeight())
	                                    && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {
	                                Bitmap bm = bitmap;
	                                Bitmap sourceBitmap = null;
	                                boolean bDecoded = false;
	                                try {
	                                    BitmapFactory.Options options = new BitmapFactory.Options();
	                                    options.inJustDecodeBounds = true;
	                                    BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
	                                    int images_width = options.outWidth;
	                                    int images_height = options.outHeight;
	                                    float widthScale = (float) objAtom.getAtomView().getWidth() / (float) images_width;
	                                    int scale = 1;
	                                    // Finds a power-of-two sample size by halving until either
	                                    // side drops below the control size, for example 4000x3000
	                                    // with a 1000x800 control goes 2000x1500, then 1000x750,
	                                    // giving scale 4.
	                                    while (images_width >= objAtom.getControl().getWidth() && images_height >= objAtom.getControl().getHeight()) {
	                                        images_width /= 2;
	                                        images_height /= 2;
	                                        scale *= 2;
	                                    }
	                                    options.inJustDecodeBounds = false;
	                                    options.inDither = false;
	                                    options.inSampleSize = scale;
	                                    options.inScaled = false;
	                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	                                    sourceBitmap = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
	                                    bDecoded = true;
	                                    // The decoded bitmap is then scaled evenly so its width
	                                    // matches the atom view, for example 1000 pixels wide into
	                                    // a 1000-pixel view gives a factor of 1.0.
	                                    widthScale = (float) objAtom.getAtomView().getWidth() / (float) sourceBitmap.getWidth();
	                                    Matrix matrix = new Matrix();
	                                    matrix.postScale(widthScale, widthScale);

	                                    bm = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
	                                } catch (Exception e) {
	                                    // 축소 실패시 디코딩된 원본을 사용
	                                    if (bDecoded) {
	                                        bm = sourceBitmap;
	                                    }
	                                    e.printStackTrace();
	                                }
	                                bitmap = bm;
	                            }

	                            m_readOnlyImageView.setImageBitmap(bitmap);

	                            // Bytes are filled from the displayed bitmap as JPEG at quality
	                            // 100 only when no bytes are held when the callback runs.
	                            if (m_arData == null) {
	                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
	                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                                byte[] byteArray = stream.toByteArray();
	                                m_arData = byteArray;
	                            }

	                            // The Handler binds to the looper of the thread running the
	                            // callback, and setImagetop is run 100 ms after the bitmap is set.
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
	                    addView(m_readOnlyImageView);
	                } else {
	                    Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

	                        @Override
	                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
	                            // Display type 5 resizes the atom to the image: with s_fScale 2, a
	                            // 800x600 bitmap, rect width 200 and rect y 10, the image height
	                            // is round(0.5 * 300) = 150, the view height is 300, and the
	                            // layout height becomes 320.
	                            if (m_objAttr.getLabelDisplayType() == 5) { // 길이가 변하는 PicturePoint
	                                double bmpWidth = bitmap.getWidth() / GraphicLib.s_fScale;
	                                double bmpHeight = bitmap.getHeight() / GraphicLib.s_fScale;

	                                double changeRate = objAtom.getRect().getWidth() / bmpWidth;
	                                int imgHeight = (int) (Math.round(changeRate * Math.round(bmpHeight)));

	                                int currentTop = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);

	                                objAtom.getRect().setBottom(imgHeight);
	                                objAtom.getRect().setHeight(objAtom.getRect().getY() + imgHeight);
	                                int atomHeight = Math.round(imgHeight * GraphicLib.s_fScale);

	                                objAtom.getAtomView().getLayoutParams().height = atomHeight + currentTop;
	                                objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop() + atomHeight + currentTop);
	                                m_wndImageView.getLayoutParams().height = atomHeight + currentTop;
	                                m_wndImageView.setImageBitmap(bitmap);
	                                objAtom.getAtomView().requestLayout();
	                            } else {
	                                m_wndImageView.setImageBitmap(bitmap);
	                            }
	                            // When this callback runs, m_arData is replaced with the displayed
	                            // bitmap re-encoded as JPEG at quality 100.
	                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
	                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
	                            byte[] byteArray = stream.toByteArray();
	                            m_arData = byteArray;
	                        }

	                    });
	                }
	            }
	            // The scale type is taken from the picture type right away, whether or not Glide
	            // has delivered the bitmap yet.
	            setScaleType();

	            m_arData = arData;
	        } else {
	            // 빈파일인경우는 null 파일로 처리
	            clearEmptyImage();
	        }
	    } catch (RuntimeException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Handles a URL or local file path; nRowPos is the row to update inside an
	 * ExtensionScrollAtom, and -1 skips the row write for that case.
	 */
	public void setImage(String strPath, final int nRowPos) {
		try {
			if(StringLib.isEmpty(strPath)) {
				// 빈파일인경우는 null 파일로 처리
				clearEmptyImage();
			} else {
				if(strPath.startsWith("http") || strPath.startsWith("HTTP")) {
					this.objAtom.getRect().getWidth();
					this.objAtom.getRect().getHeight();
					Uri.parse(strPath);

					// The path and scale type are set before the download, so they stay set even
					// when reading the stream fails and the method returns early.
					m_strPath = strPath;
					setOriginPath("");
					setScaleType();

					byte[] arData = null;
					int readLen;

					FileService fileService = new FileService(null);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Downloads on the calling thread and copies the stream in 1024-byte chunks;
					// an IOException while reading returns without changing m_arData.
					InputStream ins = fileService.executeHttpFileGetAction(strPath);
					byte[] buff = new byte[1024];
					try {
						while ((readLen = ins.read(buff)) != -1) {
							baos.write(buff, 0, readLen);
						}
						arData = baos.toByteArray();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}

					// The data store is written only when the downloaded bytes differ from those
					// held, and the list row is then marked updated and refreshed.
					if (!Arrays.equals(m_arData, arData)) {
						if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
							ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

							if (nRowPos != -1) {
								extensionScrollAtom.setValue(nRowPos, objAtom.getVarName(), arData);
								extensionScrollAtom.addImgUpdateRow(nRowPos);
								extensionScrollAtom.getControl().recyclerNotifyItem(nRowPos);
							}
						} else {
							objAtom.setValue(arData);
						}
					}

					m_arData = arData;
				} else {
					File file = new File(strPath);
					if (file.exists() && file.isFile()) {
						Uri uri;
						// Scoped storage needs a URI from FileLib; otherwise the absolute path is
						// parsed as the URI.
						if(FileLib.isScopedStorage(m_objContext, new File(strPath))){
							uri = FileLib.getFileUri(m_objContext, new File(strPath), true);
						}else{
							uri = Uri.parse(file.getAbsolutePath());
						}
						m_wndImageView.setImageDrawable(null);
						m_wndImageView.setImageBitmap(null);
						setOriginPath(strPath);
						setScaleType();
						// Setting a null URI first makes the ImageView reload, since it ignores a
						// URI equal to the one it already holds.
						m_wndImageView.setImageURI(null);
						m_wndImageView.setImageURI(uri); // ImageView에 image 표시
						m_strPath = strPath;
						m_wndImageView.invalidate();

						try {
							((Activity) m_objContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final Bitmap bitmap = ((BitmapDrawable) m_wndImageView.getDrawable()).getBitmap();
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									byte[] byteArray = stream.toByteArray();
									// Only bytes that differ from those held are stored, either
									// into the scroll row or, outside a scroll, drawn with the
									// same type 5 height logic as the byte path.
									if (!Arrays.equals(m_arData, byteArray)) {
										if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
											ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
											if (nRowPos != -1) {
												extensionScrollAtom.setValue(nRowPos, objAtom.getVarName(), byteArray);
												extensionScrollAtom.addImgUpdateRow(nRowPos);
												extensionScrollAtom.getControl().recyclerNotifyItem(nRowPos);
											}
										} else {
											if(m_objAttr.getLabelDisplayType() == 5){		// 길이가 변하는 PicturePoint
												double bmpWidth = bitmap.getWidth() / GraphicLib.s_fScale;
												double bmpHeight = bitmap.getHeight() / GraphicLib.s_fScale;

												double changeRate = (double) objAtom.getRect().getWidth() / bmpWidth;
												int imgHeight = (int) ((Math.round(changeRate * Math.round(bmpHeight))));

												int currentTop = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);

												objAtom.getRect().setBottom(imgHeight);
												objAtom.getRect().setHeight(objAtom.getRect().getY() + imgHeight);
												int atomHeight = Math.round(imgHeight * GraphicLib.s_fScale);

												objAtom.getAtomView().getLayoutParams().height = atomHeight + currentTop;
												objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop() + atomHeight + currentTop);
												m_wndImageView.getLayoutParams().height = atomHeight + currentTop;
												m_wndImageView.setImageBitmap(bitmap);
												objAtom.getAtomView().requestLayout();
											}else {
												m_wndImageView.setImageBitmap(bitmap);
											}
										}
									}
									m_arData = byteArray;
									try {
										stream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							});
						}catch (Exception e){
							Log.e("Scan","Error on File path uri data");
						}

						// 확장 스크롤인경우 갱신 행을 등록함
						if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
							ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
							int nIndex = extensionScrollAtom.getViewPosition(this);

							extensionScrollAtom.addImgUpdateRow(nIndex);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the bytes and path and the shown image, then redraws the border so an empty field
	 * still shows its frame.
	 */
	public void clearEmptyImage() {
		m_arData = null;
		m_strPath = "";
		m_wndImageView.setImageDrawable(null);
		m_wndImageView.setImageBitmap(null);
		drawBorder();
		m_wndImageView.invalidate();
	}

	protected void setScaleType() {
		ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
		// Picture type 0 is unscaled and centered, 1 stretches to fill, and 2 or any other value
		// fits inside while keeping the aspect ratio.
		switch (m_objAttr.getPictureType()) {
		case 0:
			scaleType = ImageView.ScaleType.CENTER;
			break;
		case 1:
			scaleType = ImageView.ScaleType.FIT_XY;
			break;
		case 2:
			scaleType = ImageView.ScaleType.FIT_CENTER;
			break;
		}
		m_wndImageView.setScaleType(scaleType);
	}

	// ---------------------------------------------------------------------------

	public void setOriginPath(String strPath) {
		m_strOriginPath = strPath;
	}

	public String getOriginPath() {
		return m_strOriginPath;
	}

	// ---------------------------------------------------------------------------

	public byte[] getImage() {
		return m_arData;
	}

	public String getVarName() {
		return objAtom.getVarName();
	}

	/**
	 * Posts objFile as multipart fields "userfile" and "filename", with the MIME type looked up
	 * from the text after the last dot of strFile, or from the whole name when it has no dot.
	 */
	public boolean executeHttpFileAction(String strURL, String strFile, File objFile) {
		MimeOpener objMime = new MimeOpener();
		String mime = strFile.substring(strFile.lastIndexOf(".") + 1);
		String contentType = objMime.getMimeType(mime);

		BasicHttpParams httppara = new BasicHttpParams();
		// The document's environment timeout is used for both the connection and the socket read.
		HttpConnectionParams.setConnectionTimeout(httppara, objAtom.getDocument().getEnvironmentInfo().getTimeOut());
		HttpConnectionParams.setSoTimeout(httppara, objAtom.getDocument().getEnvironmentInfo().getTimeOut());

		DefaultHttpClient httpclient = new DefaultHttpClient(httppara);
		httpclient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		HttpPost httppost = new HttpPost(strURL);
		httppost.addHeader("mac", InstantService.s_strWifiMac);

		MultipartEntity multipartContent = new MultipartEntity();
		multipartContent.addPart("userfile", new FileBody(objFile, contentType));
		try {
			Charset ch = Charset.defaultCharset();
			ch = Charset.forName("utf-8");
			multipartContent.addPart("filename", new StringBody(strFile, ch));
		} catch (UnsupportedEncodingException e) {
		}

		httppost.setEntity(multipartContent);

		HttpResponse httpresponse;
		try {
			httpresponse = httpclient.execute(httppost);

			// True only for HTTP 200 with a response entity; every other status and each caught
			// exception gives false, and the connection manager is always shut down.
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (httpresponse.getEntity() != null) {
					return true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}

	/**
	 * Returns the body stream of a 200 response whose entity is streaming, and null otherwise; the
	 * client is not shut down here, which keeps the returned stream open for reading.
	 */
	public InputStream executeHttpFileGetAction(String strURL) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(strURL);
		httpget.setHeader("User-Agent",
				"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		httpget.addHeader("mac", InstantService.s_strWifiMac);

		HttpResponse httpresponse;
		try {
			httpresponse = httpclient.execute(httpget);

			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (httpresponse.getEntity() != null) {
					HttpEntity entity = httpresponse.getEntity();
					if (entity != null && entity.isStreaming()) {
						InputStream instream = entity.getContent();
						return instream;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns false and keeps m_arData unchanged when the atom is not in a scroll; otherwise
	 * stores the bytes in m_arData and returns true.
	 */
	public boolean updateScrollvalue(byte[] arData) {
		Scrollable scrollAtom = objAtom.getScrollAtom();
		if (scrollAtom != null) {
			if (scrollAtom instanceof ExtensionScrollAtom) {
				ExtensionScrollofAtom atomView = (ExtensionScrollofAtom) scrollAtom.getAtomView();
				ExtensionScrollAtom extensionScrollAtom = (ExtensionScrollAtom) scrollAtom;
				int nIndex = extensionScrollAtom.getViewPosition(this);
				// A view with no row position skips the store write but still keeps the bytes; the
				// row is written and flagged only when its stored bytes differ.
				if (nIndex >= 0) {
					// 확장 스크롤인 경우
					if (!atomView.getContainsByteValue(nIndex, arData, m_strVarName)) {
						extensionScrollAtom.setValue(nIndex, objAtom.getVarName(), arData);
						extensionScrollAtom.addImgUpdateRow(nIndex);
					}
				}
			} else {

				// 마지막 컨트롤 부분인지?
				int nCount = scrollAtom.getControl().getControlRowCount();
				// With 5 control rows and selected row 4, the 1-based value 5 reaches the count,
				// so input moves on to the next atom.
				int nSelectedRow = scrollAtom.getSelectedRow() + 1; // 0배이스 보정

				if (nSelectedRow >= nCount) {
					// 마지막 행이면 다음 Atom으로 이동함
					objAtom.moveNextAtom(getScrollRowPos());
				}
			}
		} else {
			return false;
		}
		m_arData = arData;

		return true;
	}

	/**
	 * Draws bytes for a scroll cell without writing them back; the given bytes are kept as they
	 * are instead of being re-encoded, and empty input clears the view.
	 */
	public void setScrollImage(byte[] arData) {
		try {
			if (arData != null && arData.length > 0) {
				Glide.with(m_objContext).load(arData).asBitmap().into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						if (m_objAttr.getLabelDisplayType() == 5) { // 길이가 변하는 PicturePoint
							double bmpWidth = bitmap.getWidth() / GraphicLib.s_fScale;
							double bmpHeight = bitmap.getHeight() / GraphicLib.s_fScale;

							double changeRate = (double) objAtom.getRect().getWidth() / bmpWidth;
							int imgHeight = (int) ((Math.round(changeRate * Math.round(bmpHeight))));

							int currentTop = (int) (objAtom.getRect().getY() * GraphicLib.s_fScale);

							objAtom.getRect().setBottom(imgHeight);
							objAtom.getRect().setHeight(objAtom.getRect().getY() + imgHeight);
							int atomHeight = Math.round(imgHeight * GraphicLib.s_fScale);

							objAtom.getAtomView().getLayoutParams().height = atomHeight + currentTop;
							objAtom.getAtomView().setBottom(objAtom.getAtomView().getTop() + atomHeight + currentTop);
							m_wndImageView.getLayoutParams().height = atomHeight + currentTop;
							m_wndImageView.setImageBitmap(bitmap);
							objAtom.getAtomView().requestLayout();
						} else {
							m_wndImageView.setImageBitmap(bitmap);
						}
					}

				});

				m_arData = arData;
			} else {
				// 빈파일인경우는 null 파일로 처리
				clearEmptyImage();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}

package com.bralador.pqbos.topatom.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.DecorImgAttrib;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.example.gifview.GifView;

import java.io.File;

/**
 * The picture of a DecorImage atom: a still image or a playing GIF, laid out by the display
 * type, with the attrib's pen as a border. Its gesture detector turns a tap into a click and a
 * long press into a long click for the atom's listeners. A picture of display type 100 opens
 * full screen, zoomable, when clicked.
 */
public class DecorImageofAtom extends FrameLayout {
	private DecorImage m_objAtom;
	private DecorImgAttrib m_objAttrib;
	private ImageView m_wndImageView;
	private GifView m_wndGifView = null;
	private Bitmap m_objBitmap = null;
	private String m_strPath = "";
	private int m_nDisplayType = 0;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	private GestureDetector m_objGesture;

	public DecorImageofAtom(Context context, DecorImage objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_wndImageView = new ImageView(context);
		addView(m_wndImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_objGesture = new GestureDetector(context, new ClickGestureListener(this));
	}

	/**
	 * Takes the attrib's path, display type and hidden flag; a pen makes a border nLineWidth
	 * design units wide.
	 */
	public void setLandStyle(Attrib objAttrib, int nLineWidth) {
		m_objAttrib = (DecorImgAttrib) objAttrib;
		String strPath = m_objAttrib.getImagePath();
		m_strPath = strPath == null ? "" : strPath;
		updateDisplayType(m_objAttrib.getDisplayType());
		if (m_objAttrib.isPenFill() && m_objAttrib.getPen(m_objAttrib.getPenKey()) != null) {
			GradientDrawable objBorder = new GradientDrawable();
			objBorder.setColor(Color.TRANSPARENT);
			objBorder.setStroke(Math.max(1, (int) (nLineWidth * GraphicLib.s_fScale)),
					m_objAttrib.getPen(m_objAttrib.getPenKey()).getColor().getRGB());
			setBackground(objBorder);
			int nPad = Math.max(1, (int) (nLineWidth * GraphicLib.s_fScale));
			setPadding(nPad, nPad, nPad, nPad);
		}
		setHidden(m_objAttrib.isHidden());
	}

	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	public GestureDetector getGestureDetector() {
		return m_objGesture;
	}

	public DecorImage getDecoImageAtom() {
		return m_objAtom;
	}

	public void setImage(Bitmap bitmap) {
		removeGifView();
		m_objBitmap = bitmap;
		m_wndImageView.setImageBitmap(bitmap);
		applyDisplayType();
	}

	public Bitmap getImage() {
		return m_objBitmap;
	}

	/**
	 * Plays the GIF in place of the still image. Bytes that are no GIF throw
	 * IllegalArgumentException, so the caller can show the still image instead.
	 */
	public void setGifImage(byte[] bytes) {
		if (bytes == null || bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
			throw new IllegalArgumentException("not a GIF image");
		}
		removeGifView();
		m_wndGifView = new GifView(getContext());
		m_wndGifView.setScaleType(m_wndImageView.getScaleType() == ImageView.ScaleType.MATRIX
				? ImageView.ScaleType.CENTER : m_wndImageView.getScaleType());
		m_wndGifView.setBytes(bytes);
		m_objBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		m_wndImageView.setImageDrawable(null);
		addView(m_wndGifView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_wndGifView.startAnimation();
	}

	private void removeGifView() {
		if (m_wndGifView != null) {
			m_wndGifView.stopAnimation();
			removeView(m_wndGifView);
			m_wndGifView = null;
		}
	}

	/** Shows the picture file at the path (a project path or a full one). */
	public void setValue(String strValue, int nPos) {
		setDecorImagerPath(strValue);
		if (strValue == null || strValue.isEmpty()) {
			setImage(null);
			return;
		}
		File file = new File(FileLib.getRealFilepath(strValue, m_objAtom.getProjectName()));
		if (!file.exists()) {
			file = new File(strValue);
		}
		if (!file.exists()) {
			setImage(null);
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			setImage(bitmap);
		}
	}

	public void setDecorImagerPath(String strPath) {
		m_strPath = strPath == null ? "" : strPath;
	}

	public String getDecorImagePath() {
		return m_strPath;
	}

	/**
	 * 0 the picture at its size, placed by the image align; 1 and 100 stretched to the box; 2
	 * fitted with its proportions; 3 filling the box, cut at the sides.
	 */
	public void updateDisplayType(int nDisplayType) {
		m_nDisplayType = nDisplayType;
		applyDisplayType();
	}

	private void applyDisplayType() {
		ImageView.ScaleType type;
		switch (m_nDisplayType) {
			case 0:
				type = ImageView.ScaleType.MATRIX;
				break;
			case 2:
				type = ImageView.ScaleType.FIT_CENTER;
				break;
			case 3:
				type = ImageView.ScaleType.CENTER_CROP;
				break;
			default:
				type = ImageView.ScaleType.FIT_XY;
				break;
		}
		m_wndImageView.setScaleType(type);
		if (m_wndGifView != null) {
			m_wndGifView.setScaleType(type == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.CENTER : type);
		}
		if (type == ImageView.ScaleType.MATRIX) {
			placeByAlign();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (m_wndImageView.getScaleType() == ImageView.ScaleType.MATRIX) {
			placeByAlign();
		}
	}

	/** Places the unscaled picture by the align code (1 top-left ... 1024 bottom-right). */
	private void placeByAlign() {
		if (m_objBitmap == null || m_objAttrib == null) {
			return;
		}
		int nViewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int nViewH = getHeight() - getPaddingTop() - getPaddingBottom();
		int nAlign = m_objAttrib.getImageAlign();
		float fX = (nViewW - m_objBitmap.getWidth()) / 2f;
		float fY = (nViewH - m_objBitmap.getHeight()) / 2f;
		if ((nAlign & (1 | 16 | 256)) != 0) {
			fX = 0;
		} else if ((nAlign & (4 | 64 | 1024)) != 0) {
			fX = nViewW - m_objBitmap.getWidth();
		}
		if ((nAlign & (1 | 2 | 4)) != 0) {
			fY = 0;
		} else if ((nAlign & (256 | 512 | 1024)) != 0) {
			fY = nViewH - m_objBitmap.getHeight();
		}
		Matrix matrix = new Matrix();
		matrix.postTranslate(fX, fY);
		m_wndImageView.setImageMatrix(matrix);
	}

	public void setHidden(boolean bHidden) {
		setVisibility(bHidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * For display type 100, shows the picture file full screen in a zoomable view; a tap closes
	 * it. Other types, or no file, do nothing.
	 */
	public void expandImage(int nDisplayType, String strPath) {
		if (nDisplayType != 100 || strPath == null || !new File(strPath).exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(strPath);
		if (bitmap == null) {
			return;
		}
		final Dialog objDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewTouchImage objView = new ViewTouchImage(getContext());
		objView.setImageBitmap(bitmap);
		objView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				objDialog.dismiss();
			}
		});
		objDialog.setContentView(objView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		objDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		objDialog.show();
		objView.setEnableArea(true);
	}
}

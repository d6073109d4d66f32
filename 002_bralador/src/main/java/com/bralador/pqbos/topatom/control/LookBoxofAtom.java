package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.PenLook;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The box of a Look atom that shows a text in a shape: the attrib's brush fills the shape, the pen
 * outlines it and the text is wrapped at the box's width and placed by the attrib's align (16
 * left, 32 centre, 64 right) and line align (1 top, 2 middle, 4 bottom). A subclass gives the
 * shape, the text and the text's margins.
 *
 * The gesture detector turns a tap into a click and a long press into a long click, because the
 * atom's touch listener consumes the raw events.
 */
public abstract class LookBoxofAtom extends FrameLayout {
	private LookAttrib m_objAttrib;
	/** The text given by setValue. */
	protected String m_strValue;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	/** The text as a picture, made for text animations; while it is shown the text is not painted. */
	private ImageView m_wndImage = null;
	private GestureDetector m_objGesture;

	protected LookBoxofAtom(Context context) {
		super(context);
		setWillNotDraw(false);
		m_objGesture = new GestureDetector(context, new ClickGestureListener(this));
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (LookAttrib) objAttrib;
		setEnabled(!objAttrib.isDisable());
	}

	protected LookAttrib getLookAttrib() {
		return m_objAttrib;
	}

	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	public int getScrollColPos() {
		return m_nColIndex;
	}

	public GestureDetector getGestureDetector() {
		return m_objGesture;
	}

	public void setValue(String strValue) {
		m_strValue = strValue == null ? "" : strValue;
		viewInvalidate();
	}

	/** The text the box shows, never null. */
	protected abstract String getText();

	/** The space between the box's sides and the text. */
	protected abstract int getTextMarginX();

	/** The space above a top-aligned and below a bottom-aligned text. */
	protected abstract float getTextMarginY();

	/** Fills (or outlines, by the paint's style) the shape within rect. */
	protected abstract void drawShape(Canvas canvas, RectF rect, Paint paint);

	/** Redraws the box, and the text picture when one is shown. */
	public void viewInvalidate() {
		if (m_wndImage != null && getWidth() > 0 && getHeight() > 0) {
			m_wndImage.setImageBitmap(makeTextBitmap(getWidth(), getHeight()));
		}
		invalidate();
	}

	/**
	 * Adds a child picture of the text (the box's size), so an animation can move the text as one
	 * view while the fill and border stay.
	 */
	public void createImageView(Context context) {
		m_wndImage = new ImageView(context);
		m_wndImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(m_wndImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (getWidth() > 0 && getHeight() > 0) {
			m_wndImage.setImageBitmap(makeTextBitmap(getWidth(), getHeight()));
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		m_wndImage = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (m_wndImage != null && w > 0 && h > 0) {
			m_wndImage.setImageBitmap(makeTextBitmap(w, h));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_objAttrib == null) {
			return;
		}
		int nWidth = getWidth();
		int nHeight = getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		ObjectBrush brush = m_objAttrib.getBrush(m_objAttrib.getBrushKey());
		if (m_objAttrib.isBrushFill() && brush != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(brush.getColor().getRGB());
			drawShape(canvas, new RectF(0, 0, nWidth, nHeight), paint);
		}

		PenLook pen = m_objAttrib.getPen(m_objAttrib.getPenKey());
		if (m_objAttrib.isPenFill() && pen != null) {
			float fWidth = pen.getWidth() * GraphicLib.s_fScale;
			if (fWidth < 1f) {
				fWidth = 1f;
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(fWidth);
			paint.setColor(pen.getColor().getRGB());
			float fHalf = fWidth / 2f;
			drawShape(canvas, new RectF(fHalf, fHalf, nWidth - fHalf, nHeight - fHalf), paint);
		}

		if (m_wndImage == null) {
			drawText(canvas, nWidth, nHeight);
		}
	}

	private Bitmap makeTextBitmap(int nWidth, int nHeight) {
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		drawText(new Canvas(bitmap), nWidth, nHeight);
		return bitmap;
	}

	/** Lays the text out in the box (wrapped at its width) and places it by the align code. */
	private void drawText(Canvas canvas, int nWidth, int nHeight) {
		String strText = getText();
		if (strText.length() == 0 || m_objAttrib == null || nWidth <= 0) {
			return;
		}
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		if (objFont != null) {
			GraphicLib.setFontStyle(paint, objFont);
		}

		int nAlign = m_objAttrib.getAlign();
		Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
		if (nAlign == LookAttrib.ALIGN_LEFT) {
			align = Layout.Alignment.ALIGN_NORMAL;
		} else if (nAlign == LookAttrib.ALIGN_RIGHT) {
			align = Layout.Alignment.ALIGN_OPPOSITE;
		}

		int nMargin = getTextMarginX();
		int nTextWidth = Math.max(1, nWidth - nMargin * 2);
		StaticLayout layout = new StaticLayout(strText, paint, nTextWidth, align, 1.0f, 0f, false);

		float fTop;
		int nLineAlign = m_objAttrib.getLineAlign();
		if (nLineAlign == LookAttrib.LINE_TOP) {
			fTop = getTextMarginY();
		} else if (nLineAlign == LookAttrib.LINE_BOTTOM) {
			fTop = nHeight - getTextMarginY() - layout.getHeight();
		} else {
			fTop = (nHeight - layout.getHeight()) / 2f;
		}

		canvas.save();
		canvas.clipRect(0, 0, nWidth, nHeight);
		canvas.translate(nMargin, fTop);
		layout.draw(canvas);
		canvas.restore();
	}
}

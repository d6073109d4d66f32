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
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.PenLook;
import com.bralador.pqbos.topatom.RoundSquare;
import com.bralador.pqcore.library.lightGdi.Size;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * The box of a RoundSquare atom: a rectangle with rounded corners (the atom's arc width and
 * height, in model units, scaled) filled with the attrib's brush and outlined with its pen, and
 * the text inside, wrapped at the box's width and placed by the attrib's align (16 left, 32
 * centre, 64 right) and line align (1 top, 2 middle, 4 bottom).
 *
 * The text is the attrib's title, so a title a script sets shows at the next draw; a row of a
 * scroll atom shows the text given to setValue instead. The gesture detector turns a tap into a
 * click and a long press into a long click, because the atom's touch listener consumes the raw
 * events.
 */
public class RoundSquareofAtom extends FrameLayout {
	private RoundSquare m_objAtom;
	private LookAttrib m_objAttrib;
	/** The text given by setValue; null while the box shows the attrib's title. */
	private String m_strValue = null;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	/** The text as a picture, made for text animations; while it is shown the text is not painted. */
	private ImageView m_wndImage = null;
	private GestureDetector m_objGesture;

	public RoundSquareofAtom(Context context, RoundSquare objAtom) {
		super(context);
		setWillNotDraw(false);
		m_objAtom = objAtom;
		m_objGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClick();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (LookAttrib) objAttrib;
		setEnabled(!objAttrib.isDisable());
	}

	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	public GestureDetector getGestureDetector() {
		return m_objGesture;
	}

	public void setValue(String strValue) {
		m_strValue = strValue == null ? "" : strValue;
		viewInvalidate();
	}

	private String getText() {
		if (m_strValue != null) {
			return m_strValue;
		}
		String strTitle = m_objAttrib == null ? null : m_objAttrib.getTitle();
		return strTitle == null ? "" : strTitle;
	}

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
		Size arcSize = m_objAtom.getArcSize();
		float fArcX = arcSize.getWidth() * GraphicLib.s_fScale / 2f;
		float fArcY = arcSize.getHeight() * GraphicLib.s_fScaleY / 2f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		ObjectBrush brush = m_objAttrib.getBrush(m_objAttrib.getBrushKey());
		if (m_objAttrib.isBrushFill() && brush != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(brush.getColor().getRGB());
			canvas.drawRoundRect(new RectF(0, 0, nWidth, nHeight), fArcX, fArcY, paint);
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
			canvas.drawRoundRect(new RectF(fHalf, fHalf, nWidth - fHalf, nHeight - fHalf), fArcX, fArcY, paint);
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

		// The text keeps clear of the rounded corners by half the arc width.
		Size arcSize = m_objAtom.getArcSize();
		int nMargin = (int) (Math.max(2, arcSize.getWidth() / 2) * GraphicLib.s_fScale);
		int nTextWidth = Math.max(1, nWidth - nMargin * 2);
		StaticLayout layout = new StaticLayout(strText, paint, nTextWidth, align, 1.0f, 0f, false);

		float fTop;
		int nLineAlign = m_objAttrib.getLineAlign();
		if (nLineAlign == LookAttrib.LINE_TOP) {
			fTop = 2 * GraphicLib.s_fScaleY;
		} else if (nLineAlign == LookAttrib.LINE_BOTTOM) {
			fTop = nHeight - 2 * GraphicLib.s_fScaleY - layout.getHeight();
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

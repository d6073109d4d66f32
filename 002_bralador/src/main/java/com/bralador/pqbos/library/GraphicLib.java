package com.bralador.pqbos.library;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * The drawing state shared by the model page and its atoms, and the helpers that turn model
 * (design) units into screen pixels.
 *
 * The page fits its form to the screen by setting s_fScale (x) and s_fScaleY (y): a model
 * rectangle is drawn at its coordinates times these scales. While the page is shrunk (scale below
 * 1) it sits inside the device frame at s_ptBaseOffset, which getScaleRect adds to every
 * rectangle of the main page; the atoms of a tab page (s_bTabViewStatus) are placed relative to
 * their tab and get no offset. Font sizes are in model units and scale with s_fScaleY.
 */
public class GraphicLib {
	/** Height in model units that a single-line input needs to be edited in place. */
	private static final int EDITABLE_HEIGHT = 40;
	/** Height in model units of the smart input bar at the bottom of a form that uses it. */
	private static final int SMART_INPUT_HEIGHT = 50;

	public static float s_fScale = 1.0F;
	public static float s_fScaleY = 1.0F;
	/** s_fScale saved while atoms are created at another scale. */
	public static float s_fScaleOld = 1.0F;
	/** The scales of the parent page, which a fixed-size modal form keeps. */
	public static float s_fParentsScale = 1.0F;
	public static float s_fParentsScaleY = 1.0F;
	/** The scale at which the average single-line input of the page is 40 pixels high. */
	public static float s_fScaleEditable = 1.0F;

	public static boolean s_bHorzOrientation = false;
	/** Set while the atoms of a tab page are drawn or created. */
	public static boolean s_bTabViewStatus = false;

	public static int s_nEditableHeight = EDITABLE_HEIGHT;
	public static int s_nSmartInputHeight = SMART_INPUT_HEIGHT;

	/** Where the shrunk page is drawn on the screen, in pixels. */
	public static Point s_ptBaseOffset = new Point(0, 0);
	/** The border of the device frame around the page, and the frame's size beyond the page. */
	public static Point s_ptFrameOffset = new Point(0, 0);
	public static Point s_ptFrameSize = new Point(0, 0);
	/** The scroll translation of the page. */
	public static Point s_ptTranslate = new Point(0, 0);

	/** The screen: diagonal in inches, density and dots per inch. */
	public static float s_fInch;
	public static float s_fdensity;
	public static float s_fdensityDpi;

	static {
		resetValue();
	}

	/** Reads the screen's measures again and resets the values drawn from them. */
	public static void resetValue() {
		DisplayMetrics objMetrics = Resources.getSystem().getDisplayMetrics();
		s_fdensity = objMetrics.density;
		s_fdensityDpi = objMetrics.densityDpi;
		double dWidth = objMetrics.widthPixels / (double) objMetrics.xdpi;
		double dHeight = objMetrics.heightPixels / (double) objMetrics.ydpi;
		s_fInch = (float) Math.sqrt(dWidth * dWidth + dHeight * dHeight);

		s_nEditableHeight = EDITABLE_HEIGHT;
		s_nSmartInputHeight = SMART_INPUT_HEIGHT;
	}

	/* ---------------------------------------------------------------- device */

	private static boolean isSamsung() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	private static int getShortSide() {
		DisplayMetrics objMetrics = Resources.getSystem().getDisplayMetrics();
		return Math.min(objMetrics.widthPixels, objMetrics.heightPixels);
	}

	private static int getLongSide() {
		DisplayMetrics objMetrics = Resources.getSystem().getDisplayMetrics();
		return Math.max(objMetrics.widthPixels, objMetrics.heightPixels);
	}

	/** A Samsung Galaxy tablet: at least 600 dp on its short side. */
	public static boolean isGalTab() {
		return isSamsung() && Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** A 7-inch Galaxy tablet. */
	public static boolean isGalTab7() {
		return isGalTab() && s_fInch < 8.0F;
	}

	/** A Samsung phone with a full HD (1080 x 1920) screen. */
	public static boolean isGalFHD() {
		return isSamsung() && !isGalTab() && getShortSide() == 1080 && getLongSide() == 1920;
	}

	/** An LG phone with the LG G3's QHD (1440 x 2560) screen. */
	public static boolean isLgG3() {
		return "LGE".equalsIgnoreCase(Build.MANUFACTURER) && getShortSide() == 1440 && getLongSide() == 2560;
	}

	/* ---------------------------------------------------------------- sizes */

	/** Height in model units of the info (status) bar of a form nFormWidth wide: 25 of 360. */
	public static int getStatusBarHeight(int nFormWidth) {
		return Math.round(nFormWidth * 25.0F / 360.0F);
	}

	/** Height in pixels of the activity's status bar. */
	public static int getStatusBarHeight(Activity activity) {
		int nId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (nId > 0)
			return activity.getResources().getDimensionPixelSize(nId);
		Rect rcFrame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rcFrame);
		return rcFrame.top;
	}

	/** A model rectangle in screen pixels, offset like the page it is on. */
	public static Rect getScaleRect(Rectangle rc) {
		Rect rcScale = new Rect(Math.round(rc.getX() * s_fScale), Math.round(rc.getY() * s_fScaleY),
				Math.round(rc.getRight() * s_fScale), Math.round(rc.getBottom() * s_fScaleY));
		if (!s_bTabViewStatus)
			rcScale.offset(s_ptBaseOffset.x, s_ptBaseOffset.y);
		return rcScale;
	}

	/** A model rectangle as it is, unscaled. */
	public static Rect getRect(Rectangle rc) {
		return new Rect(rc.getX(), rc.getY(), rc.getRight(), rc.getBottom());
	}

	/** Scaled padding: model units to pixels. */
	public static void setPadding(View view, int nLeft, int nTop, int nRight, int nBottom) {
		view.setPadding(Math.round(nLeft * s_fScale), Math.round(nTop * s_fScaleY), Math.round(nRight * s_fScale),
				Math.round(nBottom * s_fScaleY));
	}

	/* ---------------------------------------------------------------- text */

	/** The typeface of a model font: its face name with the bold and italic bits. */
	private static Typeface getTypeface(Font font) {
		int nStyle = Typeface.NORMAL;
		if ((font.getStyle() & 1) != 0)
			nStyle |= Typeface.BOLD;
		if ((font.getStyle() & 2) != 0)
			nStyle |= Typeface.ITALIC;
		return Typeface.create(font.getName(), nStyle);
	}

	/** The underline (4) and strike-out (8) bits as paint flags. */
	private static int getLineFlags(Font font) {
		int nFlags = 0;
		if ((font.getStyle() & 4) != 0)
			nFlags |= Paint.UNDERLINE_TEXT_FLAG;
		if ((font.getStyle() & 8) != 0)
			nFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
		return nFlags;
	}

	/** Text size in model units, scaled. */
	public static void setFontSize(TextView view, int nSize) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, nSize * s_fScaleY);
	}

	public static void setFontStyle(TextView view, ObjectFont objFont) {
		setFontStyle(view, objFont, false);
	}

	/** Face, style, size and colour of the font; a disabled view shows the colour at half strength. */
	public static void setFontStyle(TextView view, ObjectFont objFont, boolean bDisabled) {
		if (objFont == null)
			return;
		Font font = objFont.getFont();
		if (font != null) {
			view.setTypeface(getTypeface(font));
			setFontSize(view, font.getSize());
			view.setPaintFlags((view.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG))
					| getLineFlags(font));
		}
		if (objFont.getColor() != null) {
			int nColor = objFont.getColor().getRGB();
			if (bDisabled)
				nColor = (nColor & 0x00FFFFFF) | ((Color.alpha(nColor) / 2) << 24);
			view.setTextColor(nColor);
		}
	}

	public static void setFontStyle(Paint paint, ObjectFont objFont) {
		if (objFont == null)
			return;
		paint.setAntiAlias(true);
		Font font = objFont.getFont();
		if (font != null) {
			paint.setTypeface(getTypeface(font));
			paint.setTextSize(font.getSize() * s_fScaleY);
			paint.setFlags((paint.getFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG))
					| getLineFlags(font));
		}
		if (objFont.getColor() != null)
			paint.setColor(objFont.getColor().getRGB());
	}

	/** Horizontal alignment of a text view: 1 left, 2 centre, 4 right; vertically centred. */
	public static void setTextAlign(TextView view, int nAlign) {
		int nGravity = Gravity.CENTER_VERTICAL;
		if (nAlign == 2)
			nGravity |= Gravity.CENTER_HORIZONTAL;
		else if (nAlign == 4)
			nGravity |= Gravity.RIGHT;
		else
			nGravity |= Gravity.LEFT;
		view.setGravity(nGravity);
	}

	/**
	 * Draws one line of text in the rectangle with the paint's font: nHAlign 0 left, 1 centre,
	 * 2 right; nVAlign 0 top, 1 centre, 2 bottom.
	 */
	public static void drawTextRect(Paint paint, Canvas canvas, String strText, Rect rc, int nHAlign, int nVAlign) {
		Paint.FontMetrics objMetrics = paint.getFontMetrics();
		float fWidth = paint.measureText(strText);
		float fHeight = objMetrics.descent - objMetrics.ascent;

		float x = rc.left;
		if (nHAlign == 1)
			x = rc.left + (rc.width() - fWidth) / 2;
		else if (nHAlign == 2)
			x = rc.right - fWidth;

		float fTop = rc.top;
		if (nVAlign == 1)
			fTop = rc.top + (rc.height() - fHeight) / 2;
		else if (nVAlign == 2)
			fTop = rc.bottom - fHeight;

		Paint.Align eAlign = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(strText, x, fTop - objMetrics.ascent, paint);
		paint.setTextAlign(eAlign);
	}

	/* ---------------------------------------------------------------- pens and brushes */

	/** Stroke with the pen's colour, scaled width and dash style (5, none, draws nothing). */
	public static void setPenStyle(Paint paint, ObjectPen objPen) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		if (objPen == null)
			return;
		int nColor = objPen.getColor().getRGB();
		if (objPen.getDashStyle() == 5)
			nColor = Color.TRANSPARENT;
		paint.setColor(nColor);

		float fWidth = Math.max(1.0F, objPen.getWidth() * s_fScale);
		paint.setStrokeWidth(fWidth);
		float fDash = 3 * fWidth;
		float fDot = fWidth;
		switch (objPen.getDashStyle()) {
		case 1:
			paint.setPathEffect(new DashPathEffect(new float[] { fDash, fDot }, 0));
			break;
		case 2:
			paint.setPathEffect(new DashPathEffect(new float[] { fDot, fDot }, 0));
			break;
		case 3:
			paint.setPathEffect(new DashPathEffect(new float[] { fDash, fDot, fDot, fDot }, 0));
			break;
		case 4:
			paint.setPathEffect(new DashPathEffect(new float[] { fDash, fDot, fDot, fDot, fDot, fDot }, 0));
			break;
		default:
			paint.setPathEffect(null);
			break;
		}
	}

	/** Fill with the brush's colour. */
	public static void setBrushStyle(Paint paint, ObjectBrush objBrush) {
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		if (objBrush != null)
			paint.setColor(objBrush.getColor().getRGB());
	}

	/* ---------------------------------------------------------------- images */

	/** The bitmap stretched into the rectangle. */
	public static void drawImageRect(Paint paint, Canvas canvas, Bitmap bitmap, Rect rc) {
		paint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, null, rc, paint);
	}

	/** The bitmap turned clockwise by fDegrees. */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float fDegrees) {
		Matrix objMatrix = new Matrix();
		objMatrix.postRotate(fDegrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), objMatrix, true);
	}

	/** The bitmap mirrored: 1 left to right, 2 top to bottom, 3 both. */
	public static Bitmap getFlipBitmap(Bitmap bitmap, int nType) {
		Matrix objMatrix = new Matrix();
		float fX = (nType == 1 || nType == 3) ? -1.0F : 1.0F;
		float fY = (nType == 2 || nType == 3) ? -1.0F : 1.0F;
		objMatrix.postScale(fX, fY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), objMatrix, true);
	}

	/** The drawable as a bitmap fRatio times its size. */
	public static Drawable getResizeDrawable(Drawable drawable, float fRatio) {
		int nWidth = Math.max(1, Math.round(drawable.getIntrinsicWidth() * fRatio));
		int nHeight = Math.max(1, Math.round(drawable.getIntrinsicHeight() * fRatio));
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, nWidth, nHeight);
		drawable.draw(canvas);
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	/* ---------------------------------------------------------------- backgrounds */

	/** A background that shows the pressed image while touched and the normal one otherwise. */
	public static void setBackgroundDrawable(View view, int nPressedId, int nNormalId) {
		Resources objRes = view.getResources();
		setBackgroundDrawable(view, objRes.getDrawable(nPressedId), objRes.getDrawable(nNormalId));
	}

	/** As above, with a third image while the view is disabled. */
	public static void setBackgroundDrawable(View view, int nPressedId, int nNormalId, int nDisabledId) {
		Resources objRes = view.getResources();
		StateListDrawable objStates = new StateListDrawable();
		objStates.addState(new int[] { -android.R.attr.state_enabled }, objRes.getDrawable(nDisabledId));
		objStates.addState(new int[] { android.R.attr.state_pressed }, objRes.getDrawable(nPressedId));
		objStates.addState(new int[0], objRes.getDrawable(nNormalId));
		view.setBackgroundDrawable(objStates);
	}

	public static void setBackgroundDrawable(View view, Drawable objPressed, Drawable objNormal) {
		StateListDrawable objStates = new StateListDrawable();
		objStates.addState(new int[] { android.R.attr.state_pressed }, objPressed);
		objStates.addState(new int[0], objNormal);
		view.setBackgroundDrawable(objStates);
	}
}

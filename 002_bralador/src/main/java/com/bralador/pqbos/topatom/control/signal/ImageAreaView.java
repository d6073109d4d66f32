/*
 * Decodes a picture into m_objBitmap, halving its size as often as needed until neither side
 * exceeds 2048, and shows it. m_rcArea lives in view coordinates and is mapped to bitmap pixels
 * only in getSaveImageFile. onDraw builds the area lazily once the view has placed the picture,
 * and showBitmap clears it so each new picture gets a fresh one. onTouchEvent moves or sizes the
 * area according to m_nDragMode (0 none, 1 move, 2 size from the bottom-right corner). When the
 * check is on, keepInImage pulls the area back onto the picture after each move. onDestroyProc
 * recycles the bitmap and empties the view.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture and an area on it that the user moves (drag inside) and sizes (drag a
 * corner). With a valid width/height ratio the area keeps it. getSaveImageFile() writes the part
 * of the picture under the area to a JPEG file. With the area check on, the area cannot leave the
 * picture; with it off it can, and saving such an area fails.
 */
public class ImageAreaView extends ImageView {
	private static final int MAX_SIDE = 2048;

	private final float m_fRatio;
	private Bitmap m_objBitmap = null;
	private boolean m_bEnableArea = false;
	private boolean m_bAreaCheck = true;
	/** The area in view coordinates; empty until the view and the picture are both sized. */
	private final RectF m_rcArea = new RectF();
	private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_objShade = new Paint();
	private int m_nDragMode = 0;
	private float m_fLastX;
	private float m_fLastY;

	public ImageAreaView(Context context, float fRatio) {
		super(context);
		// 0/0 gives NaN and n/0 infinity: those mean "any ratio".
		m_fRatio = (Float.isNaN(fRatio) || Float.isInfinite(fRatio) || fRatio <= 0) ? 0 : fRatio;
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setColor(Color.WHITE);
		m_objPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		// Half-transparent black, used to shade everything outside the area.
		m_objShade.setColor(0x80000000);
	}

	public void onDestroyProc() {
		// The drawable is dropped before recycling, so the view never draws a recycled bitmap.
		setImageDrawable(null);
		if (m_objBitmap != null && !m_objBitmap.isRecycled()) {
			m_objBitmap.recycle();
		}
		m_objBitmap = null;
	}

	/** Shows the picture from the picker's Uri when there is one, else from the file. */
	public void setImage(String strPath, Uri objUri) {
		Bitmap bitmap = null;
		try {
			if (objUri != null) {
				// The stream is opened twice because the bounds pass reads the first one; the
				// pixel pass needs a fresh stream from the start.
				bitmap = decode(getContext().getContentResolver().openInputStream(objUri),
						getContext().getContentResolver().openInputStream(objUri));
			} else if (strPath != null) {
				File file = new File(strPath);
				// Files under scoped storage are read through FileLib streams; other files are
				// decoded by path, once for the bounds and once for the pixels.
				if (FileLib.isScopedStorage(getContext(), file)) {
					bitmap = decode(FileLib.openInputStream(getContext(), file), FileLib.openInputStream(getContext(), file));
				} else {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(strPath, opt);
					opt.inSampleSize = getSampleSize(opt.outWidth, opt.outHeight);
					opt.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(strPath, opt);
				}
			}
		} catch (IOException e) {
			// After a read error the bitmap stays null, and showBitmap(null) clears the picture.
			e.printStackTrace();
		}
		showBitmap(bitmap);
	}

	public void setImage(byte[] arData) {
		// decodeByteArray returns null for data it cannot decode, which also clears the picture.
		showBitmap(arData == null ? null : BitmapFactory.decodeByteArray(arData, 0, arData.length));
	}

	private Bitmap decode(InputStream inBounds, InputStream inData) throws IOException {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels
			// are loaded.
			BitmapFactory.decodeStream(inBounds, null, opt);
			opt.inSampleSize = getSampleSize(opt.outWidth, opt.outHeight);
			opt.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(inData, null, opt);
		} finally {
			// Both streams are closed even when decoding throws.
			inBounds.close();
			inData.close();
		}
	}

	/**
	 * Doubles the sample size until both sides, divided by it, are at most 2048. Example:
	 * 5000x3000 with 2 gives 2500x1500, which is still too wide; 4 gives 1250x750, so the result
	 * is 4. Unknown sizes (-1) return 1.
	 */
	private static int getSampleSize(int nWidth, int nHeight) {
		int nSample = 1;
		while (nWidth / nSample > MAX_SIDE || nHeight / nSample > MAX_SIDE) {
			nSample *= 2;
		}
		return nSample;
	}

	private void showBitmap(Bitmap bitmap) {
		m_objBitmap = bitmap;
		setImageBitmap(bitmap);
		// With the area empty, the next onDraw fits a new area to this picture.
		m_rcArea.setEmpty();
		invalidate();
	}

	public void setEnableArea(boolean bEnable) {
		m_bEnableArea = bEnable;
		invalidate();
	}

	public void setImageAreaCheck(boolean bCheck) {
		m_bAreaCheck = bCheck;
	}

	/** Where the picture lies in the view. */
	private RectF getImageBounds() {
		RectF rc = new RectF();
		if (getDrawable() == null) {
			return rc;
		}
		// The intrinsic size goes through the image matrix (the scale type's fit), then is shifted
		// by the padding, which the matrix leaves out.
		rc.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		getImageMatrix().mapRect(rc);
		rc.offset(getPaddingLeft(), getPaddingTop());
		return rc;
	}

	/** The largest area of the ratio inside the picture, centred, at 80 %. */
	private void initArea() {
		RectF rcImage = getImageBounds();
		if (rcImage.isEmpty()) {
			return;
		}
		// Example: picture bounds 1000x500 with ratio 1. 80 % gives 800x400; 800/400 = 2 is above
		// 1, so the width becomes 400 and the area is 400x400, centred.
		float fW = rcImage.width() * 0.8f;
		float fH = rcImage.height() * 0.8f;
		if (m_fRatio > 0) {
			if (fW / fH > m_fRatio) {
				fW = fH * m_fRatio;
			} else {
				fH = fW / m_fRatio;
			}
		}
		m_rcArea.set(rcImage.centerX() - fW / 2, rcImage.centerY() - fH / 2, rcImage.centerX() + fW / 2, rcImage.centerY() + fH / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!m_bEnableArea || m_objBitmap == null) {
			return;
		}
		if (m_rcArea.isEmpty()) {
			initArea();
		}
		// Four strips cover everything outside the area: above it and below it at full width, then
		// to its left and right within its rows.
		canvas.drawRect(0, 0, getWidth(), m_rcArea.top, m_objShade);
		canvas.drawRect(0, m_rcArea.bottom, getWidth(), getHeight(), m_objShade);
		canvas.drawRect(0, m_rcArea.top, m_rcArea.left, m_rcArea.bottom, m_objShade);
		canvas.drawRect(m_rcArea.right, m_rcArea.top, getWidth(), m_rcArea.bottom, m_objShade);
		canvas.drawRect(m_rcArea, m_objPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the area is off or not yet built, touches go to the ImageView unchanged.
		if (!m_bEnableArea || m_rcArea.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float fX = event.getX();
		float fY = event.getY();
		float fGrip = 24 * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The corner test comes first, so a press near the bottom-right corner sizes the
				// area even when it also lies inside it.
				if (Math.abs(fX - m_rcArea.right) < fGrip && Math.abs(fY - m_rcArea.bottom) < fGrip) {
					m_nDragMode = 2;
				} else if (m_rcArea.contains(fX, fY)) {
					m_nDragMode = 1;
				} else {
					m_nDragMode = 0;
					return super.onTouchEvent(event);
				}
				m_fLastX = fX;
				m_fLastY = fY;
				// Keeps a parent such as a scroll view from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (m_nDragMode == 1) {
					m_rcArea.offset(fX - m_fLastX, fY - m_fLastY);
				} else if (m_nDragMode == 2) {
					// The width is never less than two grips. With a ratio set, the height follows
					// the width and the finger's y is ignored. Example: ratio 2 and width 300 give
					// height 150.
					float fW = Math.max(fGrip * 2, fX - m_rcArea.left);
					float fH = m_fRatio > 0 ? fW / m_fRatio : Math.max(fGrip * 2, fY - m_rcArea.top);
					m_rcArea.right = m_rcArea.left + fW;
					m_rcArea.bottom = m_rcArea.top + fH;
				} else {
					return super.onTouchEvent(event);
				}
				// With the check off, the area may run past the picture, and saving it then
				// throws.
				if (m_bAreaCheck) {
					keepInImage();
				}
				m_fLastX = fX;
				m_fLastY = fY;
				invalidate();
				return true;
			default:
				// UP, CANCEL and any other action end a drag; they are consumed only if a drag was
				// in progress.
				if (m_nDragMode == 0) {
					return super.onTouchEvent(event);
				}
				m_nDragMode = 0;
				return true;
		}
	}

	private void keepInImage() {
		RectF rcImage = getImageBounds();
		// Shrinks the area first, keeping its top-left corner and, since both sides scale by the
		// same factor, its ratio. Example: picture 500x400 and area 600x300 give a factor of
		// min(5/6, 4/3) = 5/6, so the area becomes 500x250.
		if (m_rcArea.width() > rcImage.width() || m_rcArea.height() > rcImage.height()) {
			float fScale = Math.min(rcImage.width() / m_rcArea.width(), rcImage.height() / m_rcArea.height());
			m_rcArea.right = m_rcArea.left + m_rcArea.width() * fScale;
			m_rcArea.bottom = m_rcArea.top + m_rcArea.height() * fScale;
		}
		float fDx = 0;
		float fDy = 0;
		// Then shifts the area back by whatever overhangs each side. After the shrink it fits, so
		// the shift moves it wholly onto the picture.
		if (m_rcArea.left < rcImage.left) fDx = rcImage.left - m_rcArea.left;
		if (m_rcArea.right > rcImage.right) fDx = rcImage.right - m_rcArea.right;
		if (m_rcArea.top < rcImage.top) fDy = rcImage.top - m_rcArea.top;
		if (m_rcArea.bottom > rcImage.bottom) fDy = rcImage.bottom - m_rcArea.bottom;
		m_rcArea.offset(fDx, fDy);
	}

	/**
	 * Writes the picture under the area (the whole picture when the area is off) to a JPEG in the
	 * temp folder and returns its path, or "" when it cannot be written. An area that is not
	 * inside the picture throws IllegalArgumentException.
	 */
	public String getSaveImageFile(Resources res) {
		if (m_objBitmap == null) {
			return "";
		}
		Bitmap objOut = m_objBitmap;
		if (m_bEnableArea && !m_rcArea.isEmpty()) {
			RectF rcImage = getImageBounds();
			// fScale is bitmap pixels per view pixel. Example: a 2000-pixel-wide bitmap shown 500
			// wide gives 4, so an area edge 50 view pixels right of the picture becomes bitmap
			// column 200.
			float fScale = m_objBitmap.getWidth() / rcImage.width();
			Rect rc = new Rect(Math.round((m_rcArea.left - rcImage.left) * fScale), Math.round((m_rcArea.top - rcImage.top) * fScale),
					Math.round((m_rcArea.right - rcImage.left) * fScale), Math.round((m_rcArea.bottom - rcImage.top) * fScale));
			// An area that overhangs the picture (possible with the check off) or that rounds to
			// nothing cannot be cut from the bitmap.
			if (rc.left < 0 || rc.top < 0 || rc.right > m_objBitmap.getWidth() || rc.bottom > m_objBitmap.getHeight() || rc.isEmpty()) {
				throw new IllegalArgumentException("area outside the image");
			}
			// The identity Matrix copies the pixels under rc without scaling.
			objOut = Bitmap.createBitmap(m_objBitmap, rc.left, rc.top, rc.width(), rc.height(), new Matrix(), true);
		}
		File dir = new File(FileLib.getTempPath());
		dir.mkdirs();
		// The millisecond time in the name gives each save its own file.
		File file = new File(dir, "area_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			objOut.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			// A failure to open or write the file returns "" instead of a path.
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}

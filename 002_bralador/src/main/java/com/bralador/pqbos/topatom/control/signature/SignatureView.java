package com.bralador.pqbos.topatom.control.signature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad to sign or draw on with a finger. The strokes go onto m_Bitmap, which stays null until
 * the first stroke (and again after clear()); saveBitmapToFile() writes it as a PNG on white.
 */
public class SignatureView extends View {
	/** The pen colours, in the order of the names in controls_signature_colors. */
	private static final int[] s_arColors = { Color.BLACK, Color.BLUE, Color.RED, Color.rgb(0, 128, 0), Color.GRAY };

	/** The drawing; null while the pad is empty. */
	public Bitmap m_Bitmap = null;
	private Canvas m_objCanvas = null;
	private final Path m_objPath = new Path();
	private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float m_fLastX;
	private float m_fLastY;

	public SignatureView(Context context) {
		super(context);
		m_objPaint.setColor(Color.BLACK);
		m_objPaint.setStyle(Paint.Style.STROKE);
		m_objPaint.setStrokeJoin(Paint.Join.ROUND);
		m_objPaint.setStrokeCap(Paint.Cap.ROUND);
		m_objPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	/** Lets the user choose the pen colour for the next strokes. */
	public void showColorPickerDialog() {
		new AlertDialog.Builder(getContext())
				.setItems(R.array.controls_signature_colors, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_objPaint.setColor(s_arColors[which]);
					}
				})
				.show();
	}

	/** Wipes the strokes: the pad is empty again. */
	public void clear() {
		m_Bitmap = null;
		m_objCanvas = null;
		m_objPath.reset();
		invalidate();
	}

	/**
	 * Writes the drawing on a white ground to a PNG in the temp folder and returns its path; ""
	 * when the pad is empty or the file cannot be written.
	 */
	public String saveBitmapToFile(Resources res) {
		if (m_Bitmap == null) {
			return "";
		}
		Bitmap out = Bitmap.createBitmap(m_Bitmap.getWidth(), m_Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(m_Bitmap, 0, 0, null);
		File dir = new File(FileLib.getTempPath());
		dir.mkdirs();
		File file = new File(dir, "signature_" + System.currentTimeMillis() + ".png");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.PNG, 100, stream);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// the file is written or not; nothing more to do
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_Bitmap != null) {
			canvas.drawBitmap(m_Bitmap, 0, 0, null);
		}
		canvas.drawPath(m_objPath, m_objPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getWidth() <= 0 || getHeight() <= 0) {
			return false;
		}
		float fX = event.getX();
		float fY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				m_objPath.reset();
				m_objPath.moveTo(fX, fY);
				m_fLastX = fX;
				m_fLastY = fY;
				break;
			case MotionEvent.ACTION_MOVE:
				m_objPath.quadTo(m_fLastX, m_fLastY, (fX + m_fLastX) / 2, (fY + m_fLastY) / 2);
				m_fLastX = fX;
				m_fLastY = fY;
				break;
			case MotionEvent.ACTION_UP:
				m_objPath.lineTo(fX, fY);
				if (m_Bitmap == null) {
					m_Bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
					m_objCanvas = new Canvas(m_Bitmap);
				}
				m_objCanvas.drawPath(m_objPath, m_objPaint);
				m_objPath.reset();
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}
}

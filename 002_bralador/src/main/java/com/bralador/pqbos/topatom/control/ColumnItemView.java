package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One cell of a browse list's column header: the column's title, a mark of the sort order (a
 * triangle up for ascending, down for descending) and a selected look (the column is picked out
 * in the rows too).
 */
public class ColumnItemView extends TextView {
	private int m_nOrderBy = 0;
	private boolean m_bSelected = false;
	private int m_nBackColor = Color.LTGRAY;
	private int m_nSelectColor = Color.rgb(255, 230, 160);
	private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColumnItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine();
		setBackgroundColor(m_nBackColor);
	}

	/** The normal and the selected background colour. */
	public void setColors(int nBackColor, int nSelectColor) {
		m_nBackColor = nBackColor;
		m_nSelectColor = nSelectColor;
		setBackgroundColor(m_bSelected ? m_nSelectColor : m_nBackColor);
	}

	public boolean getSelected() {
		return m_bSelected;
	}

	@Override
	public void setSelected(boolean bSelected) {
		super.setSelected(bSelected);
		m_bSelected = bSelected;
		setBackgroundColor(bSelected ? m_nSelectColor : m_nBackColor);
	}

	/** 1 ascending, -1 descending, 0 not sorted. */
	public int getOrderBy() {
		return m_nOrderBy;
	}

	public void setOrderBy(int nOrderBy) {
		m_nOrderBy = nOrderBy;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_nOrderBy == 0) {
			return;
		}
		float fSize = getHeight() / 4f;
		float fRight = getWidth() - fSize / 2f;
		float fCy = getHeight() / 2f;
		Path path = new Path();
		if (m_nOrderBy > 0) {
			path.moveTo(fRight - fSize, fCy + fSize / 2f);
			path.lineTo(fRight, fCy + fSize / 2f);
			path.lineTo(fRight - fSize / 2f, fCy - fSize / 2f);
		} else {
			path.moveTo(fRight - fSize, fCy - fSize / 2f);
			path.lineTo(fRight, fCy - fSize / 2f);
			path.lineTo(fRight - fSize / 2f, fCy + fSize / 2f);
		}
		path.close();
		m_objPaint.setColor(getCurrentTextColor());
		canvas.drawPath(path, m_objPaint);
	}
}

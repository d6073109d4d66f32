package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.library.TypeX;

/**
 * A bar chart of rows a query found: the first column of each row names a group, every further
 * column gives a bar of that group, all bars of a column in one colour. Above the chart a tool bar
 * shows the title.
 */
public class ChartAtom extends Look
{
	private static final long serialVersionUID = 1L;

	private static final int[] s_arBarColors = { 0xFF4E79A7, 0xFFF28E2B, 0xFFE15759, 0xFF76B7B2, 0xFF59A14F, 0xFFEDC948 };

	private transient TextView	m_wndToolBar;
	private transient ChartView	m_wndChart;

	@Override
	protected View createControl(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		m_wndToolBar = new TextView(context);
		applyLookStyle(m_wndToolBar, m_pAttrib.getTitle());
		layout.addView(m_wndToolBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		m_wndChart = new ChartView(context);
		layout.addView(m_wndChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		return layout;
	}

	/** Shows or hides the tool bar above the chart. */
	public void makeToolBar(boolean bShow)
	{
		if (m_wndToolBar != null)
			m_wndToolBar.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Draws the rows of objTable; bAppend adds them to the rows shown. astrSelectAtom (the page
	 * atoms of the query's columns) plays no part in the drawing.
	 */
	public void makeChart(JBinDataTable objTable, String[] astrSelectAtom, boolean bAppend)
	{
		if (m_wndChart == null || objTable == null)
			return;
		m_wndChart.setRows(objTable, bAppend);
	}

	/** The chart itself: groups side by side, each with one bar per value column. */
	private class ChartView extends View
	{
		private final Paint m_objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final java.util.ArrayList<String>	m_alGroup	= new java.util.ArrayList<String>();
		private final java.util.ArrayList<double[]>	m_alValues	= new java.util.ArrayList<double[]>();

		ChartView(Context context)
		{
			super(context);
		}

		void setRows(JBinDataTable objTable, boolean bAppend)
		{
			if (!bAppend) {
				m_alGroup.clear();
				m_alValues.clear();
			}
			for (int i = 0; i < objTable.rowCount; i++) {
				Object[] arRow = objTable.rowData[i];
				if (arRow.length == 0)
					continue;
				m_alGroup.add(arRow[0] == null ? "" : arRow[0].toString());
				double[] arValues = new double[arRow.length - 1];
				for (int k = 1; k < arRow.length; k++)
					arValues[k - 1] = (arRow[k] == null) ? 0 : TypeX.toDouble(arRow[k]);
				m_alValues.add(arValues);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (m_alValues.isEmpty())
				return;

			double dMax = 0;
			int nBars = 0;
			for (double[] arValues : m_alValues) {
				nBars = Math.max(nBars, arValues.length);
				for (double dValue : arValues)
					dMax = Math.max(dMax, dValue);
			}
			if (nBars == 0 || dMax <= 0)
				return;

			float fTextSize = 12 * GraphicLib.s_fScale;
			m_objPaint.setTextSize(fTextSize);
			float fBottom = getHeight() - fTextSize * 1.5f;
			float fGroupWidth = (float) getWidth() / m_alValues.size();
			float fBarWidth = fGroupWidth * 0.8f / nBars;

			for (int g = 0; g < m_alValues.size(); g++) {
				double[] arValues = m_alValues.get(g);
				float fLeft = g * fGroupWidth + fGroupWidth * 0.1f;
				for (int b = 0; b < arValues.length; b++) {
					float fTop = fBottom - (float) (arValues[b] / dMax) * (fBottom - fTextSize);
					m_objPaint.setColor(s_arBarColors[b % s_arBarColors.length]);
					canvas.drawRect(fLeft + b * fBarWidth, Math.min(fTop, fBottom), fLeft + (b + 1) * fBarWidth, fBottom, m_objPaint);
				}
				m_objPaint.setColor(0xFF000000);
				canvas.drawText(m_alGroup.get(g), fLeft, getHeight() - fTextSize * 0.3f, m_objPaint);
			}
		}
	}
}

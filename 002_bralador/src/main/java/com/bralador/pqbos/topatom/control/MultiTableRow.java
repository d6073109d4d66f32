package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row of a browse list: a check box, then one text cell per column. It keeps the row's raw
 * values (the cells show them in the columns' display formats) and its own colours.
 */
public class MultiTableRow extends TableRow {
	private final ImageCheckButton m_wndCheck;
	private final ArrayList<TextView> m_alCells = new ArrayList<TextView>();
	private final ArrayList<String> m_alValues;
	private final int m_nForeColor;
	private final int m_nBackColor;

	public MultiTableRow(Context context, ArrayList<String> alValues, int nForeColor, int nBackColor) {
		super(context);
		m_alValues = new ArrayList<String>(alValues);
		m_nForeColor = nForeColor;
		m_nBackColor = nBackColor;
		m_wndCheck = new ImageCheckButton(context);
		m_wndCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_wndCheck.toggle();
			}
		});
		addView(m_wndCheck);
		setBackgroundColor(nBackColor);
	}

	public void addCell(TextView cell) {
		m_alCells.add(cell);
		addView(cell);
	}

	public ImageCheckButton getCheckButton() {
		return m_wndCheck;
	}

	/** The text cell of column nCol, or null. */
	public View getSubItemView(int nCol) {
		return nCol >= 0 && nCol < m_alCells.size() ? m_alCells.get(nCol) : null;
	}

	public int getCellCount() {
		return m_alCells.size();
	}

	public boolean isChecked() {
		return m_wndCheck.isChecked();
	}

	public ArrayList<String> getValues() {
		return m_alValues;
	}

	public int getForeColor() {
		return m_nForeColor;
	}

	public int getBackColor() {
		return m_nBackColor;
	}
}

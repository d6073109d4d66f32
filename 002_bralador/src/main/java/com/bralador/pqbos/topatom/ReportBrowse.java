package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.BrowseListView;
import com.bralador.pqbos.topatom.control.ReportBrowseofAtom;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * A report list: the rows a query finds under a header of the attrib's columns, in the attrib's
 * colours or the colours of the first condition a row meets. Row clicks work as in every Browse.
 * Its rows can be exported (getExcelData).
 */
public class ReportBrowse extends Browse
{
	private static final long serialVersionUID = 1L;

	private transient ReportBrowseofAtom m_wndReport;

	@Override
	protected View createControl(Context context)
	{
		init();
		m_wndReport = new ReportBrowseofAtom(context, this);
		BrowseListView wndList = m_wndReport.getBrowseListView();
		setBrowseEventListener();
		wndList.setBrowseEventListener(m_eventBrowseListener);

		Rect rect = GraphicLib.getScaleRect(m_rc);
		wndList.createColumnHeader(context, m_wndReport, new Rect(0, 0, rect.width(), rect.height()), m_objBrowseAttr);
		showRows();
		return m_wndReport;
	}

	/** Keeps the rows found and shows them. */
	@Override
	public void setSearchData(JCursorDBTable result, boolean bCursor, String[] strAllKeyValue)
	{
		super.setSearchData(result, bCursor, strAllKeyValue);
		showRows();
	}

	/** Puts the rows found into the list, each in its colours, under the columns' sort marks. */
	@Override
	protected void showRows()
	{
		if (m_wndReport == null)
			return;

		BrowseListView wndList = m_wndReport.getBrowseListView();
		wndList.clearListViewItem();
		for (int i = 0; i < wndList.getColumnCount(); i++)
			wndList.getColumnItemView(i).setOrderBy(findBrowseAtom(i).getOrderBy());
		if (m_objDataTable == null)
			return;

		for (int i = 0; i < m_objDataTable.rowCount; i++) {
			Object[] arRow = m_objDataTable.rowData[i];
			int nForeColor = m_objBrowseAttr.getForeColor().getRGB();
			int nBackColor = m_objBrowseAttr.getBackColor().getRGB();
			BROWSECOND_INFO objCondition = getConditionFontInfo(arRow);
			if (objCondition != null) {
				nForeColor = objCondition.objColor.getRGB();
				nBackColor = objCondition.objCellColor.getRGB();
			}
			wndList.addListViewItem(getArrayListRow(arRow), nForeColor, nBackColor);
		}
	}

	/**
	 * Adds the list to arOut as text rows (CStringArray): the column names, then the rows found
	 * from row nStart on. nCode tells the export's form (60 CSV); every form takes these rows.
	 */
	@Override
	public boolean getExcelData(CObArray arOut, int nStart, int nCode)
	{
		CStringArray arHeader = new CStringArray();
		for (int i = 0; i < m_objBrowseAttr.getBrowseAtoms().getCount(); i++)
			arHeader.add(findBrowseAtom(i).getBrowseVar());
		arOut.add(arHeader);

		if (m_objDataTable == null)
			return true;
		for (int i = Math.max(0, nStart); i < m_objDataTable.rowCount; i++) {
			CStringArray arRow = new CStringArray();
			ArrayList<String> alValues = getArrayListRow(m_objDataTable.rowData[i]);
			for (String strValue : alValues)
				arRow.add(strValue);
			arOut.add(arRow);
		}
		return true;
	}
}

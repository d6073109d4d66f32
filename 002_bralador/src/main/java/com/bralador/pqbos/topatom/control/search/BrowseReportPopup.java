package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.event.ReportEvent;
import com.bralador.pqbos.model.event.ReportEventListener;

/**
 * The menu a long tap on a browse column header opens. Its entry sorts the rows by that column
 * (each time the other way round): it sends the browse a ReportEvent of type 0 with the column.
 */
public class BrowseReportPopup {
	private final Context m_objContext;
	private Object m_objSource = null;
	private ReportEventListener m_objListener = null;
	private int m_nColumnIndex = -1;

	public BrowseReportPopup(Context context) {
		m_objContext = context;
	}

	/** The browse the events come from, and where they go. */
	public void setReportEventListener(Object objSource, ReportEventListener listener) {
		m_objSource = objSource;
		m_objListener = listener;
	}

	public void setColumnIndex(int nColumnIndex) {
		m_nColumnIndex = nColumnIndex;
	}

	public void showMenuPopup() {
		String[] arItems = { m_objContext.getString(R.string.controls_browse_sort) };
		new AlertDialog.Builder(m_objContext)
				.setItems(arItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (m_objListener != null) {
							m_objListener.reportEventOccured(new ReportEvent(m_objSource == null ? BrowseReportPopup.this : m_objSource, which, m_nColumnIndex));
						}
					}
				})
				.show();
	}
}

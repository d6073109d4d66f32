/*
 * Fills a multi-choice dialog from a BrowseAttrib's columns and writes each tick straight into
 * that column's visible flag. Applying the flags is left to the OK listener. Cancel only closes
 * the dialog, so ticks already written to the columns stay as they are.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;

/**
 * Lets the user tick the columns of a browse list to show. The ticks go to the columns' visible
 * flags as they are changed; on OK the listener given with setOnClickListener applies them.
 */
public class BrowseVisibleDialog {
	private final Context m_objContext;
	private DialogInterface.OnClickListener m_objListener = null;

	public BrowseVisibleDialog(Context context) {
		m_objContext = context;
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		m_objListener = listener;
	}

	public void showDialog(Context context, BrowseAttrib attrib) {
		final int nCount = attrib.getBrowseAtoms().getCount();
		final BrowseAtom[] arColumns = new BrowseAtom[nCount];
		String[] arNames = new String[nCount];
		boolean[] arVisible = new boolean[nCount];
		for (int i = 0; i < nCount; i++) {
			arColumns[i] = (BrowseAtom) attrib.getBrowseAtoms().get(i);
			arNames[i] = arColumns[i].getBrowseVar();
			// A column starts ticked only when its display-or-hide value is 0. The visible flag is
			// set to match right away, so the flags and the ticks agree before the user changes
			// anything.
			arVisible[i] = arColumns[i].getDisplayOrHide() == 0;
			arColumns[i].setVisible(arVisible[i]);
		}
		// The context given here is used first; the constructor's context is used only when this
		// one is null.
		new AlertDialog.Builder(context != null ? context : m_objContext)
				.setTitle(R.string.controls_browse_visible_title)
				.setMultiChoiceItems(arNames, arVisible, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// which is the row index, and it is the same index used to fill arNames
						// and arColumns from getBrowseAtoms.
						arColumns[which].setVisible(isChecked);
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, OK only closes the dialog.
						if (m_objListener != null) {
							m_objListener.onClick(dialog, which);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}

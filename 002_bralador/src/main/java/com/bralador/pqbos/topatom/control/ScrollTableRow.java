package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One row of a scroll atom's table: the cells of one record, each at its atom's place in the row.
 */
public class ScrollTableRow extends RelativeLayout {
	public ScrollTableRow(Context context) {
		super(context);
	}
}

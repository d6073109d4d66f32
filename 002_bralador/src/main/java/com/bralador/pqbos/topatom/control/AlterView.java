package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.FrameLayout;

import com.bralador.pqandroid.R;

/**
 * The focus frame of a Land atom: it lies over the atom's control and shows the pressed mark
 * while the atom has the document's focus. Another control that takes the focus clears it
 * through resetFocusControl().
 */
public class AlterView extends FrameLayout {
	private boolean m_bFocused = false;

	public AlterView(Context context) {
		super(context);
	}

	/** Shows the pressed mark. */
	public void setTouchControl() {
		m_bFocused = true;
		setBackgroundResource(R.drawable.alterview_pressed);
	}

	/** Removes the pressed mark. */
	public void resetFocusControl() {
		if (!m_bFocused) {
			return;
		}
		m_bFocused = false;
		setBackgroundDrawable(null);
	}
}

package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.bralador.pqandroid.R;

/**
 * The check box at the start of a browse row, drawn with the stock check images. The images are
 * loaded once for all buttons; setBackDrwableReInit(true) makes the next button load them again
 * (after a new list is filled, in case the resources changed with the configuration).
 */
public class ImageCheckButton extends ImageButton {
	private static Drawable s_objOn = null;
	private static Drawable s_objOff = null;
	private static boolean s_bReInit = true;

	private boolean m_bChecked = false;

	public ImageCheckButton(Context context) {
		super(context);
		if (s_bReInit || s_objOn == null || s_objOff == null) {
			s_objOn = context.getResources().getDrawable(R.drawable.button_check_on);
			s_objOff = context.getResources().getDrawable(R.drawable.button_check_off);
			s_bReInit = false;
		}
		setBackground(null);
		setScaleType(ScaleType.FIT_CENTER);
		setPadding(4, 4, 4, 4);
		setImageDrawable(s_objOff.getConstantState().newDrawable());
	}

	public static void setBackDrwableReInit(boolean bReInit) {
		s_bReInit = bReInit;
	}

	public boolean isChecked() {
		return m_bChecked;
	}

	public void setChecked(boolean bChecked) {
		m_bChecked = bChecked;
		setImageDrawable((bChecked ? s_objOn : s_objOff).getConstantState().newDrawable());
	}

	public void toggle() {
		setChecked(!m_bChecked);
	}
}

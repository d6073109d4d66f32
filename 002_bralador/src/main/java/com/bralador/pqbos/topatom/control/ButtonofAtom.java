package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * The button of an Action atom. Without an image it wears the stock button drawables tinted with
 * the attrib's back colour (a fully transparent back colour hides them). With an image (the
 * attrib's image, or a file set by a script) the image is its one background: it is darkened
 * while pressed, and the atom's touch listener clears the tint on release.
 */
public class ButtonofAtom extends Button {
	private ActionAttrib m_objAttrib;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;
	/** The single background image, or null for the stock look. */
	private Drawable m_objBack = null;
	private boolean m_bSingleBackground = false;
	private String m_strImagePath = "";
	private ObjectFont m_objFont = null;
	private Action m_objAtom;

	public ButtonofAtom(Context context, Action objAtom) {
		super(context);
		m_objAtom = objAtom;
		setGravity(Gravity.CENTER);
		setAllCaps(false);
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (ActionAttrib) objAttrib;

		m_objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		if (m_objFont != null) {
			GraphicLib.setFontStyle(this, m_objFont, m_objAttrib.isDisable());
		}
		// The atom's value: it starts as the title and keeps a text a script set.
		String strTitle = m_objAtom.getValue();
		setText(strTitle == null ? "" : strTitle);

		Drawable objImage = getAttribImage(m_objAttrib.getImageKey());
		if (objImage != null) {
			Drawable objRollover = getAttribImage(m_objAttrib.getRolloverKey());
			if (objRollover != null) {
				GraphicLib.setBackgroundDrawable(this, objRollover, objImage);
				m_objBack = null;
				m_bSingleBackground = false;
			} else {
				setobjBack(objImage);
				setButtonBackgroundDrawable(objImage);
			}
		} else {
			m_objBack = null;
			m_bSingleBackground = false;
			setStockBackground(this, m_objAttrib);
		}

		setEnabled(!m_objAttrib.isDisable());
	}

	private Drawable getAttribImage(int nKey) {
		if (nKey < 0) {
			return null;
		}
		ObjectImage objImage = m_objAttrib.getImage(nKey);
		if (objImage == null) {
			return null;
		}
		Bitmap bitmap = objImage.getImage();
		return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
	}

	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	public int getScrollColPos() {
		return m_nColIndex;
	}

	/**
	 * The stock button drawables, tinted with the attrib's back colour by multiplying; a fully
	 * transparent back colour hides them, and without a back colour they stay as they are.
	 */
	public static void setStockBackground(Button wndButton, LandAttrib objAttrib) {
		GraphicLib.setBackgroundDrawable(wndButton, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
		if (objAttrib.getBackColor() == null) {
			return;
		}
		int nRGB = objAttrib.getBackColor().getRGB();
		if (Color.alpha(nRGB) == 0) {
			wndButton.getBackground().setAlpha(0);
		} else {
			wndButton.getBackground().setColorFilter(nRGB, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * The button keeps the size of its atom: the theme's minimum size and padding would make it
	 * larger than the rect.
	 */
	public void resetBackgroundResource(Rect rect) {
		fitToRect(this, rect);
	}

	/** Takes away the theme's minimum size and pads the button's sides by a tenth of the rect. */
	public static void fitToRect(Button wndButton, Rect rect) {
		wndButton.setMinHeight(0);
		wndButton.setMinimumHeight(0);
		wndButton.setMinWidth(0);
		wndButton.setMinimumWidth(0);
		int nPad = Math.min(rect.width(), rect.height()) / 10;
		wndButton.setPadding(nPad, 0, nPad, 0);
	}

	public boolean isSingleBackground() {
		return m_bSingleBackground;
	}

	public Drawable getobjBack() {
		return m_objBack;
	}

	public void setobjBack(Drawable objBack) {
		m_objBack = objBack;
	}

	/**
	 * Makes the drawable the button's one background. Null leaves the current background and ends
	 * the single-background mode, so releases no longer restore an image.
	 */
	public void setButtonBackgroundDrawable(Drawable objBack) {
		if (objBack == null) {
			m_bSingleBackground = false;
			return;
		}
		m_bSingleBackground = true;
		setBackgroundDrawable(objBack);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_bSingleBackground && m_objBack != null && isEnabled()
				&& event.getAction() == MotionEvent.ACTION_DOWN) {
			m_objBack.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
			setBackgroundDrawable(m_objBack);
		}
		return super.onTouchEvent(event);
	}

	public void setFont(ObjectFont objFont, String strTitle) {
		m_objFont = objFont;
		if (objFont != null) {
			GraphicLib.setFontStyle(this, objFont, m_objAttrib != null && m_objAttrib.isDisable());
		}
		setText(strTitle == null ? "" : strTitle);
	}

	public void setImagePath(String strPath) {
		m_strImagePath = strPath == null ? "" : strPath;
	}

	public String getImagePath() {
		return m_strImagePath;
	}

	public void setButtonAtomEnbale(boolean bEnable) {
		setEnabled(bEnable);
		setClickable(bEnable);
		setLongClickable(bEnable);
	}

	/** The font colour, or the same at half strength for a disabled button. */
	public void setButtonTextColor(boolean bEnable) {
		int nColor = m_objFont != null ? m_objFont.getColor().getRGB() : getCurrentTextColor();
		if (!bEnable) {
			nColor = Color.argb(Color.alpha(nColor) / 2, Color.red(nColor), Color.green(nColor), Color.blue(nColor));
		}
		setTextColor(nColor);
	}

	public void onDestroyProc() {
		setOnClickListener(null);
		setOnLongClickListener(null);
		setOnTouchListener(null);
		m_objBack = null;
		m_bSingleBackground = false;
		setBackgroundDrawable(null);
	}
}

package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bralador.pqbos.topatom.SliderAtom;
import com.bralador.pqbos.topatom.SliderAttrib;

/**
 * The control of a SliderAtom: a horizontal seek bar over the attrib's range, starting at its
 * value, with the bar in the attrib's bar colour and the thumb in its fore colour. When the user
 * lets go of the thumb the value goes into the attrib and the atom's script event 98 runs, as for
 * a range slider.
 */
public class SliderofAtom extends FrameLayout {
	private SliderAtom m_objAtom;
	private SliderAttrib m_objAttrib;
	private SeekBar m_wndSlider;
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	public SliderofAtom(Context context, SliderAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_objAttrib = (SliderAttrib) objAtom.getAttrib();

		m_wndSlider = new SeekBar(context);
		m_wndSlider.setMax(m_objAttrib.get_MaxValue());
		if (Build.VERSION.SDK_INT >= 26) {
			m_wndSlider.setMin(m_objAttrib.get_MinValue());
		}
		m_wndSlider.setProgress(m_objAttrib.get_Value());
		m_wndSlider.setEnabled(!m_objAttrib.isDisable());
		addView(m_wndSlider, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL));

		drawColorForSliderBar(m_objAttrib.get_BarColor());
		if (m_objAttrib.getForeColor() != null && m_objAttrib.getForeColor().getAlpha() != 0) {
			m_wndSlider.setThumbTintList(ColorStateList.valueOf(m_objAttrib.getForeColor().getRGB()));
		}

		m_wndSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int nProgress, boolean bFromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				m_objAttrib.set_Value(seekBar.getProgress());
				if (m_objAtom.getDocument() != null) {
					m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 98, null, true);
				}
			}
		});
	}

	public SeekBar getSlider() {
		return m_wndSlider;
	}

	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;
	}

	/** The position as text; a text that is no whole number leaves the slider where it is. */
	public void setValue(String strValue) {
		try {
			setSliderValue(Integer.parseInt(strValue.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			// not a position
		}
	}

	public String getValue() {
		return String.valueOf(getSliderValue());
	}

	public int getSliderValue() {
		return m_wndSlider.getProgress();
	}

	public void setSliderValue(int nValue) {
		m_wndSlider.setProgress(nValue);
	}

	/** Colours the bar up to the thumb and keeps the colour in the attrib. */
	public void drawColorForSliderBar(int nBarColor) {
		m_wndSlider.setProgressTintList(ColorStateList.valueOf(nBarColor));
		if (m_objAttrib.get_BarColor() != nBarColor) {
			m_objAttrib.set_BarColor(nBarColor);
		}
	}

	/** Moves the slider on by the attrib's step (the seek bar stops at its max). */
	public void InnerAction_PerformStep() {
		m_wndSlider.incrementProgressBy(m_objAttrib.getM_nStep());
		m_objAttrib.set_Value(m_wndSlider.getProgress());
	}

	/** Puts the slider back at the attrib's min. */
	public void InnerAction_InitSliderBar() {
		m_wndSlider.setProgress(m_objAttrib.get_MinValue());
		m_objAttrib.set_Value(m_wndSlider.getProgress());
	}
}

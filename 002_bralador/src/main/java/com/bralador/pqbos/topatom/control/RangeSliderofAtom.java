/*
 * Wraps a RangeSeekBar sized from a RangeSliderAtom's rect and coloured from its
 * RangeSliderAttrib, keeping the attribute's bar and thumb colours in step with the view. Min and
 * max are stored here as floats and passed to the seek bar, while start and end are read back from
 * the thumbs' progress. Range changes whose last flag is false write the pair into an enclosing
 * ExtensionScrollAtom for this view's row and run the atom's script action. initRange should run
 * before setStartValue or setEndValue, because those check against the stored min and max, which
 * begin at 0.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.lib.RangeSeekBar.OnRangeChangedListener;
import com.bralador.lib.RangeSeekBar.RangeSeekBar;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.RangeSliderAttrib;
import com.bralador.pqcore.library.lightGdi.Color;

public class RangeSliderofAtom extends FrameLayout {
    private RangeSliderAtom m_objAtom;
    private RangeSliderAttrib m_objAttrib;

    private RangeSeekBar rangeSeekBar;

    private float m_fMinValue = 0;
    private float m_fMaxValue = 0;

    private float m_fStartValue = 0;
    private float m_fEndValue = 0;

    private Context context;

    /**
     * Points to this view so the anonymous listener, where this means the listener, can look up
     * the view's row.
     */
    private RangeSliderofAtom ofAtom;

    public RangeSliderofAtom(Context context, RangeSliderAtom objAtom) {
        super(context);
        m_objAtom = objAtom;
        m_objAttrib = (RangeSliderAttrib) objAtom.getAttrib();
        this.context = context;

        // The seek bar must exist before setEventListener attaches the listener to it.
        initLayout();
        setEventListener();
        ofAtom = this;
    }

    public void initLayout() {
        rangeSeekBar = new RangeSeekBar(context, m_objAttrib);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        // The atom's rect, scaled by the horizontal and vertical factors, overrides the
        // MATCH_PARENT and WRAP_CONTENT given above. For example, a 100x20 rect at scales 2 and
        // 1.5 gives 200x30.
        params.width = (int) (m_objAtom.getRect().getWidth() * GraphicLib.s_fScale);
        params.height = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScaleY);
        rangeSeekBar.setLayoutParams(params);

        drawColorForSliderBar(m_objAttrib.getClrBarColor());
        drawColorForSliderButton(m_objAttrib.getForeColor());

        addView(rangeSeekBar);
    }

    public void drawColorForSliderBar(int nBarColor) {
        if (rangeSeekBar != null)
            rangeSeekBar.setProgressColor(nBarColor);

        if (m_objAttrib != null) {
            // The attribute is written only when the colour differs, so it always matches what the
            // bar shows.
            if (m_objAttrib.getClrBarColor() != nBarColor)
                m_objAttrib.setClrBarColor(nBarColor);
        }
    }

    public void drawColorForSliderButton(Color objColor) {
        int nColor = objColor.getRGB();
        if (rangeSeekBar != null) {
            rangeSeekBar.getLeftSeekBar().setThumbColor(nColor);
            rangeSeekBar.getRightSeekBar().setThumbColor(nColor);
        }

        if (m_objAttrib != null) {
            // Colours are compared by reference here, so an equal but distinct Color object is
            // still stored.
            if (m_objAttrib.getForeColor() != objColor)
                m_objAttrib.setForeColor(objColor);
        }
    }

    public void setEventListener() {
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float minRange, float maxRange, boolean isFromUser, boolean fromUser) {
                // Acts only when the last flag, fromUser, is false; isFromUser is not read.
                if(!fromUser) {
                    if (m_objAtom.getScrollAtom() != null) {
                        // The scroll atom is cast to ExtensionScrollAtom, and the row is this
                        // view's position inside it.
                        ExtensionScrollAtom objScroll = (ExtensionScrollAtom) m_objAtom.getScrollAtom();
                        int nRow = objScroll.getViewPosition(ofAtom);
                        ((ExtensionScrollAtom) m_objAtom.getScrollAtom()).setRangeValue(minRange, maxRange, m_objAtom.getVarName(), nRow);
                    }

                    // The script action runs with code 98 whether or not the slider sits in a
                    // container.
                    m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(),
                            98, null, true);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    public void initRange(float fMinValue, float fMaxValue) {
        rangeSeekBar.setRange(fMinValue, fMaxValue);
        // The bounds are kept for setMaxValue, setMinValue and the range checks in setStartValue
        // and setEndValue.
        m_fMinValue = fMinValue;
        m_fMaxValue = fMaxValue;
    }

    public void initValue(float fStartValue, float fEndValue) {
        rangeSeekBar.initProgress(fStartValue, fEndValue);
        // These are only a snapshot; getStartValue and getEndValue read the thumbs directly.
        m_fStartValue = fStartValue;
        m_fEndValue = fEndValue;
    }

    /**
     * If the new max is below the right thumb, the right thumb is moved to the new max. The
     * percentages are computed against the new span before setRange. For example, min 0, start 20,
     * end 80 and max 100 give 0.2 and 0.8.
     */
    public void setMaxValue(float fValue) {
        m_fStartValue = rangeSeekBar.getLeftSeekBar().getProgress();
        m_fEndValue = rangeSeekBar.getRightSeekBar().getProgress();
        if (fValue < rangeSeekBar.getRightSeekBar().getProgress()) {
            float fLeftProgress = rangeSeekBar.getLeftSeekBar().getProgress();
            rangeSeekBar.setProgress(fLeftProgress, fValue);
            m_fEndValue = fValue;
        }

        rangeSeekBar.getLeftSeekBar().setCurrPercent(Math.abs(m_fStartValue - m_fMinValue) / (fValue - m_fMinValue));
        rangeSeekBar.getRightSeekBar().setCurrPercent(Math.abs(m_fEndValue - m_fMinValue) / (fValue - m_fMinValue));
        rangeSeekBar.setRange(m_fMinValue, fValue);
        // The stored max is updated after setRange, matching the new span the percentages were
        // computed against.
        m_fMaxValue = fValue;
        rangeSeekBar.invalidate();
    }

    public void setMinValue(float fValue) {
        m_fStartValue = rangeSeekBar.getLeftSeekBar().getProgress();
        m_fEndValue = rangeSeekBar.getRightSeekBar().getProgress();
        // If the new min is above the left thumb, the left thumb moves up to it. Percentages use
        // the new span: min 20, max 100, start 10 and end 60 give a start of 20 and percents of 0
        // and 0.5.
        if(fValue > rangeSeekBar.getLeftSeekBar().getProgress()) {
            rangeSeekBar.setProgress(fValue, rangeSeekBar.getRightSeekBar().getProgress());
            m_fStartValue = fValue;
        }

        rangeSeekBar.getLeftSeekBar().setCurrPercent(Math.abs(m_fStartValue - fValue) / (m_fMaxValue - fValue));
        rangeSeekBar.getRightSeekBar().setCurrPercent(Math.abs(m_fEndValue - fValue) / (m_fMaxValue - fValue));
        rangeSeekBar.setRange(fValue, m_fMaxValue);
        m_fMinValue = fValue;
        rangeSeekBar.invalidate();
    }

    public void setStartValue(float fValue) {
        // Ignored when it would pass the right thumb or fall outside min..max. The bounds are
        // truncated to int first, so with a max of 10.5 a value of 10.4 is rejected.
        if (fValue > rangeSeekBar.getRightSeekBar().getProgress())
            return;

        if (getMinValue() <= fValue && fValue <= getMaxValue()) {
            rangeSeekBar.setProgress(fValue, rangeSeekBar.getRightSeekBar().getProgress());
        }
    }

    public void setEndValue(float fValue) {
        // Ignored when below the left thumb or outside the int-truncated min..max, mirroring
        // setStartValue.
        if (fValue < rangeSeekBar.getLeftSeekBar().getProgress())
            return;

        if (getMinValue() <= fValue && fValue <= getMaxValue()) {
            rangeSeekBar.setProgress(rangeSeekBar.getLeftSeekBar().getProgress(), fValue);
        }
    }

    public int getStartValue() {
        // The float progress is truncated toward zero, so 12.9 reads as 12.
        return (int) rangeSeekBar.getLeftSeekBar().getProgress();
    }

    public int getEndValue() {
        return (int) rangeSeekBar.getRightSeekBar().getProgress();
    }

    public int getMinValue(){
        return (int)m_fMinValue;
    }

    public int getMaxValue(){
        return (int)m_fMaxValue;
    }

    public String getVarName(){
        return m_objAtom.getVarName();
    }
}

/*
 * Shows a horizontal, determinate progress bar styled from a ProgressAttrib, with a centred
 * caption and a border drawn over it. setLandStyle must run before the view is drawn or
 * getSolidColor is called, because onDraw and getSolidColor read the attribute it stores. The
 * caption is the attribute's title, followed by the text given to setPercent and a percent sign
 * once that text is set.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ProgressBar;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Progress;
import com.bralador.pqbos.topatom.ProgressAttrib;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class ProgressofAtom extends ProgressBar {

    private ProgressAttrib m_objProgressAttr;
    private int m_nRowIndex = 0;
    private int m_nColIndex = -1;
    private String m_strPercent;
    private Progress progress;


    public ProgressofAtom(Context context) {
        // Passing the platform's horizontal progress style as the default style attribute makes
        // the widget a bar rather than a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.setIndeterminate(false);
    }

    public ProgressofAtom(Context context, Progress progress) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.progress = progress;

        this.setIndeterminate(false);
    }


    public void setLandStyle(Attrib objAttrrib) {
        // Kept for onDraw and getSolidColor, which read the font, title and brush from it later.
        m_objProgressAttr = (ProgressAttrib) objAttrrib;
        this.setBackgroundColor(objAttrrib.getBrush(objAttrrib.getBrushKey()).getColor().getRGB());
        this.setProgressDrawable(getResources().getDrawable(R.drawable.progress_custom));
        this.setMax(m_objProgressAttr.getMaxValue());
        // The bar shows the attribute's value difference, measured against its maximum value.
        this.setProgress(m_objProgressAttr.getValueDiff());
    }

    public int getSolidColor() {
        return m_objProgressAttr.getBrush(m_objProgressAttr.getBrushKey()).getColor().getRGB();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        int nFontKey = m_objProgressAttr.getFontKey();
        ObjectFont objFont = m_objProgressAttr.getFont(nFontKey);
        GraphicLib.setFontStyle(paint, objFont);

        // A null m_strPercent drops the percent part, so the caption is the bare title.
        String strTitle = m_objProgressAttr.getTitle() + (m_strPercent == null ? "" : " " + m_strPercent + "%");
        Rect rcText = new Rect();
        paint.getTextBounds(strTitle, 0, strTitle.length(), rcText);
        // Centres the text: x is half the view width minus half the text width, and y is the
        // baseline at half the height plus half the text height. For example, a 200x40 view with
        // 80x12 text gives x 60 and y 26.
        int nX = this.getWidth() / 2 - rcText.width() / 2;
        int nY = this.getHeight() / 2 + rcText.height() / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawText(strTitle, 0, strTitle.length(), nX, nY, paint);

        // The same font paint, switched to stroke, outlines the whole view.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
    }

    public void setPercent(String strPercent) {
        m_strPercent = strPercent;
        // Redraws at once so the new percent shows without waiting for a progress change.
        this.invalidate();
    }

    public void setScrollPosition(int nRowIndex, int nColIndex) {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    public Progress getProgressAtom() {
        return progress;
    }
}

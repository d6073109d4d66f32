package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Look;

/**
 * The place of an advertisement on the page. The advertising service is not part of this build,
 * so the atom has no control; the page keeps its band, the full width of the view at the atom's
 * height, in the attrib's back colour.
 */
public class AdvertiseAtom extends Look
{
	private static final long serialVersionUID = 1L;

	/** No control: the page draws the band (drawItem). */
	@Override
	protected View createControl(Context context)
	{
		return null;
	}

	/** Paints the band of the advertisement across the view, nViewWidth pixels wide. */
	public void drawItem(Paint paint, Canvas canvas, int nViewWidth)
	{
		AdvertiseAttrib pAttrib = (AdvertiseAttrib) m_pAttrib;
		if (pAttrib.getBackColor() == null || pAttrib.getBackColor().getAlpha() == 0)
			return;

		Rect rect = GraphicLib.getScaleRect(m_rc);
		Paint.Style styleOld = paint.getStyle();
		int nColorOld = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pAttrib.getBackColor().getRGB());
		canvas.drawRect(0, rect.top, nViewWidth, rect.bottom, paint);
		paint.setStyle(styleOld);
		paint.setColor(nColorOld);
	}
}

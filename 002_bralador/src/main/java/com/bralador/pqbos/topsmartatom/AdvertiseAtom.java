package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.control.AdvertiseofAtom;

/**
 * An advertisement of the advertising service: a banner in the atom's place, or a full-screen or
 * rewarded advertisement shown over the page once it is loaded (unless the atom is hidden); the
 * atom's script hears whether it was watched or failed. The page paints the band under it, the
 * full width of the view at the atom's height, in the attrib's back colour.
 */
public class AdvertiseAtom extends Look
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		AdvertiseofAtom view = new AdvertiseofAtom(context);
		view.setLandStyle(m_pAttrib);
		view.initAdvertise(context, (AdvertiseAttrib) m_pAttrib, this);
		return view;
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

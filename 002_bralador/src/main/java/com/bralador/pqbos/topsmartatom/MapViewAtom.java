package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;

/**
 * A map of the attrib's place, at its zoom level and map type: a Google map in the atom's
 * activity. The map services the other map atoms embed (KakaoMapView, NaverMapView, TMapView)
 * build on it with their own controls. Touches inside it are its own, not the page's scrolling.
 */
public class MapViewAtom extends Look implements ScrollType
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		GMapV2ViewofAtom view = new GMapV2ViewofAtom(context, this);
		view.setLandStyle(m_pAttrib);
		view.setSyncLandStyle();
		return view;
	}

	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y)
	{
		return rect.contains(x, y);
	}
}

package com.bralador.pqbos.topsmartatom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topview.TextAtomView;

import java.util.Locale;

/**
 * A map of the attrib's place. The map services the other map atoms embed (KakaoMapView,
 * NaverMapView, TMapView) build on it; this one shows the place's position and opens it in the
 * device's map app when touched. Touches inside it are its own, not the page's scrolling.
 */
public class MapViewAtom extends Look implements ScrollType
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		final MapViewAttrib pAttrib = (MapViewAttrib) m_pAttrib;
		TextAtomView view = new TextAtomView(context, this);
		applyLookStyle(view, String.format(Locale.US, "%.6f, %.6f", pAttrib.getLatitude(), pAttrib.getLongitude()));
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openMapApp(pAttrib);
			}
		});
		return view;
	}

	private void openMapApp(MapViewAttrib pAttrib)
	{
		Uri uriPlace = Uri.parse(String.format(Locale.US, "geo:%f,%f?z=%d", pAttrib.getLatitude(), pAttrib.getLongitude(),
				pAttrib.getZoomLevel()));
		try {
			getActivityContext().startActivity(new Intent(Intent.ACTION_VIEW, uriPlace));
		} catch (ActivityNotFoundException e) {
			Log.e("MapViewAtom", "no map app for " + uriPlace, e);
		}
	}

	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y)
	{
		return rect.contains(x, y);
	}
}

package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqbos.topsmartatom.control.gmap.GMapV2ViewofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * A map of the attrib's place, at its zoom level and map type: a Google map in the atom's
 * activity. The map services the other map atoms embed (KakaoMapView, NaverMapView, TMapView)
 * build on it with their own controls. Touches inside it are its own, not the page's scrolling.
 * Scripts set its centre (26/807, a GeoPoint, which 26/807 also gives), add markers (27/808, an
 * Annotation or an array of them; an empty array takes them off), draw a path (28/826, an array
 * of Path points) and hide or show it (11/286).
 */
public class MapViewAtom extends Look implements ScrollType
{
	private static final long serialVersionUID = 1L;

	private transient GMapV2ViewofAtom m_wndMap;

	@Override
	protected View createControl(Context context)
	{
		GMapV2ViewofAtom view = new GMapV2ViewofAtom(context, this);
		view.setLandStyle(m_pAttrib);
		view.setSyncLandStyle();
		m_wndMap = view;
		return view;
	}

	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y)
	{
		return rect.contains(x, y);
	}

	@Override
	public int action(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		if (nId == 26 || nId == 807)
			return getProperty(nId, params, value);
		return super.action(nId, params, value);
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		switch (nId)
		{
		case 26:
		case 807:
			if (m_wndMap == null)
				return 7;
			value.setValue(new GeoPointServer(m_objDoc, m_wndMap.getMapLatitude(), m_wndMap.getMapLongitude()));
			return 0;
		}
		return super.getProperty(nId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		switch (nId)
		{
		case 11:
		case 286:
			return set_GdiProperty(286, params, value);
		case 26:
		case 807:
		case 27:
		case 808:
		case 28:
		case 826:
			if (m_wndMap == null)
				return 7;
			if (nId == 26 || nId == 807)
				setGeoPoint(value);
			else if (nId == 27 || nId == 808)
				setMarkers(value);
			else
				setPath(value);
			return 0;
		}
		return super.setProperty(nId, params, value);
	}

	private void setGeoPoint(CVariantX value)
	{
		CObjectX objValue = value.toExeServer();
		if (objValue instanceof GeoPointServer)
			m_wndMap.setGeoPoint(((GeoPointServer) objValue).getLatitude(), ((GeoPointServer) objValue).getLongitude());
	}

	// Markers add to those already on the map.
	private void setMarkers(CVariantX value)
	{
		CObArray arValue = value.toArray();
		if (arValue.getSize() == 0)
			m_wndMap.clearMarkers();
		for (int i = 0; i < arValue.getSize(); i++)
		{
			CObjectX objItem = ((CVariantX) arValue.getAt(i)).toExeServer();
			if (objItem instanceof AnnotationServer)
			{
				AnnotationServer objMarker = (AnnotationServer) objItem;
				m_wndMap.setMarkers(objMarker.get_Latitude(), objMarker.get_Longitude(), objMarker.get_MarkerImage(),
						objMarker.get_Title(), objMarker.get_FormPath(), objMarker.get_Parameter());
			}
		}
	}

	private void setPath(CVariantX value)
	{
		ArrayList<MapPath> alPath = new ArrayList<MapPath>();
		CObArray arValue = value.toArray();
		for (int i = 0; i < arValue.getSize(); i++)
		{
			CObjectX objItem = ((CVariantX) arValue.getAt(i)).toExeServer();
			if (objItem instanceof PathServer)
				alPath.add(new MapPath(((PathServer) objItem).get_Latitude(), ((PathServer) objItem).get_Longitude()));
		}
		m_wndMap.setPath(alPath);
	}
}

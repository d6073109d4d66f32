/*
 * A map atom backed by a TMapViewofAtom control, which it creates on demand. Script calls arrive
 * as numeric property IDs, often in short and long pairs, and are routed through action,
 * getProperty and setProperty to handlers that move the map's centre, markers and paths. Each
 * handler rebuilds the marker or path string from the lists it keeps and then reloads the map with
 * the context stored by createControl. createControl must therefore run before any setter.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.TMapViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class TMapView extends MapViewAtom {
	
	private int m_nMapType = 3;
	/**
	 * Markers build up across calls and are cleared only by an empty array or a value that is
	 * neither an array nor a single object.
	 */
	private ArrayList<AnnotationServer> listAnnotation = new ArrayList<>();
	private ArrayList<PathServer> listPathAnnotation = new ArrayList<>();

	private TMapViewofAtom m_TMapView;
	
	private Context context;
	
	private String m_strMarkers = "";
	private String m_strPaths = "";
	
	@Override
	protected View createControl(Context context) {
		// 1. Atom에서 getControl() method를 호출하면 이 method를 호출한다.
		this.context = context;
		
		m_TMapView = new TMapViewofAtom(context, this);
		
		return m_TMapView;
	}

	@Override
	protected View createControl(Context context, int nWidth, int nHeight) {
		this.context = context;
		m_TMapView = new TMapViewofAtom(context, (MapViewAtom)this);
		return m_TMapView;
	}

	// 1. element를 serialize한다.
	//	  Input, Select와 같이 변화 가능한 부분을 서버로부터 읽어들여야 하거나 서버에 저장해야 하는 경우
	//	  이 method를 수정한다.
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	// 1. 아무것도 개발하지 않는 경우 Player에서 Attrib에 지정된 값대로 Visible, Enable등이
	//    설정되어 사용된다.
	// 2. Visible, Enable등을 화면상황에 따라서 동적으로 설정하고 싶은 경우 이 method를 override한다.
	@Override
	public int action(int nID, CVariantX[] avParams, CVariantX rvRet) {
		// IDs 29 and 829 (find path) are sent to setProperty; every other ID goes to getProperty,
		// which answers 3 for IDs it does not know.
		switch(nID) {
		default:
			return getProperty(nID, avParams, rvRet) ;
		case 29:
		case 829:
			return setProperty(nID, avParams, rvRet);
		}
	}

	@Override
	public int getProperty(int nID, CVariantX[] avParams, CVariantX rvRet) {
		// Only the geo point (26/807) can be read; any other ID returns 3.
		switch (nID) {
		default:
			return 3;
		case 26:
		case 807:
			return raw_GetGeoPoint(avParams, rvRet);
		}
	}

	@Override
	public int setProperty(int nID, CVariantX[] avParams, CVariantX rvRet) {

		// Handled IDs return 0 and unknown ones return 3. 11 and 286 are both passed on as 286,
		// and 25/806 are accepted without doing anything.
		switch (nID) {
		default:
			return 3;
		case 11:
		case 286:
			set_GdiProperty(286, avParams, rvRet);
			break;
		case 25:
		case 806:
			break;
		case 27:
		case 808:
			raw_SetMarkers(avParams, rvRet);
			break;
		case 28:
		case 826:
			raw_SetPath(avParams, rvRet);
			break;
		case 29:
		case 829:
			raw_SetFindPath(avParams, rvRet);
			break;
		case 26:
		case 807:
			raw_SetGeoPoint(avParams, rvRet);
			break;
		}
		return 0;
	}
	/**
	 * The new centre is read from rvRet, not avParams, and applied only when its type is 4 (a
	 * single object); the map is then reloaded.
	 */
	private void raw_SetGeoPoint(CVariantX[] avParams, CVariantX rvRet) {
		if(4 == rvRet.getType()){
			GeoPointServer googleMapGeo = (GeoPointServer) rvRet.toExeServer();
			
			if(null != googleMapGeo){
				m_TMapView.setGeoPoint(googleMapGeo.getLatitude(), googleMapGeo.getLongitude());
				m_TMapView.loadMainMap(context);
			}
		}
	}

	private int raw_GetGeoPoint(CVariantX[] avParams, CVariantX rvRet) {
		// Before the control exists rvRet is left untouched, yet 0 is still returned.
		if(null != m_TMapView){
			rvRet.setValue(new GeoPointServer(m_objDoc, m_TMapView.getMapLatitude(), m_TMapView.getMapLongitude()));
		}
		return 0;
	}
	
	private void raw_SetMarkers(CVariantX[] avParams, CVariantX rvRet) {
		// Type 6 (an array) and type 4 (a single value) both go to setTMapMarker; any other type
		// clears every marker and reloads the map.
		if(6 == rvRet.getType()){//다수의 값인 경우.
			setTMapMarker(rvRet);

		}else if(4 == rvRet.getType()){//단일 값인 경우.
			setTMapMarker(rvRet);
		}else {
			listAnnotation.clear();
			m_strMarkers = "";
			m_TMapView.loadMainMap(context);
		}
	}

	/**
	 * An empty array clears the markers. Otherwise each non-null entry is appended, and the marker
	 * string is rebuilt only if at least one entry was added. For example, [null, A] adds only A.
	 * The map reloads in every case.
	 */
	private void setTMapMarker(CVariantX rvRet) {
		AnnotationServer annotationServer = null;
		if (null != rvRet.toArray() && rvRet.toArray().size() == 0) {
			if (listAnnotation.size() > 0)
				listAnnotation.clear();
			m_strMarkers = "";
		} else {

			for (int i = 0; i < rvRet.toArray().getSize(); i++) {
				if (null == rvRet.toArray().getAt(i))
					continue;
				annotationServer = (AnnotationServer) ((CVariantX) rvRet
						.toArray().getAt(i)).toExeServer();
				listAnnotation.add(annotationServer);
			}
			if (null != annotationServer) {
				m_strMarkers = m_TMapView.getMarkersString(listAnnotation);
			}
		}
		m_TMapView.loadMainMap(context);
	}
	
	private void raw_SetPath(CVariantX[] avParams, CVariantX rvRet) {
		// An array appends every entry that holds a server object, rebuilds the path string and
		// reloads. Any other type empties the list but keeps m_strPaths and does not reload the
		// map.
		if(6 == rvRet.getType()){//다수의 값인 경우.
			for (int i = 0; i < rvRet.toArray().getSize(); i++) {
				
				if(((CVariantX)rvRet.toArray().getAt(i)).isExeServer()){
					PathServer path = (PathServer)((CVariantX)rvRet.toArray().getAt(i)).toExeServer();
					listPathAnnotation.add(path);
				}
			}

			m_strPaths = m_TMapView.getPathString(listPathAnnotation);
			m_TMapView.loadMainMap(context);
		}else {
			listPathAnnotation.clear();
		}
	}
	
	private void raw_SetFindPath(CVariantX[] avParams, CVariantX rvRet) {
		if(avParams.length>2){
			if(3 == avParams[1].getType()){
				avParams[2].getType();
			}
		}
		
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y) {
		// A point counts as inside the scroll area only if the rectangle contains it.
		return rect.contains(x, y);
	}

	/**
	 * Returns the most recently built marker string, which is "" until markers have been set.
	 */
	public String get_strMarkers() {
		return m_strMarkers;
	}

	public String get_strPaths() {
		return m_strPaths;
	}
}

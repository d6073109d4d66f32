package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.define.EVS_TYPE;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * The Google map of a map atom, as a fragment of the atom's activity. The map keeps the camera,
 * the map type, the markers and the path. A tap on a marker runs the atom's marker event with
 * the marker's latitude, longitude and title (then the name and value SetFireModelEventArgument
 * gave, if any), and opens the form the marker names ("@PATH:..."), handing it the marker's
 * parameters.
 */
public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
	private MapViewAtom m_objMapViewAtom;
	private MapView m_objMapView;
	private GoogleMap m_objGoogleMap;
	private String m_strEventName = "";
	private String m_strEventValue = "";
	private Bitmap m_bmpCaptured;

	/** For the activity that makes the fragment again after a restart: it has no atom and no map. */
	public GoogleMapFragment() {
	}

	public GoogleMapFragment(Context context, MapViewAtom objMapViewAtom) {
		m_objMapViewAtom = objMapViewAtom;
		m_objMapView = new MapView(context);
		m_objMapView.getMapAsync(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (m_objMapView != null) m_objMapView.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return m_objMapView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (m_objMapView != null) m_objMapView.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_objMapView != null) m_objMapView.onResume();
	}

	@Override
	public void onPause() {
		if (m_objMapView != null) m_objMapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		if (m_objMapView != null) m_objMapView.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (m_objMapView != null) m_objMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (m_objMapView != null) m_objMapView.onLowMemory();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		m_objGoogleMap = googleMap;
		m_objGoogleMap.setOnMarkerClickListener(this);
	}

	public GoogleMap getGoogleMap() {
		return m_objGoogleMap;
	}

	public void setCameraMove(double dLatitude, double dLongitude) {
		m_objGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(dLatitude, dLongitude)));
	}

	public void setCameraZoom(float fZoom) {
		m_objGoogleMap.moveCamera(CameraUpdateFactory.zoomTo(fZoom));
	}

	/** nType is a GoogleMap.MAP_TYPE_ value. */
	public void setMapType(int nType) {
		m_objGoogleMap.setMapType(nType);
	}

	/** Takes the markers and the path off the map. */
	public void clearMarkers() {
		m_objGoogleMap.clear();
	}

	public void addMarker(double dLatitude, double dLongitude, Bitmap bmpMarker, String strTitle, String strForm, String strParam) {
		Marker objMarker = m_objGoogleMap.addMarker(new MarkerOptions()
				.position(new LatLng(dLatitude, dLongitude))
				.title(strTitle)
				.icon(BitmapDescriptorFactory.fromBitmap(bmpMarker)));
		objMarker.setTag(new String[] { strForm, strParam });
	}

	/** Draws the path through the points, in their order. */
	public void setPalyLine(ArrayList<MapPath> alMapPath) {
		PolylineOptions objLine = new PolylineOptions();
		for (MapPath objPoint : alMapPath) {
			objLine.add(new LatLng(objPoint.getLatitude(), objPoint.getLongitude()));
		}
		m_objGoogleMap.addPolyline(objLine);
	}

	/** A name and value the marker event hands on after the marker's own values. */
	public void SetFireModelEventArgument(String strName, String strValue) {
		m_strEventName = strName;
		m_strEventValue = strValue;
	}

	/** Takes a picture of the map; GetMapBitmap gives it once it is made (null before). */
	public void CaptureMapScreen() {
		m_objGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bmpSnapshot) {
				m_bmpCaptured = bmpSnapshot;
			}
		});
	}

	public Bitmap GetMapBitmap() {
		return m_bmpCaptured;
	}

	@Override
	public boolean onMarkerClick(Marker objMarker) {
		ArrayList<String> alParam = new ArrayList<String>();
		alParam.add(String.valueOf(objMarker.getPosition().latitude));
		alParam.add(String.valueOf(objMarker.getPosition().longitude));
		alParam.add(objMarker.getTitle());
		if (!m_strEventName.isEmpty()) {
			alParam.add(m_strEventName);
			alParam.add(m_strEventValue);
		}
		m_objMapViewAtom.getDocument().executeScriptAction(m_objMapViewAtom.getScriptIndex(), EVS_TYPE.EVS_A_MARKER_CLICK,
				alParam.toArray(new String[alParam.size()]), true);

		String[] arForm = (String[]) objMarker.getTag();
		if (arForm[0] != null && arForm[0].toLowerCase().contains("@path")) {
			m_objMapViewAtom.getDocument().openMapChildForm(arForm[0], arForm[1]);
		}
		// The map goes on to show the marker's title.
		return false;
	}
}

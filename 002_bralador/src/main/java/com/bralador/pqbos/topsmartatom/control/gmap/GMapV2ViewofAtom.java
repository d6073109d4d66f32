/*
 * Hosts a Google map by attaching a fragment into this view and forwarding the atom's map commands
 * to it. The constructor gives the view its own id and commits the fragment transaction into it.
 * setLandStyle then stores the attributes and coordinates, and setSyncLandStyle applies the type,
 * zoom and camera position from them, so it must follow setLandStyle. Marker images are loaded and
 * capped in size here before they are passed to the fragment.
 */
package com.bralador.pqbos.topsmartatom.control.gmap;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.MapViewAttrib;
import com.bralador.pqbos.topsmartatom.control.MapViewOfAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class GMapV2ViewofAtom extends MapViewOfAtom {
    private View                    m_objView           = null;
    private Context 				m_objContext		= null;
    private MapViewAtom 			m_objMapViewAtom	= null;
    private MapViewAttrib			m_objAttrib			= null;

    /**
     * Starting coordinates and zoom, used until setLandStyle or a setter replaces them.
     */
    private double 					m_dLatitude 		= 37.579786;
    private double 					m_dLongitude 		= 126.88945;
    private int 					m_nZoomLevel 		= 15;
    private int 					m_nMapType 			= 0;

    private int						m_nRowIndex			= -1;
    private int						m_nColIndex			= -1;

    private static final int GOOGLEMAPVIEW_ID = 99990;
    /**
     * Shared by every instance and advanced once per map, so each container id is distinct.
     */
    private static int s_nNextMapViewId = GOOGLEMAPVIEW_ID;
    private GoogleMapFragment m_googleMapFragment;

    public GMapV2ViewofAtom(Context context, MapViewAtom objMapViewAtom) {
        super(context);

        m_objMapViewAtom = objMapViewAtom;

        // Stores the document's activity context rather than the context passed in.
        m_objContext = m_objMapViewAtom.getDocument().getActivityCtx();

        LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);

        createMapControl(context);
    }

    private void createMapControl(Context context) {
        // The fragment is attached by container id, so this view must carry its own id,
        // starting from GOOGLEMAPVIEW_ID, before the transaction is committed.
        int nViewId = s_nNextMapViewId++;
        this.setId(nViewId);

        FragmentManager fm = ((Activity) m_objMapViewAtom.getDocument().getActivityCtx()).getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        m_googleMapFragment = new GoogleMapFragment(context, m_objMapViewAtom);

        ft.add(nViewId, m_googleMapFragment, "GoogleMap");
        // commit schedules the transaction instead of running it at once.
        ft.commit();
    }

    @Override
    public void setLandStyle(Attrib objAttrib) {
        m_objAttrib = (MapViewAttrib) objAttrib;

        m_dLatitude     = m_objAttrib.getLatitude();
        m_dLongitude    = m_objAttrib.getLongitude();
    }

    @Override
    public void setSyncLandStyle() {
        // Dereferences m_objAttrib, so setLandStyle must have run first.
        setMapType(m_objAttrib.getMapType());
        setMapZoomLevel(m_objAttrib.getZoomLevel());
        m_googleMapFragment.setCameraMove(m_dLatitude, m_dLongitude);
    }

    @Override
    public void onTap() {
    }

    /**
     * These three methods only forward to the fragment that the constructor created.
     */
    public void SetFireModelEventArgument(String name, String value) {
        m_googleMapFragment.SetFireModelEventArgument(name, value);
    }

    public void CaptureMapScreen() {
        m_googleMapFragment.CaptureMapScreen();
    }

    public Bitmap GetCapturedMapBitmap() {
        return m_googleMapFragment.GetMapBitmap();
    }

    @Override
    public void onDobleTap() {

    }

    public void setMapType(int nType) {
        m_nMapType = nType;

        // Type 0 selects the normal map; any other value, e.g. 2, selects satellite.
        if(m_nMapType == 0) {
            m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            m_googleMapFragment.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    public void setMapZoomLevel(int nZoomLevel) {
        // Clamps the level to 1..20: 25 becomes 20, 12 stays 12, and 0 or -3 become 1.
        if(20 < nZoomLevel) {
            m_nZoomLevel = 20;
        } else if(nZoomLevel > 0) {
            m_nZoomLevel = nZoomLevel;
        } else  {
            m_nZoomLevel = 1;
        }

        m_googleMapFragment.setCameraZoom((float) m_nZoomLevel);
    }

    public void setMapLatitude(double dLatitude) {
        // Pairs the new latitude with the last stored longitude. setLongitude does the same
        // the other way round.
        m_dLatitude = dLatitude;
        m_googleMapFragment.setCameraMove(dLatitude, m_dLongitude);
    }

    public void setLongitude(double dLongitude) {
        m_dLongitude = dLongitude;
        m_googleMapFragment.setCameraMove(m_dLatitude, dLongitude);
    }

    @Override
    public double getMapLatitude() {
        // Reads the live camera target, so after the user pans it can differ from m_dLatitude;
        // returns 0 when there is no fragment.
        return (m_googleMapFragment != null) ? m_googleMapFragment.getGoogleMap().getCameraPosition().target.latitude : 0;
    }

    @Override
    public double getMapLongitude() {
        return (m_googleMapFragment != null) ? m_googleMapFragment.getGoogleMap().getCameraPosition().target.longitude : 0;
    }

    @Override
    public void setGeoPoint(double dLatitude, double dLongtitude) {
        m_dLatitude = dLatitude;
        m_dLongitude = dLongtitude;

        m_googleMapFragment.setCameraMove(dLatitude, dLongtitude);
    }

    @Override
    public void clearMarkers() {
        m_googleMapFragment.clearMarkers();
    }

    @Override
    public void setMarkers(double dLatitude,
                              double dLongtitude,
                              String strMarkerImage,
                              String strTitle,
                              String strForm,
                              String strParameter) {
        BitmapDrawable bitMap        = null;
        // Starts from the bundled location marker and switches to the named image only when a name
        // is given and getBitMap returns a bitmap for it.
        bitMap  = (BitmapDrawable) getResources().getDrawable(R.drawable.marker_location);

        if(!StringLib.isEmpty(strMarkerImage) && getBitMap(strMarkerImage, m_objMapViewAtom) != null) {
            bitMap = new BitmapDrawable(getBitMap(strMarkerImage, m_objMapViewAtom));
        }

        Bitmap b = bitMap.getBitmap();
        Bitmap bitmapMarker;
        // If either side exceeds 100 pixels, the image is scaled to exactly 100 by 100 without
        // filtering, so a 200 by 50 image loses its aspect ratio; smaller images are used at their
        // own size.
        if(bitMap.getIntrinsicHeight() > 100 || bitMap.getIntrinsicWidth() > 100) {
            bitmapMarker = Bitmap.createScaledBitmap(b, 100, 100, false);
        } else {
            bitMap.setBounds(0, 0, bitMap.getIntrinsicWidth(), bitMap.getIntrinsicHeight());
            bitmapMarker = bitMap.getBitmap();
        }
        m_googleMapFragment.addMarker(dLatitude, dLongtitude, bitmapMarker, strTitle, strForm, strParameter);
    }

    @Override
    public void setPath(ArrayList<MapPath> alMP) {
        // The path list is passed to the fragment unchanged.
        m_googleMapFragment.setPalyLine(alMP);
    }
}

/*
 * A map atom that routes scripted property reads and writes, keyed by numeric cast ID, to handlers
 * that drive a map view control. createControl must run before any setter, because it stores the
 * context and creates m_KakaoView, which the handlers dereference. Marker and path setters collect
 * server objects into lists. They ask the view to turn those lists into cached strings, then
 * reload the map; get_strMarkers and get_strPaths return those strings. action sends IDs 29 and
 * 829 to setProperty and every other ID to getProperty.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.KakaoMapViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class KakaoMapView extends MapViewAtom {

    private KakaoMapViewofAtom m_KakaoView;
    private int m_nMapType = 2;

    private Context context;
    /**
     * Annotations accumulate across setter calls. The list is cleared only by an empty array or by
     * a value that is neither type 6 nor type 4.
     */
    private ArrayList<AnnotationServer> listAnnotation = new ArrayList<AnnotationServer>();
    private ArrayList<PathServer> listPathAnnotation = new ArrayList<>();
    /**
     * Cached marker and path strings start empty and are rebuilt from the lists by the view.
     */
    private String m_strMarkers = "";
    private String m_strPaths = "";


    @Override
    protected View createControl(Context context) {
        // The context is kept because every setter passes it to loadMainMap when reloading.
        this.context = context;
        m_KakaoView = new KakaoMapViewofAtom(context, this);
        return m_KakaoView;
    }
    @Override
    protected View createControl(Context context, int nWidth, int nHeight) {
        // Width and height are not used; this overload builds the same control as the one above.
        this.context = context;
        m_KakaoView = new KakaoMapViewofAtom(context, this);
        return m_KakaoView;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public int action(int castID, CVariantX[] paramArr, CVariantX ret) {
        switch(castID){
            case 29:       //actFindPath
            case 829:       //prumSetFindPath
                return setProperty(castID, paramArr, ret);
            default:
                return getProperty(castID, paramArr, ret);
        }
    }

    @Override
    public int getProperty(int castID, CVariantX[] paramArr, CVariantX ret)
    {
        // Only IDs 807 and 26 produce a value here. Every other ID, listed or not, falls through
        // to return 3; for example, 806 breaks out and returns 3.
        switch(castID){
            case 806:
            case 808:
                break;
            case 29:       //actFindPath
            case 829:       //prumSetFindPath
                break;
            case 807:
            case 26:
                return raw_GetGeoPoint(paramArr, ret);
            case 25:
            case 27:
                break;
            case 28:
                break;
        }
        return 3;
    }

    @Override
    public int setProperty(int castID, CVariantX[] paramArr, CVariantX newValue)
    {
        switch(castID){
            case 806:
                return 0;
            case 808:
                raw_SetMarkers(paramArr, newValue);
                return 0;
            case  29:       //actFindPath
            case 829:       //prumSetFindPath
                raw_SetFindPath(paramArr, newValue);
                return 0;
            case 807:
                raw_SetGeoPoint(paramArr, newValue);
                return 0;
            case 26:
                raw_SetGeoPoint(paramArr, newValue);
                return 0;
            case 25:
                return 0;
            case 27:
                raw_SetMarkers(paramArr, newValue);
                return 0;
            case 28:
            case 826:
                raw_SetPath(paramArr, newValue);
                return 0;
            case 11:
            case 286:
                // IDs 11 and 286 are both forwarded as 286.
                set_GdiProperty(286, paramArr, newValue);
                return 0;
        }
        return 3;
    }

    /////////////////////////////////////////////////////////
    // member functions
    private void raw_SetGeoPoint(CVariantX[] paramArr, CVariantX newValue)
    {
        // Values of any type other than 4, or that yield no server object, are ignored and the map
        // is not reloaded.
        if(4 == newValue.getType()){
            GeoPointServer geoPoint = (GeoPointServer) newValue.toExeServer();
            if(geoPoint != null){
                m_KakaoView.setGeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
                m_KakaoView.loadMainMap(context);
            }
        }
    }

    private int raw_GetGeoPoint(CVariantX[] paramArr, CVariantX newValue)
    {
        // If the control has not been created, ret is left unchanged but 0 is still returned.
        if(m_KakaoView != null) {
            double dLat = m_KakaoView.getMapLatitude();
            double dLon = m_KakaoView.getMapLongitude();
            GeoPointServer geoPoint = new GeoPointServer(m_objDoc, dLat, dLon);
            newValue.setValue(geoPoint);
        }
        return 0;
    }

    //Markers
    private void raw_SetMarkers(CVariantX[] paramArr, CVariantX newValue)
    {
        // Types 6 and 4 take the same path; any other type clears the markers and reloads the map.
        if(6 == newValue.getType()){        //set Markers for map - array 전달시
            setKakaoMapMarker(newValue);
        }else if(4 == newValue.getType()){          //set Marker for MapView - markers 속성 setting시
            setKakaoMapMarker(newValue);
        }else{
            listAnnotation.clear();
            m_strMarkers = "";
            m_KakaoView.loadMainMap(context);
        }
    }

    private void setKakaoMapMarker(CVariantX newValue){
        // An empty array clears the list and the cached string; a non-empty array appends to the
        // existing list.
        if(newValue.toArray() != null && newValue.toArray().size() == 0) {
            if (listAnnotation.size() > 0)
                listAnnotation.clear();
            m_strMarkers = "";

        } else {
            AnnotationServer mAnno = null;

            // Null elements are skipped. mAnno ends as the last non-null element, so [null, a]
            // rebuilds the string, while [null] leaves it unchanged.
            for (int i = 0; i < newValue.toArray().getSize(); i++) {
                if (newValue.toArray().getAt(i) != null) {
                    mAnno = (AnnotationServer) ((CVariantX) newValue.toArray().getAt(i)).toExeServer();
                    listAnnotation.add(mAnno);
                }
            }

            if(mAnno != null)
                m_strMarkers = m_KakaoView.getMarkersString(listAnnotation);
        }
        // The map reloads in both branches, so clearing also refreshes the display.
        m_KakaoView.loadMainMap(context);
    }

    //Paths
    private void raw_SetPath(CVariantX[] paramArr, CVariantX newValue)
    {
        // Only array values add paths, and elements that do not hold a server object are skipped.
        // Any other type clears the list but leaves m_strPaths and the map unchanged.
        if(6 == newValue.getType()){
            PathServer mPath;
            for(int i=0; i<newValue.toArray().getSize(); i++){
                if(((CVariantX) newValue.toArray().getAt(i)).isExeServer()){
                    mPath = (PathServer) ((CVariantX) newValue.toArray().getAt(i)).toExeServer();
                    listPathAnnotation.add(mPath);
                }
            }
            m_strPaths = m_KakaoView.getPathString(listPathAnnotation);
            m_KakaoView.loadMainMap(context);
        }else{
            listPathAnnotation.clear();
        }
    }

    private void raw_SetFindPath(CVariantX[] paramArr, CVariantX newValue){
        if(paramArr.length > 2){

            if(3 == paramArr[1].getType()){
                paramArr[2].getType();
            }

        }
    }


    @Override
    public boolean getScrollTypeRect(Rect rect, int xPos, int yPos) {
        // Reports a hit whenever the point lies inside rect, regardless of position within it.
        return rect.contains(xPos, yPos);
    }


    public String get_strMarkers(){
        return m_strMarkers;
    }

    public String get_strPaths(){
        return m_strPaths;
    }
}

/*
 * Shows a Naver map in a NaverMapViewofAtom control and maps script property codes onto it. The
 * map centre can be set and read. Markers and paths are collected from script arrays into lists,
 * turned into strings by the control, and kept in fields that the getters expose. Every change
 * that affects the map reloads it with loadMainMap and the Context saved by createControl, so the
 * control must exist before any setter runs.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.script.server.GeoPointServer;
import com.bralador.pqbos.script.server.PathServer;
import com.bralador.pqbos.topsmartatom.control.NaverMapViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class NaverMapView extends MapViewAtom {

    /**
     * Saved by both createControl overloads so later reloads use the same Context.
     */
    private Context context;

    private NaverMapViewofAtom m_naverView;

    private int m_nMapType = 1;
    /**
     * Annotations accumulate across calls until cleared; m_strMarkers and m_strPaths hold the
     * strings built from them.
     */
    private ArrayList<AnnotationServer> listAnnotation = new ArrayList<>();
    private ArrayList<PathServer> listPathAnnotation = new ArrayList<>();

    private String m_strMarkers = "";
    private String m_strPaths = "";

    @Override
    protected View createControl(Context ctx) {

        context = ctx;

        m_naverView = new NaverMapViewofAtom(ctx,this);

        return m_naverView;
    }

    /**
     * Width and height are not used; both overloads build the control the same way.
     */
    @Override
    protected View createControl(Context ctx, int nWidth, int nHeight) {

        context = ctx;

        m_naverView = new NaverMapViewofAtom(ctx,this);

        return m_naverView;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public int action(int nActionCode, CVariantX[] avParameters, CVariantX vRet) {
        int nRet;

        // Only codes 29 and 829 reach setProperty from here. Every other code is treated as a get,
        // and getProperty returns 3 for codes other than 26 and 807.
        if(nActionCode == 29 || nActionCode == 829)
        {
            nRet = setProperty(nActionCode, avParameters, vRet);
        }
        else
        {
            nRet = getProperty(nActionCode,avParameters,vRet);
        }

        return nRet;
    }

    @Override
    public int getProperty(int nActionCode, CVariantX[] avParameters, CVariantX vRet) {
        int nRet;

        switch(nActionCode)
        {
            // Codes 26 and 807 both return the current map centre.
            case 26:
                nRet = raw_GetGeoPoint(avParameters,vRet);
                break;
            case 807:
                nRet = raw_GetGeoPoint(avParameters,vRet);
                break;
            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    @Override
    public int setProperty(int nActionCode, CVariantX[] avParameters, CVariantX vRet) {

        int nRet;

        switch (nActionCode)
        {
            // Code 11 is passed to set_GdiProperty as 286.
            case 11:
            case 286:
                set_GdiProperty(286,avParameters,vRet);
                nRet = 0;
                break;
            // Accepted with no effect.
            case 25:
            case 806:
                nRet = 0;
                break;
            case 26:
            case 807:
                raw_SetGeoPoint(avParameters,vRet);
                nRet = 0;
                break;
            case 28:
            case 826:
                raw_SetPath(avParameters,vRet);
                nRet = 0;
                break;
            case 27:
            case 808:
                raw_SetMarkers(avParameters,vRet);
                nRet = 0;
                break;
            case 29:
            case 829:
                raw_SetFindPath(avParameters,vRet);
                nRet = 0;
                break;
            default:
                nRet = 3;
                break;
        }

        return nRet;
    }

    private void raw_SetGeoPoint(CVariantX[] avParameters, CVariantX vRet) {

        // Only a value of type 4 is read as a GeoPointServer; any other type leaves the map as it
        // is. m_naverView must already exist.
        if(4 == (vRet.getType()))
        {
            GeoPointServer geoPoint = (GeoPointServer) vRet.toExeServer();

            if(geoPoint != null)
            {
                m_naverView.setGeoPoint(geoPoint.getLatitude(),geoPoint.getLongitude());
                m_naverView.loadMainMap(context);
            }
        }
    }

    private int raw_GetGeoPoint(CVariantX[] avParameters, CVariantX vRet)
    {
        if(m_naverView != null)
        {
            // Builds a new GeoPointServer from the control's current centre; with no control, vRet
            // is left unchanged but 0 is still returned.
            vRet.setValue(new GeoPointServer(m_objDoc, m_naverView.getMapLatitude(), m_naverView.getMapLongitude()));
        }

        return 0;
    }


    private void raw_SetMarkers(CVariantX[] avParameters, CVariantX vRet) {

        // Types 6 and 4 both go to setNaverMapMarker; any other type clears all markers and
        // reloads the map.
        if(6 == vRet.getType())
        {
            setNaverMapMarker(vRet);
        }
        else if(4 == vRet.getType())
        {
            setNaverMapMarker(vRet);
        }else
        {
            listAnnotation.clear();
            m_strMarkers = "";
            m_naverView.loadMainMap(context);
        }
    }

    private void setNaverMapMarker(CVariantX vRet) {

        AnnotationServer annotation = null;

        // An empty array clears the markers. Otherwise non-null elements are appended to those
        // from earlier calls, and the marker string is rebuilt only when this call added at least
        // one.
        if(vRet.toArray() != null && vRet.toArray().size() == 0)
        {
            if(listAnnotation.size() > 0)
                listAnnotation.clear();

            m_strMarkers = "";
        }
        else
        {
            for(int i = 0 ; i < vRet.toArray().getSize() ; i++ )
            {
                if(vRet.toArray().getAt(i) != null)
                {
                    annotation = (AnnotationServer) ((CVariantX)vRet.toArray().getAt(i)).toExeServer();
                    listAnnotation.add(annotation);
                }
            }

            if(annotation != null && listAnnotation.size() != 0)
                m_strMarkers = m_naverView.getMarkersString(listAnnotation);
        }
        m_naverView.loadMainMap(context);
    }

    private void raw_SetPath(CVariantX[] avParameters, CVariantX vRet) {
        // Type 6 appends each element that is an ExeServer as a PathServer, then rebuilds the path
        // string and reloads. Any other type clears the list but leaves m_strPaths and the map
        // unchanged until the next type-6 call.
        if(6 == vRet.getType())
        {
            for(int i = 0 ; i < vRet.toArray().getSize() ; i++ )
            {
                if(((CVariantX)vRet.toArray().getAt(i)).isExeServer() == true)
                {
                    PathServer annotation = (PathServer) ((CVariantX)vRet.toArray().getAt(i)).toExeServer();
                    listPathAnnotation.add(annotation);
                }
            }
            m_strPaths = m_naverView.getPathString(listPathAnnotation);
            m_naverView.loadMainMap(context);
        }
        else
        {
            listPathAnnotation.clear();
        }
    }

    private void raw_SetFindPath(CVariantX[] avParameters, CVariantX vRet) {
        /*네이버 지도는 길찾기 기능을 지원하지 않는다.*/
        if (avParameters.length > 2 && 3 == avParameters[1].getType()) {
            avParameters[2].getType();
        }

    }

    @Override
    public boolean getScrollTypeRect(Rect objSrcRect, int nPosX, int nPosY) {

        // Rect.contains excludes the right and bottom edges, e.g. with Rect(0, 0, 100, 50) the
        // point (100, 10) gives false.
        if(objSrcRect.contains(nPosX, nPosY))
            return true;
        else
            return false;
    }

    public String get_strMarkers() {
        return m_strMarkers;
    }

    public String get_strPaths() {
        return m_strPaths;
    }
}

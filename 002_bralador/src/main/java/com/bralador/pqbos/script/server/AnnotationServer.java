package com.bralador.pqbos.script.server;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A script value holding a marker of a map: its place (degrees), its title, the image it is drawn
 * with (a project path, "" for the map's own pin), and the form a tap on it opens (a project path
 * "@PATH:\...", "" for none) with the values that form's atoms take ("name=value&name=value").
 */
public class AnnotationServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private double m_dLatitude;
	private double m_dLongitude;
	private String m_strTitle;
	private String m_strMarkerImage;
	private String m_strFormPath;
	private String m_strParameter;

	/** The document the script runs in; the value needs nothing from it. */
	public AnnotationServer(LightJDoc objDoc, double dLatitude, double dLongitude, String strTitle, String strMarkerImage,
			String strFormPath, String strParameter)
	{
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		m_strTitle = strTitle;
		m_strMarkerImage = strMarkerImage;
		m_strFormPath = strFormPath;
		m_strParameter = strParameter;
	}

	public double get_Latitude()		{ return m_dLatitude; }
	public double get_Longitude()		{ return m_dLongitude; }
	public String get_Title()			{ return m_strTitle; }
	public String get_MarkerImage()		{ return m_strMarkerImage; }
	public String get_FormPath()		{ return m_strFormPath; }
	public String get_Parameter()		{ return m_strParameter; }
}

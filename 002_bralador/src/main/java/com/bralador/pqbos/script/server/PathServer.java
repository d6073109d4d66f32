package com.bralador.pqbos.script.server;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A script value holding one point of a path drawn on a map: latitude and longitude in degrees.
 * A path is an array of them, joined in their order.
 */
public class PathServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private double m_dLatitude;
	private double m_dLongitude;

	/** The document the script runs in; the value needs nothing from it. */
	public PathServer(LightJDoc objDoc, double dLatitude, double dLongitude)
	{
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double get_Latitude()	{ return m_dLatitude; }
	public double get_Longitude()	{ return m_dLongitude; }
}

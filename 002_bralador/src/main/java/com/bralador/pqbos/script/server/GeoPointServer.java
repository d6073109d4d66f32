package com.bralador.pqbos.script.server;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A script value holding a place on a map: latitude and longitude in degrees.
 */
public class GeoPointServer extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private double m_dLatitude;
	private double m_dLongitude;

	/** The document the script runs in; the value needs nothing from it. */
	public GeoPointServer(LightJDoc objDoc, double dLatitude, double dLongitude)
	{
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double getLatitude()		{ return m_dLatitude; }
	public double getLongitude()	{ return m_dLongitude; }
}

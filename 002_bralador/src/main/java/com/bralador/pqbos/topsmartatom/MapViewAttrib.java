package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of a map: the key of the map service the app is registered with, the centre
 * (latitude, longitude in degrees), the map type and the zoom level.
 */
public class MapViewAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private String	m_strMapAppKey	= "";
	private double	m_dLatitude;
	private double	m_dLongitude;
	private int		m_nMapType;
	private int		m_nZoomLevel	= 15;

	/** After the LookAttrib part: map app key, latitude, longitude, map type, zoom level. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strMapAppKey	= ar.toStringX();
			m_dLatitude		= ar.toDouble();
			m_dLongitude	= ar.toDouble();
			m_nMapType		= ar.toInt();
			m_nZoomLevel	= ar.toInt();
		}
	}

	public String getMapAppKey()	{ return m_strMapAppKey; }
	public double getLatitude()		{ return m_dLatitude; }
	public double getLongitude()	{ return m_dLongitude; }
	public int getMapType()			{ return m_nMapType; }
	public int getZoomLevel()		{ return m_nZoomLevel; }
}

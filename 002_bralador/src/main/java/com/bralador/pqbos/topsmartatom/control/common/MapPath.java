package com.bralador.pqbos.topsmartatom.control.common;

/**
 * One point of a path drawn on a map, latitude and longitude in degrees; a path joins its points
 * in their order.
 */
public class MapPath {
	private final double m_dLatitude;
	private final double m_dLongitude;

	public MapPath(double dLatitude, double dLongitude) {
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	public double getLatitude() {
		return m_dLatitude;
	}

	public double getLongitude() {
		return m_dLongitude;
	}
}

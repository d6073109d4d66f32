/*
 * Carries a map request from its source: a command string plus either two addresses or one or two
 * latitude and longitude points. Which fields are filled depends on the constructor used. The
 * others keep Java defaults, null for addresses and 0.0 for coordinates, so a reader must go by
 * the command to know which getters hold data.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A request to show a map: "open location" (one point), "open distanceTo" (two points) or
 * "open location addr" (two addresses).
 */
public class GMapEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private String m_strCommand;
	private String m_strAddress1;
	private String m_strAddress2;
	private double m_dLatitude1;
	private double m_dLongitude1;
	private double m_dLatitude2;
	private double m_dLongitude2;

	public GMapEvent(Object objSource, String strCommand, String strAddress1, String strAddress2) {
		super(objSource);
		m_strCommand = strCommand;
		m_strAddress1 = strAddress1;
		m_strAddress2 = strAddress2;
	}

	public GMapEvent(Object objSource, String strCommand, double dLatitude1, double dLongitude1,
			double dLatitude2, double dLongitude2) {
		// The first point is set through the one-point constructor, then the second point is
		// added, and the addresses stay null.
		this(objSource, strCommand, dLatitude1, dLongitude1);
		m_dLatitude2 = dLatitude2;
		m_dLongitude2 = dLongitude2;
	}

	public GMapEvent(Object objSource, String strCommand, double dLatitude, double dLongitude) {
		super(objSource);
		m_strCommand = strCommand;
		m_dLatitude1 = dLatitude;
		m_dLongitude1 = dLongitude;
	}

	public String getCommand() { return m_strCommand; }
	public String getAddress1() { return m_strAddress1; }
	public String getAddress2() { return m_strAddress2; }
	public double getLatitude1() { return m_dLatitude1; }
	public double getLongitude1() { return m_dLongitude1; }
	public double getLatitude2() { return m_dLatitude2; }
	public double getLongitude2() { return m_dLongitude2; }
}

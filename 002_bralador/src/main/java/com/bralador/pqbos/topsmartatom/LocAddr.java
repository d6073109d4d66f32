package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.location.Address;
import android.view.View;

import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;

import java.util.Locale;

/**
 * A place. Its value is set as a position, "latitude,longitude[,altitude]" ("$" may stand for the
 * commas), or as an address text; the control finds the place with the device's geocoder and
 * shows it as the display type says, and its value is then the place in that form (the position
 * "latitude,longitude,altitude", the address or the postal code). getAddress gives the place,
 * which a map button sends to the map.
 */
public class LocAddr extends Touch
{
	private static final long serialVersionUID = 1L;

	private transient Address	m_objAddress;
	private transient boolean	m_bResolved;

	@Override
	protected View createControl(Context context)
	{
		LocAddrofAtom view = new LocAddrofAtom(context);
		view.setLandStyle(m_pAttrib);
		view.displayValue(getDisplayType());
		if (!m_strValue.isEmpty())
			view.setValue(m_strValue);
		return view;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		m_bResolved = false;
		if (m_wndView instanceof LocAddrofAtom)
			((LocAddrofAtom) m_wndView).setValue(m_strValue);
	}

	/** The place in the display type's form once the control has found it, else the value as set. */
	@Override
	public String getValue()
	{
		if (m_wndView instanceof LocAddrofAtom && ((LocAddrofAtom) m_wndView).getAddress() != null)
			return ((LocAddrofAtom) m_wndView).getValue();
		return m_strValue;
	}

	/** 0 position, 1 address, 2 postal code. */
	public int getDisplayType()
	{
		return ((LocAddrAttrib) m_pAttrib).getDisplayType();
	}

	/**
	 * The place of the value: the control's when it has one; otherwise for a position the
	 * geocoder's address there (or a bare address holding the position when it finds none), for a
	 * text the geocoder's best match; null for an empty value or an address the geocoder does not
	 * know. It is looked up once per value.
	 */
	public Address getAddress()
	{
		if (m_wndView instanceof LocAddrofAtom)
			return ((LocAddrofAtom) m_wndView).getAddress();
		if (m_bResolved)
			return m_objAddress;

		m_objAddress = null;
		String strValue = m_strValue.replace('$', ',').trim();
		if (!strValue.isEmpty()) {
			String[] arParts = strValue.split(",");
			if (arParts.length >= 2 && isNumber(arParts[0]) && isNumber(arParts[1])) {
				double dLatitude = Double.parseDouble(arParts[0].trim());
				double dLongitude = Double.parseDouble(arParts[1].trim());
				m_objAddress = GeocoderLib.getAddressFromLocation(dLatitude, dLongitude);
				if (m_objAddress == null) {
					m_objAddress = new Address(Locale.getDefault());
					m_objAddress.setLatitude(dLatitude);
					m_objAddress.setLongitude(dLongitude);
				}
			} else {
				m_objAddress = GeocoderLib.getAddressFromString(strValue);
			}
		}
		m_bResolved = true;
		return m_objAddress;
	}

	private static boolean isNumber(String str)
	{
		try {
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}

package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topview.TextAtomView;

import java.util.Locale;

/**
 * A place. Its value is either a position, "latitude,longitude[,altitude]" ("$" may stand for the
 * commas), or an address text; the control shows the value. getAddress gives the place the
 * device's geocoder finds for it, which a map button sends to the map.
 */
public class LocAddr extends Touch
{
	private static final long serialVersionUID = 1L;

	private transient Address	m_objAddress;
	private transient boolean	m_bResolved;

	@Override
	protected View createControl(Context context)
	{
		TextAtomView view = new TextAtomView(context, this);
		applyLookStyle(view, m_strValue);
		return view;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		m_bResolved = false;
		if (m_wndView instanceof TextView)
			((TextView) m_wndView).setText(m_strValue);
	}

	/** 0 position, 1 address, 2 postal code. */
	public int getDisplayType()
	{
		return ((LocAddrAttrib) m_pAttrib).getDisplayType();
	}

	/**
	 * The place of the value: for a position the geocoder's address there (or a bare address
	 * holding the position when it finds none), for a text the geocoder's best match; null for an
	 * empty value or an address the geocoder does not know. It is looked up once per value.
	 */
	public Address getAddress()
	{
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

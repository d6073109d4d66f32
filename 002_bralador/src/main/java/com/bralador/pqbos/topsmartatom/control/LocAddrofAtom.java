/*
 * Shows a location as text in one of three forms. setValue turns input into an Address: two
 * numeric comma-separated parts are reverse-geocoded, with a bare Address holding the coordinates
 * as a fallback, and any other text is geocoded as a place name. displayValue then renders that
 * Address by display type: 0 shows labelled coordinates, 2 shows the postal code, and anything
 * else shows the address without the country. getValue returns the same choice in raw form, so the
 * display type field is shared by the rendering and the value.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Address;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.LocAddrAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.Locale;

public class LocAddrofAtom extends TextView implements TouchControl {

    /**
     * Both stay -1 until setScrollPosition is called.
     */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;

    private Address m_objAddress;
    private double m_dAltitude = 0;
    /**
     * Defaults to 0 (coordinates) until displayValue is called. setValue keeps whatever type is
     * current.
     */
    private int m_nDisplayType;

    protected Context m_objContext;

    public LocAddrofAtom(Context context) {
        super(context);
        m_objContext = context;
    }

    public void setLandStyle(Attrib objAttrib) {
        LocAddrAttrib objLocAddrAttrib = (LocAddrAttrib) objAttrib;
        GraphicLib.setFontStyle(this, objLocAddrAttrib.getFont(objLocAddrAttrib.getFontKey()));
    }

    @Override
    public void setScrollPosition(int nRowIndex, int nColIndex) {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }
    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    /**
     * "$" counts as a separator. For example, "37.5$127.0$15" is read as latitude 37.5, longitude
     * 127.0 and altitude 15. "abc,def" and "Seoul" are both geocoded as whole strings. The stored
     * Address may end up null, in which case displayValue shows the msg_location_1 text.
     */
    @Override
    public void setValue(String strValue) {
        int mDisplayType = m_nDisplayType;
        Address objAddress;
        strValue = strValue.replace('$', ',');
        if (-1 < strValue.indexOf(",")) {
            String[] arrValue = strValue.split(",");
            if (1 < arrValue.length && isNumeric(arrValue[0]) && isNumeric(arrValue[1])) {
                Double dLatitude = TypeX.toDouble(arrValue[0]);
                Double dLongitude = TypeX.toDouble(arrValue[1]);
                objAddress = GeocoderLib.getAddressFromLocation(dLatitude, dLongitude);
                if (objAddress == null) {
                    objAddress = new Address(Locale.getDefault());
                    objAddress.setLatitude(dLatitude);
                    objAddress.setLongitude(dLongitude);
                }
                // With only two parts, the altitude keeps its previous value instead of being
                // reset.
                if (2 < arrValue.length) m_dAltitude = TypeX.toDouble(arrValue[2]);
            } else {
                objAddress = GeocoderLib.getAddressFromString(strValue);
            }
        } else {
            objAddress = GeocoderLib.getAddressFromString(strValue);
        }
        m_objAddress = objAddress;
        displayValue(mDisplayType);
    }

    /**
     * Accepts anything Double.parseDouble accepts, including "1e3", "NaN" and "Infinity".
     */
    public boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    public String getValue() {
        // Creates an empty Address when none is set, so the branches below have something to read.
        // Type 2 can return null when no postal code is known.
        if (m_objAddress == null) m_objAddress = new Address(Locale.getDefault());
        return m_nDisplayType == 0 ? getDegreeString() : 2 == m_nDisplayType ? m_objAddress.getPostalCode() : getAddressString();
    }

    public String getDegreeString() {
        String strValue = "";
        try {
            // Address getters throw IllegalStateException when the coordinate was never set. In
            // that case the result stays "".
            strValue = m_objAddress.getLatitude() + "," + m_objAddress.getLongitude() + "," + m_dAltitude;
        } catch (IllegalStateException e) {
        }

        return strValue;
    }

    public String getAddressString() {
        // Strips the country name from the first address line and collapses double spaces once.
        // With no address line, it returns whatever getAddressLine(0) gave.
        String strValue = m_objAddress.getAddressLine(0);
        if (!StringLib.isEmpty(strValue) && !StringLib.isEmpty(m_objAddress.getCountryName())) {
            strValue = strValue.replace(m_objAddress.getCountryName(), "");
            strValue = strValue.replace("  ", " ").trim();
        }

        return strValue;
    }

    public String getLatitude() {
        String strValue = "";
        try {
            strValue = TypeX.toString(m_objAddress.getLatitude());
        } catch (IllegalStateException e) {
        }

        return strValue;
    }

    public String getLongitude() {
        String strValue = "";
        try {
            strValue = TypeX.toString(m_objAddress.getLongitude());
        } catch (IllegalStateException e) {
        }

        return strValue;
    }

    /**
     * Both setters need an Address to be present already, which setValue, getValue or setAddress
     * provide.
     */
    public void setLatitude(double dLatitude) {
        m_objAddress.setLatitude(dLatitude);
    }

    public void setLongitude(double dLongitude) {
        m_objAddress.setLongitude(dLongitude);
    }


    public void setAltitude(double dAltitude) {
        m_dAltitude = dAltitude;
    }

    public double getAltitude() {
        return m_dAltitude;
    }

    public void setAddress(Address objAddress) {
        m_objAddress = objAddress;
    }

    public Address getAddress() {
         return m_objAddress;
     }

    /**
     * Stores the display type, so later setValue and getValue calls follow it. When the text ends
     * up empty, the msg_location_1 resource is shown instead.
     */
    public void displayValue(int nDisplayType) {
        m_nDisplayType = nDisplayType;

        String str = "";
        if (m_objAddress != null) {
            if (m_nDisplayType == 0)
                str = getTypeString(0);
            else if (m_nDisplayType == 2)
                str = m_objAddress.getPostalCode();
            else
                str = getTypeString(3);
        }

        if (StringLib.isEmpty(str))
            str = m_objContext.getText(R.string.msg_location_1).toString();

        setText(str);
    }

    /**
     * nType 0 or 1 gives labelled coordinates rounded to six decimals, for example 37.1234567 →
     * round(37123456.7) = 37123457 → 37.123457. Type 1 also appends the altitude. Types 2 and up
     * give the first address line with the country removed, and types above 3 also remove the
     * locality. Unset coordinates give the msg_location_6 text.
     */
    private String getTypeString(int nType) {
        String strValue = "";
        try {
            if (nType < 2) {
                String strMsg1 = m_objContext.getText(R.string.msg_location_2).toString();
                String strMsg2 = m_objContext.getText(R.string.msg_location_3).toString();
                String strMsg3 = m_objContext.getText(R.string.msg_location_4).toString();
                double dLatitude = m_objAddress.getLatitude();
                double dLongitude = m_objAddress.getLongitude();
                strValue = strMsg1 + Math.round(dLatitude * 1000000.000) / 1000000.000 + strMsg2 + Math.round(dLongitude * 1000000.000) / 1000000.000;
                if (1 == nType) strValue += strMsg3 + m_dAltitude;
            } else if (m_objAddress != null) {

                strValue = m_objAddress.getAddressLine(0);
                if (StringLib.isEmpty(strValue)) {
                    strValue = m_objContext.getText(R.string.msg_location_5).toString();
                } else {
                    if (!StringLib.isEmpty(m_objAddress.getCountryName())) strValue = strValue.replace(m_objAddress.getCountryName(), "");
                    if (3 < nType && !StringLib.isEmpty(m_objAddress.getLocality())) strValue = strValue.replace(m_objAddress.getLocality(), "");
                    strValue = strValue.replace("  ", " ").trim();
                }

            }
        } catch (IllegalStateException e) {
            strValue = m_objContext.getText(R.string.msg_location_6).toString();
        }

        return strValue;
    }

    @Override
    public void hideSoftInputWindow() {
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
    }
}

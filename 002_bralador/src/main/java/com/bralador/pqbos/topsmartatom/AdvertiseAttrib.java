package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an advertisement: its kind (banner type: 0 a banner, 1 a full-screen, 2 a rewarded
 * advertisement), the ad unit it is registered under with the advertising service, and whom it is
 * for: a location, a keyword, a content address, a birthday (a date text), and flags for family,
 * children, men and women.
 */
public class AdvertiseAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nBannerType;
	private String	m_strAdUnitId	= "";
	private String	m_strLocation	= "";
	private String	m_strKeyword	= "";
	private String	m_strContentURL	= "";
	private String	m_strBirthday	= "";
	private boolean	m_bTargetFamily;
	private boolean	m_bTargetChildren;
	private boolean	m_bTargetMale;
	private boolean	m_bTargetFemale;

	/**
	 * After the LookAttrib part: banner type, ad unit id, location, keyword, content URL, birthday,
	 * family, children, male, female.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nBannerType	= ar.toInt();
			m_strAdUnitId	= ar.toStringX();
			m_strLocation	= ar.toStringX();
			m_strKeyword	= ar.toStringX();
			m_strContentURL	= ar.toStringX();
			m_strBirthday	= ar.toStringX();
			m_bTargetFamily		= ar.toBoolean();
			m_bTargetChildren	= ar.toBoolean();
			m_bTargetMale		= ar.toBoolean();
			m_bTargetFemale		= ar.toBoolean();
		}
	}

	public int getBannerType()		{ return m_nBannerType; }
	public String getAdUnitId()		{ return m_strAdUnitId; }
	public String getLocation()		{ return m_strLocation; }
	public String getKeyword()		{ return m_strKeyword; }
	public String getContentURL()	{ return m_strContentURL; }
	public String getBirthday()		{ return m_strBirthday; }
	public boolean isTargetFamily()		{ return m_bTargetFamily; }
	public boolean isTargetChildren()	{ return m_bTargetChildren; }
	public boolean isTargetMale()		{ return m_bTargetMale; }
	public boolean isTargetFemale()		{ return m_bTargetFemale; }
}

package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attributes of an advertisement: its kind (banner type: a banner, a full-screen or a rewarded
 * advertisement) and the ad unit it is registered under with the advertising service.
 */
public class AdvertiseAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;

	private int		m_nBannerType;
	private String	m_strAdUnitId	= "";

	/** After the LookAttrib part: banner type, ad unit id. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nBannerType	= ar.toInt();
			m_strAdUnitId	= ar.toStringX();
		}
	}

	public int getBannerType()		{ return m_nBannerType; }
	public String getAdUnitId()		{ return m_strAdUnitId; }
}

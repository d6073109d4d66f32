package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attributes of an expand view: those of a tab view, whose pages open and close under their
 * labels, plus how they do (expand type) and the height in model units of the part that always
 * shows (fixed view height), and how the atoms below follow its change of height (bounds status,
 * BoundsStatus objects).
 */
public class ExpandViewAttrib extends TabViewAttrib
{
	private static final long serialVersionUID = 1L;

	private int m_nExpandType;
	private int m_nFixedViewHeight;
	private CObArray m_oaBoundsStatus = new CObArray();

	/** After the TabViewAttrib part: expand type, fixed view height, bounds status (CObArray). */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nExpandType		= ar.toInt();
			m_nFixedViewHeight	= ar.toInt();
		}
		m_oaBoundsStatus.serialize(ar);
	}

	public int getExpandType()		{ return m_nExpandType; }
	public int getFixedViewHeight()	{ return m_nFixedViewHeight; }
	public CObArray getBoundsStatus()	{ return m_oaBoundsStatus; }
}

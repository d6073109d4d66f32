package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * The attributes every atom has: its drawing objects (kept as keys into the document's GDI
 * manager), hidden and disabled state, opacity, the variables and data field it is bound to, its
 * title and its operation. Each atom class has an attrib class below this one; the atom reads it
 * from the archive in Atom.serialize.
 *
 * The GDI keys are one per GDI manager table: slot 0 pen, 1 brush, 2 font, 3 image. -1 is no
 * object.
 */
public abstract class Attrib extends CObjectX
{
	private static final long serialVersionUID = 1L;

	public static final int	GDI_PEN		= 0;
	public static final int	GDI_BRUSH	= 1;
	public static final int	GDI_FONT	= 2;
	public static final int	GDI_IMAGE	= 3;

	private int[]		m_arGDIKey		= { -1, -1, -1, -1 };
	private boolean		m_bPenFill		= false;
	private boolean		m_bBrushFill	= false;
	private boolean		m_bHidden		= false;
	private boolean		m_bDisable		= false;
	private int			m_nOpacity		= 100;

	private String		m_strProperVar		= "";
	private String		m_strRefProperVar	= "";
	private String		m_strModelName		= "";
	private String		m_strFieldName		= "";
	private String		m_strFieldType		= "";
	private String		m_strTableName		= "";
	private String		m_strOperateTarget	= "";
	private String		m_strOperateString	= "";

	protected String	m_strTitle		= "";

	private transient GDIMgr	m_objGDIMgr;
	private transient Atom		m_objTargetAtom;

	/**
	 * In the archive (see "Atoms and attribs" in the README): the four GDI keys (pen, brush,
	 * font, image), pen fill, brush fill, hidden, disabled, opacity in percent, proper var, ref
	 * proper var, model name, field name, field type, table name, operate target, operation and
	 * title.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			for (int i = 0; i < m_arGDIKey.length; i++)
				m_arGDIKey[i] = ar.toInt();
			m_bPenFill			= ar.toBoolean();
			m_bBrushFill		= ar.toBoolean();
			m_bHidden			= ar.toBoolean();
			m_bDisable			= ar.toBoolean();
			m_nOpacity			= ar.toInt();
			m_strProperVar		= ar.toStringX();
			m_strRefProperVar	= ar.toStringX();
			m_strModelName		= ar.toStringX();
			m_strFieldName		= ar.toStringX();
			m_strFieldType		= ar.toStringX();
			m_strTableName		= ar.toStringX();
			m_strOperateTarget	= ar.toStringX();
			m_strOperateString	= ar.toStringX();
			m_strTitle			= ar.toStringX();
		}
	}

	/**
	 * Copies the common attributes of pAttrib into this one, for the per-row attribs of a scroll.
	 * The target atom stays.
	 */
	public boolean assignCopy(Attrib pAttrib)
	{
		m_arGDIKey			= pAttrib.m_arGDIKey.clone();
		m_bPenFill			= pAttrib.m_bPenFill;
		m_bBrushFill		= pAttrib.m_bBrushFill;
		m_bHidden			= pAttrib.m_bHidden;
		m_bDisable			= pAttrib.m_bDisable;
		m_nOpacity			= pAttrib.m_nOpacity;
		m_strProperVar		= pAttrib.m_strProperVar;
		m_strRefProperVar	= pAttrib.m_strRefProperVar;
		m_strModelName		= pAttrib.m_strModelName;
		m_strFieldName		= pAttrib.m_strFieldName;
		m_strFieldType		= pAttrib.m_strFieldType;
		m_strTableName		= pAttrib.m_strTableName;
		m_strOperateTarget	= pAttrib.m_strOperateTarget;
		m_strOperateString	= pAttrib.m_strOperateString;
		m_strTitle			= pAttrib.m_strTitle;
		m_objGDIMgr			= pAttrib.m_objGDIMgr;
		return true;
	}

	// ---- GDI objects ------------------------------------------------------------------------

	public void setGDIManager(GDIMgr objGDIMgr)	{ m_objGDIMgr = objGDIMgr; }
	public GDIMgr getGDIManager()					{ return m_objGDIMgr; }

	/** The key in slot nSlot (0 pen, 1 brush, 2 font, 3 image), -1 for an unknown slot. */
	public int getGdiKey(int nSlot)
	{
		return (nSlot >= 0 && nSlot < m_arGDIKey.length) ? m_arGDIKey[nSlot] : -1;
	}

	public void setGDIKey(int nSlot, int nKey)
	{
		if (nSlot >= 0 && nSlot < m_arGDIKey.length)
			m_arGDIKey[nSlot] = nKey;
	}

	public int getPenKey()				{ return m_arGDIKey[GDI_PEN]; }
	public void setPenKey(int nKey)		{ m_arGDIKey[GDI_PEN] = nKey; }
	public int getBrushKey()			{ return m_arGDIKey[GDI_BRUSH]; }
	public int getFontKey()				{ return m_arGDIKey[GDI_FONT]; }
	public void setFontKey(int nKey)	{ m_arGDIKey[GDI_FONT] = nKey; }
	public int getImageKey()			{ return m_arGDIKey[GDI_IMAGE]; }

	public boolean isPenFill()		{ return m_bPenFill; }
	public boolean isBrushFill()	{ return m_bBrushFill; }

	/** The pen under nKey as the atom draws it, or null when the document has none. */
	public PenLook getPen(int nKey)
	{
		ObjectPen objPen = (m_objGDIMgr == null) ? null : m_objGDIMgr.getPen(nKey);
		if (objPen == null)
			return null;
		return (objPen instanceof PenLook) ? (PenLook) objPen : new PenLook(objPen);
	}

	public ObjectBrush getBrush(int nKey)
	{
		return (m_objGDIMgr == null) ? null : m_objGDIMgr.getBrush(nKey);
	}

	public ObjectFont getFont(int nKey)
	{
		return (m_objGDIMgr == null) ? null : m_objGDIMgr.getFont(nKey);
	}

	public ObjectImage getImage(int nKey)
	{
		return (m_objGDIMgr == null) ? null : m_objGDIMgr.getImage(nKey);
	}

	// ---- state ------------------------------------------------------------------------------

	public boolean isHidden()					{ return m_bHidden; }
	public void setHidden(boolean bHidden)		{ m_bHidden = bHidden; }
	public boolean isDisable()					{ return m_bDisable; }
	public void setDisable(boolean bDisable)	{ m_bDisable = bDisable; }

	/** Opacity in percent, 100 fully opaque. */
	public int getOpacity()						{ return m_nOpacity; }
	public void setOpacity(int nOpacity)		{ m_nOpacity = nOpacity; }

	// ---- binding ----------------------------------------------------------------------------

	public String getProperVar()						{ return m_strProperVar; }
	public void setProperVar(String strProperVar)		{ m_strProperVar = strProperVar; }
	public String getRefProperVar()						{ return m_strRefProperVar; }
	public void setRefProperVar(String strRefProperVar)	{ m_strRefProperVar = strRefProperVar; }
	public String getModelName()						{ return m_strModelName; }

	/** The data field the atom is bound to, "" when none. */
	public String getFieldName()		{ return m_strFieldName; }
	/** The type of that field as the data source names it: "char", "text", "int", "image"... */
	public String getFieldTypeString()	{ return m_strFieldType; }
	public String getTableName()		{ return m_strTableName; }

	/** The variable name of the atom that receives this atom's operation, "" when none. */
	public String getOperateTarget()		{ return m_strOperateTarget; }
	/** The operation (an expression over atom variables), "" when none. */
	public String getOperateTargetString()	{ return m_strOperateString; }

	public String getTitle()				{ return m_strTitle; }
	public void setTitle(String strTitle)	{ m_strTitle = strTitle; }

	public void setTargetAtom(Atom objAtom)	{ m_objTargetAtom = objAtom; }
	/** The atom that owns this attrib. */
	public Atom getTargetAtom()				{ return m_objTargetAtom; }
}

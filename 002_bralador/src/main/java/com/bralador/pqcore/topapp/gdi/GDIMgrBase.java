package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * The drawing objects of a document in one table per kind: 0 pens, 1 brushes, 2 fonts, 3 images
 * (GDIMgr makes the images).
 * A key is the index in its kind's table, so pen key 0 and font key 0 are different objects. Atoms
 * and attribs keep keys; equal objects share one key.
 */
public abstract class GDIMgrBase extends CObjectX
{
	private static final long serialVersionUID = 1L;

	protected static final int	GDI_PEN		= 0;
	protected static final int	GDI_BRUSH	= 1;
	protected static final int	GDI_FONT	= 2;
	protected static final int	GDI_IMAGE	= 3;
	private static final int	GDI_KINDS	= 4;

	private ArrayList<ArrayList<ObjectGDI>> m_alTables = new ArrayList<ArrayList<ObjectGDI>>();

	protected GDIMgrBase()
	{
		for (int i = 0; i < GDI_KINDS; i++)
			m_alTables.add(new ArrayList<ObjectGDI>());
	}

	/**
	 * In the archive: for each kind in key order (pens, brushes, fonts, images) an int32 count and
	 * then that many objects of the kind, without class tags. Loading replaces the tables.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			for (int nKind = 0; nKind < GDI_KINDS; nKind++)
			{
				ArrayList<ObjectGDI> alTable = m_alTables.get(nKind);
				alTable.clear();
				int nCount = ar.toInt();
				for (int i = 0; i < nCount; i++)
				{
					ObjectGDI objGDI = newGDIObject(nKind);
					objGDI.serialize(ar);
					alTable.add(objGDI);
				}
			}
		}
	}

	/**
	 * The key of an object equal to objGDI in the table of nKind, adding objGDI when there is none;
	 * -1 for an unknown kind or a null object.
	 */
	public int getGDIKey(int nKind, ObjectGDI objGDI)
	{
		if (nKind < 0 || nKind >= GDI_KINDS || objGDI == null)
			return -1;

		ArrayList<ObjectGDI> alTable = m_alTables.get(nKind);
		for (int i = 0; i < alTable.size(); i++)
		{
			if (isSameGDI(alTable.get(i), objGDI))
				return i;
		}
		alTable.add(objGDI);
		return alTable.size() - 1;
	}

	/**
	 * Registers objGDI in the table of its kind like getGDIKey. nKey is the key the caller held
	 * before; it is returned as is when it already holds an equal object.
	 */
	public int getKey(int nKey, ObjectGDI objGDI)
	{
		int nKind = getKind(objGDI);
		if (nKind < 0)
			return -1;
		if (isSameGDI(getGDIObject(nKind, nKey), objGDI))
			return nKey;
		return getGDIKey(nKind, objGDI);
	}

	/** The object under nKey in the table of nKind, or null when there is none. */
	protected ObjectGDI getGDIObject(int nKind, int nKey)
	{
		if (nKind < 0 || nKind >= GDI_KINDS)
			return null;
		ArrayList<ObjectGDI> alTable = m_alTables.get(nKind);
		return (nKey >= 0 && nKey < alTable.size()) ? alTable.get(nKey) : null;
	}

	/** An empty object of nKind to load from the archive. */
	protected ObjectGDI newGDIObject(int nKind) throws PQSerializeException
	{
		switch (nKind)
		{
		case GDI_PEN:	return new ObjectPen();
		case GDI_BRUSH:	return new ObjectBrush();
		case GDI_FONT:	return new ObjectFont();
		default:		throw PQSerializeException.create(this, "no GDI object of kind " + nKind, null);
		}
	}

	/** The kind of objGDI, or -1. */
	protected int getKind(ObjectGDI objGDI)
	{
		if (objGDI instanceof ObjectPen)	return GDI_PEN;
		if (objGDI instanceof ObjectBrush)	return GDI_BRUSH;
		if (objGDI instanceof ObjectFont)	return GDI_FONT;
		return -1;
	}

	/** Pens, brushes and fonts are equal when all their values are. */
	protected boolean isSameGDI(ObjectGDI objOne, ObjectGDI objOther)
	{
		if (objOne == null || objOther == null)
			return false;
		if (objOne == objOther)
			return true;
		if (objOne instanceof ObjectPen && objOther instanceof ObjectPen)
		{
			ObjectPen penOne = (ObjectPen) objOne;
			ObjectPen penOther = (ObjectPen) objOther;
			return penOne.getDashStyle() == penOther.getDashStyle() && penOne.getWidth() == penOther.getWidth()
					&& isSameColor(penOne.getColor(), penOther.getColor());
		}
		if (objOne instanceof ObjectBrush && objOther instanceof ObjectBrush)
			return isSameColor(((ObjectBrush) objOne).getColor(), ((ObjectBrush) objOther).getColor());
		if (objOne instanceof ObjectFont && objOther instanceof ObjectFont)
		{
			ObjectFont fontOne = (ObjectFont) objOne;
			ObjectFont fontOther = (ObjectFont) objOther;
			return isSameFont(fontOne.getFont(), fontOther.getFont())
					&& isSameColor(fontOne.getColor(), fontOther.getColor());
		}
		return false;
	}

	private static boolean isSameColor(Color colorOne, Color colorOther)
	{
		if (colorOne == null || colorOther == null)
			return colorOne == colorOther;
		return colorOne.getRGB() == colorOther.getRGB();
	}

	private static boolean isSameFont(Font fontOne, Font fontOther)
	{
		if (fontOne == null || fontOther == null)
			return fontOne == fontOther;
		return fontOne.getSize() == fontOther.getSize() && fontOne.getStyle() == fontOther.getStyle()
				&& String.valueOf(fontOne.getName()).equals(String.valueOf(fontOther.getName()));
	}
}

package com.bralador.pqbos.function;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputAttrib;

import java.util.ArrayList;

/**
 * The atoms of a form that save into one table of its data: the key atoms that name the record
 * (the load fields of the table, or the table's first atom when it has none), in tab order, and
 * how the save writes the record (0 insert, 1 update, 2 delete). The DB master's insert, update
 * and delete queries of the table are those of the key atoms' table index.
 */
public class DefaultKeyGroup
{
	public static final int SAVE_INSERT	= 0;
	public static final int SAVE_UPDATE	= 1;
	public static final int SAVE_DELETE	= 2;

	private String			m_strTableName;
	private ArrayList<Atom>	m_alKeyAtom;
	private int				m_nSaveType;

	/**
	 * @param strTableName	the table, without owner
	 * @param alKeyAtom		the key atoms, at least one
	 * @param nSaveType		SAVE_INSERT, SAVE_UPDATE or SAVE_DELETE
	 */
	public DefaultKeyGroup(String strTableName, ArrayList<Atom> alKeyAtom, int nSaveType)
	{
		m_strTableName = strTableName;
		m_alKeyAtom = alKeyAtom;
		m_nSaveType = nSaveType;
	}

	public String getTableName()				{ return m_strTableName; }

	/** The key atoms, never empty. */
	public ArrayList<Atom> getDefaultKeyAtom()	{ return m_alKeyAtom; }

	public int getSaveType()					{ return m_nSaveType; }

	/**
	 * The key atom whose value names the record: the first key atom. nGroupIndex is the group's
	 * place in the form's list; a group's atoms are its own, whatever its place.
	 */
	public Atom getAutoLoadAtom(int nGroupIndex)
	{
		return m_alKeyAtom.get(0);
	}

	/**
	 * The key atom the database numbers (an input whose attrib has auto increase), else the first
	 * key atom. nGroupIndex as in getAutoLoadAtom.
	 */
	public Atom getAutoIncreaseAtom(int nGroupIndex)
	{
		for (Atom objAtom : m_alKeyAtom)
		{
			if (objAtom.getAttrib() instanceof InputAttrib && ((InputAttrib) objAtom.getAttrib()).getAutoIncrease())
				return objAtom;
		}
		return m_alKeyAtom.get(0);
	}
}

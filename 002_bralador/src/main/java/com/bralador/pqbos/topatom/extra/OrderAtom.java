package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;

/**
 * Atoms in tab order: the order focus moves in when the user leaves one input for the next.
 */
public class OrderAtom extends ArrayList<Atom>
{
	private static final long serialVersionUID = 1L;

	/** The first atom of class cls or a subclass, or null. */
	public Atom getFirstAtom(Class<?> cls)
	{
		for (Atom objAtom : this)
		{
			if (cls.isInstance(objAtom))
				return objAtom;
		}
		return null;
	}

	/** The atom after objAtom, or null when objAtom is the last one or not in the order. */
	public Atom getNext(Atom objAtom)
	{
		int nIndex = indexOf(objAtom);
		if (nIndex < 0 || nIndex + 1 >= size())
			return null;
		return get(nIndex + 1);
	}
}

package com.bralador.pqbos.topatom;

/**
 * Attributes of a rounded square: the LookAttrib title, which is the text it shows, its font,
 * alignment, pen and brush. The arc size belongs to the atom. It reads nothing of its own from the
 * archive.
 */
public class RoundSquareAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;
}

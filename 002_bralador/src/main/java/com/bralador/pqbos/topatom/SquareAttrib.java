package com.bralador.pqbos.topatom;

/**
 * Attributes of a square (a text box): the LookAttrib title, which is the text it shows, its font,
 * alignment, pen and brush. It reads nothing of its own from the archive.
 */
public class SquareAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;
}

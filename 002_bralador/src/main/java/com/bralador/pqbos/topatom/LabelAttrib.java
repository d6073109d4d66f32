package com.bralador.pqbos.topatom;

/**
 * Attributes of a label: the LookAttrib title, font, colours and alignment. The label's text
 * starts as the title.
 */
public class LabelAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;
}

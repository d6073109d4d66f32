package com.bralador.pqbos.topatom;

/**
 * An atom that only shows a value the model sets, such as a progress bar or a range slider the
 * script drives; the Look properties and actions are all it answers besides its own.
 */
public class See extends Look
{
	private static final long serialVersionUID = 1L;
}

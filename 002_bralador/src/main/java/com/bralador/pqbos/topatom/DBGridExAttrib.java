package com.bralador.pqbos.topatom;

/**
 * Attributes of a data grid: the browse attributes, whose columns (getBrowseAtoms) are the grid's
 * columns. It reads nothing of its own from the archive.
 */
public class DBGridExAttrib extends BrowseAttrib
{
	private static final long serialVersionUID = 1L;
}

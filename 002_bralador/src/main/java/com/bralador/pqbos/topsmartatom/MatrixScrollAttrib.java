package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.ExtensionScrollAttrib;

/**
 * Attributes of a matrix scroll: those of an extension scroll, whose rows hold the entire columns
 * of cells side by side. Its class tells the scroll that the selection runs over every cell of the
 * matrix. It reads nothing of its own from the archive.
 */
public class MatrixScrollAttrib extends ExtensionScrollAttrib
{
	private static final long serialVersionUID = 1L;
}

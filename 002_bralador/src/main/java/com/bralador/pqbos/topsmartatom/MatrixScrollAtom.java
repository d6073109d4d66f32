package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;

/**
 * A scroll whose bound atoms are laid out as a matrix: an extension scroll with a MatrixScrollAttrib,
 * whose grid shows the attrib's entire columns in each row. It reads nothing of its own from the
 * archive beyond the extension scroll's fields.
 */
public class MatrixScrollAtom extends ExtensionScrollAtom
{
	private static final long serialVersionUID = 1L;
}

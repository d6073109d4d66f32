package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LookAttrib;

/**
 * Attributes of an editable HTML view: the LookAttrib look; the HTML it shows is set on the view
 * itself.
 */
public class WebDHtmlEditAttrib extends LookAttrib
{
	private static final long serialVersionUID = 1L;
}

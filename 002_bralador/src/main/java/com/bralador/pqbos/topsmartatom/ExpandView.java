package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabView;

/**
 * A tab view whose pages are all drawn, not only the current one: the page shows every page's
 * atoms. Its attrib is an ExpandViewAttrib. It reads nothing of its own from the archive.
 */
public class ExpandView extends TabView
{
	private static final long serialVersionUID = 1L;
}

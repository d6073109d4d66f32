package com.bralador.pqbos.topatom;

import android.graphics.Rect;

/**
 * An atom that scrolls or pages its own content (tab views, scroll lists, maps, boards). The page
 * asks it whether a touch at x, y inside its screen rectangle belongs to it, so that the page does
 * not scroll itself instead.
 */
public interface ScrollType
{
	/**
	 * @param rect the atom's rectangle on the screen, in pixels
	 * @return whether the point x, y is the atom's to scroll
	 */
	boolean getScrollTypeRect(Rect rect, int x, int y);
}

package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.topapp.CObjectX;

/**
 * A drawing object of the model that the GDI manager keeps under an int key: a pen, a brush, a
 * font or an image.
 */
public abstract class ObjectGDI extends CObjectX
{
	private static final long serialVersionUID = 1L;
}

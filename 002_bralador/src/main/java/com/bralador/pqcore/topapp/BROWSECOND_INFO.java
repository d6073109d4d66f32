package com.bralador.pqcore.topapp;

import com.bralador.pqcore.library.lightGdi.Color;

/**
 * The colours a browse condition gives a matching row: the text colour, and the cell colour, whose
 * alpha of 0 means the row keeps its own background.
 */
public class BROWSECOND_INFO
{
	public Color objColor;
	public Color objCellColor;
}

package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topview.TextAtomView;

/**
 * An area of the page: it shows its attrib's back colour, brush fill and pen border and holds
 * nothing else. The atoms that show something more (Look) and the tab view build on it.
 */
public class Land extends Atom
{
	private static final long serialVersionUID = 1L;

	@Override
	protected View createControl(Context context)
	{
		return createLandView(context);
	}

	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		return createLandView(context);
	}

	/** A view that paints the atom's background, in the back colour of the attrib. */
	private View createLandView(Context context)
	{
		TextAtomView view = new TextAtomView(context, this);
		if (m_pAttrib instanceof LandAttrib)
		{
			LandAttrib pAttrib = (LandAttrib) m_pAttrib;
			if (pAttrib.getBackColor() != null)
				view.setBackgroundColor(pAttrib.getBackColor().getRGB());
		}
		return view;
	}
}

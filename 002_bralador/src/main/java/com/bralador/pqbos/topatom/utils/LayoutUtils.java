package com.bralador.pqbos.topatom.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout parameters for views made in code.
 */
public class LayoutUtils
{
	/**
	 * A width and height pair; applyViewGroupParams gives a view layout parameters of that size.
	 */
	public enum Layout
	{
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthFill_HeightFill(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		private final int m_nWidth;
		private final int m_nHeight;

		Layout(int nWidth, int nHeight)
		{
			m_nWidth = nWidth;
			m_nHeight = nHeight;
		}

		/**
		 * Gives the view this size. Parameters the view already has (from its parent) keep their
		 * kind and get the new size; a view without any gets plain ViewGroup parameters, which
		 * the parent it is added to later converts to its own kind.
		 */
		public void applyViewGroupParams(View view)
		{
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null)
			{
				params = new ViewGroup.LayoutParams(m_nWidth, m_nHeight);
			}
			else
			{
				params.width = m_nWidth;
				params.height = m_nHeight;
			}
			view.setLayoutParams(params);
		}
	}
}

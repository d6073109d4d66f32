package com.bralador.pqbos.topatom;

/**
 * An atom the user works with by touch: inputs, checks, sliders, pictures, recorders. It runs its
 * click script for a row of the scroll atom it is a column of and tells whether its field holds
 * numbers.
 */
public class Touch extends Look
{
	private static final long serialVersionUID = 1L;

	/** Whether the bound field holds numbers (field types 1, 3 and 4), so an empty value is NULL. */
	public boolean isNumericType()
	{
		if (!(m_pAttrib instanceof InputScndAttrib))
			return false;
		int nFieldType = ((InputScndAttrib) m_pAttrib).getFieldType();
		return nFieldType == 1 || nFieldType == 3 || nFieldType == 4;
	}

	/**
	 * The atom was touched in row nRow of its scroll atom: the row becomes the selected one and
	 * the atom's click script (event 53) runs with {"6", row from 1, variable name}. Returns the
	 * script's result, -1 when it cancelled or did not run.
	 */
	public int onClickScript(int nRow)
	{
		Scrollable objScroll = getScrollAtom();
		if (objScroll != null && nRow >= 0)
			objScroll.setSelectedRow(nRow);

		return fireScriptEvent(53, new String[] { String.valueOf(6), String.valueOf(nRow + 1), getVarName() });
	}
}

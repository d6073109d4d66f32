package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One column parameter of a web board (WebBoardAttrib's column parameter list): the board column
 * and the model variable that receives the column's value when a row is chosen.
 */
public class ColumnParameter extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private String m_strColumnName = "";
	private String m_strParamVar = "";

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strColumnName = ar.toStringX();
			m_strParamVar = ar.toStringX();
		}
	}
}

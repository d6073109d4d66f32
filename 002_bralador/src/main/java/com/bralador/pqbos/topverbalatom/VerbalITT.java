package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.Atom;

/**
 * Speaks what was put into another atom (an input, a combo, a label): the value of the atom its
 * ref var names, or its own value when no such atom exists. Otherwise it works like VerbalTTS.
 */
public class VerbalITT extends VerbalTTS
{
	private static final long serialVersionUID = 1L;

	@Override
	protected String getSpeechText()
	{
		Atom objInput = (m_objDoc == null) ? null : m_objDoc.getAtomByVarName(getRefVarName());
		return (objInput == null) ? super.getSpeechText() : objInput.getValue();
	}
}

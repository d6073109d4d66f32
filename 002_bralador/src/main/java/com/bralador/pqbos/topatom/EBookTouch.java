package com.bralador.pqbos.topatom;

/**
 * A touchable atom of an e-book page. It can take part in a course study (a sequence of atoms
 * another atom starts) and can be shown as a popup that closes on its next touch.
 */
public class EBookTouch extends Touch
{
	private static final long serialVersionUID = 1L;

	private boolean m_bPopupAutoClose;

	/**
	 * The course study started by objStarter reaches this atom: it is shown. Returns whether the
	 * atom is done at once; atoms that play something return false and report the end later.
	 */
	public boolean executeCourseStudyAtom(Atom objStarter)
	{
		m_pAttrib.setHidden(false);
		setVisibility(true);
		return true;
	}

	public boolean isPopupAutoClose()					{ return m_bPopupAutoClose; }
	public void setPopupAutoClose(boolean bAutoClose)	{ m_bPopupAutoClose = bAutoClose; }
}

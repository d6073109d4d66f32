package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One view of a document: the main page (view 0) or a page of a tab view, with its atoms.
 */
public class LightDMTView extends CObjectX
{
	private static final long serialVersionUID = 1L;

	private LightJDoc	m_objDoc;
	private ViewAttrib	m_pViewAttrib = new ViewAttrib();
	// Variable name of the TabView atom this view is a page of; "" for the main page.
	private String		m_strTabVarName = "";
	private TabView		m_objTabAtom;
	private MultiList	m_objAtomList = new MultiList();

	public LightDMTView(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	/**
	 * In the archive: the ViewAttrib, the variable name of the owning TabView ("" for the main
	 * page), then the atom list (int32 count, then that many atoms as CArchiveX.readObject reads
	 * them).
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_pViewAttrib.serialize(ar);
			m_strTabVarName = ar.toStringX();

			m_objAtomList.setDocument(m_objDoc);
			m_objAtomList.setGDIManager(m_objDoc.getGDIManager());
			m_objAtomList.setDBMaster(m_objDoc.getDBMaster());
			m_objAtomList.serialize(ar);
		}
	}

	/**
	 * Finds the owning TabView once every view is read. A name that is no TabView of the
	 * document is an error of the archive.
	 */
	void linkTabAtom() throws PQSerializeException
	{
		if (m_strTabVarName.isEmpty())
			return;

		Object objAtom = m_objDoc.getAtomByVarName(m_strTabVarName);
		if (!(objAtom instanceof TabView))
			throw PQSerializeException.create(this, "no tab view \"" + m_strTabVarName + "\"", null);
		m_objTabAtom = (TabView) objAtom;
	}

	public LightJDoc getDocument()		{ return m_objDoc; }
	public ViewAttrib getViewAttrib()	{ return m_pViewAttrib; }
	public MultiList getAtomList()		{ return m_objAtomList; }
	public TabView getTabAtom()			{ return m_objTabAtom; }
}

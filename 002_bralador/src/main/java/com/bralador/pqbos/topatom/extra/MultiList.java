/*
 * A CObList of Atoms that wires each Atom to the shared document, DB master and GDI manager as it
 * is added, either directly through addDMTAtom or while reading an archive in serialize.
 * setDocument must be called first, because both paths call m_objDoc for every Atom. The DB master
 * and GDI manager are optional and are skipped when null.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.clistx.CObList;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;

public class MultiList extends CObList
{
	private static final long serialVersionUID = 1L;
	private Information	m_pInformation;
	private boolean m_bConvert;
	
	private LightJDoc m_objDoc;
	private DBMaster  m_objDBMaster;
	private GDIMgrBase  m_pGDIMgr;
	
	public void setDocument(LightJDoc doc)
	{ 
		m_objDoc = doc;
	}

	public void setDBMaster(DBMaster master)
	{
		m_objDBMaster = master;
	}
	
	public void setGDIManager(GDIMgr pGDIMgr)
	{
		m_pGDIMgr = pGDIMgr;
	}
	
	public void addDMTAtom(Atom newElement)
	{
		newElement.setDocument(m_objDoc);
		addTail(newElement);
		
		if (m_objDBMaster != null)
			newElement.setDBMaster(m_objDBMaster);
	
		if (m_pGDIMgr != null)
			newElement.setGDIManager((GDIMgr) m_pGDIMgr);
		
		m_objDoc.putAtomToMap(newElement);
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		Atom pObject;
		if (ar.isStored())
	    {
	        
	    }
		else
	    {
	        // Reads a count, then that many objects; an object that is not an Atom still uses up
	        // one place in the count.
	        int nCnt = ar.toInt();
	        while (nCnt-- > 0)
	        {
	            pObject = null;
	            try
	            {
	                pObject = (Atom)ar.readObject();
	            }
	            catch (ClassCastException e)
	            {
	            	// Atom 이 아닌 객체는 건너뜀
	            }
	            
	            if (pObject != null)
	            {
	            	pObject.setDocument(m_objDoc);
	                addTail(pObject);
	                
	                if (m_objDBMaster != null)
	                    pObject.setDBMaster(m_objDBMaster);
	                
	                if (m_pGDIMgr != null)
	                    pObject.setGDIManager((GDIMgr) m_pGDIMgr);
	                
	                m_objDoc.putAtomToMap(pObject);
	                
	                // The information object is attached only when it is set, and only after the
	                // Atom has been registered with the document.
	                if (m_pInformation != null)
	                    pObject.setInformation(m_pInformation);
	            }
	        }
	        
	        // Runs once, after all Atoms are loaded and registered, so it sees the complete map.
	        m_objDoc.makeConditionOperateArray();
	    }
	}
}

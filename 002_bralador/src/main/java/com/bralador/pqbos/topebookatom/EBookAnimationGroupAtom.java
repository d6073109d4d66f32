/*
 * Groups other atoms by variable name so that one property or visibility change reaches them all.
 * Loading reads a count and then that many names; the atoms themselves are looked up through
 * m_objDoc on first use of getlstGroupAtomList and then cached. Property ids 0 and 1 act as
 * aliases of 286 and 253. Writes go to every resolved member, and 286 is also applied to this
 * atom, while reads come from this atom alone.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;
import java.util.List;

public class EBookAnimationGroupAtom extends Look {
	
	private List<String> m_lstGroupAtomListSerialize;
	private List<Atom> m_lstGroupAtomList;
	
	/**
	 * Only the load path reads group data; storing writes just the superclass part. Names are
	 * appended, so loading twice into one object repeats them.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		
		if (!ar.isStored())
		{
			int aGroupAtomSize = ar.toInt();
			
			if(m_lstGroupAtomListSerialize == null) {			
				m_lstGroupAtomListSerialize = new ArrayList<String>();
			}

			String szAtomName;
			for(int i=0; i<aGroupAtomSize; i++)
			{			
				szAtomName = ar.toStringX();
				m_lstGroupAtomListSerialize.add(szAtomName);
			}
		}
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup view) {
		super.createWindowAtom(context, view);
	}
	
	public List<Atom> getlstGroupAtomList() {
		
		// Resolved once: if no names were loaded or a lookup throws, the error is logged and the
		// empty or partly filled list stays cached for later calls. Callers skip null entries.
		if(m_lstGroupAtomList == null) {
			
			m_lstGroupAtomList = new ArrayList<Atom>();	
								
			try
			{			
				for (int i = 0; i < m_lstGroupAtomListSerialize.size(); i++) {					
					m_lstGroupAtomList.add(m_objDoc.getAtomByVarName(m_lstGroupAtomListSerialize.get(i).toString()));
				}
			}
			catch (Exception e) {
				Log.e("EBookAnimationGroupAtom", "Error on EbookGroup Atom");
			}			
		}		
		return m_lstGroupAtomList;
	}
	
	/**
	 * Replaces the cache, so later calls use these atoms instead of the loaded names.
	 */
	public void setlstGroupAtomList(List<Atom> atoms) {		
		m_lstGroupAtomList = atoms;
	}
	
	@Override
	public int setProperty(int iProp, CVariantX[] aidx, CVariantX exp)
			throws PQScriptException {
		switch (iProp) {
		case 0:
		case 286:
			return setAnimationGroupProperty(286, aidx, exp);
		case 1:
		case 253:
			return setAnimationGroupProperty(253, aidx, exp);
		default:
			return super.setProperty(iProp, aidx, exp);
		}
	}

	@Override
	public int getProperty(int iProp, CVariantX[] aidx, CVariantX exp)
			throws PQScriptException {

		switch (iProp) {
		case 0:
		case 286:
			return get_GdiProperty(286, aidx, exp);
		case 1:
		case 253:
			return get_GdiProperty(253, aidx, exp);
		default:
			break;
		}
		// Unknown ids are handled by the superclass.
		return super.getProperty(iProp, aidx, exp);
	}
	
	/**
	 * This atom's own hidden flag is set inside the loop, so it changes only when at least one
	 * member is non-null.
	 */
	@Override
	public void setVisibility(boolean isVisibility){
		if(m_lstGroupAtomListSerialize.size() > 0){
			getlstGroupAtomList();
		}		
		
		for(Atom atom_one : getlstGroupAtomList()){
			if(atom_one == null) 
				continue;		
			atom_one.setVisibility(isVisibility);
			m_pAttrib.setHidden(!isVisibility);
			atom_one.getAttrib().setHidden(!isVisibility);
		}
	}
	
	// forwards the property to every atom of the group
	public int setAnimationGroupProperty(int iProp, CVariantX[] aidx, CVariantX exp) {
		// Returns 7 as soon as a member throws, leaving later members unchanged, and 3 for ids
		// other than 253 and 286; otherwise returns 0.
		switch(iProp) {
		case 253:
			if(m_lstGroupAtomListSerialize.size() > 0){
				getlstGroupAtomList();  //Atom loading
			}
			for(Atom atom_opa : getlstGroupAtomList()){
				if(atom_opa == null) 
					continue;
				try {
					atom_opa.setProperty(253,aidx, exp);
				} catch (PQScriptException e) {
					return 7;
				}
			}
			break;
		case 286:
			if(m_lstGroupAtomListSerialize.size() > 0){
				getlstGroupAtomList();  //Atom loading
			}
			for(Atom atom : getlstGroupAtomList()){
				if(atom == null) 
					continue;
				
				try {
					atom.setProperty(286,aidx, exp);
				} catch (PQScriptException e) {
					return 7;
				}
			}
			set_GdiProperty(iProp,aidx,exp);
			break;
		default:
			return 3;
		}
		return 0;
	}

	@Override
	public void startAnimation(Animation p_Animation) {

		super.startAnimation(p_Animation);
	}
}

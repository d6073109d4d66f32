package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.clistx.CObList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An atom that shows rows of other atoms: the bound atoms are its columns, and each row has a
 * control for each of them. The archive names the bound atoms by their index in the atom list of
 * the view the scroll atom is on; they are bound when the page builds the scroll atom's control
 * (their own controls on the page are hidden by the scroll atom once the page is built).
 *
 * The row data, the row controls and the scripts of the rows are the subclass's; this class keeps
 * the binding, the attribs a row's controls may have of their own and the index conversions.
 * Script rows count from 1 (getRealIndex and getRealReturnIndex convert).
 */
public abstract class Scrollable extends Atom implements ScrollType
{
	private static final long serialVersionUID = 1L;

	/** The bound atoms' indexes (Integer) as the archive gives them; null before reading. */
	protected CObArray				m_aOrder;
	/** The atoms bound by this class (addBindedAtom of subclasses may keep their own list). */
	protected CObList				m_polBindedatom		= new CObList();
	protected int					m_nMatrixColumn;
	/** The condition the rows were last filtered with. */
	protected String				m_strFilterWhere	= "";

	private transient boolean				m_bOrderBound;
	private transient HashMap<String, Attrib>	m_mapRowAttrib	= new HashMap<String, Attrib>();

	/**
	 * After the Atom part: an int32 count of bound atoms and that many int32 indexes into the
	 * view's atom list.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		callBindAtomSerialize(ar);
		if (!ar.isStored())
		{
			dropBindatom();
			m_aOrder = new CObArray();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_aOrder.add(Integer.valueOf(ar.toInt()));
		}
	}

	/** Reads only the Atom part, for subclasses that read the binding themselves. */
	protected void callBindAtomSerialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	/** Forgets the bound atoms and their indexes. */
	protected void dropBindatom()
	{
		m_polBindedatom = new CObList();
		m_aOrder = null;
		m_bOrderBound = false;
	}

	/** Binds the atoms the archive names before the control (made of their columns) is built. */
	@Override
	public void createWindowAtom(Context context, ViewGroup parent)
	{
		bindOrderAtoms();
		super.createWindowAtom(context, parent);
	}

	/**
	 * Binds the atoms of m_aOrder once: each becomes a column (addBindedAtom) and belongs to this
	 * scroll atom.
	 */
	private void bindOrderAtoms()
	{
		if (m_bOrderBound || m_aOrder == null || m_objDoc == null)
			return;
		m_bOrderBound = true;

		CObList objList = null;
		CObArray arViews = m_objDoc.getViewList();
		for (int i = 0; i < arViews.getCount() && objList == null; i++)
		{
			CObList objViewList = ((LightDMTView) arViews.get(i)).getAtomList();
			for (Object objAtom : objViewList)
			{
				if (objAtom == this)
				{
					objList = objViewList;
					break;
				}
			}
		}
		if (objList == null)
			return;

		for (Object objIndex : m_aOrder)
		{
			int nIndex = (Integer) objIndex;
			if (nIndex < 0 || nIndex >= objList.getCount())
				continue;

			Atom objAtom = (Atom) objList.get(nIndex);
			objAtom.setScrollAtom(this);
			m_polBindedatom.add(objAtom);
			addBindedAtom(objAtom);
		}
	}

	/** List index to script row: 0 gives 1. */
	public int getRealReturnIndex(int nIndex)	{ return nIndex + 1; }

	/**
	 * The attrib the controls of pAtom in row nRow have of their own. It starts as a copy of the
	 * atom's attrib, made the first time it is asked for.
	 */
	public Attrib getAtomAttrib(Atom pAtom, int nRow)
	{
		Attrib pAttrib = pAtom.getAttrib();
		if (nRow < 0 || pAttrib == null)
			return null;

		String strKey = pAtom.getVarName() + "#" + nRow;
		Attrib pRowAttrib = m_mapRowAttrib.get(strKey);
		if (pRowAttrib == null)
		{
			try
			{
				pRowAttrib = pAttrib.getClass().getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				return null;
			}
			pRowAttrib.assignCopy(pAttrib);
			pRowAttrib.setTargetAtom(pAtom);
			m_mapRowAttrib.put(strKey, pRowAttrib);
		}
		return pRowAttrib;
	}

	/** The row attrib (getAtomAttrib) of an atom that shows something (a LookAttrib), else null. */
	public Attrib getLookAtomAttrib(Atom pAtom, int nRow)
	{
		if (!(pAtom.getAttrib() instanceof LookAttrib))
			return null;
		return getAtomAttrib(pAtom, nRow);
	}

	/** Sets the value of the bound atom of column nCol in row nRow. */
	public void setValue(int nRow, int nCol, String strValue)
	{
		ArrayList<Atom> alAtoms = getBindedAtoms();
		if (alAtoms == null || nCol < 0 || nCol >= alAtoms.size())
			return;
		setValue(nRow, alAtoms.get(nCol).getVarName(), strValue);
	}

	// ---- what each kind of scroll atom does with its rows --------------------------------------

	public abstract int getMaxRowSize();
	public abstract int getMatrixColumn();
	public abstract int getRadioGroupCol();

	/** Makes pAtom a column. */
	public abstract void addBindedAtom(Atom atom);
	public abstract ArrayList<Atom> getBindedAtoms();
	public abstract void setBindedAtoms(ArrayList<Atom> alBindedAtoms);
	public abstract HashMap<String, Integer> getVarNameToIndex();
	public abstract Atom getBindedAtom(String varName);
	public abstract CObArray getRelationFieldAtomList();
	public abstract ArrayList<Integer> getQueryBindIndex();

	public abstract ScrollofAtom getControl();
	public abstract View getAtomView(Atom pAtom, int row);
	public abstract View getAlterView(Atom pAtom);
	public abstract View getAlterView(Atom pAtom, int row);
	public abstract View getFocusControl(Atom pAtom);
	public abstract TouchControl getView(int row, String varName);
	public abstract int getItemControlRowIndex(View control);
	public abstract void removeDualView(Atom pAtom);
	public abstract void insertDualView(Atom pAtom, View view);
	public abstract void resetRemovedRow();
	public abstract void moveSuperControl(View control, Rectangle scaleRect);
	public abstract void checkAndMakeRowViewSize(int rowSize);
	public abstract void checkColtrolRow();

	/** The bound atom under the screen point, for the row there (getHitTestRow). */
	public abstract Atom getHitTestAtomRect(int nX, int nY);
	public abstract int getHitTestRow();
	public abstract void setHitTestRow(int hitTestRow);
	public abstract int getSelectedRow();
	public abstract void setSelectedRow(int selectedRow);
	public abstract void drawItemReport(Canvas pDC);

	public abstract void setDataTable(JBinDataTable pDT, String[] alColNames);
	public abstract int getDataRowCount();
	public abstract int getAllRow();
	public abstract void setMaxDataCount(int rowCount);
	public abstract void setDataCount(int dataCount);
	public abstract int getDataCount();
	public abstract ArrayList<DataRow> getDataRowByFlag(String Flag);
	public abstract ArrayList<DataRow> getAllDeleteRow();
	public abstract int getCountSureInputRow(boolean bCheck);
	public abstract boolean checkSureInput();
	public abstract String getExternalWhere(String destTableName, int dstTableIndex);
	public abstract void executeMemoryPopup(String[] strData);
	protected abstract JBinDataTable makeDataTable(int rowCount);

	public abstract String getValue(int row, String varName);
	public abstract void setValue(int row, String varName, String value);
	public abstract String getSeletedAtomValue(String varName);
	public abstract String getTouchValue(Atom pAtom);
	public abstract Atom getNextRowFocusAtom(boolean bNextRow);
	protected abstract void setFocusControl(Atom pAtom);
	protected abstract void setFocusable(int row, String varName);

	public abstract void setScrollOperation(boolean hasOperation);
	public abstract boolean hasScrollOperation();
	public abstract void doScrollOperation(int row, int col);
	public abstract void doScrollOperation(int row, String varName);
	public abstract void setRefInputVar(String strVarName);

	public abstract int scrollClickScript(int row, String varName);
	public abstract int scrollDoubleClickScript(int row, String varName);
	public abstract int scrollAddScript(int row);
	public abstract void contextMenuProc(boolean bSelected, int row);

	public abstract int get_ScrollProperty(Integer id, CVariantX[] args, CVariantX returnValue);
	public abstract int set_ScrollProperty(Integer id, CVariantX[] params, CVariantX returnValue);
	public abstract int raw_ScrollAction(Integer id, CVariantX[] params, CVariantX returnValue) throws PQScriptException;
	public abstract int getCellProperty(String strFieldName, int row, int id, CVariantX retVar, int nRetTlieRow);
	public abstract int cellPropertyChange(String strFieldName, int row, int id, CVariantX var, CVariantX pVar);
	public abstract int bindAtomAction(String strFieldName, int row, int id, CVariantX pReturnVar);
	public abstract boolean isBindAtomAction(int id);
	protected abstract int setProperty(Atom pAtom, int id, CVariantX var, int row);
	protected abstract void setReturnValue(String strVarName, String strValue, int nRow, Integer id, CVariantX returnValue);
}

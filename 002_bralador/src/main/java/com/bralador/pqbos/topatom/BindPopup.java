package com.bralador.pqbos.topatom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * A lookup list the model holds in memory, bound to atoms of the page: row i of the list has the
 * values of the bound atoms in their order. Touching the popup lists the rows, and the chosen row
 * fills the bound atoms. When the bound atoms are columns of a scroll atom (popup kind 1), the
 * scroll looks up the row of a key value typed into one of them and fills the rest of its row.
 */
public class BindPopup extends Look
{
	private static final long serialVersionUID = 1L;

	private int				m_nPopKind;
	private String[]		m_astrBindVar		= new String[0];
	private Object[][]		m_arMemoryRow		= new Object[0][];

	private transient ArrayList<Atom>	m_alBindAtom;
	private transient int[]				m_arScrollBindIndex	= new int[0];

	/**
	 * After the Atom part: the popup kind, an int32 count of bound atoms and their variable
	 * names, then the rows: an int32 row count and for each row one string per bound atom.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nPopKind = ar.toInt();
			int nBind = ar.toInt();
			m_astrBindVar = new String[Math.max(0, nBind)];
			for (int i = 0; i < m_astrBindVar.length; i++)
				m_astrBindVar[i] = ar.toStringX();

			int nRows = ar.toInt();
			m_arMemoryRow = new Object[Math.max(0, nRows)][];
			for (int i = 0; i < m_arMemoryRow.length; i++)
			{
				m_arMemoryRow[i] = new Object[m_astrBindVar.length];
				for (int j = 0; j < m_astrBindVar.length; j++)
					m_arMemoryRow[i][j] = ar.toStringX();
			}
			m_alBindAtom = null;
		}
	}

	/** 1 when the popup serves the columns of a scroll atom. */
	public int getPopKind()	{ return m_nPopKind; }

	/** The bound atoms, found by their variable names the first time they are asked for. */
	public ArrayList<Atom> getBindedAtomList()
	{
		if (m_alBindAtom == null)
		{
			m_alBindAtom = new ArrayList<Atom>();
			for (String strVar : m_astrBindVar)
			{
				Atom objAtom = (m_objDoc == null) ? null : m_objDoc.getAtomByVarName(strVar);
				if (objAtom != null)
					m_alBindAtom.add(objAtom);
			}
		}
		return m_alBindAtom;
	}

	/**
	 * For each bound atom, in order, its column among alScrollAtoms (the columns of a scroll
	 * atom); -1 for one that is no column there. The result is kept for getScrollKeyIndex.
	 */
	public int[] getScrollBindIndex(ArrayList<Atom> alScrollAtoms)
	{
		m_arScrollBindIndex = new int[m_astrBindVar.length];
		for (int i = 0; i < m_astrBindVar.length; i++)
		{
			m_arScrollBindIndex[i] = -1;
			for (int j = 0; j < alScrollAtoms.size(); j++)
			{
				if (m_astrBindVar[i].equals(alScrollAtoms.get(j).getVarName()))
				{
					m_arScrollBindIndex[i] = j;
					break;
				}
			}
		}
		return m_arScrollBindIndex;
	}

	/** The scroll column of the bound atom strVarName (see getScrollBindIndex), -1 for none. */
	public int getScrollKeyIndex(String strVarName)
	{
		int nBind = getBindIndex(strVarName);
		return (nBind < 0 || nBind >= m_arScrollBindIndex.length) ? -1 : m_arScrollBindIndex[nBind];
	}

	/**
	 * The rows whose value of the bound atom strVarName is strKey (bLike: contains strKey), each
	 * with the values of all bound atoms in order.
	 */
	public Object[][] executeMemoryPopup(String strKey, String strVarName, boolean bLike)
	{
		int nBind = getBindIndex(strVarName);
		ArrayList<Object[]> alFound = new ArrayList<Object[]>();
		if (nBind >= 0 && strKey != null)
		{
			for (Object[] arRow : m_arMemoryRow)
			{
				String strValue = String.valueOf(arRow[nBind]);
				if (bLike ? strValue.contains(strKey) : strValue.equals(strKey))
					alFound.add(arRow.clone());
			}
		}
		return alFound.toArray(new Object[alFound.size()][]);
	}

	private int getBindIndex(String strVarName)
	{
		for (int i = 0; i < m_astrBindVar.length; i++)
		{
			if (m_astrBindVar[i].equals(strVarName))
				return i;
		}
		return -1;
	}

	/** The popup shows its title; a touch lists the rows. */
	@Override
	protected View createControl(Context context)
	{
		TextAtomView view = new TextAtomView(context, this);
		applyLookStyle(view, m_pAttrib.getTitle());
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showRows(v.getContext());
			}
		});
		return view;
	}

	/** Lists the rows; the chosen one fills the bound atoms. */
	private void showRows(Context context)
	{
		String[] astrRows = new String[m_arMemoryRow.length];
		for (int i = 0; i < m_arMemoryRow.length; i++)
			astrRows[i] = TextUtils.join("  ", m_arMemoryRow[i]);

		new AlertDialog.Builder(context)
				.setTitle(m_pAttrib.getTitle())
				.setItems(astrRows, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int nRow)
					{
						for (int i = 0; i < m_astrBindVar.length; i++)
						{
							Atom objAtom = (m_objDoc == null) ? null : m_objDoc.getAtomByVarName(m_astrBindVar[i]);
							if (objAtom != null)
								objAtom.setValue(String.valueOf(m_arMemoryRow[nRow][i]));
						}
					}
				})
				.show();
	}
}

package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.control.ScrollTableRow;
import com.bralador.pqbos.topatom.extra.ExtensionScrollRecyclerAdapter;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

/**
 * A scroll whose bound atoms are laid out as a matrix: an extension scroll with a MatrixScrollAttrib,
 * whose grid shows the attrib's entire columns in each row. It reads nothing of its own from the
 * archive beyond the extension scroll's fields. The page shows a MatrixScrollofAtom of all rows x
 * entire columns cells, each cell a row of the bound atoms at the scroll's size, dealt into the
 * matrix's rows in turn; the extension scroll's own control keeps the rows' data, and its list
 * shows row i in cell i as it shows its own rows.
 */
public class MatrixScrollAtom extends ExtensionScrollAtom
{
	private static final long serialVersionUID = 1L;

	private transient MatrixScrollofAtom m_wndMatrix;
	private transient ArrayList<RecyclerView.ViewHolder> m_alCells;

	@Override
	protected View createControl(Context context)
	{
		super.createControl(context);
		MatrixScrollAttrib attrib = (MatrixScrollAttrib) getAttrib();
		m_wndMatrix = new MatrixScrollofAtom(context, m_alBindedAtoms, m_objDoc, m_nScrIndex, attrib.getEntireColumn(), attrib.getAllRow());
		m_wndMatrix.setLandStyle(attrib);
		m_wndMatrix.setRect(getRect());
		m_alCells = new ArrayList<RecyclerView.ViewHolder>();
		return m_wndMatrix;
	}

	/** The control on the page: the matrix. */
	@Override
	public View getAtomView()
	{
		return m_wndMatrix;
	}

	/** The matrix takes the atom's own rectangle and scrolls its columns sideways. */
	@Override
	public void moveControl(View control, Rectangle scaleRect)
	{
		moveSuperControl(control, scaleRect);
	}

	/**
	 * Once the bound atoms are built (and hidden), fills the matrix with its cells, rows of the
	 * scroll's list, which show the list's rows again whenever the list changes. A search runs
	 * initAtom again: the cells stay.
	 */
	@Override
	public void initAtom()
	{
		super.initAtom();
		if (!m_alCells.isEmpty()) return;
		MatrixScrollAttrib attrib = (MatrixScrollAttrib) getAttrib();
		ExtensionScrollRecyclerAdapter adapter = m_wndScroll.get_RecyclerAdapter();
		int nWidth = GraphicLib.getScaleRect(getRect()).width();
		for (int i = 0; i < attrib.getAllRow() * attrib.getEntireColumn(); i++)
		{
			RecyclerView.ViewHolder cell = adapter.createViewHolder(m_wndMatrix, 1);
			cell.itemView.setLayoutParams(new LinearLayout.LayoutParams(nWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			m_wndMatrix.addTableRowItem((ScrollTableRow) cell.itemView, i);
			m_alCells.add(cell);
		}
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				bindCells();
			}

			@Override
			public void onItemRangeChanged(int nStart, int nCount)
			{
				bindCells();
			}
		});
		bindCells();
	}

	/** Row i of the scroll's list into cell i. */
	private void bindCells()
	{
		ExtensionScrollRecyclerAdapter adapter = m_wndScroll.get_RecyclerAdapter();
		for (int i = 0; i < m_alCells.size(); i++)
		{
			boolean bShown = i < adapter.getItemCount();
			m_alCells.get(i).itemView.setVisibility(bShown ? View.VISIBLE : View.INVISIBLE);
			if (bShown)
				adapter.bindViewHolder(m_alCells.get(i), i);
		}
	}
}

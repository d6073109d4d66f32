/*
 * Supplies spinner rows from a list of strings and styles each row with the alignment, font and
 * text color taken from a ComboAttrib. The constructor turns the attribute's alignment flag into a
 * TextView alignment once. getView then builds each row from the list entry and that stored
 * styling. Item ids are simply positions.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ComboAttrib;

import java.util.ArrayList;

public class ComboAdapter implements SpinnerAdapter {
	
	Context context;
	int contentAlign = View.TEXT_ALIGNMENT_INHERIT;
	/**
	 * Only the reference passed in is stored, so later changes to that list show up in getCount
	 * and getView.
	 */
	ArrayList<String> arAdapter;
	ComboAttrib m_objAttrib;
	
	public ComboAdapter(Context context, ArrayList<String> arAdapter, ComboAttrib objAttrib) {
		super();
		this.context = context;
		this.arAdapter = arAdapter;
		m_objAttrib = objAttrib;
		
		// Map the attribute's alignment flag to a TextView text alignment
		int align = m_objAttrib.getContentAlign();
		switch(align) {
		case 16: 	contentAlign = View.TEXT_ALIGNMENT_TEXT_START; break;
		case 32: 	contentAlign = View.TEXT_ALIGNMENT_CENTER; break;
		case 64: 	contentAlign = View.TEXT_ALIGNMENT_TEXT_END; break;
		// Any other flag value, such as 0, leaves contentAlign at TEXT_ALIGNMENT_INHERIT.
		default: break;
		}
	}

	@Override
	public int getCount() {		
		return arAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return arAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Because ids are positions, they move when entries are inserted or removed, which matches
		// hasStableIds returning false.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return R.layout.spinnerview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is made on every call and convertView is ignored, so rows are never
		// recycled.
		TextView text = new TextView(context);
		try {
			
			text.setText(arAdapter.get(position));
			text.setTextAlignment(contentAlign);			
			int fontKey = m_objAttrib.getFontKey();
			GraphicLib.setFontStyle(text, m_objAttrib.getFont(fontKey));
			text.setTextColor(m_objAttrib.getForeColor().getRGB());
			
		} catch (Exception e) {
			e.printStackTrace();
			text.setText("");
			text.setTextAlignment(contentAlign);			
			int fontKey = m_objAttrib.getFontKey();
			GraphicLib.setFontStyle(text, m_objAttrib.getFont(fontKey));
			text.setTextColor(m_objAttrib.getForeColor().getRGB());
		}
				
		return text;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {		
		return false;
	}

	@Override
	public boolean isEmpty() {		
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
}

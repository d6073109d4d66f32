package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * A text on the page. Its value starts as the attrib's title and is drawn in a text view with the
 * attrib's font, colours and alignment; scripts change it through 203 (value), 279 (title) and 265
 * (the back image path). A click runs script event 53, a long click event 50.
 */
public class Label extends Look
{
	private static final long serialVersionUID = 1L;

	private String m_strImagePath = "";

	/** The Atom part; the value starts as the title. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strValue = m_pAttrib.getTitle();
	}

	@Override
	protected View createControl(Context context)
	{
		return createLabelView(context);
	}

	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		return createLabelView(context);
	}

	private View createLabelView(Context context)
	{
		TextAtomView view = new TextAtomView(context, this);
		applyLookStyle(view, m_strValue);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fireScriptEvent(53, null);
				PlayAnimation(100);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				PlayAnimation(101);
				fireScriptEvent(50, null);
				return true;
			}
		});
		return view;
	}

	/** Keeps the value and shows it in the label's text view. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndView instanceof TextView)
			((TextView) m_wndView).setText(m_strValue);
	}

	/** Whether the atom's script has a handler that runs before the atom's own work for the event. */
	public boolean isBeforeProcessExist(int nEventId)
	{
		return m_objDoc != null && m_objDoc.isScriptActionExist(m_nScrIndex, nEventId);
	}

	@Override
	public int getProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		int nLabelId = getLabelPropertyId(nId);
		if (nLabelId < 0)
			return super.getProperty(nId, params, value);
		return get_LabelProperty(nLabelId, params, value);
	}

	@Override
	public int setProperty(int nId, CVariantX[] params, CVariantX value) throws PQScriptException
	{
		int nLabelId = getLabelPropertyId(nId);
		if (nLabelId < 0)
			return super.setProperty(nId, params, value);
		if (nLabelId == 279)
			m_pAttrib.setTitle(value.toStringX());
		return set_LabelProperty(nLabelId, params, value);
	}

	/** The id of a label property by its short alias or id: 0 or 203, 5 or 279, 7 or 265; -1 for others. */
	private static int getLabelPropertyId(int nId)
	{
		switch (nId)
		{
		case 0:
		case 203:
			return 203;
		case 5:
		case 279:
			return 279;
		case 7:
		case 265:
			return 265;
		default:
			return -1;
		}
	}

	/** 203 the value, 279 the title, 265 the back image path. */
	public int get_LabelProperty(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 203:
			value.setValue(getValue());
			return 0;
		case 279:
			value.setValue(m_pAttrib.getTitle());
			return 0;
		case 265:
			value.setValue(getImagePath());
			return 0;
		default:
			return 3;
		}
	}

	/** The same read from the label's control rowView in row nRow of its scroll atom. */
	public int get_LabelProperty(int nId, CVariantX[] params, CVariantX value, int nRow, View rowView)
	{
		switch (nId)
		{
		case 203:
		case 279:
			if (!(rowView instanceof TextView))
				return 7;
			value.setValue(((TextView) rowView).getText().toString());
			return 0;
		default:
			return get_LabelProperty(nId, params, value);
		}
	}

	/**
	 * 203 and 279 show the text as the label's value (the caller keeps the title); 265 keeps the
	 * path of the back image, which the control that shows images loads.
	 */
	public int set_LabelProperty(int nId, CVariantX[] params, CVariantX value)
	{
		switch (nId)
		{
		case 203:
		case 279:
			setValue(value.toStringX());
			return 0;
		case 265:
			m_strImagePath = value.toStringX();
			return 0;
		default:
			return 3;
		}
	}

	/** The back image path a script set, else the path of the attrib's image. */
	private String getImagePath()
	{
		if (!m_strImagePath.isEmpty())
			return m_strImagePath;
		ObjectImage objImage = m_pAttrib.getImage(m_pAttrib.getImageKey());
		return (objImage == null || objImage.getImagePath() == null) ? "" : objImage.getImagePath();
	}
}

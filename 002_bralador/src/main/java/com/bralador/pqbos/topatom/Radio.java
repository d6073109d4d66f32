package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * A radio button. The radios bound to one data field form a group (the field name is the group
 * name), of which one is checked; the group's value is the display value of the checked radio
 * (RadioAttrib's display type, or the title when that is empty). The radio whose attrib has the
 * group flag is the one checked when the group starts. A tap runs the click script (event 53).
 */
public class Radio extends Touch
{
	private static final long serialVersionUID = 1L;

	/** The radios of the group in page order, found the first time they are asked for. */
	private transient ArrayList<Radio>			m_alGroup;
	/** The page controls of the group; the group's first radio holds the list they share. */
	private transient ArrayList<RadioofAtom>	m_alGroupViews;
	/** Set while a value is put into the controls, so that no click script runs for it. */
	private transient boolean					m_bUpdating;

	/** The Atom part; the value starts as the display value when this radio starts checked. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strValue = ((RadioAttrib) m_pAttrib).getIsGroup() ? getDisplay() : "";
	}

	/** The value this radio stands for. */
	public String getDisplay()
	{
		RadioAttrib pAttrib = (RadioAttrib) m_pAttrib;
		return pAttrib.getDisplayType().isEmpty() ? pAttrib.getTitle() : pAttrib.getDisplayType();
	}

	/** The group: the bound field's name, "" for a radio in no group. */
	public String getGroupName()
	{
		return getFieldName();
	}

	/** The radios of this radio's group in page order (this one among them), null without a group. */
	public ArrayList<Radio> getGroupList()
	{
		if (m_alGroup == null && !getGroupName().isEmpty() && m_objDoc != null) {
			m_alGroup = new ArrayList<Radio>();
			for (Atom objAtom : m_objDoc.getAtomByOrder()) {
				if (objAtom instanceof Radio && getGroupName().equals(((Radio) objAtom).getGroupName()))
					m_alGroup.add((Radio) objAtom);
			}
		}
		return m_alGroup;
	}

	/** Gives a control the check the group starts with. */
	public void initCheck(RadioofAtom view)
	{
		view.setChecked(((RadioAttrib) m_pAttrib).getIsGroup());
	}

	@Override
	protected View createControl(Context context)
	{
		RadioofAtom view = createRadioView(context);
		view.setGroupName(getGroupName());

		ArrayList<Radio> alGroup = getGroupList();
		Radio objFirst = (alGroup == null || alGroup.isEmpty()) ? this : alGroup.get(0);
		if (objFirst.m_alGroupViews == null)
			objFirst.m_alGroupViews = new ArrayList<RadioofAtom>();
		m_alGroupViews = objFirst.m_alGroupViews;
		m_alGroupViews.add(view);
		view.setGroupList(m_alGroupViews);

		view.setChecked(getDisplay().equals(m_strValue));
		view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean bChecked)
			{
				if (!bChecked)
					return;
				checkOnly((RadioofAtom) button);
				if (!m_bUpdating)
					fireScriptEvent(53, null);
			}
		});
		return view;
	}

	/** A row's radio; the scroll links the row's radios into groups and keeps their values. */
	@Override
	protected View createControl(Context context, int nCol, int nRow)
	{
		RadioofAtom view = createRadioView(context);
		view.setScrollPosition(nRow, nCol);
		return view;
	}

	private RadioofAtom createRadioView(Context context)
	{
		RadioofAtom view = new RadioofAtom(context, getDisplay());
		view.setOwnerAtom(this);
		view.setLandStyle(m_pAttrib);
		view.resetBackgroundResource(GraphicLib.getScaleRect(m_rc));
		return view;
	}

	/** Leaves only viewChecked checked among the group's controls and gives every radio the value. */
	private void checkOnly(RadioofAtom viewChecked)
	{
		for (RadioofAtom view : m_alGroupViews) {
			if (view != viewChecked)
				view.setChecked(false);
		}

		String strValue = viewChecked.getRadioAtom().getDisplay();
		ArrayList<Radio> alGroup = getGroupList();
		if (alGroup == null)
			m_strValue = strValue;
		else
			for (Radio objRadio : alGroup)
				objRadio.m_strValue = strValue;
	}

	/** The group's value: the display value of the group's checked radio, "" when none is. */
	@Override
	public String getValue()
	{
		return (m_wndView instanceof RadioofAtom) ? ((RadioofAtom) m_wndView).getValue() : m_strValue;
	}

	/** Makes strValue the group's value: the radio that stands for it is checked. */
	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_alGroupViews == null)
			return;

		ArrayList<Radio> alGroup = getGroupList();
		if (alGroup == null) {
			alGroup = new ArrayList<Radio>();
			alGroup.add(this);
		}

		for (Radio objRadio : alGroup)
			objRadio.m_bUpdating = true;
		for (RadioofAtom view : m_alGroupViews)
			view.setChecked(view.getStrValue().equals(m_strValue));
		for (Radio objRadio : alGroup) {
			objRadio.m_bUpdating = false;
			objRadio.m_strValue = m_strValue;
		}
	}
}

package com.bralador.pqandroid.dualview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * The input view of a form: the controls of the atoms the user fills in, one under another in tab
 * order, taken from the form on screen and put back when the view closes.
 *
 * Extras: _BKMODELNAME (the form's name, the title), EnvInfo.
 */
public class DualViewActivity extends Activity
{
	private ArrayList<Atom>			m_alAtom = new ArrayList<Atom>();
	private ArrayList<View>			m_alControl = new ArrayList<View>();
	private ArrayList<ViewGroup>	m_alPage = new ArrayList<ViewGroup>();
	private LinearLayout			m_objList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("_BKMODELNAME"));

		LightJDoc objDoc = MapModelActivity.getFrontDocument();
		if (objDoc == null)
		{
			finish();
			return;
		}

		m_objList = new LinearLayout(this);
		m_objList.setOrientation(LinearLayout.VERTICAL);
		ScrollView objScroll = new ScrollView(this);
		objScroll.addView(m_objList);
		setContentView(objScroll);

		for (Atom objAtom : objDoc.getDualAtom())
		{
			View objControl = objAtom.getAtomView();
			if (objControl == null || !(objControl.getParent() instanceof ViewGroup))
				continue;

			ViewGroup objPage = (ViewGroup) objControl.getParent();
			objPage.removeView(objControl);
			objAtom.setDualViewLayout(objControl);
			m_objList.addView(objControl);

			m_alAtom.add(objAtom);
			m_alControl.add(objControl);
			m_alPage.add(objPage);
		}
	}

	@Override
	protected void onDestroy()
	{
		for (int i = 0; i < m_alAtom.size(); i++)
		{
			View objControl = m_alControl.get(i);
			m_objList.removeView(objControl);
			m_alPage.get(i).addView(objControl);
			m_alAtom.get(i).restoreLayout(objControl);
		}
		super.onDestroy();
	}
}

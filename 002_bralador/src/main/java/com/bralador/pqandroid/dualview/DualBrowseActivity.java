package com.bralador.pqandroid.dualview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * A list atom of the form on screen shown over the whole screen; it goes back to its place on the
 * page when this screen closes.
 *
 * Extras: _BKMODELNAME (the form's title), BKMODELREFVARINFO (the atom's proper var), EnvInfo.
 */
public class DualBrowseActivity extends Activity
{
	private Atom		m_objAtom;
	private View		m_objControl;
	private ViewGroup	m_objPage;
	private FrameLayout	m_objRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("_BKMODELNAME"));

		LightJDoc objDoc = MapModelActivity.getFrontDocument();
		Atom objAtom = null;
		String strProperVar = getIntent().getStringExtra("BKMODELREFVARINFO");
		for (int i = 0; objDoc != null && objAtom == null && i < objDoc.getAtomByOrder().size(); i++)
		{
			if (objDoc.getAtomByOrder().get(i).getAttrib().getProperVar().equals(strProperVar))
				objAtom = objDoc.getAtomByOrder().get(i);
		}
		View objControl = (objAtom == null) ? null : objAtom.getAtomView();
		if (objControl == null || !(objControl.getParent() instanceof ViewGroup))
		{
			finish();
			return;
		}

		m_objAtom = objAtom;
		m_objControl = objControl;
		m_objPage = (ViewGroup) objControl.getParent();
		m_objPage.removeView(objControl);

		m_objRoot = new FrameLayout(this);
		m_objRoot.addView(objControl, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(m_objRoot);
	}

	@Override
	protected void onDestroy()
	{
		if (m_objControl != null)
		{
			m_objRoot.removeView(m_objControl);
			m_objPage.addView(m_objControl);
			m_objAtom.restoreLayout(m_objControl);
		}
		super.onDestroy();
	}
}

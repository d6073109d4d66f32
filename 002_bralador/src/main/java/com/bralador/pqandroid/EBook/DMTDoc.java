package com.bralador.pqandroid.EBook;

import android.content.Context;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * A page document of an e-book. It is read like any form; ModelView adds its atoms to the last view
 * of the form it is shown with (initDMTDoc, then initLightJDoc).
 */
public class DMTDoc extends LightJDoc
{
	private static final long serialVersionUID = 1L;

	public DMTDoc(Context objActivity, EnvironmentInfo objEnvironmentInfo, String strFilePath)
	{
		super(objActivity, objEnvironmentInfo, strFilePath);
	}
}

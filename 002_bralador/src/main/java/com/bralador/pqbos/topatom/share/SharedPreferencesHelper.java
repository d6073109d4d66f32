/*
 * Wraps one private Android SharedPreferences file, named by strType, for reading and writing
 * string values.
 */
package com.bralador.pqbos.topatom.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class SharedPreferencesHelper {
	private Context m_context;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	
	public SharedPreferencesHelper(Context context, String strType) {
		settings = context.getSharedPreferences(strType, Context.MODE_PRIVATE);
		m_context = context;
	}
	
	public String getMySharedPreferences(String strKey) {
		if( settings == null)
			return "";
		
		// A missing key and a stored empty string both return "".
		if( settings.contains(strKey) ) {
			return settings.getString(strKey, "");
		} else {
			return "";
		}
	}
	
	public void setMySharedPreferences(String strKey, String strValue) {
		editor = settings.edit();
		if( editor != null ) {
			editor.putString(strKey, strValue);
			// apply() updates memory at once and writes to disk in the background without
			// reporting failure.
			editor.apply();
		} else {
			Toast.makeText( m_context, "Preferences edit declined.", Toast.LENGTH_SHORT).show();
		}
	}
}

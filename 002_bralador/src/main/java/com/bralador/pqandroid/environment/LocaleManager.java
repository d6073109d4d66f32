package com.bralador.pqandroid.environment;

import android.content.Context;

import java.util.Locale;

/**
 * The language the engine shows its texts and pages in.
 */
public class LocaleManager {
	private static LocaleManager s_objInstance;

	// The locale of the last context handed in; the default locale until then.
	private Locale m_objLocale;

	public static LocaleManager getInstance() {
		if (s_objInstance == null) {
			s_objInstance = new LocaleManager();
		}
		return s_objInstance;
	}

	public static LocaleManager getInstance(Context context) {
		getInstance().m_objLocale = context.getResources().getConfiguration().locale;
		return s_objInstance;
	}

	private String getLanguage() {
		Locale objLocale = (m_objLocale != null) ? m_objLocale : Locale.getDefault();
		return objLocale.getLanguage();
	}

	public boolean isKorean() {
		return Locale.KOREAN.getLanguage().equals(getLanguage());
	}

	public boolean isJapaness() {
		return Locale.JAPANESE.getLanguage().equals(getLanguage());
	}
}

package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The engine's alert dialogs: the platform alert dialog in the light device theme, the same look
 * for every atom's menus and questions.
 */
public class AlertDialogEx {
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
	}
}

package com.bralador.pqbos.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The engine's wait indicator: a spinning wheel over the screen, with no frame, that the user
 * cannot cancel.
 */
public class EngineWaitDialog extends Dialog {
	public EngineWaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}

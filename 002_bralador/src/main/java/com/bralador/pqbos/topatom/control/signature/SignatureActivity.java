/*
 * Builds the screen in code: the signature view fills the space above a row of three equal-width
 * buttons, and each button's listener decides the result returned to the caller. Save asks the
 * view to write its drawing, Clear resets the view, and Close cancels; the view field links the
 * listeners to the pad.
 */
package com.bralador.pqbos.topatom.control.signature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralador.pqandroid.R;

/**
 * A full screen signature pad. "Save" writes the drawing to a file and returns its path as the
 * extra IMAGE_FILE; "Clear" wipes the pad; "Close" leaves without a result.
 */
public class SignatureActivity extends Activity {
	private SignatureView m_wndSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		m_wndSignature = new SignatureView(this);
		// Height 0 with weight 1 makes the pad take all the height the button row leaves.
		root.addView(m_wndSignature, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button buttonSave = addButton(buttons, getString(R.string.msg_fileselectactivity_2));
		Button buttonClear = addButton(buttons, getString(R.string.controls_signature_clear));
		Button buttonClose = addButton(buttons, getString(R.string.msg_signatureactivity_7));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strFile = m_wndSignature.saveBitmapToFile(getResources());
				// saveBitmapToFile gives "" both for an empty pad and for a failed write, so the
				// same toast covers both and the screen stays open.
				if (strFile == null || strFile.isEmpty()) {
					Toast.makeText(SignatureActivity.this, R.string.controls_signature_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("IMAGE_FILE", strFile);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		buttonClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_wndSignature.clear();
			}
		});
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved; any drawing is discarded with the activity.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Width 0 with weight 1 gives each button an equal share of the row; the caller attaches the
	 * listener to the returned button.
	 */
	private Button addButton(LinearLayout parent, String strText) {
		Button button = new Button(this);
		button.setText(strText);
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return button;
	}
}

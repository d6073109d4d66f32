package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * The engine's message boxes. The icon kinds are 1012 (warning) and 1013 (information); the
 * button kinds are 1019 (OK and Cancel) and 1071 (OK alone).
 */
public class MessageDialog {
	public static final int ICON_WARNING = 1012;
	public static final int ICON_INFORMATION = 1013;
	public static final int BUTTON_OKCANCEL = 1019;
	public static final int BUTTON_OK = 1071;

	/** Jobs a confirmed message box runs: close the form, save the record, delete the record. */
	public static final int JOB_CLOSE = 0;
	public static final int JOB_SAVE = 1;
	public static final int JOB_DELETE = 2;

	/** The screen that shows the model; message boxes without their own context appear on it. */
	public static Context s_objModelContext;

	/** The input row dialog now open, closed by builderClose. */
	private static AlertDialog s_objInputRowDialog;

	/**
	 * Asks the user and, on OK, runs the job on the document: nJob 0 closes the form, 1 saves the
	 * record (with the after-save script when bAfterSave), 2 deletes it.
	 */
	public static void showMessageDialog(String strTitle, String strMessage, final LightJDoc objDoc,
			final boolean bAfterSave, int nButtonKind, final int nJob) {
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(objDoc.getActivityCtx());
		objBuilder.setTitle(strTitle);
		objBuilder.setMessage(strMessage);
		objBuilder.setIcon(android.R.drawable.ic_dialog_info);
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (nJob) {
				case JOB_CLOSE:
					objDoc.fireModelEvent(new ModelEvent(MessageDialog.class, ModelEventType.FORM_CLOSE,
							new String[] { "form close", "" }));
					break;
				case JOB_SAVE:
					objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_RECORD, bAfterSave, false);
					ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
					break;
				case JOB_DELETE:
					objDoc.getActionManager().executeSaveAction(ActionManager.SAVE_DELETE, false, false);
					ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
					break;
				}
			}
		});
		if (nButtonKind == BUTTON_OKCANCEL)
			objBuilder.setNegativeButton(android.R.string.cancel, null);
		objBuilder.show();
	}

	/** A message box on the model screen. */
	public static void showMessageDialog(String strTitle, String strMessage, int nIconKind, int nButtonKind) {
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(s_objModelContext);
		objBuilder.setTitle(strTitle);
		objBuilder.setMessage(strMessage);
		objBuilder.setIcon(nIconKind == ICON_WARNING ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
		objBuilder.setPositiveButton(android.R.string.ok, null);
		if (nButtonKind == BUTTON_OKCANCEL)
			objBuilder.setNegativeButton(android.R.string.cancel, null);
		objBuilder.show();
	}

	/** A message with an OK button. */
	public static void showAlertDialog(Context context, String strTitle, String strMessage) {
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context);
		objBuilder.setTitle(strTitle);
		objBuilder.setMessage(strMessage);
		objBuilder.setPositiveButton(android.R.string.ok, null);
		objBuilder.show();
	}

	/**
	 * Asks for the name of the CSV file the button strVarName exports, starting from strFileName;
	 * on OK the button writes it.
	 */
	public static void showAlertDialog(Context context, String strTitle, String strFileName, final LightJDoc objDoc,
			final String strVarName) {
		final EditText objInput = new EditText(context);
		objInput.setSingleLine();
		objInput.setText(strFileName);

		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context);
		objBuilder.setTitle(strTitle);
		objBuilder.setView(objInput);
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Object objAtom = objDoc.getAtomByVarName(strVarName);
				if (objAtom instanceof Action)
					((Action) objAtom).OnBrwsPrint(objInput.getText().toString().trim());
			}
		});
		objBuilder.setNegativeButton(android.R.string.cancel, null);
		objBuilder.show();
	}

	/** Shows the input row of a scroll in a dialog; builderClose closes it. */
	public static void showAtomInputRowDialog(Context context, View objLayout) {
		builderClose();
		if (objLayout.getParent() != null)
			((ViewGroup) objLayout.getParent()).removeView(objLayout);

		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(context);
		objBuilder.setView(objLayout);
		s_objInputRowDialog = objBuilder.show();
	}

	public static void builderClose() {
		if (s_objInputRowDialog != null) {
			s_objInputRowDialog.dismiss();
			s_objInputRowDialog = null;
		}
	}
}

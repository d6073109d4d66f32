package com.bralador.pqbos.topatom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.File;

/**
 * Shows its title and opens a document in the app the device has for it (a PDF or office viewer,
 * a browser for a web address) when touched. Its value is the document's path, a project file or a
 * web address; scripts change it through 203. The touch runs the click script (event 53) first.
 */
public class ExternDocumentViewer extends Touch
{
	private static final long serialVersionUID = 1L;

	/** The Atom part; the value starts as the attrib's document. */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strValue = ((ExternDocumentViewerAttrib) m_pAttrib).getDocumentPath();
	}

	@Override
	protected View createControl(Context context)
	{
		TextAtomView view = new TextAtomView(context, this);
		applyLookStyle(view, m_pAttrib.getTitle());
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (m_pAttrib.isDisable() || -1 == fireScriptEvent(53, null))
					return;
				openDocument();
			}
		});
		return view;
	}

	/** Hands the document to the app that views it; nothing happens when there is none. */
	private void openDocument()
	{
		if (m_strValue.isEmpty())
			return;

		Context context = getActivityContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (FileLib.isWebAddress(m_strValue)) {
			intent.setData(Uri.parse(m_strValue));
		} else {
			File objFile = new File(FileLib.getRealFilepath(m_strValue, getProjectName()));
			String strExtension = MimeTypeMap.getFileExtensionFromUrl(objFile.getName()).toLowerCase();
			String strMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension);
			Uri objUri;
			try {
				objUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", objFile);
			} catch (IllegalArgumentException e) {
				Log.e("ExternDocumentViewer", "cannot share " + objFile, e);
				return;
			}
			intent.setDataAndType(objUri, strMimeType == null ? "*/*" : strMimeType);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (!(context instanceof android.app.Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e("ExternDocumentViewer", "no viewer for " + m_strValue, e);
		}
	}
}

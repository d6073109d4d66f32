package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;

/**
 * A multimedia input: the user fills it with a text, images, a video or a sound, and its value is
 * that content as JSON, bound to a data field like an input's. Its control holds a text, an image
 * and a media part (the attrib's nested atoms). Picked files can go to the app server after a save.
 */
public class EBookMultiMedia extends EBookTouch {
	private static final long serialVersionUID = 1L;

	private static final String[] s_arTypeFolders = { null, "image", "video", "audio" };

	@Override
	protected View createControl(Context context) {
		return createMultiMediaControl(context);
	}

	/** Each cell of a scroll atom gets a control of its own, with parts of its own. */
	@Override
	protected View createControl(Context context, int nCol, int nRow) {
		return createMultiMediaControl(context);
	}

	private EBookMultiMediaofAtom createMultiMediaControl(Context context) {
		EBookMultiMediaAttrib objAttrib = (EBookMultiMediaAttrib) m_pAttrib;
		EBookMultiMediaofAtom wndMultiMedia = new EBookMultiMediaofAtom(context, this);
		wndMultiMedia.setLandStyle(objAttrib);
		objAttrib.initOfAtom(context, m_objDoc, wndMultiMedia);
		wndMultiMedia.createMultiMediaControl(context);
		return wndMultiMedia;
	}

	/**
	 * The file a stored media path names. A stored path "@path:\name" lies in the project folder;
	 * with auto folder or auto upload on, a picked file (not a thumbnail) lies in the folder of its
	 * type (image, video, audio), which the stored path leaves out.
	 */
	public String getMediaFilePath(String strPath, boolean bThumbnail, int nType) {
		EBookMultiMediaAttrib objAttrib = (EBookMultiMediaAttrib) m_pAttrib;
		int nMark = strPath.toLowerCase().indexOf("@path:");
		if (!bThumbnail && nMark > -1 && (objAttrib.isAutoFolder() || objAttrib.isAutoUpLoad())
				&& nType > 0 && nType < s_arTypeFolders.length) {
			int nName = nMark + "@path:".length();
			strPath = strPath.substring(0, nName) + "\\" + s_arTypeFolders[nType] + strPath.substring(nName);
		}
		return FileLib.getRealFilepath(strPath, getProjectName());
	}

	/** Sends the picked files to the app server (after a save); false when one was not sent. */
	public boolean serverUpload() {
		if (m_wndView instanceof EBookMultiMediaofAtom)
			return ((EBookMultiMediaofAtom) m_wndView).serverUpload();
		return true;
	}

	/** The content as JSON, "" when none is chosen. */
	@Override
	public String getValue() {
		if (m_wndView instanceof EBookMultiMediaofAtom)
			return ((EBookMultiMediaofAtom) m_wndView).getValue();
		return super.getValue();
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		if (m_wndView instanceof EBookMultiMediaofAtom)
			((EBookMultiMediaofAtom) m_wndView).setValue(strValue == null ? "" : strValue);
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_wndView instanceof EBookMultiMediaofAtom)
			((EBookMultiMediaofAtom) m_wndView).onDestroyProc();
	}
}

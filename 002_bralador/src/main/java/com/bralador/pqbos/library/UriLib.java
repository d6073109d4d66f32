package com.bralador.pqbos.library;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The file behind an image Uri that a picker returned. A file Uri gives its file; a media Uri
 * gives the file the media store names; when no readable file is named (as under scoped
 * storage), the image is copied into the temp folder and the copy is returned. null when the
 * image cannot be read.
 */
public class UriLib {
	private static final String TAG = "UriLib";

	/** For the document Uris of the pickers since KitKat, "image:123" of the media documents included. */
	public static File convertImageUriToFile_aboveKitkat(Uri uri, Activity activity) {
		if (DocumentsContract.isDocumentUri(activity, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] astrId = DocumentsContract.getDocumentId(uri).split(":");
			if (astrId.length == 2) {
				Uri objMediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(astrId[1]));
				File objFile = getMediaFile(objMediaUri, activity);
				if (objFile != null)
					return objFile;
			}
		}
		return convertImageUriToFile(uri, activity);
	}

	public static File convertImageUriToFile(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme()))
			return new File(uri.getPath());

		File objFile = getMediaFile(uri, activity);
		if (objFile != null)
			return objFile;
		return copyToTemp(uri, activity);
	}

	private static File getMediaFile(Uri uri, Activity activity) {
		Cursor objCursor = null;
		try {
			objCursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (objCursor != null && objCursor.moveToFirst()) {
				String strPath = objCursor.getString(0);
				if (strPath != null && new File(strPath).canRead())
					return new File(strPath);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "no media file for " + uri, e);
		} finally {
			if (objCursor != null)
				objCursor.close();
		}
		return null;
	}

	private static File copyToTemp(Uri uri, Activity activity) {
		File objFile = new File(FileLib.getTempPath(), "picked_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream objIn = activity.getContentResolver().openInputStream(uri);
			if (objIn == null)
				return null;
			FileLib.writeFile(objFile, objIn);
			return objFile;
		} catch (IOException | SecurityException e) {
			Log.e(TAG, "cannot copy " + uri, e);
			return null;
		}
	}
}

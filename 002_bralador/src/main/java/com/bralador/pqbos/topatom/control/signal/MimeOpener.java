/*
 * Lowercases the extension, asks the platform's MimeTypeMap for its type and, only when that
 * yields nothing, looks it up in a fixed table filled once when the class loads. The table is
 * static and only read after loading, so every instance shares it.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

/**
 * Finds the MIME type of a file extension (without the dot): from the platform's table, else
 * from the types of the documents, pictures and media a model sends and receives. Null when the
 * extension is unknown.
 */
public class MimeOpener {
	/**
	 * Keys are lowercase extensions without the dot, matching the lowercased lookup key in
	 * getMimeType.
	 */
	private static final HashMap<String, String> s_hmTypes = new HashMap<String, String>();

	static {
		s_hmTypes.put("txt", "text/plain");
		s_hmTypes.put("csv", "text/csv");
		s_hmTypes.put("htm", "text/html");
		s_hmTypes.put("html", "text/html");
		s_hmTypes.put("xml", "text/xml");
		s_hmTypes.put("rtf", "application/rtf");
		s_hmTypes.put("pdf", "application/pdf");
		s_hmTypes.put("zip", "application/zip");
		s_hmTypes.put("doc", "application/msword");
		s_hmTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		s_hmTypes.put("xls", "application/vnd.ms-excel");
		s_hmTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		s_hmTypes.put("ppt", "application/vnd.ms-powerpoint");
		s_hmTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		s_hmTypes.put("hwp", "application/x-hwp");
		s_hmTypes.put("apk", "application/vnd.android.package-archive");
		s_hmTypes.put("jpg", "image/jpeg");
		s_hmTypes.put("jpeg", "image/jpeg");
		s_hmTypes.put("png", "image/png");
		s_hmTypes.put("gif", "image/gif");
		s_hmTypes.put("bmp", "image/bmp");
		s_hmTypes.put("webp", "image/webp");
		s_hmTypes.put("mp3", "audio/mpeg");
		s_hmTypes.put("wav", "audio/x-wav");
		s_hmTypes.put("amr", "audio/amr");
		s_hmTypes.put("m4a", "audio/mp4");
		s_hmTypes.put("ogg", "audio/ogg");
		s_hmTypes.put("mp4", "video/mp4");
		s_hmTypes.put("3gp", "video/3gpp");
		s_hmTypes.put("avi", "video/x-msvideo");
		s_hmTypes.put("wmv", "video/x-ms-wmv");
	}

	public MimeOpener() {
	}

	public String getMimeType(String strExtension) {
		if (strExtension == null || strExtension.isEmpty()) {
			return null;
		}
		// Locale.US keeps case folding free of locale rules, so "JPG" always becomes "jpg" as the
		// keys expect.
		String strExt = strExtension.toLowerCase(Locale.US);
		String strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
		// An empty answer counts as unknown too; e.g. "HWP" becomes "hwp" and, if the platform has
		// no type for it, the table gives "application/x-hwp"; an extension in neither gives null.
		if (strType == null || strType.isEmpty()) {
			strType = s_hmTypes.get(strExt);
		}
		return strType;
	}
}

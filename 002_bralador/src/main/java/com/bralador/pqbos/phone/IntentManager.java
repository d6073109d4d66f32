package com.bralador.pqbos.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the device's own apps: messages, mail and the video player. Receivers are given as one
 * text, several separated by ",". Files are shared through the app's FileProvider
 * (authority "<package>.fileprovider"); a text that is already a content Uri is shared as it is.
 */
public class IntentManager {
	private Context m_objContext;

	public IntentManager(Context context) {
		m_objContext = context;
	}

	/** The messages app with the receivers and the text filled in. */
	public void openSMS(String strReceiver, String strBody) {
		Intent objIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + strReceiver.replace(",", ";")));
		objIntent.putExtra("sms_body", strBody);
		start(objIntent);
	}

	/** A multimedia message: the text and, when strImagePath is not empty, the image. */
	public void openSMS(String strReceiver, String strBody, String strImagePath) {
		if (strImagePath == null || strImagePath.length() == 0) {
			Intent objIntent = new Intent(Intent.ACTION_SEND);
			objIntent.setType("text/plain");
			objIntent.putExtra("address", strReceiver.replace(",", ";"));
			objIntent.putExtra("sms_body", strBody);
			objIntent.putExtra(Intent.EXTRA_TEXT, strBody);
			start(objIntent);
		} else {
			openSMSAttach(strReceiver, strBody, strImagePath);
		}
	}

	/** A multimedia message with one image. */
	public void openSMSAttach(String strReceiver, String strBody, String strImagePath) {
		Intent objIntent = new Intent(Intent.ACTION_SEND);
		objIntent.setType("image/*");
		objIntent.putExtra("address", strReceiver.replace(",", ";"));
		objIntent.putExtra("sms_body", strBody);
		objIntent.putExtra(Intent.EXTRA_TEXT, strBody);
		objIntent.putExtra(Intent.EXTRA_STREAM, getUri(strImagePath));
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	/** A multimedia message with several images. */
	public void openSMSMutliAttach(String strReceiver, String strSubject, String strBody, ArrayList<Uri> alImages) {
		ArrayList<Uri> alShared = new ArrayList<Uri>();
		for (Uri objUri : alImages)
			alShared.add("file".equals(objUri.getScheme()) ? getUri(objUri.getPath()) : objUri);

		Intent objIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		objIntent.setType("image/*");
		objIntent.putExtra("address", strReceiver.replace(",", ";"));
		objIntent.putExtra("subject", strSubject);
		objIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		objIntent.putExtra("sms_body", strBody);
		objIntent.putExtra(Intent.EXTRA_TEXT, strBody);
		objIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, alShared);
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	/** The mail app with the receivers, copies, subject and text filled in. */
	public void openEmail(String strReceiver, String strBody, String strSubject, String strBCC, String strCC) {
		Intent objIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		putMail(objIntent, strReceiver, strBody, strSubject, strBCC, strCC);
		start(objIntent);
	}

	/** The mail app with the file strPath attached. */
	public void openEmailAttach(String strReceiver, String strBody, String strSubject, String strBCC, String strCC, String strPath) {
		Intent objIntent = new Intent(Intent.ACTION_SEND);
		objIntent.setType("message/rfc822");
		putMail(objIntent, strReceiver, strBody, strSubject, strBCC, strCC);
		objIntent.putExtra(Intent.EXTRA_STREAM, getUri(strPath));
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	/** The video player, full screen, on the video at strUri. */
	public void openVideoView(String strUri) {
		Intent objIntent = new Intent(Intent.ACTION_VIEW);
		objIntent.setDataAndType(getUri(strUri), "video/*");
		objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(objIntent);
	}

	private void putMail(Intent objIntent, String strReceiver, String strBody, String strSubject, String strBCC, String strCC) {
		objIntent.putExtra(Intent.EXTRA_EMAIL, split(strReceiver));
		objIntent.putExtra(Intent.EXTRA_CC, split(strCC));
		objIntent.putExtra(Intent.EXTRA_BCC, split(strBCC));
		objIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		objIntent.putExtra(Intent.EXTRA_TEXT, strBody);
	}

	private String[] split(String strList) {
		if (strList == null || strList.trim().length() == 0)
			return new String[0];
		String[] astrItems = strList.split(",");
		for (int i = 0; i < astrItems.length; i++)
			astrItems[i] = astrItems[i].trim();
		return astrItems;
	}

	/** A Uri for a path or Uri text: web and content Uris as they are, files through the FileProvider. */
	private Uri getUri(String strPath) {
		Uri objUri = Uri.parse(strPath);
		String strScheme = objUri.getScheme();
		if (strScheme != null && !"file".equals(strScheme))
			return objUri;
		File objFile = new File("file".equals(strScheme) ? objUri.getPath() : strPath);
		return FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", objFile);
	}

	private void start(Intent objIntent) {
		if (m_objContext instanceof android.app.Activity == false)
			objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_objContext.startActivity(objIntent);
	}
}

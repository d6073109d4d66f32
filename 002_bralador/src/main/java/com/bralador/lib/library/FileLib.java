package com.bralador.lib.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.bralador.pqandroid.application.ContextApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders of the engine and file helpers.
 *
 * Everything lives in the app's external files folder (the deploy folder):
 * <pre>
 *   &lt;deploy&gt;/deploy.properties          versionCode_versionName of the last deployment
 *   &lt;deploy&gt;/projects/&lt;project&gt;/       the unpacked model archive, project.properties, license.properties
 *   &lt;deploy&gt;/.temp/                      temporary files
 * </pre>
 * Files outside the app's own folders are reached, under scoped storage, through a folder the user
 * granted with the document tree picker.
 */
public class FileLib {
	// The result arrives in the activity's onActivityResult under this code (ImageViewActivity
	// takes the persistable grant there).
	private static final int REQUEST_TREE_ACCESS = 60;

	private static final String PQ_PATH = "@path";

	public static File getDeployDir() {
		return ContextApplication.getInstance().getExternalFilesDir(null);
	}

	// No trailing "/".
	public static String getDeployPath() {
		return getDeployDir().getAbsolutePath();
	}

	// The folder holding every project, with a trailing "/".
	public static String getProjectRootPath() {
		return getDeployPath() + "/projects/";
	}

	// No trailing "/".
	public static String getProjectPath(String strProjectName) {
		return getProjectRootPath() + strProjectName;
	}

	public static String getProjectPropertiesPath(String strProjectName) {
		return getProjectPath(strProjectName) + "/project.properties";
	}

	// No trailing "/". The folder is made when it is missing.
	public static String getTempPath() {
		return getTempDir().getAbsolutePath();
	}

	public static File getTempDir() {
		File objDir = new File(getDeployDir(), ".temp");
		if (!objDir.isDirectory()) {
			objDir.mkdirs();
		}
		return objDir;
	}

	// A path on the device's shared storage.
	public static String getStoragePath(String strSubPath) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + strSubPath;
	}

	/** Whether the path is a web address (http: or https:, in any case) rather than a file. */
	public static boolean isWebAddress(String strPath) {
		if (strPath == null) {
			return false;
		}
		String strLower = strPath.toLowerCase();
		return strLower.startsWith("http:") || strLower.startsWith("https:");
	}

	/**
	 * Resolves a path from a model. URLs and absolute paths stay as they are. "@PATH:\a\b.png" and
	 * relative paths such as "a\b.png" or "a/b.png" lie in the project folder, or in the deploy
	 * folder when there is no project name.
	 */
	public static String getRealFilepath(String strPath, String strProjectName) {
		if (strPath == null || strPath.isEmpty()) {
			return strPath;
		}

		String strLower = strPath.toLowerCase();
		if (isWebAddress(strPath) || strLower.startsWith("rtsp:")) {
			return strPath;
		}

		int nIndex = strLower.indexOf(PQ_PATH);
		if (nIndex > -1) {
			// The mark is followed by ':' and separators.
			int nStart = nIndex + PQ_PATH.length();
			while (nStart < strPath.length() && ":/\\".indexOf(strPath.charAt(nStart)) > -1) {
				nStart++;
			}
			strPath = strPath.substring(nStart);
		} else if (strPath.startsWith("/")) {
			return strPath;
		}
		strPath = strPath.replace('\\', '/');

		if (strProjectName == null || strProjectName.isEmpty()) {
			return getDeployPath() + "/" + strPath;
		}
		return getProjectPath(strProjectName) + "/" + strPath;
	}

	// getRealFilepath without a project.
	public static String getRealPath(String strPath) {
		return getRealFilepath(strPath, null);
	}

	// Missing parent folders are made.
	public static void writeFile(File objFile, byte[] arData) throws IOException {
		makeParentDir(objFile);
		FileOutputStream objOut = new FileOutputStream(objFile);
		try {
			objOut.write(arData);
		} finally {
			objOut.close();
		}
	}

	// Copies the stream to its end and closes it. Missing parent folders are made.
	public static void writeFile(File objFile, InputStream objIn) throws IOException {
		try {
			makeParentDir(objFile);
			FileOutputStream objOut = new FileOutputStream(objFile);
			try {
				copyStream(objIn, objOut);
			} finally {
				objOut.close();
			}
		} finally {
			objIn.close();
		}
	}

	// Copies the input to its end into the output; neither stream is closed.
	public static void copyStream(InputStream objIn, OutputStream objOut) throws IOException {
		byte[] arBuffer = new byte[8192];
		int nRead;
		while ((nRead = objIn.read(arBuffer)) != -1) {
			objOut.write(arBuffer, 0, nRead);
		}
	}

	// The stream's bytes to its end; the stream is closed.
	public static byte[] readBytes(InputStream objIn) throws IOException {
		try {
			ByteArrayOutputStream objOut = new ByteArrayOutputStream();
			copyStream(objIn, objOut);
			return objOut.toByteArray();
		} finally {
			objIn.close();
		}
	}

	// The whole file, or null when it cannot be read.
	public static byte[] getByteArray(File objFile) {
		try {
			return readBytes(new FileInputStream(objFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// A folder is deleted with everything in it.
	public static void deleteFile(File objFile) {
		File[] afChildren = objFile.listFiles();
		if (afChildren != null) {
			for (File objChild : afChildren) {
				deleteFile(objChild);
			}
		}
		objFile.delete();
	}

	// Makes an empty file and the folders above it.
	public static void createFile(File objFile) {
		makeParentDir(objFile);
		try {
			objFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void makeParentDir(File objFile) {
		File objParent = objFile.getParentFile();
		if (objParent != null && !objParent.isDirectory()) {
			objParent.mkdirs();
		}
	}

	/**
	 * Whether the file has to be reached through a granted document tree: from API 30 on, any file
	 * outside the app's own folders.
	 */
	public static boolean isScopedStorage(Context context, File objFile) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			return false;
		}

		String strPath = objFile.getAbsolutePath();
		File objExternalDir = context.getExternalFilesDir(null);
		if (objExternalDir != null && isInside(strPath, objExternalDir.getParentFile().getAbsolutePath())) {
			return false;
		}
		return !isInside(strPath, context.getFilesDir().getParentFile().getAbsolutePath());
	}

	public static InputStream openInputStream(Context context, File objFile) throws FileNotFoundException {
		if (isScopedStorage(context, objFile)) {
			Uri objUri = getFileUri(context, objFile, true);
			if (objUri == null) {
				throw new FileNotFoundException(objFile.getPath());
			}
			return context.getContentResolver().openInputStream(objUri);
		}
		return new FileInputStream(objFile);
	}

	// Always a FileOutputStream, as callers cast it.
	public static OutputStream openOutputStream(Context context, File objFile) throws FileNotFoundException {
		if (isScopedStorage(context, objFile)) {
			Uri objUri = getFileUri(context, objFile, true);
			if (objUri == null) {
				throw new FileNotFoundException(objFile.getPath());
			}
			ParcelFileDescriptor objDescriptor = context.getContentResolver().openFileDescriptor(objUri, "w");
			return new ParcelFileDescriptor.AutoCloseOutputStream(objDescriptor);
		}
		return new FileOutputStream(objFile);
	}

	/**
	 * bDocument true: the document Uri of the file itself. false: the Uri of the granted tree that
	 * holds the file. null when no granted tree holds it.
	 */
	public static Uri getFileUri(Context context, File objFile, boolean bDocument) {
		Uri objTreeUri = getTreeUri(context, objFile);
		if (objTreeUri == null || !bDocument) {
			return objTreeUri;
		}

		String strTreeId = DocumentsContract.getTreeDocumentId(objTreeUri);
		String strRelative = getTreeRelativePath(objTreeUri, objFile);
		String strDocumentId = strTreeId;
		if (!strRelative.isEmpty()) {
			strDocumentId = strTreeId.endsWith(":") ? strTreeId + strRelative : strTreeId + "/" + strRelative;
		}
		return DocumentsContract.buildDocumentUriUsingTree(objTreeUri, strDocumentId);
	}

	/**
	 * bFile true: the document of the file itself. false: the document of its folder. Both must
	 * exist. Without a granted tree for the file, an activity context is sent to the tree picker
	 * and null is returned.
	 */
	public static DocumentFile getDocumentFile(Context context, File objFile, boolean bFile) {
		Uri objTreeUri = getTreeUri(context, objFile);
		if (objTreeUri == null) {
			if (context instanceof Activity) {
				Intent objIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
				objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
				((Activity) context).startActivityForResult(objIntent, REQUEST_TREE_ACCESS);
			}
			return null;
		}

		DocumentFile objDocument = DocumentFile.fromTreeUri(context, objTreeUri);
		String strRelative = getTreeRelativePath(objTreeUri, objFile);
		if (strRelative.isEmpty()) {
			return objDocument;
		}

		String[] arNames = strRelative.split("/");
		int nCount = bFile ? arNames.length : arNames.length - 1;
		for (int i = 0; i < nCount && objDocument != null; i++) {
			objDocument = objDocument.findFile(arNames[i]);
		}
		return objDocument;
	}

	// The persisted tree grant whose folder holds the file.
	private static Uri getTreeUri(Context context, File objFile) {
		String strPath = objFile.getAbsolutePath();
		for (UriPermission objPermission : context.getContentResolver().getPersistedUriPermissions()) {
			Uri objUri = objPermission.getUri();
			if (objUri.getPathSegments().size() < 2 || !"tree".equals(objUri.getPathSegments().get(0))) {
				continue;
			}
			String strTreePath = getTreePath(objUri);
			if (strTreePath != null && isInside(strPath, strTreePath)) {
				return objUri;
			}
		}
		return null;
	}

	// The file system path of a tree of the external storage provider: "primary:Download/App" is
	// <shared storage>/Download/App, "1234-ABCD:Music" is /storage/1234-ABCD/Music.
	private static String getTreePath(Uri objTreeUri) {
		String strTreeId = DocumentsContract.getTreeDocumentId(objTreeUri);
		int nIndex = strTreeId.indexOf(':');
		if (nIndex < 0) {
			return null;
		}

		String strVolume = strTreeId.substring(0, nIndex);
		String strRoot = "primary".equalsIgnoreCase(strVolume)
				? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + strVolume;
		String strSubPath = strTreeId.substring(nIndex + 1);
		return strSubPath.isEmpty() ? strRoot : strRoot + "/" + strSubPath;
	}

	// The file's path below the tree's folder, without a leading "/".
	private static String getTreeRelativePath(Uri objTreeUri, File objFile) {
		String strRelative = objFile.getAbsolutePath().substring(getTreePath(objTreeUri).length());
		while (strRelative.startsWith("/")) {
			strRelative = strRelative.substring(1);
		}
		return strRelative;
	}

	private static boolean isInside(String strPath, String strDirPath) {
		return strPath.equals(strDirPath) || strPath.startsWith(strDirPath + "/");
	}
}

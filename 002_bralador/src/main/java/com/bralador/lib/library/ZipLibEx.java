package com.bralador.lib.library;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archives with UTF-8 entry names.
 */
public class ZipLibEx {
	/**
	 * Unpacks every entry of the archive under the target folder, keeping the folders of the
	 * archive. Returns the number of entries, or -1 when the archive cannot be read or written out.
	 */
	public static int unzip(String strZipPath, String strTargetPath) {
		File objTargetDir = new File(strTargetPath);
		int nCount = 0;
		ZipFile objZip = null;

		try {
			objZip = new ZipFile(strZipPath);
			String strTargetCanon = objTargetDir.getCanonicalPath();
			Enumeration<? extends ZipEntry> objEntries = objZip.entries();

			while (objEntries.hasMoreElements()) {
				ZipEntry objEntry = objEntries.nextElement();
				File objFile = new File(objTargetDir, objEntry.getName());
				String strFileCanon = objFile.getCanonicalPath();
				if (!strFileCanon.equals(strTargetCanon) && !strFileCanon.startsWith(strTargetCanon + File.separator)) {
					throw new IOException("Entry outside target folder: " + objEntry.getName());
				}

				if (objEntry.isDirectory()) {
					objFile.mkdirs();
				} else {
					InputStream objIn = objZip.getInputStream(objEntry);
					FileLib.writeFile(objFile, objIn);
				}
				nCount++;
			}
		} catch (IOException e) {
			Log.e("ZipLibEx", "unzip " + strZipPath, e);
			nCount = -1;
		} finally {
			if (objZip != null) {
				try {
					objZip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return nCount;
	}
}

/*
 * Decides whether the bundled project must be extracted to storage and does so synchronously. A
 * deploy is needed unless the deploy.properties marker in the app's external files directory
 * matches "versionCode_versionName" and the project's project.properties carries the same package
 * and create date as the raw resource. A deploy wipes the project directory, copies the
 * model_archive.zip asset to a temp file, and unzips it. It then writes license.properties and
 * project.properties over the result and writes the marker. checkProjectDirectory then calls
 * runningApp, so the context must be a MenuFileActivity.
 */
package com.bralador.pqandroid.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ProjectDeployManager {
	private Context m_context;
	private String m_strProjectName;
	/**
	 * Stays empty if the package lookup fails, and then only an empty marker file matches.
	 */
	private String m_strVersionInfo = "";

	public ProjectDeployManager(Context context) {
		m_context = context;
		m_strProjectName = m_context.getString(R.string.project_name);

		try {
			// Rebuilds the name from its default-charset bytes read as UTF-8; the catch covers the
			// checked exception that constructor declares.
			m_strProjectName = new String(m_strProjectName.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			PackageInfo info = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0);
			// For example, versionCode 12 and versionName "1.3" give "12_1.3".
			m_strVersionInfo = info.versionCode + "_" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void checkProjectDirectory() {
		// The properties comparison runs only when the marker already matches, because the ||
		// short-circuits.
		if (!checkProjectDeploy() || !checkProjectPropertiesFile()) {
			threadDeploy();
		}
		((MenuFileActivity)m_context).runningApp();
	}

	// deploy.properties 파일을 가지고 배포가 완료된 상태인지 판단하여 반환해준다.
	// deploy.properties 파일의 내용이 "versionCode_versionName" 스트링과 일치할 경우 배포가 완료된 상태이다. 
	private boolean checkProjectDeploy() {
		File fileDeploy = new File(m_context.getExternalFilesDir(null), "deploy.properties");

		if (fileDeploy.exists()) {
			// The whole file content is compared, ignoring case, so any extra characters such as a
			// trailing newline make it not match.
			byte[] byteDeploy = FileLib.getByteArray(fileDeploy);
			String strVersionInfo = new String(byteDeploy);

			if (strVersionInfo.equalsIgnoreCase(m_strVersionInfo)) {
				return true;
			}
		}

		return false;
	}

	private boolean checkProjectPropertiesFile() {
		// Any PropertyLibException while reading either source counts as not deployed.
		File objFile = new File(FileLib.getProjectPropertiesPath(m_strProjectName));

		if (objFile.exists()) {
			try {
				PropertyLib prop = new PropertyLib(objFile);
				String strApkPackname = getPackageName(prop);
				String strApkCreatDate = getApkCreateDate(prop);

				prop = new PropertyLib(m_context.getResources().openRawResource(R.raw.project_properties));
				String strPackname = getPackageName(prop);
				String strCreateDate = getApkCreateDate(prop);

				if (strApkCreatDate.equals(strCreateDate) && strApkPackname.equals(strPackname)) {
					return true;
				}
			} catch (PropertyLibException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	private String getApkCreateDate(PropertyLib prop) {
		String strPackageCreateDate = "com.bralador.pqandroid.project.createdate";
		String strData = prop.getString(strPackageCreateDate);
		return strData;
	}

	private String getPackageName(PropertyLib prop) {
		String strPackageProperty = "com.bralador.pqandroid.project.package";
		String strData = prop.getString(strPackageProperty);
		return strData;
	}

	private void threadDeploy() {
		Resources objResource = m_context.getResources();

		AssetManager assetManager = objResource.getAssets();
		try {
			InputStream objZipInputStream = assetManager.open("model_archive.zip");
			InputStream objLicenseInputStream = objResource.openRawResource(R.raw.license_properties);
			InputStream objProjectInputStream = objResource.openRawResource(R.raw.project_properties);

			// Old-layout cleanup runs only when the deploy returned a non-negative result and the
			// executor version is below 1.
			if (deployProcOfLauncher(objZipInputStream, objLicenseInputStream, objProjectInputStream) > -1 && LauncherDefine.getAPKExecutorVersion() < 1) {
				deleteOldVersionProjectDirectory();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private int deployProcOfLauncher(InputStream objProjectStream, InputStream objLicenseStream,
			InputStream objPropertiesStream) {
		// Removing the directory first keeps files from an earlier deploy from surviving the new
		// one.
		File objTargetDir = new File(FileLib.getProjectPath(m_strProjectName));
		FileLib.deleteFile(objTargetDir);
		objTargetDir.mkdirs();

		File objTempTarget = null;
		// Stays -1 when creating or filling the temp file throws.
		int nRet = -1;
		try {
			// The archive is copied to a file because unzip works from a path.
			objTempTarget = new File(FileLib.getTempPath(), m_strProjectName + ".temp");
			if (objTempTarget.exists()) {
				objTempTarget.delete();
			}
			objTempTarget.createNewFile();
			FileLib.writeFile(objTempTarget, objProjectStream);
			nRet = deploy(objTargetDir, objTempTarget, objPropertiesStream, objLicenseStream);
			// On an IOException the temp file is left behind; the next run deletes it before
			// recreating it.
			objTempTarget.delete();
		} catch (IOException e) {
			e.printStackTrace();

			Log.i("ExecuteActivity", "failed createNewFile from " + m_strProjectName);
		}

		return nRet;
	}

	private int deploy(File objProjectDir, File objSubProject, InputStream propStream, InputStream licenseStream) {
		// Holds the unzip result; it stays -1 when no archive file is given.
		int ret = -1;

		try {
			// 1. Model Zip 파일이 존재할 경우 프로젝트와 동일한 이름의 디렉터리를 생성한다.
			// 2. 생성된 디렉터리에 zip 파일을 풀어 준다.
			if (null != objSubProject) {
				objProjectDir.mkdirs();
				ret = deployArchive(objSubProject, objProjectDir);
			}

			// Zip 파일 풀어 주고 난 다음에 license.properties, project.properties 파일로 덮어 쓴다.
			// 3. deploy.properties 파일을 생성 한다.
			if (null != licenseStream) {
				FileLib.writeFile(new File(objProjectDir, "license.properties"), licenseStream);
			}

			if (null != propStream) {
				FileLib.writeFile(new File(objProjectDir, "project.properties"), propStream);
			}

			createDeployPropertiesFile();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private int deployArchive(File objSubProject, File objTargetDir) {
		int ret = ZipLibEx.unzip(objSubProject.getAbsolutePath(), objTargetDir.getAbsolutePath());

		return ret;
	}

	// 배포가 완료됐다는 정보를 파일로 생성하여 남긴다.
	// deploy.properties 파일은 다음과 같은 내용을 가지고 있다.
	// versionCode_versionName 형태의 String 정보를 가지고 있다.
	private void createDeployPropertiesFile() throws IOException {
		File fileDeploy = new File(m_context.getExternalFilesDir(null), "deploy.properties");
		// createNewFile does nothing when the file exists; writeFile then sets its content.
		fileDeploy.createNewFile();

		FileLib.writeFile(fileDeploy, m_strVersionInfo.getBytes());
	}

	// 구버전의 프로젝트 일 경우 디렉토리 삭제
	private void deleteOldVersionProjectDirectory() {
		File objTargetDir = new File(FileLib.getDeployPath() + "/" + m_strProjectName);
		File[] afProjectList = objTargetDir.listFiles();

		// Every entry is deleted and an empty project.properties is created in its place.
		if (isOldVersionProjectDirectory(afProjectList)) {
			for (File objFile : afProjectList) {
				FileLib.deleteFile(objFile);
			}

			// 빈 project.properties 파일 생성
			File objPropertyFile = new File(objTargetDir, "project.properties");

			try {
				objPropertyFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only when the directory has more than one entry and one of them is project.properties;
	 * a lone project.properties, or a null listing from a missing directory, gives false.
	 */
	private boolean isOldVersionProjectDirectory(File[] afProjectList) {
		if (afProjectList != null) {
			if (afProjectList.length > 1) {
				for (File objFile : afProjectList) {
					if (objFile.getName().equals("project.properties")) {
						return true;
					}
				}
			}
		}

		return false;
	}
}

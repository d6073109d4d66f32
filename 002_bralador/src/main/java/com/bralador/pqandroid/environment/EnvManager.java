package com.bralador.pqandroid.environment;

import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Keeps engine settings in properties files.
 */
public class EnvManager {
	private static final String COMMON_PROPERTIES = "common.properties";

	private static final String KEY_UPDATE_DATE_CHECK = "com.bralador.pqandroid.env.updatedatecheck";

	/**
	 * Writes the settings shared by every project to common.properties in the given folder. Mode 0
	 * keeps the other keys of an existing file; any other mode writes the file anew.
	 */
	public void saveCommonProperties(File objDeployDir, EnvironmentInfo objEnvInfo, int nMode) {
		File objFile = new File(objDeployDir, COMMON_PROPERTIES);

		try {
			PropertyLib objProperties;
			if (nMode == 0 && objFile.exists()) {
				objProperties = new PropertyLib(objFile);
			} else {
				objProperties = new PropertyLib(new ByteArrayInputStream(new byte[0]));
			}

			objProperties.update(KEY_UPDATE_DATE_CHECK, objEnvInfo.getUpdateDateCheck());
			objProperties.store(objFile);
		} catch (PropertyLibException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

package com.bralador.modelexecutor80.SmartPomodoro_3058801333.xlib;

import android.content.Context;
import android.util.Log;

import com.bralador.modelexecutor80.SmartPomodoro_3058801333.R;
import com.bralador.modelexecutor80.SmartPomodoro_3058801333.StartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Installs the engine for the app. The engine is compiled into this APK, so the launcher files
 * only record the installed engine version and there is no separate dex to load.
 */
public class DexLoader {
    private static final String ENGINE_CLASS = "com.bralador.pqandroid.menu.MenuFileActivity";

    private Context m_context;

    public DexLoader(Context context) {
        m_context = context;
    }

    public String getLauncherVersion() {
        return String.valueOf(StartActivity.nSrcVer);
    }

    private File getLauncherDir() {
        return new File(m_context.getExternalFilesDir(null),
                m_context.getString(R.string.launcher_path) + "/" + getLauncherVersion());
    }

    private File getVersionFile() {
        return new File(getLauncherDir(), m_context.getString(R.string.launcher_name) + "_ver.xml");
    }

    public boolean doCopyLauncher() {
        File objDir = getLauncherDir();
        if (!objDir.isDirectory() && !objDir.mkdirs())
            return false;
        try {
            writeText(new File(objDir, m_context.getString(R.string.launcher_file_name)), ENGINE_CLASS);
            writeText(getVersionFile(), "<launcher><version>" + getLauncherVersion() + "</version></launcher>");
        } catch (IOException e) {
            Log.e("DexLoader", "doCopyLauncher", e);
            return false;
        }
        return isPossibleToExecute();
    }

    /** The recorded engine version must be this one and the engine must be loadable. */
    public boolean isPossibleToExecute() {
        try {
            FileInputStream objIn = new FileInputStream(getVersionFile());
            byte[] buffer = new byte[(int) getVersionFile().length()];
            int nRead = objIn.read(buffer);
            objIn.close();
            String strVersion = new String(buffer, 0, Math.max(nRead, 0), "UTF-8");
            if (!strVersion.contains("<version>" + getLauncherVersion() + "</version>"))
                return false;
            Class.forName(ENGINE_CLASS, false, m_context.getClassLoader());
            return true;
        } catch (IOException | ClassNotFoundException e) {
            return false;
        }
    }

    /** The engine classes are in the app's own class loader already. */
    public void loadSecondaryDex() {
    }

    private static void writeText(File objFile, String strText) throws IOException {
        FileOutputStream objOut = new FileOutputStream(objFile);
        objOut.write(strText.getBytes("UTF-8"));
        objOut.close();
    }
}

/*
 * Decides whether the launcher library can be used and, when it can, has DexLoader load the
 * secondary dex. init first looks under the app's external files directory at a path built from
 * string resources and the version string reported by DexLoader. If the files are absent it asks
 * DexLoader to copy the launcher; otherwise it asks DexLoader whether execution is possible. The
 * outcome is kept in isPossibleToExecute, which callers read through isPossbleToExecute after
 * calling init.
 */
package com.bralador.modelexecutor80.SmartPomodoro_3058801333;

import android.content.Context;
import android.util.Log;

import com.bralador.modelexecutor80.SmartPomodoro_3058801333.xlib.DexLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WonderfulApplication {

    private Context context;
    /**
     * Changed only through setInstalledEngine; nothing shown reads it except its getter.
     */
    private boolean isInstalledEngine = false;
    private boolean isPossibleToExecute = false;

    public final static int ASSET_BUFFER_MAX = 65536;

    public WonderfulApplication(Context context) {
        this.context = context;
    }

    public void init() {
        DexLoader objLoader = new DexLoader(this.context);
        Log.d("tak" , "objLoader : " + objLoader);
        // The copy is attempted only when the library files are not found, and the secondary dex
        // is loaded only after the copy or the check reports success.
        if ( !loadedLibrary(objLoader) ) {
            isPossibleToExecute =  objLoader.doCopyLauncher();
        } else {
            isPossibleToExecute = objLoader.isPossibleToExecute();
        }
        if (isPossibleToExecute) {
            objLoader.loadSecondaryDex();
        }
    }

    private boolean loadedLibrary(DexLoader objLoader) {
        //떨어져 나갔을때 해당 라이브러리가 어디를 바라보고 있는지 파악하기 위해서는 플래그가 필요함
        String strFlag = objLoader.getLauncherVersion();
        File foderRootDir = this.context.getExternalFilesDir(null);

        // Builds <external files>/<launcher_path>/<version>/<launcher_file_name>, e.g. version "3"
        // gives .../<launcher_path>/3/<launcher_file_name>; both it and <launcher_name>_ver.xml
        // must exist. If getExternalFilesDir returns null, the child string alone is used as an
        // absolute path.
        File foderLibraryDir = new File(foderRootDir ,  "/" + this.context.getString( R.string.launcher_path)+"/"+strFlag + "/" +  this.context.getString(R.string.launcher_file_name));
        File srcFile = new File(foderRootDir ,  "/" + this.context.getString( R.string.launcher_path)+"/"+strFlag + "/"
                + this.context.getString(R.string.launcher_name)  + "_ver.xml" );
        if (foderLibraryDir.exists() && srcFile.exists() ) {
            isPossibleToExecute = true;
        }
        // Returns the field itself, which this method only ever sets to true, so on a first call
        // with missing files it is still false.
        return isPossibleToExecute;
    }

    /**
     * Copies the stream in 64 KB chunks until read returns -1. createNewFile leaves an existing
     * file in place, and FileOutputStream then truncates it. The input stream is left open for the
     * caller.
     */
    public void writeFile(File objPath, InputStream objIn ) throws FileNotFoundException, IOException {
        objPath.createNewFile();
        FileOutputStream objOut = new FileOutputStream(objPath);
        byte[] buffer = new byte[ASSET_BUFFER_MAX];
        int len;
        while((len = objIn.read(buffer)) != -1){
            objOut.write(buffer, 0, len);
        }
        objOut.flush();
        objOut.close();
    }

    public boolean isInstalledEngine() {
        return isInstalledEngine;
    }

    public void setInstalledEngine(boolean installed) {
        isInstalledEngine = installed;
    }

    public boolean isPossbleToExecute() {
        return isPossibleToExecute;
    }

    public void setPossbleToExecute(boolean possible) {
        isPossibleToExecute = possible;
    }

}

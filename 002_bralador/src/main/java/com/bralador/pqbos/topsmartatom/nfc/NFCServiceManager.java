/*
 * Wraps the device's NfcAdapter for Android Beam. It can push a project file through a URI
 * callback, push an NDEF message holding a URL, and read the first line of a received .txt file.
 * The constructor gets the adapter and the project folder. initAndroidBeamService stores mFileName
 * and registers the file callback. initNfcPushMessage stores the URL and registers the message
 * callback, plus a completion callback that removes the file callback. mFileName is shared state:
 * the file callback, the completion callback and the file lookup in readAndroidBeamFile all read
 * it, so initAndroidBeamService must run first.
 */
package com.bralador.pqbos.topsmartatom.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;

public class NFCServiceManager {
    private Context mContext ;
    private Activity mActivity ;

    private NfcAdapter mNfcAdapter;

    /**
     * Both search folders are fixed when the object is created, from the external storage root at
     * that moment.
     */
    private String root_download_path = Environment.getExternalStorageDirectory().getPath() + "/Download";
    private String root_androidBeam_path = Environment.getExternalStorageDirectory().getPath() + "/beam";

    private String mProjectName;
    private String mFolderPath;
    private String mFileName;
    private String mUrladdress;
    public NFCServiceManager(Context context, Activity activity, String projectName) {
        mContext = context;
        mActivity = activity;
        mProjectName = projectName;

        initData();
    }

    public NfcAdapter getNfcAdapter() { return mNfcAdapter;}

    private void initData() {
        // getDefaultAdapter returns null on devices without NFC, so callers should check
        // getNfcAdapter() before calling any init method.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
        mFolderPath = FileLib.getProjectPath(mProjectName);
    }

    public void initAndroidBeamService(String fileName) {
        mFileName = fileName;
        initAndroidBeam() ;
    }

    // 디렉토리에서 ***.txt 파일을 받고, 하나의 ***.txt 파일(mFileName)을 읽기한다.
    public String readAndroidBeamFile(String filename) {

        File root = null ;
        File S4PathNew = null ;
        File beamPath = null ;
        File[] fileList = null ;

        // The Download folder is searched first; the beam folder is tried only when Download has
        // no match. The match is by the stored mFileName, not by the filename argument.
        root = new File(root_download_path) ;
        if ( root != null && root.exists() ) {
            fileList = getFileList(root);
            S4PathNew = getInfoFile( fileList );
        }

        if ( S4PathNew == null ) {
            beamPath = new File(root_androidBeam_path) ;
            if ( beamPath != null && beamPath.exists() ) {
                fileList = getFileList(beamPath);
                S4PathNew = getInfoFile( fileList );
            }
        }

        // The result is "" when no file matches, and only the file's first line is returned.
        return readTextFile(S4PathNew);
    }

    public void initNfcPushMessage(String urlAddress) {
        mUrladdress = urlAddress;

        initNdefPushMessage();
    }

    //특정 디렉토리에서 ***.txt 파일을 얻어오는 Method
    private File[] getFileList(File rootPath) {
        // listFiles returns null when the path is not a readable directory; getInfoFile treats
        // that as no match. The filter tests the suffix "txt" without a dot, so a name like
        // "notestxt" is accepted too.
        return rootPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if ( name.endsWith("txt") == true ) {
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    //***.txt 파일을 받고 filename으로 하나의 ***.txt 파일을 얻어오는 Method
    private File getInfoFile( File[] files ) {
        File ret = null ;

        if ( files == null ) return ret ;
        for( File file : files ) {
            // This is a substring test, so mFileName "a.txt" also matches "data.txt". The first
            // match in listFiles order wins, and that order is not specified.
            if ( file.getName().contains(getFullFileName(mFileName)) == true ) {
                ret = file;
                break;
            }
        }

        return ret ;
    }

    private File makeDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    private File makeTextFile(File dir, String filename) {
        File txtFile = null;
        if (dir.isDirectory()) {
            txtFile = new File(filename);
            if (!txtFile.exists()) {
                try {
                    txtFile.createNewFile();
                } catch (Exception e) {
                }
            }
        }
        return txtFile;
    }

    //특정 디렉토리에 생성되는 Text 파일을 삭제하는 Method
    private void deleteTextFile(File file) {
        if (file != null && file.exists())
            file.delete();
    }

    //특정 디렉토리에 생성된 TExt 파일에 접근하여 contents를 쓰는 Method
    private void writeTextFile(File file, String contents) {
        if (file != null && file.exists() && contents != null && contents.length() != 0) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(contents.getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //특정 디렉토리에 생성된 Text 파일에 접근하여 내용을 읽는 Method
    private String readTextFile(File file) {
        // The result stays "" if the file is missing or reading throws, but it becomes null for an
        // empty file, because readLine returns null at end of stream.
        String contents = "";
        if (file != null && file.exists()) {
            try {
                FileReader fis = new FileReader(file);
                BufferedReader reader = new BufferedReader(fis);
                contents = reader.readLine();
                reader.close();
            } catch (Exception e) {
            }
        }
        return contents;
    }

    public Uri getUriFromUrl(String urladdress) {
        //이 함수는 임의로 정한 uri 변경시키는 함수
        //uri 주소가 바뀌게 된다.
        URL url = null;
        try {
            url = new URL(urladdress);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        Uri.Builder uriBuilder = new Uri.Builder();

        return uriBuilder.scheme(url.getProtocol())
                .authority(url.getAuthority())
                .encodedPath(url.getPath())
                .build();
    }

    public void initAndroidBeam(){

        // Any file callback already registered for this activity is cleared before the new one is
        // set.
        mNfcAdapter.setBeamPushUrisCallback(null, mActivity);
        mNfcAdapter.setBeamPushUrisCallback(
                new NfcAdapter.CreateBeamUrisCallback() {
                    @Override
                    public Uri[] createBeamUris(NfcEvent event) {

                        // The file is resolved when a push happens, not when it is registered, so
                        // changing mFileName later changes which file the next push sends.
                        String fileNameFmt  = getFullFileName(mFileName) ;
                        File path           = new File(mFolderPath);
                        File file           = new File(path , fileNameFmt);

                        // Passing ownerOnly false makes the file readable by all users, which Beam
                        // needs so the system can read the file URI it is given.
                        file.setReadable(true, false);

                        // Uri로 변환
                        Uri uri[] = new Uri[]{Uri.fromFile(file)};

                        return uri;
                    }
                }, mActivity);

    }

    public void initNdefPushMessage() {

        mNfcAdapter.setNdefPushMessageCallback(
                new NfcAdapter.CreateNdefMessageCallback(){
                    @Override
                    public NdefMessage createNdefMessage(NfcEvent event) {
                        // mUrladdress is read at each push, so a later initNfcPushMessage call
                        // changes what the next tap sends.
                        NdefRecord uriRecord = NdefRecord.createUri(mUrladdress);

                        return new NdefMessage(new NdefRecord[] {uriRecord});
                    }
                }, mActivity);


        mNfcAdapter.setOnNdefPushCompleteCallback(
                new NfcAdapter.OnNdefPushCompleteCallback(){

                    @Override
                    public void onNdefPushComplete(NfcEvent event) {
                        // After a message push completes, the file callback is removed if a file
                        // name was set, so later taps send no file until initAndroidBeam runs
                        // again.
                        if ( StringLib.isEmpty(mFileName) == false) {
                            mNfcAdapter.setBeamPushUrisCallback(null, mActivity);
                        }
                    }
                }, mActivity);

    }


    /**
     * The name is returned unchanged; both the file lookup and the Beam callback go through this
     * method to build the file name.
     */
    private String getFullFileName(String filename) {
        return filename ;
    }
}

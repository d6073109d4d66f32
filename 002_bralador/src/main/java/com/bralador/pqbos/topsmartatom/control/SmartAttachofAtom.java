/*
 * Shows one file attachment for a form variable as an image button and moves the file between
 * memory, disk and a viewer app. m_nState records whether anything is attached (0 none, 1
 * attached), and the content is held as a path in m_strTempPath, as bytes in m_arByte, or as both.
 * A click goes to the file picker, straight to opening, or to a three-item menu, depending on
 * state and read-only mode. Opening bytes first writes them to a file on a worker thread, then
 * fires an ACTION_VIEW chooser. The constructor does not store the context, so setContext must run
 * before any click, dialog or file-opening call.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.SmartAttachAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

public class SmartAttachofAtom extends ImageButton implements TouchControl, ShapeControl
{
    /**
     * Row and column stay -1 until setScrollPosition is called.
     */
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    /**
     * 0 means nothing is attached and 1 means attached. setByteValue, setFilePath and deleteFile
     * set it, and it picks both the icon and the click branch.
     */
    private int m_nState = 0;

    private SmartAttach objAtom;
    /**
     * Set only through setContext. Every toast, dialog, picker and intent path reads this field.
     */
    private Context m_objContext;

    private MimeOpener m_objMimeMan;

    /**
     * Can be null after setByteValue(null) or deleteFile. Checks go through StringLib.isEmpty,
     * which handles null and empty alike.
     */
    public String m_strTempPath = "";	/// 파일 경로를 보유 함
    public boolean m_bReadOnly = false;
    /**
     * getByteValue also fills this as a cache when it reads the file at m_strTempPath.
     */
    public byte[] m_arByte = null;      /// 파일의 binary byte를 저장 함.

    public String m_strFileName = "";   /// 파일 이름(확장자 포함)만 가지고 있음.
    /**
     * Joined straight to m_strFileName with no separator, so it must end with one for the file to
     * land inside the directory.
     */
    public String m_strSaveDirectory = ""; /// 파일이 저장 될 디렉터리 경로
    private String m_strVarName;		/// 연결되어있는 변수 명

    /**
     * The context goes only to the superclass here. m_objContext stays unset until setContext is
     * called.
     */
    public SmartAttachofAtom(Context context, String strVarName, SmartAttach smartAtom) {
        super(context);
        m_strVarName = strVarName;
        this.objAtom = smartAtom;

        GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
        this.setScaleType(ImageView.ScaleType.FIT_CENTER);

        setImageResource(R.drawable.smartattach_atom_01);
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rRect) {

    }

    @Override
    public void resetBackgroundResource(Rect rcBounds) {

    }

    @Override
    public void setValue(String data) {
        // Passes this button so the atom can apply the value to it; false is passed through
        // unchanged.
        objAtom.setValueStringImage(this, data, false);
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void hideSoftInputWindow() {

    }

    public void setLandStyle(Attrib landStyle) {
        SmartAttachAttrib atrr = (SmartAttachAttrib) landStyle;
    }

    /**
     * A MimeOpener is created on the first lookup and reused for later ones.
     */
    private String getMimeType(String strCheckFileExtension) {
        if (m_objMimeMan == null)
            m_objMimeMan = new MimeOpener();
        return m_objMimeMan.getMimeType(strCheckFileExtension);
    }

    public void setContext(Context context) {
        m_objContext = context;
    }

    public void setReadOnly(boolean bReadOnly) {
        m_bReadOnly = bReadOnly;
    }

    @Override
    public void setScrollPosition(int rowIndex, int colIndex) {
        m_nRowIndex = rowIndex;
        m_nColIndex = colIndex;
    }

    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    public int getM_nState() {
        return m_nState;
    }

    public void setM_nState(int m_nState) {
        this.m_nState = m_nState;
    }

    public void setSaveDirectory(String m_strSaveDirectory) {
        this.m_strSaveDirectory = m_strSaveDirectory;
    }

    /**
     * Type 1 maps to menu index 0 (view), and any other value maps to 2 (attach). Index 1 (delete)
     * is never reached from here.
     */
    public void attachOpen(int nType) {
        switch (nType) {
            case 1:/// 파일 보기
                selectMenu(0);
                break;
            default:/// 파일 교체
                selectMenu(2);
                break;
        }
    }

    /**
     * Empty state opens the picker unless read-only. Attached and editable shows the menu.
     * Attached and read-only opens the file.
     */
    public void onClickSmartAttach() {
        if (m_nState == 0) {/// 첨부 전 상태
            if (!m_bReadOnly) {
                // 파일 다이알로그 호출
                showFileSelectForSave();
            }
        } else { //// 이미지/파일 첨부가 되어 있는 상태
            if (m_bReadOnly) {/// 열기모드
                // Bytes in memory must be written to disk first; crateFile then opens the result
                // from its handler. With no bytes, the existing path is opened directly.
                if (m_arByte != null) {
                    if (m_strFileName != null)
                        crateFile();
                    else {
                        String strMessage = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
                        Toast.makeText(m_objContext, strMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showFile();
                }
            } else {
                showMenuPopup();
            }
        }
    }

    /**
     * 첨부 팝업 메뉴 Show
     */
    public void showMenuPopup() {
        AlertDialogEx.Builder menu = new AlertDialogEx.Builder(m_objContext);
        // The order matters because the clicked index is passed to selectMenu: 0 opens, 1 deletes,
        // 2 attaches. Each text is then taken from string resources.
        String[] items = {"파일열기", "파일삭제", "파일첨부"};
        items[0] = m_objContext.getText(R.string.msg_smart_attachof_atom_1).toString();
        items[1] = m_objContext.getText(R.string.msg_filemanageractivity_2).toString();
        items[2] = m_objContext.getText(R.string.msg_smart_attachof_atom_2).toString();

        // The attach label doubles as the dialog title.
        menu.setTitle(items[2]);
        menu.setIcon(R.drawable.mbiz_pop_title_icon_config);
        menu.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectMenu(which);
            }
        });
        menu.show();
    }

    protected void selectMenu(int which) {
        // This guard runs for every choice, including 2. With no path and no bytes, even attaching
        // is refused with a toast.
        if (StringLib.isEmpty(m_strTempPath) && m_arByte == null) {
            String strMessage = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
            Toast.makeText(m_objContext, strMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty path becomes File(""), which does not exist, so viewing falls through to the
        // byte branch.
        File f = new File(StringLib.isEmpty(m_strTempPath) ? "" : m_strTempPath);
        switch (which) {
            case 0:/// 파일 보기
                // Bytes are written out only when the path is missing or not a file. For example,
                // an empty path with bytes goes to crateFile, and a real existing file goes
                // straight to showFile.
                if (!f.exists() && !f.isFile() && m_arByte != null) {
                    if (!StringLib.isEmpty(m_strFileName))
                        crateFile();//// 파일명으로 임시 파일 생성
                    else {
                        String strMessage = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
                        Toast.makeText(m_objContext, strMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showFile();
                }
                break;
            case 1:/// 파일 삭제
                deleteFile();
                break;
            case 2:/// 파일 첨부
                showFileSelectForSave();
                break;
        }
    }

    private void showFile() {

        // Checks run in this order: empty path, then unknown MIME type, then a missing file. Each
        // failure shows its own dialog and stops.
        String strPath = m_strTempPath;
        String strErrTitle = m_objContext.getText(R.string.msg_error).toString();

        if ( StringLib.isEmpty(strPath) ) {
            MessageDialog.showMessageDialog(strErrTitle, m_objContext.getString(R.string.msg_smart_attachof_atom_6), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
        }
        else {
            // "/tmp/a.pdf" gives "pdf". With no dot, lastIndexOf returns -1 and substring(0)
            // yields the whole path.
            int nDot = strPath.lastIndexOf(".");
            String strExt = strPath.substring(nDot + 1);
            String strMime = getMimeType(strExt);

            // A type naming hwp, pdf or ms without "application" gets that prefix. For example, a
            // lookup returning "pdf" becomes "application/pdf".
            if (strMime != null && !strMime.contains("application") && (strMime.contains("hwp") || strMime.contains("pdf") || strMime.contains("ms"))) {
                strMime = "application/" + strMime;
            }

            if( StringLib.isEmpty(strMime) ) {
                MessageDialog.showMessageDialog(strErrTitle, strExt + " " + m_objContext.getText(R.string.msg_cfuncserver_4).toString(), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
            }
            else {
                File file = new File(strPath);
                if ( !file.exists() ) {
                    MessageDialog.showMessageDialog(strErrTitle, m_objContext.getString(R.string.msg_smart_attachof_atom_7), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
                }
                else {
                    Intent itFileIntent = new Intent();
                    itFileIntent.setAction(Intent.ACTION_VIEW);
                    // Below API 26, a raw file URI is sent with the computed MIME type. From API
                    // 26 a content URI is built, and its type comes from the content resolver
                    // rather than strMime. strMime still serves as the gate above.
                    if ( 26 > Build.VERSION.SDK_INT ) {
                        itFileIntent.setDataAndType(Uri.fromFile(file), strMime);
                    }
                    else {
                        Uri fileUri = null;
                        if ( FileLib.isScopedStorage(m_objContext, file) ) {
                            fileUri = FileLib.getFileUri(m_objContext, file, true);
                        } else {
                            // The authority is the package name plus ".fileprovider", so a
                            // provider with that authority must be declared for this to resolve.
                            fileUri = FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", file);
                        }
                        itFileIntent.setDataAndType(fileUri, m_objContext.getContentResolver().getType(fileUri));
                    }
                    // These flags let the chosen app read and write the content URI granted to it.
                    itFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    itFileIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startIntent(itFileIntent, strExt);
                }
            }
        }
    }

    public void startIntent(Intent itIntent, String strExt){
        try {
            // Starts the chooser from the static MessageDialog.s_objModelContext, not
            // m_objContext. Any exception, for example when no activity handles the type, becomes
            // an error dialog naming the extension.
            MessageDialog.s_objModelContext.startActivity(Intent.createChooser(itIntent, MessageDialog.s_objModelContext.getString(R.string.msg_intent_manager_5)));
        } catch (Exception e) {
            String strErr = m_objContext.getString(R.string.msg_smart_attachof_atom_8);
            MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), strExt + " " + strErr, MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
            e.printStackTrace();
        }
    }

    private void showFileSelectForSave() {
        // Dropping cached bytes makes a later getByteValue read the newly chosen file instead of
        // the old content.
        if (m_arByte != null) {
            m_arByte = null;
        }

        // The result comes back to the hosting Activity under request code 18. The cast below
        // throws if m_objContext is not an Activity.
        Intent intent = new Intent(m_objContext, FileSelectActivity.class);
        intent.putExtra("SELECT_MODE", "FileSave");
        intent.putExtra("SMART_VAR", m_strVarName);
        intent.putExtra("EXCEL_PNP", objAtom.getDocument().getProjectName());
        ((Activity) m_objContext).startActivityForResult(intent, 18);
    }

    public void setIconState(int nState) {
        // Any state other than 0 or 1 leaves the current icon unchanged.
        if (nState == 0) setImageResource(R.drawable.smartattach_atom_01);
        else if (1 == nState) setImageResource(R.drawable.smartattach_atom_02);
    }

    /**
     * 방법1. byte 세팅->방법2. directorycrateFile-> 방법3. crateFile.
     */
    public void setByteValue(byte[] arByte) {
        // Non-null bytes mark the button attached and are written to disk at once if a save
        // directory is known. Null clears the path and name and marks it empty.
        m_arByte = arByte;

        if (arByte != null) {
            m_nState = 1;

            /// [방법1] byte를 셋팅 후 crateFile에서 임시 파일 생성.
            /// [방법1-1. 기존 경로에 곧 바로 생성 함.]
            if (!StringLib.isEmpty(m_strSaveDirectory))
                directorycrateFile();
        } else {
            m_nState = 0;
            m_strTempPath = null;
            m_strFileName = "";
        }
        setIconState(m_nState);
    }

    /**
     * [방법1]. 스마트 저장 디렉터리 경로에 파일 이름으로 바로 생성 함.
     */
    public void directorycrateFile() {
        // For example, "/data/x/" plus "a.txt" gives "/data/x/a.txt". An IOException is only
        // logged, and the path keeps the new value.
        m_strTempPath = m_strSaveDirectory + m_strFileName;
        try {
            File file = new File(m_strTempPath);
            if (!file.exists())
                file.createNewFile();

            FileLib.writeFile(file, m_arByte);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * [방법2] crateFile()
     * 파일을 생성 한 후 연다.
     * 1. 저장 디렉터리가 없으면 임시 경로에 파일 생성
     * 2. 저장 디렉터리가 있으면 그 경로에 생성
     */
    public void crateFile() {
        // The progress bar is shown here, the write runs on a background thread, and the Handler
        // reports back. A no-argument Handler binds to the calling thread's Looper, so this must
        // be called on a thread that has one, such as the UI thread.
        ProgressLibrary.showProgressBar(m_objContext);
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ProgressLibrary.destroyProgressBar(m_objContext);
                // 1 means the write succeeded, and the path is resolved through getRealFilepath
                // before opening. 2 means an IOException occurred.
                if (1 == msg.what) {
                    m_strTempPath = FileLib.getRealFilepath(m_strTempPath, objAtom.getProjectName());
                    showFile();
                } else if (2 == msg.what) {
                    MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), m_objContext.getString(R.string.msg_smart_attachof_atom_9), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
                } else {
                    MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString(), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
                }
            }
        };

        Thread thread = new Thread() {
            public void run() {

                if (m_arByte != null) {
                    /// [방법2-1] 임시 경로에 임시 파일 생성
                    if (StringLib.isEmpty(m_strSaveDirectory)) {
                        // A name that is only an extension, such as ".pdf", gets a prefix and
                        // becomes "<temp>/smartattach.pdf".
                        if (m_strFileName.startsWith("."))
                            m_strTempPath = FileLib.getTempPath() + "/smartattach" + m_strFileName;
                        else
                            m_strTempPath = FileLib.getTempPath() + "/" + m_strFileName;
                    }
                    /// [방법2-2] 저장 디렉터리에 임시 파일 생성 함.
                    else {
                        // The same dir-plus-name join as directorycrateFile, so the directory
                        // needs its trailing separator.
                        m_strTempPath = m_strSaveDirectory + m_strFileName;
                    }

                    try {
                        File file = new File(m_strTempPath);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileLib.writeFile(file, m_arByte);
                        h.sendEmptyMessage(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        h.sendEmptyMessage(2);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * (방법3)
     * 지정한 경로에 파일을 생성 함
     */
    public void crateFile(String strPath) {
        // Loads the bytes from m_strTempPath if they are not cached yet. If there is still nothing
        // to write, an error dialog is shown.
        getByteValue();

        if (m_arByte != null) {
            try {
                Log.i("crateFile", strPath);

                File file = new File(strPath);
                if (!file.exists())
                    file.createNewFile();

                FileLib.writeFile(file, m_arByte);

                if( objAtom != null && objAtom.getDocument() != null ) {
                    // After a successful write, script action 98 runs with the target path as its
                    // only argument.
                    objAtom.getDocument().executeScriptAction( objAtom.getScriptIndex(), 98, new String[] {strPath}, true );
                }

            } catch (IOException e1) {
                MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString(), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
            }
        } else {
            MessageDialog.showMessageDialog(m_objContext.getText(R.string.msg_error).toString(), m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString(), MessageDialog.ICON_INFORMATION, MessageDialog.BUTTON_OK);
        }
    }

    /**
     * 첨부 파일의 byte 정보를 반환 함.
     * 아직 읽지 않았으면 파일에서 읽어 보관 함.
     */
    public byte[] getByteValue() {
        // Returns null when empty or when there is no path. Cached bytes are returned without
        // touching disk. Otherwise the project-resolved path is read, but only if the file exists.
        if (m_nState == 0 || m_strTempPath == null) return null;
        if (m_arByte != null) return m_arByte;

        String strLocalPath = FileLib.getRealFilepath(m_strTempPath, objAtom.getProjectName());
        File f = new File(strLocalPath);
        if (f.exists()) {
            if (1 == m_nState) {
                m_arByte = FileLib.getByteArray(f);
                return m_arByte;
            }
        }

        return null;
    }

    /**
     * 파일 경로를 설정하고 첨부 상태로 바꾼다.
     */
    public void setFilePath(String strPath) {
        // The path is stored as given and the state becomes attached, even if no file exists
        // there.
        m_strTempPath = strPath;
        m_nState = 1;

        setIconState(m_nState);
        try {
            File f = new File(strPath);
            // getName returns the text after the last separator, which is empty for a path such as
            // "dir/".
            m_strFileName = f.getName();
        } catch (Exception ex) {
            m_strFileName = "";
        }
        if (m_strFileName.isEmpty()) {
            // Used only when getName produced nothing. It takes the text after the last "/" if
            // any, otherwise the text after the last ".".
            if( -1 < strPath.lastIndexOf(".")) {
                if( -1 < strPath.lastIndexOf("/"))
                    m_strFileName = strPath.substring(strPath.lastIndexOf("/") + 1);
                else
                    m_strFileName = strPath.substring(strPath.lastIndexOf(".") + 1);
            }
        }

        // Notifies the script with the same action 98 that crateFile(String) uses after writing.
        if( objAtom != null && objAtom.getDocument() != null ) {
            objAtom.getDocument().executeScriptAction( objAtom.getScriptIndex(), 98, new String[] {strPath}, true );
        }
    }

    /**
     * 파일 경로, 파일 이름, byte 정보를 초기화 한다.
     */
    public void deleteFile() {
        // Only the fields are reset and the icon switched to empty. No file on disk is removed.
        m_strTempPath = null;
        m_nState = 0;
        setIconState(m_nState);
        m_strFileName = "";

        if( m_arByte != null )
            m_arByte = null;
    }

    public void setFileName(String strOrgFileName) {
        m_strFileName = strOrgFileName;
        if (m_strFileName != null && !m_strFileName.isEmpty())
            m_strTempPath = m_strTempPath + m_strSaveDirectory + m_strFileName;
    }

    public String getFilePath() {
        return m_strTempPath;
    }

    public String getFileName() {
        return m_strFileName;
    }
}

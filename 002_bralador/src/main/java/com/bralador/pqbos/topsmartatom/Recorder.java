/*
 * Wraps an audio recorder control as a scriptable touch atom. Script actions and properties arrive
 * as numeric IDs. Switch statements dispatch them, and they end up reading or writing the
 * recording bytes, file path or visibility of a RecorderofAtom. The control built by
 * createControl(Context) is held in m_wndRecorder, and the byte accessors, save, execute and
 * destroy paths all go through it, so it must exist before any of them run. Indexed property sets
 * instead fetch per-row views from the scroll atom. Taps on the control come back through
 * actionAtomExcute, which checks the permission and toggles recording.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.RecorderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;

public class Recorder extends Touch implements RecorderofAtom.OnAtomExcuteListenr {

    /**
     * The control made by createControl(Context). It is null until then, and the byte, path,
     * player, recording and destroy calls reach through it without a check.
     */
    private RecorderofAtom m_wndRecorder;

    public Recorder() {
        super();
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context pContext) {
        // Besides storing the control, this version registers the atom as the execute listener, so
        // taps on it reach actionAtomExcute.
        m_wndRecorder = new RecorderofAtom(pContext, this);
        m_wndRecorder.setLandStyle(getAttrib());// Control에 Attrib을 세팅한다.
        m_wndRecorder.setContext(m_objDoc.getActivityCtx());
        m_wndRecorder.setEventListener();
        m_wndRecorder.setOnAtomExcuteListener(this);
        return m_wndRecorder;
    }

    @Override
    protected View createControl(Context pContext, int scrollX, int scrollY) {
        // Builds a separate control for a scrolled copy at the given offset. It is not stored in
        // m_wndRecorder and gets no execute listener, so script calls without an index never reach
        // it.
        RecorderofAtom wndRecorder = new RecorderofAtom(pContext, this);
        wndRecorder.setLandStyle(getAttrib());// Control에 Attrib을 세팅한다.
        wndRecorder.setScrollPosition(scrollX, scrollY);
        wndRecorder.setContext(m_objDoc.getActivityCtx());
        wndRecorder.setEventListener();
        return wndRecorder;
    }

    public void setByteValue(byte[] byteData) {
        m_wndRecorder.setByteValue(byteData);
    }

    public byte[] getByteValue() {
        return m_wndRecorder.getByteValue();
    }

    public String getFilePath() {
        return m_wndRecorder.getFilePath();
    }

    /**
     * Resolves a script-supplied path against the current project name through FileLib; it is used
     * when property 203 is set with a string.
     */
    private String getAudioFilePath(String filePath) {
        String strFilePath = FileLib.getRealFilepath(filePath, m_objDoc.getEnvironmentInfo().getProjectName());
        return strFilePath;
    }

    @Override
    public int action(int actionID, CVariantX[] pArgs, CVariantX pResult) throws PQScriptException {
        switch (actionID) {
            case 16:
                return raw_ImageAction(pArgs, pResult);
            case 19:
            case 231:
                m_wndRecorder.openPlayer();
                break;
            default:
                return 3;
        }

        return 0;
    }

    @Override
    public int getProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        switch (iID) {
            case 203:
            case 0:
                return get_ItemProperty(203, pArg, pResult);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        // IDs 6 and 286 both reach the visibility branch of set_ItemProperty, and IDs 0 and 203
        // reach the value branch, all against the main control.
        switch (iID) {
            case 6:
                return set_ItemProperty(286, pArg, pResult);
            case 203:
            case 0:
                return set_ItemProperty(203, pArg, pResult);
            case 286:
                return set_ItemProperty(286, pArg, pResult);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int iID, CVariantX[] pArg, CVariantX pResult, int nIndex) throws PQScriptException {

        // 스크롤 Atom이 없으면 아무것도 하지 않는다.
        if (getScrollAtom() == null) {
            return 0;
        }

        // This can be null if the scroll atom yields no view; set_ItemProperty handles that case
        // per ID.
        RecorderofAtom wndRecorderofAtom = getRecorderofAtom(nIndex);

        switch (iID) {
            case 6:
                return set_ItemProperty(wndRecorderofAtom, 286, pArg, pResult);
            case 203:
            case 0:
                return set_ItemProperty(wndRecorderofAtom, 203, pArg, pResult);
            case 286:
                return set_ItemProperty(wndRecorderofAtom, 286, pArg, pResult);
            default:
                return 3;
        }
    }

    /**
     * Extension scroll atoms are asked through their three-argument getAtomView with false as the
     * last argument; other Scrollable types use the two-argument form. The cast expects the
     * returned view to be a RecorderofAtom.
     */
    private RecorderofAtom getRecorderofAtom(int nIndex) {
        RecorderofAtom wndRecorderofAtom = null;
        Scrollable pScrollView = getScrollAtom();
        if(pScrollView != null){
            if (pScrollView instanceof ExtensionScrollAtom) {
                wndRecorderofAtom = (RecorderofAtom) ((ExtensionScrollAtom) pScrollView).getAtomView(this, nIndex, false);
            } else {
                wndRecorderofAtom = (RecorderofAtom) pScrollView.getAtomView(this, nIndex);
            }
        }
        return wndRecorderofAtom;
    }

    public int set_ItemProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        return set_ItemProperty(m_wndRecorder, iID, pArg, pResult);
    }

    public int get_ItemProperty(int iID, CVariantX[] pArg, CVariantX pResult) {
        // For 203 the result is a new CImageServer holding the current recording bytes. If the
        // control does not exist yet, the result is set to null. If there are no bytes, the server
        // is returned without binary data.
        switch (iID) {
            case 203:
                CImageServer pImageServer = null;
                if (m_wndRecorder != null) {
                    byte[] byteData = m_wndRecorder.getByteValue();
                    pImageServer = new CImageServer(m_objDoc);
                    if( byteData != null) {
                        pImageServer.setLongBinary(byteData);
                    }
                }

                pResult.setValue(pImageServer);
                break;
            default:
                return 3;
        }

        return 0;
    }

    public int set_ItemProperty(RecorderofAtom wndRecorderofAtom, int iID, CVariantX[] pArg,
                                CVariantX pResult) {
        switch (iID) {
            // pResult carries the new value: -1 toggles, 0 or 1 sets the hidden state directly,
            // and anything else returns 3.
            case 286: {
                boolean bHidden = false, bShow = false;
                int nShow = pResult.toInt();
                switch (nShow) {
                    // Toggle Mode
                    case -1:
                    // 현재 상태의 반대로 한다.
                    {
                        // Example: hidden is false, so the attrib becomes hidden (true) and
                        // setVisibility(false) hides the atom; a second call reverses both.
                        bHidden = m_pAttrib.isHidden();
                        bShow = !bHidden;
                        m_pAttrib.setHidden(bShow);
                        setVisibility(bHidden);
                        break;
                    }
                    // 값에 따라 숨기거나 보인다.
                    case 0:
                    // Here toBoolean of the value decides, so 1 hides and 0 shows. The attrib is
                    // updated and the model view invalidated before the UI is touched.
                    case 1: {
                        bHidden = pResult.toBoolean();
                        /** 뷰의 상태 변경 **/
                        m_pAttrib.setHidden(bHidden);
                        fireModelViewInvalidate();

                        /** UI 변경 **/
                        int nVisibility = View.GONE;// 자리를 차지하지 않는 형태.
                        if (bHidden == false) {
                            nVisibility = View.VISIBLE;
                        }
                        if (wndRecorderofAtom != null) {
                            wndRecorderofAtom.setVisibility(nVisibility);
                        } else {
                            bShow = !bHidden;
                            m_pAttrib.setHidden(bHidden);
                            setVisibility(bShow);
                        }
                        break;
                    }
                    default:
                        return 3;
                }
                break;
            }
            case 203:
                // A missing row view makes setting the value a silent success.
                if (wndRecorderofAtom == null) {
                    return 0;
                }
                // Type 4 carries an image server whose binary is copied in. Type 3 is a string,
                // treated as a file path and resolved through the project. Any other type is cast
                // directly to a byte array.
                if (4 == pResult.getType()) {
                    CImageServer pImageServer = (CImageServer) pResult.toExeServer();
                    if (pImageServer != null) {
                        wndRecorderofAtom.setByteValue(pImageServer.getLongBinary());
                    }
                } else if (3 == pResult.getType()) {
                    wndRecorderofAtom.setFilePath(getAudioFilePath(pResult.toStringX()));
                } else {
                    wndRecorderofAtom.setByteValue((byte[]) pResult.toObject());
                }
                break;
        }
        return 0;
    }

    @Override
    public boolean actionAtomExcute(boolean showToast) {

        if (showToast) {
            // The permission is requested on API 23 and later, and the tap does not record until
            // the permission has been granted.
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionLib.CheckPermission(5, mContext) == false) {
                    PermissionLib.GetPermission(5, mContext);
                    return true;
                }
            }

            // States 0 and 2 start a recording, state 1 stops it, and other states leave it alone.
            // The icon is then refreshed from the state the control reports after the call.
            switch (m_wndRecorder.getState()) {
                case 0:
                case 2:
                    m_wndRecorder.doRecording();
                    break;
                case 1:
                    m_wndRecorder.stopRecording();
                    break;
                default:
                    break;
            }

            m_wndRecorder.setIconState(m_wndRecorder.getState());
        }
        return true;
    }

    public int raw_ImageAction(CVariantX[] pArgs, CVariantX pResult) {
        // Needs at least three arguments: pArgs[1] is the command and pArgs[2] a path, while
        // pArgs[0] is not read here. Returns 7 without an attrib or arguments, 9 for too few
        // arguments or an empty path, and 3 for an unknown command.
        RecorderAttrib pAttrib = (RecorderAttrib) getAttrib();
        //Attrib이 없거나 Argument 가 없는 경우
        if (pAttrib == null || pArgs == null) {
            return 7;
        }

        //Argument가 3보다 작을경우. Argument가 없는 경우
        if (3 > pArgs.length) {
            return 9;
        }

        int mCommnad = pArgs[1].toInt();

        switch (mCommnad) {
            //음원 저장
            case 1134:
                String strSavePath = pArgs[2].toStringX();

                if (StringLib.isEmpty(strSavePath) == true) {
                    return 9;
                }
                // The save path is first resolved with the project name and then normalised again
                // inside saveProc.
                saveProc(FileLib.getRealFilepath(strSavePath, m_objDoc.getProjectName()));
                break;
            case 1009:
                String strImageFilePath = pArgs[2].toStringX();

                if (StringLib.isEmpty(strImageFilePath) == true) {
                    return 9;
                }

                // Command 1009 hands the path string to setValue.
                setValue(strImageFilePath);
                break;
            default:
                return 3;
        }

        return 0;
    }

    public void saveProc(String strSavePath) {
        String strSaveProjectName = m_objDoc.getProjectName();

        if (strSavePath.toLowerCase().contains("@path")) {
            int nIndex = strSavePath.toLowerCase().indexOf("@path");
            strSavePath = strSavePath.substring(nIndex);
        } else if (strSavePath.contains("//")) {
            int nIndex = strSavePath.lastIndexOf("//");
            strSavePath = strSavePath.substring(nIndex).replace("//", "/");
        }

        // A path that names sdcard or storage but not the project is rebuilt under storage as
        // project/path. An "@path" path has its marker removed and is placed under the project
        // folder. Any other path that lacks the deploy path gets it as a prefix.
        if (StringLib.isEmpty(strSaveProjectName) == false && strSavePath.contains(strSaveProjectName) == false
                && (strSavePath.contains("sdcard") || strSavePath.contains("storage"))) {
            strSavePath = FileLib.getStoragePath(strSaveProjectName + "/" + strSavePath);
        } else if (StringLib.isEmpty(strSaveProjectName) == false && strSavePath.toLowerCase().contains("@path")) {
            strSavePath = StringLib.removePQPath(strSavePath);
            strSavePath = FileLib.getProjectPath(strSaveProjectName) + "/" + strSavePath;
        } else if (strSavePath.contains(FileLib.getDeployPath()) == false) {
            strSavePath = FileLib.getDeployPath() + "/" + strSavePath;
        }

        // With no recording bytes nothing is written; a write failure only shows a short toast.
        byte[] byteData = getByteValue();
        if (byteData != null) {
            File file = new File(strSavePath);
            try {
                FileLib.writeFile(file, byteData);
            } catch (IOException e) {
                Toast.makeText(getContext(), getContext().getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyProc() {
        // Stops an active recording (state 1) before the base teardown, so the recorder does not
        // keep running after the atom is gone.
        if (m_wndRecorder.getState() == 1) {
            m_wndRecorder.stopRecording();
        }
        super.onDestroyProc();
    }

    @Override
    public String getValue() {
        // Returns the recording as a single-line Base64 string; any exception while reading or
        // encoding yields null.
        try {
            byte[] data = getByteValue();
            String imgString = Base64.encodeToString(data, Base64.NO_WRAP);
            return imgString;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAtomExcute() {

    }
}

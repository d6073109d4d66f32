/*
 * A recorder button whose m_nState decides both what a click does and which icon shows, with each
 * handled click ending in setIconState. Idle starts recording to a WAV temp file under the
 * project, recording stops and finalises that file, and a ready file opens a playback dialog. The
 * file can also be supplied or read back as bytes through setByteValue and getByteValue, which use
 * the same temp path. Stopping fires a document script action carrying the file path. Clicks are
 * handled only after setEventListener is called, and the dialog uses the context given to
 * setContext.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.RecorderAttrib;

import java.io.File;
import java.io.IOException;

public class RecorderofAtom extends ImageButton implements TouchControl, ShapeControl{
    private Context m_objContext;
    private ExtAudioRecorder m_objExtAudioRecorder;
    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;
    /**
     * 0 means idle, 1 recording, and 2 a file is ready.
     */
    private int m_nState = 0;   // 0: 녹음정지 상태, 1: 녹음 중, 2:파일 있음
    /**
     * Path of the current recording, shared by recording, playback, byte import and export, and
     * deleteFile.
     */
    private String m_strTempPath = "";
    /**
     * Passed to ExtAudioRecorder.getInstanse when a recording starts; setLandStyle copies it from
     * the attributes.
     */
    private int m_nRecordQuality = 0;
    private OnAtomExcuteListenr mAtomExcuteListener;
    /**
     * Constructor context, used for permission checks. It is separate from m_objContext, which
     * only setContext fills.
     */
    private Context mContext;
    private Atom objAtom;

    public RecorderofAtom(Context context, Atom atom) {
        super(context);
        mContext = context;

        objAtom = atom;

        GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
        setScaleType(ScaleType.FIT_CENTER);

        setImageResource(R.drawable.record_atom_02);
    }

    /**
     * The attribute must be a RecorderAttrib or the cast fails. Only the quality is read, and it
     * takes effect on the next doRecording.
     */
    public void setLandStyle(Attrib attrib) {
        RecorderAttrib recorderAttrib = (RecorderAttrib) attrib;
        m_nRecordQuality = recorderAttrib.getRecordQuality();
    }

    /************************************************************************************************************************/
    public void setContext(Context context) {
        m_objContext = context;
    }

    /************************************************************************************************************************/
    @Override
    public void setScrollPosition(int row, int col) {
        m_nRowIndex = row;
        m_nColIndex = col;
    }

    /************************************************************************************************************************/
    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    /************************************************************************************************************************/
    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    /************************************************************************************************************************/
    // 마이크 클릭 이벤트
    public void setEventListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, if permission 5 is missing, the click only requests it and returns.
                // The user must click again after granting.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) { //API 23 버전 이상
                    if (!PermissionLib.CheckPermission(5, mContext)) {
                        PermissionLib.GetPermission(5, mContext);
                        return;
                    }
                }

                // Each click advances the state. 0 calls doRecording, giving 1, or 0 again on
                // failure. 1 calls stopRecording, giving 2. 2 calls openPlayer, which stays at 2
                // or drops to 0 when the dialog reports no file.
                if (m_nState == 0) {
                    doRecording();
                } else if (1 == m_nState) {
                    stopRecording();
                } else if (2 == m_nState) {
                    openPlayer();
                }

                setIconState(m_nState);
            }
        });
    }

    /******************************************************************************************/
    public void setIconState(int nState) {
        // Any state other than 0 or 1 shows the file-ready icon.
        if (nState == 0) {
            setImageResource(R.drawable.record_atom_02);

        } else if (1 == nState) {
            setImageResource(R.drawable.record_atom_03);

        } else {
            setImageResource(R.drawable.record_atom_04);
        }
    }

    /************************************************************************************************************************/
    // 녹음 시작
    public void doRecording() {
        // Prevents a second recorder from starting while one is running.
        if (m_nState == 1) {
            return;
        }

        m_objExtAudioRecorder = ExtAudioRecorder.getInstanse(false, m_nRecordQuality);

        // The file name is fixed, so each new recording overwrites the previous one for the same
        // project.
        m_strTempPath = FileLib.getTempPath() + "/audio_tempimage.wav";
        m_strTempPath = FileLib.getRealFilepath(m_strTempPath, objAtom.getProjectName());
        try {
            File file = new File(m_strTempPath);
            // createNewFile can throw IOException, which is handled together with the recorder
            // errors below.
            if (!file.exists()) {
                file.createNewFile();
            }
            m_objExtAudioRecorder.setOutputFile(m_strTempPath);

            m_objExtAudioRecorder.prepare();
            m_objExtAudioRecorder.start();

            m_nState = 1;
        } catch (IOException e) {
            e.printStackTrace();
            // On either failure the recorder is released and the state returns to idle, so the
            // next click retries.
            m_objExtAudioRecorder.release();
            m_nState = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            m_objExtAudioRecorder.release();
            m_nState = 0;
        }
    }

    /************************************************************************************************************************/
    public void stopRecording() {
        // Reached only from state 1, where doRecording created the recorder; stop must come before
        // release.
        m_objExtAudioRecorder.stop();
        m_objExtAudioRecorder.release();
        m_nState = 2;

        // 녹음중지 이벤트 실행: 다 쓴 녹음 파일로
        if (objAtom != null && objAtom.getDocument() != null) {
            // Script action 98 receives the finished file path as its single argument, and only
            // when the atom is attached to a document.
            objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 98, new String[]{m_strTempPath}, true);
        }
    }

    /************************************************************************************************************************/
    public String getFilePath() {
        return m_strTempPath;
    }

    /************************************************************************************************************************/
    public void setFilePath(String s) {
        // Marks the control as holding a file without checking that the file exists.
        m_strTempPath = s;
        m_nState = 2;
        setIconState(m_nState);
    }

    /************************************************************************************************************************/
    // 다이얼로그 소리 재생 창 열기
    public void openPlayer() {
        // create(this) gives the dialog this control. When the dialog's nofile flag is set, the
        // control is reset to idle instead of showing the dialog.
        AudioPlayDialog.Builder custombuilder = new AudioPlayDialog.Builder(m_objContext);
        custombuilder.create(this);

        if (!custombuilder.m_dialog.nofile) {
            custombuilder.show();
        } else {
            // Returning to idle here lets the next click start a new recording.
            m_strTempPath = FileLib.getTempPath() + "/audio_tempimage.wav";
            m_nState = 0;
            setIconState(m_nState);
        }
    }

    /************************************************************************************************************************/
    // 녹음삭제
    public void deleteFile() {
        // Deletes the file if present and returns to idle either way. The path field is kept.
        File file = new File(m_strTempPath);
        if (file.exists()) {
            file.delete();
        }

        m_nState = 0;
        setIconState(m_nState);
    }

    /************************************************************************************************************************/
    public void setByteValue(byte[] value) {
        // Null input sets the state to idle but leaves any existing file on disk.
        if ( value != null) {

            // Writes to the same temp file a recording uses, overwriting it.
            m_strTempPath = FileLib.getTempPath() + "/audio_tempimage.wav";
            m_strTempPath = FileLib.getRealFilepath(m_strTempPath, objAtom.getProjectName());
            try {
                File file = new File(m_strTempPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileLib.writeFile(file, value);

                m_nState = 2;
            } catch (IOException e) {
                e.printStackTrace();
                // A write failure leaves the control idle.
                m_nState = 0;
            }
        } else {
            m_nState = 0;

        }

        setIconState(m_nState);
    }

    /************************************************************************************************************************/
    public byte[] getByteValue() {
        File file = new File(m_strTempPath);
        byte[] byteValue = null;
        if (file.exists()) {
            // Bytes are returned only when the file exists and the state is 2. Otherwise the
            // result is null, even if an older file is still on disk.
            if (2 == m_nState) {
                byteValue = FileLib.getByteArray(file);
            }
        }

        return byteValue;
    }

    /************************************************************************************************************************/
    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    /************************************************************************************************************************/
    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    /************************************************************************************************************************/
    @Override
    public void hideSoftInputWindow() {

    }

    /************************************************************************************************************************/
    @Override
    public String getValue() {
        // This control has no text value; recorded data is read through getByteValue.
        return null;
    }

    /************************************************************************************************************************/
    public int getState() {
        return m_nState;
    }

    /************************************************************************************************************************/
    @Override
    public void setValue(String strValue) {
    }

    /************************************************************************************************************************/
    public Atom getAtom() {
        return objAtom;
    }

    /************************************************************************************************************************/
    public void setOnAtomExcuteListener(OnAtomExcuteListenr listener) {
        // The listener is only stored here; getExcuteListener hands it back to callers.
        mAtomExcuteListener = listener;
    }

    /************************************************************************************************************************/
    public OnAtomExcuteListenr getExcuteListener() {
        return mAtomExcuteListener;
    }

    /************************************************************************************************************************/
    public interface OnAtomExcuteListenr {
        public void onAtomExcute();
    }
}

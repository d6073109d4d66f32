/*
 * Binds a script-driven attachment atom to its SmartAttachofAtom view. createControl builds the
 * view, hooks its click handler and applies the attribute's hidden flag and save directory; later
 * calls read or write the view's bytes, path and file name. Script calls enter through
 * getProperty, setProperty and action, which map each numeric id and its short alias onto
 * get_ItemProperty or set_ItemProperty. The four-argument setProperty does the same against the
 * view of one row of a scroll container. A string value containing http is downloaded by
 * setValueStringImage into the project directory and written straight into the view's fields, and
 * onDestroyProc deletes the files under the temp path.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topsmartatom.control.SmartAttachofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SmartAttach extends Touch {
    /**
     * Set only by createControl(Context); the scroll-row variant does not store its view here. The
     * accessors and the three-argument set_ItemProperty dereference it, so they need that call to
     * have run first.
     */
    private SmartAttachofAtom m_wndSmartAttach;

    /**
     * Adds nothing to what the parent reads or writes.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }

    /**
     * Keeps the view in m_wndSmartAttach for the accessors below. The view's setContext gets the
     * document's activity context rather than the context passed in. The click listener and the
     * attribute-driven settings are applied before the view is returned.
     */
    @Override
    protected View createControl(Context context)
    {
        final SmartAttachofAtom attach = new SmartAttachofAtom(context, getVarName(), this);
        m_wndSmartAttach = attach;
        m_wndSmartAttach.setContext(m_objDoc.getActivityCtx());

        setEventListener(attach);

        initSmartAttachAttr(attach);

        return attach;
    }
    /**
     * Builds a view for one row of a scroll container at the given scroll position. Unlike the
     * single-view version, it applies the attribute style through setLandStyle. It does not store
     * the view in m_wndSmartAttach and does not run initSmartAttachAttr.
     */
    @Override
    protected View createControl(Context context, int scrollY, int scrollIndex)
    {

        final SmartAttachofAtom attach = new SmartAttachofAtom(context, getVarName(), this);

        attach.setLandStyle(getAttrib());
        attach.setScrollPosition(scrollY, scrollIndex);
        attach.setContext(m_objDoc.getActivityCtx());

        setEventListener(attach);

        return attach;
    }
    /**
     * On each click, script action 53 runs for this atom, and its after-action runs only when that
     * call does not return -1. The view's own onClickSmartAttach runs afterwards in either case.
     */
    protected void setEventListener(final SmartAttachofAtom wndSmartAttach)
    {
        wndSmartAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nSuccess = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);

                if (-1 != nSuccess) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }

                wndSmartAttach.onClickSmartAttach();
            }

        });
    }
    /**
     * A hidden attribute makes the view read-only rather than hiding it. A non-empty save
     * directory is resolved through getFilePath, which may create folders on disk.
     */
    private void initSmartAttachAttr(SmartAttachofAtom smartAttach)
    {
        if (m_pAttrib.isHidden() == true)
        {
            smartAttach.setReadOnly(true);
        }

        String strFileSource = ((SmartAttachAttrib) m_pAttrib).getSaveDirectory();

        if (!StringLib.isEmpty(strFileSource))
        {
            String strDirectory = getFilePath(strFileSource);
            smartAttach.setSaveDirectory(strDirectory);
        }

    }
    /**
     * Each of these accessors forwards to m_wndSmartAttach.
     */
    public void setFilePath(String strPath)
    {
        m_wndSmartAttach.setFilePath(strPath);
    }
    public void setByteValue(byte[] arByte)
    {
        m_wndSmartAttach.setByteValue(arByte);
    }
    public byte[] getByteValue()
    {
        return m_wndSmartAttach.getByteValue();
    }
    public String getFilePath()
    {
        return m_wndSmartAttach.getFilePath();
    }
    public void setFileName(String strFileName)
    {
        m_wndSmartAttach.setFileName(strFileName);
    }
    public String getFileName()
    {
        return m_wndSmartAttach.getFileName();
    }
    /**
     * Resolves a script path against the current project; used for string values of id 203 that do
     * not contain http.
     */
    private String getAudioFilePath( String filePath )
    {
        String newPathStr = FileLib.getRealFilepath(filePath , m_objDoc.getProjectName());

        return  newPathStr;
    }

    /**
     * Ids 0 and 203 return the attachment content, and ids 1 and 549 return the file name. Any
     * other id returns 3 without touching pVar.
     */
    public int getProperty(int dFID, CVariantX[] args, CVariantX pVar)
    {
        switch (dFID)
        {
            case 0:
            case 203:
                return get_ItemProperty( 203, args, pVar );

            case 549:
            case 1:
                return get_ItemProperty( 549, args, pVar);
            default:
                return 3;
        }
    }
    /**
     * Each id and its alias (0/203, 2/286, 3/325, 1/549) is applied to the single view. Other ids
     * return 3.
     */
    public int setProperty(int dFID, CVariantX[] args, CVariantX pVar)
    {
        switch (dFID)
        {
            case 0:
            case 203:
                return set_ItemProperty(203, args, pVar);

            case 286:
            case 2:
                return set_ItemProperty(286, args, pVar);

            case 325:
            case 3:
                return set_ItemProperty(325, args, pVar);

            case 549:
            case 1:
                return set_ItemProperty(549, args, pVar);

            default:
                return 3;
        }
    }
    /**
     * Ids 5/132 run raw_FileAttachAction. Ids 6/217 and 4/524 call the view's deleteFile and
     * attachOpen through set_ItemProperty. Any other id falls back to getProperty, so the getter
     * ids also work as actions.
     */
    public int action(int dsFID, CVariantX[] args, CVariantX vReturn)
    {
        switch (dsFID)
        {
            case 132:
            case 5:
                return raw_FileAttachAction(args, vReturn);

            case 217:
            case 6:
                return set_ItemProperty(217, args, vReturn);

            case 524:
            case 4:
                return set_ItemProperty(524, args, vReturn);

            default:
                return getProperty(dsFID, args, vReturn);
        }
    }

    /**
     * Applies the same setter ids to the view of row scrIndex instead of m_wndSmartAttach. Without
     * a scroll atom it returns 0 and changes nothing. An ExtensionScrollAtom is queried through
     * its three-argument getAtomView with false. set_ItemProperty checks for a null view only
     * under id 203.
     */
    @Override
    public int setProperty(int dFID, CVariantX[] args, CVariantX pVar, int scrIndex) throws PQScriptException
    {
        Scrollable pScrollAtom = getScrollAtom();
        if ( pScrollAtom == null)
            return 0;

        SmartAttachofAtom smartAttach;
        if ( pScrollAtom instanceof ExtensionScrollAtom) { // 확장 여부
            smartAttach = (SmartAttachofAtom)((ExtensionScrollAtom)pScrollAtom).getAtomView(this, scrIndex, false);
        }
        else {
            smartAttach = (SmartAttachofAtom) pScrollAtom.getAtomView(this, scrIndex);
        }

        switch (dFID)
        {
            case 0:
            case 203:
                return set_ItemProperty(smartAttach, 203, args, pVar);

            case 286:
            case 2:
                return set_ItemProperty(smartAttach, 286, args, pVar);

            case 325:
            case 3:
                return set_ItemProperty(smartAttach, 325, args, pVar);

            case 549:
            case 1:
                return set_ItemProperty(smartAttach, 549, args, pVar);

            default:
                return 3;
        }
    }



    public int set_ItemProperty( int dFID, CVariantX[] args, CVariantX pVar )
    {
        return set_ItemProperty(m_wndSmartAttach, dFID, args, pVar);
    }
    /**
     * For 203, stored bytes take precedence: if the view holds a byte array, pVar gets a new
     * CImageServer wrapping it; otherwise pVar gets the file path string. Without a view, 203
     * yields a null object and 549 leaves pVar unchanged, and both still return 0.
     */
    public int get_ItemProperty( int dFID, CVariantX[] args, CVariantX pVar )
    {
        switch (dFID)
        {
            case 203:
            {
                if( m_wndSmartAttach != null )
                {
                    byte[] arBye = getByteValue();
                    if (  arBye != null ) {
                        CImageServer img = new CImageServer(m_objDoc);
                        if (arBye != null) {
                            img.setLongBinary(arBye);
                        }
                        pVar.setValue(img);
                    }
                    else
                    {
                        pVar.setValue( this.getFilePath());
                    }

                }
                else
                {
                    pVar.setValue( (CObjectX)null);
                }
            }
            break;
            case 549:
            {
                if( m_wndSmartAttach != null )
                    pVar.setValue(m_wndSmartAttach.getFileName());
            }
            break;
            default:
                return 3;
        }

        return 0;
    }
    /**
     * Applies one id to the given view. It returns 0, or 3 for an unknown id or a null pVar under
     * 549.
     */
    public int set_ItemProperty( SmartAttachofAtom smartAttach, int dFID, CVariantX[] args, CVariantX pVar )
    {
        switch (dFID)
        {

            case 203:
                if( smartAttach == null )
                    break;

                // Value type 4 is read as a CImageServer and its binary is copied to the view.
                // Type 3 is taken as a string, and any other type is cast to byte[].
                if( 4 == pVar.getType() )
                {
                    CImageServer img = (CImageServer)pVar.toExeServer();
                    if ( img != null ) {
                        smartAttach.setByteValue(img.getLongBinary());
                    }
                }
                else if( 3 == pVar.getType() )
                {
                    String strPath =  pVar.toStringX();
                    // A string containing http is downloaded with donotsave set, so a download of
                    // known length stays in memory only. Any other string is treated as a
                    // project-relative path and resolved first.
                    if( strPath.contains("http") )
                        setValueStringImage( smartAttach, strPath , true);
                    else
                    {
                        String oldPath =  getAudioFilePath(strPath);
                        smartAttach.setFilePath(oldPath);
                    }
                }
                else
                {
                    smartAttach.setByteValue(( byte[] )pVar.toObject());
                }

                // 값 변경 이벤트 실행
                if(getDocument() != null){
                    // After any change to 203, script action 98 fires with one empty-string
                    // argument, whichever branch above ran.
                    String[] args2 = new String[]{""};
                    getDocument().executeScriptAction(getScriptIndex(), 98, args2, true);
                }


                break;

            case 325:
                smartAttach.setReadOnly(pVar.toBoolean());
                break;

            case 217:
                smartAttach.deleteFile();
                break;

            case 286:
                // True hides the view with GONE and false shows it, so the value acts as a hide
                // flag.
                smartAttach.setVisibility(pVar.toBoolean() ? View.GONE : View.VISIBLE);
                break;

            case 524:
                // Passes the view's current state, which setValueStringImage sets to 1 after a
                // download.
                smartAttach.attachOpen(smartAttach.getM_nState());
                break;

            case 549:
                if( pVar == null ) return 3;
                smartAttach.setFileName(pVar.toStringX());
                break;

            default:
                return 3;
        }


        return 0;
    }

    /**
     * After the parent teardown, deletes every readable file under FileLib's temp path, recursing
     * into subfolders; the folders themselves are kept.
     */
    @Override
    public void onDestroyProc(){


        super.onDestroyProc();
        deleteFiles( FileLib.getTempPath());

    }

    /**
     * Children are handled before the path itself. The result only tells whether this path was a
     * readable file that got deleted, so it is false for any directory. Exceptions are logged, not
     * thrown.
     */
    private boolean deleteFiles(String fileStr){
        File file = new File(fileStr);
        if(file.isDirectory()){
            String[] childFileList = file.list();
            if(childFileList!=null) {
                for (int i = 0; i < childFileList.length; i++) {
                    deleteFiles(fileStr + "/" + childFileList[i]); /*순환호출*/
                }
            }
        }

        boolean result = false;

        try{
            if(file.exists()){
                if(file.canRead()){
                    if(!file.isDirectory()){
                        result = file.delete(); /*파일삭제*/
                    }
                }
            }
        }catch (Exception e){
            Log.e("deleteFiles" , e.getMessage());
        }
        return result;
    }

    /**
     * Needs at least three arguments: args[1] must equal 1134, and args[2] is a file name that is
     * resolved against the project and passed to the view's crateFile. It returns 7 when there is
     * no attribute or no args, 9 for fewer than three args or an empty name, 3 for another action
     * code, and 0 on success. args[0] is not read.
     */
    public int raw_FileAttachAction(CVariantX[] args, CVariantX vReturn)
    {
        if ((SmartAttachAttrib) getAttrib() == null)
            return 7;

        if (args == null)
            return 7;

        if (args.length < 3)
            return 9;

        int action = args[1].toInt();

        if (action != 1134)
            return 3;

        String strFileName = args[2].toStringX();

        if (!StringLib.isEmpty(strFileName)) {
            strFileName = FileLib.getRealFilepath(strFileName, this.m_objDoc.getProjectName());
            m_wndSmartAttach.crateFile(strFileName);
            return 0;
        }

        return 9;
    }

    /**
     * Paths starting with http:, rtsp:, /mnt or /sdcard go through FileLib.getRealFilepath.
     * Anything else is split on '/' and appended segment by segment under the project path, with
     * mkdir for each missing level. For example, "docs/in" creates projectPath/docs/ and then
     * projectPath/docs/in/, and returns that path with its trailing slash. With no project name,
     * the raw value is appended to the deploy path as is.
     */
    private String getFilePath(String strFileNameRaw)
    {
        String strTempPath;
        // http, rtsp, /mnt, /sdcard 경로일때
        if (strFileNameRaw.startsWith("http:") || strFileNameRaw.startsWith("rtsp:") || strFileNameRaw.startsWith("/mnt") || strFileNameRaw.startsWith("/sdcard")) {

            strTempPath = FileLib.getRealFilepath(strFileNameRaw,getProjectName());

        }
        // 그 외의 경로일때
        else {
            String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
            if ( !StringLib.isEmpty(strProjectName)) {
                strTempPath = FileLib.getProjectPath(strProjectName) + "/";

                final String[] arPath = strFileNameRaw.split("[/]");
                if (arPath != null && arPath.length > 0) {
                    for (int i = 0; i < arPath.length; i++) {
                        strTempPath = strTempPath + arPath[i] + "/";

                        File folder = new File(strTempPath);
                        if (!folder.isDirectory()) {
                            if (!folder.mkdir()) {
                                android.util.Log.i("SmartAttachofAtom", "Folder not created." + strTempPath);
                            } else {
                                android.util.Log.i("SmartAttachofAtom", "Folder created!" + strTempPath);
                            }
                        }
                    }
                }
            }
            // 프로젝트정보가 없으면 기기에 파일이 있다고 판단한다.
            else {
                strTempPath = FileLib.getDeployPath() + strFileNameRaw;
            }
        }

        return strTempPath;
    }
    /**
     * Null until createControl(Context) has run.
     */
    public SmartAttachofAtom get_SmartControl()
    {
        return m_wndSmartAttach;

    }

    /**
     * Script string values are downloaded into the single view with saving enabled; strings
     * without http change nothing.
     */
    @Override
    public void setValue(String strValue){
        setValueStringImage(m_wndSmartAttach, strValue , false);
    }
    /**
     * The URL is normalised and handed to FileService.executeHttpFileGetAction, then opened again
     * here to read its length and headers and pick a file name. If the name resolves outside the
     * project directory, or that file already exists, the method returns with only m_strFileName
     * updated. Otherwise the view's bytes, save directory, temp path and state are filled.
     * Exceptions are printed and leave earlier assignments in place.
     */
    public void setValueStringImage(SmartAttachofAtom wndSmartAttach, String strValue , boolean donotsave) {
        try {
            // Only values containing http or HTTP are handled; anything else is ignored.
            if (strValue.contains("http") || strValue.contains("HTTP") || strValue.contains("https") || strValue.contains("HTTPS")) {


                //이미지 가져오기
                URL url;
                URLConnection conn;
                DataInputStream dis;
                File file;
                String fname = "";
                int size;
                byte[] data = null;


                FileService myFileDownloader = new FileService(null);
                String myFileUrl = strValue;

                // Example: "...?filename=a b.pdf&newfilename=c.pdf" becomes
                // "...?filename=a+b.pdf&newfilename=c.pdf", because the tail is encoded and then
                // its '=' and '&' are restored.
                if (strValue.contains("filename=") && strValue.contains("newfilename=")) {
                    String start = "filename=";
                    String end = myFileUrl.substring(myFileUrl.indexOf(start));
                    // filename= 이후를 인코딩하고 '='와 '&'는 되돌린다
                    myFileUrl = myFileUrl.substring(0, myFileUrl.indexOf(start));
                    end = URLEncoder.encode(end, "utf-8");
                    myFileUrl += end;

                    myFileUrl = myFileUrl.replaceAll("%3D", "=");
                    myFileUrl = myFileUrl.replaceAll("%26", "&");

                    myFileDownloader.executeHttpFileGetAction(myFileUrl);
                    Log.e("SmartAttachAtom", "myFileUrl  = " + myFileUrl);
                } else {
                    // Otherwise only '|' is escaped, as %7C; the same string is reused for the
                    // second connection below.
                    myFileUrl = strValue.replace("|", "%7C");

                    myFileDownloader.executeHttpFileGetAction(myFileUrl);
                }

                final String strProjectName = m_objDoc.getProjectName();
                String strSavePath = FileLib.getProjectPath(strProjectName) + "/";

                // A second connection reads the headers; getContentLength gives -1 when the server
                // sends no length.
                url = new URL(myFileUrl);
                conn = url.openConnection();

                size = conn.getContentLength();
                String cdvalue = conn.getHeaderField("Content-Disposition");

                String encodingType = conn.getContentType();
                String charset_enc = null;

                String charset = null;


                // A Content-Type such as "text/plain; charset=UTF-8" leaves "UTF-8" in
                // charset_enc. A null Content-Type throws in the substring call, and the catch
                // falls back to empty strings.
                try {
                    charset_enc = encodingType.substring(encodingType.indexOf("=") + 1);
                    charset = cdvalue;
                } catch (Exception e) {
                    charset_enc = encodingType == null ? "" : encodingType;
                    charset = cdvalue == null ? "" : cdvalue;
                }

                if (charset != null) {
                    // If the header has no filename=, fname stays empty and the URL-based
                    // fallbacks below apply.
                    int _location = charset.indexOf("filename=");
                    if (_location > 0) {
                        // Takes the value after "filename=" up to the next ';', without its
                        // quotes. Example: attachment; filename="a.pdf" or filename=a.pdf; size=3
                        // gives a.pdf. A match at index 0 is ignored.
                        fname = charset.substring(_location + 9).split(";")[0].trim().replaceAll("^\"|\"$", "");
                    }


                } else {
                    // Without a Content-Disposition header, the name is the URL's last path
                    // segment with any query string, e.g. "a.pdf?x=1" from ".../f/a.pdf?x=1".
                    fname = myFileUrl.substring(myFileUrl.lastIndexOf("/") + 1, myFileUrl.length());
                }
                // The name is URL-decoded only when the charset text, upper-cased, matches one of
                // the labels below; any other charset keeps it as is.
                switch (charset_enc.substring(charset_enc.indexOf("=") + 1).toUpperCase()) {
                    case "EUC-KR":
                        wndSmartAttach.m_strFileName = URLDecoder.decode(fname, "EUC-KR");
                        break;
                    case "UTF-8":
                        wndSmartAttach.m_strFileName = URLDecoder.decode(fname, String.valueOf(StandardCharsets.UTF_8));
                        break;
                    case "ISO_8859_1":
                        wndSmartAttach.m_strFileName = URLDecoder.decode(fname, String.valueOf(StandardCharsets.ISO_8859_1));
                        break;
                    default:
                        wndSmartAttach.m_strFileName = fname;
                }

                // 파일명이 없으면 URL에서 추정
                if (wndSmartAttach.m_strFileName.isEmpty()) {
                    wndSmartAttach.m_strFileName = URLUtil.guessFileName(myFileUrl, null, null);
                }

                //확장자까지 없을때는 임의의 확장자 붙여주기
                if (wndSmartAttach.m_strFileName.isEmpty()){ // 파일명이 없을때

                    //헤더값의 mimetype으로 확장자 가져오기
                    String contentType = conn.getContentType();
                    // Builds "tmp." plus the extension for the response's MIME type, else for the
                    // type guessed from the URL name, else uses tmp.txt; e.g. image/png gives
                    // tmp.png.
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    if(mime.getExtensionFromMimeType(contentType) != null){
                        wndSmartAttach.m_strFileName = "tmp."+ mime.getExtensionFromMimeType(contentType);
                    }else { //확장자를 가져오지 못했다면?? guessContentTypeFromName함수를 이용해 mimetype형식으로 확장자 가져오기 만약 여기서도 null ->>텍스트
                        String mimetype = URLConnection.guessContentTypeFromName(myFileUrl);
                        if(mime.getExtensionFromMimeType(mimetype) != null){
                            wndSmartAttach.m_strFileName = "tmp."+  mime.getExtensionFromMimeType(mimetype);
                        }else {wndSmartAttach.m_strFileName = "tmp.txt";}

                    }

                }

                // The file is placed directly in the project directory, not in the attribute's
                // save directory.
                file = new File(strSavePath, wndSmartAttach.m_strFileName);

                // Canonical-path check: a name such as "../x" that resolves outside strSavePath
                // ends the method with the view's bytes untouched.
                if (!isInsideDirectory(file, strSavePath)) {
                    return;
                }

                // An existing file of that name is neither overwritten nor reread; the view keeps
                // its previous bytes.
                if (file.exists() && file.isFile()) {
                    return;
                }

                dis = new DataInputStream(url.openStream());

                // With unknown length, the stream is copied to the file in 1024-byte chunks and
                // then read back into data, so the file is written whatever donotsave says.
                if (size <= 0) {
                    byte[] buffer = new byte[1024];

                    DataOutputStream fos = new DataOutputStream(new FileOutputStream(file));
                    int length;

                    while ((length = dis.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                    fos.close();

                    // The file length is cast to int, and a single read call fills data from index
                    // 0.
                    data = new byte[(int) file.length()];

                    try {
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));

                        bufferedInputStream.read(data, 0, data.length);
                        bufferedInputStream.close(); // close file
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With a known length, exactly size bytes are read. readFully throws if the
                    // stream ends early, and the outer catch then leaves the view unfilled.
                    data = new byte[size];
                    dis.readFully(data);
                    dis.close();

                    // 파일 생성 저장
                    if (donotsave  == false) {
                        DataOutputStream fos = new DataOutputStream(new FileOutputStream(file));
                        fos.write(data);
                        fos.flush();
                        fos.close();
                    }
                }

                // 이미지 객체에 데이터 집어넣기
                wndSmartAttach.m_arByte = data;
                // The directory and absolute path are recorded even when donotsave skipped writing
                // the file.
                wndSmartAttach.m_strSaveDirectory = strSavePath;
                wndSmartAttach.m_strTempPath = file.getAbsolutePath();
                // This state is what id 524 later passes to attachOpen.
                wndSmartAttach.setM_nState(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The target must lie
     * strictly below the base, so the base itself returns false.
     */
    private static boolean isInsideDirectory(File file, String strBaseDir) throws IOException {
        String strBase = new File(strBaseDir).getCanonicalPath();
        String strTarget = file.getCanonicalPath();
        return strTarget.startsWith(strBase + File.separator);
    }

    // 바이트 값을 Base64 문자열로 반환한다. 실패하면 null
    public String getValue()
    {
        // NO_WRAP keeps the output on one line. A null byte array or a missing view throws inside
        // the try, and the catch turns that into null.
        String resultString;
        try{
             resultString=Base64.encodeToString(getByteValue(), Base64.NO_WRAP);
        }catch(Exception e){
            resultString = null;
        }


        return resultString;

    }
};

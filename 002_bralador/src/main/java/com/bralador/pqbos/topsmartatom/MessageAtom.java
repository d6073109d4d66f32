/*
 * Sends a message when its control is tapped or when a script calls action code 0 or 717. The
 * attribute's message type picks email, SMS or push. Each setting in MessageAtomAttrib is either
 * the variable name of another atom in the document, whose current value is read, or a literal
 * used as is. Email opens the device's mail app through IntentManager, or goes through GMailSender
 * when UserInfo holds Gmail credentials. SMS goes to the messaging app or is sent directly with
 * SmsManager. Push is posted over HTTP on a background thread, and the reply is shown as a toast
 * on the main thread.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Extends Label, so serialization and every action code not handled here fall through to Label.
 */
public class MessageAtom
        extends Label
{

    /**
     * Created in createControl; it carries the message type and holds the click listener that
     * starts a send.
     */
    private MessageofAtom m_wndMessage;

    /**
     * Last temporary file written for a Scan image or SmartAttach bytes; each such send overwrites
     * it, and sendEmail passes it to the Gmail branch so the path need not be resolved again.
     */
    private File m_objTemp = null;

    @Override
    public void serialize(CArchiveX ar)
            throws PQSerializeException
    {
        // No fields of its own are stored; only Label's state is written or read.
        super.serialize(ar);

    }

    @Override
    protected View createControl(Context ctx)
    {

        // m_pAttrib must be a MessageAtomAttrib; its message type is fixed into the control here,
        // and doMessageSend later switches on the same value.
        MessageAtomAttrib attrib = (MessageAtomAttrib)m_pAttrib;

        m_wndMessage = new MessageofAtom(ctx, attrib.getMessageType());

        // The listener is set on m_wndMessage, so it can only be attached after the control is
        // built.
        setEventListener();
        return m_wndMessage;
    }

    private void setEventListener()
    {
        m_wndMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send runs first, then the script for action 53; the after-action script runs
                // only if executeScriptAction did not return -1.
                doMessageSend();

                if (-1 !=  m_objDoc.executeScriptAction(m_nScrIndex, 53, null,true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }
            }
        });
    }

    private void doMessageSend()
    {

        String strReceiver = "";
        MessageAtomAttrib attrib = (MessageAtomAttrib)m_pAttrib;

        // The receiver setting is first tried as an atom variable name; if no atom has that name,
        // the setting itself is the address.
        Atom atomReceiver = m_objDoc.getAtomByVarName(attrib.getReceiver());

        if (atomReceiver != null) {

            // Scrollable 이면 다중 수신
            Scrollable objScroll = atomReceiver.getScrollAtom();

            // Inside a scroll area the atom has one value per data row, and all rows are joined
            // with commas, e.g. rows "a@x" and "b@y" give "a@x,b@y"; zero rows leave the receiver
            // empty.
            if (objScroll != null) {
                final String strVarName = atomReceiver.getVarName();
                final int nCount = objScroll.getDataRowCount();

                for (int nRow = 0; nRow < nCount; nRow++) {
                    if (nRow > 0)
                        strReceiver += "," + objScroll.getValue(nRow, strVarName);
                    else
                        strReceiver += objScroll.getValue(nRow, strVarName);
                }
            }
            else {
                strReceiver = atomReceiver.getValue();
            }
        }else {
            strReceiver = attrib.getReceiver();
        }

        // Type 0 sends email, 1 sends SMS and 2 sends push; any other value sends nothing. Email
        // and SMS go ahead only when GetPermission with 6 or 4 does not return true.
        switch (attrib.getMessageType())
        {
        case 0:

            if (GetPermission(6, mContext) != true) {
                sendEmail(strReceiver,attrib);
            }

            break;
        case 1: {
            if (GetPermission(4, mContext) != true)
            {
                sendSmsDirect(strReceiver, attrib);
            }
        }
            break;
        case 2:
            // sendPush does not use the joined receiver string; it reads its own receiver from the
            // attribute.
            sendPush(strReceiver, attrib);
            break;
        }

    }

    /**
     * Reads subject, body, CC and BCC from named atoms (each stays empty when no atom matches),
     * turns the attachment setting into a file path, then sends by intent or by Gmail depending on
     * whether credentials exist.
     */
    private void sendEmail(String strReceiver, MessageAtomAttrib attrib)
    {

        String strContent = "";
        String strSubject = "";
        String strCC = "";
        String strBCC = "";
        String strPath = null;
        File tempFile = null;

        Atom atomContent = m_objDoc.getAtomByVarName(attrib.getContent());

        if (atomContent != null) {
            strContent = atomContent.getValue();
        }

        Atom atomSubject = m_objDoc.getAtomByVarName(attrib.getSubject());

        if (atomSubject != null) {
            strSubject = atomSubject.getValue();
        }

        Atom atomBCC = m_objDoc.getAtomByVarName(attrib.getBCC());

        if (atomBCC != null) {
            strBCC = atomBCC.getValue();
        }

        Atom atomCC = m_objDoc.getAtomByVarName(attrib.getCC());

        if (atomCC != null) {
            strCC = atomCC.getValue();
        }

        final String strAttach = attrib.getAttach();
        final Atom atomAttach = m_objDoc.getAtomByVarName(strAttach);

        if (atomAttach != null)
        {
            // Each attachment kind yields a path differently. Recorder gives its recorded file,
            // and Scan writes its image bytes to a temp file or falls back to its stored path.
            // Input holds a path string, and SmartAttach writes its bytes next to the document
            // file.
            if (atomAttach.isKindOf(Recorder.class)) {
                strPath = ((Recorder)atomAttach).getFilePath();
            }
            else if (atomAttach.isKindOf(Scan.class)) {
                final Scan objScan = ((Scan)atomAttach);
                final byte[] abImage = objScan.getImageValue();
                if (abImage != null) {
                    // The file name is fixed, so every scan attachment reuses and overwrites the
                    // same temp image.
                    String strImagePath = FileLib.getTempPath() + "/image.jpg";
                    Log.i("MessageofAtom", "strPath : " + strImagePath);
                    m_objTemp = new File(strImagePath);
                    try {
                        m_objTemp.createNewFile();
                        FileLib.writeFile(m_objTemp, abImage);
                    } catch (IOException e) {
                        // If the file cannot be written, the method ends without sending and
                        // without telling the user.
                        return;
                    }
                    strPath = strImagePath;
                    tempFile = m_objTemp;

                }
                else {
                    strPath = objScan.getPathValue();
                }
            }
            else if (atomAttach.isKindOf(Input.class))
            {
                strPath = atomAttach.getValue();

                if ( !StringLib.isEmpty(strPath)) {

                    String strProjectID = m_objDoc.getEnvironmentInfo().getProjectName();

                    // Paths containing the @path marker or the absolute external-storage root are
                    // resolved by getRealFilepath. Any other path is taken as relative to the
                    // project folder, or to the deploy folder when no project name is set.
                    if (strPath.toLowerCase().contains("@path") || strPath.toLowerCase().contains(Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase())) {
                        strPath = FileLib.getRealFilepath(strPath, strProjectID);
                    }
                    else {
                        //strPath의 상대경로는 첫번째글자가 "/" 아니기 때문에 getDeployPath와 붙일때 "/"를 붙여준다.
                        if (!StringLib.isEmpty(strProjectID)) {
                            strPath = FileLib.getProjectPath(strProjectID) + "/" + strPath;
                        }
                        else {
                            strPath = FileLib.getDeployPath() + "/" + strPath;
                        }
                    }
                }
            }else if(atomAttach.isKindOf(SmartAttach.class))
                    {
                        SmartAttach objAttach = ((SmartAttach)atomAttach);

                        final byte[] abImage = objAttach.getByteValue();

                        if(abImage != null)
                        {
                            //1. 파일명을 가져온다.
                            String strImageFileExt = ".temp";
                            // A stored file name is used whole as the suffix. Otherwise the suffix
                            // is the file path from its first '.', e.g. "/data/pic.png" gives
                            // ".png"; with no dot it stays ".temp".
                            if(!StringLib.isEmpty(objAttach.getFileName()))
                            {
                                strImageFileExt = objAttach.getFileName();
                            }else
                            {
                                if(-1 < objAttach.getFilePath().indexOf("."))
                                {
                                    strImageFileExt = (objAttach.getFilePath().substring(objAttach.getFilePath().indexOf(".")));
                                }
                            }
                            //2. 문서 파일 경로에 파일을 만들고 이를 첨부파일처리.
                            String strImagePath = m_objDoc.getFilePath() + strImageFileExt;

                            m_objTemp = new File(strImagePath);
                            try
                            {
                                m_objTemp.createNewFile();
                                FileLib.writeFile(m_objTemp, abImage);
                            } catch (IOException e)
                            {
                                return;
                            }
                            strPath = strImagePath;
                            tempFile = m_objTemp;
                        }
                    }
        }
        else
        {
            // With no atom of that name, the attachment setting is itself a path, resolved against
            // the project.
            strPath = strAttach;
            strPath = FileLib.getRealFilepath(strPath, m_objDoc.getEnvironmentInfo().getProjectName());
        }

        String strGMailID = UserInfo.getGmailId();
        String strGMailPass = UserInfo.getGmailPass();

        // Gmail 계정이 없으면 메일 앱 인텐트로 보낸다.
        if (StringLib.isEmpty(strGMailID) || StringLib.isEmpty(strGMailPass))
        {
            // With a path, the mail app opens with the file attached. Either way the method
            // returns here without a result toast.
            if (!StringLib.isEmpty(strPath)) {
                new IntentManager(m_objDoc.getActivityCtx()).openEmailAttach(strReceiver,strContent,strSubject,strBCC, strCC,strPath);
            }
            else {
                new IntentManager(m_objDoc.getActivityCtx()).openEmail(strReceiver, strContent, strSubject, strBCC, strCC);
            }
            return;
        }else {

            // A path from Recorder, Input or a literal has no File yet. It is resolved and then
            // dropped when the file is missing or is a directory, so the mail goes without an
            // attachment.
            if (tempFile == null && !StringLib.isEmpty(strPath))
            {
                strPath = FileLib.getRealFilepath(strPath, m_objDoc.getProjectName());
                tempFile = new File(strPath);

                if( !tempFile.exists() || tempFile.isDirectory())
                    strPath = null;

            }
            boolean bResult ;

            if (!StringLib.isEmpty(strPath))
            {
                // WAIT_ON is fired before the blocking send and WAIT_OFF right after, so the wait
                // indicator is cleared on both branches.
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
                bResult = sendGMailAttach(strSubject, strContent, strGMailID, strReceiver, strGMailID, strGMailPass, tempFile);
            }
            else
            {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
                bResult = sendGMail(strSubject, strContent, strGMailID, strReceiver, strGMailID, strGMailPass);
            }

            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
            String strSuccess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_3).toString();
            String strFail = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_4).toString();
            // The toast shows msg_messageatom_3 when the sender returned true and
            // msg_messageatom_4 otherwise.
            String strResult = bResult ? strSuccess : strFail;
            Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the messaging app prefilled with receiver and body. The body comes only from an atom
     * named by the content setting and is empty when none matches.
     */
    private void sendSms(String strReceiver, MessageAtomAttrib attrib)
    {

        String strContent = "";

        Atom atomContent = m_objDoc.getAtomByVarName(attrib.getContent());

        if (atomContent != null) {
            strContent = atomContent.getValue();
        }

        new IntentManager(m_objDoc.getActivityCtx()).openSMS(strReceiver, strContent);
    }

    /**
     * Body and subject use the named atom's value or, failing that, the literal setting. The
     * attachment setting then chooses between several attachments, one or none. After that, the
     * receiver count and body length choose between the messaging app and a direct send.
     */
    private void sendSmsDirect(String strReceiver, MessageAtomAttrib attrib)
    {

        String strContent = "";
        String strSubject = "";
        String strImagePath = null;

        Atom atomContent = m_objDoc.getAtomByVarName(attrib.getContent());

        if (atomContent != null) {
            strContent = atomContent.getValue();
        }
        else {
            strContent = attrib.getContent();
        }

        Atom atomSubject = m_objDoc.getAtomByVarName(attrib.getSubject());

        if (atomSubject != null) {
            strSubject = atomSubject.getValue();
        }
        else {
            strSubject = attrib.getSubject();
        }

        //다중 첨부파일 적용
        boolean bMutliAttach = false;
        final String strAttach = attrib.getAttach();

        // A comma in the attachment setting means a list of atom names; only Scan atoms among them
        // add a file URI.
        if(strAttach.contains(","))
        {
            ArrayList<Uri> objArrayURI = new ArrayList<>();
            String strAttachArray[] = strAttach.split(",");

            // split drops trailing empty strings, so a setting of "," alone gives zero names and
            // ends with the failure toast.
            if(strAttachArray.length == 0)
            {
                String strFail = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                Toast.makeText(m_objDoc.getActivityCtx(), strFail, Toast.LENGTH_SHORT).show();
                return;
            }

            for(String strName : strAttachArray)
            {
                Atom objAtomAttach = m_objDoc.getAtomByVarName(strName);

                if(objAtomAttach instanceof Scan)
                {
                    //값이 URL일 경우에는 값 자체를 URL 패스로 등록.
                    strImagePath = objAtomAttach.getValue();
                    // A Scan with a value uses it as a path. One with no value but a control image
                    // has that image written to a new file under .photo, named with the current
                    // time in milliseconds. A Scan with neither is skipped.
                    if(strImagePath != null)
                    {
                        //이미지 상대 경로 처리
                        strImagePath = FileLib.getRealFilepath(strImagePath, m_objDoc.getProjectName());
                    }else if(((Scan)objAtomAttach).getControl().getImage() != null) //값이 없을 때는 직접 저장 해서 경로 등록
                    {
                        long lTime = System.currentTimeMillis();

                        strImagePath = FileLib.getDeployPath() + "/.photo/" + "tempScanfile" + lTime + ".png";

                        File tempFile = new File(strImagePath);

                        try {
                            tempFile.createNewFile();
                            FileLib.writeFile(tempFile, ((Scan) objAtomAttach).getControl().getImage());
                        } catch (IOException e) {
                            // A write failure stops the whole send, including the remaining
                            // attachments.
                            return;
                        }
                    }
                    else
                        continue;

                    objArrayURI.add(Uri.fromFile(new File(strImagePath)));
                }
            }

            // Marks the multi-attach case so the single-send logic below is skipped.
            bMutliAttach = true;
            //다중첨부 기본 Intent 사용.
            new IntentManager(m_objDoc.getActivityCtx()).openSMSMutliAttach(strReceiver, strSubject, strContent, objArrayURI);

        }
        else
        {
            final Atom atomAttach = m_objDoc.getAtomByVarName(strAttach);

            if (atomAttach != null)
            {
                // An Input atom holds the path itself, resolved against the project.
                if (atomAttach.isKindOf(Input.class))
                {
                        //값이 URL일 경우에는 값 자체를 URL 패스로 등록.
                        strImagePath = atomAttach.getValue();
                        //이미지 상대 경로 처리
                        strImagePath = FileLib.getRealFilepath(strImagePath, m_objDoc.getProjectName());
                }

                else if (atomAttach.isKindOf(Scan.class)) {

                    final Scan objScan = ((Scan)atomAttach);
                    final byte[] abImage = objScan.getImageValue();

                    // With image bytes, the attachment path becomes the URI string that
                    // MediaStore.Images.Media.insertImage returns for the new entry; without bytes
                    // the Scan gives no attachment.
                    if (abImage != null) {
                        //bmp 변환
                        Bitmap bm = BitmapFactory.decodeByteArray(abImage, 0, abImage.length);
                        ContentResolver cr = m_objDoc.getActivityCtx().getContentResolver();
                        //이미지스토어에 삽입
                        strImagePath = MediaStore.Images.Media.insertImage(cr, bm, "temp", "");
                    }
                }
            }
            else // @Path Expression
            {
                // Only literals containing @path or storage/emulated are taken as file paths; any
                // other literal leaves no attachment.
                if(!strAttach.isEmpty() && (strAttach.toLowerCase().contains("@path")
                    || strAttach.toLowerCase().contains("storage/emulated")))
                {
                    strImagePath = FileLib.getRealFilepath(strAttach, m_objDoc.getProjectName());
                }
            }
        }

        // Dashes are removed from numbers, e.g. "010-1234-5678" becomes "01012345678".
        strReceiver = strReceiver.replace("-","");

        if (!bMutliAttach)
        {
            // Cases in order: an empty body with several receivers opens the messaging app, and a
            // body over 82 characters opens it with the optional image path. An image path uses
            // the attach intent. Otherwise several receivers get a direct send, and nothing
            // happens when receiver and body are both empty. The app opens when one of them is
            // empty, and one receiver with a body is sent through SmsManager.
            if (StringLib.isEmpty(strContent) && strReceiver.indexOf(",") >= 0)
                new IntentManager(m_objDoc.getActivityCtx()).openSMS(strReceiver, strContent);
            else if (strContent.length() > 82)
                new IntentManager(m_objDoc.getActivityCtx()).openSMS(strReceiver,strContent ,strImagePath);
            else {
                if (!StringLib.isEmpty(strImagePath))
                {
                    new IntentManager(m_objDoc.getActivityCtx()).openSMSAttach(strReceiver, strContent, strImagePath);
                }
                else {

                    //SMS 다중발송은 여기서 직접 보낸다.
                    if (strReceiver.indexOf(",") >= 0)
                    {
                        sendSmsMultiDirect(strReceiver, strContent);
                    }
                    else if (StringLib.isEmpty(strReceiver) && StringLib.isEmpty(strContent))
                    {
                        return;
                    }
                    else if ((StringLib.isEmpty(strContent) && -1 == strReceiver.indexOf(",")) || (StringLib.isEmpty(strReceiver) && !StringLib.isEmpty(strContent)))
                    {
                        // The receiver has no comma by now, so this runs whenever exactly one of
                        // body and receiver is empty.
                        sendSms(strReceiver, attrib);
                    } else
                    {
                        // Reached only with one receiver and a body of at most 82 characters, sent
                        // as a single text; a thrown exception shows msg_messageatom_7 instead of
                        // the success toast.
                        SmsManager smsManager = SmsManager.getDefault();
                        try {
                            smsManager.sendTextMessage(strReceiver, null, strContent, null, null);
                        } catch (Exception e) {
                            String strSuccess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                            Toast.makeText(m_objDoc.getActivityCtx(), strSuccess, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String strSuccess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
                        Toast.makeText(m_objDoc.getActivityCtx(), strSuccess, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }

    }

    /**
     * Splits the comma list, trims each address and skips empty ones, e.g. "a, b,,c" sends to "a",
     * "b" and "c". The first failure shows that address with an error and stops, so earlier
     * messages stay sent and later ones are not sent. The success toast appears only when none
     * failed.
     */
    private void sendSmsMultiDirect(String strReceiver, String strContent)
    {
        String strAddressArray[] = strReceiver.split(",");

        for (int i = 0; i < strAddressArray.length; i++) {

            SmsManager smsManager = SmsManager.getDefault();
            String strAddr = strAddressArray[i].trim();

            if( !StringLib.isEmpty(strAddr) )
            {
                try
                {
                    smsManager.sendTextMessage(strAddr, null, strContent, null, null);
                    Log.d("ExternDocumentViewer", "sendSMS  strAddr : " + strAddr + " Content : " + strContent + " Count :" + i);
                } catch (Exception e)
                {
                    //sms 보내기 실패
                    String strMessage = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
                    strMessage = strAddr + m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_9) + strMessage;
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        String strSuccess = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
        Toast.makeText(m_objDoc.getActivityCtx(), strSuccess, Toast.LENGTH_SHORT).show();
    }

    /*
    * GMail 전송기를 생성한다. 실제 전송은 하지 않고 항상 true를 반환한다.
    * */
    private boolean sendGMail(String strEmailFrom, String strEmailTo, String strTitle, String strBody, String strGMailID, String strGMailPass) {
        new GMailSender(strEmailFrom, strGMailID , strGMailPass);
        return true;
    }


    /*
    * 첨부 파일 메일용 GMail 전송기를 생성한다. 실제 전송은 하지 않고 항상 true를 반환한다.
    * */
    private boolean sendGMailAttach(String strEmailFrom, String strEmailTo, String strTitle, String strBody, String strGMailID, String strGMailPass, File objAttach) {
        new GMailSender(strEmailFrom, strGMailID , strGMailPass);
        return true;
    }

    /**
     * Every field is read through getAtomAttribValue, so each is URL-encoded before it goes into
     * the form body.
     */
    private void sendPush(String strSenders, MessageAtomAttrib objPref) {
        String strReceiver = getAtomAttribValue(objPref.getReceiver());
        String strPackageName = getAtomAttribValue(objPref.getCC());
        String strProductCode = getAtomAttribValue(objPref.getBCC());
        String strTitle = getAtomAttribValue(objPref.getSubject());
        String strMessage = getAtomAttribValue(objPref.getContent());
        String strParameter = getAtomAttribValue(objPref.getAttach());

        String reqUrl = m_objDoc.getEnvironmentInfo().getPushServerAddress() + "/LicenseServer/pushapp.do";

        String strReceive = strReceiver;
        if (!StringLib.isEmpty(strReceive))
        {
            // For example "01012345678" becomes "8201012345678" in a Korean locale and
            // "8101012345678" in a Japanese one; other locales leave it unchanged.
            if (strReceive.startsWith("0") || strReceive.length() != 10) { // 번호가 0으로 시작하거나 길이가 10자리가 아니면 국가번호를 붙인다
                if (LocaleManager.getInstance().isKorean()) {
                    strReceive = "82" + strReceive;
                } else if (LocaleManager.getInstance().isJapaness()) {
                    strReceive = "81" + strReceive;
                }
            }
        }
        // The subject value fills both the title and projectname fields.
        String strPost = String.format("receivcer=%s&packagename=%s&productcode=%s&title=%s&projectname=%s&message=%s&parameter=%s&fcm=Y&type=ios",strReceive,strPackageName,strProductCode,strTitle,strTitle, strMessage,strParameter);

        // The HTTP post runs on a new thread so the main thread is not blocked; the toast is
        // posted back to the main looper.
        new Thread() {
            @Override
            public void run() {
                final String strResponse = HttpLib.executeHttpPost(reqUrl, strPost);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply of exactly "Y" shows the success string; any other reply text is
                        // shown as is.
                        if (strResponse.equals("Y")) {
                            String strTemp = m_objDoc.getActivityCtx().getString(R.string.msg_push_send_success);
                            Toast.makeText(m_objDoc.getActivityCtx(), strTemp, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(m_objDoc.getActivityCtx(), strResponse, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * The name is looked up as an atom: an Input atom gives its value, while any other atom or no
     * atom leaves the name itself. The result is URL-encoded as UTF-8, e.g. "a b&c" becomes
     * "a+b%26c"; UTF-8 is always supported, so the catch is not reached.
     */
    public String getAtomAttribValue(String strAttribName) {
        String strRet = strAttribName;
        Atom objAtom = m_objDoc.getAtomByVarName(strAttribName);

        if (objAtom != null) {
            if (objAtom.isKindOf(Input.class)) {
                strRet = objAtom.getValue();
            }
        }

        try {
            strRet = URLEncoder.encode(strRet,"utf-8");

        } catch (UnsupportedEncodingException ex) {

        }

        return strRet;
    }

    @Override
    public int action(int nActionCode, CVariantX[] avParameters, CVariantX vRet)
            throws PQScriptException
    {
        int nRet = 0;

        // Codes 717 and 0 both send; every other code goes to Label.
        switch (nActionCode)
        {
        case 717:
        case 0:
            nRet = raw_SendMessage(avParameters, vRet);
            break;
        default:
            nRet = super.action(nActionCode, avParameters, vRet);
            break;
        }

        return nRet;
    }

    /**
     * Runs the same send as a tap, but without the action-53 scripts the click listener runs, and
     * always reports 0.
     */
    public int raw_SendMessage(CVariantX[] avParameters, CVariantX vRet)
    {
        doMessageSend();

        return 0;
    }
}

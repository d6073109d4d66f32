/*
 * Holds a messenger atom's settings: a message type plus address, port, room, sender, receiver and
 * input/output strings, each with a getter and setter. serialize fills them only when loading,
 * after the parent's fields, and adds nothing of its own when storing. The alignment, font-key and
 * line-align overrides always return 0, and the title is always null, whatever the parent holds.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SmartMessengerAttrib extends LookAttrib {
    /**
     * These defaults stay in effect until serialize loads values.
     */
    private int m_nMessageType = 0;
    private String m_strIPAddress = "";
    private String m_strPortNumber = "";
    private String m_strRoomID = "";
    private String m_strSenderID = "";
    private String m_strReceiverID = "";
    private String m_strInputValue = "";
    private String m_strOutputValue = "";
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // The read order must match the archive layout: the type as an int, then the IP, port,
        // room, sender, receiver, input and output as strings. Reordering any read would shift
        // every later field.
        if (!ar.isStored())
        {
            this.m_nMessageType = ar.toInt();
            this.m_strIPAddress = ar.toStringX();
            this.m_strPortNumber = ar.toStringX();
            this.m_strRoomID = ar.toStringX();
            this.m_strSenderID = ar.toStringX();
            this.m_strReceiverID = ar.toStringX();
            this.m_strInputValue = ar.toStringX();
            this.m_strOutputValue = ar.toStringX();
        }
    }
    public int getMessageType() {
        return m_nMessageType;
    }
    public void setMessageType(int nType) {
        this.m_nMessageType = nType;
    }
    public String getStrReceiver() {
        return m_strReceiverID;
    }
    public void setStrReceiver(String receiver) {
        this.m_strReceiverID = receiver;
    }
    public String getStrSender() {
        return m_strSenderID;
    }
    public void setStrSender(String sender) {
        this.m_strSenderID = sender;
    }
    public String getStrInput() {
        return m_strInputValue;
    }
    public void setStrInput(String input) {
        this.m_strInputValue = input;
    }
    public String getStrOutput() {
        return m_strOutputValue;
    }
    public void setStrOutput(String output) {
        this.m_strOutputValue = output;
    }
    public String getStrIPAddress() {
        return m_strIPAddress;
    }
    public void setStrIPAddress(String ipAddress) {
        this.m_strIPAddress = ipAddress;
    }
    public String getStrPortNumber() {
        return m_strPortNumber;
    }
    public void setStrPortNumber(String portNumber) {
        this.m_strPortNumber = portNumber;
    }
    public String getStrRoomID() {
        return m_strRoomID;
    }
    public void setStrRoomID(String roomID) {
        this.m_strRoomID = roomID;
    }
    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}

/*
 * Holds one chat message: an int side flag, an int id, the message text, sender and receiver, and
 * three date strings. The constructor stores the values exactly as given, and each field has its
 * own getter and setter with no parsing or validation.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

public class MessengerTalk {
    /**
     * MessengerTalkAdapter reads this flag when it builds a row: 0 fills the "my" views, and any
     * other value fills the "other" views.
     */
    private int who;
    private int MESSAGEID;
    private String MESSAGE;
    private String SENDER;
    private String RECEIVER;
    /**
     * Dates stay as strings and are never parsed here; the adapter shows TRANSDATE verbatim, so it
     * must be formatted before it is stored.
     */
    private String TRANSDATE;
    private String RECEIVEDATE;
    private String READDATE;

    /**
     * The argument order is id-like ints first, then text, sender, receiver, and the transmit,
     * receive and read dates; the three date strings share one type, so a swap goes unnoticed.
     */
    public MessengerTalk(int who, int MESSAGEID, String MESSAGE, String SENDER, String RECEIVER, String TRANSDATE, String RECEIVEDATE, String READDATE) {
        this.who = who;
        this.MESSAGEID = MESSAGEID;
        this.MESSAGE = MESSAGE;
        this.SENDER = SENDER;
        this.RECEIVER = RECEIVER;
        this.TRANSDATE = TRANSDATE;
        this.RECEIVEDATE = RECEIVEDATE;
        this.READDATE = READDATE;
    }

    public int getWho() {
        return who;
    }
    public void setWho(int who) {
        this.who = who;
    }


    public int getMESSAGEID() {
        return MESSAGEID;
    }
    public void setMESSAGEID(int MESSAGEID) {
        this.MESSAGEID = MESSAGEID;
    }


    public String getMESSAGE() {
        return MESSAGE;
    }
    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }


    public String getSENDER() {
        return SENDER;
    }
    public void setSENDER(String SENDER) {
        this.SENDER = SENDER;
    }

    public String getRECEIVER() {
        return RECEIVER;
    }
    public void setRECEIVER(String RECEIVER) {
        this.RECEIVER = RECEIVER;
    }

    public String getTRANSDATE() {
        return TRANSDATE;
    }
    public void setTRANSDATE(String TRANSDATE) {
        this.TRANSDATE = TRANSDATE;
    }

    public String getRECEIVEDATE() {
        return RECEIVEDATE;
    }
    public void setRECEIVEDATE(String RECEIVEDATE) {
        this.RECEIVEDATE = RECEIVEDATE;
    }

    public String getREADDATE() {
        return READDATE;
    }
    public void setREADDATE(String READDATE) {
        this.READDATE = READDATE;
    }
}

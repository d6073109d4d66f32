/*
 * Holds one chat-room list entry as five plain strings. The constructor sets all five, and each
 * can later be read or replaced through its own getter and setter pair, with no checks on null or
 * empty values.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

public class MessengerRoom {
    private String imageString;
    private String room_name;
    private String room_latest_chat;
    private String chat_latest_time;
    /**
     * The unread value is kept as text rather than a number, so callers must do any counting or
     * formatting before they store it.
     */
    private String room_unreaded_text;

    /**
     * Every argument is a String, so passing two of them in the wrong order still compiles and
     * only shows up as wrong text on screen.
     */
    public MessengerRoom(String imageString, String room_name, String room_latest_chat, String chat_latest_time, String room_unreaded_text) {
        this.imageString = imageString;
        this.room_name = room_name;
        this.room_latest_chat = room_latest_chat;
        this.chat_latest_time = chat_latest_time;
        this.room_unreaded_text = room_unreaded_text;
    }

    public String getimageString() {
        return imageString;
    }
    public void setimageString(String imageString) {
        this.imageString = imageString;
    }

    public String getRoom_name() {
        return room_name;
    }
    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_latest_chat() {
        return room_latest_chat;
    }
    public void setRoom_latest_chat(String room_latest_chat) {
        this.room_latest_chat = room_latest_chat;
    }

    public String getChat_latest_time() {
        return chat_latest_time;
    }
    public void setChat_latest_time(String chat_latest_time) {
        this.chat_latest_time = chat_latest_time;
    }

    public String getRoom_unreaded_text() {
        return room_unreaded_text;
    }
    public void setRoom_unreaded_text(String room_unreaded_text) {
        this.room_unreaded_text = room_unreaded_text;
    }
}

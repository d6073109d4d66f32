/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage. A message arrives as intent extras:
 * "from", the notification part under "gcm.notification.title" and "gcm.notification.body",
 * every other string entry is the message data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String m_strFrom;
    private final Notification m_objNotification;
    private final Map<String, String> m_mapData = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        m_strFrom = extras.getString("from");
        String strTitle = extras.getString(NOTIFICATION_PREFIX + "title");
        String strBody = extras.getString(NOTIFICATION_PREFIX + "body");
        m_objNotification = (strTitle != null || strBody != null) ? new Notification(strTitle, strBody) : null;
        // Unlike Firebase, which also drops "collapse_key", "message_type" and keys starting
        // "google." or "gcm.", this stub keeps every string entry but "from" and
        // "gcm.notification." keys as data.
        for (String strKey : extras.keySet()) {
            Object value = extras.get(strKey);
            if (!strKey.equals("from") && !strKey.startsWith(NOTIFICATION_PREFIX) && value instanceof String)
                m_mapData.put(strKey, (String) value);
        }
    }

    public String getFrom() {
        return m_strFrom;
    }

    public Notification getNotification() {
        return m_objNotification;
    }

    public Map<String, String> getData() {
        return m_mapData;
    }

    public static class Notification {
        private final String m_strTitle;
        private final String m_strBody;

        Notification(String strTitle, String strBody) {
            m_strTitle = strTitle;
            m_strBody = strBody;
        }

        public String getTitle() {
            return m_strTitle;
        }

        public String getBody() {
            return m_strBody;
        }
    }
}

package com.bralador.pqandroid;

/** Keeps the number of notifications that were posted and not yet opened (the badge count). */
public class NotificationHelper {
    private static int s_nPendingCount = 0;

    public static synchronized int getPendingNotificationsCount() {
        return s_nPendingCount;
    }

    public static synchronized void setPendingNotificationCount(int nCount) {
        s_nPendingCount = nCount;
    }
}

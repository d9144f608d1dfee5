/*
 * Exposes one integer resource id from R.integer as a mutable static field.
 */
package com;

public abstract class NotificationInfoRes {
    public static int status_bar_notification_info_maxnum = R.integer.status_bar_notification_info_maxnum;
}

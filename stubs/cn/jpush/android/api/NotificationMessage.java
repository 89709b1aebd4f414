/*
 * Stand-in for the JPush SDK's notification: the shown text and the extras JSON the app reads.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationContent;

    public String notificationExtras;
}

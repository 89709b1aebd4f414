/*
 * A push notification's extras JSON, as MyJPushReceiver reads it with Gson: its type, the id it
 * points at (a site or a message) and extmytype.
 */
package com.velrerel.carwash.jpush;

public class MsgModel {

    private String type;
    private String id;
    private String extmytype;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getExtmytype() {
        return extmytype;
    }
}

/*
 * Wraps a reply whose data carries three section strings and a sharefriend string, inheriting
 * BaseResponse status.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class ShareFriendRep extends BaseResponse {

    public class ShareFriendData  implements Serializable {
        public String section1;
        public String section2;
        public String section3;
        public String sharefriend;
    }
    public ShareFriendData data;
}

/*
 * Wraps a reply whose WxpayData holds appid, partnerid, prepayid, noncestr, timestamp, sign and
 * package values as Strings.
 */
package com.velrerel.carwash.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WxpayResponse extends BaseResponse {

    public class WxpayData implements Serializable{
        public String timestamp;
        public String string;
        public String appid;
        public String noncestr;
        public String partnerid;
        public String sign;
        public String prepayid;

        @Expose
        @SerializedName("package")
        public String mPackage;
    }

    public WxpayData data;
}

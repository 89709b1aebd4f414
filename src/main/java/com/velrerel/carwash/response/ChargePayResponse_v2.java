/*
 * Same order fields as ChargePayResponse, plus a form member of type YwtPayData.
 */
package com.velrerel.carwash.response;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class ChargePayResponse_v2 extends BaseResponse {
    public class YwtPayData implements Serializable{
        public String name;
        /**
         * Kept as a Gson JsonObject, so its keys are read by name rather than bound to fields.
         */
        public JsonObject data;
    }
    public class ChargePayData implements Serializable {
        public String order_id;
        public String order_sn;
        public String price;
        public YwtPayData form;
    }

    public ChargePayData data;
}

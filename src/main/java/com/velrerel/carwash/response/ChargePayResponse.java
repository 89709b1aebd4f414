/*
 * Wraps a reply whose data carries an order_id, order_sn and price, all as Strings.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class ChargePayResponse extends BaseResponse {

    public class ChargePayData implements Serializable{
        public String order_id;
        public String order_sn;
        public String price;
    }

    public ChargePayData data;
}

/*
 * Wraps a reply whose data gives an ordersn with time and times strings.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class SubmitOrderResponse extends BaseResponse {

    public class SubmitOrderData implements Serializable {
        public String ordersn;
        public String time;
        public String times;
    }

    public SubmitOrderData data;
}

/*
 * Wraps a reply whose data is an ExchangeCouponData carrying one msg string.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class ExchangeCouponResponse extends BaseResponse {

    public class ExchangeCouponData implements Serializable{
        public String msg;
    }

    public ExchangeCouponData data;

}

/*
 * Wraps a reply whose payload is one sign string under data.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class AlipayResponse extends BaseResponse {

    public class AlipayData implements Serializable{
        public String sign;
    }

    public AlipayData data;
}

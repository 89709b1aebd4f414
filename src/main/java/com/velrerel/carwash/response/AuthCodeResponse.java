/*
 * Wraps a reply whose payload is a single msg string under data.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class AuthCodeResponse extends BaseResponse{

    public class AuthCodeData implements Serializable{
        public String msg;
    }

    public AuthCodeData data;
}

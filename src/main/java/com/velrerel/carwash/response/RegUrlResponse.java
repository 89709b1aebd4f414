/*
 * Wraps a reply whose data gives a regUrl plus title and dersc strings.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class RegUrlResponse extends BaseResponse {

    public class RegUrlData implements Serializable {
        public String regUrl;
        public String dersc;
        public String title;
    }

    public RegUrlData data;

}

/*
 * Response whose data holds a single msg string.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class MarqueeTextResponse extends BaseResponse{
    public MarqueeTextData data;

    public class MarqueeTextData implements Serializable {
        public String msg;
    }
}

/*
 * Wraps a reply whose data holds a single url string.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class UploadPicResponse extends BaseResponse {

    public class UploadPicUrl implements Serializable{
        public String url;
    }

    public UploadPicUrl data;


}

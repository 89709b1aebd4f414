/*
 * Wraps a reply whose data gives update, version, url and vermsg, all as Strings, so any version
 * comparison needs parsing.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class VersionResponse extends BaseResponse {

    public class VersionData implements Serializable{
        public String update;
        public String version;
        public String url;
        public String vermsg;
    }

    public VersionData data;
}

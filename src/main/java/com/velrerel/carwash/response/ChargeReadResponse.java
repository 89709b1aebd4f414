/*
 * Models a reply whose ChargeReadData offers two lists: notify entries with display, icon and
 * notify_url, and paytype entries with title, price and a list of ChargeGive items.
 */
package com.velrerel.carwash.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChargeReadResponse extends BaseResponse {

    public class ChargeGive implements Serializable {
        public String id;
        public String name;
    }

    public class ChargeNotify implements Serializable {
        public String id;
        public String name;
        public String display;
        public String icon;
        public String notify_url;
        /**
         * Selection state, false until set.
         */
        public boolean isSelect;

        @Expose
        @SerializedName("default")
        public String mDefault;
    }

    public class ChargeType implements Serializable {
        public String id;
        public String title;
        public String price;
        public String doc;
        public String nothing;
        public List<ChargeGive> give;

        public boolean mIsSelect;
    }

    public class ChargeReadData implements Serializable {
        public List<ChargeNotify> notify;
        public List<ChargeType> paytype;
    }

    public ChargeReadData data;
}

/*
 * Models an order confirmation reply: SureOrderData joins balance and several chongzhi fields with
 * one OrderDesc, one ServerS, wash point fields and a list of SegmentData options.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class SureOrderResponse extends BaseResponse {

    public class OrderDesc implements Serializable{
        public String code;
        public String uid;
        public String ordersn;
        public String order_uid;
        public String time;
        public String times;
    }

    public class ServerS implements Serializable{
        public String code;
        public String rep;
        public String msg;
        public String from;
        public String to;
        public String to_code;
    }

    public class SegmentData implements Serializable{
        /**
         * Selection flag held with each segment, false until set; id, title, price and time arrive
         * beside it as Strings.
         */
        public boolean mIsSelect;
        public String id;
        public String title;
        public String cmd;
        public String element;
        public String recommend;
        public String price;
        public String time;
    }

    public class SureOrderData implements Serializable{
        public String balance;
        public String balance_s;
        public String ischongzhi;
        public String chongzhimsg;
        public String ischongzhibat;
        public OrderDesc desc_order;
        /**
         * carwasher_number and carwasher_point also appear on OrderDetailResponse, and desc_order
         * carries the ordersn.
         */
        public String carwasher_number;
        public String carwasher_point;
        public String pic;
        public String carwasher_number_pic;
        public List<SegmentData> segment;
        public ServerS server_s;
        public String dot_id;
    }

    public SureOrderData data;

}

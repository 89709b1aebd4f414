/*
 * Models a reply whose data is a List of OrderData, one per order, with amounts, status, user and
 * wash point fields all as Strings.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class OrderListResponse extends BaseResponse {

    public class OrderData implements Serializable {
        public String id;
        public String uid;
        public String ordersn;
        /**
         * Here order_goods is a single String, while OrderDetailResponse uses the same name for a
         * List of OrderGoods.
         */
        public String order_goods;
        /**
         * Each amount is a String; parse it before comparing or adding.
         */
        public String total_price;
        public String price;
        public String moneyreward_price;
        public String coupon_price;
        public String status;
        public String status_t;
        public String type;

        public String user_agent;
        public String umobile;
        public String uname;
        public String deleted;
        public String updateuser;
        public String ytime;
        public String createuser;
        public String remark;
        public String updatetime;
        public String createtime;
        public String model_id;
        public String pay_type;
        public String washer_user_id;
        public String carwasher_dot_id;
        public String carwasher_point;
        public String carwasher_detailed_address;
        public String carwasher_maintenance_mobile;
        public String carwasher_maintenance_man;
        public String carwasher_number;
        public String car_number;
    }

    public List<OrderData> data;

}

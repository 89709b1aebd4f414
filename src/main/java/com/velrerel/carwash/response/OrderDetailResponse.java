/*
 * Models one order's detail reply: OrderDetailData repeats the OrderListResponse order fields and
 * adds an order_goods list of OrderGoods name and price pairs, plus carwasher_number_pic,
 * repair_code and pic.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class OrderDetailResponse extends BaseResponse {


    public class OrderGoods implements Serializable {
        public String project_name;
        public String price;
    }

    public class OrderDetailData implements Serializable {
        public String id;
        public String uid;
        public String ordersn;
        /**
         * total_price, price, moneyreward_price and coupon_price are separate String amounts; any
         * sum or difference between them has to be parsed and computed by the reader.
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
        public String carwasher_number_pic;
        public String repair_code;
        public String pic;
        public String car_number;

        /**
         * Unlike OrderListResponse, where order_goods is one String, here it decodes to a List of
         * OrderGoods.
         */
        public List<OrderGoods> order_goods;
    }

    public OrderDetailData data;

}

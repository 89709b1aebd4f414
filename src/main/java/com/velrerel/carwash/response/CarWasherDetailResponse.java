/*
 * Models one wash point's detail reply: CarWasherDetailData holds location, contact and state
 * fields, plus a carwashers list of CarWashers entries, each with its own number, state and stime.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class CarWasherDetailResponse extends BaseResponse {

    public class CarWasherDetailData implements Serializable {
        public String pic;
        public String remark;
        public String mobile;
        public String maintenance_man;
        public String areas;
        public String carwasher_point;
        /**
         * This point-level state sits beside the equipment_state inside each CarWashers item; the
         * two are separate fields and can differ.
         */
        public String equipment_state;
        public String createtime;
        public String lng;
        public String lat;
        public String city;
        public String detailed_address;
        public String province;
        public String distance;
        public List<CarWashers> carwashers;
    }

    public class CarWashers implements Serializable {
        public String carwasher_number;
        public String equipment_state_name;
        public String equipment_state;
        public String stime;
    }

    public CarWasherDetailData data;

}

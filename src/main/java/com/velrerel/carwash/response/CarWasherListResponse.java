/*
 * Models a list reply whose data is a List of CarWasherData, each giving one point's id,
 * coordinates, distance, address parts and display strings.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.List;

public class CarWasherListResponse extends BaseResponse {

    public class CarWasherData implements Serializable {
        public String id;
        public String maintenance_man;
        public String mobile;
        public String icon;
        public String icon_y;
        /**
         * Coordinates and distance are Strings, so any numeric use, such as sorting by distance,
         * needs parsing first.
         */
        public String lng;
        public String lat;
        public String code;
        public String code_text;
        public String distance;
        public String detailed_address;
        public String province;
        public String city;
        public String areas;
        public String carwasher_point;
        public String stime;
        public String pic;
        public String point_text;
        public String createtime;
    }

    public List<CarWasherData> data;

}

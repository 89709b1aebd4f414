/*
 * Models a user profile reply: UserInfoData holds account strings plus one each of Car, Model,
 * UserCar and Address. The nested objects are separate references, so a reader should check each
 * before use.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class UserInfoResponse extends BaseResponse {

    /**
     * One address with both ids and display names for province, city and area, and an is_default
     * string.
     */
    public class Address implements Serializable{
        public String id;
        public String city_id;
        public String address;
        public String area_id;
        public String mobile;
        public String province_name;
        public String city_name;
        public String area_name;
        public String name;
        public String is_default;
        public String province_id;
    }

    /**
     * Model holds its own model_id, separate from the model_id directly on UserInfoData.
     */
    public class Model implements Serializable{
        public String platenumber;
        public String drivingrange;
        public String id;
        public String is_last;
        public String icon;
        public String model_id;
        public String name;
    }

    public class Car implements Serializable{
        public String carNo;
        public String limited_time;
        public String enginnumber;
        public String frame_number;
        public String expiretime;
        public String registertime;
        public String mileage;

    }

    /**
     * UserCar has its own nickname, distinct from UserInfoData.nickname.
     */
    public class UserCar implements Serializable{
        public String nickname;
        public String idcard;
        public String licensing_time;
        public String file_number;
    }

    public class UserInfoData implements Serializable {
        public String uid;
        public String realname;
        public String umobile;
        public String username;
        public String avatar;
        public String gywm;
        /**
         * address_id is a String beside the nested address object; the two are separate fields.
         */
        public String address_id;
        public String nickname;
        public Car car;
        public Model model;
        public String sourcetype;
        public String sourcetype_img;
        public String sourcetype_name;
        public String model_id;
        public String province_id;
        public UserCar user_car;
        public String cjwt;
        public Address address;

    }

    public UserInfoData data;

}

/*
 * Describes one coupon as plain Strings: identifiers, title and descriptions, use conditions,
 * state with its description, and two price values; CouponResponse lists these.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class CouponModel implements Serializable {
    public String id;
    public String is_t;
    public String descriptions;
    public String usecondition;
    public String coupon_date;
    public String title;
    public String ref;
    public String usecondition_desc;
    public String password;
    public String state;
    public String state_desc;
    public String brief_desc;
    public String price;
    public String dprice;
}

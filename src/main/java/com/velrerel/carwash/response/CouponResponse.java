/*
 * Wraps a reply whose data is a List of CouponModel entries.
 */
package com.velrerel.carwash.response;

import java.util.List;

public class CouponResponse extends BaseResponse {


    public List<CouponModel> data;
}

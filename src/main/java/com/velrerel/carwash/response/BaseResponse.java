/*
 * String status fields that the typed reply classes in this package inherit.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;

public class BaseResponse  implements Serializable{

    public String error;
    public String time;
    public String total;
    public String errorMsg;

}

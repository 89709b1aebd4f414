/*
 * Holds four String fields and, unlike the other classes here, isn't Serializable.
 */
package com.velrerel.carwash.response;

public class BalancePayData {
    public String serviceid;
    public String name;
    public String money;
    public String select;
}

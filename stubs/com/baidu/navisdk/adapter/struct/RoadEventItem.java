/*
 * Plain stand-in for the Baidu navigation SDK's road event ahead: its type, type text and place.
 * No guidance runs here, so the guidance manager reports none.
 */
package com.baidu.navisdk.adapter.struct;

public class RoadEventItem {

    public int roadEventType;
    public String roadEventTypeStr;
    public double longitude;
    public double latitude;
}

/*
 * Plain stand-in for the Baidu map SDK's coordinate types; only a name that SDKInitializer records.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}

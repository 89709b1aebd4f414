/*
 * Plain stand-in for the Baidu navigation SDK's trip summary; no guidance runs here, so it holds
 * nothing.
 */
package com.baidu.navisdk.adapter.struct;

public class BNaviResultInfo {
}

/*
 * Plain stand-in for a Baidu navigation SDK guidance value; no guidance runs here, so none is ever
 * made. It exists for IBNaviListener's signatures.
 */
package com.baidu.navisdk.adapter.struct;

public class BNaviLocation {
}

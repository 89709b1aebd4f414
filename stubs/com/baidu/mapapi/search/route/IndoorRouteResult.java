/*
 * Plain stand-in for a Baidu search SDK route result that RoutePlanSearch never answers here; it
 * exists for OnGetRoutePlanResultListener's signature.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}

/* Stand-in for the Baidu map SDK's PoiDetailResult (details are never asked for). */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}

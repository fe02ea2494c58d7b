/* Stand-in for the Baidu map SDK's GeoCodeResult (geocoding of an address is never asked for). */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}

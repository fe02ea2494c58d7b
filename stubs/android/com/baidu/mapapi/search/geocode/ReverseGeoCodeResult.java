/* Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the district, city and province of a
   position. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String district;
        public String city;
        public String province;
    }

    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    /** Null when nothing is known about the position. */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}

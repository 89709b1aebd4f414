/*
 * Models a three-level region tree: each ProvinceData holds a list of CityData, each of which
 * holds a list of CountryData. The nested classes are static, so they can be built without a
 * response instance, and each getPickerViewText returns the name.
 */
package com.velrerel.carwash.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionListResponse extends BaseResponse {

    public static class ProvinceData implements Serializable {
        public String id;
        public String parent_id;
        public String name;
        public String region_type;
        public String agency_id;
        public String is_hot;
        public ArrayList<CityData> list;

        public String getPickerViewText() {
            return name;
        }
    }

    public static class CityData implements Serializable {
        public String id;
        public String parent_id;
        public String name;
        public String region_type;
        public String agency_id;
        public String is_hot;
        public ArrayList<CountryData> list;


        public String getPickerViewText() {
            return name;
        }
    }

    /**
     * The lowest level: it has no list and no is_hot field, so the tree stops here.
     */
    public static class CountryData implements Serializable {
        public String id;
        public String parent_id;
        public String name;
        public String region_type;
        public String agency_id;
        public String getPickerViewText() {
            return name;
        }
    }

    public ArrayList<ProvinceData> data;
}

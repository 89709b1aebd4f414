/*
 * Keeps one region list in a static field after adding a "全部" entry with id "-1" to the front of
 * every level of its province → city → country tree. initData changes the given response in place
 * and stores it only at the end; isHaveData reports whether that store has happened. Calling
 * initData twice on the same object would add the entries twice.
 */
package com.velrerel.carwash.manager;

import com.velrerel.carwash.response.RegionListResponse;

import java.util.ArrayList;

public class CityDataManager {
    public static RegionListResponse sRegionListResponse;
    public static boolean isHaveData(){
        // False until initData has finished, because initData only sets the field as its last
        // step.
        if(sRegionListResponse == null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * The response, its data list and every province and city list must be non-null, or the loop
     * throws before anything is stored.
     */
    public static void initData(RegionListResponse response){
        for(int i=0;i<response.data.size();i++){
            RegionListResponse.ProvinceData provinceData = response.data.get(i);
            // Example: a province with cities [A, B], where A's countries are [x], ends up with
            // A's list as [全部, x], then [全部, A, B] once the city entry is added below.
            for(int j=0;j<provinceData.list.size();j++){
                RegionListResponse.CityData cityData = provinceData.list.get(j);
                RegionListResponse.CountryData countryData = new RegionListResponse.CountryData();
                countryData.id = "-1";
                countryData.parent_id = "-1";
                countryData.name = "全部";
                countryData.region_type = "-1";
                countryData.agency_id = "-1";
                // Inserting at index 0 keeps the real entries in their order after the
                // placeholder.
                cityData.list.add(0,countryData);

            }
            // The placeholder city is added only after the inner loop, so it is never visited
            // there and keeps exactly one country entry.
            RegionListResponse.CountryData countryData = new RegionListResponse.CountryData();
            countryData.id = "-1";
            countryData.parent_id = "-1";
            countryData.name = "全部";
            countryData.region_type = "-1";
            countryData.agency_id = "-1";
            ArrayList<RegionListResponse.CountryData> countryDataList = new ArrayList<>();
            countryDataList.add(countryData);
            RegionListResponse.CityData cityData = new RegionListResponse.CityData();
            cityData.id = "-1";
            cityData.parent_id = "-1";
            cityData.name = "全部";
            cityData.region_type = "-1";
            cityData.agency_id = "-1";
            cityData.is_hot = "0";
            cityData.list = countryDataList;
            provinceData.list.add(0,cityData);

        }
        // The top-level placeholder is built the same way: a province holding one city holding one
        // country, all with id "-1".
        RegionListResponse.CountryData countryData = new RegionListResponse.CountryData();
        countryData.id = "-1";
        countryData.parent_id = "-1";
        countryData.name = "全部";
        countryData.region_type = "-1";
        countryData.agency_id = "-1";
        RegionListResponse.CityData cityData = new RegionListResponse.CityData();
        ArrayList<RegionListResponse.CountryData> countryDataList = new ArrayList<>();
        countryDataList.add(countryData);
        cityData.id = "-1";
        cityData.parent_id = "-1";
        cityData.name = "全部";
        cityData.region_type = "-1";
        cityData.agency_id = "-1";
        cityData.is_hot = "0";
        cityData.list = countryDataList;
        ArrayList<RegionListResponse.CityData> cityDataList = new ArrayList<>();
        cityDataList.add(cityData);
        RegionListResponse.ProvinceData provinceData = new RegionListResponse.ProvinceData();
        provinceData.id = "-1";
        provinceData.parent_id = "-1";
        provinceData.name = "全部";
        provinceData.region_type = "-1";
        provinceData.agency_id = "-1";
        provinceData.is_hot = "0";
        provinceData.list = cityDataList;
        response.data.add(0,provinceData);

        // Set last, so readers never see a half-filled tree through this field.
        sRegionListResponse = response;
    }
}

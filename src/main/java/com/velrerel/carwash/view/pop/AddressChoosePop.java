/*
 * Full-screen popup with three linked wheels for province, city and district, all fed from the
 * shared tree CityDataManager.sRegionListResponse.data, which must already be loaded when the
 * constructor runs. The constructor preselects the first province and then the first city marked
 * hot. Turning an upper wheel rebuilds the adapters below it and resets them to index 0.
 * Confirming reads the three current indices back into the tree and passes the matching objects to
 * the listener. The top area and the cancel button dismiss the popup.
 */
package com.velrerel.carwash.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.CityDataManager;
import com.velrerel.carwash.response.RegionListResponse;
import com.velrerel.carwash.widget.pickerview.adapter.ArrayWheelAdapter;
import com.velrerel.carwash.widget.pickerview.lib.WheelView;
import com.velrerel.carwash.widget.pickerview.listener.OnItemSelectedListener;

public class AddressChoosePop extends PopupWindow implements View.OnClickListener {
    /**
     * Each wheel's current index must stay valid for the list currently held by the adapter below
     * it; onClick indexes the tree with all three indices.
     */
    private WheelView wv_option1, wv_option2, wv_option3;
    private OnAddressSelectListener mOnAddressSelectListener;

    public AddressChoosePop(Context mContext, OnAddressSelectListener onAddressSelectListener) {
        this.mOnAddressSelectListener = onAddressSelectListener;

        View view = LayoutInflater.from(mContext).inflate(R.layout.address_choose_pop, null);

        view.findViewById(R.id.top).setOnClickListener(this);
        view.findViewById(R.id.sure).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option3 = (WheelView) view.findViewById(R.id.options3);

        wv_option1.setCyclic(false);
        wv_option1.setTextSize(16);
        wv_option2.setCyclic(false);
        wv_option2.setTextSize(16);
        wv_option3.setCyclic(false);
        wv_option3.setTextSize(16);

        // The wheels start on the first province and its first city; a hot province and a hot city
        // in it, when there are any, are preselected below instead.
        wv_option1.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data));
        wv_option2.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(0).list));
        wv_option3.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(0).list.get(0).list));
        for (int i = 0; i < CityDataManager.sRegionListResponse.data.size(); i++) {
            RegionListResponse.ProvinceData province = CityDataManager.sRegionListResponse.data.get(i);
            // is_hot must be non-null, since equals is called on it; "1" marks the entry to
            // preselect.
            if (province.is_hot.equals("1")) {
                wv_option1.setCurrentItem(i);
                wv_option2.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(i).list));
                wv_option3.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(i).list.get(0).list));
                for (int j = 0; j < province.list.size(); j++) {
                    // If the hot province has no hot city, the city wheel stays at its first city
                    // and the district wheel shows that city's districts.
                    if (province.list.get(j).is_hot.equals("1")) {
                        wv_option2.setCurrentItem(j);
                        wv_option3.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(i).list.get(j).list));
                        break;
                    }
                }
                // Stops at the first hot province, whether or not a hot city was found inside it.
                break;
            }
        }

        wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wv_option2.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(index).list));
                // Assumes every province has at least one city; for example, choosing province 3
                // shows its cities and the districts of city 0.
                wv_option3.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(index).list.get(0).list));
                // The wheels are reset so old indices do not point past the new lists; for
                // example, city 5 left selected under a province with 2 cities would fail in
                // onClick.
                wv_option2.setCurrentItem(0);
                wv_option3.setCurrentItem(0);
            }
        });
        wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Finds the province from the first wheel's current index, because this listener
                // only receives the city index.
                wv_option3.setAdapter(new ArrayWheelAdapter(CityDataManager.sRegionListResponse.data.get(wv_option1.getCurrentItem()).list.get(index).list));
                wv_option3.setCurrentItem(0);
            }
        });
        // No-op; the district choice is read only when sure is pressed.
        wv_option3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
            }
        });

        setContentView(view);

        setFocusable(true);
        setOutsideTouchable(true);
        // Because the popup fills the screen, the area outside the panel belongs to R.id.top,
        // which dismisses the popup through onClick.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top:
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The listener is not null-checked, so it must be non-null. The popup is not
                // dismissed here, so the listener must close it if needed.
                mOnAddressSelectListener.onAddressSelect(
                        CityDataManager.sRegionListResponse.data.get(wv_option1.getCurrentItem()),
                        CityDataManager.sRegionListResponse.data.get(wv_option1.getCurrentItem()).list.get(wv_option2.getCurrentItem()),
                        CityDataManager.sRegionListResponse.data.get(wv_option1.getCurrentItem()).list.get(wv_option2.getCurrentItem()).list.get(wv_option3.getCurrentItem())
                );
                break;
        }
    }

    public interface OnAddressSelectListener {
        void onAddressSelect(RegionListResponse.ProvinceData provinceData, RegionListResponse.CityData cityData, RegionListResponse.CountryData countryData);
    }
}

/*
 * Lists car-wash sites near the stored location, optionally narrowed to a province, city and
 * district chosen in a bottom popup. The list is paged ten at a time. Pull-to-refresh and a new
 * area choice reset mPageNum to 1, and the adapter is cleared when that first page arrives;
 * load-more asks for the next page. Region data is kept in CityDataManager. If it is not loaded
 * when the area button is pressed, getRegionList downloads it and opens the picker from its
 * callback. The region request's subscription is held so onDestroy can cancel it.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.WashSiteAdapter;
import com.velrerel.carwash.manager.CityDataManager;
import com.velrerel.carwash.manager.LocationDataManager;
import com.velrerel.carwash.response.CarWasherListResponse;
import com.velrerel.carwash.response.RegionListResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.view.pop.AddressChoosePop;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网点选择页面
 */
public class WashSiteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Area filters sent with every list request. They are null until an area is picked.
     */
    private String mProvinceId;
    private String mCityId;
    private String mCountryId;
    /**
     * Next page to request. It is reset to 1 by a refresh or a new area and advanced after each
     * successful reply.
     */
    private int mPageNum = 1;
    /**
     * The current picker, reassigned each time one opens. The selection callbacks dismiss it
     * through this field.
     */
    private AddressChoosePop mAddressChoosePop;
    private WashSiteAdapter mWashSiteAdapter;
    /**
     * Only the region request is kept here; list requests are not tracked.
     */
    private Subscription mRegionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_site);
        if (mTitleView != null) {
            mTitleView.setTitleName("网点列表");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A region answer after leaving would show the picker on this closed screen.
        if (mRegionSubscription != null) {
            mRegionSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.site_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mWashSiteAdapter = new WashSiteAdapter(this);
        recyclerView.setAdapter(mWashSiteAdapter);
        // Pull-down restarts at page 1. Load-more keeps the counter, so the next page is
        // requested.
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                mPageNum = 1;
                getCarWasherList();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getCarWasherList();
            }
        });
        findViewById(R.id.choose_area).setOnClickListener(this);
        // The first page loads at once with no area filter.
        getCarWasherList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_area:
                // With region data already cached the picker opens at once; otherwise the data
                // must be downloaded first.
                if (CityDataManager.isHaveData()) {
                    mAddressChoosePop = new AddressChoosePop(this, new AddressChoosePop.OnAddressSelectListener() {
                        @Override
                        public void onAddressSelect(RegionListResponse.ProvinceData provinceData, RegionListResponse.CityData cityData, RegionListResponse.CountryData countryData) {
                            mAddressChoosePop.dismiss();
                            mProvinceId = provinceData.id;
                            mCityId = cityData.id;
                            mCountryId = countryData.id;
                            // A new area replaces the filter and restarts paging, so the old
                            // area's sites are cleared when page 1 of the new area arrives.
                            mPageNum = 1;
                            getCarWasherList();
                        }
                    });
                    mAddressChoosePop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    // The picker is opened from the region reply instead, so it appears only after
                    // the download succeeds.
                    getRegionList();
                }
                break;
        }
    }

    private void getCarWasherList() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            // Both refresh indicators are stopped on this early exit too; otherwise the pull or
            // load-more spinner would stay visible.
            mXRefreshView.stopRefresh();
            mXRefreshView.stopLoadMore();
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("lat", LocationDataManager.sLat);
        jsonBody.addProperty("lng", LocationDataManager.sLng);
        // Distance is sent empty. The page size is sent as the string "10", unlike the page
        // number, which is sent as a number.
        jsonBody.addProperty("distance", "");
        jsonBody.addProperty("province_id", mProvinceId);
        jsonBody.addProperty("city_id", mCityId);
        jsonBody.addProperty("area_id", mCountryId);
        jsonBody.addProperty("total", "10");
        jsonBody.addProperty("page", mPageNum);

        Subscriber<CarWasherListResponse> subscriber = new Subscriber<CarWasherListResponse>() {
            @Override
            public void onCompleted() {
                PromptUtils.dismissProgressDialog();
                // onCompleted and onError both close the dialog and the indicators, since only one
                // of them runs for a given request.
                mXRefreshView.stopRefresh();
                mXRefreshView.stopLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                PromptUtils.dismissProgressDialog();
                mXRefreshView.stopRefresh();
                mXRefreshView.stopLoadMore();
            }

            @Override
            public void onNext(CarWasherListResponse carWasherListResponse) {
                SignManager.saveTime(carWasherListResponse.time);

                // A rejected reply shows the server message and leaves the page counter and the
                // list as they were.
                if (!carWasherListResponse.error.equals("0")) {
                    PromptUtils.showToast(carWasherListResponse.errorMsg);
                    return;
                }

                // Clearing waits until page 1 has actually arrived, so a failed refresh keeps
                // showing the previous list.
                if (mPageNum == 1) {
                    mWashSiteAdapter.clearData();
                }
                mWashSiteAdapter.setCarWasherDataList(carWasherListResponse);
                // Example: a refresh loads page 1 and the counter becomes 2; load-more then
                // requests page 2 and the counter becomes 3.
                mPageNum++;
            }
        };

        ApiManager.getApiService().carWasherList(SignManager.getMap(jsonBody.toString())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private void getRegionList() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);

        // Empty body: the region request carries no fields, only the map SignManager builds from
        // "{}".
        JsonObject jsonBody = new JsonObject();

        Subscriber<RegionListResponse> subscriber = new Subscriber<RegionListResponse>() {
            @Override
            public void onCompleted() {
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onNext(RegionListResponse regionListResponse) {
                SignManager.saveTime(regionListResponse.time);

                // On a rejected reply nothing is cached and no picker appears.
                if (!regionListResponse.error.equals("0")) {
                    return;
                }
                // Cached so later presses of the area button skip this request.
                CityDataManager.initData(regionListResponse);

                mAddressChoosePop = new AddressChoosePop(WashSiteActivity.this, new AddressChoosePop.OnAddressSelectListener() {
                    @Override
                    public void onAddressSelect(RegionListResponse.ProvinceData provinceData, RegionListResponse.CityData cityData, RegionListResponse.CountryData countryData) {
                        mAddressChoosePop.dismiss();
                        mProvinceId = provinceData.id;
                        mCityId = cityData.id;
                        mCountryId = countryData.id;
                        mPageNum = 1;
                        getCarWasherList();
                    }
                });
                // Shown at the bottom of the decor view, the same way as on the cached path in
                // onClick.
                mAddressChoosePop.showAtLocation(WashSiteActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        };

        // Kept so onDestroy can cancel it.
        mRegionSubscription = ApiManager.getApiService().getRegionList(SignManager.getMap(jsonBody.toString()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}

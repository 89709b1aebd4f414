/*
 * Shows one car-wash site: its photo, name, distance, address, an optional parking note and the
 * list of its washers. The site id comes from the CAR_SITE_ID extra on creation and again in
 * onNewIntent. Each time, getCarWashDetail posts the id together with the current location. A
 * successful reply is stored in mCarWasherDetailResponse and drawn by setTitleData. The navigate
 * button needs that stored reply for the site's coordinates, while the video buttons need only the
 * id.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.DeviceDetailAdapter;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.manager.LocationDataManager;
import com.velrerel.carwash.response.CarWasherDetailResponse;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网点详情页面
 */
public class WashSiteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the site id, read in initViews and onNewIntent.
     */
    public static final String CAR_SITE_ID = "car_site_id";
    private String mCarWashId;
    private DeviceDetailAdapter mDeviceDetailAdapter;
    /**
     * Latest successful detail reply. It is null until one arrives, and the navigate button checks
     * for that.
     */
    private CarWasherDetailResponse mCarWasherDetailResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_site_detail);
        ActivityManager.getInstance().addWashingActivity(this);
        if (mTitleView != null) {
            mTitleView.setTitleName("网点详情");
        }
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When this instance receives a new intent, the new id replaces the old one and the detail
        // is reloaded. The views switch to the new site once the reply arrives.
        mCarWashId = intent.getStringExtra(CAR_SITE_ID);
        getCarWashDetail();
    }

    private void initViews() {
        mCarWashId = getIntent().getStringExtra(CAR_SITE_ID);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDeviceDetailAdapter = new DeviceDetailAdapter(this);
        recyclerView.setAdapter(mDeviceDetailAdapter);

        findViewById(R.id.go_here).setOnClickListener(this);
        findViewById(R.id.videoText).setOnClickListener(this);
        findViewById(R.id.videoImage).setOnClickListener(this);

        getCarWashDetail();
    }

    private void getCarWashDetail() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);

        JsonObject jsonBody = new JsonObject();
        // The id is sent with the stored location. Distance and the area fields are sent empty.
        jsonBody.addProperty("dot_id", mCarWashId);
        jsonBody.addProperty("lat", LocationDataManager.sLat);
        jsonBody.addProperty("lng", LocationDataManager.sLng);
        jsonBody.addProperty("distance", "");
        jsonBody.addProperty("province_id", "");
        jsonBody.addProperty("city_id", "");
        jsonBody.addProperty("area_id", "");

        Subscriber<CarWasherDetailResponse> subscriber = new Subscriber<CarWasherDetailResponse>() {
            @Override
            public void onCompleted() {
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onNext(CarWasherDetailResponse carWasherDetailResponse) {
                SignManager.saveTime(carWasherDetailResponse.time);

                // A rejected reply shows the server message and keeps any site shown earlier.
                if (!carWasherDetailResponse.error.equals("0")) {
                    PromptUtils.showToast(carWasherDetailResponse.errorMsg);
                    return;
                }
                // Stored before drawing so the navigate button can read the site's coordinates.
                mCarWasherDetailResponse = carWasherDetailResponse;
                setTitleData(carWasherDetailResponse);
            }
        };

        ApiManager.getApiService().getCarWasherDetail(SignManager.getMap(jsonBody.toString()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private void setTitleData(CarWasherDetailResponse carWasherDetailResponse) {
        // The parking note row is hidden when remark is null or empty and shown otherwise, so a
        // reload updates it either way.
        if (TextUtils.isEmpty(carWasherDetailResponse.data.remark)) {
            findViewById(R.id.parking_toast_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.parking_toast_layout).setVisibility(View.VISIBLE);
            TextView parkingToast = findViewById(R.id.parking_toast);
            parkingToast.setText(carWasherDetailResponse.data.remark);
        }
        // normal_01 is passed to ImageUtils along with the picture address and target view.
        ImageUtils.displayImage(carWasherDetailResponse.data.pic, (ImageView) findViewById(R.id.pic), R.drawable.normal_01);
        TextView pointName = findViewById(R.id.point_name);
        pointName.setText(carWasherDetailResponse.data.carwasher_point);
        TextView distance = findViewById(R.id.distance);
        distance.setText(carWasherDetailResponse.data.distance);
        TextView address = findViewById(R.id.address);
        address.setText(carWasherDetailResponse.data.detailed_address);

        // The site's washers are handed to the list adapter.
        mDeviceDetailAdapter.setCarWasherDetail(carWasherDetailResponse.data.carwashers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_here:
                // No site yet (the detail request is pending or failed): nothing to navigate to.
                if (mCarWasherDetailResponse == null) {
                    break;
                }
                // The start point is the stored location and the end point is the site's lat and
                // lng strings parsed to doubles, for example "113.5" becomes 113.5.
                startActivity(new Intent(this, BDNaviActivity.class).putExtra("cur_lng", LocationDataManager.sLng)
                        .putExtra("cur_lat", LocationDataManager.sLat)
                        .putExtra("end_lng", Double.parseDouble(mCarWasherDetailResponse.data.lng))
                        .putExtra("end_lat", Double.parseDouble(mCarWasherDetailResponse.data.lat)));
                break;

            case R.id.videoImage:
                // Both video views open the same monitor screen, passing the site id under
                // YSActivity.Car_Wash_Id.
                startActivity(new Intent(this,YSActivity.class).putExtra(YSActivity.Car_Wash_Id, mCarWashId.toString()));
                break;

            case R.id.videoText:
                startActivity(new Intent(this,YSActivity.class).putExtra(YSActivity.Car_Wash_Id, mCarWashId.toString()));
                break;

            default:
                break;
        }
    }
}

/*
 * Builds the one Retrofit service the app talks to. The base URL is the setting "carwash.server"
 * (a system property), which points at the server on this machine.
 */
package com.velrerel.carwash.utils.client;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @Description: retrofit管理
 */
public class ApiManager {

    public static final String SERVER_SETTING = "carwash.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static ApiService mApiService;
    private static String mBaseUrl;

    public static synchronized ApiService getApiService() {
        String baseUrl = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        if (mApiService == null || !baseUrl.equals(mBaseUrl)) {
            mBaseUrl = baseUrl;
            mApiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return mApiService;
    }
}

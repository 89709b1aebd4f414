package com.velrerel.carwash.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from http(s) or file:// addresses. displayImage shows the default picture at
 * once and the loaded one when it arrives, unless the view was given another address meanwhile.
 */
public class ImageUtils {

    private static Handler mHandler;
    private static ExecutorService mExecutor;

    public static void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mExecutor = Executors.newFixedThreadPool(3);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0);
    }

    public static void displayImage(final String url, final ImageView imageView, int defaultRes) {
        imageView.setTag(url);
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = getBitmap(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the picture at url on the calling thread; null when it is no picture.
     */
    public static Bitmap getBitmap(String url) throws IOException {
        InputStream inputStream = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }
}

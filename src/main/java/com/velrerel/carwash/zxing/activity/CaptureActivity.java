/*
 * onCreate starts a decode HandlerThread. onResume opens the camera at once if the surface exists,
 * or waits for surfaceCreated. openCamera starts the preview and asks for a single frame. Each
 * frame is decoded on the decode thread, and the outcome is posted back to the main thread. A miss
 * requests one more frame, while a hit goes to handleResult, which routes by the QR code's
 * parameters and finishes. onPause releases the camera, and main-thread code that finds mCamera
 * null drops stale results. onDestroy stops the decode thread.
 */
package com.velrerel.carwash.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrerel.carwash.R;
import com.velrerel.carwash.activity.BalancePayActivity;
import com.velrerel.carwash.activity.GetGiveActivity;
import com.velrerel.carwash.activity.LoginActivity;
import com.velrerel.carwash.activity.SurePayActivity;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.utils.PromptUtils;

import java.io.IOException;

/**
 * 扫码：相机预览帧交给解码线程识别二维码，识别后响一声并按二维码内容跳转。
 * 二维码内容是带参数的链接或参数串（如 "...?washer_no=编号"），参数名决定去向：
 * washer_no 洗车机 -> SurePayActivity，pay_code 商户 -> BalancePayActivity（未登录先到 LoginActivity），
 * coupon_code 兑换码 -> GetGiveActivity。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only between a successful openCamera and onPause. Main-thread runnables test it to
     * tell whether scanning is still live.
     */
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, the
     * main thread.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Records whether the preview surface exists, because a surface can outlive a pause. onResume
     * uses it to choose between opening the camera now and waiting for surfaceCreated.
     */
    private boolean mHasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (mHasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before stopPreview and release so that no frame is delivered
            // to a released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // The holder callback is kept while a surface exists, so surfaceDestroyed can still reset
        // mHasSurface.
        if (!mHasSurface) {
            ((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // quit discards decode runnables that have not run yet. A decode already running still
        // posts its result, which the mCamera null check then drops.
        mDecodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated opening the camera again while one is open.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. The next line then throws, and the catch shows the toast and closes the
            // screen.
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when listed as supported, because setParameters throws
            // on an unsupported mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait. Frames passed to onPreviewFrame
            // keep the sensor orientation, and QR decoding does not depend on rotation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // One-shot delivers exactly one frame. The next is requested only after a failed
            // decode, so at most one frame is being decoded at a time.
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            PromptUtils.showToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The frame buffer is in the default NV21 format. Its first width*height bytes are the
        // luminance plane that PlanarYUVLuminanceSource reads.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // The whole frame is the crop region and it is not mirrored.
                    text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
                } catch (ReaderException e) {
                    // 这一帧没有识别出二维码，取下一帧
                }
                final String result = text;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have paused while the decode ran; a null camera means
                        // the result is dropped and no further frame is requested.
                        if (mCamera == null) return;
                        if (result == null) {
                            // Asks for the next frame only after this one failed, which keeps the
                            // one-at-a-time decode loop going.
                            mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                        } else {
                            handleResult(result);
                        }
                    }
                });
            }
        });
    }

    private void handleResult(String text) {
        // create returns null when the player cannot be built, and the scan then proceeds
        // silently. Releasing on completion frees the player even though the activity finishes
        // right away.
        MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
        // Keeps everything after the first '?' as a query string. For example, "a/b?washer_no=W1"
        // becomes "?washer_no=W1". Text without a '?' has indexOf -1, so the whole text is used
        // and "washer_no=W1" parses the same way.
        Uri uri = Uri.parse("?" + text.substring(text.indexOf('?') + 1));
        String washerNo = uri.getQueryParameter("washer_no");
        String payCode = uri.getQueryParameter("pay_code");
        String couponCode = uri.getQueryParameter("coupon_code");
        // Precedence is washer_no, then pay_code, then coupon_code; a code carrying several
        // parameters goes to the first one found.
        if (!TextUtils.isEmpty(washerNo)) {
            if (UserManager.isUserLogin()) {
                startActivity(new Intent(this, SurePayActivity.class).putExtra(SurePayActivity.WASHER_NO, washerNo));
            } else {
                // Without a login, LoginActivity receives a FROM tag naming the scan type, plus
                // the scanned code under the same parameter name.
                startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.FROM, "scan_wash").putExtra("washer_no", washerNo));
            }
        } else if (!TextUtils.isEmpty(payCode)) {
            if (UserManager.isUserLogin()) {
                startActivity(new Intent(this, BalancePayActivity.class).putExtra("pay_code", payCode));
            } else {
                startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.FROM, "balance_pay").putExtra("pay_code", payCode));
            }
        } else if (!TextUtils.isEmpty(couponCode)) {
            // The coupon branch starts GetGiveActivity without checking login, unlike the other
            // two.
            startActivity(new Intent(this, GetGiveActivity.class).putExtra(GetGiveActivity.COUPON_CODE, couponCode));
        } else {
            PromptUtils.showToast("无法识别的二维码");
        }
        // Runs in every branch, including an unrecognised code, so one scan ends the screen rather
        // than resuming the scan.
        finish();
    }
}

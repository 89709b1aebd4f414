/*
 * downloadApkFile makes a blocking OkHttp call on an IO thread, and save streams the body to disk.
 * While it writes, save pushes progress events into the shared PROGRESS subject, which
 * getDownloadProgressEventObservable exposes. The emitted file is then meant for installApk.
 * PROGRESS is a PublishSubject, which replays nothing, so progress must be subscribed to before
 * the download starts, or the early events are lost.
 */
package com.velrerel.carwash.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velrerel.carwash.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Downloads an update APK into the app's external cache directory, reporting progress on a
 * separate stream, and hands the file to the system installer.
 */
public class BGAUpgradeUtil {

    /**
     * Must match the authority of a FileProvider the app declares, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.velrerel.carwash.fileprovider";

    /**
     * Wrapped in a SerializedSubject so onNext calls from the download's IO thread reach
     * subscribers one at a time. Only subscribers present at emission time see an event.
     */
    private static final Subject<BGADownloadProgressEvent, BGADownloadProgressEvent> PROGRESS =
            new SerializedSubject<>(PublishSubject.<BGADownloadProgressEvent>create());

    /**
     * Progress of the running download, delivered on the main thread about once per percent.
     */
    public static Observable<BGADownloadProgressEvent> getDownloadProgressEventObservable() {
        // If the main thread falls behind, events are dropped instead of queued. Only the latest
        // percent matters, so skipping some is harmless.
        return PROGRESS.onBackpressureDrop().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Downloads url on an IO thread into "{version}.apk" and emits the saved file on the main
     * thread.
     */
    public static Observable<File> downloadApkFile(final String url, final String version) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Context context = BaseApplication.getBaseApplication();
                // The name depends only on version, so downloading the same version again
                // truncates and overwrites the earlier file.
                File file = new File(context.getExternalCacheDir(), version + ".apk");
                // execute blocks, which is why the callable runs on Schedulers.io(). A network
                // failure throws here and reaches the subscriber's onError.
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build())
                        .execute();
                try {
                    // A non-2xx status becomes an IOException, which arrives in onError. The
                    // finally block still closes the response.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(response.body(), file);
                } finally {
                    response.close();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static void save(ResponseBody body, File file) throws IOException {
        // contentLength is -1 when the server sends no length.
        long total = body.contentLength();
        long progress = 0;
        // Starts at -1, so the first chunk of a file with a known length always emits. With an
        // unknown length, percent stays -1 and equals this value, so no progress event is sent at
        // all.
        long lastPercent = -1;
        InputStream inputStream = body.byteStream();
        OutputStream outputStream = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
                progress += length;
                // Integer percent of bytes so far. For example, with total 200000, the first
                // 8192-byte chunk gives 819200/200000 = 4 and the next gives 8. Events fire only
                // when this number changes, so large files emit about once per percent.
                long percent = total > 0 ? progress * 100 / total : -1;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    PROGRESS.onNext(new BGADownloadProgressEvent(total, progress));
                }
            }
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Opens the system installer on the APK through this app's file provider.
     */
    public static void installApk(File apkFile) {
        Context context = BaseApplication.getBaseApplication();
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity. GRANT_READ_URI_PERMISSION lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}

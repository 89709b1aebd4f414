/*
 * A permission check for the download code. It makes two checkSelfPermission calls, and both must
 * return PERMISSION_GRANTED, so a missing read or write grant gives false.
 */
package com.velrerel.carwash.utils.download;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class AppUtils {

    /**
     * Whether reading and writing external storage are both granted.
     */
    public static boolean hasStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}

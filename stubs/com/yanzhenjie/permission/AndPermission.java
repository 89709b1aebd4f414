/*
 * Small working replacement for AndPermission: with(context).runtime().permission(...) builds a
 * request that, on start(), grants or denies from the real permission state
 * (ContextCompat.checkSelfPermission), answered later on the main thread. It shows no system prompt.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    private final Context context;

    private AndPermission(Context context) {
        this.context = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public AndPermission runtime() {
        return this;
    }

    public Request permission(String... permissions) {
        return new Request(context, permissions);
    }

    public static class Request {

        private final Context context;
        private final String[] permissions;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public Request onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        /** All granted: onGranted with them; otherwise onDenied with those not granted. */
        /** Like the library's request, the answer comes back later on the main thread. */
        public void start() {
            new Handler(Looper.getMainLooper()).post(this::answer);
        }

        private void answer() {
            List<String> refused = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermissions(context, permission)) {
                    refused.add(permission);
                }
            }
            if (refused.isEmpty()) {
                if (granted != null) granted.onAction(Arrays.asList(permissions));
            } else if (denied != null) {
                denied.onAction(refused);
            }
        }
    }
}

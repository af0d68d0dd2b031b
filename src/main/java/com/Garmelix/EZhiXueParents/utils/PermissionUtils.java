package com.Garmelix.EZhiXueParents.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks. Each request method returns true when the permissions are already
 * granted; otherwise it asks for them with the request code and returns false, and the answer
 * reaches the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {

    private static PermissionUtils instance;

    private PermissionUtils() {
    }

    /**
     * The shared instance; the checks run against the activity passed to each request.
     */
    public static synchronized PermissionUtils getInstance(Context context) {
        // The instance is created lazily under the class lock. It holds no state, so one instance
        // serves every activity.
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * Reading pictures from storage: READ_MEDIA_IMAGES from Android 13 on, where the storage
     * permissions are no longer granted; before that READ and WRITE_EXTERNAL_STORAGE.
     */
    public boolean requestReadSDCardPermissions(Activity activity, int requestCode) {
        // 33 is Android 13.
        if (Build.VERSION.SDK_INT >= 33) {
            return request(activity, requestCode, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return request(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Taking pictures with the camera.
     */
    public boolean requestCameraPermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.CAMERA);
    }

    /**
     * Placing phone calls.
     */
    public boolean requestCallPhonePermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.CALL_PHONE);
    }

    private boolean request(Activity activity, int requestCode, String... permissions) {
        // Below API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Only the missing permissions are requested, so the result arrays hold just those.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous. False returns at once, and the answer comes back with the
        // same requestCode.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }
}

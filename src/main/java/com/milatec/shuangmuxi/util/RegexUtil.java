package com.milatec.shuangmuxi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks used before a permission is requested.
 */
public class RegexUtil {

    /**
     * True unless the user has refused the permission: it is granted, or it has not been refused
     * yet, so the caller may ask for it. False once the user has turned it down, when asking again
     * is up to the user in the settings.
     */
    public static boolean isGetPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return !(context instanceof Activity)
                || !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }
}

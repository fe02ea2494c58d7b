/* Stand-in for the cn.zero common library's permission helper: asks the system, then runs the
   target's @PermissionSuccess or @PermissionFail method for the request code. */
package cn.zero.android.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            dispatch(activity, requestCode, true);
        } else {
            ActivityCompat.requestPermissions(activity, missing, requestCode);
        }
    }

    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        String[] missing = missing(fragment.getActivity(), permissions);
        if (missing.length == 0) {
            dispatch(fragment, requestCode, true);
        } else {
            fragment.requestPermissions(missing, requestCode);
        }
    }

    /** The system's answer, handed on by the Activity or Fragment that asked. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as refused here, so the @PermissionFail method runs.
        // The library marks only entries that are not granted as denied, so an empty answer runs
        // its success method there.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        dispatch(target, requestCode, granted);
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private static void dispatch(Object target, int requestCode, boolean granted) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Annotation mark = granted ? method.getAnnotation(PermissionSuccess.class) : method.getAnnotation(PermissionFail.class);
                int code = mark == null ? -1 : granted ? ((PermissionSuccess) mark).requestCode() : ((PermissionFail) mark).requestCode();
                if (mark != null && code == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(target);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
    }
}

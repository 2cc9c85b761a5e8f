/*
 * Gives the runtime permissions the library asks for on first start. It can fill a layout with one
 * line of explanation per permission, reduce a given list to the permissions not yet granted, and
 * request permissions. The layout helper takes its list from getFirstOpenPermission. A request
 * made here reports back to the activity with REQUEST_CODE.
 */
package org.cocos2dx.lib.common.filter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permission {
    /**
     * Activities see this value in onRequestPermissionsResult for requests made through
     * requestPermission.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * The permissions that the code reads: READ_PHONE_STATE, for getImei.
     */
    public static String[] getFirstOpenPermission() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    public static void showPermissionLayout(Activity activity, LinearLayout layout) {
        for (String permission : getFirstOpenPermission()) {
            TextView text = new TextView(activity);
            // A permission without a text here still adds an empty TextView to the layout.
            if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                text.setText("电话（读取设备信息）：用于识别设备，保障服务正常运行");
            }
            layout.addView(text);
        }
    }

    /**
     * Returns the permissions of the list that are not granted yet, an empty array when all are.
     */
    public static String[] checkPermissionGranted(Activity activity, List<String> permissions) {
        // The result keeps the order of the input list, and a duplicate in the input stays a
        // duplicate in the result.
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static void requestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}

// Stand-in for the SSH service library's FileUtils, which no registry here serves: only the member
// that this project calls.
package com.slipkprojects.ultrasshservice.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class FileUtils {

    /**
     * Asks for the external storage permissions when they are not granted yet.
     */
    public static void requestForPermissionExternalStorage(Activity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(activity, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }
}

package app.data;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.a_2;

/**
 * Reports whether the given activity already holds each runtime permission; it never requests one.
 */
public class PermissionChecker {

    Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasRecordAudioPermission(){
        // Each check compares the result of a_2.a against PERMISSION_GRANTED for the named
        // permission.
        return (androidx.core.content.a_2.a(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasWriteCalendarPermission(){
        return (a_2.a(activity, Manifest.permission.WRITE_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasCameraPermission(){
        return (a_2.a(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasReadPhoneStatePermission(){
        return (a_2.a(activity, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED);
    }

}

/*
 * Reports whether the app holds each of four runtime permissions, using the activity given to the
 * constructor as the context. Each method asks ContextCompat.checkSelfPermission again on every
 * call and never requests the permission. When a result is false, callers must request the
 * permission themselves.
 */
package app.data;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * Serves only as the Context for the permission checks, and the checker keeps this reference
     * for as long as it lives.
     */
    Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean hasRecordAudioPermission(){
        // Each check compares the result of ContextCompat.checkSelfPermission against PERMISSION_GRANTED for the named
        // permission.
        return (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasWriteCalendarPermission(){
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasCameraPermission(){
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasReadPhoneStatePermission(){
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED);
    }

}

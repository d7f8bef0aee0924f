/*
 * Requests any runtime permissions not yet granted, from either an Activity or a Fragment, and
 * runs the caller's callback only when every one is already granted. runtimePermissions checks
 * each permission in turn. If some are missing, it asks for just those with code
 * MULTIPLE_PERMISSIONS and returns without calling back, which leaves the answer to the host's
 * onRequestPermissionsResult.
 */
package com.lanrono.radiotargovishteradio.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RunTimePermission {

    private Activity activity;
    private RuntimePermissionInterface runtimePermissionInterface;

    private Fragment fragment;

    /**
     * Each constructor sets only one host and leaves the other null, and checkPermissions uses
     * whichever one is set.
     */
    public RunTimePermission(Activity activity, RuntimePermissionInterface runtimePermissionInterface) {
        this.activity = activity;
        this.runtimePermissionInterface = runtimePermissionInterface;
    }

    public RunTimePermission(Fragment fragment, RuntimePermissionInterface runtimePermissionInterface) {
        this.fragment = fragment;
        this.runtimePermissionInterface = runtimePermissionInterface;
    }

    private boolean checkPermissions(List<String> permissions) {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();

        Activity mActivity;

        if (activity != null) {
            mActivity = activity;
        } else {
            mActivity = fragment.getActivity();
        }

        for (String permission : permissions) {
            result = ContextCompat.checkSelfPermission(mActivity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        // An empty permission list leaves nothing to request, so it counts as granted and the
        // callback runs.
        if (!listPermissionsNeeded.isEmpty()) {
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Constants.MULTIPLE_PERMISSIONS);
            } else if (fragment != null) {
                fragment.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), Constants.MULTIPLE_PERMISSIONS);
            }
            return false;
        }

        return true;
    }

    public void runtimePermissions(List<String> permissions) {

        if (checkPermissions(permissions)) {
            runtimePermissionInterface.doTaskAfterPermission();
        }
    }
}

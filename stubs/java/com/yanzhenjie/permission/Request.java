/*
 * Replacement of AndPermission 1.x's permission request, written from its callers here (they never name
 * the type): requestCode, permission, callback, start. When every permission is already granted the
 * listener hears at once; otherwise the system is asked through a headless fragment, and the listener
 * gets onSucceed when all are granted, else onFailed with the denied ones.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {

    /** Tag of the headless fragment that waits for the system's answer. */
    public static final String FRAGMENT_TAG = "com.yanzhenjie.permission.Request";

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    Request(Activity activity) {
        this.activity = activity;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String[]... groups) {
        List<String> list = new ArrayList<>();
        for (String[] group : groups) {
            for (String permission : group) {
                if (!list.contains(permission)) {
                    list.add(permission);
                }
            }
        }
        permissions = list.toArray(new String[0]);
        return this;
    }

    public Request callback(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (AndPermission.hasPermission(activity, permissions)) {
            deliver();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    void deliver() {
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, Arrays.asList(permissions));
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    /**
     * Asks the system once and hands the answer back to its request.
     */
    public static class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Re-created by the system after its request was lost: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions, request.requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.deliver();
        }
    }
}

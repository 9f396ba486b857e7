/*
 * Stand-in for the Permisso permission library (com.aldupport.permission), which no registry serves.
 * It asks Android for the runtime permissions through a headless fragment, so that the activity that
 * asks needs no onRequestPermissionsResult of its own, and hands the answer to the listener.
 */
package com.aldupport.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class Permisso {

    private static final int REQUEST_CODE = 27;
    private static final String FRAGMENT_TAG = "permisso_request";

    // the activity that asked last: the explain dialog and the settings page open over it
    private static Activity activity;

    private String[] permissions = new String[0];
    private MultiPermissionListener listener;

    private Permisso(Activity activity) {
        Permisso.activity = activity;
    }

    public static Permisso with(Activity activity) {
        return new Permisso(activity);
    }

    public Permisso forPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permisso onListener(MultiPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllGranted(permissions);
            return;
        }
        for (final String permission : missing) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                listener.onNeedToExplain(permission, new PermissoToken() {
                    @Override
                    public void continueRequestPermission() {
                        request(missing);
                    }

                    @Override
                    public void cancelRequestPermission() {
                        listener.onOneDenied(permission, false);
                    }
                });
                return;
            }
        }
        request(missing);
    }

    private void request(List<String> missing) {
        RequestFragment fragment = new RequestFragment();
        fragment.permisso = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private void onResult(Fragment fragment, String[] asked, int[] grantResults) {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
        for (int i = 0; i < asked.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                listener.onOneDenied(asked[i], !activity.shouldShowRequestPermissionRationale(asked[i]));
                return;
            }
        }
        listener.onAllGranted(permissions);
    }

    public static void showPermissionExplainDialog(String message, final PermissoToken token) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.continueRequestPermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        token.cancelRequestPermission();
                    }
                })
                .show();
    }

    public static void sendUserToSettings() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * Headless fragment that receives Android's answer to the request.
     */
    public static class RequestFragment extends Fragment {
        Permisso permisso;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (permisso != null) {
                permisso.onResult(this, permissions, grantResults);
            }
        }
    }
}

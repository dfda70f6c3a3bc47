/*
 * Checks and requests a batch of runtime permissions for one activity and reports the outcome
 * through the PermissionResultCallback methods. check_permission either reports PermissionGranted
 * at once or starts a request. The activity must then forward its onRequestPermissionsResult here,
 * where the result is matched against the stored request code and sorted into granted,
 * never-ask-again, partial or denied.
 */
package com.bravolix.co;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    Activity current_activity;
    PermissionResultCallback permissionResultCallback;
    ArrayList<String> listPermissionsNeeded = new ArrayList<>();
    String dialog_content = "";
    int req_code;

    /**
     * The context must be an Activity that also implements PermissionResultCallback; otherwise one
     * of the casts throws ClassCastException.
     */
    public PermissionUtils(Context context) {
        this.current_activity = (Activity) context;
        this.permissionResultCallback = (PermissionResultCallback) context;
    }

    public void check_permission(ArrayList<String> permissions, String dialog_content, int request_code) {
        this.dialog_content = dialog_content;
        this.req_code = request_code;
        if (checkAndRequestPermissions(permissions, request_code)) {
            permissionResultCallback.PermissionGranted(request_code);
        }
    }

    private boolean checkAndRequestPermissions(ArrayList<String> permissions, final int request_code) {
        listPermissionsNeeded = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(current_activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
                // Rationale is shown if any missing permission needs it, and the dialog then
                // covers the whole batch.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permission);
            }
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        final String[] needed = listPermissionsNeeded.toArray(new String[0]);
        // With rationale, nothing is requested until Ok is tapped. Cancel just closes the dialog,
        // and no callback fires.
        if (rationale) {
            new AlertDialog.Builder(current_activity)
                    .setMessage(dialog_content)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(current_activity, needed, request_code);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(current_activity, needed, request_code);
        }
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored. So is an empty result array, which the
        // platform delivers when the request was interrupted.
        if (requestCode != req_code || grantResults.length == 0) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(current_activity, permissions[i])) {
                neverAskAgain = true;
            }
        }
        // Order matters here: never-ask-again outranks a partial grant. If CAMERA is granted and
        // STORAGE denied, the result is PartialPermissionGranted with [CAMERA]. If STORAGE was
        // denied permanently, NeverAskAgain is reported instead.
        if (granted.size() == permissions.length) {
            permissionResultCallback.PermissionGranted(requestCode);
        } else if (neverAskAgain) {
            permissionResultCallback.NeverAskAgain(requestCode);
        } else if (!granted.isEmpty()) {
            permissionResultCallback.PartialPermissionGranted(requestCode, granted);
        } else {
            permissionResultCallback.PermissionDenied(requestCode);
        }
    }
}

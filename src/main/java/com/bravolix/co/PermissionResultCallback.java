/*
 * Callbacks for a permission request, each receiving the caller's request code; the partial case
 * also receives the permissions that were granted.
 */
package com.bravolix.co;

import java.util.ArrayList;

interface PermissionResultCallback {
    void PermissionGranted(int request_code);

    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

    void PermissionDenied(int request_code);

    void NeverAskAgain(int request_code);

}

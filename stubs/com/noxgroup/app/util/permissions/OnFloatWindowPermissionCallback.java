/*
 * Stand-in for the maker's overlay-permission helper library (com.noxgroup.app.util.permissions),
 * which can't be had here: the answer of NoxPermissions.requestFloatPermission.
 */
package com.noxgroup.app.util.permissions;

public interface OnFloatWindowPermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}

/*
 * Stand-in for the Permisso permission library's listener (com.aldupport.permission), which no registry serves.
 */
package com.aldupport.permission;

public interface MultiPermissionListener {

    void onAllGranted(String[] permissions);

    void onOneDenied(String permission, boolean isPermanentlyDenied);

    void onNeedToExplain(String permission, PermissoToken permissionToken);
}

// Stand-in for TedPermission 2.x (gun0912.ted:tedpermission), a runtime-permission helper that is
// not served here: the callback of TedPermission.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}

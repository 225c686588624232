// Stand-in for TedPermission 2.x (gun0912.ted:tedpermission), a runtime-permission helper that is
// not served here: the answer that TedRx2Permission.request() emits.
package com.gun0912.tedpermission;

import java.util.List;

public class TedPermissionResult {
    private final List<String> deniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public boolean isGranted() {
        return deniedPermissions.isEmpty();
    }

    public List<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}

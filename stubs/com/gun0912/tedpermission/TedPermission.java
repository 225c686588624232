// Stand-in for TedPermission 2.x (gun0912.ted:tedpermission), a runtime-permission helper that is
// not served here: the listener form (see PermissionBuilder for how permissions are asked for).
package com.gun0912.tedpermission;

import android.content.Context;

public class TedPermission {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder extends PermissionBuilder<Builder> {
        private PermissionListener listener;

        private Builder(Context context) {
            super(context);
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public void check() {
            checkPermissions(listener);
        }
    }
}

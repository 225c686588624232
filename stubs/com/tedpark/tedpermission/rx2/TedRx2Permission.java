// Stand-in for TedPermission-rx2 2.x (gun0912.ted:tedpermission-rx2), a runtime-permission helper
// that is not served in the API the app calls: the RxJava form (see
// com.gun0912.tedpermission.PermissionBuilder for how permissions are asked for).
package com.tedpark.tedpermission.rx2;

import android.content.Context;

import com.gun0912.tedpermission.PermissionBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionResult;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

public class TedRx2Permission {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder extends PermissionBuilder<Builder> {
        private Builder(Context context) {
            super(context);
        }

        public Single<TedPermissionResult> request() {
            return Single.create(emitter -> checkPermissions(new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    emitter.onSuccess(new TedPermissionResult(Collections.<String>emptyList()));
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    emitter.onSuccess(new TedPermissionResult(deniedPermissions));
                }
            }));
        }
    }
}

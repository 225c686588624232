// Stand-in for TedPermission 2.x (gun0912.ted:tedpermission), a runtime-permission helper that is
// not served here. It asks Android for the permissions that are not granted yet, through a
// fragment's requestPermissions, and reports the answer; permissions already granted (under
// Robolectric: those ShadowApplication.grantPermissions gave) are reported at once.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PermissionBuilder<T extends PermissionBuilder<T>> {
    protected final Context context;
    private String[] permissions = new String[0];
    private CharSequence rationaleMessage;
    private CharSequence deniedMessage;

    protected PermissionBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setPermissions(String... permissions) {
        this.permissions = permissions;
        return self();
    }

    public T setRationaleMessage(int stringRes) {
        return setRationaleMessage(context.getString(stringRes));
    }

    public T setRationaleMessage(CharSequence message) {
        rationaleMessage = message;
        return self();
    }

    public T setDeniedMessage(int stringRes) {
        return setDeniedMessage(context.getString(stringRes));
    }

    public T setDeniedMessage(CharSequence message) {
        deniedMessage = message;
        return self();
    }

    protected void checkPermissions(PermissionListener listener) {
        List<String> missing = denied(context, Arrays.asList(permissions));
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else if (context instanceof FragmentActivity && !((Activity) context).isFinishing()) {
            // TedPermission shows the rationale in a dialog and asks Android only after the user
            // confirms it; here the rationale is a long toast, and the request follows at once.
            if (rationaleMessage != null) Toast.makeText(context, rationaleMessage, Toast.LENGTH_LONG).show();
            RequestFragment fragment = new RequestFragment();
            fragment.request = missing.toArray(new String[0]);
            fragment.listener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    listener.onPermissionGranted();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    showDenied();
                    listener.onPermissionDenied(deniedPermissions);
                }
            };
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "TedPermission").commitAllowingStateLoss();
        } else {
            // TedPermission asks through its own activity, whatever the context; this stub can ask
            // only from a FragmentActivity that is not finishing, and otherwise reports every
            // missing permission as denied without asking.
            showDenied();
            listener.onPermissionDenied(missing);
        }
    }

    private void showDenied() {
        // TedPermission shows the denied message in a dialog that can open the app's settings;
        // this stub only shows a toast.
        if (deniedMessage != null) Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /** Headless fragment that holds one request to Android and its answer. */
    public static class RequestFragment extends Fragment {
        String[] request;
        PermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // recreated by the system without its request: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(request, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) deniedPermissions.add(permissions[i]);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (deniedPermissions.isEmpty() && permissions.length > 0) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(deniedPermissions.isEmpty() ? Arrays.asList(request) : deniedPermissions);
            }
        }
    }
}

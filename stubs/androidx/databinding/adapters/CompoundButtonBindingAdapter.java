// Stand-in for androidx.databinding.adapters.CompoundButtonBindingAdapter (databinding-adapters): the
// android:checked binding, which sets the state only when it differs (no listener call otherwise).
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {

    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}

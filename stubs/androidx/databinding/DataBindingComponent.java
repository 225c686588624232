// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler writes for
// each app with a getter per instance binding adapter. This app's adapters are all static (top-level
// functions and the androidx.databinding.adapters classes), so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}

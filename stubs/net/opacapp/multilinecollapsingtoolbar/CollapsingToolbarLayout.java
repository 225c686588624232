// Stand-in for multiline-collapsingtoolbar (net.opacapp:multiline-collapsingtoolbar), which is not
// served here: material's CollapsingToolbarLayout (served) does the work, with its title on one line.
// Its title typefaces are declared alike for getting and setting, so that Kotlin sees them as
// properties, as the app uses them.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {
    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    @Override
    public Typeface getExpandedTitleTypeface() {
        return super.getExpandedTitleTypeface();
    }

    @Override
    public void setExpandedTitleTypeface(@Nullable Typeface typeface) {
        super.setExpandedTitleTypeface(typeface);
    }

    @Nullable
    @Override
    public Typeface getCollapsedTitleTypeface() {
        return super.getCollapsedTitleTypeface();
    }

    @Override
    public void setCollapsedTitleTypeface(@Nullable Typeface typeface) {
        super.setCollapsedTitleTypeface(typeface);
    }
}

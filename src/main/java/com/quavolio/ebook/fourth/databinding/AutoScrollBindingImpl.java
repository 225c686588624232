/*
 * Binds a ViewerViewModel to the auto-scroll layout by watching five of the model's LiveData
 * values (current bookmark, total page, current page, tint color and background theme) and
 * repainting only the views that depend on what changed. A new model through setViewModel, a
 * LiveData update through onFieldChange, or a call to invalidateAll each ORs a bit into
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * object lock. It then re-reads the model's values, re-points the LiveData observers and applies
 * colors, selection state and page text to the views. The bit meanings are listed in the flag
 * mapping at the end of the class.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

@SuppressWarnings("unchecked")
public class AutoScrollBindingImpl extends AutoScrollBinding {

    /**
     * There are no included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to bindings-array slots 11 to 16 for views that carry no binding expression.
     * Slots 0 to 10 hold the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar_area, 11);
        sViewsWithIds.put(R.id.cp_auto_scroll, 12);
        sViewsWithIds.put(R.id.ib_auto_scroll, 13);
        sViewsWithIds.put(R.id.ib_speed_minus, 14);
        sViewsWithIds.put(R.id.sb_auto_speed, 15);
        sViewsWithIds.put(R.id.ib_speed_plus, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * These views are not passed to the superclass constructor, so they are held here. mboundView0
     * is the root, mboundView4 gets the theme background, and mboundView9 gets the tint text
     * color.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * Builds a 17-slot bindings array from the inflated root; the size has to cover the highest
     * index used, which is 16.
     */
    public AutoScrollBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Tells the superclass there are 5 observed local fields, one for each LiveData id 0 to 4 used
     * by onFieldChange and updateLiveDataRegistration, then casts each slot to its view type.
     */
    private AutoScrollBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator) bindings[12]
                , (android.widget.ImageButton) bindings[13]
                , (android.widget.ImageButton) bindings[2]
                , (android.widget.ImageButton) bindings[14]
                , (android.widget.ImageButton) bindings[16]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.SeekBar) bindings[15]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[3]
                );
        // Clears the tags that were used to locate these views in the layout, so the views' own
        // tag values are empty again.
        this.clToolbarArea.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ivToolbarClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.tvCurrentAutoScrollSpeed.setTag(null);
        this.tvPage.setTag(null);
        this.tvToolbarTitle.setTag(null);
        this.vBottomLine.setTag(null);
        this.vToolbarLine.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views show the model as soon as one is set.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x40 alone. Every section mask in executeBindings (0x7f,
     * 0x69, 0x61, 0x66, 0x68, 0x70) contains 0x40, so the next pass recomputes and applies every
     * binding.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is left in mDirtyFlags; executeBindings resets the field to 0 at
     * its start.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the viewModel id. For any other id it changes nothing and returns false, so the
     * caller knows the value was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is part of every section mask, so the next pass re-reads all five LiveData from the
     * new model and moves each observer slot onto them. notifyPropertyChanged tells this binding's
     * listeners that viewModel changed.
     */
    public void setViewModel(@Nullable ViewerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Routes an observed LiveData change by the local id it was registered with in
     * executeBindings: 0 bookmark, 1 total page, 2 current page, 3 tint color, 4 background theme.
     * An unknown id marks nothing and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<Object>) object, fieldId);
            case 1 :
                return onChangeViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler from here on sets its own bit only for a whole-object change (BR._all) and
     * returns true so a rebind follows. Any narrower field id is ignored.
     */
    private boolean onChangeViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<Object> ViewModelCurrentBookmark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelCurrentPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears mDirtyFlags under the lock, so a change that arrives while views are being
     * set marks a fresh bit for a later pass instead of being lost. The first group of sections
     * computes values, each guarded by the mask of the bits it depends on. The second group
     * applies them to the views using the same masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Object> viewModelCurrentBookmark = null;
        java.lang.Object viewModelCurrentBookmarkGetValue = null;
        boolean viewModelCurrentBookmarkNotNull = false;
        boolean ibMenuBookmarkSelected = false;
        int ibMenuBookmarkTint = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTotalPage = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCurrentPage = null;
        java.lang.Integer viewModelTotalPageValue = null;
        java.lang.Integer viewModelCurrentPageValue = null;
        java.lang.String tvPageText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTintColor = null;
        java.lang.String viewModelTintColorGetValue = null;
        int tintColor = 0;
        boolean viewModelTintColorIsWhite = false;
        int vBottomLineColor = 0;
        int vToolbarLineColor = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBgTheme = null;
        java.lang.String viewModelBgThemeGetValue = null;
        int bgThemeColor = 0;

        // 0x7f covers source bits 0 to 6. Bit 0x200 is only set inside this method, so when none
        // of these bits is present nothing is computed or applied.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Mask 0x69 is 0x1, 0x8, 0x20 and 0x40. The bookmark state feeds the icon tint, so
            // this section also runs when only the tint color changes.
            if ((dirtyFlags & 0x69L) != 0) {
                    // read viewModel.currentBookmark
                    viewModelCurrentBookmark = (viewModel != null) ? viewModel.getCurrentBookmark() : null;
                    // Re-points observer slot 0 at the LiveData the model now holds, which is null
                    // when there is no model, so later bookmark updates arrive as local field 0.
                    updateLiveDataRegistration(0, viewModelCurrentBookmark);


                    if (viewModelCurrentBookmark != null) {
                        // read viewModel.currentBookmark.getValue()
                        viewModelCurrentBookmarkGetValue = viewModelCurrentBookmark.getValue();
                    }
                    // read viewModel.currentBookmark.getValue() != null
                    viewModelCurrentBookmarkNotNull = viewModelCurrentBookmarkGetValue != null;
                // Bit 0x200 marks an empty bookmark and triggers a tint read further down.
                // Example: only the bookmark is cleared, so dirtyFlags is 0x1. The 0x68 tint
                // section is skipped and tintColor stays 0, so the 0x200 section reads and parses
                // the tint, and the icon gets the real color instead of 0.
                if((dirtyFlags & 0x69L) != 0) {
                    if(viewModelCurrentBookmarkNotNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelCurrentBookmarkNotNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Selection depends only on the bookmark, the model or a full refresh (0x61), not
                // on the tint.
                if((dirtyFlags & 0x61L) != 0) {
                        // the bookmark button is selected while a bookmark is set
                        ibMenuBookmarkSelected = viewModelCurrentBookmarkNotNull;
                }
            }

            // The page text needs both counts, so a change to either page value (0x2 or 0x4)
            // re-reads both. They are passed to R.string.page_count in the order current, then
            // total.
            if ((dirtyFlags & 0x66L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.totalPage
                        viewModelTotalPage = viewModel.totalPage;
                        // read viewModel.currentPage
                        viewModelCurrentPage = viewModel.currentPage;
                    }
                    // Slots 1 and 2 are re-pointed even when the model is null, so they always
                    // track the LiveData of the model currently bound.
                    updateLiveDataRegistration(1, viewModelTotalPage);
                    updateLiveDataRegistration(2, viewModelCurrentPage);


                    if (viewModelTotalPage != null) {
                        // read viewModel.totalPage.getValue()
                        viewModelTotalPageValue = viewModelTotalPage.getValue();
                    }
                    if (viewModelCurrentPage != null) {
                        // read viewModel.currentPage.getValue()
                        viewModelCurrentPageValue = viewModelCurrentPage.getValue();
                    }

                        // read tvPage.getResources()
                        tvPageText = tvPage.getResources().getString(R.string.page_count, viewModelCurrentPageValue, viewModelTotalPageValue);
            }

            // Parses the tint string into a color int for the texts. It also compares the string
            // with the exact lowercase "#ffffff" to pick the divider color: "#ffffff" gives
            // sub_t_04_20, while any other string, including "#FFFFFF", gives line_01.
            if ((dirtyFlags & 0x68L) != 0) {

                    // read viewModel.tintColor
                    viewModelTintColor = (viewModel != null) ? viewModel.getTintColor() : null;
                    updateLiveDataRegistration(3, viewModelTintColor);


                    if (viewModelTintColor != null) {
                        // read viewModel.tintColor.getValue()
                        viewModelTintColorGetValue = viewModelTintColor.getValue();
                    }
                        // read android.graphics.Color.parseColor(viewModel.tintColor.getValue())
                        tintColor = android.graphics.Color.parseColor(viewModelTintColorGetValue);


                    if (viewModelTintColorGetValue != null) {
                        // read viewModel.tintColor.getValue().equals("#ffffff")
                        viewModelTintColorIsWhite = viewModelTintColorGetValue.equals("#ffffff");
                    }
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelTintColorIsWhite) {
                            dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x800L;
                    }
                }


                        // read viewModel.tintColor.getValue().equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
                        vBottomLineColor = viewModelTintColorIsWhite ? getColorFromResource(vBottomLine, R.color.sub_t_04_20) : getColorFromResource(vBottomLine, R.color.line_01);
                        // read viewModel.tintColor.getValue().equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
                        vToolbarLineColor = viewModelTintColorIsWhite ? getColorFromResource(vToolbarLine, R.color.sub_t_04_20) : getColorFromResource(vToolbarLine, R.color.line_01);
            }
            // Runs on theme, model or full changes (0x70) and parses the background theme string
            // into one color for the toolbar area and mboundView4.
            if ((dirtyFlags & 0x70L) != 0) {

                    // read viewModel.bgTheme
                    viewModelBgTheme = (viewModel != null) ? viewModel.getBgTheme() : null;
                    updateLiveDataRegistration(4, viewModelBgTheme);


                    if (viewModelBgTheme != null) {
                        // read viewModel.bgTheme.getValue()
                        viewModelBgThemeGetValue = viewModelBgTheme.getValue();
                    }
                        // read android.graphics.Color.parseColor(viewModel.bgTheme.getValue())
                        bgThemeColor = android.graphics.Color.parseColor(viewModelBgThemeGetValue);
            }
        }
        // Reached only when the bookmark value was null in this pass. It repeats the tint read so
        // that tintColor is filled in for the bookmark icon even when no tint bit was set.
        if ((dirtyFlags & 0x200L) != 0) {

                    // read viewModel.tintColor
                    viewModelTintColor = (viewModel != null) ? viewModel.getTintColor() : null;
                    updateLiveDataRegistration(3, viewModelTintColor);


                    if (viewModelTintColor != null) {
                        // read viewModel.tintColor.getValue()
                        viewModelTintColorGetValue = viewModelTintColor.getValue();
                    }
                        // read android.graphics.Color.parseColor(viewModel.tintColor.getValue())
                        tintColor = android.graphics.Color.parseColor(viewModelTintColorGetValue);
        }
        // An existing bookmark paints the icon with key_03; otherwise the icon takes the parsed
        // tint color.
        if ((dirtyFlags & 0x69L) != 0) {

                // read viewModel.currentBookmark.getValue() != null ? @color/key_03 : viewModel.tintColor.getValue()
                ibMenuBookmarkTint = viewModelCurrentBookmarkNotNull ? getColorFromResource(ibMenuBookmark, R.color.key_03) : tintColor;
        }
        if ((dirtyFlags & 0x70L) != 0) {

                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clToolbarArea, androidx.databinding.adapters.Converters.convertColorToDrawable(bgThemeColor));

                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(bgThemeColor));
        }
        // setImageTintList exists only from API 21, so below that level the icon's tint is not
        // changed here.
        if ((dirtyFlags & 0x69L) != 0) {
                // api target 21
                if(getBuildSdkInt() >= 21) {

                    this.ibMenuBookmark.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(ibMenuBookmarkTint));
                }
        }
        if ((dirtyFlags & 0x61L) != 0) {

                // Passes the raw selection value to the project's setSelected adapter.
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setSelected(this.ibMenuBookmark, ibMenuBookmarkSelected);
        }
        // A tint change recolors the close icon from the raw string. It also recolors the four
        // text views with the parsed color and both divider backgrounds with the color chosen
        // above.
        if ((dirtyFlags & 0x68L) != 0) {

                com.quavolio.ebook.fourth.ui.BindingApatersKt.setImageTint(this.ivToolbarClose, viewModelTintColorGetValue);
                this.mboundView9.setTextColor(tintColor);
                this.tvCurrentAutoScrollSpeed.setTextColor(tintColor);
                this.tvPage.setTextColor(tintColor);
                this.tvToolbarTitle.setTextColor(tintColor);
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.vBottomLine, androidx.databinding.adapters.Converters.convertColorToDrawable(vBottomLineColor));
                androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.vToolbarLine, androidx.databinding.adapters.Converters.convertColorToDrawable(vToolbarLineColor));
        }
        // Sets the page string built above when a page value, the model or a full refresh is
        // pending.
        if ((dirtyFlags & 0x66L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPage, tvPageText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentBookmark
        flag 1 (0x2L): viewModel.totalPage
        flag 2 (0x4L): viewModel.currentPage
        flag 3 (0x8L): viewModel.tintColor
        flag 4 (0x10L): viewModel.bgTheme
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): viewModel.tintColor.getValue().equals("#ffffff") is false
        flag 8 (0x100L): viewModel.tintColor.getValue().equals("#ffffff") is true
        flag 9 (0x200L): viewModel.currentBookmark.getValue() is null
        flag 10 (0x400L): viewModel.currentBookmark.getValue() is not null
        flag 11 (0x800L): viewModel.tintColor.getValue().equals("#ffffff") is false
        flag 12 (0x1000L): viewModel.tintColor.getValue().equals("#ffffff") is true
        flag 13 (0x2000L): viewModel.currentBookmark.getValue() is null
        flag 14 (0x4000L): viewModel.currentBookmark.getValue() is not null
    flag mapping end*/
}

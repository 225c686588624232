/*
 * Keeps the viewer's bottom bar in step with a ViewerViewModel. It watches five LiveData values
 * (bgTheme, currentBookmark, totalPage, currentPage, tintColor) and pushes them into backgrounds,
 * text colors, the bookmark button and the page SeekBar. It also writes SeekBar changes back into
 * currentPage. The shared state is mDirtyFlags: LiveData callbacks and setViewModel set bits, and
 * executeBindings takes and clears them under the lock, then redoes only the work whose masks
 * overlap. Bits 0x1 to 0x10 follow slots 0 to 4 in onFieldChange, 0x20 marks a new model, and 0x40
 * marks a full refresh.
 */
package com.quavolio.ebook.fourth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

public class FragmentPdfaudioBindingImpl extends FragmentPdfaudioBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression, each mapped to its slot in the bindings
     * array. They take slots 10 to 22, after the ten slots 0 to 9 used by views that carry
     * expressions, which makes 23 slots in all.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_player, 10);
        sViewsWithIds.put(R.id.iv_player_list, 11);
        sViewsWithIds.put(R.id.iv_player_close, 12);
        sViewsWithIds.put(R.id.rs_audio, 13);
        sViewsWithIds.put(R.id.tv_current_time, 14);
        sViewsWithIds.put(R.id.tv_total_time, 15);
        sViewsWithIds.put(R.id.iv_audio_repeat, 16);
        sViewsWithIds.put(R.id.iv_audio_setting, 17);
        sViewsWithIds.put(R.id.iv_audio_play, 18);
        sViewsWithIds.put(R.id.iv_audio_prev, 19);
        sViewsWithIds.put(R.id.iv_audio_next, 20);
        sViewsWithIds.put(R.id.ll_menu_page_area, 21);
        sViewsWithIds.put(R.id.fl_container, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Bound views with no id, and so no public field: mboundView0 is the root, mboundView1 takes
     * the bgTheme background, and mboundView3 takes the line color chosen from tintColor.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final android.view.View mboundView3;
    // Inverse Binding Event Handlers
    private InverseBindingListener sbPageandroidProgressAttrChanged = new InverseBindingListener() {
        // Runs when the SeekBar reports a progress change and copies the new progress into
        // viewModel.currentPage. A null model or a null currentPage makes it do nothing. Setting
        // the value notifies the currentPage observer in slot 3, which marks 0x8 so that the page
        // label follows. For example, a drag to 12 stores 12 and the next pass shows "12".
        @Override
        public void onChange() {
            // Inverse of viewModel.currentPage.getValue()
            //         is viewModel.currentPage.setValue((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = sbPage.getProgress();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ViewerViewModel viewModel = mViewModel;
            // viewModel.currentPage
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCurrentPage = null;
            // viewModel.currentPage != null
            boolean viewModelCurrentPageJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelCurrentPage = viewModel.currentPage;

                viewModelCurrentPageJavaLangObjectNull = (viewModelCurrentPage) != (null);
                if (viewModelCurrentPageJavaLangObjectNull) {




                    viewModelCurrentPage.setValue(((java.lang.Integer) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public FragmentPdfaudioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills 23 slots: tagged views by their tag
        // index, and id-only views through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentPdfaudioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 reserves one observed slot per LiveData handled in onFieldChange. Each index here
        // must match the layout's tags and sViewsWithIds, or the cast fails.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (com.quavolio.ebook.fourth.ui.StateImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[21]
            , (com.quavolio.ebook.fourth.ui.RangeSeekBar) bindings[13]
            , (android.widget.SeekBar) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[5]
            );
        // Clears the tags that were used to locate these bound views, which leaves each view's tag
        // free for other use.
        this.clBottomArea.setTag(null);
        this.ibBookmark.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.sbPage.setTag(null);
        this.tvCurrentPage.setTag(null);
        this.tvSlash.setTag(null);
        this.tvTotalPage.setTag(null);
        this.viewBottomLine.setTag(null);
        // Records this binding on the root view, so a later lookup on that view returns this
        // instance.
        setRootTag(root);
        // Schedules the first full pass; no view shows model data until that pass runs.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x40 instead of ORing into them. Every view-updating mask except
     * 0x80 contains 0x40, so the next pass recomputes all values and also attaches the SeekBar
     * listener, which only 0x40 triggers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, that is, from a change until the pass that consumes it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter keyed by BR id. Only BR.viewModel is recognised; any other id stores nothing
     * and returns false. A value that is not a ViewerViewModel throws ClassCastException at the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x20, which every data mask includes, so the next pass re-reads and re-registers all
     * five LiveData of the new model. The SeekBar listener is not attached again, because that
     * needs 0x40.
     */
    @Override
    public void setViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration, from 0 for bgTheme through 4
     * for tintColor. Returning true asks for a rebind, while an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
            case 2 :
                return onChangeViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-value change (BR._all) counts: it sets 0x1 and returns true. The four handlers
     * below follow the same pattern with 0x2, 0x4, 0x8 and 0x10.
     */
    private boolean onChangeViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags under the lock, so a change that arrives mid-pass sets fresh
     * bits for the next pass and is not lost. Values are computed first and views are written
     * afterwards, and each write block repeats the mask of the value it uses.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewerViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelBgTheme = null;
        java.lang.String viewModelBgThemeGetValue = null;
        int viewModelBgThemeParseColorViewModelBgTheme = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Object> viewModelCurrentBookmark = null;
        java.lang.Object viewModelCurrentBookmarkGetValue = null;
        boolean viewModelCurrentBookmarkGetValueJavaLangObjectNull = false;
        boolean ibBookmarkSelected = false;
        int ibBookmarkTintColor = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelTotalPage = null;
        java.lang.Integer viewModelTotalPageGetValue = null;
        int viewModelTotalPageInt = 0;
        java.lang.String tvTotalPageJavaLangStringViewModelTotalPageInt = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCurrentPage = null;
        java.lang.Integer viewModelCurrentPageGetValue = null;
        int viewModelCurrentPageInt = 0;
        java.lang.String viewModelCurrentPageIntJavaLangStringViewModelCurrentPage = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTintColor = null;
        java.lang.String viewModelTintColorGetValue = null;
        int viewModelTintColorParseColor = 0;
        boolean viewModelTintColorIsWhite = false;
        int mboundView3BackgroundColor = 0;
        int viewBottomLineBackgroundColor = 0;

        // 0x7f covers every input bit; if none of them is set, no value is read.
        if ((dirtyFlags & 0x7fL) != 0) {



                // read viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
            // 0x61 combines the full refresh (0x40), a new model (0x20) and a bgTheme change
            // (0x1). The registration runs even with a null model, which re-points slot 0 at
            // whatever LiveData is current.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.bgTheme
                        viewModelBgTheme = viewModel.getBgTheme();
                    }
                    updateLiveDataRegistration(0, viewModelBgTheme);


                    // bgTheme's value must be a color string that Color.parseColor accepts, such
                    // as #rrggbb, or the parse throws IllegalArgumentException.
                    if (viewModelBgTheme != null) {
                        // read viewModel.bgTheme.getValue()
                        viewModelBgThemeGetValue = viewModelBgTheme.getValue();
                    }


                    // read Color.parseColor(viewModel.bgTheme.getValue())
                    viewModelBgThemeParseColorViewModelBgTheme = android.graphics.Color.parseColor(viewModelBgThemeGetValue);
            }


            // 0x72 adds tintColor (0x10) to the bookmark mask, because the button's tint falls
            // back to the tint color. The selected state uses 0x62, which leaves out 0x10, since
            // it depends on the bookmark alone.
            if ((dirtyFlags & 0x72L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.currentBookmark
                        viewModelCurrentBookmark = viewModel.getCurrentBookmark();
                    }
                    updateLiveDataRegistration(1, viewModelCurrentBookmark);


                    if (viewModelCurrentBookmark != null) {
                        // read viewModel.currentBookmark.getValue()
                        viewModelCurrentBookmarkGetValue = viewModelCurrentBookmark.getValue();
                    }


                    // read viewModel.currentBookmark.getValue() != null
                    viewModelCurrentBookmarkGetValueJavaLangObjectNull = (viewModelCurrentBookmarkGetValue) != (null);
                // A null bookmark adds local bit 0x80. That bit makes the pass re-read tintColor
                // further down, so the fallback tint is available even when 0x10 was not dirty.
                if ((dirtyFlags & 0x72L) != 0) {
                    if(viewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    if(viewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // selected state of ibBookmark: viewModel.currentBookmark.getValue() != null
                ibBookmarkSelected = (dirtyFlags & 0x62L) != 0 ? viewModelCurrentBookmarkGetValueJavaLangObjectNull : false;
            }


            // safeUnbox turns a null Integer into 0, so a missing total shows "0" and sets the
            // SeekBar max to 0.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.totalPage
                        viewModelTotalPage = viewModel.totalPage;
                    }
                    updateLiveDataRegistration(2, viewModelTotalPage);


                    if (viewModelTotalPage != null) {
                        // read viewModel.totalPage.getValue()
                        viewModelTotalPageGetValue = viewModelTotalPage.getValue();
                    }


                    // read viewModel.totalPage.getValue().intValue()
                    viewModelTotalPageInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTotalPageGetValue);
                    // read String.valueOf(viewModel.totalPage.getValue())
                    tvTotalPageJavaLangStringViewModelTotalPageInt = java.lang.String.valueOf(viewModelTotalPageInt);
            }


            // Same pattern for currentPage in slot 3. For example, a value of 12 gives progress 12
            // and the label "12", and a null value gives 0 and "0".
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.currentPage
                        viewModelCurrentPage = viewModel.currentPage;
                    }
                    updateLiveDataRegistration(3, viewModelCurrentPage);


                    if (viewModelCurrentPage != null) {
                        // read viewModel.currentPage.getValue()
                        viewModelCurrentPageGetValue = viewModelCurrentPage.getValue();
                    }


                    // read viewModel.currentPage.getValue().intValue()
                    viewModelCurrentPageInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentPageGetValue);


                    // read String.valueOf(viewModel.currentPage.getValue())
                    viewModelCurrentPageIntJavaLangStringViewModelCurrentPage = java.lang.String.valueOf(viewModelCurrentPageInt);
            }


            // tintColor sets the page label colors and, through an exact match on "#ffffff", the
            // line colors. "#ffffff" picks sub_t_04_20, while "#FFFFFF", any other value or null
            // picks line_01, because equals is case-sensitive.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.tintColor
                        viewModelTintColor = viewModel.getTintColor();
                    }
                    updateLiveDataRegistration(4, viewModelTintColor);


                    if (viewModelTintColor != null) {
                        // read viewModel.tintColor.getValue()
                        viewModelTintColorGetValue = viewModelTintColor.getValue();
                    }


                    // read Color.parseColor(viewModel.tintColor.getValue())
                    viewModelTintColorParseColor = android.graphics.Color.parseColor(viewModelTintColorGetValue);


                    // read viewModel.tintColor.getValue().equals("#ffffff")
                    viewModelTintColorIsWhite = viewModelTintColorGetValue != null ? viewModelTintColorGetValue.equals("#ffffff") : false;
                if ((dirtyFlags & 0x70L) != 0) {
                    if(viewModelTintColorIsWhite) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read viewModel.tintColor.getValue().equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
                mboundView3BackgroundColor = getColorFromResource(mboundView3, viewModelTintColorIsWhite ? R.color.sub_t_04_20 : R.color.line_01);
                // read viewModel.tintColor.getValue().equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
                viewBottomLineBackgroundColor = getColorFromResource(viewBottomLine, viewModelTintColorIsWhite ? R.color.sub_t_04_20 : R.color.line_01);
            }
        }


        // Runs only when the bookmark value was null in this pass. Example: the bookmark is
        // cleared while the tint stays "#333333", so the dirty flags hold 0x2. Mask 0x72 matches
        // and adds 0x80, this block parses the tint, and ibBookmark is tinted #333333.
        if ((dirtyFlags & 0x80L) != 0) {

                if (viewModelJavaLangObjectNull) {
                    // read viewModel.tintColor
                    viewModelTintColor = viewModel.getTintColor();
                }
            updateLiveDataRegistration(4, viewModelTintColor);


                if (viewModelTintColor != null) {
                    // read viewModel.tintColor.getValue()
                    viewModelTintColorGetValue = viewModelTintColor.getValue();
                }


                // read Color.parseColor(viewModel.tintColor.getValue())
                viewModelTintColorParseColor = android.graphics.Color.parseColor(viewModelTintColorGetValue);
        }

        // A present bookmark gives key_03. An absent one takes the tint parsed by either the 0x70
        // block or the 0x80 block above.
        if ((dirtyFlags & 0x72L) != 0) {

                // read (viewModel.currentBookmark.getValue() != null) ? @color/key_03 : Color.parseColor(viewModel.tintColor.getValue())
                ibBookmarkTintColor = ((viewModelCurrentBookmarkGetValueJavaLangObjectNull) ? (getColorFromResource(ibBookmark, R.color.key_03)) : (viewModelTintColorParseColor));
        }

        // clBottomArea and mboundView1 both receive the bgTheme color as a ColorDrawable.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clBottomArea, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelBgThemeParseColorViewModelBgTheme));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelBgThemeParseColorViewModelBgTheme));
        }
        if ((dirtyFlags & 0x72L) != 0) {

            // setImageTintList exists only from API 21, so on older devices the bookmark icon
            // keeps its own colors.
            if (getBuildSdkInt() >= 21) {

                this.ibBookmark.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(ibBookmarkTintColor));
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Passes true exactly when a bookmark value is present.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setSelected(this.ibBookmark, ibBookmarkSelected);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView3BackgroundColor));
            this.tvCurrentPage.setTextColor(viewModelTintColorParseColor);
            this.tvSlash.setTextColor(viewModelTintColorParseColor);
            this.tvTotalPage.setTextColor(viewModelTintColorParseColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.viewBottomLine, androidx.databinding.adapters.Converters.convertColorToDrawable(viewBottomLineBackgroundColor));
        }
        // Runs before the progress block so that setMax comes first. SeekBar clamps progress to
        // its max, so the reverse order could cut a new page down to the old total.
        if ((dirtyFlags & 0x64L) != 0) {

            this.sbPage.setMax(viewModelTotalPageInt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalPage, tvTotalPageJavaLangStringViewModelTotalPageInt);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.sbPage, viewModelCurrentPageInt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentPage, viewModelCurrentPageIntJavaLangStringViewModelCurrentPage);
        }
        // Only a full refresh attaches the two-way listener. Passing null for the start, stop and
        // change callbacks leaves sbPageandroidProgressAttrChanged as the only receiver of these
        // events.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPage, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged)null, sbPageandroidProgressAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

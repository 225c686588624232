/*
 * Keeps the page panel in step with a ViewerViewModel. It shows the current page, the total page
 * count and a reserved finish page, and it switches between two view groups and between a start
 * and finish button label depending on whether a page is reserved. Four LiveData values of the
 * model are observed through numbered slots. Each value change, and each new model, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings takes and clears the bits, rereads only the
 * affected values, renews their observers, then writes the views that depend on them.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class TtsPageLayoutBindingImpl extends TtsPageLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_top_area, 8);
        sViewsWithIds.put(R.id.tv_current_page_label, 9);
        sViewsWithIds.put(R.id.iv_divider, 10);
        sViewsWithIds.put(R.id.tv_finish_page_label, 11);
        sViewsWithIds.put(R.id.tv_slash, 12);
        sViewsWithIds.put(R.id.tv_current_page_label_2, 13);
        sViewsWithIds.put(R.id.tv_finish_page_label_2, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Bits: 0x1 currentPage, 0x2 ttsPageReserved, 0x4 totalPage and 0x8 ttsLimitPage changed; 0x10
     * means a new model, 0x20 a full refresh. Higher bits are only ever ORed into the local copy
     * during a pass.
     */
    private long mDirtyFlags = -1L;

    public TtsPageLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: 0 to 7 hold the views that carry expressions, and 8 to 14 come from the
        // id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TtsPageLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observer slots, one for each LiveData the pass reads from the model.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.EditText) bindings[2]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the tags of the eight views in slots 0 to 7, the ones that carry binding
        // expressions.
        this.btnAlertPage.setTag(null);
        this.btnReservePage.setTag(null);
        this.etFinishPage.setTag(null);
        this.groupTtsPageOff.setTag(null);
        this.groupTtsPageOn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCurrentPage.setTag(null);
        this.tvFinishPage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags. 0x20 lies inside every group mask used in the pass (0x31,
                // 0x3a, 0x32, 0x34, 0x38), so everything is recomputed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewerViewModel == variableId) {
            setViewerViewModel((com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewerViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel ViewerViewModel) {
        this.mViewerViewModel = ViewerViewModel;
        synchronized(this) {
            // 0x10 also lies in every group mask, so a new model causes all four LiveData to be
            // reread and their observers moved to the new model's instances.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewerViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls below: 0 currentPage, 1
        // ttsPageReserved, 2 totalPage, 3 ttsLimitPage. Returning true makes the base class
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewerViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewerViewModelTtsPageReserved((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewerViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewerViewModelTtsLimitPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewerViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewerViewModelCurrentPage, int fieldId) {
        // Only the whole-object notification marks the value stale; any other field id is ignored
        // and returns false.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets 0x2, which refreshes the groups and the button through 0x32 and the finish field text
     * through 0x3a.
     */
    private boolean onChangeViewerViewModelTtsPageReserved(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewerViewModelTtsPageReserved, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets 0x4, which refreshes the alert button text and the edit field hint.
     */
    private boolean onChangeViewerViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewerViewModelTotalPage, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets 0x8, which refreshes tvFinishPage through 0x38 and the finish field text through 0x3a.
     */
    private boolean onChangeViewerViewModelTtsLimitPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewerViewModelTtsLimitPage, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the lock, so a change that arrives during the pass
            // stays marked for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewerViewModelCurrentPage = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewerViewModelTtsLimitPage = null;
        java.lang.Integer viewerViewModelTotalPageGetValue = null;
        java.lang.Integer viewerViewModelCurrentPageGetValue = null;
        java.lang.Integer viewerViewModelTtsLimitPageGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewerViewModelTotalPage = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewerViewModelTtsPageReserved = null;
        java.lang.Boolean viewerViewModelTtsPageReservedGetValue = null;
        int groupTtsPageOffAndroidVisibilityViewerViewModelTtsPageReservedViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewerViewModelCurrentPageGetValue = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved = false;
        int groupTtsPageOnAndroidVisibilityViewerViewModelTtsPageReservedViewGONEViewVISIBLE = 0;
        com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel viewerViewModel = mViewerViewModel;
        int androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTotalPageGetValue = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue = 0;
        java.lang.String etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue = null;
        java.lang.String btnAlertPageAndroidResToOverTotalPageViewerViewModelTotalPageGetValue = null;
        java.lang.String etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTotalPageGetValue = null;
        java.lang.String stringValueOfViewerViewModelCurrentPageGetValue = null;
        java.lang.String etFinishPageAndroidIsReservedHintEmpty = null;
        java.lang.String btnReservePageAndroidContentResToStartAndroidStringFinish = null;

        // 0x3f covers every source bit, so this whole block is skipped when nothing changed.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Runs on a currentPage change, a new model or a full refresh.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewerViewModel != null) {
                        // read viewerViewModel.currentPage
                        viewerViewModelCurrentPage = viewerViewModel.currentPage;
                    }
                    // Moves the slot-0 observer to this LiveData; without a model, null is passed
                    // and any earlier observer is dropped.
                    updateLiveDataRegistration(0, viewerViewModelCurrentPage);


                    // A null LiveData or value leaves the Integer null, and safeUnbox turns that
                    // into 0, so tvCurrentPage then shows "0".
                    if (viewerViewModelCurrentPage != null) {
                        // read viewerViewModel.currentPage.value
                        viewerViewModelCurrentPageGetValue = viewerViewModelCurrentPage.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.currentPage.value)
                    androidxDatabindingViewDataBindingSafeUnboxViewerViewModelCurrentPageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelCurrentPageGetValue);
                // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.currentPage.value))
                stringValueOfViewerViewModelCurrentPageGetValue = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelCurrentPageGetValue);
            }
            // The mask includes the ttsLimitPage bit because the finish field text combines the
            // reservation with the limit, so either change needs the reservation value.
            if ((dirtyFlags & 0x3aL) != 0) {

                    if (viewerViewModel != null) {
                        // read viewerViewModel.ttsPageReserved
                        viewerViewModelTtsPageReserved = viewerViewModel.ttsPageReserved;
                    }
                    updateLiveDataRegistration(1, viewerViewModelTtsPageReserved);


                    if (viewerViewModelTtsPageReserved != null) {
                        // read viewerViewModel.ttsPageReserved.value
                        viewerViewModelTtsPageReservedGetValue = viewerViewModelTtsPageReserved.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.ttsPageReserved.value)
                    androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelTtsPageReservedGetValue);
                if((dirtyFlags & 0x32L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                    }
                }
                // Bit 0x2000 is set only when a page is reserved. It forces the limit read further
                // down even when 0x38 did not match, for example when only the reservation flipped
                // on.
                if((dirtyFlags & 0x3aL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // While reserved, groupTtsPageOn is visible and groupTtsPageOff is gone; when not
                // reserved, the two swap.
                if ((dirtyFlags & 0x32L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.ttsPageReserved.value) ? View.GONE : View.VISIBLE
                    groupTtsPageOffAndroidVisibilityViewerViewModelTtsPageReservedViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.ttsPageReserved.value) ? View.VISIBLE : View.GONE
                    groupTtsPageOnAndroidVisibilityViewerViewModelTtsPageReservedViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // Reserved selects the finish label and otherwise the start label; both come
                    // from the button's own resources.
                    if (androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved) {
                        // read btnReservePage.getResources().getString(R.string.finish)
                        btnReservePageAndroidContentResToStartAndroidStringFinish = btnReservePage.getResources().getString(R.string.finish);
                    }
                    else {
                        // read btnReservePage.getResources().getString(R.string.start)
                        btnReservePageAndroidContentResToStartAndroidStringFinish = btnReservePage.getResources().getString(R.string.start);
                    }
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewerViewModel != null) {
                        // read viewerViewModel.totalPage
                        viewerViewModelTotalPage = viewerViewModel.totalPage;
                    }
                    // Moves the slot-2 observer to this LiveData, or drops it when there is no
                    // model.
                    updateLiveDataRegistration(2, viewerViewModelTotalPage);


                    // The format call for the alert text gets the raw Integer, not an unboxed one.
                    // The hint uses the unboxed value, so a null total gives the hint "0".
                    if (viewerViewModelTotalPage != null) {
                        // read viewerViewModel.totalPage.value
                        viewerViewModelTotalPageGetValue = viewerViewModelTotalPage.getValue();
                    }


                    // read btnAlertPage.getResources().getString(R.string.over_total_page, viewerViewModel.totalPage.value)
                    btnAlertPageAndroidResToOverTotalPageViewerViewModelTotalPageGetValue = btnAlertPage.getResources().getString(R.string.over_total_page, viewerViewModelTotalPageGetValue);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.totalPage.value)
                    androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTotalPageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelTotalPageGetValue);
                // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.totalPage.value))
                etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTotalPageGetValue = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTotalPageGetValue);
            }
            // The limit is read through getTtsLimitPage() rather than a field, and its observer
            // uses slot 3.
            if ((dirtyFlags & 0x38L) != 0) {

                        if (viewerViewModel != null) {
                            // read viewerViewModel.getTtsLimitPage()
                            viewerViewModelTtsLimitPage = viewerViewModel.getTtsLimitPage();
                        }
                        updateLiveDataRegistration(3, viewerViewModelTtsLimitPage);


                        if (viewerViewModelTtsLimitPage != null) {
                            // read viewerViewModel.getTtsLimitPage().value
                            viewerViewModelTtsLimitPageGetValue = viewerViewModelTtsLimitPage.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.getTtsLimitPage().value)
                        androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelTtsLimitPageGetValue);
                    // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.getTtsLimitPage().value))
                    etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue);
            }
        }
        // Repeats the limit read, including the slot-3 registration, so the string used below is
        // current whenever a page is reserved.
        if ((dirtyFlags & 0x2000L) != 0) {

                    if (viewerViewModel != null) {
                        // read viewerViewModel.getTtsLimitPage()
                        viewerViewModelTtsLimitPage = viewerViewModel.getTtsLimitPage();
                    }
                    updateLiveDataRegistration(3, viewerViewModelTtsLimitPage);


                    if (viewerViewModelTtsLimitPage != null) {
                        // read viewerViewModel.getTtsLimitPage().value
                        viewerViewModelTtsLimitPageGetValue = viewerViewModelTtsLimitPage.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.getTtsLimitPage().value)
                    androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelTtsLimitPageGetValue);
                // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.getTtsLimitPage().value))
                etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue);
        }
        // Example: reserved with limit 120 writes "120" into etFinishPage; when not reserved, an
        // empty string is written whatever the limit is.
        if ((dirtyFlags & 0x3aL) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.ttsPageReserved.value) ? String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModel.getTtsLimitPage().value)) : ""
                etFinishPageAndroidIsReservedHintEmpty = ((androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved) ? (etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue) : (""));
        }
        // Example: with total 300, the hint reads "300" and the alert text is formatted with 300.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnAlertPage, btnAlertPageAndroidResToOverTotalPageViewerViewModelTotalPageGetValue);
            this.etFinishPage.setHint(etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTotalPageGetValue);
        }
        // Example: reserved true enables btnReservePage, labels it with the finish label, shows
        // groupTtsPageOn and marks tvCurrentPage selected; false disables the button and does the
        // reverse.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnReservePage, btnReservePageAndroidContentResToStartAndroidStringFinish);
            this.btnReservePage.setEnabled(androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved);
            this.groupTtsPageOff.setVisibility(groupTtsPageOffAndroidVisibilityViewerViewModelTtsPageReservedViewGONE);
            this.groupTtsPageOn.setVisibility(groupTtsPageOnAndroidVisibilityViewerViewModelTtsPageReservedViewGONEViewVISIBLE);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setSelected(this.tvCurrentPage, androidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsPageReserved);
        }
        if ((dirtyFlags & 0x3aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etFinishPage, etFinishPageAndroidIsReservedHintEmpty);
        }
        // Example: current page 45 is shown as "45".
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentPage, stringValueOfViewerViewModelCurrentPageGetValue);
        }
        // tvFinishPage shows the limit whenever 0x38 matches, regardless of the reservation; a
        // null limit shows "0".
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFinishPage, etFinishPageAndroidStringValueOfAndroidxDatabindingViewDataBindingSafeUnboxViewerViewModelTtsLimitPageGetValue);
        }
    }
}

/*
 * Connects the tts_timer_fragment view tree to a ViewerViewModel through its two included
 * bindings. The constructor maps the tree into a ten-slot array and hands the slots to the parent.
 * After that, every change sets a bit in mDirtyFlags and requests a rebind; a change is either a
 * new model or a full-change signal from an included binding. executeBindings clears the mask,
 * forwards the model to both included bindings when needed, then runs their pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach both children, so the three
 * bindings behave as one unit.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class TtsTimerFragmentBindingImpl extends TtsTimerFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots cover the whole tree: slot 0 is the root, which includes tts_timer_layout into
        // slot 1 and tts_page_layout into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
            new String[] {"tts_timer_layout", "tts_page_layout"},
            new int[] {1, 2},
            new int[] {R.layout.tts_timer_layout,
                R.layout.tts_page_layout});
        // Plain views found by id take slots 3 to 9, and the constructor reads them back by these
        // indexes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_toolbar_title, 3);
        sViewsWithIds.put(R.id.iv_tts_reserve_tooltip, 4);
        sViewsWithIds.put(R.id.iv_toolbar_close, 5);
        sViewsWithIds.put(R.id.cl_tab_area, 6);
        sViewsWithIds.put(R.id.ll_tab_area, 7);
        sViewsWithIds.put(R.id.fl_time, 8);
        sViewsWithIds.put(R.id.fl_page, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TtsTimerFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the ten-element array described by the two static
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private TtsTimerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are reserved because the two included bindings are observed as local
        // field ids 0 and 1, as onFieldChange expects. Each cast picks the slot assigned in the
        // static tables.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (com.quavolio.ebook.fourth.databinding.TtsPageLayoutBinding) bindings[2]
            , (com.quavolio.ebook.fourth.databinding.TtsTimerLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // Sets the full-refresh bit and schedules the first pass, so both children receive the
        // model even if no setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full refresh. Plain assignment replaces the other bits, because
                // executeBindings treats 0x8 as covering the model-forwarding step.
                mDirtyFlags = 0x8L;
        }
        // The children are reset too, so their next pass also refreshes every view they own.
        ttsTimerLayout.invalidateAll();
        ttsPageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own mask under the lock first, then asks each included binding;
        // pending work in any of the three returns true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (ttsTimerLayout.hasPendingBindings()) {
            return true;
        }
        if (ttsPageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewerViewModel variable is known here; any other id returns false and leaves
        // state unchanged.
        if (BR.viewerViewModel == variableId) {
            setViewerViewModel((com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewerViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel ViewerViewModel) {
        this.mViewerViewModel = ViewerViewModel;
        // Bit 0x4 makes the next executeBindings forward the new model to both included bindings,
        // even when the model is null.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewerViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner down lets the included bindings observe their LiveData under the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        ttsTimerLayout.setLifecycleOwner(lifecycleOwner);
        ttsPageLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTtsTimerLayout((com.quavolio.ebook.fourth.databinding.TtsTimerLayoutBinding) object, fieldId);
            case 1 :
                return onChangeTtsPageLayout((com.quavolio.ebook.fourth.databinding.TtsPageLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTtsTimerLayout(com.quavolio.ebook.fourth.databinding.TtsTimerLayoutBinding TtsTimerLayout, int fieldId) {
        // Only a whole-binding change marks the slot dirty and returns true; any narrower field id
        // is ignored and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTtsPageLayout(com.quavolio.ebook.fourth.databinding.TtsPageLayoutBinding TtsPageLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the mask under the lock means changes arriving during this pass set
        // fresh bits and cause another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel viewerViewModel = mViewerViewModel;
        // 0xc is 0x4 | 0x8, so the model is forwarded after setViewerViewModel or a full refresh.
        // If only 0x1 is set, forwarding is skipped but the children still run below.
        if ((dirtyFlags & 0xcL) != 0) {
            this.ttsPageLayout.setViewerViewModel(viewerViewModel);
            this.ttsTimerLayout.setViewerViewModel(viewerViewModel);
        }
        // Runs each child's pending bindings now, timer layout first, rather than waiting for
        // their own scheduled pass.
        executeBindingsOn(ttsTimerLayout);
        executeBindingsOn(ttsPageLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ttsTimerLayout
        flag 1 (0x2L): ttsPageLayout
        flag 2 (0x4L): viewerViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}

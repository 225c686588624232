/*
 * Binds the tts_timer_layout views to two LiveData fields of ViewerViewModel: ttsTimerReserved, a
 * Boolean, and ttsLimitTime, a Long. It observes them through local field slots 0 and 1. A change
 * to either field, a new model or a full refresh sets a bit in mDirtyFlags and schedules a rebind.
 * executeBindings then re-reads only the affected value, re-registers its observation and writes
 * the views that depend on it. The reserved flag drives the button's text and enabled state and
 * which of two groups is visible. The limit time goes to tvRemainTime through setTTSCountDownTime.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class TtsTimerLayoutBindingImpl extends TtsTimerLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No layouts are included here. Slots 5 to 11 are found by id; slots 0 to 4 hold the root
        // and the four views whose tags the constructor clears.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_top_area, 5);
        sViewsWithIds.put(R.id.tv_current_page_label, 6);
        sViewsWithIds.put(R.id.iv_divider, 7);
        sViewsWithIds.put(R.id.tv_finish_page_label, 8);
        sViewsWithIds.put(R.id.tp_timer, 9);
        sViewsWithIds.put(R.id.iv_clock, 10);
        sViewsWithIds.put(R.id.tv_remain_time_label, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TtsTimerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots hold the root plus all eleven views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TtsTimerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields are the observed LiveData values: slot 0 for ttsTimerReserved and
        // slot 1 for ttsLimitTime, matching the registrations in executeBindings.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TimePicker) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            );
        // Tags are cleared only on the views that executeBindings later writes, plus the root.
        this.btnReserveTime.setTag(null);
        this.gpReserved.setTag(null);
        this.gpUnreserved.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvRemainTime.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so both LiveData values are read and observed before any
        // setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask tested in executeBindings (0xf, 0xd and 0xe), so a
                // full refresh recomputes every bound view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included layouts, only this binding's own mask decides the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewerViewModel variable is handled here; any other id returns false.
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
        synchronized(this) {
            // Bit 0x4 makes the next pass read both LiveData fields from the new model and move
            // both observations to them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewerViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 match the slots passed to updateLiveDataRegistration; any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewerViewModelTtsTimerReserved((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewerViewModelTtsLimitTime((androidx.lifecycle.MutableLiveData<java.lang.Long>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewerViewModelTtsTimerReserved(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewerViewModelTtsTimerReserved, int fieldId) {
        // LiveData changes arrive with BR._all. Setting 0x1 makes the next pass recompute only the
        // views driven by ttsTimerReserved.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewerViewModelTtsLimitTime(androidx.lifecycle.MutableLiveData<java.lang.Long> ViewerViewModelTtsLimitTime, int fieldId) {
        // Setting 0x2 limits the next pass to re-reading ttsLimitTime and updating tvRemainTime.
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
        // Snapshot and reset under the lock, so a change posted during this pass sets new bits and
        // triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewerViewModelTtsTimerReservedViewModelTtsTimerReserved = null;
        com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel viewerViewModel = mViewerViewModel;
        int viewerViewModelTtsTimerReservedBooleanViewBooleanViewGONE = 0;
        int viewerViewModelTtsTimerReservedBooleanViewBooleanViewGONE1 = 0;
        long viewerViewModelTtsLimitTimeViewerViewModelTtsLimitTime = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewerViewModelTtsTimerReserved = null;
        boolean viewerViewModelTtsTimerReservedBooleanTrue = false;
        java.lang.String viewerViewModelTtsTimerReservedBooleanTrueBtnReserveTimeAndroidStringStartBtnReserveTimeAndroidStringFinishDataBindingUtilGetResourcesStringR = null;
        androidx.lifecycle.MutableLiveData<java.lang.Long> viewerViewModelTtsLimitTime = null;

        // 0xf covers the three input bits and the full-refresh bit; with none of them set, nothing
        // is read and no view is written.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 | 0x4 | 0x8: the reserved LiveData changed, the model was replaced, or a
            // full refresh is due. With only 0x2 set, this block is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                    // read viewerViewModel.ttsTimerReserved
                    viewerViewModelTtsTimerReserved = null;
                // A null model leaves the LiveData reference null, which the registration below
                // treats as nothing to observe.
                if (viewerViewModel != null) {
                    viewerViewModelTtsTimerReserved = viewerViewModel.ttsTimerReserved;
                }
                // Moves slot 0's observation to the current LiveData, or drops it when null, so
                // later values reach onFieldChange with id 0.
                updateLiveDataRegistration(0, viewerViewModelTtsTimerReserved);


                // A null model, LiveData or value leaves the Boolean null. safeUnbox then turns it
                // into false, so the layout shows the unreserved state.
                if (viewerViewModelTtsTimerReserved != null) {
                    // read viewerViewModel.ttsTimerReserved.getValue()
                    viewerViewModelTtsTimerReservedViewModelTtsTimerReserved = viewerViewModelTtsTimerReserved.getValue();
                }
                // read ViewerViewModel.ttsTimerReserved.getValue().booleanValue()
                viewerViewModelTtsTimerReservedBooleanTrue = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelTtsTimerReservedViewModelTtsTimerReserved);
                if((dirtyFlags & 0xdL) != 0) {
                    if(viewerViewModelTtsTimerReservedBooleanTrue) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }


                // read ViewerViewModel.ttsTimerReserved.getValue().booleanValue() ? View.VISIBLE : View.GONE
                viewerViewModelTtsTimerReservedBooleanViewBooleanViewGONE = ((viewerViewModelTtsTimerReservedBooleanTrue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ViewerViewModel.ttsTimerReserved.getValue().booleanValue() ? View.GONE : View.VISIBLE
                viewerViewModelTtsTimerReservedBooleanViewBooleanViewGONE1 = ((viewerViewModelTtsTimerReservedBooleanTrue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read ViewerViewModel.ttsTimerReserved.getValue().booleanValue() ? @string/finish : @string/start
                viewerViewModelTtsTimerReservedBooleanTrueBtnReserveTimeAndroidStringStartBtnReserveTimeAndroidStringFinishDataBindingUtilGetResourcesStringR = ((viewerViewModelTtsTimerReservedBooleanTrue) ? (btnReserveTime.getResources().getString(R.string.finish)) : (btnReserveTime.getResources().getString(R.string.start)));
            }
            // 0xe is 0x2 | 0x4 | 0x8: the limit LiveData changed, the model was replaced, or a
            // full refresh is due.
            if ((dirtyFlags & 0xeL) != 0) {


                    // read viewerViewModel.ttsLimitTime
                    viewerViewModelTtsLimitTime = null;
                if (viewerViewModel != null) {
                    viewerViewModelTtsLimitTime = viewerViewModel.ttsLimitTime;
                }
                // Moves slot 1's observation to the current ttsLimitTime, or drops it when that is
                // null.
                updateLiveDataRegistration(1, viewerViewModelTtsLimitTime);


                // If the model, the LiveData or its value is null, the time stays 0 and
                // tvRemainTime is given 0.
                if (viewerViewModelTtsLimitTime != null) {
                    // read viewerViewModel.ttsLimitTime.getValue()
                    viewerViewModelTtsLimitTimeViewerViewModelTtsLimitTime = androidx.databinding.ViewDataBinding.safeUnbox(viewerViewModelTtsLimitTime.getValue());
                }
            }
        }
        // Writes the four reserved-driven views from the values above. For example, with reserved
        // true the button shows R.string.finish and is enabled, gpReserved is VISIBLE and
        // gpUnreserved GONE. With false the button shows R.string.start and is disabled, and the
        // two groups swap.
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnReserveTime, viewerViewModelTtsTimerReservedBooleanTrueBtnReserveTimeAndroidStringStartBtnReserveTimeAndroidStringFinishDataBindingUtilGetResourcesStringR);
            this.btnReserveTime.setEnabled(viewerViewModelTtsTimerReservedBooleanTrue);
            this.gpReserved.setVisibility(viewerViewModelTtsTimerReservedBooleanViewBooleanViewGONE);
            this.gpUnreserved.setVisibility(viewerViewModelTtsTimerReservedBooleanViewBooleanViewGONE1);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Passes the unboxed limit value unchanged; this runs whenever the 0xe block above
            // ran, so the value is always freshly read.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setTTSCountDownTime(this.tvRemainTime, viewerViewModelTtsLimitTimeViewerViewModelTtsLimitTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewerViewModel.ttsTimerReserved
        flag 1 (0x2L): viewerViewModel.ttsLimitTime
        flag 2 (0x4L): viewerViewModel
        flag 3 (0x8L): null
        flags 4-11 (0x10L-0x800L): branches of viewerViewModel.ttsTimerReserved.getValue()
    flag mapping end*/
}

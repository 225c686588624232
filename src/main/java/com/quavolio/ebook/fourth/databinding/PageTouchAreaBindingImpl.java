/*
 * Concrete binding that maps the touch area view tree once, then keeps the five radio buttons'
 * checked state in step with the stored TOUCH_AREA value. setTouchArea and invalidateAll set dirty
 * bits and request a rebind. executeBindings consumes those bits and compares the value against
 * five constants. It checks only the matching button and unchecks the rest.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class PageTouchAreaBindingImpl extends PageTouchAreaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the toolbar area and the group get id slots, 6 and 7. Slots 0 to 5 are the root and
        // the five buttons, which are found by binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_area, 6);
        sViewsWithIds.put(R.id.rg_touch_area, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PageTouchAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: root at 0, buttons at 1 to 5, toolbar area at 6 and group at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PageTouchAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Button slots are rbLtor 1, rbRtol 2, rbNextOnly 3, rbTtob 4 and rbBtot 5. The parent's
        // parameters list them in another order, so these indexes carry the mapping.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[7]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tags on the root and on every bound button.
        this.mboundView0.setTag(null);
        this.rbBtot.setTag(null);
        this.rbLtor.setTag(null);
        this.rbNextOnly.setTag(null);
        this.rbRtol.setTag(null);
        this.rbTtob.setTag(null);
        setRootTag(root);
        // Forces a first pass, so all five buttons start unchecked when no touch area has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit; with 0x1 it forms the mask 0x3 tested in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings has zeroed the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the touch area id is handled; other ids return false. A non-TOUCH_AREA object
        // throws ClassCastException at the cast.
        if (BR.touchArea == variableId) {
            setTouchArea((com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTouchArea(@Nullable com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA TouchArea) {
        this.mTouchArea = TouchArea;
        synchronized(this) {
            // Bit 0x1 marks the touch area as changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.touchArea);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing under the lock leaves any change made during the pass for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA touchArea = mTouchArea;
        boolean touchAreaBTOT = false;
        boolean touchAreaRTOL = false;
        boolean touchAreaNEXTONLY = false;
        boolean touchAreaTTOB = false;
        boolean touchAreaLTOR = false;

        // Identity comparison works for enum constants, so at most one flag becomes true, and null
        // leaves all five false. Example: TTOB sets only touchAreaTTOB, so rbTtob is checked and
        // the other four are unchecked.
        if ((dirtyFlags & 0x3L) != 0) {

            if(touchArea == com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.BTOT)
            touchAreaBTOT = true;
            if(touchArea == com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.RTOL)
            touchAreaRTOL = true;
            if(touchArea == com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.NEXT_ONLY)
            touchAreaNEXTONLY = true;
            if(touchArea == com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.TTOB)
            touchAreaTTOB = true;
            if(touchArea == com.quavolio.ebook.fourth.ui.TouchAreaHelper.TOUCH_AREA.LTOR)
            touchAreaLTOR = true;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Each button is set explicitly, so a previously checked button is cleared when the
            // value moves to another constant.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbBtot, touchAreaBTOT);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbLtor, touchAreaLTOR);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbNextOnly, touchAreaNEXTONLY);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbRtol, touchAreaRTOL);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbTtob, touchAreaTTOB);
        }
    }
    /**
     * All bits start set; the constructor's invalidateAll replaces them with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

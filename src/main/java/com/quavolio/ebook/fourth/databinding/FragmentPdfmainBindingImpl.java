/*
 * Concrete binding for the PDF main screen. A 14-slot mapping fills the view fields and the
 * included menu binding, and one dirty-flag word drives rebinding. setPdfViewModel stores the
 * model, sets bit 0x2 and requests a rebind; executeBindings then pushes the model into layoutMenu
 * when bit 0x2 or 0x4 is set, and runs the menu's pending bindings on every pass. invalidateAll,
 * hasPendingBindings and setLifecycleOwner also forward to layoutMenu, so the two bindings act as
 * one unit.
 */
package com.quavolio.ebook.fourth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

/**
 * Binds the PDF main fragment to a PDFViewModel, which it hands on to the included menu. The
 * activity shows and hides the whole fragment for the menu, so nothing else here is bound.
 */
public class FragmentPdfmainBindingImpl extends FragmentPdfmainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root FrameLayout, 1 the pdf_menu_layout include, 2 to 13 the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Registers one include under the root in slot 0: the pdf_menu_layout layout, whose
        // binding fills slot 1.
        sIncludes.setIncludes(0,
            new String[] {"pdf_menu_layout"},
            new int[] {1},
            new int[] {R.layout.pdf_menu_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_player, 2);
        sViewsWithIds.put(R.id.iv_player_list, 3);
        sViewsWithIds.put(R.id.iv_player_close, 4);
        sViewsWithIds.put(R.id.rs_audio, 5);
        sViewsWithIds.put(R.id.tv_current_time, 6);
        sViewsWithIds.put(R.id.tv_total_time, 7);
        sViewsWithIds.put(R.id.iv_audio_repeat, 8);
        sViewsWithIds.put(R.id.iv_audio_setting, 9);
        sViewsWithIds.put(R.id.iv_audio_play, 10);
        sViewsWithIds.put(R.id.iv_audio_prev, 11);
        sViewsWithIds.put(R.id.iv_audio_next, 12);
        sViewsWithIds.put(R.id.other_container, 13);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentPdfmainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 covers the root, the include and twelve views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentPdfmainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 is the menu include.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (com.quavolio.ebook.fourth.ui.StateImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.quavolio.ebook.fourth.databinding.PdfMenuLayoutBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[13]
            , (com.quavolio.ebook.fourth.ui.RangeSeekBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 stands for full invalidation. For example, after this call dirtyFlags is
                // 0x4, and 0x4 & 0x6 is non-zero, so the next pass hands the model to the menu
                // again.
                mDirtyFlags = 0x4L;
        }
        // Invalidating the menu as well makes its own bindings re-run in the same pass.
        layoutMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the menu alone still counts, since this binding runs the menu's pass.
        if (layoutMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.pdfViewModel == variableId) {
            setPdfViewModel((com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPdfViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel PdfViewModel) {
        this.mPdfViewModel = PdfViewModel;
        synchronized(this) {
            // Bit 0x2 is pdfViewModel, so the next pass forwards the new model to the menu.
            mDirtyFlags |= 0x2L;
        }
        // Tells listeners on this binding that BR.pdfViewModel changed.
        notifyPropertyChanged(BR.pdfViewModel);
        // Schedules executeBindings.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The menu's LiveData is observed with the same lifecycle.
        layoutMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only one registered; any other id returns false, meaning no
                // rebind.
                return onChangeLayoutMenu((com.quavolio.ebook.fourth.databinding.PdfMenuLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutMenu(com.quavolio.ebook.fourth.databinding.PdfMenuLayoutBinding LayoutMenu, int fieldId) {
        // Only a whole-menu change (BR._all) sets bit 0x1. That bit lies outside the 0x6 mask, so
        // it does not re-send the model, but the pass still runs the menu.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read after the flags are taken, so a setter racing this pass still leaves
        // bit 0x2 set for the next one.
        com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel pdfViewModel = mPdfViewModel;

        if ((dirtyFlags & 0x6L) != 0) {

            // The menu gets the view model when it changes or on full invalidation.
            this.layoutMenu.setPdfViewModel(pdfViewModel);
        }
        // Runs the menu's pending bindings on every pass, whatever bits were set.
        executeBindingsOn(layoutMenu);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutMenu
        flag 1 (0x2L): pdfViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

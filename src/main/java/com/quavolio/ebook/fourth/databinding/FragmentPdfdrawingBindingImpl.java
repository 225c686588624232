/*
 * Wraps the inflated PDF drawing layout. A static table maps six view ids to slots, and the
 * private constructor passes those slots to the base class in its own parameter order. State lives
 * in one dirty-flag word, guarded by the object lock: invalidateAll sets a bit and schedules a
 * rebind, and executeBindings only clears it. setPdfViewModel stores the model without marking
 * anything dirty, so storing one never triggers a pass.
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
 * The drawing screen's views are found by id only; pdfViewModel is held for the fragment and used
 * in no expression, so a pass binds nothing.
 */
public class FragmentPdfdrawingBindingImpl extends FragmentPdfdrawingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slots run 1 to 6 because slot 0 belongs to the root ConstraintLayout, which is why
        // mapBindings is sized 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_pdf_drawing_setting, 1);
        sViewsWithIds.put(R.id.fl_pdf_drawing_delete, 2);
        sViewsWithIds.put(R.id.fl_pdf_drawing_undo, 3);
        sViewsWithIds.put(R.id.fl_pdf_drawing_redo, 4);
        sViewsWithIds.put(R.id.fl_pdf_drawing_confirm, 5);
        sViewsWithIds.put(R.id.fl_container, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPdfdrawingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-element array, with index 0 the root and indexes 1 to 6 taken from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPdfdrawingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the views in a different order from the slots: container (6),
        // confirm (5), delete (2), redo (4), setting (1), undo (3). The 0 means no fields are
        // observed.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout's tag on the root, then setRootTag records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2, the full-invalidation bit, is set; no bit stands for pdfViewModel,
                // because nothing depends on it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until a pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, telling the caller the variable was not taken.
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
        // Unlike FragmentPdfmainBindingImpl, this sets no dirty bit and sends no property change,
        // so no rebind follows.
        this.mPdfViewModel = PdfViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change is ever accepted.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock is the whole pass; afterwards
            // hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pdfViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

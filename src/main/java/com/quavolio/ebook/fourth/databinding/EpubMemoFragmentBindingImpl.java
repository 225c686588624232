/*
 * Fills the memo editor from the EpubViewModel's annotation LiveData. The selected text and color
 * go to the title, the memo goes to the text field, the memo length goes into the save button
 * label, and the current color marks one of six option views. Three bits in mDirtyFlags record
 * what changed: 0x1 when the LiveData reports a new value, 0x2 when a new view model is set, and
 * 0x4 when everything is invalidated. Any of them makes executeBindings reread the chain from
 * model to item and re-register the LiveData in observed slot 0, so switching models moves the
 * observation. LiveData observation runs only while a lifecycle owner is set on this binding.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class EpubMemoFragmentBindingImpl extends EpubMemoFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The three views reached only by id fill slots 10 to 12; the tagged views fill slots 0 to
        // 9.
        sViewsWithIds.put(R.id.cl_toolbar_area, 10);
        sViewsWithIds.put(R.id.view_color_line, 11);
        sViewsWithIds.put(R.id.cl_color_area, 12);
    }

    public EpubMemoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root, nine tagged views and the three views found only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private EpubMemoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the annotation LiveData, watched in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[10]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (com.quavolio.library.daegu.UnderLineTextView) bindings[1]
            , (android.view.View) bindings[11]
            );
        // Only views found by tag have their lookup tags cleared; the views in slots 10 to 12 are
        // left as they were.
        this.btnSave.setTag(null);
        this.clEpubMemoRoot.setTag(null);
        this.etMemo.setTag(null);
        this.ivHcolor01.setTag(null);
        this.ivHcolor02.setTag(null);
        this.ivHcolor03.setTag(null);
        this.ivHcolor04.setTag(null);
        this.ivHcolor05.setTag(null);
        this.ivHcolorUnderline.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means everything is stale. It replaces any pending bits, which loses
                // nothing because executeBindings reacts to any of the three the same way.
                mDirtyFlags = 0x4L;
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
        // Only the epubViewModel id is accepted; any other id returns false and changes no state.
        if (BR.epubViewModel == variableId) {
            setEpubViewModel((com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel EpubViewModel) {
        this.mEpubViewModel = EpubViewModel;
        synchronized(this) {
            // Bit 0x2 marks a new model; the rebind runs later and then registers that model's
            // LiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.epubViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, filled by updateLiveDataRegistration in
        // executeBindings; every other slot falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeEpubViewModelAnnotationLiveData((androidx.lifecycle.MutableLiveData<com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationItem>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEpubViewModelAnnotationLiveData(androidx.lifecycle.MutableLiveData<com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationItem> EpubViewModelAnnotationLiveData, int fieldId) {
        // A LiveData change arrives as BR._all. Setting bit 0x1 and returning true tells the base
        // class to queue a rebind; any other field id is ignored.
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
        // Reading and zeroing the bits under the lock means a LiveData change during this pass
        // sets a new bit and causes another bind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel epubViewModel = mEpubViewModel;
        androidx.lifecycle.MutableLiveData<com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationItem> epubViewModelAnnotationLiveData = null;
        java.lang.String androidResourcesGetStringR0id_memo_saveIntegerValueMemoL = null;
        java.lang.String valueColor = null;
        java.lang.String valueColorKEY_COLOR_YELLOW4 = null;
        java.lang.String valueColorKEY_COLOR_GREEN3 = null;
        java.lang.String valueColorKEY_COLOR_BLUE2 = null;
        java.lang.String valueColorKEY_COLOR_PINK1 = null;
        java.lang.String valueColorKEY_COLOR_PURPLE0 = null;
        java.lang.String valueColorKEY_COLOR_UNDERLINE5 = null;
        com.quavolio.ebook.fourth.ui.viewer.epub.annotation.EpubAnnotationItem value = null;
        java.lang.String valueText16 = null;
        java.lang.String valueMemo = null;
        int lengthValueMemo = 0;

        // Mask 0x7 covers all three bits, so every change reloads the color keys, the model, the
        // item and all views.
        if ((dirtyFlags & 0x7L) != 0) {

                            // read Const.KEY_COLOR_YELLOW
                            valueColorKEY_COLOR_YELLOW4 = com.quavolio.ebook.fourth.Const.getKEY_COLOR_YELLOW();
                            // read Const.KEY_COLOR_GREEN
                            valueColorKEY_COLOR_GREEN3 = com.quavolio.ebook.fourth.Const.getKEY_COLOR_GREEN();
                            // read Const.KEY_COLOR_BLUE
                            valueColorKEY_COLOR_BLUE2 = com.quavolio.ebook.fourth.Const.getKEY_COLOR_BLUE();
                            // read Const.KEY_COLOR_PINK
                            valueColorKEY_COLOR_PINK1 = com.quavolio.ebook.fourth.Const.getKEY_COLOR_PINK();
                            // read Const.KEY_COLOR_PURPLE
                            valueColorKEY_COLOR_PURPLE0 = com.quavolio.ebook.fourth.Const.getKEY_COLOR_PURPLE();
                            // read Const.KEY_COLOR_UNDERLINE
                            valueColorKEY_COLOR_UNDERLINE5 = com.quavolio.ebook.fourth.Const.getKEY_COLOR_UNDERLINE();

                    if (epubViewModel != null) {
                            // read epubViewModel.annotationLiveData
                            epubViewModelAnnotationLiveData = epubViewModel.getAnnotationLiveData();
                    }

            // Called even when the LiveData is null, so replacing the model with null drops the
            // old observation; a non-null LiveData is watched from here on.
            this.updateLiveDataRegistration(0, epubViewModelAnnotationLiveData);


            if (epubViewModelAnnotationLiveData != null) {
                // read epubViewModel.annotationLiveData.getValue()
                value = epubViewModelAnnotationLiveData.getValue();
            }


            // If the model, its LiveData or its value is null, the color, text and memo all stay
            // null.
            if (value != null) {
                // read epubViewModel.annotationLiveData.getValue().color
                valueColor = value.getColor();
                // read epubViewModel.annotationLiveData.getValue().text
                valueText16 = value.getText();
                // read epubViewModel.annotationLiveData.getValue().memo
                valueMemo = value.getMemo();
            }

                    // A null memo counts as length 0, so the button label is formatted with 0; for
                    // the memo "hello" it is formatted with 5.
                    if (valueMemo != null) {
                        // read epubViewModel.annotationLiveData.getValue().memo.length()
                        lengthValueMemo = valueMemo.length();
                    }

                    // read btnSave.getResources().getString(R.string.memo_save, epubViewModel.annotationLiveData.getValue().memo.length())
                    androidResourcesGetStringR0id_memo_saveIntegerValueMemoL = btnSave.getResources().getString(R.string.memo_save, lengthValueMemo);
        }

        // Each option view receives the current color together with its own key so
        // setAnnotationSelect can compare them; even with a null color all six still get the call.
        if ((dirtyFlags & 0x7L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSave, androidResourcesGetStringR0id_memo_saveIntegerValueMemoL);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etMemo, valueMemo);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationSelect(this.ivHcolor01, valueColor, valueColorKEY_COLOR_YELLOW4);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationSelect(this.ivHcolor02, valueColor, valueColorKEY_COLOR_GREEN3);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationSelect(this.ivHcolor03, valueColor, valueColorKEY_COLOR_BLUE2);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationSelect(this.ivHcolor04, valueColor, valueColorKEY_COLOR_PINK1);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationSelect(this.ivHcolor05, valueColor, valueColorKEY_COLOR_PURPLE0);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationSelect(this.ivHcolorUnderline, valueColor, valueColorKEY_COLOR_UNDERLINE5);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, valueText16);
                // The title takes both the selected text and a background derived from the same
                // annotation color.
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setMemoBackground(this.tvTitle, valueColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

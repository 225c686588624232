/*
 * Concrete binding for the style-setting screen. Its static tables place the included
 * epub_text_layout at index 3, inside the ConstraintLayout at index 1, and list eleven id-only
 * views, giving a 14-slot bindings array. The binding makes no view updates of its own.
 * executeBindings only clears the dirty bits and runs the included binding, while invalidateAll,
 * hasPendingBindings and setLifecycleOwner each pass through to that child, so the two layouts
 * refresh together. The config variable is stored without setting any dirty bit.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class EpubStyleSettingBindingImpl extends EpubStyleSettingBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // There are 14 slots, one for each bindings index from 0 to 13.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
    // Index 1 is the parent that holds the include. epub_text_layout is mapped to index 3 and
    // inflated as a binding of its own.
    sIncludes.setIncludes(1
        , new String[] {"epub_text_layout"}
        , new int[] {3}
        , new int[] {R.layout.epub_text_layout});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.epub_style_layout, 2);
    sViewsWithIds.put(R.id.ll_bottom_container, 4);
    sViewsWithIds.put(R.id.top_line, 5);
    sViewsWithIds.put(R.id.cl_toolbar_area, 6);
    sViewsWithIds.put(R.id.tv_style_setting_label, 7);
    sViewsWithIds.put(R.id.iv_divider, 8);
    sViewsWithIds.put(R.id.tv_text_setting_label, 9);
    sViewsWithIds.put(R.id.ib_close, 10);
    sViewsWithIds.put(R.id.cl_top_area, 11);
    sViewsWithIds.put(R.id.cb_apply_global_setting, 12);
    sViewsWithIds.put(R.id.btn_reset_style_setting, 13);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

  public EpubStyleSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 matches the slot count of the include table: indexes 0 for the root, 1 for the inner
    // ConstraintLayout, 3 for the include, and 2 plus 4–13 for the id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private EpubStyleSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 reserves one observed slot; local id 0 watches the included binding.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[13]
        , (android.widget.CheckBox) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (android.view.View) bindings[2]
        , (com.quavolio.ebook.fourth.databinding.EpubTextLayoutBinding) bindings[3]
        , (android.widget.FrameLayout) bindings[0]
        , (android.widget.ImageButton) bindings[10]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[4]
        , (android.view.View) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        );
    this.flContainer.setTag(null);
    // The inner ConstraintLayout at index 1 is kept only in this class, and its tag is cleared
    // like the root's.
    this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so its views are rebound in the next pass too.
        epubTextLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding.
        if (epubTextLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.epubConfig == variableId) {
            setEpubConfig((com.lanbevia.runaengine.epubviewer.BDBePubViewConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubConfig(@Nullable com.lanbevia.runaengine.epubviewer.BDBePubViewConfig EpubConfig) {
        // Only the field is assigned: no dirty bit is set, no property change is sent and no
        // rebind is requested.
        this.mEpubConfig = EpubConfig;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so any live data it observes follows the same
        // lifecycle.
        epubTextLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEpubTextLayout((com.quavolio.ebook.fourth.databinding.EpubTextLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEpubTextLayout(com.quavolio.ebook.fourth.databinding.EpubTextLayoutBinding EpubTextLayout, int fieldId) {
        // A whole-binding change in the child sets bit 0x1 and returns true, which leads to a
        // rebind of this binding.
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
        // No expression here reads the bits, so they are cleared without being inspected.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings inside this pass, keeping the child in step with this
        // binding.
        executeBindingsOn(epubTextLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): epubTextLayout
        flag 1 (0x2L): epubConfig
        flag 2 (0x4L): null
    flag mapping end*/
}

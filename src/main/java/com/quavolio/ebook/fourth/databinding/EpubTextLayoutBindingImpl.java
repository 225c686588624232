/*
 * Concrete binding for epub_text_layout. A static table gives each view id a slot in the array
 * that mapBindings fills, and the constructor reads those slots into the typed fields of
 * EpubTextLayoutBinding. A single dirty-flag word, guarded by synchronizing on this, tracks
 * pending work: invalidateAll sets it and requests a rebind, and executeBindings clears it. The
 * epubConfig variable is stored, but executeBindings writes nothing to any view, so a rebind pass
 * only resets the flags.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig;
import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class EpubTextLayoutBindingImpl extends EpubTextLayoutBinding {

  /**
   * The layout includes no other layouts, so null is handed to mapBindings.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots run from 1 to 30; slot 0 is the root view and has no entry in this table.
    sViewsWithIds = new android.util.SparseIntArray();
    // For example, R.id.tv_line_space_size goes to slot 1, and the constructor passes bindings[1]
    // as tvLineSpaceSize; a new view with an id needs an unused slot here and a higher count in
    // mapBindings.
    sViewsWithIds.put(R.id.tv_line_space_size, 1);
    sViewsWithIds.put(R.id.ib_line_space_minus, 2);
    sViewsWithIds.put(R.id.sb_line_space, 3);
    sViewsWithIds.put(R.id.ib_line_space_plus, 4);
    sViewsWithIds.put(R.id.iv_line_space_original, 5);
    sViewsWithIds.put(R.id.tv_left_right_space_size, 6);
    sViewsWithIds.put(R.id.ib_left_right_minus, 7);
    sViewsWithIds.put(R.id.sb_left_right, 8);
    sViewsWithIds.put(R.id.ib_left_right_plus, 9);
    sViewsWithIds.put(R.id.iv_left_right_original, 10);
    sViewsWithIds.put(R.id.tv_top_bottom_space_size, 11);
    sViewsWithIds.put(R.id.ib_top_bottom_minus, 12);
    sViewsWithIds.put(R.id.sb_top_bottom, 13);
    sViewsWithIds.put(R.id.ib_top_bottom_plus, 14);
    sViewsWithIds.put(R.id.iv_top_bottom_original, 15);
    sViewsWithIds.put(R.id.tv_paragraph_space_space_size, 16);
    sViewsWithIds.put(R.id.ib_paragraph_space_minus, 17);
    sViewsWithIds.put(R.id.sb_paragraph_space, 18);
    sViewsWithIds.put(R.id.ib_paragraph_space_plus, 19);
    sViewsWithIds.put(R.id.iv_paragraph_space_original, 20);
    sViewsWithIds.put(R.id.tv_indent_space_size, 21);
    sViewsWithIds.put(R.id.ib_indent_minus, 22);
    sViewsWithIds.put(R.id.sb_indent, 23);
    sViewsWithIds.put(R.id.ib_indent_plus, 24);
    sViewsWithIds.put(R.id.iv_indent_original, 25);
    sViewsWithIds.put(R.id.iv_paragraph_01, 26);
    sViewsWithIds.put(R.id.iv_paragraph_02, 27);
    sViewsWithIds.put(R.id.iv_paragraph_03, 28);
    sViewsWithIds.put(R.id.iv_paragraph_04, 29);
    sViewsWithIds.put(R.id.iv_paragraph_ori, 30);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public EpubTextLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 31 is the root at slot 0 plus the 30 views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }
  private EpubTextLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are tracked, which is why onFieldChange
    // always returns false. Each index must equal the slot its view id received in sViewsWithIds,
    // for example sb_indent at 23 becomes sbIndent.
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[22]
        , (android.widget.ImageButton) bindings[24]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.ImageButton) bindings[9]
        , (android.widget.ImageButton) bindings[2]
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.ImageButton) bindings[17]
        , (android.widget.ImageButton) bindings[19]
        , (android.widget.ImageButton) bindings[12]
        , (android.widget.ImageButton) bindings[14]
        , (android.widget.ImageView) bindings[25]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[26]
        , (android.widget.ImageView) bindings[27]
        , (android.widget.ImageView) bindings[28]
        , (android.widget.ImageView) bindings[29]
        , (android.widget.ImageView) bindings[30]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.SeekBar) bindings[23]
        , (android.widget.SeekBar) bindings[8]
        , (android.widget.SeekBar) bindings[3]
        , (android.widget.SeekBar) bindings[18]
        , (android.widget.SeekBar) bindings[13]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[11]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag; setRootTag then records this binding on the root view, so a later
    // bind call on the same view can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after the field initializer, so it replaces the all-ones starting value of mDirtyFlags
    // with 0x2 and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flag is set under the lock, so hasPendingBindings reports true until executeBindings
        // clears it.
        mDirtyFlags = 0x2L;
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
    // Only BR.epubConfig is recognised, and any other id returns false with no state changed; an
    // object of another type passed with that id fails at the cast.
    if (BR.epubConfig == variableId) {
      setEpubConfig((BDBePubViewConfig) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setEpubConfig(@Nullable BDBePubViewConfig EpubConfig) {
    // Only stores the reference: no flag is set and no rebind is requested by this call.
    this.mEpubConfig = EpubConfig;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Takes the same lock as invalidateAll and hasPendingBindings, so a concurrent invalidate is
      // not half-applied.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

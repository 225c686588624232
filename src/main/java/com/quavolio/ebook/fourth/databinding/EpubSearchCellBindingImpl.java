/*
 * Concrete binding for the search result cell. The constructor maps the layout's three views (the
 * root LinearLayout and the content and page TextViews), clears their tags and schedules a first
 * pass. setSearch sets dirty bit 0x1 and requests a rebind. executeBindings later copies and
 * clears the bits under the lock, reads Text and PageNo from the item and writes them to the two
 * TextViews. The setter and the binding pass share the dirty bits, so each access to them
 * synchronizes on the binding.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;

public class EpubSearchCellBindingImpl extends EpubSearchCellBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // There are no includes and no id-only views, so mapBindings reaches the three mapped views
    // through their binding tags.
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public EpubSearchCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 is the size of the bindings array: index 0 is the root, 1 is textContent and 2 is
    // textPage, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private EpubSearchCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tags are only needed while mapping, so they are cleared once the references are stored.
    this.mboundView0.setTag(null);
    this.textContent.setTag(null);
    this.textPage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit with no variable behind it. It falls inside executeBindings' 0x3
                // mask, so the first pass runs even before setSearch is called; with search still
                // null, the page view shows "0".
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
        // Any id other than search returns false, which tells the caller the variable was not
        // taken.
        if (BR.search == variableId) {
            setSearch((com.lanbevia.runaengine.epubviewer.BDBePubSearchItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearch(@Nullable com.lanbevia.runaengine.epubviewer.BDBePubSearchItem Search) {
        this.mSearch = Search;
        synchronized(this) {
            // OR keeps a pending 0x2 bit, so setting search before the first pass still leaves a
            // single pass that covers both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.search);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a setSearch arriving during this pass sets
            // a fresh bit and schedules another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        com.lanbevia.runaengine.epubviewer.BDBePubSearchItem search = mSearch;
        int searchPageNo = 0;
        java.lang.String stringValueOfSearchPageNo = null;
        java.lang.String searchText = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves Text null and PageNo 0, so String.valueOf gives "0" for the
                // page view.
                if (search != null) {
                    // read search.PageNo
                    searchPageNo = search.PageNo;
                    // read search.Text
                    searchText = search.Text;
                }


                // read String.valueOf(search.PageNo)
                stringValueOfSearchPageNo = java.lang.String.valueOf(searchPageNo);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Content text goes through the app's setSearchText adapter, while the page number
            // uses the stock TextViewBindingAdapter.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setSearchText(this.textContent, searchText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPage, stringValueOfSearchPageNo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): search
        flag 1 (0x2L): null
    flag mapping end*/
}

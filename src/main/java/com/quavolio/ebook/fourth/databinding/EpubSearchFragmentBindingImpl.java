/*
 * Concrete binding for the search fragment. Its one expression shows the searching label while the
 * view model's searchStatus value is true and hides it otherwise. The constructor maps 18 views
 * (the 15 listed in the static id table plus the three tagged views at indexes 0–2) and schedules
 * a first pass. setEpubViewModel sets bit 0x2, a change in the observed searchStatus reaches
 * onFieldChange and sets 0x1, and invalidateAll sets 0x4. executeBindings copies and clears these
 * bits under the lock, renews the live-data observer and sets tvSearching's visibility.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

public class EpubSearchFragmentBindingImpl extends EpubSearchFragmentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // These views are found by id alone. Each number is the view's index in the bindings array,
    // continuing after the tagged views at 0–2.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.cl_search_area, 3);
    sViewsWithIds.put(R.id.et_search, 4);
    sViewsWithIds.put(R.id.btn_clear, 5);
    sViewsWithIds.put(R.id.btn_search, 6);
    sViewsWithIds.put(R.id.v_search_line, 7);
    sViewsWithIds.put(R.id.rv_search_history, 8);
    sViewsWithIds.put(R.id.ll_search, 9);
    sViewsWithIds.put(R.id.layout_tab_main_text, 10);
    sViewsWithIds.put(R.id.layout_tab_naver, 11);
    sViewsWithIds.put(R.id.layout_tab_wiki, 12);
    sViewsWithIds.put(R.id.rv_search, 13);
    sViewsWithIds.put(R.id.webview, 14);
    sViewsWithIds.put(R.id.cl_empty_area, 15);
    sViewsWithIds.put(R.id.iv_no_data, 16);
    sViewsWithIds.put(R.id.tv_empty, 17);
  }

  public EpubSearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the highest index used, 17, plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private EpubSearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 1 reserves one observed slot, which executeBindings fills at local id 0 with the
    // searchStatus live data.
    super(bindingComponent, root, 1
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.ImageButton) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.EditText) bindings[4]
        , (android.widget.ImageView) bindings[16]
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.FrameLayout) bindings[11]
        , (android.widget.FrameLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[7]
        , (android.webkit.WebView) bindings[14]
        );
    this.llMain.setTag(null);
    this.llSearchHistory.setTag(null);
    this.tvSearching.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 has no variable behind it. It lies inside the 0x7 mask, so the first pass
                // runs even when no view model has been set.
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
        if (BR.epubViewModel == variableId) {
            setEpubViewModel((EpubViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEpubViewModel(@Nullable EpubViewModel EpubViewModel) {
        this.mEpubViewModel = EpubViewModel;
        synchronized(this) {
            // OR keeps any pending status or initial bit, so one pass handles all of them.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.epubViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the searchStatus slot registered in executeBindings; any other id
                // is ignored.
                return onChangeEpubViewModelSearchStatus((com.quavolio.ebook.fourth.ui.SingleLiveEvent<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEpubViewModelSearchStatus(com.quavolio.ebook.fourth.ui.SingleLiveEvent<java.lang.Boolean> EpubViewModelSearchStatus, int fieldId) {
        // Only the _all field id marks the status dirty; any other id returns false and triggers
        // no rebind.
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
        int epubViewModelSearchStatusTvSearchingAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        boolean epubViewModelSearchStatusValueBoxedInt = false;
        com.quavolio.ebook.fourth.ui.SingleLiveEvent<java.lang.Boolean> epubViewModelSearchStatus = null;
        java.lang.Boolean epubViewModelSearchStatusValue = null;
        com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel epubViewModel = mEpubViewModel;
        boolean epubViewModelSearchStatusValueInt = false;

        // All three dirty bits fall under 0x7, so a model change, a status change or invalidateAll
        // each recompute the whole expression.
        if ((dirtyFlags & 0x7L) != 0) {


                if (epubViewModel != null) {
                    // read epubViewModel.searchStatus
                    epubViewModelSearchStatus = epubViewModel.getSearchStatus();
                }
                // This runs even when the status is null, so the observer on a previous model's
                // searchStatus is dropped when the model is replaced or cleared.
                updateLiveDataRegistration(0, epubViewModelSearchStatus);


                if (epubViewModelSearchStatus != null) {
                    // read epubViewModel.searchStatus.getValue()
                    epubViewModelSearchStatusValue = epubViewModelSearchStatus.getValue();
                }


                // read safeUnbox(epubViewModel.searchStatus.getValue())
                epubViewModelSearchStatusValueInt = androidx.databinding.ViewDataBinding.safeUnbox(epubViewModelSearchStatusValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(epubViewModelSearchStatusValueInt) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read epubViewModel.searchStatus.getValue()
                epubViewModelSearchStatusValueBoxedInt = androidx.databinding.ViewDataBinding.safeUnbox(epubViewModelSearchStatusValue);
                // read (epubViewModel.searchStatus.getValue()) ? (View.VISIBLE) : (View.GONE)
                epubViewModelSearchStatusTvSearchingAndroidViewViewVISIBLEAndroidViewViewGONE = ((epubViewModelSearchStatusValueBoxedInt) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.tvSearching.setVisibility(epubViewModelSearchStatusTvSearchingAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): epubViewModel.searchStatus
        flag 1 (0x2L): epubViewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): (epubViewModel.searchStatus.getValue())
?android.view.View.VISIBLE:android.view.View.GONE
        flag 4 (0x10L): (epubViewModel.searchStatus.getValue())
?android.view.View.VISIBLE:android.view.View.GONE
    flag mapping end*/
}

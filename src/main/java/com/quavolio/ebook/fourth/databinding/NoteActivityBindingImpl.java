/*
 * Concrete binding that maps the note_activity view tree into the typed fields and pushes the
 * current Purchase into three views. Construction scans the tree once with mapBindings, passes the
 * found views up to the abstract parent, then marks everything dirty. setPurchase and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the object lock. When bit 0x1 or 0x2 is set, it reads the title and
 * contents type and updates the title text, the tab area and the drawing frame's visibility.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class NoteActivityBindingImpl extends NoteActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 3 are absent because
        // those views are found by their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_area, 4);
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(R.id.toolbar_layout, 6);
        sViewsWithIds.put(R.id.app_toolbar, 7);
        sViewsWithIds.put(R.id.cl_toolbar_area, 8);
        sViewsWithIds.put(R.id.fl_bookmark, 9);
        sViewsWithIds.put(R.id.fl_highlight, 10);
        sViewsWithIds.put(R.id.fl_memo, 11);
        sViewsWithIds.put(R.id.cl_cover_area, 12);
        sViewsWithIds.put(R.id.cover_background, 13);
        sViewsWithIds.put(R.id.iv_meta_cover, 14);
        sViewsWithIds.put(R.id.cl_bottom_menu, 15);
        sViewsWithIds.put(R.id.ll_spiner_area, 16);
        sViewsWithIds.put(R.id.sp_order, 17);
        sViewsWithIds.put(R.id.iv_arrow_down, 18);
        sViewsWithIds.put(R.id.btn_remove_all, 19);
        sViewsWithIds.put(R.id.recycler_view, 20);
    }
    /**
     * Root ConstraintLayout taken from slot 0; it is kept so its binding tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NoteActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the size of the bindings array, slots 0 through 20, matching the highest index 20
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private NoteActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields. Slots 1, 2 and 3 become llTabArea, flDrawing and
        // tvTitle, the three views that executeBindings updates.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.Button) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.view.View) bindings[13]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (android.widget.Spinner) bindings[17]
            , (android.view.View) bindings[4]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags mapBindings used to locate the bound views.
        this.flDrawing.setTag(null);
        this.llTabArea.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks every binding dirty, so the first pass fills all three views even if no Purchase
        // is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole flag word with only the invalidate bit 0x2. Since
                // executeBindings tests mask 0x3, this bit alone is enough to refresh every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings has not yet consumed the latest change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the purchase id is accepted; any other id leaves state untouched and returns false.
        // An object of another type fails the cast with ClassCastException.
        if (BR.purchase == variableId) {
            setPurchase((com.quavolio.ebook.fourth.db.data.Purchase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPurchase(@Nullable com.quavolio.ebook.fourth.db.data.Purchase Purchase) {
        // Bit 0x1 records that the purchase changed. It shares mask 0x3 with the invalidate bit,
        // so either bit triggers the view updates.
        this.mPurchase = Purchase;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are notified before the rebind is scheduled.
        notifyPropertyChanged(BR.purchase);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setPurchase that arrives mid-pass sets
            // fresh bits and schedules another pass, rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavolio.ebook.fourth.db.data.Purchase purchase = mPurchase;
        boolean purchasePdf = false;
        java.lang.String purchaseTitle = null;
        int flDrawingVisibleIntJavaLangObjectObject1AndroidViewViewVISIBLEViewGONE = 0;
        java.lang.String purchaseContentsType = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null purchase, both title and contents type stay null, and those nulls
                // are what reach the views below.
                if (purchase != null) {
                    // read purchase.title
                    purchaseTitle = purchase.getTitle();
                    // read purchase.contentsType
                    purchaseContentsType = purchase.getContentsType();
                }


                // read Util.isPdf(purchase.contentsType)
                purchasePdf = com.quavolio.ebook.fourth.util.Util.isPdf(purchaseContentsType);
            if((dirtyFlags & 0x3L) != 0) {
                if(purchasePdf) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read Util.isPdf(purchase.contentsType) ? View.VISIBLE : View.GONE
                flDrawingVisibleIntJavaLangObjectObject1AndroidViewViewVISIBLEViewGONE = ((purchasePdf) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // When Util.isPdf returns false, flDrawing becomes GONE, so it is removed from layout
        // rather than just hidden; true makes it VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.flDrawing.setVisibility(flDrawingVisibleIntJavaLangObjectObject1AndroidViewViewVISIBLEViewGONE);
            // setTabVisible receives the raw contents type, which may be null.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setTabVisible(this.llTabArea, purchaseContentsType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, purchaseTitle);
        }
    }
    /**
     * All bits start set; the constructor's invalidateAll overwrites this with 0x2 before any pass
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Fills one table-of-contents row from a TocObject: title text, page label, depth-based margins
 * and text size, two depth markers, and a selected state while the entry is current. Each setter
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears those
 * bits under the lock and writes only the views whose inputs changed. The constructor must end
 * with invalidateAll so the first pass writes every view. No observable fields are registered, so
 * only setter calls cause updates.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;

public class TocCellBindingImpl extends TocCellBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;

    /**
     * Bits: 0x1 means isCurrent changed, 0x2 means toc changed, 0x4 means full refresh. The value
     * -1 marks everything stale until the constructor narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public TocCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root frame, mboundView1, depth line, title and page text. All are found
        // without an id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TocCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        // After mapping, the tag of each bound view is cleared now that it sits in its slot.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.textPage.setTag(null);
        this.textTitle.setTag(null);
        this.view3DepthLine.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them; 0x4 lies inside both the 0x6 and the
                // 0x5 tests, so one pass refreshes both variables.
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
        if (BR.isCurrent == variableId) {
            setIsCurrent((java.lang.Boolean) variable);
        }
        else if (BR.toc == variableId) {
            setToc((com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel.TocObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsCurrent(@Nullable java.lang.Boolean IsCurrent) {
        this.mIsCurrent = IsCurrent;
        synchronized(this) {
            // Uses the same lock that executeBindings uses to take and clear the flags, so a
            // change that arrives during a pass stays marked for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear about the property first; the view update itself waits
        // for the scheduled rebind.
        notifyPropertyChanged(BR.isCurrent);
        super.requestRebind();
    }
    public void setToc(@Nullable com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel.TocObject Toc) {
        this.mToc = Toc;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.toc);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one locked step; everything below works on the local
            // copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isCurrent = mIsCurrent;
        int viewVISIBLEViewGONE = 0;
        int tocPageno = 0;
        com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel.TocObject toc = mToc;
        int viewGONEViewVISIBLE = 0;
        java.lang.String tocText = null;
        int tocPrevDepth = 0;
        java.lang.String tocPagenoConcatP = null;
        boolean tocDepthInt0 = false;
        int tocDepth = 0;
        boolean isCurrentSafeUnboxIsCurrent = false;
        boolean tocDepthInt2 = false;
        java.lang.String stringValueOfTocGetPageno = null;
        int tocNextDepth = 0;

        if ((dirtyFlags & 0x6L) != 0) {

                // A null toc leaves the text null and every number 0, so the row gets depth-0
                // styling and the page label "0p".
                if (toc != null) {
                    // read toc.text
                    tocText = toc.getText();
                    // read toc.depth
                    tocDepth = toc.getDepth();
                    // read toc.prev_depth
                    tocPrevDepth = toc.getPrevDepth();
                    // read toc.pageno
                    tocPageno = toc.getPageno();
                    // read toc.next_depth
                    tocNextDepth = toc.getNextDepth();
                }


                // read toc.depth == 0
                tocDepthInt0 = (tocDepth) == (0);
                // read toc.depth >= 2
                tocDepthInt2 = (tocDepth) >= (2);
            if((dirtyFlags & 0x6L) != 0) {
                if(tocDepthInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(tocDepthInt2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read String.valueOf(toc.pageno)
                stringValueOfTocGetPageno = java.lang.String.valueOf(tocPageno);
            // read String.valueOf(toc.pageno).concat("p")
            tocPagenoConcatP = stringValueOfTocGetPageno.concat("p");
            // read toc.depth == 0 ? View.VISIBLE : View.GONE
            viewVISIBLEViewGONE = ((tocDepthInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read toc.depth >= 2 ? View.VISIBLE : View.GONE
            viewGONEViewVISIBLE = ((tocDepthInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x5L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(isCurrent)
                isCurrentSafeUnboxIsCurrent = androidx.databinding.ViewDataBinding.safeUnbox(isCurrent);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setVisibility(viewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPage, tocPagenoConcatP);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, tocText);
            // Margin and text size follow the entry's depth. The depth line's top and bottom
            // margins are set from the previous, current and next depths together.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDepthMarinLeft(this.textTitle, tocDepth);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDepthTextSize(this.textTitle, tocDepth);
            this.view3DepthLine.setVisibility(viewGONEViewVISIBLE);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDepthMarinTopBottom(this.view3DepthLine, tocPrevDepth, tocDepth, tocNextDepth);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.quavolio.ebook.fourth.ui.BindingApatersKt.setSelected(this.textTitle, isCurrentSafeUnboxIsCurrent);
        }
    }
}

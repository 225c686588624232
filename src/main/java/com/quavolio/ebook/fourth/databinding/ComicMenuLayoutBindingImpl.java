/*
 * Binds a comic viewer menu layout to a ComicViewModel, turning its LiveData values and its
 * purchase into view colors, icons, texts, seek bar range and progress, selection, enablement and
 * visibility. The LiveData values are the tint color, background theme, title, page numbers,
 * bookmark, undo stack, and the reverse and scroll-mode flags. Each observed LiveData has a slot
 * from 0 to 8, and that slot's change handler sets the matching bit in mDirtyFlags; setting the
 * view model sets 0x200 and invalidateAll sets 0x400. executeBindings then takes and clears those
 * bits, reads only the values whose bits are set and writes only to the views that depend on them.
 * It re-registers each observer it reads, so the next change arrives in onFieldChange again.
 */
package com.quavolio.ebook.fourth.databinding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.ui.BindingApatersKt;
import com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel;
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel;

import java.util.ArrayList;

/**
 * Holds the dirty-flag state for one inflated menu layout; mComicViewModel, which is not declared
 * here and so comes from ComicMenuLayoutBinding, is the only bindable variable it accepts.
 */
public class ComicMenuLayoutBindingImpl extends ComicMenuLayoutBinding  {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that are found by id instead of by binding tag; ib_search and
        // ll_menu_page_area land in slots 19 and 20 of the bindings array, and neither is given a
        // value in executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ib_search, 19);
        sViewsWithIds.put(R.id.ll_menu_page_area, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // runtime flags
    private long mDirtyFlags = -1L;

    public ComicMenuLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the 21 views under root into an array, indexed by their binding tags or by
        // sViewsWithIds, and hands that array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ComicMenuLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 9 observable slots, one per LiveData handled in onFieldChange, and passes views
        // from fixed array slots to the superclass fields; slot 0 is the root ConstraintLayout
        // kept in mboundView0.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.SeekBar) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            );
        // Once the views are collected, their binding markers are no longer needed, so each tag is
        // reset to null.
        this.btnNote.setTag(null);
        this.btnReverse.setTag(null);
        this.btnSetting.setTag(null);
        this.btnStyleSetting.setTag(null);
        this.btnToc.setTag(null);
        this.clBottomArea.setTag(null);
        this.clTopArea.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibOnelineEvaluation.setTag(null);
        this.ibToolbarBack.setTag(null);
        this.ibUndo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sbPage.setTag(null);
        this.tvCurrentPage.setTag(null);
        this.tvSlash.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTotalPage.setTag(null);
        this.vToolbarLine.setTag(null);
        this.viewBottomLine.setTag(null);
        // Tags the root so this binding can be looked up again from the view.
        setRootTag(root);
        // Schedules the first full bind; without it no view would show view-model data until some
        // value changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the pending bits rather than adding to them; every mask in
                // executeBindings that tests a stored bit contains 0x400, so the next pass
                // recomputes everything.
                mDirtyFlags = 0x400L;
        }
        // Asks the base class to run executeBindings later instead of binding right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means executeBindings still has work; the read is locked because
        // observer callbacks and setters change the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.comicViewModel is accepted; any other id leaves the binding unchanged and
        // returns false, so the caller can tell the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.comicViewModel == variableId) {
            setComicViewModel((com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setComicViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel ComicViewModel) {
        // Stores the new view model, null included, then marks 0x200, which every stored-bit mask
        // contains, so all views are recomputed and every LiveData slot is re-registered against
        // the new model's objects.
        this.mComicViewModel = ComicViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Tells listeners of this binding's comicViewModel property about the change before the
        // rebind is requested.
        notifyPropertyChanged(BR.comicViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so
        // slot n maps to bit 1<<n; for example slot 3, currentPage, sets 0x8. A true return tells
        // the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeComicViewModelUseScrollMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeComicViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeComicViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
            case 3 :
                return onChangeComicViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeComicViewModelUndoStack((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>>) object, fieldId);
            case 5 :
                return onChangeComicViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeComicViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeComicViewModelIsReverse((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeComicViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        // Unknown slots are ignored and report no change.
        return false;
    }
    private boolean onChangeComicViewModelUseScrollMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ComicViewModelUseScrollMode, int fieldId) {
        // Each handler follows this pattern: only BR._all, the id a LiveData change reports, marks
        // the bit, and any other field id returns false without marking.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Tint changes mark 0x2, which recomputes text colors, icon tints, divider colors and the undo
     * drawable.
     */
    private boolean onChangeComicViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> ComicViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bookmark changes mark 0x4, affecting the bookmark button's selection and its tint.
     */
    private boolean onChangeComicViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> ComicViewModelCurrentBookmark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Page changes mark 0x8, which updates the current-page text and, through mask 0x788, the seek
     * bar progress.
     */
    private boolean onChangeComicViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ComicViewModelCurrentPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Undo stack changes mark 0x10, re-evaluating whether the undo button is enabled.
     */
    private boolean onChangeComicViewModelUndoStack(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>> ComicViewModelUndoStack, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Background theme changes mark 0x20, recoloring the top and bottom areas.
     */
    private boolean onChangeComicViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> ComicViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Title changes mark 0x40, which only tvTitle uses.
     */
    private boolean onChangeComicViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ComicViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reverse flag changes mark 0x80, updating the reverse button's selection and the direction of
     * the seek bar progress.
     */
    private boolean onChangeComicViewModelIsReverse(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ComicViewModelIsReverse, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Total page changes mark 0x100, updating the seek bar maximum, the total-page text and the
     * reversed progress.
     */
    private boolean onChangeComicViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ComicViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the pending bits under the lock, so changes that arrive mid-pass set
        // fresh bits for another pass. Bits above 0x400 live only in this local copy and record
        // which way a condition went, such as 0x2000000 for no bookmark, so that later steps read
        // just the extra values that branch needs.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ComicViewModel comicViewModel = mComicViewModel;
        MutableLiveData<Boolean> comicViewModelUseScrollMode = null;
        Boolean comicViewModelUseScrollModeGetValue = null;
        MutableLiveData<String> comicViewModelTintColor = null;
        String comicViewModelTintColorGetValue = null;
        boolean comicViewModelTintColorIsWhite = false;
        boolean notUseScrollMode = false;
        int tintColorParsed = 0;
        Drawable ibUndoDrawable = null;
        int vToolbarLineColor = 0;
        int viewBottomLineColor = 0;
        Purchase comicViewModelPurchase = null;
        int comicViewModelPurchaseUserNo = 0;
        MutableLiveData<Object> comicViewModelCurrentBookmark = null;
        Object comicViewModelCurrentBookmarkGetValue = null;
        boolean comicViewModelCurrentBookmarkExists = false;
        boolean ibMenuBookmarkSelected = false;
        MutableLiveData<Integer> comicViewModelCurrentPage = null;
        Integer comicViewModelCurrentPageGetValue = null;
        int comicViewModelCurrentPageInt = 0;
        String comicViewModelCurrentPageString = null;
        MutableLiveData<ArrayList<Integer>> comicViewModelUndoStack = null;
        ArrayList<Integer> comicViewModelUndoStackGetValue = null;
        boolean ibUndoEnabled = false;
        MutableLiveData<String> comicViewModelBgTheme = null;
        String comicViewModelBgThemeGetValue = null;
        int bgThemeColor = 0;
        MutableLiveData<String> comicViewModelTitle = null;
        String comicViewModelTitleGetValue = null;
        MutableLiveData<Boolean> comicViewModelIsReverse = null;
        Boolean comicViewModelIsReverseGetValue = null;
        boolean comicViewModelIsReverseValue = false;
        boolean btnReverseSelected = false;
        MutableLiveData<Integer> comicViewModelTotalPage = null;
        Integer comicViewModelTotalPageGetValue = null;
        int comicViewModelTotalPageInt = 0;
        String comicViewModelTotalPageString = null;
        boolean isOtherUser = false;
        int ibOnelineEvaluationVisibility = 0;
        int reversedProgress = 0;
        int ibMenuBookmarkTint = 0;
        int sbPageProgress = 0;

        // 0x7ff covers all eleven stored bits; the value-reading phase is skipped when none of
        // them is set.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // 0x603 means scroll mode, tint, view model or full rebind; both values are read
            // together because the tint call for btnReverse needs both.
            if ((dirtyFlags & 0x603L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.useScrollMode
                    comicViewModelUseScrollMode = comicViewModel.getUseScrollMode();
                    // read comicViewModel.tintColor
                    comicViewModelTintColor = comicViewModel.getTintColor();
                }
                // Each registration ties its slot to the LiveData just read, so a later change to
                // that object reaches onFieldChange under the same slot.
                updateLiveDataRegistration(0, comicViewModelUseScrollMode);
                updateLiveDataRegistration(1, comicViewModelTintColor);

                // A null scroll-mode value unboxes to false, which makes notUseScrollMode true.
                if (comicViewModelUseScrollMode != null) {
                    comicViewModelUseScrollModeGetValue = comicViewModelUseScrollMode.getValue();
                }
                if (comicViewModelTintColor != null) {
                    comicViewModelTintColorGetValue = comicViewModelTintColor.getValue();
                }

                // read !ViewDataBinding.safeUnbox(comicViewModel.useScrollMode.getValue())
                notUseScrollMode = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(comicViewModelUseScrollModeGetValue)));

                // 0x602 leaves out the scroll-mode bit, so a scroll-mode change alone does not
                // redo the colors derived from the tint.
                if ((dirtyFlags & 0x602L) != 0) {
                    // a white tint selects the dark undo icon and line colors
                    if (comicViewModelTintColorGetValue != null) {
                        // The match is exact and case-sensitive, so "#FFFFFF" counts as not white.
                        comicViewModelTintColorIsWhite = comicViewModelTintColorGetValue.equals("#ffffff");
                    }
                    if (comicViewModelTintColorIsWhite) {
                        // These branch bits only record which resources were picked; nothing later
                        // tests them, and the view writes use the 0x602 mask instead.
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                    }

                    // The tint string must be one that Color.parseColor accepts, such as
                    // "#ffffff"; the parsed int colors the four page and title texts and, when
                    // there is no bookmark, the bookmark icon.
                    tintColorParsed = Color.parseColor(comicViewModelTintColorGetValue);
                    ibUndoDrawable = AppCompatResources.getDrawable(ibUndo.getContext(),
                            comicViewModelTintColorIsWhite ? R.drawable.icon_back_dk_selector : R.drawable.icon_back_selector);
                    vToolbarLineColor = getColorFromResource(vToolbarLine,
                            comicViewModelTintColorIsWhite ? R.color.sub_t_04_20 : R.color.line_01);
                    viewBottomLineColor = getColorFromResource(viewBottomLine,
                            comicViewModelTintColorIsWhite ? R.color.sub_t_04_20 : R.color.line_01);
                }
            }
            // purchase is a plain field with no observer, so its user number is re-read only when
            // the view model is set or everything is invalidated; a null purchase leaves the
            // number at 0.
            if ((dirtyFlags & 0x600L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.purchase
                    comicViewModelPurchase = comicViewModel.purchase;
                }
                if (comicViewModelPurchase != null) {
                    // read comicViewModel.purchase.getUserNo()
                    comicViewModelPurchaseUserNo = comicViewModelPurchase.getUserNo();
                }
            }
            // 0x606 includes the tint bit because, when no bookmark exists, the bookmark tint
            // falls back to the tint color.
            if ((dirtyFlags & 0x606L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.currentBookmark
                    comicViewModelCurrentBookmark = comicViewModel.getCurrentBookmark();
                }
                updateLiveDataRegistration(2, comicViewModelCurrentBookmark);

                if (comicViewModelCurrentBookmark != null) {
                    comicViewModelCurrentBookmarkGetValue = comicViewModelCurrentBookmark.getValue();
                }

                // read comicViewModel.currentBookmark.getValue() != null
                comicViewModelCurrentBookmarkExists = comicViewModelCurrentBookmarkGetValue != null;

                // 0x100000 and 0x80000 are branch markers that nothing later tests.
                if ((dirtyFlags & 0x604L) != 0) {
                    if (comicViewModelCurrentBookmarkExists) {
                        dirtyFlags |= 0x100000L;
                    }
                    else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // 0x2000000, set when no bookmark exists, triggers the tint re-read further down;
                // 0x4000000 is not tested again.
                if ((dirtyFlags & 0x606L) != 0) {
                    if (comicViewModelCurrentBookmarkExists) {
                        dirtyFlags |= 0x4000000L;
                    }
                    else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                if ((dirtyFlags & 0x604L) != 0) {
                    ibMenuBookmarkSelected = comicViewModelCurrentBookmarkExists;
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.currentPage
                    comicViewModelCurrentPage = comicViewModel.currentPage;
                }
                updateLiveDataRegistration(3, comicViewModelCurrentPage);

                if (comicViewModelCurrentPage != null) {
                    comicViewModelCurrentPageGetValue = comicViewModelCurrentPage.getValue();
                }

                // A null current page unboxes to 0 and is shown as "0".
                comicViewModelCurrentPageInt = ViewDataBinding.safeUnbox(comicViewModelCurrentPageGetValue);
                comicViewModelCurrentPageString = String.valueOf(comicViewModelCurrentPageInt);
            }
            // Undo is enabled only with more than one entry: [5] gives false, [5, 9] gives true,
            // and a null list counts as size 0.
            if ((dirtyFlags & 0x610L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.undoStack
                    comicViewModelUndoStack = comicViewModel.getUndoStack();
                }
                updateLiveDataRegistration(4, comicViewModelUndoStack);

                if (comicViewModelUndoStack != null) {
                    comicViewModelUndoStackGetValue = comicViewModelUndoStack.getValue();
                }

                // read comicViewModel.undoStack.getValue().size() > 1
                ibUndoEnabled = (comicViewModelUndoStackGetValue != null ? comicViewModelUndoStackGetValue.size() : 0) > 1;

                // The undo markers 0x400000 and 0x200000 are not tested later.
                if (ibUndoEnabled) {
                    dirtyFlags |= 0x400000L;
                }
                else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.bgTheme
                    comicViewModelBgTheme = comicViewModel.getBgTheme();
                }
                updateLiveDataRegistration(5, comicViewModelBgTheme);

                if (comicViewModelBgTheme != null) {
                    comicViewModelBgThemeGetValue = comicViewModelBgTheme.getValue();
                }

                // The theme string is parsed the same way as the tint, and the result colors both
                // the top and the bottom area.
                bgThemeColor = Color.parseColor(comicViewModelBgThemeGetValue);
            }
            if ((dirtyFlags & 0x640L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.title
                    comicViewModelTitle = comicViewModel.getTitle();
                }
                updateLiveDataRegistration(6, comicViewModelTitle);

                if (comicViewModelTitle != null) {
                    comicViewModelTitleGetValue = comicViewModelTitle.getValue();
                }
            }
            // 0x788 joins the reverse flag with the current and total page bits, because all three
            // feed the seek bar progress.
            if ((dirtyFlags & 0x788L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.isReverse
                    comicViewModelIsReverse = comicViewModel.isReverse();
                }
                updateLiveDataRegistration(7, comicViewModelIsReverse);

                if (comicViewModelIsReverse != null) {
                    comicViewModelIsReverseGetValue = comicViewModelIsReverse.getValue();
                }

                comicViewModelIsReverseValue = ViewDataBinding.safeUnbox(comicViewModelIsReverseGetValue);

                // 0x680 limits the selection update to reverse-flag changes, a new view model or a
                // full rebind.
                if ((dirtyFlags & 0x680L) != 0) {
                    if (comicViewModelIsReverseValue) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // 0x10000000 (reversed) requests both total and current page below; 0x8000000 (not
                // reversed) requests only the current page.
                if ((dirtyFlags & 0x788L) != 0) {
                    if (comicViewModelIsReverseValue) {
                        dirtyFlags |= 0x10000000L;
                    }
                    else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if ((dirtyFlags & 0x680L) != 0) {
                    btnReverseSelected = comicViewModelIsReverseValue;
                }
            }
            if ((dirtyFlags & 0x700L) != 0) {
                if (comicViewModel != null) {
                    // read comicViewModel.totalPage
                    comicViewModelTotalPage = comicViewModel.totalPage;
                }
                updateLiveDataRegistration(8, comicViewModelTotalPage);

                if (comicViewModelTotalPage != null) {
                    comicViewModelTotalPageGetValue = comicViewModelTotalPage.getValue();
                }

                // A null total unboxes to 0, which sets the seek bar maximum to 0 and shows "0".
                comicViewModelTotalPageInt = ViewDataBinding.safeUnbox(comicViewModelTotalPageGetValue);
                comicViewModelTotalPageString = String.valueOf(comicViewModelTotalPageInt);
            }
        }
        // Uses only the purchase number read above; a number equal to that of OtherUsers.USER
        // hides the one-line evaluation button with GONE, and any other number shows it.
        if ((dirtyFlags & 0x600L) != 0) {
            // read comicViewModel.purchase.getUserNo() == PurchaseFreeViewModel.OtherUsers.USER.getUserNo()
            isOtherUser = comicViewModelPurchaseUserNo == PurchaseFreeViewModel.OtherUsers.USER.getUserNo();
            if (isOtherUser) {
                dirtyFlags |= 0x1000000L;
            }
            else {
                dirtyFlags |= 0x800000L;
            }
            ibOnelineEvaluationVisibility = isOtherUser ? View.GONE : View.VISIBLE;
        }
        // The no-bookmark branch re-reads the tint because the earlier tint read runs only under
        // 0x603. For example, if only the bookmark changed (0x4) and none remains, tintColorParsed
        // would otherwise stay 0.
        if ((dirtyFlags & 0x2000000L) != 0) {
            if (comicViewModel != null) {
                comicViewModelTintColor = comicViewModel.getTintColor();
            }
            updateLiveDataRegistration(1, comicViewModelTintColor);

            if (comicViewModelTintColor != null) {
                comicViewModelTintColorGetValue = comicViewModelTintColor.getValue();
            }
            tintColorParsed = Color.parseColor(comicViewModelTintColorGetValue);
        }
        // Re-read whenever the reverse block ran, since the 0x608 read may have been skipped. For
        // example, if only isReverse changed (0x80), the current page would otherwise be 0 here.
        if ((dirtyFlags & 0x18000000L) != 0) {
            if (comicViewModel != null) {
                comicViewModelCurrentPage = comicViewModel.currentPage;
            }
            updateLiveDataRegistration(3, comicViewModelCurrentPage);

            if (comicViewModelCurrentPage != null) {
                comicViewModelCurrentPageGetValue = comicViewModelCurrentPage.getValue();
            }
            comicViewModelCurrentPageInt = ViewDataBinding.safeUnbox(comicViewModelCurrentPageGetValue);
        }
        // Reversed progress counts from the end: with 120 total pages and current page 30,
        // reversedProgress is 90.
        if ((dirtyFlags & 0x10000000L) != 0) {
            if (comicViewModel != null) {
                comicViewModelTotalPage = comicViewModel.totalPage;
            }
            updateLiveDataRegistration(8, comicViewModelTotalPage);

            if (comicViewModelTotalPage != null) {
                comicViewModelTotalPageGetValue = comicViewModelTotalPage.getValue();
            }
            comicViewModelTotalPageInt = ViewDataBinding.safeUnbox(comicViewModelTotalPageGetValue);

            // read totalPage - currentPage
            reversedProgress = comicViewModelTotalPageInt - comicViewModelCurrentPageInt;
        }
        // Without a bookmark, tintColorParsed comes from whichever tint read ran in this pass,
        // under 0x602 or under 0x2000000.
        if ((dirtyFlags & 0x606L) != 0) {
            // read comicViewModel.currentBookmark.getValue() != null ? @color/key_03 : tintColor
            ibMenuBookmarkTint = comicViewModelCurrentBookmarkExists ? getColorFromResource(ibMenuBookmark, R.color.key_03) : tintColorParsed;
        }
        // When not reversed, the progress is the current page itself, so page 30 of 120 stays 30.
        if ((dirtyFlags & 0x788L) != 0) {
            // read isReverse ? totalPage - currentPage : currentPage
            sbPageProgress = ViewDataBinding.safeUnbox(Integer.valueOf(comicViewModelIsReverseValue ? reversedProgress : comicViewModelCurrentPageInt));
        }
        // batch finished
        if ((dirtyFlags & 0x602L) != 0) {
            // api target 1

            BindingApatersKt.setDrawableTintColor(this.btnNote, comicViewModelTintColorGetValue, true);
            BindingApatersKt.setDrawableTintColor(this.btnSetting, comicViewModelTintColorGetValue, true);
            BindingApatersKt.setDrawableTintColor(this.btnStyleSetting, comicViewModelTintColorGetValue, true);
            BindingApatersKt.setDrawableTintColor(this.btnToc, comicViewModelTintColorGetValue, true);
            BindingApatersKt.setImageTint(this.ibOnelineEvaluation, comicViewModelTintColorGetValue);
            BindingApatersKt.setImageTint(this.ibToolbarBack, comicViewModelTintColorGetValue);
            // ibUndo gets the drawable chosen by the white-tint test.
            ImageViewBindingAdapter.setImageDrawable(this.ibUndo, ibUndoDrawable);
            this.tvCurrentPage.setTextColor(tintColorParsed);
            this.tvSlash.setTextColor(tintColorParsed);
            this.tvTitle.setTextColor(tintColorParsed);
            this.tvTotalPage.setTextColor(tintColorParsed);
            // Converters turns the resolved color ints into drawables for the two divider views.
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(vToolbarLineColor));
            ViewBindingAdapter.setBackground(this.viewBottomLine, Converters.convertColorToDrawable(viewBottomLineColor));
        }
        if ((dirtyFlags & 0x680L) != 0) {
            // api target 1

            BindingApatersKt.setSelected(this.btnReverse, btnReverseSelected);
        }
        // btnReverse is tinted in its own step because its call also takes notUseScrollMode, which
        // adds the scroll-mode bit to the mask.
        if ((dirtyFlags & 0x603L) != 0) {
            // api target 1

            BindingApatersKt.setDrawableTintColor(this.btnReverse, comicViewModelTintColorGetValue, notUseScrollMode);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            // api target 1

            ViewBindingAdapter.setBackground(this.clBottomArea, Converters.convertColorToDrawable(bgThemeColor));
            ViewBindingAdapter.setBackground(this.clTopArea, Converters.convertColorToDrawable(bgThemeColor));
        }
        if ((dirtyFlags & 0x606L) != 0) {

                // setImageTintList needs API 21; on older builds the bookmark keeps its current
                // tint, while its selection below still updates.
                if (getBuildSdkInt() >= 21) {
                    // api target 21

                    this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(ibMenuBookmarkTint));
                }
        }
        if ((dirtyFlags & 0x604L) != 0) {
            // api target 1

            BindingApatersKt.setSelected(this.ibMenuBookmark, ibMenuBookmarkSelected);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // api target 1

            this.ibOnelineEvaluation.setVisibility(ibOnelineEvaluationVisibility);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // api target 1

            this.ibUndo.setEnabled(ibUndoEnabled);
        }
        // The maximum is set before the progress below, so the progress is checked against the new
        // range; for example, raising the total to 120 first keeps a progress of 90 from being
        // clamped to an older, smaller maximum.
        if ((dirtyFlags & 0x700L) != 0) {
            // api target 1

            this.sbPage.setMax(comicViewModelTotalPageInt);
            TextViewBindingAdapter.setText(this.tvTotalPage, comicViewModelTotalPageString);
        }
        if ((dirtyFlags & 0x788L) != 0) {
            // api target 1

            SeekBarBindingAdapter.setProgress(this.sbPage, sbPageProgress);
        }
        // Uses the string built in the 0x608 step, so a reverse change alone does not rewrite this
        // text.
        if ((dirtyFlags & 0x608L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvCurrentPage, comicViewModelCurrentPageString);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvTitle, comicViewModelTitleGetValue);
        }
    }
}

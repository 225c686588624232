/*
 * Keeps the views of an e-book reader menu in sync with an EpubViewModel and pushes seek-bar input
 * back into it. setEpubViewModel or invalidateAll sets bits in mDirtyFlags and requests a rebind.
 * The later executeBindings pass reads only the LiveData fields whose bits are set, subscribes to
 * them by local field id, and applies colours, texts, visibility and listeners. When an observed
 * LiveData changes, onFieldChange sets that field's bit and another pass follows. Moving the seek
 * bar writes its progress into currentPage and forwards the touch events to the view model through
 * two small listener holders.
 */
package com.quavolio.ebook.fourth.databinding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.InverseBindingListener;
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
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

import java.util.ArrayList;

public class EpubMenuLayoutBindingImpl extends EpubMenuLayoutBinding  {

    /**
     * Null because this layout pulls in no other binding layouts, so mapBindings has no nested
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because every bound view is found through its binding tag and none is looked up by id
     * alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Percent label; it is reached only through the bindings array, so it is held here and not in
     * the superclass.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    // listeners
    @Nullable
    private OnProgressChangedImpl mProgressChangedListener;
    /**
     * Created on first need and then reused on later passes; only the view model it forwards to is
     * swapped.
     */
    @Nullable
    private OnStopTrackingTouchImpl mStopTrackingListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener progressAttrChanged = new InverseBindingListener() {
        // Runs when the seek bar's progress changes, and copies the new progress into
        // viewModel.currentPage; this is the reverse direction of the setProgress call in
        // executeBindings.
        @Override
        public void onChange() {
            // Inverse of viewModel.currentPage
            //         is sbPage.getProgress()
            int callbackArg_0 = sbPage.getProgress();
            // localize variables for thread safety
            // viewModel
            com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel viewModel = mEpubViewModel;
            // viewModel.currentPage
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelCurrentPage = null;
            // null checks of viewModel and viewModel.currentPage
            boolean viewModelCurrentPageJavaLangObjectNull = false;



            // Each link of viewModel.currentPage is null-checked, so a progress change with no
            // view model, or with a null currentPage field, is dropped without error.
            viewModelCurrentPageJavaLangObjectNull = (viewModel) != (null);
            if (viewModelCurrentPageJavaLangObjectNull) {




                viewModelCurrentPage = viewModel.currentPage;

                viewModelCurrentPageJavaLangObjectNull = (viewModelCurrentPage) != (null);
                if (viewModelCurrentPageJavaLangObjectNull) {




                    // MutableLiveData.setValue must run on the main thread, which holds because
                    // the seek bar calls this from its UI callbacks. The change comes back as bit
                    // 0x100 and a setProgress with the same number, which SeekBarBindingAdapter
                    // skips when it equals the current progress.
                    viewModelCurrentPage.setValue(((int) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public EpubMenuLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 22 is the count of tagged views in the layout; mapBindings returns an array indexed
        // by tag number, and the private constructor unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Hands each slot of the bindings array to the superclass fields with its concrete view type,
     * so the indices here must match the tag numbers in the layout.
     */
    private EpubMenuLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 tells ViewDataBinding how many LiveData sources it observes, local field ids 0 to
        // 8, the same ids used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[9]
            );
        // Clears the binding tag each view carried, so the tag is free for other use after
        // mapBindings has found the views.
        this.btnNote.setTag(null);
        this.btnSetting.setTag(null);
        this.btnStyleSetting.setTag(null);
        this.btnToc.setTag(null);
        this.btnTts.setTag(null);
        this.clBottomArea.setTag(null);
        this.clTopArea.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibOnelineEvaluation.setTag(null);
        this.ibSearch.setTag(null);
        this.ibToolbarBack.setTag(null);
        this.ibUndo.setTag(null);
        this.llMenuPageArea.setTag(null);
        // Root ConstraintLayout at slot 0; like mboundView12 it is kept here because the
        // superclass has no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.sbPage.setTag(null);
        this.tvCurrentPage.setTag(null);
        this.tvSlash.setTag(null);
        this.tvTitle.setTag(null);
        this.tvTotalPage.setTag(null);
        this.vToolbarLine.setTag(null);
        this.viewBottomLine.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty so the first pass binds every view, even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x400, the full-rebind bit, instead of ORing it in; every block mask in
                // executeBindings includes 0x400 (0x600, 0x680, 0x7ff and so on), so this one bit
                // makes all blocks run.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work; with no included layouts there are
            // no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the epubViewModel variable id is accepted; any other id returns false, so a caller
        // can tell the variable belongs to another binding.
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
            // Bit 0x200 marks a new view model; with 0x400 it forms the 0x600 mask that gates the
            // listener setup and the user-number check, and it sits in every other block mask so
            // every LiveData is read again from the new model.
            mDirtyFlags |= 0x200L;
        }
        // Tells observers of this binding that the variable changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.epubViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a LiveData change to the handler for its local field id; the ids match the
        // updateLiveDataRegistration calls and the flag mapping at the end of the class.
        switch (localFieldId) {
            case 0 :
                return onChangeEpubViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
            case 1 :
                return onChangeEpubViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeEpubViewModelEndOfPageCal((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeEpubViewModelPercent((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeEpubViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeEpubViewModelUndoStack((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>>) object, fieldId);
            case 6 :
                return onChangeEpubViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeEpubViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeEpubViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        // An unknown field id sets no bit and returns false, so no rebind is asked for.
        return false;
    }
    private boolean onChangeEpubViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> EpubViewModelCurrentBookmark, int fieldId) {
        // Only a whole-object change, BR._all, sets the bit; a true result tells the caller to
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> EpubViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelEndOfPageCal(androidx.lifecycle.MutableLiveData<java.lang.Boolean> EpubViewModelEndOfPageCal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelPercent(androidx.lifecycle.MutableLiveData<java.lang.Integer> EpubViewModelPercent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> EpubViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelUndoStack(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>> EpubViewModelUndoStack, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> EpubViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> EpubViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> EpubViewModelCurrentPage, int fieldId) {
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
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and causes another pass, and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        EpubViewModel viewModel = mEpubViewModel;
        // viewModel.purchase.userNo
        int userNo = 0;
        // viewModel.purchase.tts != 0
        boolean flagTtsInt0 = false;
        // viewModel.tintColor
        MutableLiveData<String> viewModelTintColor = null;
        // viewModel.tintColor.getValue()
        String strTintColor = null;
        // Color.parseColor(strTintColor)
        int colorViewModelTintColorGetValue = 0;
        // color of the toolbar line
        int colorToolbarLine = 0;
        // color of the bottom line
        int colorBottomLine = 0;
        // drawable of the undo button
        Drawable drawableUndoDrawable = null;
        // viewModel.currentBookmark.getValue() != null
        boolean viewModelCurrentBookmarkGetValueJavaLangObjectNull = false;
        // tint of the bookmark button
        int colorBookmark = 0;
        // viewModel.title.getValue()
        String strTitle = null;
        // endOfPageCal ? View.VISIBLE : View.INVISIBLE
        int viewModelEndOfPageCalViewVISIBLEViewINVISIBLE = 0;
        // endOfPageCal ? View.GONE : View.VISIBLE
        int viewModelEndOfPageCalViewGONEViewVISIBLE = 0;
        // percent + "%"
        String strPercent = null;
        // Color.parseColor(viewModel.bgTheme.getValue())
        int colorBgTheme = 0;
        // seek bar listeners
        OnProgressChangedImpl progressChangedListener = null;
        OnStopTrackingTouchImpl stopTrackingListener = null;
        // undoStack size > 1
        boolean viewModelUndoStackSizeGreaterThan1 = false;
        // viewModel.totalPage.getValue()
        int totalPageVal = 0;
        String strTotalPage = null;
        // viewModel.currentPage.getValue()
        int currentPageVal = 0;
        String strCurrentPage = null;
        // visibility of the one-line evaluation button
        int evaluationVisibility = 0;

        // 0x7ff covers bits 0 to 10, every input bit; the higher bits set below only record which
        // branch a value took.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Tint-colour block, run for a tint change (0x80), a new view model (0x200) or a full
            // rebind (0x400).
            if ((dirtyFlags & 0x680L) != 0) {
                    Purchase viewModelPurchase = null;
                    if (viewModel != null) {
                        // read viewModel.purchase
                        viewModelPurchase = viewModel.purchase;
                        // read viewModel.getTintColor
                        viewModelTintColor = viewModel.getTintColor();
                    }
                    // Registering id 7 replaces whatever LiveData was observed under that id
                    // before; passing null stops observing, for example after the view model is
                    // cleared.
                    updateLiveDataRegistration(7, viewModelTintColor);

                    // read viewModel.purchase.tts
                    int flagTtsInt1 = (viewModelPurchase != null) ? viewModelPurchase.getTts() : 0;
                    // strTintColor stays null when the view model or its tint LiveData is null,
                    // and it is handed as is to parseColor and the adapters below.
                    if (viewModelTintColor != null) {
                        // read viewModel.tintColor.getValue()
                        strTintColor = viewModelTintColor.getValue();
                    }


                    // read ((viewModel.purchase.tts) != (0))
                    flagTtsInt0 = (flagTtsInt1) != (0);
                    // read Color.parseColor(strTintColor)
                    colorViewModelTintColorGetValue = Color.parseColor(strTintColor);
                    // read (strTintColor.equals("#ffffff"))
                    boolean strTintColorEqualsWhite = (strTintColor != null) ? strTintColor.equals("#ffffff") : false;
                // The branch bits are ORed only into the local copy; this one condition is always
                // true here, since the enclosing block has the same mask.
                if((dirtyFlags & 0x680L) != 0) {
                    if(strTintColorEqualsWhite) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                    }
                }


                    // read (strTintColor.equals("#ffffff")) ? @color/sub_t_04_20 : @color/line_01
                    colorToolbarLine = getColorFromResource(vToolbarLine, strTintColorEqualsWhite ? R.color.sub_t_04_20 : R.color.line_01);
                    // read (strTintColor.equals("#ffffff")) ? @drawable/icon_back_dk_selector : @drawable/icon_back_selector
                    drawableUndoDrawable = AppCompatResources.getDrawable(ibUndo.getContext(), strTintColorEqualsWhite ? R.drawable.icon_back_dk_selector : R.drawable.icon_back_selector);
                    // read (strTintColor.equals("#ffffff")) ? @color/sub_t_04_20 : @color/line_01
                    colorBottomLine = getColorFromResource(viewBottomLine, strTintColorEqualsWhite ? R.color.sub_t_04_20 : R.color.line_01);
                    // The purchase user number is read only for a new view model or full rebind;
                    // otherwise, or with no purchase, userNo keeps 0 for the evaluation check.
                    if ((dirtyFlags & 0x600L) != 0 && viewModelPurchase != null) {
                        // read viewModel.purchase.userNo
                        userNo = viewModelPurchase.getUserNo();
                    }
            }
            // 0x681 adds the bookmark bit 0x1 to the tint mask, because the bookmark tint falls
            // back to the tint colour when there is no bookmark.
            if ((dirtyFlags & 0x681L) != 0) {
                    MutableLiveData<Object> viewModelCurrentBookmark = null;

                    if (viewModel != null) {
                        // read viewModel.currentBookmark
                        viewModelCurrentBookmark = viewModel.getCurrentBookmark();
                    }
                    // Subscribes under id 0 so a changed bookmark sets bit 0x1 through
                    // onFieldChange.
                    updateLiveDataRegistration(0, viewModelCurrentBookmark);


                    // read (viewModel.currentBookmark.getValue()) != (null)
                    viewModelCurrentBookmarkGetValueJavaLangObjectNull = ((viewModelCurrentBookmark != null) ? viewModelCurrentBookmark.getValue() : null) != null;


                // 0x4000 records that a bookmark exists and 0x2000 that none does; this choice
                // drives the selected state.
                if((dirtyFlags & 0x601L) != 0) {
                    if(viewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // 0x80000, set when no bookmark exists, is read later to re-read the tint colour
                // for the bookmark icon.
                if((dirtyFlags & 0x681L) != 0) {
                    if(viewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }
            // Title block; a null view model or title LiveData leaves strTitle null, and that null
            // is passed to setText.
            if ((dirtyFlags & 0x602L) != 0) {
                    MutableLiveData<String> viewModelTitle = null;

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    updateLiveDataRegistration(1, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        strTitle = viewModelTitle.getValue();
                    }
            }
            // End-of-page flag block; safeUnbox turns a null Boolean into false.
            if ((dirtyFlags & 0x604L) != 0) {
                    MutableLiveData<Boolean> viewModelEndOfPageCal = null;

                    if (viewModel != null) {
                        // read viewModel.endOfPageCal
                        viewModelEndOfPageCal = viewModel.getEndOfPageCal();
                    }
                    updateLiveDataRegistration(2, viewModelEndOfPageCal);


                    // read (viewModel.endOfPageCal.getValue())
                    boolean viewModelEndOfPageCalGetValue = ViewDataBinding.safeUnbox((viewModelEndOfPageCal != null) ? viewModelEndOfPageCal.getValue() : null);
                // Records the branch in bits 0x1000/0x10000000 for true and 0x800/0x8000000 for
                // false.
                if((dirtyFlags & 0x604L) != 0) {
                    if(viewModelEndOfPageCalGetValue) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000000L;
                    }
                }


                    // read (viewModel.endOfPageCal.getValue()) ? View.VISIBLE : View.INVISIBLE
                    viewModelEndOfPageCalViewVISIBLEViewINVISIBLE = ((viewModelEndOfPageCalGetValue) ? (View.VISIBLE) : (View.INVISIBLE));
                    // read (viewModel.endOfPageCal.getValue()) ? View.GONE : View.VISIBLE
                    viewModelEndOfPageCalViewGONEViewVISIBLE = ((viewModelEndOfPageCalGetValue) ? (View.GONE) : (View.VISIBLE));
            }
            // Percent block; safeUnbox maps a null Integer to 0, so a missing value shows "0%",
            // and a value of 42 shows "42%".
            if ((dirtyFlags & 0x608L) != 0) {
                    MutableLiveData<Integer> viewModelPercent = null;

                    if (viewModel != null) {
                        // read viewModel.percent
                        viewModelPercent = viewModel.getPercent();
                    }
                    updateLiveDataRegistration(3, viewModelPercent);


                    // read (java.lang.String.valueOf(viewModel.percent.getValue())) + ("%")
                    strPercent = (java.lang.String.valueOf(ViewDataBinding.safeUnbox((viewModelPercent != null) ? viewModelPercent.getValue() : null))) + ("%");
            }
            // Background block; the bgTheme string goes straight to Color.parseColor, which
            // accepts forms such as "#RRGGBB".
            if ((dirtyFlags & 0x610L) != 0) {
                    MutableLiveData<String> viewModelBgTheme = null;

                    if (viewModel != null) {
                        // read viewModel.bgTheme
                        viewModelBgTheme = viewModel.getBgTheme();
                    }
                    updateLiveDataRegistration(4, viewModelBgTheme);


                    // read Color.parseColor(viewModel.bgTheme.getValue())
                    colorBgTheme = Color.parseColor((viewModelBgTheme != null) ? viewModelBgTheme.getValue() : null);
            }
            // Listener holders are made once and pointed at the current view model; with no view
            // model both locals stay null, so only the inverse progress listener is installed on
            // the seek bar.
            if ((dirtyFlags & 0x600L) != 0 && viewModel != null) {
                    if (mProgressChangedListener == null) {
                        mProgressChangedListener = new OnProgressChangedImpl();
                    }
                    progressChangedListener = mProgressChangedListener.setValue(viewModel);
                    if (mStopTrackingListener == null) {
                        mStopTrackingListener = new OnStopTrackingTouchImpl();
                    }
                    stopTrackingListener = mStopTrackingListener.setValue(viewModel);
            }
            // Undo block; a null list counts as size 0, so the button is enabled only with two or
            // more entries: size 1 disables it, size 2 enables it.
            if ((dirtyFlags & 0x620L) != 0) {
                    MutableLiveData<ArrayList<Integer>> viewModelUndoStack = null;
                    ArrayList<Integer> viewModelUndoStackGetValue = null;

                    if (viewModel != null) {
                        // read viewModel.undoStack
                        viewModelUndoStack = viewModel.getUndoStack();
                    }
                    updateLiveDataRegistration(5, viewModelUndoStack);


                    if (viewModelUndoStack != null) {
                        // read viewModel.undoStack.getValue()
                        viewModelUndoStackGetValue = viewModelUndoStack.getValue();
                    }


                    // read ((viewModel.undoStack.getValue() != null ? viewModel.undoStack.getValue().size() : 0) > 1)
                    viewModelUndoStackSizeGreaterThan1 = ((viewModelUndoStackGetValue != null) ? (viewModelUndoStackGetValue.size()) : (0)) > (1);
                if((dirtyFlags & 0x620L) != 0) {
                    if(viewModelUndoStackSizeGreaterThan1) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
            }
            // Total-page block; a null total unboxes to 0, which becomes both the seek-bar maximum
            // and the "0" label.
            if ((dirtyFlags & 0x640L) != 0) {
                    MutableLiveData<Integer> totalPage = null;

                    if (viewModel != null) {
                        // read viewModel.totalPage
                        totalPage = viewModel.totalPage;
                    }
                    updateLiveDataRegistration(6, totalPage);


                    // read viewModel.totalPage.getValue()
                    totalPageVal = ViewDataBinding.safeUnbox((totalPage != null) ? totalPage.getValue() : null);
                    strTotalPage = java.lang.String.valueOf(totalPageVal);
            }
            // Current-page block, also fed by the inverse listener when the user drags the seek
            // bar.
            if ((dirtyFlags & 0x700L) != 0) {
                    MutableLiveData<Integer> viewModelCurrentPage = null;

                    if (viewModel != null) {
                        // read viewModel.currentPage
                        viewModelCurrentPage = viewModel.currentPage;
                    }
                    updateLiveDataRegistration(8, viewModelCurrentPage);


                    // read viewModel.currentPage.getValue()
                    currentPageVal = ViewDataBinding.safeUnbox((viewModelCurrentPage != null) ? viewModelCurrentPage.getValue() : null);
                    strCurrentPage = java.lang.String.valueOf(currentPageVal);
            }
        }
        // Runs only for a new view model or full rebind, since userNo is read only then.
        if ((dirtyFlags & 0x600L) != 0) {
                // read userNo == OtherUsers.USER.getUserNo()
                boolean isOtherUser = userNo == PurchaseFreeViewModel.OtherUsers.USER.getUserNo();
            // Records the comparison in 0x40000 for a match and 0x20000 otherwise.
            if((dirtyFlags & 0x600L) != 0) {
                if(isOtherUser) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
                // The evaluation button is hidden (GONE) when the purchase's user number equals
                // OtherUsers.USER's, and shown otherwise; with no purchase userNo is 0, so the
                // result depends on what that enum value returns.
                evaluationVisibility = isOtherUser ? View.GONE : View.VISIBLE;
        }
        // With no bookmark, the tint colour is read again and id 7 re-registered, so the bookmark
        // icon gets the current tint even when the tint block above did not run in this pass.
        if ((dirtyFlags & 0x80000L) != 0) {
                // no bookmark: the bookmark tint follows viewModel.tintColor
                MutableLiveData<String> viewModelTintColor2 = (viewModel != null) ? viewModel.getTintColor() : viewModelTintColor;
                updateLiveDataRegistration(7, viewModelTintColor2);
                if (viewModelTintColor2 != null) {
                    strTintColor = viewModelTintColor2.getValue();
                }
                colorViewModelTintColorGetValue = Color.parseColor(strTintColor);
        }
        // With a bookmark, the icon uses the fixed key_03 colour; otherwise it uses the parsed
        // tint colour.
        if ((dirtyFlags & 0x681L) != 0) {
                // read ((viewModel.currentBookmark.getValue()) != (null)) ? (@color/key_03) : (colorTintColor)
                colorBookmark = viewModelCurrentBookmarkGetValueJavaLangObjectNull ? getColorFromResource(ibMenuBookmark, R.color.key_03) : colorViewModelTintColorGetValue;
        }
        // batch finished
        if ((dirtyFlags & 0x680L) != 0) {
            // api target 1

            BindingApatersKt.setDrawableTintColor(this.btnNote, strTintColor, true);
            // These buttons pass true as the last argument; btnTts passes a flag taken from the
            // purchase.
            BindingApatersKt.setDrawableTintColor(this.btnSetting, strTintColor, true);
            BindingApatersKt.setDrawableTintColor(this.btnStyleSetting, strTintColor, true);
            BindingApatersKt.setDrawableTintColor(this.btnToc, strTintColor, true);
            // The flag is true only when the purchase's tts value is nonzero; a null view model or
            // purchase gives 0 and thus false.
            BindingApatersKt.setDrawableTintColor(this.btnTts, strTintColor, flagTtsInt0);
            BindingApatersKt.setImageTint(this.ibOnelineEvaluation, strTintColor);
            BindingApatersKt.setImageTint(this.ibSearch, strTintColor);
            BindingApatersKt.setImageTint(this.ibToolbarBack, strTintColor);
            // Picks the dark or normal back selector according to whether the tint equals
            // "#ffffff".
            ImageViewBindingAdapter.setImageDrawable(this.ibUndo, drawableUndoDrawable);
            // All text in the menu, including the percent label, takes the parsed tint colour.
            this.mboundView12.setTextColor(colorViewModelTintColorGetValue);
            this.tvCurrentPage.setTextColor(colorViewModelTintColorGetValue);
            this.tvSlash.setTextColor(colorViewModelTintColorGetValue);
            this.tvTitle.setTextColor(colorViewModelTintColorGetValue);
            this.tvTotalPage.setTextColor(colorViewModelTintColorGetValue);
            // Both divider lines use sub_t_04_20 with a "#ffffff" tint and line_01 otherwise,
            // turned into a ColorDrawable.
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(colorToolbarLine));
            ViewBindingAdapter.setBackground(this.viewBottomLine, Converters.convertColorToDrawable(colorBottomLine));
        }
        // Top and bottom areas share one background colour parsed from bgTheme.
        if ((dirtyFlags & 0x610L) != 0) {
            // api target 1

            ViewBindingAdapter.setBackground(this.clBottomArea, Converters.convertColorToDrawable(colorBgTheme));
            ViewBindingAdapter.setBackground(this.clTopArea, Converters.convertColorToDrawable(colorBgTheme));
        }
        // setImageTintList exists only from API 21, so on older builds the bookmark icon is not
        // tinted; getBuildSdkInt gives the running SDK level.
        if ((dirtyFlags & 0x681L) != 0) {
            // api target 21

            if (getBuildSdkInt() >= 21) {

                    this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(colorBookmark));
            }
        }
        // The bookmark button is marked selected exactly when the current bookmark value is
        // non-null.
        if ((dirtyFlags & 0x601L) != 0) {
            // api target 1

            BindingApatersKt.setSelected(this.ibMenuBookmark, viewModelCurrentBookmarkGetValueJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            // api target 1

            this.ibOnelineEvaluation.setVisibility(evaluationVisibility);
            // No start-tracking handler is given; stop-tracking and progress events go to the view
            // model, and progressAttrChanged keeps currentPage in step with the seek bar.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPage, (SeekBarBindingAdapter.OnStartTrackingTouch)null, stopTrackingListener, progressChangedListener, progressAttrChanged);
        }
        // Applies the "more than one undo entry" result from the undo block.
        if ((dirtyFlags & 0x620L) != 0) {
            // api target 1

            this.ibUndo.setEnabled(viewModelUndoStackSizeGreaterThan1);
        }
        // The two visibilities are opposite: when the end-of-page flag is true the page area shows
        // and the percent label is GONE; when false the page area is INVISIBLE, keeping its space,
        // and the percent shows.
        if ((dirtyFlags & 0x604L) != 0) {
            // api target 1

            this.llMenuPageArea.setVisibility(viewModelEndOfPageCalViewVISIBLEViewINVISIBLE);
            this.mboundView12.setVisibility(viewModelEndOfPageCalViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView12, strPercent);
        }
        // This block comes before the progress block, so a new maximum is in place before the
        // progress is set; with an old max of 100, a new total of 300 and a page of 250, setting
        // the progress first would clamp it to 100.
        if ((dirtyFlags & 0x640L) != 0) {
            // api target 1

            this.sbPage.setMax(totalPageVal);
            TextViewBindingAdapter.setText(this.tvTotalPage, strTotalPage);
        }
        // SeekBarBindingAdapter.setProgress skips the call when the value already equals the bar's
        // progress, which ends the loop with the inverse listener.
        if ((dirtyFlags & 0x700L) != 0) {
            // api target 1

            SeekBarBindingAdapter.setProgress(this.sbPage, currentPageVal);
            TextViewBindingAdapter.setText(this.tvCurrentPage, strCurrentPage);
        }
        // Title text is set last; it depends only on bit 0x2 and the view-model bits.
        if ((dirtyFlags & 0x602L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvTitle, strTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnProgressChangedImpl implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged{
        /**
         * Target of the forwarded events; it is replaced on each pass that sees a new view model.
         */
        private com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel value;
        /**
         * Returns null for a null model so the caller installs no listener instead of one that
         * would fail on an event.
         */
        public OnProgressChangedImpl setValue(com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onProgressChanged(android.widget.SeekBar arg0, int arg1, boolean arg2) {
            // Forwards the seek bar, the new progress and the from-user flag unchanged to the view
            // model.
            this.value.onProgressValChanged(arg0, arg1, arg2);
        }
    }
    /**
     * Same pattern as OnProgressChangedImpl: it holds the current view model and forwards each
     * stop-tracking event to onStopTracking.
     */
    public static class OnStopTrackingTouchImpl implements androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch{
        private com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel value;
        public OnStopTrackingTouchImpl setValue(com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel value) {
            this.value = value;
            // A null model yields a null listener, so none is installed.
            return value == null ? null : this;
        }
        @Override
        public void onStopTrackingTouch(android.widget.SeekBar arg0) {
            // value is non-null here, since this instance is handed out only after setValue
            // received a non-null model.
            this.value.onStopTracking(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentBookmark
        flag 1 (0x2L): viewModel.title
        flag 2 (0x4L): viewModel.endOfPageCal
        flag 3 (0x8L): viewModel.percent
        flag 4 (0x10L): viewModel.bgTheme
        flag 5 (0x20L): viewModel.undoStack
        flag 6 (0x40L): viewModel.totalPage
        flag 7 (0x80L): viewModel.tintColor
        flag 8 (0x100L): viewModel.currentPage
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
    flag mapping end*/
}

/*
 * Binds a PDF viewer's menu views (top and bottom bars, a page seek bar, page counters, title,
 * bookmark, undo and tool buttons) to LiveData fields of a PDFViewModel, and writes seek bar moves
 * back into the model's currentPage. Changes reach it through setPdfViewModel, invalidateAll or
 * onFieldChange, and each of these ORs a bit into the shared mDirtyFlags under the object lock and
 * then asks for a rebind. executeBindings later takes and clears those bits. It re-reads only the
 * LiveData whose bits are set, re-registers observers for them, and pushes colors, text,
 * visibility, enabled state and listeners onto the views. An inverse listener and two small
 * listener wrappers carry user input on the seek bar back to the view model.
 */
package com.quavolio.ebook.fourth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel;

/**
 * Bits of mDirtyFlags: 0x1 currentBookmark, 0x2 undoStack, 0x4 totalPage, 0x8 currentPage, 0x10
 * bgTheme, 0x20 title, 0x40 tintColor, 0x80 the pdfViewModel variable and 0x100 a full rebind.
 * Bits from 0x200 upward are set only on the local copy inside executeBindings, to record which
 * branch of a condition was taken. A mask such as 0x1c0 therefore reads as "tintColor, the view
 * model or everything changed".
 */
public class PdfMenuLayoutBindingImpl extends PdfMenuLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ll_menu_page_area has no bound value, so it is located by its ID instead and stored in
        // slot 22 of the 23-slot array built by mapBindings; the constructor passes that slot on
        // as the LinearLayout.
        sViewsWithIds.put(R.id.ll_menu_page_area, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnStopTrackingTouchImpl mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch;
    /**
     * Both listener wrappers are kept across passes, so executeBindings creates each one at most
     * once and afterwards only swaps the view model it points to.
     */
    private OnProgressChangedImpl mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged;
    // Inverse Binding Event Handlers
    private InverseBindingListener sbPageandroidProgressAttrChanged = new InverseBindingListener() {
        // Runs when the seek bar's progress changes and stores that progress in currentPage; if
        // the view model or its currentPage is null, the progress is dropped. Example: dragging to
        // 42 sets currentPage to 42, its observer sets bit 0x8, and the next pass writes 42 back
        // to the bar and "42" into tvCurrentPage.
        @Override
        public void onChange() {
            // Inverse of pdfViewModel.currentPage.getValue()
            //         is pdfViewModel.currentPage.setValue((int) callbackArg_0)
            int pdfViewModelPageProgress = sbPage.getProgress();
            // localize variables for thread safety
            // pdfViewModel
            PDFViewModel pdfViewModel = mPdfViewModel;
            // pdfViewModel != null
            boolean pdfViewModelJavaLangObjectNull = false;
            // pdfViewModel.currentPage
            androidx.lifecycle.MutableLiveData<java.lang.Integer> pdfViewModelCurrentPage = null;



            pdfViewModelJavaLangObjectNull = (pdfViewModel) != (null);
            if (pdfViewModelJavaLangObjectNull) {


                pdfViewModelCurrentPage = pdfViewModel.currentPage;

                boolean pdfViewModelCurrentPageJavaLangObjectNull = false;



                pdfViewModelCurrentPageJavaLangObjectNull = (pdfViewModelCurrentPage) != (null);
                if (pdfViewModelCurrentPageJavaLangObjectNull) {




                    pdfViewModelCurrentPage.setValue(((int) (pdfViewModelPageProgress)));
                }
            }
        }
    };

    /**
     * mapBindings walks the root view tree and fills a 23-slot array, with slots 0 to 21 found by
     * their binding tags and slot 22 found through sViewsWithIds; the private constructor then
     * casts each slot to its view type.
     */
    public PdfMenuLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private PdfMenuLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed LiveData slots, matching localFieldId 0 to 6 in
        // onFieldChange and the slot ids given to updateLiveDataRegistration.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            );
        // The tags were needed only to find the views during mapBindings, so each one is reset to
        // null once the view is held in a field.
        this.btnAudio.setTag(null);
        this.btnNote.setTag(null);
        this.btnSetting.setTag(null);
        this.btnStyleSetting.setTag(null);
        this.btnToc.setTag(null);
        this.btnTts.setTag(null);
        this.clBottomArea.setTag(null);
        this.clTopArea.setTag(null);
        this.ibBookmark.setTag(null);
        this.ibOnelineEvaluation.setTag(null);
        this.ibPdfDrawing.setTag(null);
        this.ibSearch.setTag(null);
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
        // setRootTag attaches this binding to the root view. invalidateAll has to come last, so
        // that the first pass finds every view field already assigned.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x100 rather than ORing it in, which replaces the all-ones initial value. Every
     * block in executeBindings tests a mask that contains 0x100, so the next pass rebinds every
     * view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including a pending full rebind, and false only after
     * executeBindings has cleared the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.pdfViewModel is accepted. Any other id returns false and leaves the binding
     * unchanged, and a value of another type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.pdfViewModel == variableId) {
            setPdfViewModel((com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is assigned outside the lock and bit 0x80 is ORed in under it. Every data mask
     * contains 0x80, so a new or null view model makes the next pass re-read all seven LiveData
     * fields, re-register their observers and re-wire the seek bar listeners.
     */
    @Override
    public void setPdfViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel PdfViewModel) {
        this.mPdfViewModel = PdfViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.pdfViewModel);
        super.requestRebind();
    }

    /**
     * Called when a registered LiveData emits. localFieldId is the slot passed to
     * updateLiveDataRegistration, so slot 3 (currentPage) maps to bit 0x8 and slot 6 (tintColor)
     * to 0x40. A true result means a bit was set and a rebind is needed; an unknown slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePdfViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
            case 1 :
                return onChangePdfViewModelUndoStack((androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>>) object, fieldId);
            case 2 :
                return onChangePdfViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangePdfViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangePdfViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangePdfViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePdfViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to BR._all, the id for a whole-object change, and ignores any other
     * field id by returning false. The bookmark bit 0x1 feeds the bookmark's tint and selected
     * state.
     */
    private boolean onChangePdfViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> PdfViewModelCurrentBookmark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 drives only the undo button's enabled state.
     */
    private boolean onChangePdfViewModelUndoStack(androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>> PdfViewModelUndoStack, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives the seek bar maximum and the tvTotalPage text.
     */
    private boolean onChangePdfViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> PdfViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives the seek bar progress and the tvCurrentPage text.
     */
    private boolean onChangePdfViewModelCurrentPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> PdfViewModelCurrentPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 drives the background color of both the top and bottom areas.
     */
    private boolean onChangePdfViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 drives most view colors and also takes part in the bookmark tint, because its masks
     * 0x1c0 and 0x1c1 both contain it.
     */
    private boolean onChangePdfViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears mDirtyFlags in one locked step, so a change made while views are being
     * updated sets a fresh bit and triggers another pass instead of being lost. The rest works on
     * the local copy: first it computes a value for each dirty source, then it applies the values
     * to views in separate blocks that test the same masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults (null, 0, false) are what the views receive when the view model or a
        // LiveData is null, because each block overwrites them only after reading a non-null
        // source.
        androidx.lifecycle.MutableLiveData<java.lang.Object> pdfViewModelCurrentBookmark = null;
        java.lang.Object pdfViewModelCurrentBookmarkGetValue = null;
        com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel pdfViewModel = mPdfViewModel;
        int androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentPageGetValue = 0;
        java.lang.String pdfViewModelCurrentPageInvokeToString = null;
        java.lang.String pdfViewModelTitleGetValue = null;
        int pdfViewModelBgThemeColor = 0;
        android.graphics.drawable.Drawable pdfViewModelMIsTextWhiteBGIbUndoAndroidAppCompatResourcesGetDrawableIbUndoGetContextIconBackSelector = null;
        java.lang.String pdfViewModelTintColor = null;
        int androidxDatabindingAdapterBindColor = 0;
        int androidxDatabindingViewDataBindingSafeUnboxPdfViewModelTotalPageGetValue = 0;
        int viewUSERGONE = 0;
        boolean pdfViewModelMIsTextWhiteBG = false;
        int pdfViewModelPurchaseTts = 0;
        boolean pdfViewModelPurchaseTtsJavaLangObjectNull = false;
        OnStopTrackingTouchImpl pdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch = null;
        int pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorLine01 = 0;
        boolean pdfViewModelCurrentBookmarkGetValueJavaLangObjectNull = false;
        int pdfViewModelCurrentBookmarkGetValueJavaLangObjectNullPdfViewModelTintColor = 0;
        int pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorLine01 = 0;
        int pdfViewModelPurchaseUserNo = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> pdfViewModelTotalPage = null;
        java.lang.Integer pdfViewModelTotalPageGetValue = null;
        OnProgressChangedImpl pdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> pdfViewModelTitle = null;
        boolean undoStackGetValueSizeGT1 = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> pdfViewModelCurrentPage = null;
        java.lang.Integer pdfViewModelCurrentPageGetValue = null;
        java.lang.String pdfViewModelTotalPageInvokeToString = null;
        androidx.lifecycle.MutableLiveData<java.util.ArrayList<java.lang.Integer>> pdfViewModelUndoStack = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> pdfViewModelBgTheme = null;
        java.lang.String pdfViewModelBgThemeGetValue = null;
        java.util.ArrayList<java.lang.Integer> pdfViewModelUndoStackGetValue = null;
        com.quavolio.ebook.fourth.db.data.Purchase pdfViewModelPurchase = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> pdfViewModelTintColor3 = null;

        // 0x1ff covers the nine real dirty bits; none of the branch bits above 0x100 is set yet at
        // this point.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // The listeners depend only on the view model object, so they are rebuilt only on 0x80
            // or 0x100. Each wrapper is created lazily once and reused. With a null view model
            // both stay null, so the seek bar later gets no stop-tracking or progress callbacks.
            if (((dirtyFlags & 0x180L) != 0) && (pdfViewModel != null)) {
                pdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = ((mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged == null) ? (mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = new OnProgressChangedImpl()) : mPdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged).setValue(pdfViewModel);
                pdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch = ((mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch == null) ? (mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch = new OnStopTrackingTouchImpl()) : mPdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch).setValue(pdfViewModel);
            }
            // Runs for tintColor, a new view model or a full rebind. purchase is a plain field
            // read here, not an observed LiveData, so a change to it shows up only when one of
            // these bits is set.
            if ((dirtyFlags & 0x1c0L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.purchase
                    pdfViewModelPurchase = pdfViewModel.purchase;
                    // read pdfViewModel.tintColor
                    pdfViewModelTintColor3 = pdfViewModel.getTintColor();
                }


                // Moves the slot-6 observer to the current tintColor LiveData, or drops it when
                // that is null, so later tint changes reach onFieldChange case 6.
                updateLiveDataRegistration(6, pdfViewModelTintColor3);


                // With no purchase, tts stays 0, which makes the btnTts tint flag false.
                if (pdfViewModelPurchase != null) {
                    // read pdfViewModel.purchase.tts
                    pdfViewModelPurchaseTts = pdfViewModelPurchase.getTts();
                }
                if (pdfViewModelTintColor3 != null) {
                    // read pdfViewModel.tintColor.getValue()
                    pdfViewModelTintColor = pdfViewModelTintColor3.getValue();
                }
                // read pdfViewModel.purchase.tts != 0
                pdfViewModelPurchaseTtsJavaLangObjectNull = (pdfViewModelPurchaseTts) != (0);
                // read Color.parseColor(pdfViewModel.tintColor.getValue())
                androidxDatabindingAdapterBindColor = android.graphics.Color.parseColor(pdfViewModelTintColor);
                // read pdfViewModel.tintColor.getValue().equals("#ffffff")
                pdfViewModelMIsTextWhiteBG = (pdfViewModelTintColor != null) && (pdfViewModelTintColor).equals("#ffffff");
                if ((dirtyFlags & 0x1c0L) != 0) {
                    if(pdfViewModelMIsTextWhiteBG) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                }
                if(pdfViewModelMIsTextWhiteBG) {
                    pdfViewModelMIsTextWhiteBGIbUndoAndroidAppCompatResourcesGetDrawableIbUndoGetContextIconBackSelector = androidx.appcompat.content.res.AppCompatResources.getDrawable(ibUndo.getContext(), R.drawable.icon_back_dk_selector);
                }
                else {
                    pdfViewModelMIsTextWhiteBGIbUndoAndroidAppCompatResourcesGetDrawableIbUndoGetContextIconBackSelector = androidx.appcompat.content.res.AppCompatResources.getDrawable(ibUndo.getContext(), R.drawable.icon_back_selector);
                }
                if(pdfViewModelMIsTextWhiteBG) {
                    pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorLine01 = getColorFromResource(viewBottomLine, R.color.sub_t_04_20);
                }
                else {
                    pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorLine01 = getColorFromResource(viewBottomLine, R.color.line_01);
                }
                if(pdfViewModelMIsTextWhiteBG) {
                    pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorLine01 = getColorFromResource(vToolbarLine, R.color.sub_t_04_20);
                }
                else {
                    pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorLine01 = getColorFromResource(vToolbarLine, R.color.line_01);
                }
                // userNo is read only when the view model itself changed or a full rebind is
                // pending, the same condition under which the evaluation button's visibility is
                // applied.
                if (((dirtyFlags & 0x180L) != 0) && (pdfViewModelPurchase != null)) {
                    // read pdfViewModel.purchase.userNo
                    pdfViewModelPurchaseUserNo = pdfViewModelPurchase.getUserNo();
                }
            }
            // Runs for the bookmark, the view model or a full rebind, and also for tintColor
            // (0x40), because a missing bookmark takes its icon tint from the tint color.
            if ((dirtyFlags & 0x1c1L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.currentBookmark
                    pdfViewModelCurrentBookmark = pdfViewModel.getCurrentBookmark();
                }


                updateLiveDataRegistration(0, pdfViewModelCurrentBookmark);


                if (pdfViewModelCurrentBookmark != null) {
                    // read pdfViewModel.currentBookmark.getValue()
                    pdfViewModelCurrentBookmarkGetValue = pdfViewModelCurrentBookmark.getValue();
                }
                // read pdfViewModel.currentBookmark.getValue() != null
                pdfViewModelCurrentBookmarkGetValueJavaLangObjectNull = (pdfViewModelCurrentBookmarkGetValue) != (null);
                // 0x181 leaves out tintColor, so these branch bits follow the mask of the
                // selected-state block applied further down.
                if ((dirtyFlags & 0x181L) != 0) {
                    if(pdfViewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // 0x200000 marks "no bookmark". The block after the data section then fetches the
                // tint color even when the tint block above was skipped, for example when only bit
                // 0x1 is dirty.
                if ((dirtyFlags & 0x1c1L) != 0) {
                    if(pdfViewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.undoStack
                    pdfViewModelUndoStack = pdfViewModel.getUndoStack();
                }


                // Slot 1 follows the current undoStack LiveData, so pushes and pops arrive as bit
                // 0x2.
                updateLiveDataRegistration(1, pdfViewModelUndoStack);


                if (pdfViewModelUndoStack != null) {
                    // read pdfViewModel.undoStack.getValue()
                    pdfViewModelUndoStackGetValue = pdfViewModelUndoStack.getValue();
                }

                int undoStackGetValueSize = 0;

                if (pdfViewModelUndoStackGetValue != null) {
                    // read pdfViewModel.undoStack.getValue().size()
                    undoStackGetValueSize = pdfViewModelUndoStackGetValue.size();
                }
                // read pdfViewModel.undoStack.getValue().size() > 1
                undoStackGetValueSizeGT1 = (undoStackGetValueSize) > (1);
                if ((dirtyFlags & 0x182L) != 0) {
                    if(undoStackGetValueSizeGT1) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.totalPage
                    pdfViewModelTotalPage = pdfViewModel.totalPage;
                }


                // Slot 2 follows totalPage so that page-count changes arrive as bit 0x4.
                updateLiveDataRegistration(2, pdfViewModelTotalPage);


                if (pdfViewModelTotalPage != null) {
                    // read pdfViewModel.totalPage.getValue()
                    pdfViewModelTotalPageGetValue = pdfViewModelTotalPage.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.totalPage.getValue())
                androidxDatabindingViewDataBindingSafeUnboxPdfViewModelTotalPageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModelTotalPageGetValue);
                // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.totalPage.getValue()))
                pdfViewModelTotalPageInvokeToString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxPdfViewModelTotalPageGetValue);
            }
            if ((dirtyFlags & 0x188L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.currentPage
                    pdfViewModelCurrentPage = pdfViewModel.currentPage;
                }


                // Slot 3 follows currentPage, which is also the target of the seek bar's inverse
                // listener.
                updateLiveDataRegistration(3, pdfViewModelCurrentPage);


                if (pdfViewModelCurrentPage != null) {
                    // read pdfViewModel.currentPage.getValue()
                    pdfViewModelCurrentPageGetValue = pdfViewModelCurrentPage.getValue();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.currentPage.getValue())
                androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentPageGetValue = androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModelCurrentPageGetValue);
                // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(pdfViewModel.currentPage.getValue()))
                pdfViewModelCurrentPageInvokeToString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentPageGetValue);
            }
            if ((dirtyFlags & 0x190L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.bgTheme
                    pdfViewModelBgTheme = pdfViewModel.getBgTheme();
                }


                updateLiveDataRegistration(4, pdfViewModelBgTheme);


                if (pdfViewModelBgTheme != null) {
                    // read pdfViewModel.bgTheme.getValue()
                    pdfViewModelBgThemeGetValue = pdfViewModelBgTheme.getValue();
                }
                // read Color.parseColor(pdfViewModel.bgTheme.getValue())
                pdfViewModelBgThemeColor = android.graphics.Color.parseColor(pdfViewModelBgThemeGetValue);
            }
            if ((dirtyFlags & 0x1a0L) != 0) {


                if (pdfViewModel != null) {
                    // read pdfViewModel.title
                    pdfViewModelTitle = pdfViewModel.getTitle();
                }


                // Slot 5 follows title, whose value is shown unchanged in tvTitle.
                updateLiveDataRegistration(5, pdfViewModelTitle);


                if (pdfViewModelTitle != null) {
                    // read pdfViewModel.title.getValue()
                    pdfViewModelTitleGetValue = pdfViewModelTitle.getValue();
                }
            }
        }
        // ibOnelineEvaluation is GONE when the purchase's userNo equals OtherUsers.USER's userNo
        // and VISIBLE otherwise. With no purchase, userNo stays 0 and is compared as such.
        if ((dirtyFlags & 0x180L) != 0) {

            // read pdfViewModel.purchase.userNo == OtherUsers.USER.getUserNo()
            boolean pdfViewModelPurchaseUserNoEqualsUser = (pdfViewModelPurchaseUserNo) == (com.quavolio.ebook.fourth.ui.purchase.all.PurchaseFreeViewModel.OtherUsers.USER.getUserNo());
            if (pdfViewModelPurchaseUserNoEqualsUser) {
                dirtyFlags |= 0x4000L;
            }
            else {
                dirtyFlags |= 0x2000L;
            }
            viewUSERGONE = ((pdfViewModelPurchaseUserNoEqualsUser) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Runs only when no bookmark is set. It re-reads and parses the tint color so the bookmark
        // can be tinted with it; registering slot 6 again keeps tintColor observed.
        if ((dirtyFlags & 0x200000L) != 0) {

            if (pdfViewModel != null) {
                // read pdfViewModel.tintColor
                pdfViewModelTintColor3 = pdfViewModel.getTintColor();
            }
            updateLiveDataRegistration(6, pdfViewModelTintColor3);
            if (pdfViewModelTintColor3 != null) {
                // read pdfViewModel.tintColor.getValue()
                pdfViewModelTintColor = pdfViewModelTintColor3.getValue();
            }
            // read Color.parseColor(pdfViewModel.tintColor.getValue())
            androidxDatabindingAdapterBindColor = android.graphics.Color.parseColor(pdfViewModelTintColor);
        }
        // A present bookmark is always tinted with the key_03 resource color, whatever the theme.
        // Without one, the bookmark uses the parsed tint color.
        if ((dirtyFlags & 0x1c1L) != 0) {

            if(pdfViewModelCurrentBookmarkGetValueJavaLangObjectNull) {
                pdfViewModelCurrentBookmarkGetValueJavaLangObjectNullPdfViewModelTintColor = getColorFromResource(ibBookmark, R.color.key_03);
            }
            else {
                pdfViewModelCurrentBookmarkGetValueJavaLangObjectNullPdfViewModelTintColor = androidxDatabindingAdapterBindColor;
            }
        }
        // Applies the tint to every icon and label. Five buttons get the flag true, while btnTts
        // gets the tts flag computed from the purchase. The undo icon and both divider lines use
        // the white-background branch chosen above.
        if ((dirtyFlags & 0x1c0L) != 0) {

            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDrawableTintColor(this.btnAudio, pdfViewModelTintColor, true);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDrawableTintColor(this.btnNote, pdfViewModelTintColor, true);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDrawableTintColor(this.btnSetting, pdfViewModelTintColor, true);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDrawableTintColor(this.btnStyleSetting, pdfViewModelTintColor, true);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDrawableTintColor(this.btnToc, pdfViewModelTintColor, true);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDrawableTintColor(this.btnTts, pdfViewModelTintColor, pdfViewModelPurchaseTtsJavaLangObjectNull);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setImageTint(this.ibOnelineEvaluation, pdfViewModelTintColor);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setImageTint(this.ibPdfDrawing, pdfViewModelTintColor);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setImageTint(this.ibSearch, pdfViewModelTintColor);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setImageTint(this.ibToolbarBack, pdfViewModelTintColor);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ibUndo, pdfViewModelMIsTextWhiteBGIbUndoAndroidAppCompatResourcesGetDrawableIbUndoGetContextIconBackSelector);
            this.tvCurrentPage.setTextColor(androidxDatabindingAdapterBindColor);
            this.tvSlash.setTextColor(androidxDatabindingAdapterBindColor);
            this.tvTitle.setTextColor(androidxDatabindingAdapterBindColor);
            this.tvTotalPage.setTextColor(androidxDatabindingAdapterBindColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.vToolbarLine, androidx.databinding.adapters.Converters.convertColorToDrawable(pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplVToolbarLineAndroidAppCompatColorColorLine01));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.viewBottomLine, androidx.databinding.adapters.Converters.convertColorToDrawable(pdfViewModelMIsTextWhiteBGPdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorSubT0420PdfMenuLayoutBindingImplViewBottomLineAndroidAppCompatColorColorLine01));
        }
        // Both bars share the single parsed bgTheme color.
        if ((dirtyFlags & 0x190L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clBottomArea, androidx.databinding.adapters.Converters.convertColorToDrawable(pdfViewModelBgThemeColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clTopArea, androidx.databinding.adapters.Converters.convertColorToDrawable(pdfViewModelBgThemeColor));
        }
        // setImageTintList exists only from API 21, so on older devices the bookmark keeps its own
        // icon colors.
        if (((dirtyFlags & 0x1c1L) != 0) && (getBuildSdkInt() >= 21)) {
            // api target 21

            this.ibBookmark.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(pdfViewModelCurrentBookmarkGetValueJavaLangObjectNullPdfViewModelTintColor));
        }
        // The selected state follows bookmark presence and, unlike the tint, is not refreshed when
        // only tintColor changes.
        if ((dirtyFlags & 0x181L) != 0) {

            com.quavolio.ebook.fourth.ui.BindingApatersKt.setSelected(this.ibBookmark, pdfViewModelCurrentBookmarkGetValueJavaLangObjectNull);
        }
        // The seek bar adapter gets no start-tracking handler, the two wrappers and the inverse
        // listener. A progress change is therefore both forwarded to the view model and written
        // into currentPage.
        if ((dirtyFlags & 0x180L) != 0) {

            this.ibOnelineEvaluation.setVisibility(viewUSERGONE);
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbPage,  (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null,  pdfViewModelOnStopTrackingAndroidxDatabindingAdaptersSeekBarBindingAdapterOnStopTrackingTouch,  pdfViewModelOnProgressValChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged, sbPageandroidProgressAttrChanged);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            this.ibUndo.setEnabled(undoStackGetValueSizeGT1);
        }
        // Max is set before progress in the same pass because a SeekBar clamps progress to its
        // maximum. Example: with an old max of 100 and a new currentPage of 120, setting progress
        // first would store 100.
        if ((dirtyFlags & 0x184L) != 0) {

            this.sbPage.setMax(androidxDatabindingViewDataBindingSafeUnboxPdfViewModelTotalPageGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalPage, pdfViewModelTotalPageInvokeToString);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.sbPage, androidxDatabindingViewDataBindingSafeUnboxPdfViewModelCurrentPageGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurrentPage, pdfViewModelCurrentPageInvokeToString);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, pdfViewModelTitleGetValue);
        }
    }
    // Listener Stub Implementations
            public static class OnStopTrackingTouchImpl implements androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch{
        /**
         * The view model the callback forwards to. setValue returns null for a null model, so the
         * caller passes no listener at all instead of one that would dereference null.
         */
        private PDFViewModel value;
        public OnStopTrackingTouchImpl setValue(PDFViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the release of the thumb to the view model's onStopTracking with the same
         * SeekBar.
         */
        @Override
        public void onStopTrackingTouch(android.widget.SeekBar sb){
            this.value.onStopTracking(sb);
        }
    }
            /**
             * Same pattern as OnStopTrackingTouchImpl: one reusable instance whose target is
             * replaced on each rebind, and null is returned when there is no view model.
             */
            public static class OnProgressChangedImpl implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged{
        private PDFViewModel value;
        public OnProgressChangedImpl setValue(PDFViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Passes progress and fromUser through unchanged, so the view model can tell user drags
         * from programmatic updates.
         */
        @Override
        public void onProgressChanged(android.widget.SeekBar sb, int progress, boolean fromUser){
            this.value.onProgressValChanged(sb, progress, fromUser);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}

/*
 * Binds a text-to-speech control bar to an EpubViewModel. Nine LiveData values (bookmark, tint and
 * background colors, page counts, the TTS page and timer reservations, and a limit-time string)
 * drive button tints, selected states, line and toolbar backgrounds, a circular progress color and
 * a page label. Setters and LiveData callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes those bits, reads just the values they cover and writes just the
 * affected views, using extra branch bits so values needed by only one side of a condition are
 * read only when that side is taken.
 */
package com.quavolio.ebook.fourth.databinding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.BindingApatersKt;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

/**
 * Every change to mDirtyFlags after construction happens under synchronized(this). executeBindings
 * works on a local copy of the flags, so it holds the lock only while it swaps them out.
 */
public class EpubTtsColtrolViewBindingImpl extends EpubTtsColtrolViewBinding  {

    /**
     * Null means the layout pulls in no included layouts, so mapBindings has no nested bindings to
     * build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that carry an id but no bound expression, with their slot in the 16-entry
     * bindings array. The play button is slot 14 and the container is slot 15, and both are only
     * handed to the superclass.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The slot numbers here must match the indexes the private constructor reads from
        // bindings; 14 and 15 are the last two of the 16 slots.
        sViewsWithIds.put(R.id.ib_tts_play, 14);
        sViewsWithIds.put(R.id.fl_container, 15);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Receives the same bgTheme background as clToolbarArea. Its field is private because no id is
     * exposed for it.
     */
    @NonNull
    private final ConstraintLayout mboundView4;

    /**
     * mapBindings walks the view tree under root and fills a 16-slot array, one slot per bound or
     * id-bearing view, which the private constructor then unpacks by index.
     */
    public EpubTtsColtrolViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private EpubTtsColtrolViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of observable fields this binding can register, matching local field
        // ids 0 to 8 used by updateLiveDataRegistration and onFieldChange. The array indexes
        // decide which view lands in which superclass field, so reordering the layout means these
        // casts must change with it.
        super(bindingComponent, root, 9
            , (Button) bindings[13]
            , (Button) bindings[12]
            , (ConstraintLayout) bindings[1]
            , (CircularProgressIndicator) bindings[8]
            , (FrameLayout) bindings[15]
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[10]
            , (ImageButton) bindings[14]
            , (ImageButton) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[6]
            , (View) bindings[5]
            , (View) bindings[3]
            );
        // Each bound view's tag is reset to null once mapBindings has located it.
        this.btnTtsSetting.setTag(null);
        this.btnTtsTimer.setTag(null);
        this.clToolbarArea.setTag(null);
        this.cpTts.setTag(null);
        this.ibClose.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibTtsNext.setTag(null);
        this.ibTtsPrev.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.tvPage.setTag(null);
        this.tvTtsLabel.setTag(null);
        this.vBottomLine.setTag(null);
        this.vToolbarLine.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Forces the first executeBindings pass to compute and apply every expression, since no
        // LiveData has reported a change yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x400 lies inside every mask that
                // executeBindings tests (0x601, 0x609, 0x608, 0x610, 0x660, 0x668, 0x7e6, 0x7ee).
                // That one bit therefore already covers whatever bits were pending.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, whether it came from invalidateAll, a new view model or a
            // single LiveData change. The bits are only cleared when executeBindings takes its
            // snapshot.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // epubViewModel is the only variable this layout accepts. Any other id returns false
        // without touching state, and a non-EpubViewModel object under this id fails the cast.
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
            // Bit 0x200 also lies in every mask, so a new view model recomputes the whole bar. The
            // LiveData observers are moved to the new model's fields by updateLiveDataRegistration
            // during that pass, not here.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.epubViewModel);
        // Only schedules the rebind; views change when executeBindings runs.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId is the first argument given to updateLiveDataRegistration in
        // executeBindings, so case n must map to bit 1<<n of the flag table. For example, case 3
        // (tintColor) sets 0x8. Unknown ids return false, which asks for no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEpubViewModelCurrentBookmark((MutableLiveData<Object>) object, fieldId);
            case 1 :
                return onChangeEpubViewModelTtsLimitPage((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeEpubViewModelTotalPage((MutableLiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeEpubViewModelTintColor((MutableLiveData<String>) object, fieldId);
            case 4 :
                return onChangeEpubViewModelBgTheme((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeEpubViewModelTtsPageReserved((MutableLiveData<Boolean>) object, fieldId);
            case 6 :
                return onChangeEpubViewModelTtsTimerReserved((MutableLiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeEpubViewModelTtsLimitTimeString((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeEpubViewModelCurrentPage((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEpubViewModelCurrentBookmark(MutableLiveData<Object> EpubViewModelCurrentBookmark, int fieldId) {
        // Only a whole-value change (BR._all) marks the bookmark bit and returns true so the base
        // class schedules a rebind; any other fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTtsLimitPage(MutableLiveData<Integer> EpubViewModelTtsLimitPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTotalPage(MutableLiveData<Integer> EpubViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTintColor(MutableLiveData<String> EpubViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelBgTheme(MutableLiveData<String> EpubViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTtsPageReserved(MutableLiveData<Boolean> EpubViewModelTtsPageReserved, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTtsTimerReserved(MutableLiveData<Boolean> EpubViewModelTtsTimerReserved, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTtsLimitTimeString(MutableLiveData<String> EpubViewModelTtsLimitTimeString, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelCurrentPage(MutableLiveData<Integer> EpubViewModelCurrentPage, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a LiveData change that arrives while views
            // are being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<Object> epubViewModelCurrentBookmark = null;
        Object epubViewModelCurrentBookmarkGetValue = null;
        boolean epubViewModelCurrentBookmarkBoolean = false;
        boolean ibMenuBookmarkSelected = false;
        MutableLiveData<String> epubViewModelTintColor = null;
        String epubViewModelTintColorGetValue = null;
        boolean epubViewModelTintColorGetValueEqualsFFFFFF = false;
        int epubViewModelTintColorInColor = 0;
        int vBottomLineColor = 0;
        int vToolbarLineColor = 0;
        MutableLiveData<String> epubViewModelBgTheme = null;
        String epubViewModelBgThemeGetValue = null;
        int epubViewModelBgThemeInColor = 0;
        MutableLiveData<Boolean> epubViewModelTtsPageReserved = null;
        Boolean epubViewModelTtsPageReservedGetValue = null;
        boolean epubViewModelTtsPageReservedGetValueBooleanUnbox = false;
        MutableLiveData<Boolean> epubViewModelTtsTimerReserved = null;
        Boolean epubViewModelTtsTimerReservedGetValue = null;
        boolean epubViewModelTtsTimerReservedValueBooleanUnbox = false;
        MutableLiveData<Integer> epubViewModelTtsLimitPage = null;
        Integer epubViewModelTtsLimitPageGetValue = null;
        MutableLiveData<Integer> epubViewModelCurrentPage = null;
        Integer epubViewModelCurrentPageGetValue = null;
        String ttsLimitPageText = null;
        MutableLiveData<Integer> epubViewModelTotalPage = null;
        Integer epubViewModelTotalPageGetValue = null;
        String totalPageText = null;
        int ibMenuBookmarkTint = 0;
        boolean ttsReserved = false;
        boolean cpTtsHighlighted = false;
        int cpTtsProgressColor = 0;
        MutableLiveData<String> epubViewModelTtsLimitTimeString = null;
        String epubViewModelTtsLimitTimeStringGetValue = null;
        int tvPageTextColor = 0;
        String tvPageText = null;

        // The first phase runs only when at least one source bit (0x1 to 0x400) is set. It reads
        // values and decides branch bits, which the later phases use to pick further reads.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x609 covers currentBookmark, tintColor, the view model and invalidate-all, since
            // the bookmark tint depends on both the bookmark and the tint. A missing view model
            // leaves the LiveData null, and the bookmark then counts as absent.
            if ((dirtyFlags & 0x609L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.currentBookmark
                        epubViewModelCurrentBookmark = mEpubViewModel.getCurrentBookmark();
                    }
                    // Moves the observer for local field 0 to this LiveData, or removes it when
                    // the value is null. Later changes to this object then reach onFieldChange as
                    // case 0.
                    updateLiveDataRegistration(0, epubViewModelCurrentBookmark);


                    if (epubViewModelCurrentBookmark != null) {
                        // read epubViewModel.currentBookmark.getValue()
                        epubViewModelCurrentBookmarkGetValue = epubViewModelCurrentBookmark.getValue();
                    }


                    // read epubViewModel.currentBookmark.getValue() != null
                    epubViewModelCurrentBookmarkBoolean = (epubViewModelCurrentBookmarkGetValue) != (null);
                // 0x601 omits tintColor because the selected state depends only on whether a
                // bookmark exists.
                if((dirtyFlags & 0x601L) != 0) {
                    if(epubViewModelCurrentBookmarkBoolean) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // Records which side of the bookmark-tint choice is taken. 0x800000 (no bookmark)
                // makes the second phase read and parse tintColor even when tintColor itself did
                // not change.
                if((dirtyFlags & 0x609L) != 0) {
                    if(epubViewModelCurrentBookmarkBoolean) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                if((dirtyFlags & 0x601L) != 0) {
                        ibMenuBookmarkSelected = epubViewModelCurrentBookmarkBoolean;
                }
            }
            // Runs on a tint change, a new view model or invalidate-all. tintColor must hold a
            // string Color.parseColor accepts, such as #1a2b3c, or the parse throws.
            if ((dirtyFlags & 0x608L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.tintColor
                        epubViewModelTintColor = mEpubViewModel.getTintColor();
                    }
                    updateLiveDataRegistration(3, epubViewModelTintColor);


                    if (epubViewModelTintColor != null) {
                        // read epubViewModel.tintColor.getValue()
                        epubViewModelTintColorGetValue = epubViewModelTintColor.getValue();
                    }


                    // read epubViewModel.tintColor.getValue().equals("#ffffff")
                    epubViewModelTintColorGetValueEqualsFFFFFF = (((epubViewModelTintColorGetValue) != null) ? ((epubViewModelTintColorGetValue).equals("#ffffff")) : (false));
                // Sets two branch bits per side, one for each line view, both chosen by the same
                // comparison with #ffffff.
                if((dirtyFlags & 0x608L) != 0) {
                    if(epubViewModelTintColorGetValueEqualsFFFFFF) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read Color.parseColor(epubViewModel.tintColor.getValue())
                    epubViewModelTintColorInColor = Color.parseColor(epubViewModelTintColorGetValue);
                // The comparison is exact and case-sensitive: #ffffff gives both lines
                // sub_t_04_20, while #FFFFFF or a null tint gives line_01.
                if(epubViewModelTintColorGetValueEqualsFFFFFF) {
                        // read epubViewModel.tintColor.getValue().equals("#ffffff") ? @color/sub_t_04_20 : @color/line_01
                        vBottomLineColor = getColorFromResource(vBottomLine, R.color.sub_t_04_20);
                }
                else {
                        vBottomLineColor = getColorFromResource(vBottomLine, R.color.line_01);
                }
                if(epubViewModelTintColorGetValueEqualsFFFFFF) {
                        vToolbarLineColor = getColorFromResource(vToolbarLine, R.color.sub_t_04_20);
                }
                else {
                        vToolbarLineColor = getColorFromResource(vToolbarLine, R.color.line_01);
                }
            }
            // bgTheme is parsed into one color shared by clToolbarArea and mboundView4, so it must
            // also be a string Color.parseColor accepts.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.bgTheme
                        epubViewModelBgTheme = mEpubViewModel.getBgTheme();
                    }
                    updateLiveDataRegistration(4, epubViewModelBgTheme);


                    if (epubViewModelBgTheme != null) {
                        // read epubViewModel.bgTheme.getValue()
                        epubViewModelBgThemeGetValue = epubViewModelBgTheme.getValue();
                    }


                    // read Color.parseColor(epubViewModel.bgTheme.getValue())
                    epubViewModelBgThemeInColor = Color.parseColor(epubViewModelBgThemeGetValue);
            }
            // ttsPageReserved feeds both the page text (0x7e6) and the page text color (0x668).
            // This block therefore runs for the union of those masks, 0x7ee, which covers every
            // source except the bookmark and bgTheme.
            if ((dirtyFlags & 0x7eeL) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.ttsPageReserved
                        epubViewModelTtsPageReserved = mEpubViewModel.ttsPageReserved;
                    }
                    updateLiveDataRegistration(5, epubViewModelTtsPageReserved);


                    if (epubViewModelTtsPageReserved != null) {
                        // read epubViewModel.ttsPageReserved.getValue()
                        epubViewModelTtsPageReservedGetValue = epubViewModelTtsPageReserved.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(epubViewModel.ttsPageReserved.getValue())
                    epubViewModelTtsPageReservedGetValueBooleanUnbox = ViewDataBinding.safeUnbox(epubViewModelTtsPageReservedGetValue);
                // Choosing the text source: 0x40000 (page reserved) later formats current page
                // over ttsLimitPage. 0x20000 leaves the choice to ttsTimerReserved. A null value
                // unboxes to false, so it takes the 0x20000 side.
                if((dirtyFlags & 0x7e6L) != 0) {
                    if(epubViewModelTtsPageReservedGetValueBooleanUnbox) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // Same value, separate branch bits for the text color. 0x8000000 (not
                // page-reserved) makes the second phase read ttsTimerReserved so that ttsReserved
                // can be computed.
                if((dirtyFlags & 0x668L) != 0) {
                    if(epubViewModelTtsPageReservedGetValueBooleanUnbox) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
            }
            // 0x660 covers only the two reservation flags, the view model and invalidate-all, the
            // inputs of the progress color and the timer button's selected state.
            if ((dirtyFlags & 0x660L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.ttsTimerReserved
                        epubViewModelTtsTimerReserved = mEpubViewModel.ttsTimerReserved;
                    }
                    updateLiveDataRegistration(6, epubViewModelTtsTimerReserved);


                    if (epubViewModelTtsTimerReserved != null) {
                        // read epubViewModel.ttsTimerReserved.getValue()
                        epubViewModelTtsTimerReservedGetValue = epubViewModelTtsTimerReserved.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(epubViewModel.ttsTimerReserved.getValue())
                    epubViewModelTtsTimerReservedValueBooleanUnbox = ViewDataBinding.safeUnbox(epubViewModelTtsTimerReservedGetValue);
                if((dirtyFlags & 0x660L) != 0) {
                    if(epubViewModelTtsTimerReservedValueBooleanUnbox) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Only when page reservation is off does the timer decide the text. 0x40000000
                // later reads ttsLimitTimeString, while 0x20000000 later formats current page over
                // totalPage.
                if((dirtyFlags & 0x20000L) != 0) {
                    if(epubViewModelTtsTimerReservedValueBooleanUnbox) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
            }
        }
        // The second phase runs for branch bits set above: 0x40000 (limit page text), 0x800000
        // (bookmark needs tint), 0x20000 or 0x8000000 (timer state needed). Each block refetches a
        // value that the first phase may have skipped.
        if ((dirtyFlags & 0x8860000L) != 0) {


            // Reached only when ttsPageReserved is true, so ttsLimitPage and currentPage are read
            // and observed only in that case.
            if ((dirtyFlags & 0x40000L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.ttsLimitPage
                        epubViewModelTtsLimitPage = mEpubViewModel.getTtsLimitPage();
                        // read epubViewModel.currentPage
                        epubViewModelCurrentPage = mEpubViewModel.currentPage;
                    }
                    // Local ids 1 and 8 match cases 1 and 8 in onFieldChange. While page
                    // reservation holds, changes to either LiveData update the label.
                    updateLiveDataRegistration(1, epubViewModelTtsLimitPage);
                    updateLiveDataRegistration(8, epubViewModelCurrentPage);


                    // Null LiveData or values are passed straight to getString as format
                    // arguments, so the page_count format decides how a missing page renders.
                    if (epubViewModelTtsLimitPage != null) {
                        // read epubViewModel.ttsLimitPage.getValue()
                        epubViewModelTtsLimitPageGetValue = epubViewModelTtsLimitPage.getValue();
                    }
                    if (epubViewModelCurrentPage != null) {
                        // read epubViewModel.currentPage.getValue()
                        epubViewModelCurrentPageGetValue = epubViewModelCurrentPage.getValue();
                    }


                    // read @string/page_count with the current page and the TTS limit page
                    ttsLimitPageText = tvPage.getResources().getString(R.string.page_count, epubViewModelCurrentPageGetValue, epubViewModelTtsLimitPageGetValue);
            }
            // Needed when only the bookmark changed (dirty 0x1). 0x608 did not match, so the tint
            // was not read, yet an absent bookmark falls back to the parsed tint color.
            if ((dirtyFlags & 0x800000L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.tintColor
                        epubViewModelTintColor = mEpubViewModel.getTintColor();
                    }
                    updateLiveDataRegistration(3, epubViewModelTintColor);


                    if (epubViewModelTintColor != null) {
                        // read epubViewModel.tintColor.getValue()
                        epubViewModelTintColorGetValue = epubViewModelTintColor.getValue();
                    }


                    // read Color.parseColor(epubViewModel.tintColor.getValue())
                    epubViewModelTintColorInColor = Color.parseColor(epubViewModelTintColorGetValue);
            }
            // Needed when a page-text input changed but 0x660 did not match. For example, dirty
            // 0x80 alone with page reservation off sets 0x20000, and the timer flag must then be
            // read to pick the text.
            if ((dirtyFlags & 0x8020000L) != 0) {

                    if (mEpubViewModel != null) {
                        // read epubViewModel.ttsTimerReserved
                        epubViewModelTtsTimerReserved = mEpubViewModel.ttsTimerReserved;
                    }
                    updateLiveDataRegistration(6, epubViewModelTtsTimerReserved);


                    if (epubViewModelTtsTimerReserved != null) {
                        // read epubViewModel.ttsTimerReserved.getValue()
                        epubViewModelTtsTimerReservedGetValue = epubViewModelTtsTimerReserved.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(epubViewModel.ttsTimerReserved.getValue())
                    epubViewModelTtsTimerReservedValueBooleanUnbox = ViewDataBinding.safeUnbox(epubViewModelTtsTimerReservedGetValue);
                if((dirtyFlags & 0x660L) != 0) {
                    if(epubViewModelTtsTimerReservedValueBooleanUnbox) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x20000L) != 0) {
                    if(epubViewModelTtsTimerReservedValueBooleanUnbox) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
            }
        }

        // A present bookmark tints the icon key_03; otherwise it uses the parsed tintColor, which
        // was read either in the 0x608 block or at the 0x800000 block.
        if ((dirtyFlags & 0x609L) != 0) {
                // read epubViewModel.currentBookmark.getValue() != null ? @color/key_03 : Color.parseColor(epubViewModel.tintColor.getValue())
                ibMenuBookmarkTint = ((epubViewModelCurrentBookmarkBoolean) ? (getColorFromResource(ibMenuBookmark, R.color.key_03)) : (epubViewModelTintColorInColor));
        }
        // Either reservation counts. The result also sets 0x2000000 when neither is on, which
        // makes the tint color readable for the page text color below.
        if ((dirtyFlags & 0x668L) != 0) {
                // read ttsPageReserved || ttsTimerReserved
                ttsReserved = (epubViewModelTtsPageReservedGetValueBooleanUnbox) ? (true) : (epubViewModelTtsTimerReservedValueBooleanUnbox);
            if((dirtyFlags & 0x668L) != 0) {
                if(ttsReserved) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
        }
        // Reached only when neither reservation is on, so totalPage is observed only in that case,
        // and currentPage is re-registered under the same local id 8.
        if ((dirtyFlags & 0x20000000L) != 0) {

                if (mEpubViewModel != null) {
                    // read epubViewModel.totalPage
                    epubViewModelTotalPage = mEpubViewModel.totalPage;
                    // read epubViewModel.currentPage
                    epubViewModelCurrentPage = mEpubViewModel.currentPage;
                }
                updateLiveDataRegistration(2, epubViewModelTotalPage);
                updateLiveDataRegistration(8, epubViewModelCurrentPage);


                if (epubViewModelTotalPage != null) {
                    // read epubViewModel.totalPage.getValue()
                    epubViewModelTotalPageGetValue = epubViewModelTotalPage.getValue();
                }
                if (epubViewModelCurrentPage != null) {
                    // read epubViewModel.currentPage.getValue()
                    epubViewModelCurrentPageGetValue = epubViewModelCurrentPage.getValue();
                }


                // read @string/page_count with the current page and the total page
                totalPageText = tvPage.getResources().getString(R.string.page_count, epubViewModelCurrentPageGetValue, epubViewModelTotalPageGetValue);
        }
        // Mask 0x660 lies inside 0x668, so whenever this runs ttsReserved has also been computed.
        // The progress ring turns key_03 while either reservation is on and key_01 otherwise.
        if ((dirtyFlags & 0x660L) != 0) {
                // read ttsTimerReserved || ttsPageReserved
                cpTtsHighlighted = (epubViewModelTtsTimerReservedValueBooleanUnbox) ? (true) : (epubViewModelTtsPageReservedGetValueBooleanUnbox);
            if((dirtyFlags & 0x660L) != 0) {
                if(cpTtsHighlighted) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if(cpTtsHighlighted) {
                    // read (ttsTimerReserved || ttsPageReserved) ? @color/key_03 : @color/key_01
                    cpTtsProgressColor = getColorFromResource(cpTts, R.color.key_03);
            }
            else {
                    cpTtsProgressColor = getColorFromResource(cpTts, R.color.key_01);
            }
        }
        // Reached when neither reservation is on (0x2000000), because the page text color then
        // falls back to the parsed tint. This covers cases such as dirty 0x20 where tintColor was
        // not read.
        if ((dirtyFlags & 0x2000000L) != 0) {

                if (mEpubViewModel != null) {
                    // read epubViewModel.tintColor
                    epubViewModelTintColor = mEpubViewModel.getTintColor();
                }
                updateLiveDataRegistration(3, epubViewModelTintColor);


                if (epubViewModelTintColor != null) {
                    // read epubViewModel.tintColor.getValue()
                    epubViewModelTintColorGetValue = epubViewModelTintColor.getValue();
                }


                // read Color.parseColor(epubViewModel.tintColor.getValue())
                epubViewModelTintColorInColor = Color.parseColor(epubViewModelTintColorGetValue);
        }
        // Reached only on the timer-reserved side, so the limit-time string is observed only while
        // it can be shown.
        if ((dirtyFlags & 0x40000000L) != 0) {

                if (mEpubViewModel != null) {
                    // read epubViewModel.ttsLimitTimeString
                    epubViewModelTtsLimitTimeString = mEpubViewModel.ttsLimitTimeString;
                }
                updateLiveDataRegistration(7, epubViewModelTtsLimitTimeString);


                if (epubViewModelTtsLimitTimeString != null) {
                    // read epubViewModel.ttsLimitTimeString.getValue()
                    epubViewModelTtsLimitTimeStringGetValue = epubViewModelTtsLimitTimeString.getValue();
                }
        }
        // A reservation makes the page number key_03; otherwise the page number takes the tint
        // color.
        if ((dirtyFlags & 0x668L) != 0) {
                // read (ttsPageReserved || ttsTimerReserved) ? @color/key_03 : Color.parseColor(epubViewModel.tintColor.getValue())
                tvPageTextColor = ((ttsReserved) ? (getColorFromResource(tvPage, R.color.key_03)) : (epubViewModelTintColorInColor));
        }
        // With page reservation on, the label shows the page_count text built from the limit page.
        // Otherwise, with the timer on it shows ttsLimitTimeString, and with neither it shows the
        // page_count text built from the total page. The null branch is not reached, because
        // 0x20000 is set whenever page reservation is off and this mask matches.
        if ((dirtyFlags & 0x7e6L) != 0) {
                // read ttsPageReserved ? limit page text : (ttsTimerReserved ? ttsLimitTimeString : total page text)
                tvPageText = ((epubViewModelTtsPageReservedGetValueBooleanUnbox) ? (ttsLimitPageText) : (((dirtyFlags & 0x20000L) != 0) ? ((epubViewModelTtsTimerReservedValueBooleanUnbox) ? (epubViewModelTtsLimitTimeStringGetValue) : (totalPageText)) : (null)));
        }
        // batch finished
        if ((dirtyFlags & 0x608L) != 0) {

            // The adapters receive the raw tint string rather than the parsed int, so they apply
            // their own handling of the value.
            BindingApatersKt.setDrawableTintColor(this.btnTtsSetting, epubViewModelTintColorGetValue, true);
            BindingApatersKt.setDrawableTintColor(this.btnTtsTimer, epubViewModelTintColorGetValue, true);

            BindingApatersKt.setImageTint(this.ibClose, epubViewModelTintColorGetValue);
            BindingApatersKt.setImageTint(this.ibTtsNext, epubViewModelTintColorGetValue);
            BindingApatersKt.setImageTint(this.ibTtsPrev, epubViewModelTintColorGetValue);

            // Unlike the buttons, the TTS label takes the int from Color.parseColor computed in
            // the 0x608 block.
            this.tvTtsLabel.setTextColor(epubViewModelTintColorInColor);

            // Colors become drawables here so each divider line gets a plain colored background.
            ViewBindingAdapter.setBackground(this.vBottomLine, Converters.convertColorToDrawable(vBottomLineColor));
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(vToolbarLineColor));
        }
        if ((dirtyFlags & 0x660L) != 0) {

            // The timer button shows selected when either reservation is on, not just the timer.
            // ttsReserved is valid here because 0x660 lies inside the 0x668 mask that computes it.
            BindingApatersKt.setSelected(this.btnTtsTimer, ttsReserved);
            this.cpTts.setProgressColor(cpTtsProgressColor);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            // Both the toolbar area and mboundView4 are repainted together, so they always share
            // the theme color.
            ViewBindingAdapter.setBackground(this.clToolbarArea, Converters.convertColorToDrawable(epubViewModelBgThemeInColor));
            ViewBindingAdapter.setBackground(this.mboundView4, Converters.convertColorToDrawable(epubViewModelBgThemeInColor));
        }
        // setImageTintList exists only from API 21. On older builds the bookmark icon keeps its
        // tint and only its selected state is updated.
        if ((dirtyFlags & 0x609L) != 0 && getBuildSdkInt() >= 21) {

                this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(ibMenuBookmarkTint));
        }
        // The selected state tracks only whether a bookmark exists, independent of the tint.
        if ((dirtyFlags & 0x601L) != 0) {

            BindingApatersKt.setSelected(this.ibMenuBookmark, ibMenuBookmarkSelected);
        }
        // Rewritten whenever any page-text input changes, including the reservation flags, page
        // counts, the limit-time string and the view model.
        if ((dirtyFlags & 0x7e6L) != 0) {

            TextViewBindingAdapter.setText(this.tvPage, tvPageText);
        }
        // Applied separately from the text because the color mask 0x668 includes tintColor while
        // the text mask 0x7e6 does not.
        if ((dirtyFlags & 0x668L) != 0) {

            this.tvPage.setTextColor(tvPageTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): epubViewModel.currentBookmark
        flag 1 (0x2L): epubViewModel.ttsLimitPage
        flag 2 (0x4L): epubViewModel.totalPage
        flag 3 (0x8L): epubViewModel.tintColor
        flag 4 (0x10L): epubViewModel.bgTheme
        flag 5 (0x20L): epubViewModel.ttsPageReserved
        flag 6 (0x40L): epubViewModel.ttsTimerReserved
        flag 7 (0x80L): epubViewModel.ttsLimitTimeString
        flag 8 (0x100L): epubViewModel.currentPage
        flag 9 (0x200L): epubViewModel
        flag 10 (0x400L): invalidate all
        flag 11, 12 (0x800L, 0x1000L): ttsTimerReserved || ttsPageReserved for the progress color
        flag 13, 14 (0x2000L, 0x4000L): ttsTimerReserved
        flag 15, 16 (0x8000L, 0x10000L): tintColor.getValue().equals("#ffffff")
        flag 17, 18 (0x20000L, 0x40000L): ttsPageReserved for the page text
        flag 19, 20 (0x80000L, 0x100000L): currentBookmark.getValue() != null for the selected state
        flag 21, 22 (0x200000L, 0x400000L): tintColor.getValue().equals("#ffffff")
        flag 23, 24 (0x800000L, 0x1000000L): currentBookmark.getValue() != null for the bookmark tint
        flag 25, 26 (0x2000000L, 0x4000000L): ttsPageReserved || ttsTimerReserved for the page text color
        flag 27, 28 (0x8000000L, 0x10000000L): ttsPageReserved for the page text color
        flag 29, 30 (0x20000000L, 0x40000000L): ttsTimerReserved for the page text
    flag mapping end*/
}

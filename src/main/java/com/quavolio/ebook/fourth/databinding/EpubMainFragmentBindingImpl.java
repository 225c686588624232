/*
 * Binds an EpubViewModel's LiveData values to the views of an EPUB reading screen: a bookmark
 * icon, title and TOC title texts, a page-number area, a percent label, a loading overlay, four
 * panels where at most one of the TTS, auto-scroll and menu panels is visible at a time, and an
 * included menu layout. Setters and observer callbacks set bits in mDirtyFlags under a lock and
 * request a rebind. executeBindings later takes and clears those bits, re-registers observers on
 * the LiveData it reads, derives texts and visibilities, and writes only the views whose inputs
 * changed. Bits 0x1 through 0x4000 each stand for one changed source by registration index (0x10
 * is the included menu layout, the others are LiveData values), 0x8000 for the view model variable
 * and 0x10000 for a full invalidation. The included menu binding shares the lifecycle owner and
 * view model and is flushed at the end of each pass.
 */
package com.quavolio.ebook.fourth.databinding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.BindingApatersKt;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;
import com.quavolio.ebook.fourth.ui.viewer.epub.setting.BottomPageInfo;

/**
 * Holds the concrete view references and dirty-bit logic behind the view fields (audioContainer,
 * llPageArea, tvPercent and others) that the parent binding class receives through its
 * constructor.
 */
public class EpubMainFragmentBindingImpl extends EpubMainFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are sixteen binding slots, indexes 0 to 15; the included menu layout goes into
        // slot 14 and sits inside the ConstraintLayout at index 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"epub_menu_layout"},
            new int[] {14},
            new int[] {R.layout.epub_menu_layout});
        sViewsWithIds = new SparseIntArray();
        // other_container has an id but no expressions, so it is mapped only so that it can be
        // passed to the parent as slot 15.
        sViewsWithIds.put(R.id.other_container, 15);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final ConstraintLayout mboundView1;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;

    public EpubMainFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 16-element array by index, using view
        // tags, the include table and the id table; the private constructor then takes each view
        // out of that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private EpubMainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the number of observable fields that can be registered, which matches localFieldId
        // 0 to 14 in onFieldChange.
        super(bindingComponent, root, 15
            , (FrameLayout) bindings[12]
            , (FrameLayout) bindings[11]
            , (FrameLayout) bindings[13]
            , (ImageView) bindings[2]
            , (EpubMenuLayoutBinding) bindings[14]
            , (LinearLayout) bindings[5]
            , (FrameLayout) bindings[15]
            , (FrameLayout) bindings[10]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            );
        // Bound views carried index markers in their tags for mapBindings; those tags are reset to
        // null once mapping is done.
        this.audioContainer.setTag(null);
        this.autoScrollContainer.setTag(null);
        this.flLoading.setTag(null);
        this.ivBookmark.setTag(null);
        this.llPageArea.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.ttsContainer.setTag(null);
        this.tvPercent.setTag(null);
        this.tvTocTitle.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // Starts with a full rebind; this also replaces the all-ones initial value of mDirtyFlags
        // with just the invalidate-all bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10000 is the invalidate-all bit, and every source mask tested in
                // executeBindings includes it, so the next pass recomputes and rewrites every
                // bound view.
                mDirtyFlags = 0x10000L;
        }
        // The included menu binding keeps its own flags, so it has to be invalidated separately.
        layoutMenu.invalidateAll();
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Held because observer callbacks write mDirtyFlags while other code reads it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending while the include still has work, because executeBindings
        // flushes the include as its last step.
        if (layoutMenu.hasPendingBindings()) {
            return true;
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
        // Stored before the dirty bit is set, so the pass scheduled below reads the new model;
        // executeBindings then moves each LiveData observer from the old model to the new one
        // through updateLiveDataRegistration.
        this.mEpubViewModel = EpubViewModel;
        synchronized(this) {
            // 0x8000 is the view-model bit; it appears in each source mask, so every value is
            // reread from the new model.
            mDirtyFlags |= 0x8000L;
        }
        // Notifies observers of this binding's own epubViewModel property.
        notifyPropertyChanged(BR.epubViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passed to the include so that the LiveData registrations of both bindings observe
        // through the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        layoutMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index used at registration time (updateLiveDataRegistration in
        // executeBindings, or 4 for the include); each case sets bit 1 << localFieldId. For
        // example, index 6 for totalPage sets 0x40.
        switch (localFieldId) {
            case 0 :
                return onChangeEpubViewModelCurrentBookmark((MutableLiveData<Object>) object, fieldId);
            case 1 :
                return onChangeEpubViewModelEndOfPageCal((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeEpubViewModelTitle((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeEpubViewModelPercent((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeLayoutMenu((EpubMenuLayoutBinding) object, fieldId);
            case 5 :
                return onChangeEpubViewModelBottomPageInfo((MutableLiveData<BottomPageInfo>) object, fieldId);
            case 6 :
                return onChangeEpubViewModelTotalPage((MutableLiveData<Integer>) object, fieldId);
            case 7 :
                return onChangeEpubViewModelTocTile((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeEpubViewModelTintColor((MutableLiveData<String>) object, fieldId);
            case 9 :
                return onChangeEpubViewModelBgTheme((MutableLiveData<String>) object, fieldId);
            case 10 :
                return onChangeEpubViewModelIsAutoScroll((MutableLiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeEpubViewModelMediaState((MutableLiveData<ViewerViewModel.MediaState>) object, fieldId);
            case 12 :
                return onChangeEpubViewModelIsShowMenu((MutableLiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeEpubViewModelIsReadyContent((MutableLiveData<Boolean>) object, fieldId);
            case 14 :
                return onChangeEpubViewModelCurrentPage((MutableLiveData<Integer>) object, fieldId);
        }
        // An unknown index marks nothing and does not trigger a rebind.
        return false;
    }
    private boolean onChangeEpubViewModelCurrentBookmark(MutableLiveData<Object> EpubViewModelCurrentBookmark, int fieldId) {
        // Only a whole-object change (BR._all) sets the bookmark bit 0x1, and returning true asks
        // the base class to schedule a rebind; other field ids are ignored. Each handler below
        // follows the same pattern with its own bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelEndOfPageCal(MutableLiveData<Boolean> EpubViewModelEndOfPageCal, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTitle(MutableLiveData<String> EpubViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelPercent(MutableLiveData<Integer> EpubViewModelPercent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is left out of the 0x1ffef mask and is not tested by any block, so setting it only
     * schedules a pass; the include's own views update through executeBindingsOn.
     */
    private boolean onChangeLayoutMenu(EpubMenuLayoutBinding LayoutMenu, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelBottomPageInfo(MutableLiveData<BottomPageInfo> EpubViewModelBottomPageInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTotalPage(MutableLiveData<Integer> EpubViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTocTile(MutableLiveData<String> EpubViewModelTocTile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelTintColor(MutableLiveData<String> EpubViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelBgTheme(MutableLiveData<String> EpubViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelIsAutoScroll(MutableLiveData<Boolean> EpubViewModelIsAutoScroll, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelMediaState(MutableLiveData<ViewerViewModel.MediaState> EpubViewModelMediaState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelIsShowMenu(MutableLiveData<Boolean> EpubViewModelIsShowMenu, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelIsReadyContent(MutableLiveData<Boolean> EpubViewModelIsReadyContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEpubViewModelCurrentPage(MutableLiveData<Integer> EpubViewModelCurrentPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during the
        // pass sets its bit again and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works from one model even if setEpubViewModel runs at the
        // same time.
        EpubViewModel epubViewModel = mEpubViewModel;
        // Each local keeps its default unless its block runs; a view is written under the same
        // mask that decides whether its value was computed.
        boolean epubViewModelCurrentBookmarkNotNull = false;
        boolean epubViewModelEndOfPageCalGetValueUnbox = false;
        int percentVisibility = 0;
        String epubViewModelTitleGetValue = null;
        String percentText = null;
        String epubViewModelTotalPageGetValueToString = null;
        String epubViewModelTocTileGetValue = null;
        int epubViewModelTintColorParsed = 0;
        int epubViewModelBgThemeParsed = 0;
        boolean epubViewModelIsShowMenuUnbox = false;
        int epubViewModelIsReadyContentVisibility = 0;
        String epubViewModelCurrentPageGetValueToString = null;

        // 0x1ffef covers every source bit except the include's 0x10, so a change to the menu
        // layout alone skips all of the source blocks.
        if ((dirtyFlags & 0x1ffefL) != 0) {

            // Runs when the bookmark LiveData fires, when the view model changes, or on a full
            // invalidation; each source block below uses the same three-part mask with its own
            // bit.
            if ((dirtyFlags & 0x18001L) != 0) {
                MutableLiveData<Object> epubViewModelCurrentBookmark = null;
                if (epubViewModel != null) {
                    epubViewModelCurrentBookmark = epubViewModel.getCurrentBookmark();
                }
                // Points observer slot 0 at the current LiveData and unregisters it when that is
                // null, so the new model's LiveData is observed and the old one is released.
                updateLiveDataRegistration(0, epubViewModelCurrentBookmark);

                Object epubViewModelCurrentBookmarkGetValue = null;
                if (epubViewModelCurrentBookmark != null) {
                    epubViewModelCurrentBookmarkGetValue = epubViewModelCurrentBookmark.getValue();
                }

                // The icon depends only on whether a bookmark value exists; the value itself is
                // not used.
                epubViewModelCurrentBookmarkNotNull = epubViewModelCurrentBookmarkGetValue != null;

                if ((dirtyFlags & 0x18001L) != 0) {
                    if (epubViewModelCurrentBookmarkNotNull) {
                            // High bits like these are set only on the local copy; they record
                            // which branch this pass took and are discarded when the method
                            // returns.
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
            }

            if ((dirtyFlags & 0x18022L) != 0) {
                MutableLiveData<Boolean> epubViewModelEndOfPageCal = null;
                if (epubViewModel != null) {
                    epubViewModelEndOfPageCal = epubViewModel.getEndOfPageCal();
                }
                updateLiveDataRegistration(1, epubViewModelEndOfPageCal);

                Boolean epubViewModelEndOfPageCalGetValue = null;
                if (epubViewModelEndOfPageCal != null) {
                    epubViewModelEndOfPageCalGetValue = epubViewModelEndOfPageCal.getValue();
                }

                // safeUnbox maps null to false, so a missing LiveData or an unset value reads as
                // false; the Integer blocks below map null to 0 the same way.
                epubViewModelEndOfPageCalGetValueUnbox = ViewDataBinding.safeUnbox(epubViewModelEndOfPageCalGetValue);
                if ((dirtyFlags & 0x18022L) != 0) {
                    if (epubViewModelEndOfPageCalGetValueUnbox) {
                            // The true branch sets the bits that later allow BottomPageInfo to be
                            // read (0x10000000000 for the ALL test, 0x4000000000000 for the NONE
                            // test), so that LiveData is read and observed only while endOfPageCal
                            // is true.
                            dirtyFlags |= 0x10000000000L;
                            dirtyFlags |= 0x4000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                            dirtyFlags |= 0x2000000000000L;
                    }
                }
                if ((dirtyFlags & 0x18002L) != 0) {
                    if (epubViewModelEndOfPageCalGetValueUnbox) {
                            dirtyFlags |= 0x1000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000000L;
                    }
                }

                // the percent label is hidden once the page count has been calculated
                if ((dirtyFlags & 0x18002L) != 0 && epubViewModelEndOfPageCalGetValueUnbox) {
                    percentVisibility = View.GONE;
                }
                else {
                    // This branch is also reached for a change to bottomPageInfo alone (0x20), but
                    // tvPercent's visibility is written only under 0x18002, so in that case the
                    // value is not used.
                    percentVisibility = View.VISIBLE;
                }
            }

            if ((dirtyFlags & 0x18004L) != 0) {
                MutableLiveData<String> epubViewModelTitle = null;
                if (epubViewModel != null) {
                    epubViewModelTitle = epubViewModel.getTitle();
                }
                updateLiveDataRegistration(2, epubViewModelTitle);

                if (epubViewModelTitle != null) {
                    epubViewModelTitleGetValue = epubViewModelTitle.getValue();
                }
            }

            if ((dirtyFlags & 0x18008L) != 0) {
                MutableLiveData<Integer> epubViewModelPercent = null;
                if (epubViewModel != null) {
                    epubViewModelPercent = epubViewModel.getPercent();
                }
                updateLiveDataRegistration(3, epubViewModelPercent);

                Integer epubViewModelPercentGetValue = null;
                if (epubViewModelPercent != null) {
                    epubViewModelPercentGetValue = epubViewModelPercent.getValue();
                }

                // A percent of 42 gives "42%"; a null value unboxes to 0 and gives "0%".
                percentText = String.valueOf(ViewDataBinding.safeUnbox(epubViewModelPercentGetValue)) + "%";
            }

            if ((dirtyFlags & 0x18040L) != 0) {
                MutableLiveData<Integer> epubViewModelTotalPage = null;
                if (epubViewModel != null) {
                    epubViewModelTotalPage = epubViewModel.totalPage;
                }
                updateLiveDataRegistration(6, epubViewModelTotalPage);

                Integer epubViewModelTotalPageGetValue = null;
                if (epubViewModelTotalPage != null) {
                    epubViewModelTotalPageGetValue = epubViewModelTotalPage.getValue();
                }

                // A null total page count becomes "0".
                epubViewModelTotalPageGetValueToString = String.valueOf(ViewDataBinding.safeUnbox(epubViewModelTotalPageGetValue));
            }

            if ((dirtyFlags & 0x18080L) != 0) {
                MutableLiveData<String> epubViewModelTocTile = null;
                if (epubViewModel != null) {
                    epubViewModelTocTile = epubViewModel.getTocTile();
                }
                updateLiveDataRegistration(7, epubViewModelTocTile);

                if (epubViewModelTocTile != null) {
                    epubViewModelTocTileGetValue = epubViewModelTocTile.getValue();
                }
            }

            if ((dirtyFlags & 0x18100L) != 0) {
                MutableLiveData<String> epubViewModelTintColor = null;
                if (epubViewModel != null) {
                    epubViewModelTintColor = epubViewModel.getTintColor();
                }
                updateLiveDataRegistration(8, epubViewModelTintColor);

                String epubViewModelTintColorGetValue = null;
                if (epubViewModelTintColor != null) {
                    epubViewModelTintColorGetValue = epubViewModelTintColor.getValue();
                }

                // The stored string is parsed by Color.parseColor, for example in "#RRGGBB" form;
                // the resulting int tints five text views.
                epubViewModelTintColorParsed = Color.parseColor(epubViewModelTintColorGetValue);
            }

            if ((dirtyFlags & 0x18200L) != 0) {
                MutableLiveData<String> epubViewModelBgTheme = null;
                if (epubViewModel != null) {
                    epubViewModelBgTheme = epubViewModel.getBgTheme();
                }
                updateLiveDataRegistration(9, epubViewModelBgTheme);

                String epubViewModelBgThemeGetValue = null;
                if (epubViewModelBgTheme != null) {
                    epubViewModelBgThemeGetValue = epubViewModelBgTheme.getValue();
                }

                // Parsed the same way; it becomes a ColorDrawable background for the loading
                // overlay.
                epubViewModelBgThemeParsed = Color.parseColor(epubViewModelBgThemeGetValue);
            }

            // Also runs on the media-state (0x800) and auto-scroll (0x400) bits, because the
            // menu-panel flags derived later combine isShowMenu with those inputs and need it
            // reread whenever either of them changes.
            if ((dirtyFlags & 0x19c00L) != 0) {
                MutableLiveData<Boolean> epubViewModelIsShowMenu = null;
                if (epubViewModel != null) {
                    epubViewModelIsShowMenu = epubViewModel.isShowMenu;
                }
                updateLiveDataRegistration(12, epubViewModelIsShowMenu);

                Boolean epubViewModelIsShowMenuGetValue = null;
                if (epubViewModelIsShowMenu != null) {
                    epubViewModelIsShowMenuGetValue = epubViewModelIsShowMenu.getValue();
                }

                epubViewModelIsShowMenuUnbox = ViewDataBinding.safeUnbox(epubViewModelIsShowMenuGetValue);
                // 0x19400 leaves out the media-state bit; a true value sets 0x100000, which later
                // allows isTTSing to be read.
                if ((dirtyFlags & 0x19400L) != 0) {
                    if (epubViewModelIsShowMenuUnbox) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x19c00L) != 0) {
                    if (epubViewModelIsShowMenuUnbox) {
                            // 0x400000000 also allows isTTSing to be read and the not-TTSing flag
                            // to be computed.
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000L;
                    }
                }
            }

            if ((dirtyFlags & 0x1a000L) != 0) {
                MutableLiveData<Boolean> epubViewModelIsReadyContent = null;
                if (epubViewModel != null) {
                    epubViewModelIsReadyContent = epubViewModel.isReadyContent();
                }
                updateLiveDataRegistration(13, epubViewModelIsReadyContent);

                Boolean epubViewModelIsReadyContentGetValue = null;
                if (epubViewModelIsReadyContent != null) {
                    epubViewModelIsReadyContentGetValue = epubViewModelIsReadyContent.getValue();
                }

                boolean epubViewModelIsReadyContentUnbox = ViewDataBinding.safeUnbox(epubViewModelIsReadyContentGetValue);
                if ((dirtyFlags & 0x1a000L) != 0) {
                    if (epubViewModelIsReadyContentUnbox) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                // When content is ready the loading overlay is hidden, for example true gives
                // GONE; false or null leaves it VISIBLE.
                epubViewModelIsReadyContentVisibility = epubViewModelIsReadyContentUnbox ? View.GONE : View.VISIBLE;
            }

            if ((dirtyFlags & 0x1c000L) != 0) {
                MutableLiveData<Integer> epubViewModelCurrentPage = null;
                if (epubViewModel != null) {
                    epubViewModelCurrentPage = epubViewModel.currentPage;
                }
                updateLiveDataRegistration(14, epubViewModelCurrentPage);

                Integer epubViewModelCurrentPageGetValue = null;
                if (epubViewModelCurrentPage != null) {
                    epubViewModelCurrentPageGetValue = epubViewModelCurrentPage.getValue();
                }

                epubViewModelCurrentPageGetValueToString = String.valueOf(ViewDataBinding.safeUnbox(epubViewModelCurrentPageGetValue));
            }
        }

        boolean bottomPageInfoIsAll = false;
        boolean bottomPageInfoIsShown = false;
        // Entered only when the endOfPageCal-true bits from above are set, so BottomPageInfo is
        // read and registered in slot 5 only in that state; otherwise both results stay false.
        if ((dirtyFlags & 0x4010000000000L) != 0) {
            MutableLiveData<BottomPageInfo> epubViewModelBottomPageInfo = null;
            if (epubViewModel != null) {
                epubViewModelBottomPageInfo = epubViewModel.getBottomPageInfo();
            }
            updateLiveDataRegistration(5, epubViewModelBottomPageInfo);

            BottomPageInfo epubViewModelBottomPageInfoGetValue = null;
            if (epubViewModelBottomPageInfo != null) {
                epubViewModelBottomPageInfoGetValue = epubViewModelBottomPageInfo.getValue();
            }

            if ((dirtyFlags & 0x10000000000L) != 0) {
                bottomPageInfoIsAll = epubViewModelBottomPageInfoGetValue == BottomPageInfo.ALL;
            }
            if ((dirtyFlags & 0x4000000000000L) != 0) {
                // Any value other than NONE shows the page area; only ALL also shows the titles.
                bottomPageInfoIsShown = epubViewModelBottomPageInfoGetValue != BottomPageInfo.NONE;
            }
        }

        boolean epubViewModelIsTTSing = false;
        boolean epubViewModelIsNotTTSing = false;
        // isTTSing is a plain boolean field with no registration, and it is read only when
        // isShowMenu is true (bits 0x100000 or 0x400000000); a change to it alone does not
        // schedule a pass.
        if ((dirtyFlags & 0x400100000L) != 0) {
            if (epubViewModel != null) {
                epubViewModelIsTTSing = epubViewModel.isTTSing;
            }
            if ((dirtyFlags & 0x400000000L) != 0) {
                epubViewModelIsNotTTSing = !epubViewModelIsTTSing;
            }
        }

        boolean menuShownWhileTTSing = false;
        if ((dirtyFlags & 0x19400L) != 0) {
            // For example, menu shown and TTS running gives true, which sets 0x4000000 so
            // auto-scroll gets read.
            menuShownWhileTTSing = epubViewModelIsShowMenuUnbox && epubViewModelIsTTSing;
            if (menuShownWhileTTSing) {
                    dirtyFlags |= 0x4000000L;
            }
            else {
                    dirtyFlags |= 0x2000000L;
            }
        }

        boolean menuShownWithoutTTS = false;
        if ((dirtyFlags & 0x19c00L) != 0) {
            // Menu shown and TTS not running; a true result sets 0x10000000 and 0x100000000000,
            // which both allow auto-scroll to be read.
            menuShownWithoutTTS = epubViewModelIsShowMenuUnbox && epubViewModelIsNotTTSing;
            if (menuShownWithoutTTS) {
                    dirtyFlags |= 0x10000000L;
            }
            else {
                    dirtyFlags |= 0x8000000L;
            }
            if ((dirtyFlags & 0x19400L) != 0) {
                if (menuShownWithoutTTS) {
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x80000000000L;
                }
            }
        }

        int titleVisibility = 0;
        int llPageAreaVisibility = 0;
        // Trace: if endOfPageCal is false, both flags are forced false, so the titles and page
        // area are GONE; if it is true with ALL, all are VISIBLE; with NONE, all are GONE; with
        // any other value, only the page area is VISIBLE.
        if ((dirtyFlags & 0x18022L) != 0) {
            if (!epubViewModelEndOfPageCalGetValueUnbox) {
                bottomPageInfoIsAll = false;
                bottomPageInfoIsShown = false;
            }
            if (bottomPageInfoIsAll) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
            if (bottomPageInfoIsShown) {
                    dirtyFlags |= 0x1000000000L;
            }
            else {
                    dirtyFlags |= 0x800000000L;
            }
            titleVisibility = bottomPageInfoIsAll ? View.VISIBLE : View.GONE;
            llPageAreaVisibility = bottomPageInfoIsShown ? View.VISIBLE : View.GONE;
        }

        boolean epubViewModelIsAutoScrollUnbox = false;
        boolean epubViewModelAutoScrollOff = false;
        // Auto-scroll is read and observed only when the menu is shown, through
        // menuShownWhileTTSing (0x4000000) or menuShownWithoutTTS (0x10000000, 0x100000000000).
        if ((dirtyFlags & 0x100014000000L) != 0) {
            MutableLiveData<Boolean> epubViewModelIsAutoScroll = null;
            if (epubViewModel != null) {
                epubViewModelIsAutoScroll = epubViewModel.isAutoScroll();
            }
            updateLiveDataRegistration(10, epubViewModelIsAutoScroll);

            Boolean epubViewModelIsAutoScrollGetValue = null;
            if (epubViewModelIsAutoScroll != null) {
                epubViewModelIsAutoScrollGetValue = epubViewModelIsAutoScroll.getValue();
            }

            epubViewModelIsAutoScrollUnbox = ViewDataBinding.safeUnbox(epubViewModelIsAutoScrollGetValue);
            if ((dirtyFlags & 0x14000000L) != 0) {
                // Computed only when one of the menu-shown flags is true, since it is used only in
                // combination with them.
                epubViewModelAutoScrollOff = !epubViewModelIsAutoScrollUnbox;
            }
        }

        int ttsContainerVisibility = 0;
        int autoScrollContainerVisibility = 0;
        if ((dirtyFlags & 0x19400L) != 0) {
            // Trace: menu shown, TTS running and auto-scroll off shows the TTS panel; menu shown,
            // no TTS and auto-scroll on shows the auto-scroll panel; menu shown with TTS and
            // auto-scroll both running shows neither.
            boolean showTtsContainer = menuShownWhileTTSing && epubViewModelAutoScrollOff;
            boolean showAutoScrollContainer = menuShownWithoutTTS && epubViewModelIsAutoScrollUnbox;
            if (showTtsContainer) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
            if (showAutoScrollContainer) {
                    dirtyFlags |= 0x40000000000L;
            }
            else {
                    dirtyFlags |= 0x20000000000L;
            }
            ttsContainerVisibility = showTtsContainer ? View.VISIBLE : View.GONE;
            autoScrollContainerVisibility = showAutoScrollContainer ? View.VISIBLE : View.GONE;
        }

        // menu is shown while neither TTS nor auto scroll is running
        boolean menuShownIdle = false;
        int layoutMenuVisibility = 0;
        if ((dirtyFlags & 0x19c00L) != 0) {
            // True only when the menu is shown and neither TTS nor auto-scroll is running; the
            // menu layout and the audio panel both depend on it.
            menuShownIdle = menuShownWithoutTTS && epubViewModelAutoScrollOff;
            if ((dirtyFlags & 0x19400L) != 0) {
                if (menuShownIdle) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x19c00L) != 0) {
                if (menuShownIdle) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            // Limited to 0x19400 because the menu layout's visibility does not depend on media
            // state.
            if ((dirtyFlags & 0x19400L) != 0) {
                layoutMenuVisibility = menuShownIdle ? View.VISIBLE : View.GONE;
            }
        }

        boolean epubViewModelMediaStateActive = false;
        // Media state is read and observed only when menuShownIdle is true (bit 0x4000000000).
        if ((dirtyFlags & 0x4000000000L) != 0) {
            MutableLiveData<ViewerViewModel.MediaState> epubViewModelMediaState = null;
            if (epubViewModel != null) {
                epubViewModelMediaState = epubViewModel.getMediaState();
            }
            updateLiveDataRegistration(11, epubViewModelMediaState);

            ViewerViewModel.MediaState epubViewModelMediaStateGetValue = null;
            if (epubViewModelMediaState != null) {
                epubViewModelMediaStateGetValue = epubViewModelMediaState.getValue();
            }

            epubViewModelMediaStateActive = epubViewModelMediaStateGetValue == ViewerViewModel.MediaState.ACTIVE;
        }

        int audioContainerVisibility = 0;
        if ((dirtyFlags & 0x19c00L) != 0) {
            // The audio panel needs both the idle menu and an ACTIVE media state; for example, an
            // idle menu with media not ACTIVE keeps it GONE.
            if (!menuShownIdle) {
                epubViewModelMediaStateActive = false;
            }
            if (epubViewModelMediaStateActive) {
                    dirtyFlags |= 0x400000000000L;
            }
            else {
                    dirtyFlags |= 0x200000000000L;
            }
            audioContainerVisibility = epubViewModelMediaStateActive ? View.VISIBLE : View.GONE;
        }

        // Written under 0x19c00 rather than 0x19400 because the media-state bit 0x800 also affects
        // this panel.
        if ((dirtyFlags & 0x19c00L) != 0) {
            this.audioContainer.setVisibility(audioContainerVisibility);
        }
        // The three panels here are written together under one mask because they share the inputs
        // isShowMenu and auto-scroll.
        if ((dirtyFlags & 0x19400L) != 0) {
            this.autoScrollContainer.setVisibility(autoScrollContainerVisibility);
            this.layoutMenu.getRoot().setVisibility(layoutMenuVisibility);
            this.ttsContainer.setVisibility(ttsContainerVisibility);
        }
        if ((dirtyFlags & 0x18200L) != 0) {
            // The parsed background color is shown on the loading overlay as a solid drawable.
            ViewBindingAdapter.setBackground(this.flLoading, Converters.convertColorToDrawable(epubViewModelBgThemeParsed));
        }
        if ((dirtyFlags & 0x1a000L) != 0) {
            this.flLoading.setVisibility(epubViewModelIsReadyContentVisibility);
        }
        if ((dirtyFlags & 0x18001L) != 0) {
            // Passes whether a bookmark value exists to the selected-state adapter for the
            // bookmark icon.
            BindingApatersKt.setSelected(this.ivBookmark, epubViewModelCurrentBookmarkNotNull);
        }
        if ((dirtyFlags & 0x18000L) != 0) {
            // Hands the model to the included menu binding only when the model changes or on full
            // invalidation; the include observes its own values after that.
            this.layoutMenu.setEpubViewModel(epubViewModel);
        }
        // The title text and the TOC title share titleVisibility, so they appear and disappear
        // together.
        if ((dirtyFlags & 0x18022L) != 0) {
            this.llPageArea.setVisibility(llPageAreaVisibility);
            this.mboundView4.setVisibility(titleVisibility);
            this.tvTocTitle.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, epubViewModelTitleGetValue);
        }
        // The same parsed tint is applied to every text view in the page and title area.
        if ((dirtyFlags & 0x18100L) != 0) {
            this.mboundView4.setTextColor(epubViewModelTintColorParsed);
            this.mboundView6.setTextColor(epubViewModelTintColorParsed);
            this.mboundView7.setTextColor(epubViewModelTintColorParsed);
            this.mboundView8.setTextColor(epubViewModelTintColorParsed);
            this.tvTocTitle.setTextColor(epubViewModelTintColorParsed);
        }
        // Current page text, for example "12"; it is rewritten only when currentPage, the model or
        // everything changed.
        if ((dirtyFlags & 0x1c000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, epubViewModelCurrentPageGetValueToString);
        }
        if ((dirtyFlags & 0x18040L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, epubViewModelTotalPageGetValueToString);
        }
        // Percent text and percent visibility are written under separate masks, so a change to one
        // does not touch the other.
        if ((dirtyFlags & 0x18008L) != 0) {
            TextViewBindingAdapter.setText(this.tvPercent, percentText);
        }
        if ((dirtyFlags & 0x18002L) != 0) {
            this.tvPercent.setVisibility(percentVisibility);
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            TextViewBindingAdapter.setText(this.tvTocTitle, epubViewModelTocTileGetValue);
        }
        // Runs the included menu binding's pending work after this binding's views are written, so
        // the model set above takes effect in the same pass.
        executeBindingsOn(layoutMenu);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

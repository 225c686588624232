/*
 * Binds a PDFViewModel to the PDF viewer's toolbar and text-to-speech controls. Toolbar
 * backgrounds follow the background theme, and icons, the TTS label and the divider lines follow
 * the tint color. The bookmark button shows whether a bookmark exists, and the page label shows
 * the current page over the total, the current page over a reading limit, or a timer string.
 * Setting the view model, or a change in any of its nine observed LiveData values, sets bits in
 * one dirty-flag word and requests a rebind. executeBindings later takes and clears that word,
 * reads only the values whose bits are set, re-registers observers on the LiveData it reads, and
 * updates only the views those values feed. Each method that touches the dirty word does so inside
 * a block synchronized on the binding.
 */
package com.quavolio.ebook.fourth.databinding;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.BindingApatersKt;
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel;

/**
 * Holds the two ConstraintLayouts that the superclass does not expose, and implements the bind
 * cycle over the view fields the superclass declares.
 */
public class FragmentPdfttBindingImpl extends FragmentPdfttBinding  {

    /**
     * Null, so the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry no binding expression and
     * so are found by id rather than by tag; slots 14 and 15 match the casts passed to the
     * superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ib_tts_play, 14);
        sViewsWithIds.put(R.id.fl_container, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;

    /**
     * Public entry point: walks the inflated view tree into a 16-slot array, then hands it to the
     * private constructor, which casts each slot to its view type.
     */
    public FragmentPdfttBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * The 9 passed to the superclass is the number of LiveData observer slots, ids 0 to 8, that
     * updateLiveDataRegistration and onFieldChange use below.
     */
    private FragmentPdfttBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator) bindings[8]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[3]
            );
        // Clears the tags that mapBindings used to find these views, so the views' tags are free
        // again once binding is set up.
        this.btnTtsSetting.setTag(null);
        this.btnTtsTimer.setTag(null);
        this.clToolbarArea.setTag(null);
        this.cpTts.setTag(null);
        this.ibClose.setTag(null);
        this.ibMenuBookmark.setTag(null);
        this.ibTtsNext.setTag(null);
        this.ibTtsPrev.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.tvPage.setTag(null);
        this.tvTtsLabel.setTag(null);
        this.vBottomLine.setTag(null);
        this.vToolbarLine.setTag(null);
        // The last two steps tag the root with this binding and schedule the first full bind;
        // invalidateAll must come after every view field is assigned, because executeBindings
        // touches all of them.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with only flag 10, the full-refresh bit. Every mask tested in
     * executeBindings includes 0x400, so each value is re-read and each view is rewritten on the
     * next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, including the initial full-refresh bit set by the
     * constructor, until executeBindings clears the word.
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
     * Accepts only the pdfViewModel variable; any other id returns false so the caller knows this
     * layout has no such variable, and nothing is changed.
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
     * Marks flag 9 (0x200). Like 0x400, that bit is in every mask in executeBindings, so swapping
     * the view model, or setting it to null, rebinds every view and moves the observers to the new
     * LiveData objects.
     */
    @Override
    public void setPdfViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel PdfViewModel) {
        this.mPdfViewModel = PdfViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.pdfViewModel);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData changes; localFieldId is the slot number given to
     * updateLiveDataRegistration, and the return value tells the caller whether a rebind is
     * needed. An unknown slot returns false and requests nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePdfViewModelTtsLimitTimeString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePdfViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
            case 2 :
                return onChangePdfViewModelTtsPageReserved((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangePdfViewModelCurrentPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangePdfViewModelTotalPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangePdfViewModelBgTheme((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePdfViewModelTtsLimitPage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangePdfViewModelTtsTimerReserved((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangePdfViewModelTintColor((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler follows the same pattern: only a whole-object change (BR._all) sets the bit 1
     * << slot, here slot 0 gives 0x1, and returns true; any other field id is ignored.
     */
    private boolean onChangePdfViewModelTtsLimitTimeString(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelTtsLimitTimeString, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: drives both the bookmark button's selected state and its tint.
     */
    private boolean onChangePdfViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> PdfViewModelCurrentBookmark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: decides between the reading-limit page text and the other page texts, and
     * feeds the page text color and timer button state.
     */
    private boolean onChangePdfViewModelTtsPageReserved(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PdfViewModelTtsPageReserved, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: current page, used in both page_count texts.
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
    private boolean onChangePdfViewModelTotalPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> PdfViewModelTotalPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelBgTheme(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelBgTheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePdfViewModelTtsLimitPage(androidx.lifecycle.MutableLiveData<java.lang.Integer> PdfViewModelTtsLimitPage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: picks the timer string over the total-page text and feeds the reserved
     * state of the TTS controls.
     */
    private boolean onChangePdfViewModelTtsTimerReserved(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PdfViewModelTtsTimerReserved, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: tint color string, which feeds many views, so its bit sits in the 0x700
     * and 0x702 masks.
     */
    private boolean onChangePdfViewModelTintColor(androidx.lifecycle.MutableLiveData<java.lang.String> PdfViewModelTintColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the binding's update pass. It first computes values gated by the LiveData bits, then
     * reads extra operands gated by branch bits set along the way, then writes to views, each
     * write guarded by the mask of its inputs.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and resets them under the lock, so a change that arrives while
        // views are being updated sets a fresh bit and triggers another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PDFViewModel pdfViewModel = mPdfViewModel;
        boolean hasCurrentBookmark;
        boolean bookmarkSelected;
        boolean ttsPageReserved;
        int bgThemeColor;
        Boolean ttsTimerReservedValue;
        boolean ttsTimerReserved;
        int bottomLineColor;
        int toolbarLineColor;
        MutableLiveData<Boolean> pdfViewModelTtsTimerReserved;
        MutableLiveData<String> pdfViewModelTintColor;
        String tintColorValue;
        int tintColorInt;
        // 0x7ff covers the nine LiveData bits plus the view-model and full-refresh bits; if none
        // is set, the else branch gives every local a neutral default.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // 0x702 is bookmark (0x2), tint (0x100), view model and full refresh: the bookmark
            // tint depends on the tint color whenever no bookmark exists.
            if ((dirtyFlags & 0x702L) != 0) {
                MutableLiveData<Object> pdfViewModelCurrentBookmark;
                if (pdfViewModel != null) {
                    // read pdfViewModel.currentBookmark
                    pdfViewModelCurrentBookmark = pdfViewModel.getCurrentBookmark();
                } else {
                    pdfViewModelCurrentBookmark = null;
                }
                // Slot 1 is re-registered on every read, so the observer moves to the current
                // LiveData object, or is dropped when it is null.
                updateLiveDataRegistration(1, pdfViewModelCurrentBookmark);
                // read pdfViewModel.currentBookmark.getValue() != null
                hasCurrentBookmark = (pdfViewModelCurrentBookmark != null ? pdfViewModelCurrentBookmark.getValue() : null) != null;
                // Bits 0x10000 and 0x8000 record the branch taken for the selected state; 0x40000
                // and 0x20000 do the same for the tint. 0x20000 (no bookmark) later makes the code
                // fetch the tint color for the bookmark icon.
                if ((dirtyFlags & 0x602L) != 0) {
                    dirtyFlags |= hasCurrentBookmark ? 0x10000L : 0x8000L;
                }
                if ((dirtyFlags & 0x702L) != 0) {
                    if (hasCurrentBookmark) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                // Only the selected state (mask 0x602) needs this copy; a tint-only change leaves
                // it false and the matching write below is skipped.
                if ((dirtyFlags & 0x602L) != 0) {
                    bookmarkSelected = hasCurrentBookmark;
                } else {
                    bookmarkSelected = false;
                }
            } else {
                hasCurrentBookmark = false;
                bookmarkSelected = false;
            }
            // 0x7dd is every LiveData bit except bookmark and background theme, because the TTS
            // page reservation feeds the page text, its color and the timer state.
            if ((dirtyFlags & 0x7ddL) != 0) {
                MutableLiveData<Boolean> pdfViewModelTtsPageReserved;
                if (pdfViewModel != null) {
                    // read pdfViewModel.ttsPageReserved
                    pdfViewModelTtsPageReserved = pdfViewModel.ttsPageReserved;
                } else {
                    pdfViewModelTtsPageReserved = null;
                }
                updateLiveDataRegistration(2, pdfViewModelTtsPageReserved);
                // safeUnbox turns a missing Boolean into false, so an unset LiveData counts as
                // "not reserved".
                ttsPageReserved = ViewDataBinding.safeUnbox(pdfViewModelTtsPageReserved != null ? pdfViewModelTtsPageReserved.getValue() : null);
                // 0x4000000 (reserved) means the page text will be current page over the reading
                // limit; 0x2000000 (not reserved) means the timer flag must pick between the timer
                // string and current over total.
                if ((dirtyFlags & 0x6ddL) != 0) {
                    if (ttsPageReserved) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // 0x10000000 and 0x8000000 record the branch of the OR that builds ttsReserved;
                // 0x8000000 later causes the timer flag to be read as its second operand.
                if ((dirtyFlags & 0x784L) != 0) {
                    dirtyFlags |= ttsPageReserved ? 0x10000000L : 0x8000000L;
                }
            } else {
                ttsPageReserved = false;
            }
            // 0x620 is background theme plus view model and full refresh; only the two toolbar
            // backgrounds use this color.
            if ((dirtyFlags & 0x620L) != 0) {
                MutableLiveData<String> pdfViewModelBgTheme;
                if (pdfViewModel != null) {
                    // read pdfViewModel.getBgTheme()
                    pdfViewModelBgTheme = pdfViewModel.getBgTheme();
                } else {
                    pdfViewModelBgTheme = null;
                }
                updateLiveDataRegistration(5, pdfViewModelBgTheme);
                // read android.graphics.Color.parseColor(pdfViewModel.getBgTheme().getValue())
                bgThemeColor = Color.parseColor(pdfViewModelBgTheme != null ? pdfViewModelBgTheme.getValue() : null);
            } else {
                bgThemeColor = 0;
            }
            // 0x684 is page reservation, timer reservation, view model and full refresh: the
            // inputs of the timer button state and the progress color.
            if ((dirtyFlags & 0x684L) != 0) {
                if (pdfViewModel != null) {
                    // read pdfViewModel.ttsTimerReserved
                    pdfViewModelTtsTimerReserved = pdfViewModel.ttsTimerReserved;
                } else {
                    pdfViewModelTtsTimerReserved = null;
                }
                updateLiveDataRegistration(7, pdfViewModelTtsTimerReserved);
                if (pdfViewModelTtsTimerReserved != null) {
                    ttsTimerReservedValue = pdfViewModelTtsTimerReserved.getValue();
                } else {
                    ttsTimerReservedValue = null;
                }
                ttsTimerReserved = ViewDataBinding.safeUnbox(ttsTimerReservedValue);
                // When the page is not reserved, 0x1000 (timer on) makes the timer string get read
                // and 0x800 (timer off) makes the total-page text get built.
                if ((dirtyFlags & 0x2000000L) != 0) {
                    if (ttsTimerReserved) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // 0x1000000 and 0x800000 record which operand of the OR in anyReserved decided the
                // result.
                if ((dirtyFlags & 0x684L) != 0) {
                    if (ttsTimerReserved) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
            } else {
                pdfViewModelTtsTimerReserved = null;
                ttsTimerReservedValue = null;
                ttsTimerReserved = false;
            }
            // 0x700 is tint plus view model and full refresh; every tinted view and both divider
            // lines depend on it.
            long tintDirty = dirtyFlags & 0x700L;
            if (tintDirty != 0) {
                if (pdfViewModel != null) {
                    // read pdfViewModel.getTintColor()
                    pdfViewModelTintColor = pdfViewModel.getTintColor();
                } else {
                    pdfViewModelTintColor = null;
                }
                updateLiveDataRegistration(8, pdfViewModelTintColor);
                if (pdfViewModelTintColor != null) {
                    tintColorValue = pdfViewModelTintColor.getValue();
                } else {
                    tintColorValue = null;
                }
                // read android.graphics.Color.parseColor(pdfViewModel.getTintColor().getValue())
                tintColorInt = Color.parseColor(tintColorValue);
                boolean isWhiteTint;
                if (tintColorValue != null) {
                    // read pdfViewModel.getTintColor().getValue().equals("#ffffff")
                    isWhiteTint = tintColorValue.equals("#ffffff");
                } else {
                    isWhiteTint = false;
                }
                if (tintDirty != 0) {
                    if (isWhiteTint) {
                        // 0x100000/0x400000 versus 0x80000/0x200000 record the white or non-white
                        // branch for the two divider colors.
                        dirtyFlags |= 0x100000L | 0x400000L;
                    } else {
                        dirtyFlags |= 0x80000L | 0x200000L;
                    }
                }
                // A white tint gives the sub_t_04_20 divider color, and any other tint gives
                // line_01; both lines follow the same rule.
                bottomLineColor = getColorFromResource(vBottomLine, isWhiteTint ? R.color.sub_t_04_20 : R.color.line_01);
                toolbarLineColor = getColorFromResource(vToolbarLine, isWhiteTint ? R.color.sub_t_04_20 : R.color.line_01);
            } else {
                bottomLineColor = 0;
                toolbarLineColor = 0;
                tintColorValue = null;
                pdfViewModelTintColor = null;
                tintColorInt = 0;
            }
        } else {
            hasCurrentBookmark = false;
            bookmarkSelected = false;
            bottomLineColor = 0;
            ttsPageReserved = false;
            bgThemeColor = 0;
            pdfViewModelTtsTimerReserved = null;
            toolbarLineColor = 0;
            tintColorValue = null;
            pdfViewModelTintColor = null;
            ttsTimerReservedValue = null;
            ttsTimerReserved = false;
            tintColorInt = 0;
        }
        String ttsLimitPageText;
        MutableLiveData<Integer> pdfViewModelCurrentPage;
        Integer currentPageValue;
        // Second stage: 0xe020000 gathers the branch bits that need extra values, namely the
        // limit-page text (0x4000000), the timer flag (0x8000000 or 0x2000000) and the tint for an
        // unbookmarked icon (0x20000).
        if ((dirtyFlags & 0xe020000L) != 0) {
            if ((dirtyFlags & 0x4000000L) != 0) {
                MutableLiveData<Integer> pdfViewModelTtsLimitPage;
                if (pdfViewModel != null) {
                    // read pdfViewModel.currentPage
                    pdfViewModelCurrentPage = pdfViewModel.currentPage;
                    // read pdfViewModel.getTtsLimitPage()
                    pdfViewModelTtsLimitPage = pdfViewModel.getTtsLimitPage();
                } else {
                    pdfViewModelCurrentPage = null;
                    pdfViewModelTtsLimitPage = null;
                }
                // Both page LiveData are registered here so a change in either the current page or
                // the limit re-runs the page text.
                updateLiveDataRegistration(3, pdfViewModelCurrentPage);
                updateLiveDataRegistration(6, pdfViewModelTtsLimitPage);
                if (pdfViewModelCurrentPage != null) {
                    currentPageValue = pdfViewModelCurrentPage.getValue();
                } else {
                    currentPageValue = null;
                }
                Integer ttsLimitPageValue;
                if (pdfViewModelTtsLimitPage != null) {
                    ttsLimitPageValue = pdfViewModelTtsLimitPage.getValue();
                } else {
                    ttsLimitPageValue = null;
                }
                // read @string/page_count
                ttsLimitPageText = tvPage.getResources().getString(R.string.page_count, currentPageValue, ttsLimitPageValue);
            } else {
                pdfViewModelCurrentPage = null;
                ttsLimitPageText = null;
                currentPageValue = null;
            }
            if ((dirtyFlags & 0xa000000L) != 0) {
                if (pdfViewModel != null) {
                    // read pdfViewModel.ttsTimerReserved
                    pdfViewModelTtsTimerReserved = pdfViewModel.ttsTimerReserved;
                }
                updateLiveDataRegistration(7, pdfViewModelTtsTimerReserved);
                // If the view model was not read here, the value from the first stage is reused,
                // so both stages give the same timer state.
                ttsTimerReserved = ViewDataBinding.safeUnbox(pdfViewModelTtsTimerReserved != null ? pdfViewModelTtsTimerReserved.getValue() : ttsTimerReservedValue);
                if ((dirtyFlags & 0x2000000L) != 0) {
                    if (ttsTimerReserved) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x684L) != 0) {
                    dirtyFlags |= ttsTimerReserved ? 0x1000000L : 0x800000L;
                }
            }
            if ((dirtyFlags & 0x20000L) != 0) {
                if (pdfViewModel != null) {
                    // read pdfViewModel.getTintColor()
                    pdfViewModelTintColor = pdfViewModel.getTintColor();
                }
                updateLiveDataRegistration(8, pdfViewModelTintColor);
                if (pdfViewModelTintColor != null) {
                    tintColorValue = pdfViewModelTintColor.getValue();
                }
                // Fetches the tint for the bookmark icon when the first stage skipped it, for
                // example when only the bookmark changed and it was cleared.
                tintColorInt = Color.parseColor(tintColorValue);
            }
        } else {
            pdfViewModelCurrentPage = null;
            ttsLimitPageText = null;
            currentPageValue = null;
        }
        // pdfViewModel.currentBookmark != null ? @color/key_03 : pdfViewModel.tintColor
        int bookmarkTint = (dirtyFlags & 0x702L) != 0 ? (hasCurrentBookmark ? getColorFromResource(ibMenuBookmark, R.color.key_03) : tintColorInt) : 0;
        // 0x784 is page reservation, timer reservation, tint, view model and full refresh: the
        // inputs of the page text color.
        long pageColorDirty = dirtyFlags & 0x784L;
        boolean ttsReserved;
        if (pageColorDirty != 0) {
            // pdfViewModel.ttsPageReserved || pdfViewModel.ttsTimerReserved
            if (ttsPageReserved) {
                // Short-circuit OR: when the page is reserved, the timer flag is not needed.
                ttsReserved = true;
            } else {
                ttsReserved = ttsTimerReserved;
            }
            if (pageColorDirty != 0) {
                if (ttsReserved) {
                    // 0x20000000 (neither reserved) marks that the page text color falls back to
                    // the tint, which is fetched further down.
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                }
            }
        } else {
            ttsReserved = false;
        }
        String ttsLimitTimeStringValue;
        // Read only when the page is not reserved and the timer is on, because only that case
        // shows the timer string.
        if ((dirtyFlags & 0x1000L) != 0) {
            MutableLiveData<String> pdfViewModelTtsLimitTimeString;
            if (pdfViewModel != null) {
                // read pdfViewModel.ttsLimitTimeString
                pdfViewModelTtsLimitTimeString = pdfViewModel.ttsLimitTimeString;
            } else {
                pdfViewModelTtsLimitTimeString = null;
            }
            updateLiveDataRegistration(0, pdfViewModelTtsLimitTimeString);
            if (pdfViewModelTtsLimitTimeString != null) {
                ttsLimitTimeStringValue = pdfViewModelTtsLimitTimeString.getValue();
            } else {
                ttsLimitTimeStringValue = null;
            }
        } else {
            ttsLimitTimeStringValue = null;
        }
        long timerDirty = dirtyFlags & 0x684L;
        int progressColor;
        // The progress ring turns key_03 while either TTS limit is active and key_01 otherwise.
        if (timerDirty != 0) {
            boolean anyReserved;
            if (ttsTimerReserved) {
                anyReserved = true;
            } else {
                anyReserved = ttsPageReserved;
            }
            if (timerDirty != 0) {
                dirtyFlags |= anyReserved ? 0x4000L : 0x2000L;
            }
            if (anyReserved) {
                progressColor = getColorFromResource(cpTts, R.color.key_03);
            } else {
                progressColor = getColorFromResource(cpTts, R.color.key_01);
            }
        } else {
            progressColor = 0;
        }
        String totalPageText;
        // 0x800 marks the page not reserved and the timer off, so the label will show current page
        // over total; e.g. page 3 of 10 gives page_count with 3 and 10.
        if ((dirtyFlags & 0x800L) != 0) {
            MutableLiveData<Integer> pdfViewModelTotalPage;
            if (pdfViewModel != null) {
                // read pdfViewModel.currentPage
                pdfViewModelCurrentPage = pdfViewModel.currentPage;
                // read pdfViewModel.totalPage
                pdfViewModelTotalPage = pdfViewModel.totalPage;
            } else {
                pdfViewModelTotalPage = null;
            }
            updateLiveDataRegistration(3, pdfViewModelCurrentPage);
            updateLiveDataRegistration(4, pdfViewModelTotalPage);
            // Falls back to the current page read in the second stage if this stage did not read
            // the view model.
            Integer pageValue = pdfViewModelCurrentPage != null ? pdfViewModelCurrentPage.getValue() : currentPageValue;
            Integer totalPageValue = pdfViewModelTotalPage != null ? pdfViewModelTotalPage.getValue() : null;
            // read @string/page_count
            totalPageText = tvPage.getResources().getString(R.string.page_count, pageValue, totalPageValue);
        } else {
            totalPageText = null;
        }
        // Makes sure the tint is available when the page text color falls back to it.
        if ((dirtyFlags & 0x20000000L) != 0) {
            if (pdfViewModel != null) {
                // read pdfViewModel.getTintColor()
                pdfViewModelTintColor = pdfViewModel.getTintColor();
            }
            updateLiveDataRegistration(8, pdfViewModelTintColor);
            if (pdfViewModelTintColor != null) {
                tintColorValue = pdfViewModelTintColor.getValue();
            }
            tintColorInt = Color.parseColor(tintColorValue);
        }
        // pdfViewModel.ttsTimerReserved ? pdfViewModel.ttsLimitTimeString : page count of total pages
        if ((dirtyFlags & 0x2000000L) != 0) {
            if (ttsTimerReserved) {
                totalPageText = ttsLimitTimeStringValue;
            }
        } else {
            totalPageText = null;
        }
        long pageTextColorDirty = dirtyFlags & 0x784L;
        int pageTextColor;
        if (pageTextColorDirty != 0) {
            if (ttsReserved) {
                pageTextColor = getColorFromResource(tvPage, R.color.key_03);
            } else {
                pageTextColor = tintColorInt;
            }
        } else {
            pageTextColor = 0;
        }
        long pageTextDirty = dirtyFlags & 0x6ddL;
        // Final label choice: reading limit first, then the timer string or current over total;
        // e.g. page not reserved, timer on, timer string "05:00" gives "05:00".
        String pageText = pageTextDirty != 0 ? (ttsPageReserved ? ttsLimitPageText : totalPageText) : null;
        // batch finished
        if ((dirtyFlags & 0x700L) != 0) {
            BindingApatersKt.setDrawableTintColor(btnTtsSetting, tintColorValue, true);
            BindingApatersKt.setDrawableTintColor(btnTtsTimer, tintColorValue, true);
            BindingApatersKt.setImageTint(ibClose, tintColorValue);
            BindingApatersKt.setImageTint(ibTtsNext, tintColorValue);
            BindingApatersKt.setImageTint(ibTtsPrev, tintColorValue);
            this.tvTtsLabel.setTextColor(tintColorInt);
            ViewBindingAdapter.setBackground(this.vBottomLine, Converters.convertColorToDrawable(bottomLineColor));
            ViewBindingAdapter.setBackground(this.vToolbarLine, Converters.convertColorToDrawable(toolbarLineColor));
        }
        if ((dirtyFlags & 0x684L) != 0) {
            // The timer button shows as selected while either the page limit or the timer is
            // reserved.
            BindingApatersKt.setSelected(btnTtsTimer, ttsReserved);
            this.cpTts.setProgressColor(progressColor);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            ViewBindingAdapter.setBackground(this.clToolbarArea, Converters.convertColorToDrawable(bgThemeColor));
            ViewBindingAdapter.setBackground(mboundView4, Converters.convertColorToDrawable(bgThemeColor));
        }
        // setImageTintList exists only from API 21, so on older builds the bookmark icon keeps its
        // drawable's own colors.
        if ((dirtyFlags & 0x702L) != 0 && getBuildSdkInt() >= 21) {
            this.ibMenuBookmark.setImageTintList(Converters.convertColorToColorStateList(bookmarkTint));
        }
        if ((dirtyFlags & 0x602L) != 0) {
            BindingApatersKt.setSelected(ibMenuBookmark, bookmarkSelected);
        }
        if (pageTextDirty != 0) {
            TextViewBindingAdapter.setText(this.tvPage, pageText);
        }
        // Page text color: key_03 while any TTS limit is reserved, otherwise the toolbar tint.
        if (pageTextColorDirty != 0) {
            this.tvPage.setTextColor(pageTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): pdfViewModel.ttsLimitTimeString
        flag 1 (0x2L): pdfViewModel.currentBookmark
        flag 2 (0x4L): pdfViewModel.ttsPageReserved
        flag 3 (0x8L): pdfViewModel.currentPage
        flag 4 (0x10L): pdfViewModel.totalPage
        flag 5 (0x20L): pdfViewModel.bgTheme
        flag 6 (0x40L): pdfViewModel.ttsLimitPage
        flag 7 (0x80L): pdfViewModel.ttsTimerReserved
        flag 8 (0x100L): pdfViewModel.tintColor
        flag 9 (0x200L): pdfViewModel
        flag 10 (0x400L): null
    flag mapping end*/
}

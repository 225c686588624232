/*
 * Binds the comic viewer's main screen to a ComicViewModel. The screen is a FrameLayout root
 * holding an auto-scroll container, a bookmark ImageView, an included comic menu binding and
 * another container. Setters and LiveData callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings later snapshots those bits, reads the model's isShowMenu, currentBookmark and
 * isAutoScroll LiveData, and applies the view visibilities, the bookmark's selected state and the
 * model passed on to the included menu. The included menu binding shares this binding's
 * invalidation, pending-binding check, lifecycle owner and execution pass.
 */
package com.quavolio.ebook.fourth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class ComicMainFragmentBindingImpl extends ComicMainFragmentBinding  {

    /**
     * Describes the single include: the root at slot 0 contains comic_menu_layout, whose binding
     * lands in slot 3; the size 5 matches the slot count given to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no expressions; other_container is collected into slot 4.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"comic_menu_layout"},
            new int[] {3},
            new int[] {R.layout.comic_menu_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.other_container, 4);
    }
    /**
     * Root FrameLayout taken from slot 0; it is not among the views handed to the super
     * constructor, so it is kept here.
     */
    @NonNull
    private final android.widget.FrameLayout rootContainer;

    /**
     * mapBindings walks the inflated views and fills a five-slot array, which the private
     * constructor then unpacks.
     */
    public ComicMainFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order: 0 root, 1 bookmark image, 2 auto-scroll container, 3 included menu binding, 4
     * other container. The 4 given to super is the count of observable local fields, matching ids
     * 0 to 3 handled in onFieldChange.
     */
    private ComicMainFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.quavolio.ebook.fourth.databinding.ComicMenuLayoutBinding) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Clearing the tags removes the markers used while mapping; setRootTag then ties the root
        // view to this binding.
        this.autoScrollContainer.setTag(null);
        this.ivBookmark.setTag(null);
        this.rootContainer = (android.widget.FrameLayout) bindings[0];
        this.rootContainer.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x20 and schedules the first
        // bind.
        invalidateAll();
    }

    /**
     * 0x20 belongs to every mask tested in executeBindings (0x3e, 0x36, 0x38, 0x30), so the next
     * pass recomputes every view. The menu is invalidated too because it is executed inside this
     * binding's pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        layoutMenu.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work exists when any local bit is set or the included menu still has its own pending
     * bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only BR.comicViewModel is accepted; any other id returns false so the caller knows the
     * variable is not part of this layout. A value that is not a ComicViewModel fails the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.comicViewModel == variableId) {
            setComicViewModel((com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x10 falls in the 0x36, 0x38 and 0x30 masks, so the next pass rereads all three LiveData
     * fields and hands the new model to the menu.
     */
    public void setComicViewModel(@Nullable com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel ComicViewModel) {
        this.mComicViewModel = ComicViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.comicViewModel);
        super.requestRebind();
    }

    /**
     * Forwarding the owner lets LiveData bound inside the included menu be observed under the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.layoutMenu.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the index given to updateLiveDataRegistration (1 isAutoScroll, 2 isShowMenu,
     * 3 currentBookmark) or 0 for the menu binding. Each handler sets the matching dirty bit and
     * returns true, which tells ViewDataBinding to schedule a rebind; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutMenu((com.quavolio.ebook.fourth.databinding.ComicMenuLayoutBinding) object, fieldId);
            case 1 :
                return onChangeComicViewModelIsAutoScroll((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeComicViewModelIsShowMenu((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeComicViewModelCurrentBookmark((androidx.lifecycle.MutableLiveData<java.lang.Object>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification marks the menu dirty; any other field id returns false and
     * triggers no rebind.
     */
    private boolean onChangeLayoutMenu(com.quavolio.ebook.fourth.databinding.ComicMenuLayoutBinding LayoutMenu, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelIsAutoScroll(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ComicViewModelIsAutoScroll, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelIsShowMenu(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ComicViewModelIsShowMenu, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeComicViewModelCurrentBookmark(androidx.lifecycle.MutableLiveData<java.lang.Object> ComicViewModelCurrentBookmark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a change arriving while views update
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local is written to a view only under the same mask that assigns it, so these
        // starting values never reach the views.
        java.lang.Object comicViewModelCurrentBookmarkValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> comicViewModelIsShowMenu = null;
        com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel comicViewModel = mComicViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> comicViewModelIsAutoScroll = null;
        boolean hasCurrentBookmark = false;
        androidx.lifecycle.MutableLiveData<java.lang.Object> comicViewModelCurrentBookmark = null;
        boolean comicViewModelIsShowMenuBoolean = false;
        boolean comicViewModelIsAutoScrollBoolean = false;
        boolean comicViewModelIsAutoScrollNot = false;
        int autoScrollContainerVisibility = 0;
        int layoutMenuVisibility = 0;

        // 0x3e is every source bit except the menu's own 0x1, so a menu-only change skips reading
        // the view model.
        if ((dirtyFlags & 0x3eL) != 0) {


                // 0x36 covers isAutoScroll, isShowMenu, the model and full invalidation,
                // everything the visibilities depend on. Registering index 2 even with null moves
                // observation to the current model's LiveData.
                if ((dirtyFlags & 0x36L) != 0) {

                        if (comicViewModel != null) {
                            // read comicViewModel.isShowMenu
                            comicViewModelIsShowMenu = comicViewModel.isShowMenu;
                        }
                        updateLiveDataRegistration(2, comicViewModelIsShowMenu);


                        // safeUnbox turns a null value into false, so an unset isShowMenu counts
                        // as hidden.
                        if (comicViewModelIsShowMenu != null) {
                            // read comicViewModel.isShowMenu.getValue()
                            comicViewModelIsShowMenuBoolean = androidx.databinding.ViewDataBinding.safeUnbox(comicViewModelIsShowMenu.getValue());
                        }

                        // Derived bits record the branch: 0x800 and 0x8000 for shown, 0x400 and
                        // 0x4000 for hidden. Only 0x800 or 0x8000 leads to reading isAutoScroll
                        // below.
                        if((dirtyFlags & 0x36L) != 0) {
                            if(comicViewModelIsShowMenuBoolean) {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x8000L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x4000L;
                            }
                        }
                }
                // 0x38 covers currentBookmark, the model and full invalidation. A bookmark counts
                // as present when the LiveData holds any non-null value; a null model or LiveData
                // leaves it absent.
                if ((dirtyFlags & 0x38L) != 0) {

                        if (comicViewModel != null) {
                            // read comicViewModel.getCurrentBookmark()
                            comicViewModelCurrentBookmark = comicViewModel.getCurrentBookmark();
                        }
                        updateLiveDataRegistration(3, comicViewModelCurrentBookmark);


                        if (comicViewModelCurrentBookmark != null) {
                            // read comicViewModel.currentBookmark.getValue()
                            comicViewModelCurrentBookmarkValue = comicViewModelCurrentBookmark.getValue();
                        }


                        // read (comicViewModel.currentBookmark.getValue()) != (null)
                        hasCurrentBookmark = (comicViewModelCurrentBookmarkValue) != (null);
                        // 0x200 marks a present bookmark, 0x100 an absent one.
                        if((dirtyFlags & 0x38L) != 0) {
                            if(hasCurrentBookmark) {
                                    dirtyFlags |= 0x200L;
                            }
                            else {
                                    dirtyFlags |= 0x100L;
                            }
                        }
                }
        }

        // auto scroll state is only read while the menu is shown
        if ((dirtyFlags & 0x8800L) != 0) {

                if (comicViewModel != null) {
                    // read comicViewModel.isAutoScroll
                    comicViewModelIsAutoScroll = comicViewModel.isAutoScroll();
                }
                updateLiveDataRegistration(1, comicViewModelIsAutoScroll);


                if (comicViewModelIsAutoScroll != null) {
                    // read comicViewModel.isAutoScroll.getValue()
                    comicViewModelIsAutoScrollBoolean = androidx.databinding.ViewDataBinding.safeUnbox(comicViewModelIsAutoScroll.getValue());
                }

                // The negation is needed only when the menu is shown, which 0x800 marks.
                if ((dirtyFlags & 0x800L) != 0) {

                        // read !comicViewModel.isAutoScroll.getValue()
                        comicViewModelIsAutoScrollNot = !comicViewModelIsAutoScrollBoolean;
                }
        }

                // Example: isShowMenu true and isAutoScroll false make the menu VISIBLE and the
                // auto-scroll container GONE; isAutoScroll true swaps them; isShowMenu false makes
                // both GONE without consulting isAutoScroll.
                if ((dirtyFlags & 0x36L) != 0) {

                        // the menu is visible while shown and not auto scrolling, the auto scroll bar while shown and auto scrolling
                        boolean showMenuAndNotAutoScroll = comicViewModelIsShowMenuBoolean ? comicViewModelIsAutoScrollNot : false;
                        boolean showMenuAndAutoScroll = comicViewModelIsShowMenuBoolean ? comicViewModelIsAutoScrollBoolean : false;

                        // 0x2000 or 0x1000 and 0x80 or 0x40 record the values of the two derived
                        // booleans.
                        if((dirtyFlags & 0x36L) != 0) {
                            if(showMenuAndNotAutoScroll) {
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                            }
                        }
                        if((dirtyFlags & 0x36L) != 0) {
                            if(showMenuAndAutoScroll) {
                                    dirtyFlags |= 0x80L;
                            }
                            else {
                                    dirtyFlags |= 0x40L;
                            }
                        }

                        layoutMenuVisibility = showMenuAndNotAutoScroll ? View.VISIBLE : View.GONE;
                        autoScrollContainerVisibility = showMenuAndAutoScroll ? View.VISIBLE : View.GONE;
                }
        // Views are touched only when a bit they depend on is dirty; a bookmark-only change (0x8)
        // leaves visibilities as they are.
        if ((dirtyFlags & 0x36L) != 0) {

            this.autoScrollContainer.setVisibility(autoScrollContainerVisibility);
            this.layoutMenu.getRoot().setVisibility(layoutMenuVisibility);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The project's setSelected adapter marks the bookmark image from hasCurrentBookmark.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setSelected(this.ivBookmark, hasCurrentBookmark);
        }
        // The model reaches the menu only when it changed or on full invalidation (mask 0x30).
        if ((dirtyFlags & 0x30L) != 0) {

            this.layoutMenu.setComicViewModel(comicViewModel);
        }
        // Runs the menu's pending bindings inside this pass, after it has received the model.
        executeBindingsOn(layoutMenu);
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x20 before any
     * pass. Bits above 0x20 are set only on the local copy inside executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutMenu
        flag 1 (0x2L): comicViewModel.isAutoScroll
        flag 2 (0x4L): comicViewModel.isShowMenu
        flag 3 (0x8L): comicViewModel.currentBookmark
        flag 4 (0x10L): comicViewModel
        flag 5 (0x20L): null
    flag mapping end*/
}

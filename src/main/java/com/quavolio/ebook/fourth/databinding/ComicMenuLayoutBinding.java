/*
 * Declares the binding type for comic_menu_layout: a final field for each menu view with an id, a
 * bindable ComicViewModel, and static factories that inflate or bind the layout and return its
 * binding. The model setter is abstract; the main fragment binding holds an instance as its
 * included menu and pushes the view model into it through setComicViewModel.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel;

public abstract class ComicMenuLayoutBinding extends ViewDataBinding {

    @NonNull
    public final Button btnNote;
    @NonNull
    public final Button btnReverse;
    @NonNull
    public final Button btnSetting;
    @NonNull
    public final Button btnStyleSetting;
    @NonNull
    public final Button btnToc;
    @NonNull
    public final ConstraintLayout clBottomArea;
    @NonNull
    public final ConstraintLayout clTopArea;
    @NonNull
    public final ImageButton ibMenuBookmark;
    @NonNull
    public final ImageButton ibOnelineEvaluation;
    @NonNull
    public final ImageButton ibSearch;
    @NonNull
    public final ImageButton ibToolbarBack;
    @NonNull
    public final ImageButton ibUndo;
    @NonNull
    public final LinearLayout llMenuPageArea;
    @NonNull
    public final SeekBar sbPage;
    @NonNull
    public final TextView tvCurrentPage;
    @NonNull
    public final TextView tvSlash;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTotalPage;
    @NonNull
    public final View vToolbarLine;
    @NonNull
    public final View viewBottomLine;
    /**
     * Model read by the layout's expressions; getComicViewModel returns null until a model has
     * been set.
     */
    @Bindable
    protected ComicViewModel mComicViewModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
     * concrete binding may track. The views arrive already located and are stored as given.
     */
    protected ComicMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnNote, Button btnReverse, Button btnSetting, Button btnStyleSetting,
        Button btnToc, ConstraintLayout clBottomArea, ConstraintLayout clTopArea,
        ImageButton ibMenuBookmark, ImageButton ibOnelineEvaluation, ImageButton ibSearch,
        ImageButton ibToolbarBack, ImageButton ibUndo, LinearLayout llMenuPageArea, SeekBar sbPage,
        TextView tvCurrentPage, TextView tvSlash, TextView tvTitle, TextView tvTotalPage,
        View vToolbarLine, View viewBottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNote = btnNote;
        this.btnReverse = btnReverse;
        this.btnSetting = btnSetting;
        this.btnStyleSetting = btnStyleSetting;
        this.btnToc = btnToc;
        this.clBottomArea = clBottomArea;
        this.clTopArea = clTopArea;
        this.ibMenuBookmark = ibMenuBookmark;
        this.ibOnelineEvaluation = ibOnelineEvaluation;
        this.ibSearch = ibSearch;
        this.ibToolbarBack = ibToolbarBack;
        this.ibUndo = ibUndo;
        this.llMenuPageArea = llMenuPageArea;
        this.sbPage = sbPage;
        this.tvCurrentPage = tvCurrentPage;
        this.tvSlash = tvSlash;
        this.tvTitle = tvTitle;
        this.tvTotalPage = tvTotalPage;
        this.vToolbarLine = vToolbarLine;
        this.viewBottomLine = viewBottomLine;
    }

    /**
     * ComicMainFragmentBindingImpl calls this from its executeBindings whenever its model changed
     * or all bindings were invalidated.
     */
    public abstract void setComicViewModel(@Nullable ComicViewModel comicViewModel);

    @Nullable
    public ComicViewModel getComicViewModel() {
        return mComicViewModel;
    }

    /**
     * Delegates with the default DataBindingComponent from DataBindingUtil. When attachToRoot is
     * true the inflated layout is added to root, as with LayoutInflater.
     */
    @NonNull
    public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates comic_menu_layout and returns the binding created for it, typed
        // as this class.
        return ViewDataBinding.<ComicMenuLayoutBinding>inflateInternal(inflater, R.layout.comic_menu_layout, root, attachToRoot, component);
    }
    @NonNull
    public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, so a parent's layout params are not applied
     * to the root view.
     */
    @NonNull
    @Deprecated
    public static ComicMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ComicMenuLayoutBinding>inflateInternal(inflater, R.layout.comic_menu_layout, null, false, component);
    }
    /**
     * Wraps a view already inflated from comic_menu_layout instead of inflating a new one.
     */
    @NonNull
    public static ComicMenuLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ComicMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding created for the view belongs to this layout.
        return (ComicMenuLayoutBinding)bind(component, view, R.layout.comic_menu_layout);
    }
}

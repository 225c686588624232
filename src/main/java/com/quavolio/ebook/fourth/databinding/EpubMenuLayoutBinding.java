/*
 * Gives typed access to the views of the epub_menu_layout layout: the reader's menu with top and
 * bottom areas, action buttons, a page seek bar and page number labels. The views found by the
 * library arrive through the constructor and become public final fields, and the EpubViewModel
 * variable is held for a subclass to fill through setEpubViewModel. EpubMainFragmentBinding in
 * this document receives an instance of this class as layoutMenu and registers it as a contained
 * binding. The static inflate methods create views and binding together, bind wraps a view already
 * inflated from this layout, and the overloads without a component use DataBindingUtil's default.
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
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

public abstract class EpubMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNote;

  @NonNull
  public final Button btnSetting;

  @NonNull
  public final Button btnStyleSetting;

  @NonNull
  public final Button btnToc;

  @NonNull
  public final Button btnTts;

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

  @Bindable
  protected EpubViewModel mEpubViewModel;

  protected EpubMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNote, Button btnSetting, Button btnStyleSetting, Button btnToc, Button btnTts,
      ConstraintLayout clBottomArea, ConstraintLayout clTopArea, ImageButton ibMenuBookmark,
      ImageButton ibOnelineEvaluation, ImageButton ibSearch, ImageButton ibToolbarBack,
      ImageButton ibUndo, LinearLayout llMenuPageArea, SeekBar sbPage, TextView tvCurrentPage,
      TextView tvSlash, TextView tvTitle, TextView tvTotalPage, View vToolbarLine,
      View viewBottomLine) {
    // _localFieldCount tells the base class how many observable fields the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNote = btnNote;
    this.btnSetting = btnSetting;
    this.btnStyleSetting = btnStyleSetting;
    this.btnToc = btnToc;
    this.btnTts = btnTts;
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

  public abstract void setEpubViewModel(@Nullable EpubViewModel epubViewModel);

  @Nullable
  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  @NonNull
  public static EpubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Fixing the layout id to epub_menu_layout keeps the returned binding matched to these fields.
    return ViewDataBinding.<EpubMenuLayoutBinding>inflateInternal(inflater, R.layout.epub_menu_layout, root, attachToRoot, component);
  }

  @NonNull
  public static EpubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return ViewDataBinding.<EpubMenuLayoutBinding>inflateInternal(inflater, R.layout.epub_menu_layout, null, false, component);
  }

  public static EpubMenuLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The component and layout id go to the library's bind, and the cast narrows its result to
    // this type.
    return (EpubMenuLayoutBinding)bind(component, view, R.layout.epub_menu_layout);
  }
}

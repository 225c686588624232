/*
 * Exposes the views of the epub_memo_fragment layout to the memo editor: a title line, a memo text
 * field, a save button, five color swatches, an underline option and layout containers. The views
 * enter through the constructor and stay as public final fields. The EpubViewModel variable is
 * stored by a subclass such as EpubMemoFragmentBindingImpl, which fills these views from the
 * model's annotation. The static inflate methods build views and binding together, bind attaches
 * to a view already inflated from this layout, and the overloads without a component use
 * DataBindingUtil's default.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.library.daegu.UnderLineTextView;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

public abstract class EpubMemoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout clColorArea;

  @NonNull
  public final ConstraintLayout clEpubMemoRoot;

  @NonNull
  public final View clToolbarArea;

  @NonNull
  public final EditText etMemo;

  /**
   * In the subclass, swatches 01 to 05 are paired with the yellow, green, blue, pink and purple
   * color keys, in that order.
   */
  @NonNull
  public final ImageView ivHcolor01;

  @NonNull
  public final ImageView ivHcolor02;

  @NonNull
  public final ImageView ivHcolor03;

  @NonNull
  public final ImageView ivHcolor04;

  @NonNull
  public final ImageView ivHcolor05;

  /**
   * Paired with the underline key, so the underline option is marked selected the same way as the
   * colors.
   */
  @NonNull
  public final ImageView ivHcolorUnderline;

  /**
   * Typed as the library's UnderLineTextView; the subclass sets both its text and, through
   * setMemoBackground, its background from the annotation color.
   */
  @NonNull
  public final UnderLineTextView tvTitle;

  @NonNull
  public final View viewColorLine;

  @Bindable
  protected EpubViewModel mEpubViewModel;

  protected EpubMemoFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSave, ConstraintLayout clColorArea,
      ConstraintLayout clEpubMemoRoot, View clToolbarArea, EditText etMemo, ImageView ivHcolor01,
      ImageView ivHcolor02, ImageView ivHcolor03, ImageView ivHcolor04, ImageView ivHcolor05,
      ImageView ivHcolorUnderline, UnderLineTextView tvTitle, View viewColorLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.clColorArea = clColorArea;
    this.clEpubMemoRoot = clEpubMemoRoot;
    this.clToolbarArea = clToolbarArea;
    this.etMemo = etMemo;
    this.ivHcolor01 = ivHcolor01;
    this.ivHcolor02 = ivHcolor02;
    this.ivHcolor03 = ivHcolor03;
    this.ivHcolor04 = ivHcolor04;
    this.ivHcolor05 = ivHcolor05;
    this.ivHcolorUnderline = ivHcolorUnderline;
    this.tvTitle = tvTitle;
    this.viewColorLine = viewColorLine;
  }

  /**
   * Abstract: the subclass records the model, marks it dirty and queues a rebind.
   */
  public abstract void setEpubViewModel(@Nullable EpubViewModel epubViewModel);

  @Nullable
  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  @NonNull
  public static EpubMemoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubMemoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the memo layout id keeps the inflated views and this binding type matched.
    return ViewDataBinding.<EpubMemoFragmentBinding>inflateInternal(inflater, R.layout.epub_memo_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EpubMemoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubMemoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EpubMemoFragmentBinding>inflateInternal(inflater, R.layout.epub_memo_fragment, null, false, component);
  }

  public static EpubMemoFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMemoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The component and layout id go to the library's bind, and the cast narrows its result to
    // this type.
    return (EpubMemoFragmentBinding)bind(component, view, R.layout.epub_memo_fragment);
  }
}

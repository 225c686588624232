/*
 * Holds typed references to every view in the epub_text_layout layout. The layout has five spacing
 * groups (line space, left-right, top-bottom, paragraph space and indent), and each group has a
 * minus button, a seek bar, a plus button, a size label and an original image; five paragraph
 * images sit beside them. All inflate and bind overloads end in the data binding library with
 * R.layout.epub_text_layout, which returns the binding with each final field filled once. Callers
 * then attach a BDBePubViewConfig through setEpubConfig and reach views directly through the
 * public fields.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig;
import com.quavolio.ebook.fourth.R;

/**
 * Abstract so that the layout's concrete binding supplies setEpubConfig and the rebinding logic;
 * every view field is assigned only in the constructor.
 */
public abstract class EpubTextLayoutBinding extends ViewDataBinding {
  /**
   * Decrease and increase buttons for the indent group; the same minus/plus pairing repeats for
   * the left-right, line space, paragraph space and top-bottom groups below.
   */
  @NonNull
  public final ImageButton ibIndentMinus;

  @NonNull
  public final ImageButton ibIndentPlus;

  @NonNull
  public final ImageButton ibLeftRightMinus;

  @NonNull
  public final ImageButton ibLeftRightPlus;

  @NonNull
  public final ImageButton ibLineSpaceMinus;

  @NonNull
  public final ImageButton ibLineSpacePlus;

  @NonNull
  public final ImageButton ibParagraphSpaceMinus;

  @NonNull
  public final ImageButton ibParagraphSpacePlus;

  @NonNull
  public final ImageButton ibTopBottomMinus;

  @NonNull
  public final ImageButton ibTopBottomPlus;

  /**
   * One original image per spacing group: indent, left-right, line space, paragraph space and
   * top-bottom.
   */
  @NonNull
  public final ImageView ivIndentOriginal;

  @NonNull
  public final ImageView ivLeftRightOriginal;

  @NonNull
  public final ImageView ivLineSpaceOriginal;

  /**
   * Four numbered paragraph images plus ivParagraphOri; unlike the spacing groups, they have no
   * matching seek bar or size label.
   */
  @NonNull
  public final ImageView ivParagraph01;

  @NonNull
  public final ImageView ivParagraph02;

  @NonNull
  public final ImageView ivParagraph03;

  @NonNull
  public final ImageView ivParagraph04;

  @NonNull
  public final ImageView ivParagraphOri;

  @NonNull
  public final ImageView ivParagraphSpaceOriginal;

  @NonNull
  public final ImageView ivTopBottomOriginal;

  /**
   * One seek bar per spacing group; this class only exposes them, so any listener that reacts to a
   * change must be attached by the caller.
   */
  @NonNull
  public final SeekBar sbIndent;

  @NonNull
  public final SeekBar sbLeftRight;

  @NonNull
  public final SeekBar sbLineSpace;

  @NonNull
  public final SeekBar sbParagraphSpace;

  @NonNull
  public final SeekBar sbTopBottom;

  /**
   * One size label per group; the doubled word in tvParagraphSpaceSpaceSize mirrors the view id
   * tv_paragraph_space_space_size and must be kept when referring to the field.
   */
  @NonNull
  public final TextView tvIndentSpaceSize;

  @NonNull
  public final TextView tvLeftRightSpaceSize;

  @NonNull
  public final TextView tvLineSpaceSize;

  @NonNull
  public final TextView tvParagraphSpaceSpaceSize;

  @NonNull
  public final TextView tvTopBottomSpaceSize;

  /**
   * Current configuration variable, reached through the BR.epubConfig id in setVariable; it is
   * null until a config is set and may be set back to null.
   */
  @Bindable
  protected BDBePubViewConfig mEpubConfig;

  /**
   * Views arrive positionally, so the concrete constructor must pass them in exactly this order;
   * swapping two views of the same type would still compile but bind the wrong widget.
   */
  protected EpubTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibIndentMinus, ImageButton ibIndentPlus, ImageButton ibLeftRightMinus,
      ImageButton ibLeftRightPlus, ImageButton ibLineSpaceMinus, ImageButton ibLineSpacePlus,
      ImageButton ibParagraphSpaceMinus, ImageButton ibParagraphSpacePlus,
      ImageButton ibTopBottomMinus, ImageButton ibTopBottomPlus, ImageView ivIndentOriginal,
      ImageView ivLeftRightOriginal, ImageView ivLineSpaceOriginal, ImageView ivParagraph01,
      ImageView ivParagraph02, ImageView ivParagraph03, ImageView ivParagraph04,
      ImageView ivParagraphOri, ImageView ivParagraphSpaceOriginal, ImageView ivTopBottomOriginal,
      SeekBar sbIndent, SeekBar sbLeftRight, SeekBar sbLineSpace, SeekBar sbParagraphSpace,
      SeekBar sbTopBottom, TextView tvIndentSpaceSize, TextView tvLeftRightSpaceSize,
      TextView tvLineSpaceSize, TextView tvParagraphSpaceSpaceSize, TextView tvTopBottomSpaceSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibIndentMinus = ibIndentMinus;
    this.ibIndentPlus = ibIndentPlus;
    this.ibLeftRightMinus = ibLeftRightMinus;
    this.ibLeftRightPlus = ibLeftRightPlus;
    this.ibLineSpaceMinus = ibLineSpaceMinus;
    this.ibLineSpacePlus = ibLineSpacePlus;
    this.ibParagraphSpaceMinus = ibParagraphSpaceMinus;
    this.ibParagraphSpacePlus = ibParagraphSpacePlus;
    this.ibTopBottomMinus = ibTopBottomMinus;
    this.ibTopBottomPlus = ibTopBottomPlus;
    this.ivIndentOriginal = ivIndentOriginal;
    this.ivLeftRightOriginal = ivLeftRightOriginal;
    this.ivLineSpaceOriginal = ivLineSpaceOriginal;
    this.ivParagraph01 = ivParagraph01;
    this.ivParagraph02 = ivParagraph02;
    this.ivParagraph03 = ivParagraph03;
    this.ivParagraph04 = ivParagraph04;
    this.ivParagraphOri = ivParagraphOri;
    this.ivParagraphSpaceOriginal = ivParagraphSpaceOriginal;
    this.ivTopBottomOriginal = ivTopBottomOriginal;
    this.sbIndent = sbIndent;
    this.sbLeftRight = sbLeftRight;
    this.sbLineSpace = sbLineSpace;
    this.sbParagraphSpace = sbParagraphSpace;
    this.sbTopBottom = sbTopBottom;
    this.tvIndentSpaceSize = tvIndentSpaceSize;
    this.tvLeftRightSpaceSize = tvLeftRightSpaceSize;
    this.tvLineSpaceSize = tvLineSpaceSize;
    this.tvParagraphSpaceSpaceSize = tvParagraphSpaceSpaceSize;
    this.tvTopBottomSpaceSize = tvTopBottomSpaceSize;
  }

  /**
   * Implemented by the concrete binding; a null argument is accepted and replaces any stored
   * config.
   */
  public abstract void setEpubConfig(@Nullable BDBePubViewConfig epubConfig);

  @Nullable
  public BDBePubViewConfig getEpubConfig() {
    return mEpubConfig;
  }

  @NonNull
  public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the library's default component, then defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; root may be null, in which case
    // nothing is attached.
    return ViewDataBinding.<EpubTextLayoutBinding>inflateInternal(inflater, R.layout.epub_text_layout, root, attachToRoot, component);
  }

  @NonNull
  public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root comes back detached and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.<EpubTextLayoutBinding>inflateInternal(inflater, R.layout.epub_text_layout, null, false, component);
  }

  public static EpubTextLayoutBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated instead of inflating a new one, using the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubTextLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an epub_text_layout inflation; the library's result is cast to
    // this type.
    return (EpubTextLayoutBinding)bind(component, view, R.layout.epub_text_layout);
  }
}

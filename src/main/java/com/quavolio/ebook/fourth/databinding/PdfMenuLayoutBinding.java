/*
 * Typed holder for a menu layout with top and bottom areas, text and image buttons, a page SeekBar
 * and page number texts, plus one bindable PDFViewModel variable. The static inflate and bind
 * factories create or attach the pdf_menu_layout layout and return a concrete subclass. That
 * subclass fills the final view fields through the protected constructor. setPdfViewModel is
 * abstract, so the subclass decides how the model reaches the views; getPdfViewModel returns the
 * last stored model.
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
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel;

/**
 * Every view field is final and set once in the constructor, never reassigned afterwards.
 */
@SuppressWarnings("unchecked")
public abstract class PdfMenuLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAudio;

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
  public final ImageButton ibBookmark;

  @NonNull
  public final ImageButton ibOnelineEvaluation;

  @NonNull
  public final ImageButton ibPdfDrawing;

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
  protected PDFViewModel mPdfViewModel;

  /**
   * Parameters follow the alphabetical field order, and the subclass must pass views in exactly
   * this order. Same-typed groups, such as the six Buttons or the six ImageButtons, would still
   * compile if swapped, but would wire the wrong views.
   */
  protected PdfMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAudio, Button btnNote, Button btnSetting, Button btnStyleSetting, Button btnToc,
      Button btnTts, ConstraintLayout clBottomArea, ConstraintLayout clTopArea,
      ImageButton ibBookmark, ImageButton ibOnelineEvaluation, ImageButton ibPdfDrawing,
      ImageButton ibSearch, ImageButton ibToolbarBack, ImageButton ibUndo,
      LinearLayout llMenuPageArea, SeekBar sbPage, TextView tvCurrentPage, TextView tvSlash,
      TextView tvTitle, TextView tvTotalPage, View vToolbarLine, View viewBottomLine) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAudio = btnAudio;
    this.btnNote = btnNote;
    this.btnSetting = btnSetting;
    this.btnStyleSetting = btnStyleSetting;
    this.btnToc = btnToc;
    this.btnTts = btnTts;
    this.clBottomArea = clBottomArea;
    this.clTopArea = clTopArea;
    this.ibBookmark = ibBookmark;
    this.ibOnelineEvaluation = ibOnelineEvaluation;
    this.ibPdfDrawing = ibPdfDrawing;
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
   * Implementations store the model for later binding passes; the annotation permits null.
   */
  public abstract void setPdfViewModel(@Nullable PDFViewModel pdfViewModel);

  @Nullable
  public PDFViewModel getPdfViewModel() {
    return mPdfViewModel;
  }

  @NonNull
  public static PdfMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static PdfMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates with root's layout params; with attachToRoot true, the new view is also added to
    // root.
    return ViewDataBinding.<PdfMenuLayoutBinding>inflateInternal(inflater, R.layout.pdf_menu_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PdfMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static PdfMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach give a standalone view tree.
    return ViewDataBinding.<PdfMenuLayoutBinding>inflateInternal(inflater, R.layout.pdf_menu_layout, null, false, component);
  }

  @NonNull
  public static PdfMenuLayoutBinding bind(@NonNull View view) {
    // Wraps an already inflated view rather than creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}.
   */
  @Deprecated
  @NonNull
  public static PdfMenuLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from the layout id passed here.
    return (PdfMenuLayoutBinding)bind(component, view, R.layout.pdf_menu_layout);
  }
}

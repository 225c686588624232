/*
 * Holds typed references to the PDF text-to-speech screen's buttons, labels and containers, plus
 * the PDFViewModel they bind to. The constructor receives every view once and stores each in a
 * final field, so the references stay the same for the binding's life. The inflate and bind
 * factories all end in ViewDataBinding calls for R.layout.fragment_pdftt. The overloads without a
 * component pass DataBindingUtil's default one. Only the concrete subclass writes the view model,
 * through setPdfViewModel.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel;

/**
 * Typed references to the views of R.layout.fragment_pdftt, the PDF viewer's text-to-speech
 * controls, plus the bindable PDFViewModel.
 */
public abstract class FragmentPdfttBinding extends ViewDataBinding {
  @NonNull
  public final Button btnTtsSetting;

  @NonNull
  public final Button btnTtsTimer;

  @NonNull
  public final ConstraintLayout clToolbarArea;

  @NonNull
  public final CircularProgressIndicator cpTts;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibMenuBookmark;

  @NonNull
  public final ImageButton ibTtsNext;

  @NonNull
  public final ImageButton ibTtsPlay;

  @NonNull
  public final ImageButton ibTtsPrev;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTtsLabel;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vToolbarLine;

  /**
   * Written only by the subclass through setPdfViewModel. Read back through getPdfViewModel,
   * which may return null before it is set.
   */
  @Bindable
  protected PDFViewModel mPdfViewModel;

  /**
   * Calls super first with the binding component, root view and local field count, then stores
   * each view argument unchanged in its field.
   */
  protected FragmentPdfttBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnTtsSetting, Button btnTtsTimer, ConstraintLayout clToolbarArea,
      CircularProgressIndicator cpTts, FrameLayout flContainer, ImageButton ibClose,
      ImageButton ibMenuBookmark, ImageButton ibTtsNext, ImageButton ibTtsPlay,
      ImageButton ibTtsPrev, TextView tvPage, TextView tvTtsLabel, View vBottomLine,
      View vToolbarLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTtsSetting = btnTtsSetting;
    this.btnTtsTimer = btnTtsTimer;
    this.clToolbarArea = clToolbarArea;
    this.cpTts = cpTts;
    this.flContainer = flContainer;
    this.ibClose = ibClose;
    this.ibMenuBookmark = ibMenuBookmark;
    this.ibTtsNext = ibTtsNext;
    this.ibTtsPlay = ibTtsPlay;
    this.ibTtsPrev = ibTtsPrev;
    this.tvPage = tvPage;
    this.tvTtsLabel = tvTtsLabel;
    this.vBottomLine = vBottomLine;
    this.vToolbarLine = vToolbarLine;
  }

  public abstract void setPdfViewModel(@Nullable PDFViewModel pdfViewModel);

  @Nullable
  public PDFViewModel getPdfViewModel() {
    return mPdfViewModel;
  }

  @NonNull
  public static FragmentPdfttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers without a custom binding component take this path
    // into the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_pdftt under root and attaches it only when attachToRoot is true. The
    // explicit type argument types the returned binding.
    return ViewDataBinding.<FragmentPdfttBinding>inflateInternal(inflater, R.layout.fragment_pdftt, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPdfttBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attachment, the caller must add the returned root view to a parent
    // itself.
    return ViewDataBinding.<FragmentPdfttBinding>inflateInternal(inflater, R.layout.fragment_pdftt, null, false, component);
  }

  public static FragmentPdfttBinding bind(@NonNull View view) {
    // Delegates with DataBindingUtil's default component, as the inflate overloads without one do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfttBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.fragment_pdftt.
    return (FragmentPdfttBinding)bind(component, view, R.layout.fragment_pdftt);
  }
}

/*
 * Declares the typed handle for the fragment_pdfdrawing layout: a content container, five control
 * frames and the PDFViewModel variable that the layout exposes. The class is abstract and its
 * constructor is protected, so callers get an instance only through inflate or bind, which pass
 * R.layout.fragment_pdfdrawing to the data binding runtime. After that, setPdfViewModel supplies
 * the model.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel;

public abstract class FragmentPdfdrawingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flPdfDrawingConfirm;

  @NonNull
  public final FrameLayout flPdfDrawingDelete;

  @NonNull
  public final FrameLayout flPdfDrawingRedo;

  @NonNull
  public final FrameLayout flPdfDrawingSetting;

  @NonNull
  public final FrameLayout flPdfDrawingUndo;

  /**
   * Holds the model last passed to setPdfViewModel, and stays null until then; getPdfViewModel
   * returns it as stored.
   */
  @Bindable
  protected PDFViewModel mPdfViewModel;

  /**
   * Each view is assigned once and stays final. _localFieldCount sizes the base class's table of
   * observed values.
   */
  protected FragmentPdfdrawingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, FrameLayout flPdfDrawingConfirm, FrameLayout flPdfDrawingDelete,
      FrameLayout flPdfDrawingRedo, FrameLayout flPdfDrawingSetting,
      FrameLayout flPdfDrawingUndo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.flPdfDrawingConfirm = flPdfDrawingConfirm;
    this.flPdfDrawingDelete = flPdfDrawingDelete;
    this.flPdfDrawingRedo = flPdfDrawingRedo;
    this.flPdfDrawingSetting = flPdfDrawingSetting;
    this.flPdfDrawingUndo = flPdfDrawingUndo;
  }

  /**
   * Abstract: storing the model and any rebinding are left to the subclass.
   */
  public abstract void setPdfViewModel(@Nullable PDFViewModel pdfViewModel);

  @Nullable
  public PDFViewModel getPdfViewModel() {
    return mPdfViewModel;
  }

  @NonNull
  public static FragmentPdfdrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses the given component. With attachToRoot true, the inflated layout is added to root;
   * otherwise root only supplies layout params.
   */
  @NonNull
  @Deprecated
  public static FragmentPdfdrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPdfdrawingBinding>inflateInternal(inflater, R.layout.fragment_pdfdrawing, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPdfdrawingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfdrawingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view to
    // a container.
    return ViewDataBinding.<FragmentPdfdrawingBinding>inflateInternal(inflater, R.layout.fragment_pdfdrawing, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_pdfdrawing, because binding uses
   * that layout id.
   */
  public static FragmentPdfdrawingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfdrawingBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPdfdrawingBinding)bind(component, view, R.layout.fragment_pdfdrawing);
  }
}

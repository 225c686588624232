/*
 * Declares the binding type for the annotation_cell layout. It exposes six view references fixed
 * at construction and two bindable variables, an Annotation and a contents-type string, whose
 * setters a concrete subclass supplies. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal. The bind overloads attach to a view that already holds this
 * layout. Overloads without a component argument fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Annotation;

public abstract class AnnotationCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibRemove;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvAnnotationTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final TextView tvPercent;

  /**
   * Holds the last value given to setAnnotation and is null until one is set; getAnnotation
   * returns it unchanged.
   */
  @Bindable
  protected Annotation mAnnotation;

  /**
   * Holds the last value given to setContentsType and is null until one is set; getContentsType
   * returns it unchanged.
   */
  @Bindable
  protected String mContentsType;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding tracks for this binding.
   * The view arguments must already be resolved from the inflated layout, because each one is
   * stored as-is.
   */
  protected AnnotationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibRemove, ImageView ivType, TextView tvAnnotationTitle, TextView tvDate,
      TextView tvMemo, TextView tvPercent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibRemove = ibRemove;
    this.ivType = ivType;
    this.tvAnnotationTitle = tvAnnotationTitle;
    this.tvDate = tvDate;
    this.tvMemo = tvMemo;
    this.tvPercent = tvPercent;
  }

  /**
   * Implementations store the value and request a rebind so the views reflect it on the next
   * binding pass.
   */
  public abstract void setAnnotation(@Nullable Annotation annotation);

  @Nullable
  public Annotation getAnnotation() {
    return mAnnotation;
  }

  public abstract void setContentsType(@Nullable String contentsType);

  @Nullable
  public String getContentsType() {
    return mContentsType;
  }

  @NonNull
  public static AnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AnnotationCellBinding>inflateInternal(inflater, R.layout.annotation_cell, root, attachToRoot, component);
  }

  @NonNull
  public static AnnotationCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<AnnotationCellBinding>inflateInternal(inflater, R.layout.annotation_cell, null, false, component);
  }

  public static AnnotationCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static AnnotationCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an annotation_cell layout, because the shared bind result is
    // cast to this type.
    return (AnnotationCellBinding)bind(component, view, R.layout.annotation_cell);
  }
}

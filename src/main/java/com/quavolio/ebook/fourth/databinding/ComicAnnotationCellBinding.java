/*
 * Declares the binding for one comic annotation cell: it exposes the cell's remove button,
 * thumbnail, type icon, date text and page text, and holds the bound Annotation. Instances come
 * from the static inflate and bind factories, all of which use the comic_annotation_cell layout.
 * setAnnotation is left abstract for the concrete class to store the value and schedule a refresh.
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

public abstract class ComicAnnotationCellBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibRemove;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPage;

  /**
   * getAnnotation reads this field; the concrete setAnnotation is what assigns it.
   */
  @Bindable
  protected Annotation mAnnotation;

  /**
   * Receives views the subclass has already located. _localFieldCount is the number of observable
   * fields the subclass watches.
   */
  protected ComicAnnotationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibRemove, ImageView ivThumbnail, ImageView ivType, TextView tvDate,
      TextView tvPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibRemove = ibRemove;
    this.ivThumbnail = ivThumbnail;
    this.ivType = ivType;
    this.tvDate = tvDate;
    this.tvPage = tvPage;
  }

  public abstract void setAnnotation(@Nullable Annotation annotation);

  @Nullable
  public Annotation getAnnotation() {
    return mAnnotation;
  }

  /**
   * Factories without a component argument use DataBindingUtil's default component.
   */
  @NonNull
  public static ComicAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComicAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ComicAnnotationCellBinding>inflateInternal(inflater, R.layout.comic_annotation_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ComicAnnotationCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComicAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ComicAnnotationCellBinding>inflateInternal(inflater, R.layout.comic_annotation_cell, null, false, component);
  }

  /**
   * Attaches to a view that was already inflated from comic_annotation_cell instead of inflating a
   * new one; the cast assumes the view came from that layout.
   */
  public static ComicAnnotationCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComicAnnotationCellBinding bind(@NonNull View view, @Nullable Object component) {
    return (ComicAnnotationCellBinding)bind(component, view, R.layout.comic_annotation_cell);
  }
}

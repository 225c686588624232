/*
 * Declares the typed handle for the toc_cell layout: the three views that code can reach, the two
 * bindable variables (a TocObject entry and whether that entry is current), and static factories
 * that either inflate the layout or attach to a view that already exists. The setters are
 * abstract, so the concrete subclass decides how a new value marks views stale and schedules a
 * rebind. The getters here only return the last value set, which stays null until a setter has
 * run.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.epub.toc.EpubTocModel;

public abstract class TocCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textPage;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View view3DepthLine;

  /**
   * Written only through the subclass setter; getIsCurrent returns this value, or null before the
   * first call.
   */
  @Bindable
  protected Boolean mIsCurrent;

  @Bindable
  protected EpubTocModel.TocObject mToc;

  /**
   * The views arrive already resolved from the inflated hierarchy; _localFieldCount tells the base
   * class how many observer slots to reserve.
   */
  protected TocCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textPage, TextView textTitle, View view3DepthLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textPage = textPage;
    this.textTitle = textTitle;
    this.view3DepthLine = view3DepthLine;
  }

  public abstract void setIsCurrent(@Nullable Boolean isCurrent);

  @Nullable
  public Boolean getIsCurrent() {
    return mIsCurrent;
  }

  public abstract void setToc(@Nullable EpubTocModel.TocObject toc);

  @Nullable
  public EpubTocModel.TocObject getToc() {
    return mToc;
  }

  @NonNull
  public static TocCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TocCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates toc_cell and returns its binding; with attachToRoot false, the parent only supplies
    // layout parameters.
    return ViewDataBinding.<TocCellBinding>inflateInternal(inflater, R.layout.toc_cell, root, attachToRoot, component);
  }

  @NonNull
  public static TocCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TocCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<TocCellBinding>inflateInternal(inflater, R.layout.toc_cell, null, false, component);
  }

  public static TocCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TocCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated from toc_cell; the cast depends on the view coming
    // from that layout.
    return (TocCellBinding)bind(component, view, R.layout.toc_cell);
  }
}

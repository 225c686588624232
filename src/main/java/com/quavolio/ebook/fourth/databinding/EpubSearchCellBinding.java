/*
 * Abstract binding for the epub_search_cell layout. It exposes the cell's two TextViews and holds
 * the BDBePubSearchItem variable, and a subclass implements setSearch to push that item into the
 * views. The static inflate overloads create the layout and return its binding, while bind
 * attaches a binding to a view that is already inflated. Each short overload forwards to its
 * component-taking version, passing DataBindingUtil's default component.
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

import com.lanbevia.runaengine.epubviewer.BDBePubSearchItem;
import com.quavolio.ebook.fourth.R;

public abstract class EpubSearchCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textPage;

  /**
   * Holds the last item passed to setSearch, which may be null; getSearch returns it as is.
   */
  @Bindable
  protected BDBePubSearchItem mSearch;

  /**
   * The subclass passes these views in after it has mapped the inflated hierarchy;
   * _localFieldCount tells ViewDataBinding how many observable fields this binding tracks.
   */
  protected EpubSearchCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textContent, TextView textPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textContent = textContent;
    this.textPage = textPage;
  }

  public abstract void setSearch(BDBePubSearchItem search);

  public BDBePubSearchItem getSearch() {
    return mSearch;
  }

  @NonNull
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, root only supplies layout params unless attachToRoot is true.
    return ViewDataBinding.<EpubSearchCellBinding>inflateInternal(inflater, R.layout.epub_search_cell, root, attachToRoot, component);
  }

  @NonNull
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubSearchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EpubSearchCellBinding>inflateInternal(inflater, R.layout.epub_search_cell, null, false, component);
  }

  public static EpubSearchCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubSearchCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an epub_search_cell hierarchy for this cast to succeed.
    return (EpubSearchCellBinding)bind(component, view, R.layout.epub_search_cell);
  }
}

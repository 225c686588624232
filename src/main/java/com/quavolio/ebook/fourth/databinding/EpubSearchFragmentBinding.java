/*
 * Abstract binding for the epub_search_fragment layout. It holds final references to the layout's
 * views: a search field with clear and search buttons, a history list, tab frames, a results list,
 * a web view and an empty-state area. It also holds the EpubViewModel variable. A subclass maps
 * the inflated hierarchy, passes the views to the protected constructor and binds from the view
 * model. The static inflate methods create the hierarchy from the layout, and bind wraps one that
 * already exists; the short overloads forward to the component-taking versions with
 * DataBindingUtil's default component.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

public abstract class EpubSearchFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final ConstraintLayout clEmptyArea;

  @NonNull
  public final ConstraintLayout clSearchArea;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final FrameLayout layoutTabMainText;

  @NonNull
  public final FrameLayout layoutTabNaver;

  @NonNull
  public final FrameLayout layoutTabWiki;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout llSearchHistory;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final RecyclerView rvSearchHistory;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSearching;

  @NonNull
  public final View vSearchLine;

  @NonNull
  public final WebView webview;

  /**
   * Set through setEpubViewModel and read back by getEpubViewModel. When the subclass binds, a
   * null model gives a null status, which leaves the searching label hidden.
   */
  @Bindable
  protected EpubViewModel mEpubViewModel;

  /**
   * The parameter order here must match the order of the casts in the subclass constructor. Each
   * argument is stored once in a final field.
   */
  protected EpubSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnClear, ImageButton btnSearch, ConstraintLayout clEmptyArea,
      ConstraintLayout clSearchArea, EditText etSearch, ImageView ivNoData,
      FrameLayout layoutTabMainText, FrameLayout layoutTabNaver, FrameLayout layoutTabWiki,
      LinearLayout llMain, LinearLayout llSearch, LinearLayout llSearchHistory,
      RecyclerView rvSearch, RecyclerView rvSearchHistory, TextView tvEmpty, TextView tvSearching,
      View vSearchLine, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClear = btnClear;
    this.btnSearch = btnSearch;
    this.clEmptyArea = clEmptyArea;
    this.clSearchArea = clSearchArea;
    this.etSearch = etSearch;
    this.ivNoData = ivNoData;
    this.layoutTabMainText = layoutTabMainText;
    this.layoutTabNaver = layoutTabNaver;
    this.layoutTabWiki = layoutTabWiki;
    this.llMain = llMain;
    this.llSearch = llSearch;
    this.llSearchHistory = llSearchHistory;
    this.rvSearch = rvSearch;
    this.rvSearchHistory = rvSearchHistory;
    this.tvEmpty = tvEmpty;
    this.tvSearching = tvSearching;
    this.vSearchLine = vSearchLine;
    this.webview = webview;
  }

  /**
   * In the subclass, this stores the model, sets its dirty bit and requests a rebind so that the
   * views bound to the model refresh.
   */
  public abstract void setEpubViewModel(@Nullable EpubViewModel epubViewModel);

  @Nullable
  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  @NonNull
  public static EpubSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root still supplies layout params for the inflated hierarchy but
    // the hierarchy is not added to it.
    return ViewDataBinding.<EpubSearchFragmentBinding>inflateInternal(inflater, R.layout.epub_search_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EpubSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout params on the layout's root element are not applied until the
    // caller adds the view to a parent.
    return ViewDataBinding.<EpubSearchFragmentBinding>inflateInternal(inflater, R.layout.epub_search_fragment, null, false, component);
  }

  public static EpubSearchFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubSearchFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this on a view that was already inflated from epub_search_fragment; the cast fails for a
    // view from another layout.
    return (EpubSearchFragmentBinding)bind(component, view, R.layout.epub_search_fragment);
  }
}

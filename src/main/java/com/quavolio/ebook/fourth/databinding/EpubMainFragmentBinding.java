/*
 * Gives the main reader screen typed access to the views of the epub_main_fragment layout and
 * holds its EpubViewModel variable. The views reach the constructor already found and become
 * public final fields, with the menu part arriving as its own EpubMenuLayoutBinding. The static
 * inflate methods create the view tree and the binding together, while bind wraps a view already
 * inflated from the same layout. Each overload without a component argument passes
 * DataBindingUtil's default one. setEpubViewModel is abstract, so storing the model and refreshing
 * views belong to the concrete subclass.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

public abstract class EpubMainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout audioContainer;

  @NonNull
  public final FrameLayout autoScrollContainer;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final EpubMenuLayoutBinding layoutMenu;

  @NonNull
  public final LinearLayout llPageArea;

  @NonNull
  public final FrameLayout otherContainer;

  @NonNull
  public final FrameLayout ttsContainer;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvTocTitle;

  /**
   * Kept here so the getter works on the abstract type; only a subclass assigns it.
   */
  @Bindable
  protected EpubViewModel mEpubViewModel;

  protected EpubMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout audioContainer, FrameLayout autoScrollContainer, FrameLayout flLoading,
      ImageView ivBookmark, EpubMenuLayoutBinding layoutMenu, LinearLayout llPageArea,
      FrameLayout otherContainer, FrameLayout ttsContainer, TextView tvPercent,
      TextView tvTocTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContainer = audioContainer;
    this.autoScrollContainer = autoScrollContainer;
    this.flLoading = flLoading;
    this.ivBookmark = ivBookmark;
    this.layoutMenu = layoutMenu;
    // Registering the menu binding as contained makes this binding its container, so the menu's
    // rebind requests are routed through this outer binding.
    setContainedBinding(this.layoutMenu);
    this.llPageArea = llPageArea;
    this.otherContainer = otherContainer;
    this.ttsContainer = ttsContainer;
    this.tvPercent = tvPercent;
    this.tvTocTitle = tvTocTitle;
  }

  public abstract void setEpubViewModel(@Nullable EpubViewModel epubViewModel);

  @Nullable
  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  @NonNull
  public static EpubMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root only supplies layout parameters and the caller adds the
    // returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EpubMainFragmentBinding>inflateInternal(inflater, R.layout.epub_main_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EpubMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root gets no layout parameters from a container and is
    // not attached anywhere.
    return ViewDataBinding.<EpubMainFragmentBinding>inflateInternal(inflater, R.layout.epub_main_fragment, null, false, component);
  }

  public static EpubMainFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubMainFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view; the cast narrows the
    // result to this type.
    return (EpubMainFragmentBinding)bind(component, view, R.layout.epub_main_fragment);
  }
}

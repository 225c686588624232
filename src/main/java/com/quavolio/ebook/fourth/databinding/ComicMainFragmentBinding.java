/*
 * Declares the binding for the comic main fragment layout. It exposes two frame containers, a
 * bookmark image and the binding of the included menu layout, and it holds the ComicViewModel for
 * the concrete class to bind. The static inflate and bind factories all use comic_main_fragment,
 * and setComicViewModel is left abstract.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.comic.ComicViewModel;

public abstract class ComicMainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout autoScrollContainer;

  @NonNull
  public final ImageView ivBookmark;

  /**
   * The included menu has its own binding object, not a plain view, so its views are reached
   * through it.
   */
  @NonNull
  public final ComicMenuLayoutBinding layoutMenu;

  @NonNull
  public final FrameLayout otherContainer;

  /**
   * getComicViewModel reads this field; the concrete setComicViewModel assigns it.
   */
  @Bindable
  protected ComicViewModel mComicViewModel;

  /**
   * Receives views already located by the subclass; _localFieldCount is the number of observable
   * fields that subclass watches.
   */
  protected ComicMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout autoScrollContainer, ImageView ivBookmark, ComicMenuLayoutBinding layoutMenu,
      FrameLayout otherContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoScrollContainer = autoScrollContainer;
    this.ivBookmark = ivBookmark;
    this.layoutMenu = layoutMenu;
    // Registers the menu binding as contained in this one, so it is handled together with this
    // binding rather than on its own.
    setContainedBinding(this.layoutMenu);
    this.otherContainer = otherContainer;
  }

  public abstract void setComicViewModel(@Nullable ComicViewModel comicViewModel);

  @Nullable
  public ComicViewModel getComicViewModel() {
    return mComicViewModel;
  }

  /**
   * Factories without a component argument use DataBindingUtil's default component.
   */
  @NonNull
  public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ComicMainFragmentBinding>inflateInternal(inflater, R.layout.comic_main_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComicMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ComicMainFragmentBinding>inflateInternal(inflater, R.layout.comic_main_fragment, null, false, component);
  }

  /**
   * Attaches to a view that was already inflated from comic_main_fragment; the cast assumes the
   * view came from that layout.
   */
  public static ComicMainFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComicMainFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ComicMainFragmentBinding)bind(component, view, R.layout.comic_main_fragment);
  }
}

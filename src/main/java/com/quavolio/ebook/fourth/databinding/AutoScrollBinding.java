/*
 * Declares the binding type for the auto_scroll layout. It holds fourteen view references fixed at
 * construction and one bindable ViewerViewModel variable, whose setter a concrete subclass
 * supplies. The inflate overloads build the layout through ViewDataBinding.inflateInternal, and
 * the bind overloads attach to a view already inflated from it. Overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent().
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

public abstract class AutoScrollBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clToolbarArea;

  /**
   * A circular progress indicator view from an external library, stored as a direct reference like
   * the other views.
   */
  @NonNull
  public final CircularProgressIndicator cpAutoScroll;

  @NonNull
  public final ImageButton ibAutoScroll;

  @NonNull
  public final ImageButton ibMenuBookmark;

  @NonNull
  public final ImageButton ibSpeedMinus;

  @NonNull
  public final ImageButton ibSpeedPlus;

  @NonNull
  public final ImageView ivToolbarClose;

  /**
   * A SeekBar reference; any listener or range setup happens outside this class.
   */
  @NonNull
  public final SeekBar sbAutoSpeed;

  @NonNull
  public final ConstraintLayout toolbarArea;

  @NonNull
  public final TextView tvCurrentAutoScrollSpeed;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vToolbarLine;

  /**
   * Holds the last value passed to setViewModel and is null until one is set; getViewModel returns
   * it unchanged.
   */
  @Bindable
  protected ViewerViewModel mViewModel;

  /**
   * Each view argument is stored as-is, so a subclass must pass the views in exactly this order.
   */
  protected AutoScrollBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clToolbarArea, CircularProgressIndicator cpAutoScroll,
      ImageButton ibAutoScroll, ImageButton ibMenuBookmark, ImageButton ibSpeedMinus,
      ImageButton ibSpeedPlus, ImageView ivToolbarClose, SeekBar sbAutoSpeed,
      ConstraintLayout toolbarArea, TextView tvCurrentAutoScrollSpeed, TextView tvPage,
      TextView tvToolbarTitle, View vBottomLine, View vToolbarLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clToolbarArea = clToolbarArea;
    this.cpAutoScroll = cpAutoScroll;
    this.ibAutoScroll = ibAutoScroll;
    this.ibMenuBookmark = ibMenuBookmark;
    this.ibSpeedMinus = ibSpeedMinus;
    this.ibSpeedPlus = ibSpeedPlus;
    this.ivToolbarClose = ivToolbarClose;
    this.sbAutoSpeed = sbAutoSpeed;
    this.toolbarArea = toolbarArea;
    this.tvCurrentAutoScrollSpeed = tvCurrentAutoScrollSpeed;
    this.tvPage = tvPage;
    this.tvToolbarTitle = tvToolbarTitle;
    this.vBottomLine = vBottomLine;
    this.vToolbarLine = vToolbarLine;
  }

  /**
   * Implementations store the model and request a rebind, so the layout's expressions see the new
   * value on the next binding pass.
   */
  public abstract void setViewModel(@Nullable ViewerViewModel viewModel);

  @Nullable
  public ViewerViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AutoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AutoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<AutoScrollBinding>inflateInternal(inflater, R.layout.auto_scroll, root, attachToRoot, component);
  }

  @NonNull
  public static AutoScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AutoScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root has no parent and the caller must
    // attach it.
    return ViewDataBinding.<AutoScrollBinding>inflateInternal(inflater, R.layout.auto_scroll, null, false, component);
  }

  public static AutoScrollBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static AutoScrollBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind result is cast to this type, so the view must be the root of an auto_scroll
    // layout.
    return (AutoScrollBinding)bind(component, view, R.layout.auto_scroll);
  }
}

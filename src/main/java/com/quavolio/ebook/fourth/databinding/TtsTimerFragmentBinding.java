/*
 * Gives typed, non-null handles to the views of the tts_timer_fragment layout and to the bindings
 * of its two included layouts. It also keeps the bindable ViewerViewModel, which a subclass stores
 * and passes down to those layouts. Callers get an instance from the static inflate or bind
 * overloads, which all end in ViewDataBinding's inflateInternal or bind with
 * R.layout.tts_timer_fragment. The overloads without a component argument supply DataBindingUtil's
 * default component.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

public abstract class TtsTimerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTabArea;

  @NonNull
  public final FrameLayout flPage;

  @NonNull
  public final FrameLayout flTime;

  @NonNull
  public final ImageView ivToolbarClose;

  @NonNull
  public final ImageView ivTtsReserveTooltip;

  @NonNull
  public final LinearLayout llTabArea;

  /**
   * Written only by the subclass's setViewerViewModel and returned as is by getViewerViewModel, so
   * it stays null until a model is set.
   */
  @Bindable
  protected ViewerViewModel mViewerViewModel;

  @NonNull
  public final TtsPageLayoutBinding ttsPageLayout;

  @NonNull
  public final TtsTimerLayoutBinding ttsTimerLayout;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * _localFieldCount tells the base class how many observed slots to reserve; the subclass passes
   * one slot per included binding.
   */
  protected TtsTimerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTabArea, FrameLayout flPage, FrameLayout flTime, ImageView ivToolbarClose,
      ImageView ivTtsReserveTooltip, LinearLayout llTabArea, TtsPageLayoutBinding ttsPageLayout,
      TtsTimerLayoutBinding ttsTimerLayout, TextView tvToolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTabArea = clTabArea;
    this.flPage = flPage;
    this.flTime = flTime;
    this.ivToolbarClose = ivToolbarClose;
    this.ivTtsReserveTooltip = ivTtsReserveTooltip;
    this.llTabArea = llTabArea;
    this.ttsPageLayout = ttsPageLayout;
    // Registers each included binding as contained by this one, so its rebinds are driven from
    // this binding instead of being scheduled on their own.
    setContainedBinding(this.ttsPageLayout);
    this.ttsTimerLayout = ttsTimerLayout;
    setContainedBinding(this.ttsTimerLayout);
    this.tvToolbarTitle = tvToolbarTitle;
  }

  public abstract void setViewerViewModel(@Nullable ViewerViewModel viewerViewModel);

  @Nullable
  public ViewerViewModel getViewerViewModel() {
    return mViewerViewModel;
  }

  @NonNull
  public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<TtsTimerFragmentBinding>inflateInternal(inflater, R.layout.tts_timer_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the inflated root gets no layout parameters from a parent.
    return ViewDataBinding.<TtsTimerFragmentBinding>inflateInternal(inflater, R.layout.tts_timer_fragment, null, false, component);
  }

  @NonNull
  public static TtsTimerFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tts_timer_fragment layout for the lookup and this cast to
    // succeed.
    return (TtsTimerFragmentBinding)bind(component, view, R.layout.tts_timer_fragment);
  }
}

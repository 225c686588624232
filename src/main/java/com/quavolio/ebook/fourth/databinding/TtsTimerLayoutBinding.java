/*
 * Exposes typed, non-null handles to the eleven views of the tts_timer_layout layout and holds the
 * ViewerViewModel that drives them. Instances come from the static inflate or bind overloads,
 * which end in ViewDataBinding's inflateInternal or bind with R.layout.tts_timer_layout. The
 * overloads without a component argument pass DataBindingUtil's default component.
 * TtsTimerFragmentBinding holds an instance of this type as its ttsTimerLayout include.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

public abstract class TtsTimerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnReserveTime;

  @NonNull
  public final ConstraintLayout clTopArea;

  @NonNull
  public final Group gpReserved;

  @NonNull
  public final Group gpUnreserved;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final ImageView ivDivider;

  /**
   * Set only through the subclass's setViewerViewModel, either directly or when a containing
   * binding forwards its model. It is null until then.
   */
  @Bindable
  protected ViewerViewModel mViewerViewModel;

  @NonNull
  public final TimePicker tpTimer;

  @NonNull
  public final TextView tvCurrentPageLabel;

  @NonNull
  public final TextView tvFinishPageLabel;

  @NonNull
  public final TextView tvRemainTime;

  @NonNull
  public final TextView tvRemainTimeLabel;

  /**
   * Only stores the views; unlike the fragment binding it registers no contained bindings, because
   * this layout includes none.
   */
  protected TtsTimerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnReserveTime, ConstraintLayout clTopArea, Group gpReserved, Group gpUnreserved,
      ImageView ivClock, ImageView ivDivider, TimePicker tpTimer, TextView tvCurrentPageLabel,
      TextView tvFinishPageLabel, TextView tvRemainTime, TextView tvRemainTimeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReserveTime = btnReserveTime;
    this.clTopArea = clTopArea;
    this.gpReserved = gpReserved;
    this.gpUnreserved = gpUnreserved;
    this.ivClock = ivClock;
    this.ivDivider = ivDivider;
    this.tpTimer = tpTimer;
    this.tvCurrentPageLabel = tvCurrentPageLabel;
    this.tvFinishPageLabel = tvFinishPageLabel;
    this.tvRemainTime = tvRemainTime;
    this.tvRemainTimeLabel = tvRemainTimeLabel;
  }

  /**
   * The subclass stores the model, marks it dirty and requests a rebind. A null model makes the
   * views fall back to the unreserved state and a remaining time of zero.
   */
  public abstract void setViewerViewModel(@Nullable ViewerViewModel viewerViewModel);

  @Nullable
  public ViewerViewModel getViewerViewModel() {
    return mViewerViewModel;
  }

  @NonNull
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot chooses whether the inflated view is added to root; with false, root only lends
    // layout parameters.
    return ViewDataBinding.<TtsTimerLayoutBinding>inflateInternal(inflater, R.layout.tts_timer_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the inflated root receives no layout parameters from a parent.
    return ViewDataBinding.<TtsTimerLayoutBinding>inflateInternal(inflater, R.layout.tts_timer_layout, null, false, component);
  }

  @NonNull
  public static TtsTimerLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TtsTimerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view inflated from tts_timer_layout, which the cast to this type
    // assumes.
    return (TtsTimerLayoutBinding)bind(component, view, R.layout.tts_timer_layout);
  }
}

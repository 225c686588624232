/*
 * Typed holder for the page_touch_area layout: five radio buttons, their RadioGroup and a toolbar
 * area view, plus one bindable TouchAreaHelper.TOUCH_AREA value. The static factories inflate or
 * attach the layout and return the concrete subclass. That subclass's setTouchArea leads the next
 * binding pass to check the radio button that matches the stored value.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.TouchAreaHelper;

@SuppressWarnings("unchecked")
public abstract class PageTouchAreaBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbBtot;

  @NonNull
  public final RadioButton rbLtor;

  @NonNull
  public final RadioButton rbNextOnly;

  @NonNull
  public final RadioButton rbRtol;

  @NonNull
  public final RadioButton rbTtob;

  @NonNull
  public final RadioGroup rgTouchArea;

  @NonNull
  public final View toolbarArea;

  /**
   * Selected touch area, null until setTouchArea runs; while null, no radio button is checked on a
   * binding pass.
   */
  @Bindable
  protected TouchAreaHelper.TOUCH_AREA mTouchArea;

  /**
   * The subclass must pass views in this order. The five RadioButtons share a type, so a swap
   * would compile yet check the wrong button.
   */
  protected PageTouchAreaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbBtot, RadioButton rbLtor, RadioButton rbNextOnly, RadioButton rbRtol,
      RadioButton rbTtob, RadioGroup rgTouchArea, View toolbarArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbBtot = rbBtot;
    this.rbLtor = rbLtor;
    this.rbNextOnly = rbNextOnly;
    this.rbRtol = rbRtol;
    this.rbTtob = rbTtob;
    this.rgTouchArea = rgTouchArea;
    this.toolbarArea = toolbarArea;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind.
   */
  public abstract void setTouchArea(@Nullable TouchAreaHelper.TOUCH_AREA touchArea);

  @Nullable
  public TouchAreaHelper.TOUCH_AREA getTouchArea() {
    return mTouchArea;
  }

  @NonNull
  public static PageTouchAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static PageTouchAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates with root's layout params; with attachToRoot true, the view is also added to root.
    return ViewDataBinding.<PageTouchAreaBinding>inflateInternal(inflater, R.layout.page_touch_area, root, attachToRoot, component);
  }

  @NonNull
  public static PageTouchAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static PageTouchAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation, so the caller attaches the returned root view.
    return ViewDataBinding.<PageTouchAreaBinding>inflateInternal(inflater, R.layout.page_touch_area, null, false, component);
  }

  @NonNull
  public static PageTouchAreaBinding bind(@NonNull View view) {
    // Binds an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}.
   */
  @Deprecated
  @NonNull
  public static PageTouchAreaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the layout id given here.
    return (PageTouchAreaBinding)bind(component, view, R.layout.page_touch_area);
  }
}

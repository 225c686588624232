/*
 * Abstract binding for the epub_style_setting layout. It holds references to the toolbar, labels,
 * close button, global-setting checkbox, reset button and containers, plus the nested binding of
 * an included text-settings layout and a BDBePubViewConfig variable. The protected constructor
 * stores the views handed in by the subclass and registers the nested binding as contained in this
 * one. The static inflate overloads create the hierarchy from the layout and bind wraps one that
 * already exists; the short forms forward with DataBindingUtil's default component.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

import com.lanbevia.runaengine.epubviewer.BDBePubViewConfig;
import com.quavolio.ebook.fourth.R;

public abstract class EpubStyleSettingBinding extends ViewDataBinding {
  /**
   * This is the binding of the included epub_text_layout, so its views are reached through this
   * object rather than as fields here.
   */
  @NonNull
  public final EpubTextLayoutBinding epubTextLayout;

  @NonNull
  public final Button btnResetStyleSetting;

  @NonNull
  public final CheckBox cbApplyGlobalSetting;

  @NonNull
  public final ConstraintLayout clToolbarArea;

  @NonNull
  public final ConstraintLayout clTopArea;

  @NonNull
  public final View epubStyleLayout;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final LinearLayout llBottomContainer;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView tvStyleSettingLabel;

  @NonNull
  public final TextView tvTextSettingLabel;

  /**
   * Read back by getEpubConfig; the subclass setter stores it without touching any view.
   */
  @Bindable
  protected BDBePubViewConfig mEpubConfig;

  /**
   * The argument order must match the casts in the subclass constructor, including the nested
   * binding in sixth position.
   */
  protected EpubStyleSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnResetStyleSetting, CheckBox cbApplyGlobalSetting, ConstraintLayout clToolbarArea,
      ConstraintLayout clTopArea, View epubStyleLayout, EpubTextLayoutBinding epubTextLayout,
      FrameLayout flContainer, ImageButton ibClose, ImageView ivDivider, LinearLayout llBottomContainer,
      View topLine, TextView tvStyleSettingLabel, TextView tvTextSettingLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnResetStyleSetting = btnResetStyleSetting;
    this.cbApplyGlobalSetting = cbApplyGlobalSetting;
    this.clToolbarArea = clToolbarArea;
    this.clTopArea = clTopArea;
    this.epubStyleLayout = epubStyleLayout;
    this.epubTextLayout = epubTextLayout;
    // Makes this binding the container of the included one, so rebind requests from the included
    // binding are routed through this binding.
    setContainedBinding(this.epubTextLayout);
    this.flContainer = flContainer;
    this.ibClose = ibClose;
    this.ivDivider = ivDivider;
    this.llBottomContainer = llBottomContainer;
    this.topLine = topLine;
    this.tvStyleSettingLabel = tvStyleSettingLabel;
    this.tvTextSettingLabel = tvTextSettingLabel;
  }

  /**
   * Accepts null; the subclass only assigns the field.
   */
  public abstract void setEpubConfig(@Nullable BDBePubViewConfig epubConfig);

  @Nullable
  public BDBePubViewConfig getEpubConfig() {
    return mEpubConfig;
  }

  @NonNull
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root still supplies layout params but the inflated hierarchy is
    // not added to it.
    return ViewDataBinding.<EpubStyleSettingBinding>inflateInternal(inflater, R.layout.epub_style_setting, root, attachToRoot, component);
  }

  @NonNull
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubStyleSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout params on the layout's root element are not applied until the
    // caller attaches the view.
    return ViewDataBinding.<EpubStyleSettingBinding>inflateInternal(inflater, R.layout.epub_style_setting, null, false, component);
  }

  public static EpubStyleSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubStyleSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an epub_style_setting hierarchy for this cast to hold.
    return (EpubStyleSettingBinding)bind(component, view, R.layout.epub_style_setting);
  }
}

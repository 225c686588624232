/*
 * Declares the typed handle for the tts_page_layout panel: fourteen views that code can reach, the
 * single bindable ViewerViewModel, and static factories that either inflate the layout or attach
 * to an existing view. The concrete subclass decides how the model's live page values reach these
 * views. This class holds only the view references and the last model set, which stays null until
 * setViewerViewModel runs. Both inflate overloads without a component argument delegate to the
 * deprecated ones using the default component from DataBindingUtil.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

public abstract class TtsPageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAlertPage;

  @NonNull
  public final Button btnReservePage;

  @NonNull
  public final ConstraintLayout clTopArea;

  @NonNull
  public final EditText etFinishPage;

  /**
   * The subclass shows this group only while no page is reserved, and groupTtsPageOn only while
   * one is.
   */
  @NonNull
  public final Group groupTtsPageOff;

  @NonNull
  public final Group groupTtsPageOn;

  @NonNull
  public final ImageView ivDivider;

  @NonNull
  public final TextView tvCurrentPage;

  @NonNull
  public final TextView tvCurrentPageLabel;

  @NonNull
  public final TextView tvCurrentPageLabel2;

  @NonNull
  public final TextView tvFinishPage;

  @NonNull
  public final TextView tvFinishPageLabel;

  @NonNull
  public final TextView tvFinishPageLabel2;

  @NonNull
  public final TextView tvSlash;

  /**
   * Written only through the subclass setter; getViewerViewModel returns this value, or null
   * before the first call.
   */
  @Bindable
  protected ViewerViewModel mViewerViewModel;

  /**
   * Each view arrives already resolved from the inflated hierarchy, in parameter order;
   * _localFieldCount reserves observer slots in the base class.
   */
  protected TtsPageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAlertPage, Button btnReservePage, ConstraintLayout clTopArea, EditText etFinishPage,
      Group groupTtsPageOff, Group groupTtsPageOn, ImageView ivDivider, TextView tvCurrentPage,
      TextView tvCurrentPageLabel, TextView tvCurrentPageLabel2, TextView tvFinishPage,
      TextView tvFinishPageLabel, TextView tvFinishPageLabel2, TextView tvSlash) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAlertPage = btnAlertPage;
    this.btnReservePage = btnReservePage;
    this.clTopArea = clTopArea;
    this.etFinishPage = etFinishPage;
    this.groupTtsPageOff = groupTtsPageOff;
    this.groupTtsPageOn = groupTtsPageOn;
    this.ivDivider = ivDivider;
    this.tvCurrentPage = tvCurrentPage;
    this.tvCurrentPageLabel = tvCurrentPageLabel;
    this.tvCurrentPageLabel2 = tvCurrentPageLabel2;
    this.tvFinishPage = tvFinishPage;
    this.tvFinishPageLabel = tvFinishPageLabel;
    this.tvFinishPageLabel2 = tvFinishPageLabel2;
    this.tvSlash = tvSlash;
  }

  /**
   * The implementation must also mark views stale and request a rebind, or the views keep the old
   * model's values.
   */
  public abstract void setViewerViewModel(@Nullable ViewerViewModel viewerViewModel);

  @Nullable
  public ViewerViewModel getViewerViewModel() {
    return mViewerViewModel;
  }

  @NonNull
  public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates tts_page_layout; with attachToRoot false, the parent only supplies layout
    // parameters.
    return ViewDataBinding.<TtsPageLayoutBinding>inflateInternal(inflater, R.layout.tts_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TtsPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<TtsPageLayoutBinding>inflateInternal(inflater, R.layout.tts_page_layout, null, false, component);
  }

  public static TtsPageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TtsPageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated from tts_page_layout; the cast depends on the view
    // coming from that layout.
    return (TtsPageLayoutBinding)bind(component, view, R.layout.tts_page_layout);
  }
}

/*
 * Abstract base holding typed, non-null references to the PDF main screen's views and the nested
 * menu binding, all set once in the constructor; a subclass supplies setPdfViewModel. Every static
 * inflate overload ends in inflateInternal with R.layout.fragment_pdfmain, and those given no
 * component pass DataBindingUtil's default. bind returns the binding for an existing view, cast to
 * this type.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.RangeSeekBar;
import com.quavolio.ebook.fourth.ui.StateImageView;
import com.quavolio.ebook.fourth.ui.viewer.pdf.PDFViewModel;

/**
 * Binding for R.layout.fragment_pdfmain, the PDF viewer's main screen: the included pdf_menu_layout,
 * the audio player bar and the container for panels, with the bindable PDFViewModel.
 */
public abstract class FragmentPdfmainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clPlayer;

  @NonNull
  public final ImageView ivAudioNext;

  @NonNull
  public final ImageView ivAudioPlay;

  @NonNull
  public final ImageView ivAudioPrev;

  @NonNull
  public final StateImageView ivAudioRepeat;

  @NonNull
  public final ImageView ivAudioSetting;

  @NonNull
  public final ImageView ivPlayerClose;

  @NonNull
  public final ImageView ivPlayerList;

  /**
   * This is a binding object for the included menu, not a view; its own views and variables are
   * reached through it.
   */
  @NonNull
  public final PdfMenuLayoutBinding layoutMenu;

  @NonNull
  public final FrameLayout otherContainer;

  @NonNull
  public final RangeSeekBar rsAudio;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @Bindable
  protected PDFViewModel mPdfViewModel;

  /**
   * Six parameters are plain ImageViews, so only the subclass's argument order decides which view
   * lands in which field; a swap still compiles.
   */
  protected FragmentPdfmainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clPlayer, ImageView ivAudioNext, ImageView ivAudioPlay, ImageView ivAudioPrev,
      StateImageView ivAudioRepeat, ImageView ivAudioSetting, ImageView ivPlayerClose,
      ImageView ivPlayerList, PdfMenuLayoutBinding layoutMenu, FrameLayout otherContainer,
      RangeSeekBar rsAudio, TextView tvCurrentTime, TextView tvTotalTime) {
    // _localFieldCount is the number of observed fields; FragmentPdfmainBindingImpl passes 1, for
    // layoutMenu.
    super(_bindingComponent, _root, _localFieldCount);
    this.clPlayer = clPlayer;
    this.ivAudioNext = ivAudioNext;
    this.ivAudioPlay = ivAudioPlay;
    this.ivAudioPrev = ivAudioPrev;
    this.ivAudioRepeat = ivAudioRepeat;
    this.ivAudioSetting = ivAudioSetting;
    this.ivPlayerClose = ivPlayerClose;
    this.ivPlayerList = ivPlayerList;
    this.layoutMenu = layoutMenu;
    // Registering the menu as a contained binding makes it a child of this binding, which then
    // drives its rebinds.
    setContainedBinding(this.layoutMenu);
    this.otherContainer = otherContainer;
    this.rsAudio = rsAudio;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
  }

  public abstract void setPdfViewModel(@Nullable PDFViewModel pdfViewModel);

  @Nullable
  public PDFViewModel getPdfViewModel() {
    return mPdfViewModel;
  }

  @NonNull
  public static FragmentPdfmainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfmainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is also added to root.
    return ViewDataBinding.<FragmentPdfmainBinding>inflateInternal(inflater, R.layout.fragment_pdfmain, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPdfmainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and unattached, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfmainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPdfmainBinding>inflateInternal(inflater, R.layout.fragment_pdfmain, null, false, component);
  }

  public static FragmentPdfmainBinding bind(@NonNull View view) {
    // Looks up the binding with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfmainBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) resolves the binding for that layout id; the cast assumes
    // view is the root of fragment_pdfmain.
    return (FragmentPdfmainBinding)bind(component, view, R.layout.fragment_pdfmain);
  }
}

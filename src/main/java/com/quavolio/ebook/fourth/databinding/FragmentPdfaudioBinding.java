/*
 * Declares the typed handle for the fragment_pdfaudio layout. It holds one public final reference
 * for each view that the fragment's code reaches, plus the ViewerViewModel variable that the
 * layout reads. Callers get an instance only through inflate or bind, which pass
 * R.layout.fragment_pdfaudio to the data binding runtime. The class is abstract and its
 * constructor is protected, so every instance is a subclass. That subclass resolves each view,
 * passes it to the constructor here, and keeps the views in step with the model once setViewModel
 * supplies one.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.quavolio.ebook.fourth.ui.viewer.ViewerViewModel;

/**
 * Every view field is final and assigned once in the constructor, so each reference stays fixed
 * for the binding's lifetime. Only mViewModel changes after construction.
 */
public abstract class FragmentPdfaudioBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBottomArea;

  @NonNull
  public final ConstraintLayout clPlayer;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageButton ibBookmark;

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

  @NonNull
  public final LinearLayout llMenuPageArea;

  @Bindable
  protected ViewerViewModel mViewModel;

  @NonNull
  public final RangeSeekBar rsAudio;

  @NonNull
  public final SeekBar sbPage;

  @NonNull
  public final TextView tvCurrentPage;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvSlash;

  @NonNull
  public final TextView tvTotalPage;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final View viewBottomLine;

  /**
   * _localFieldCount tells the base class how many observed values to track, one slot for each
   * LiveData the subclass watches. The view arguments arrive in a fixed order, which the caller's
   * casts must match.
   */
  protected FragmentPdfaudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBottomArea, ConstraintLayout clPlayer, FrameLayout flContainer,
      ImageButton ibBookmark, ImageView ivAudioNext, ImageView ivAudioPlay, ImageView ivAudioPrev,
      StateImageView ivAudioRepeat, ImageView ivAudioSetting, ImageView ivPlayerClose,
      ImageView ivPlayerList, LinearLayout llMenuPageArea, RangeSeekBar rsAudio, SeekBar sbPage,
      TextView tvCurrentPage, TextView tvCurrentTime, TextView tvSlash, TextView tvTotalPage,
      TextView tvTotalTime, View viewBottomLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottomArea = clBottomArea;
    this.clPlayer = clPlayer;
    this.flContainer = flContainer;
    this.ibBookmark = ibBookmark;
    this.ivAudioNext = ivAudioNext;
    this.ivAudioPlay = ivAudioPlay;
    this.ivAudioPrev = ivAudioPrev;
    this.ivAudioRepeat = ivAudioRepeat;
    this.ivAudioSetting = ivAudioSetting;
    this.ivPlayerClose = ivPlayerClose;
    this.ivPlayerList = ivPlayerList;
    this.llMenuPageArea = llMenuPageArea;
    this.rsAudio = rsAudio;
    this.sbPage = sbPage;
    this.tvCurrentPage = tvCurrentPage;
    this.tvCurrentTime = tvCurrentTime;
    this.tvSlash = tvSlash;
    this.tvTotalPage = tvTotalPage;
    this.tvTotalTime = tvTotalTime;
    this.viewBottomLine = viewBottomLine;
  }

  /**
   * The subclass stores the model and schedules a rebind, so views refresh on the next pass and
   * not during this call.
   */
  public abstract void setViewModel(@Nullable ViewerViewModel viewModel);

  @Nullable
  public ViewerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component. With attachToRoot true, the inflated layout is added to
   * root; with false, root only supplies layout params.
   */
  @NonNull
  public static FragmentPdfaudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfaudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_pdfaudio and returns the binding attached to the
    // new view tree.
    return ViewDataBinding.<FragmentPdfaudioBinding>inflateInternal(inflater, R.layout.fragment_pdfaudio, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPdfaudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPdfaudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view to
    // a container.
    return ViewDataBinding.<FragmentPdfaudioBinding>inflateInternal(inflater, R.layout.fragment_pdfaudio, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_pdfaudio, because the two-argument
   * form binds against that layout id.
   */
  public static FragmentPdfaudioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPdfaudioBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPdfaudioBinding)bind(component, view, R.layout.fragment_pdfaudio);
  }
}

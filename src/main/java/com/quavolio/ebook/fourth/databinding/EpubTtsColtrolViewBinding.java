/*
 * Holds typed references to the views of the epub_tts_coltrol_view layout: previous, play and next
 * buttons, a circular progress indicator, setting and timer buttons, page and label text, a
 * toolbar area with close and bookmark buttons, a frame container and two plain View fields. The
 * inflate and bind methods resolve through the data binding library with that layout id, and the
 * constructor fills each final field once. An EpubViewModel is attached through the abstract
 * setEpubViewModel and read back through getEpubViewModel.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.ui.viewer.epub.EpubViewModel;

/**
 * Abstract; the layout's concrete binding implements setEpubViewModel and the rebinding logic.
 */
public abstract class EpubTtsColtrolViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnTtsSetting;

  @NonNull
  public final Button btnTtsTimer;

  @NonNull
  public final ConstraintLayout clToolbarArea;

  /**
   * Indicator type from the circularprogressindicator library; this class sets no value on it.
   */
  @NonNull
  public final CircularProgressIndicator cpTts;

  /**
   * Exposed as a FrameLayout; this class places nothing inside it.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageButton ibMenuBookmark;

  @NonNull
  public final ImageButton ibTtsNext;

  @NonNull
  public final ImageButton ibTtsPlay;

  @NonNull
  public final ImageButton ibTtsPrev;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTtsLabel;

  @NonNull
  public final View vBottomLine;

  @NonNull
  public final View vToolbarLine;

  /**
   * View model variable; it stays null until setEpubViewModel is called, so getEpubViewModel may
   * return null.
   */
  @Bindable
  protected EpubViewModel mEpubViewModel;

  /**
   * Arguments are assigned in declaration order, so the concrete subclass must pass the views in
   * this exact order.
   */
  protected EpubTtsColtrolViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnTtsSetting, Button btnTtsTimer, ConstraintLayout clToolbarArea,
      CircularProgressIndicator cpTts, FrameLayout flContainer, ImageButton ibClose,
      ImageButton ibMenuBookmark, ImageButton ibTtsNext, ImageButton ibTtsPlay,
      ImageButton ibTtsPrev, TextView tvPage, TextView tvTtsLabel, View vBottomLine,
      View vToolbarLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnTtsSetting = btnTtsSetting;
    this.btnTtsTimer = btnTtsTimer;
    this.clToolbarArea = clToolbarArea;
    this.cpTts = cpTts;
    this.flContainer = flContainer;
    this.ibClose = ibClose;
    this.ibMenuBookmark = ibMenuBookmark;
    this.ibTtsNext = ibTtsNext;
    this.ibTtsPlay = ibTtsPlay;
    this.ibTtsPrev = ibTtsPrev;
    this.tvPage = tvPage;
    this.tvTtsLabel = tvTtsLabel;
    this.vBottomLine = vBottomLine;
    this.vToolbarLine = vToolbarLine;
  }

  public abstract void setEpubViewModel(@Nullable EpubViewModel epubViewModel);

  @Nullable
  public EpubViewModel getEpubViewModel() {
    return mEpubViewModel;
  }

  @NonNull
  public static EpubTtsColtrolViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the library's default component, then defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubTtsColtrolViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The resource name epub_tts_coltrol_view, spelling included, must match the layout file for
    // inflation to resolve.
    return ViewDataBinding.<EpubTtsColtrolViewBinding>inflateInternal(inflater, R.layout.epub_tts_coltrol_view, root, attachToRoot, component);
  }

  @NonNull
  public static EpubTtsColtrolViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EpubTtsColtrolViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached until the caller adds it.
    return ViewDataBinding.<EpubTtsColtrolViewBinding>inflateInternal(inflater, R.layout.epub_tts_coltrol_view, null, false, component);
  }

  public static EpubTtsColtrolViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpubTtsColtrolViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an epub_tts_coltrol_view inflation.
    return (EpubTtsColtrolViewBinding)bind(component, view, R.layout.epub_tts_coltrol_view);
  }
}

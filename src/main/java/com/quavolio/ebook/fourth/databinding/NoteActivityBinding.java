/*
 * Typed holder for the views of the note_activity layout plus one bindable Purchase variable. The
 * static inflate and bind factories create or attach that layout through ViewDataBinding and
 * return the concrete subclass. That subclass fills every final view field once, through the
 * protected constructor. Callers hand in a Purchase with setPurchase, which the subclass
 * implements so that the title, tab area and drawing frame refresh on the next binding pass.
 * getPurchase just returns the last stored value.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Purchase;

@SuppressWarnings("unchecked")
public abstract class NoteActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar appToolbar;

  @NonNull
  public final Button btnRemoveAll;

  @NonNull
  public final ConstraintLayout clBottomMenu;

  @NonNull
  public final ConstraintLayout clCoverArea;

  @NonNull
  public final ConstraintLayout clToolbarArea;

  @NonNull
  public final View coverBackground;

  @NonNull
  public final FrameLayout flBookmark;

  @NonNull
  public final FrameLayout flDrawing;

  @NonNull
  public final FrameLayout flHighlight;

  @NonNull
  public final FrameLayout flMemo;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivMetaCover;

  @NonNull
  public final LinearLayout llSpinerArea;

  @NonNull
  public final LinearLayout llTabArea;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner spOrder;

  @NonNull
  public final View toolbarArea;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected Purchase mPurchase;

  /**
   * The subclass must pass views in exactly this parameter order. Swapping two views of the same
   * type, such as the four FrameLayouts or the three ConstraintLayouts, would still compile but
   * wire the wrong view to a field.
   */
  protected NoteActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, Toolbar appToolbar, Button btnRemoveAll, ConstraintLayout clBottomMenu,
      ConstraintLayout clCoverArea, ConstraintLayout clToolbarArea, View coverBackground,
      FrameLayout flBookmark, FrameLayout flDrawing, FrameLayout flHighlight, FrameLayout flMemo,
      ImageView ivArrowDown, ImageView ivMetaCover, LinearLayout llSpinerArea, LinearLayout llTabArea,
      RecyclerView recyclerView, Spinner spOrder, View toolbarArea,
      CollapsingToolbarLayout toolbarLayout, TextView tvTitle) {
    // _localFieldCount is the number of observable fields the base class tracks for the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.appToolbar = appToolbar;
    this.btnRemoveAll = btnRemoveAll;
    this.clBottomMenu = clBottomMenu;
    this.clCoverArea = clCoverArea;
    this.clToolbarArea = clToolbarArea;
    this.coverBackground = coverBackground;
    this.flBookmark = flBookmark;
    this.flDrawing = flDrawing;
    this.flHighlight = flHighlight;
    this.flMemo = flMemo;
    this.ivArrowDown = ivArrowDown;
    this.ivMetaCover = ivMetaCover;
    this.llSpinerArea = llSpinerArea;
    this.llTabArea = llTabArea;
    this.recyclerView = recyclerView;
    this.spOrder = spOrder;
    this.toolbarArea = toolbarArea;
    this.toolbarLayout = toolbarLayout;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations store the value and schedule a rebind; null is allowed and leaves the title
   * and contents type null when the bindings run.
   */
  public abstract void setPurchase(@Nullable Purchase purchase);

  @Nullable
  public Purchase getPurchase() {
    return mPurchase;
  }

  @NonNull
  public static NoteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component from DataBindingUtil, so callers need not
    // supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @NonNull
  @Deprecated
  public static NoteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params for the inflated view; with attachToRoot true the new view
    // is also added to root.
    return ViewDataBinding.<NoteActivityBinding>inflateInternal(inflater, R.layout.note_activity, root, attachToRoot, component);
  }

  @NonNull
  public static NoteActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is detached and the caller must add it to
    // a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}.
   */
  @NonNull
  @Deprecated
  public static NoteActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the layout is inflated standalone.
    return ViewDataBinding.<NoteActivityBinding>inflateInternal(inflater, R.layout.note_activity, null, false, component);
  }

  @NonNull
  public static NoteActivityBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}.
   */
  @Deprecated
  @NonNull
  public static NoteActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so this cast depends on the view having
    // come from the layout id passed here.
    return (NoteActivityBinding)bind(component, view, R.layout.note_activity);
  }
}

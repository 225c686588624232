/*
 * Declares the binding for one annotation list cell: six view references taken from the
 * epub_annotation_cell layout, one Annotation variable, and static helpers that either inflate
 * that layout or bind an existing view. A subclass supplies setAnnotation and the code that moves
 * the annotation into the views.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Annotation;

public abstract class EpubAnnotationCellBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton ibRemove;
    @NonNull
    public final ImageView ivType;
    @NonNull
    public final TextView tvAnnotationTitle;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvMemo;
    @NonNull
    public final TextView tvPercent;

    /**
     * Backs getAnnotation; it stays null until a subclass assigns it, which setAnnotation is
     * declared for.
     */
    @Bindable
    protected Annotation mAnnotation;

    /**
     * The subclass passes its observable field count and the views it found, and they are kept in
     * final fields for the life of this binding.
     */
    protected EpubAnnotationCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton ibRemove, ImageView ivType, TextView tvAnnotationTitle, TextView tvDate,
            TextView tvMemo, TextView tvPercent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibRemove = ibRemove;
        this.ivType = ivType;
        this.tvAnnotationTitle = tvAnnotationTitle;
        this.tvDate = tvDate;
        this.tvMemo = tvMemo;
        this.tvPercent = tvPercent;
    }

    public abstract void setAnnotation(@Nullable Annotation annotation);

    @Nullable
    public Annotation getAnnotation() {
        return mAnnotation;
    }

    @NonNull
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates epub_annotation_cell using root, attaches the view to root only
        // when attachToRoot is true, and returns the matching binding.
        return ViewDataBinding.<EpubAnnotationCellBinding>inflateInternal(inflater, R.layout.epub_annotation_cell, root, attachToRoot, component);
    }

    @NonNull
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EpubAnnotationCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the returned root view
        // itself.
        return ViewDataBinding.<EpubAnnotationCellBinding>inflateInternal(inflater, R.layout.epub_annotation_cell, null, false, component);
    }

    public static EpubAnnotationCellBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpubAnnotationCellBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view to this layout; the view must be the root of an
        // epub_annotation_cell layout for the cast to hold.
        return (EpubAnnotationCellBinding)bind(component, view, R.layout.epub_annotation_cell);
    }
}

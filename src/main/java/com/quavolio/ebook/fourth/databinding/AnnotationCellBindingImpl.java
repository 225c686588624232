/*
 * Fills the annotation_cell views from an Annotation and a contents-type string. Each setter
 * records a dirty bit and requests a rebind. executeBindings then takes and clears those bits
 * under the object lock and recomputes only the views the dirty bits reach. Bit 0x1 stands for the
 * annotation, 0x2 for the contents type and 0x4 for a full refresh set by invalidateAll, while
 * higher bits are set inside executeBindings to choose the date handling. The contents type and
 * the annotation type together pick the date formatter, and the annotation type alone sets the
 * icon, the background colour, the memo visibility and the date margin.
 */
package com.quavolio.ebook.fourth.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;

public class AnnotationCellBindingImpl extends AnnotationCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ib_remove, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView4;

    public AnnotationCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an eight-slot array, indices 0 to 7, which the private constructor
        // unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AnnotationCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots map as 7 remove button, 1 type icon, 3 title, 6 date, 5 memo, 2 percent, 0
        // root ConstraintLayout and 4 inner ConstraintLayout. localFieldCount is 0 because no
        // observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared once mapping is done, so the bound views carry no binding tags.
        this.ivType.setTag(null);
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.boundView4.setTag(null);
        this.tvAnnotationTitle.setTag(null);
        this.tvDate.setTag(null);
        this.tvMemo.setTag(null);
        this.tvPercent.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings populate every view, even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than ORed. Bit 0x4 on its own passes both the 0x5
                // and 0x7 checks in executeBindings, so every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than annotation or contentsType, which tells the caller
        // the variable does not belong to this layout.
        if (BR.annotation == variableId) {
            setAnnotation((com.quavolio.ebook.fourth.db.data.Annotation) variable);
        }
        else if (BR.contentsType == variableId) {
            setContentsType((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnnotation(@Nullable com.quavolio.ebook.fourth.db.data.Annotation Annotation) {
        this.mAnnotation = Annotation;
        synchronized(this) {
            // Bit 0x1 makes executeBindings re-read the annotation's fields. The rebind is
            // requested only after the bit is set, so the binding pass sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.annotation);
        super.requestRebind();
    }
    @Override
    public void setContentsType(@Nullable java.lang.String ContentsType) {
        this.mContentsType = ContentsType;
        synchronized(this) {
            // Bit 0x2 on its own refreshes only the date and percent views, because only those
            // depend on the contents type.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.contentsType);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A setter that runs during this pass
        // therefore sets fresh bits and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quavolio.ebook.fourth.db.data.Annotation annotation = mAnnotation;
        java.lang.String contentsType = mContentsType;
        java.lang.String annotationMemo = null;
        int annotationType = 0;
        int annotationTypeMemoViewVisibility = 0;
        java.lang.String annotationRegDtPdf = null;
        java.lang.String annotationRegDtString = null;
        java.lang.String dateText = null;
        java.lang.String annotationSelectedText = null;
        java.lang.String annotationBackColor = null;
        boolean isPdf = false;
        boolean annotationTypeNotBookmark = false;
        boolean usePdfDate = false;
        int annotationTypeMemoViewColorTypeInt = 0;
        boolean annotationTypeIsMemo = false;

        if ((dirtyFlags & 0x7L) != 0) {

                // These fields keep their null or 0 defaults when only 0x2 is dirty or the
                // annotation is null. The PDF branch below re-reads annotationType when it needs
                // it.
                if ((dirtyFlags & 0x5L) != 0 && annotation != null) {
                    // read annotation.memo
                    annotationMemo = annotation.getMemo();
                    // read annotation.selectedText
                    annotationSelectedText = annotation.getSelectedText();
                    // read annotation.type
                    annotationType = annotation.getType();
                    // read annotation.backColor
                    annotationBackColor = annotation.getBackColor();
                }

                // read Util.isPdf(contentsType)
                isPdf = com.quavolio.ebook.fourth.util.Util.isPdf(contentsType);
            // Records the branch as bit 0x400 for PDF content or 0x200 otherwise, so later steps
            // test the bit instead of recomputing isPdf.
            if((dirtyFlags & 0x7L) != 0) {
                if(isPdf) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {

                // read annotation.type == AnnotationType.MEMO.type
                annotationTypeIsMemo = annotationType == com.quavolio.ebook.fourth.db.AnnotationType.MEMO.getType();
            if((dirtyFlags & 0x5L) != 0) {
                if(annotationTypeIsMemo) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
            }
                // Memo entries get bg_01 as the inner layout's background and all other entries
                // get sub_t_04. The memo text is VISIBLE only for memos and GONE otherwise.
                annotationTypeMemoViewColorTypeInt = annotationTypeIsMemo ? (getColorFromResource(boundView4, R.color.bg_01)) : (getColorFromResource(boundView4, R.color.sub_t_04));

                annotationTypeMemoViewVisibility = ((annotationTypeIsMemo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x400L) != 0) {

                // The type is re-read here because the first block skips it when only the contents
                // type changed.
                if (annotation != null) {
                    // read annotation.type
                    annotationType = annotation.getType();
                }
                annotationTypeNotBookmark = annotationType != com.quavolio.ebook.fourth.db.AnnotationType.BOOKMARK.getType();
        }

        if ((dirtyFlags & 0x7L) != 0) {

                // PDF entries other than bookmarks use the PDF date format
                usePdfDate = isPdf ? annotationTypeNotBookmark : false;
            // Bit 0x100 selects the PDF date formatter and 0x80 the plain one. Exactly one of them
            // is set whenever any input is dirty.
            if((dirtyFlags & 0x7L) != 0) {
                if(usePdfDate) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // Example: a PDF contents type with a non-bookmark annotation sets 0x400 and then 0x100,
        // so regDt goes through getPdfDateString. Non-PDF content sets 0x200 and then 0x80, and
        // regDt is formatted with the pattern yyyy.MM.dd HH:mm:ss. A null annotation passes a null
        // regDt to whichever formatter was chosen.
        if ((dirtyFlags & 0x180L) != 0) {
                java.lang.String annotationRegDt = null;
                if (annotation != null) {
                    // read annotation.regDt
                    annotationRegDt = annotation.getRegDt();
                }
                if ((dirtyFlags & 0x100L) != 0) {
                    annotationRegDtPdf = com.quavolio.ebook.fourth.util.DateUtil.getPdfDateString(annotationRegDt);
                }
                if ((dirtyFlags & 0x80L) != 0) {
                    annotationRegDtString = com.quavolio.ebook.fourth.util.DateUtil.getDateString(annotationRegDt, "yyyy.MM.dd HH:mm:ss");
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {

                dateText = ((usePdfDate) ? (annotationRegDtPdf) : (annotationRegDtString));
        }
        // These views depend only on the annotation, so a change to the contents type alone leaves
        // them untouched. The date view's left margin follows whether the entry is a memo.
        if ((dirtyFlags & 0x5L) != 0) {

            com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationIcon(this.ivType, annotationType, annotationBackColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.boundView4, androidx.databinding.adapters.Converters.convertColorToDrawable(annotationTypeMemoViewColorTypeInt));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAnnotationTitle, annotationSelectedText);
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setDepthMarinLeft(this.tvDate, annotationTypeIsMemo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMemo, annotationMemo);
            this.tvMemo.setVisibility(annotationTypeMemoViewVisibility);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, dateText);
            // The percent view sits under the broader check because setAnnotationPercent reads
            // both the contents type and the annotation.
            com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationPercent(this.tvPercent, contentsType, annotation);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

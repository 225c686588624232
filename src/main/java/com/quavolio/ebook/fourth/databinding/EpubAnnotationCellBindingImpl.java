/*
 * Binds one Annotation to a list cell. executeBindings copies the annotation's selected text,
 * registration date, memo, percent, type and back color into the cell's views. setAnnotation (or
 * setVariable) stores the annotation and sets one dirty bit, invalidateAll sets the other, and
 * either one schedules a rebind through requestRebind. The bits live in mDirtyFlags, which is read
 * and cleared under the object's lock, so a change made while a bind runs is kept for the next
 * pass. Nothing inside the annotation is observed, so the cell refreshes only when a new
 * annotation is set or everything is invalidated.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.AnnotationType;
import com.quavolio.ebook.fourth.db.data.Annotation;

public class EpubAnnotationCellBindingImpl extends EpubAnnotationCellBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views carrying a binding tag in the layout fill slots 0 to 5 of the array built by
        // mapBindings; the remove button is found only by its id, so this entry places it in slot
        // 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ib_remove, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EpubAnnotationCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the tagged views at 1 to 5 and the remove button at 6; the
        // private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EpubAnnotationCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, which is why onFieldChange can simply
        // return false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags that mapBindings read leaves each view's tag free for other use.
        this.ivType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAnnotationTitle.setTag(null);
        this.tvDate.setTag(null);
        this.tvMemo.setTag(null);
        this.tvPercent.setTag(null);
        // Links this binding to its root view so the library can find the binding again from that
        // view.
        setRootTag(root);
        // Replaces the field's all-ones start value with the single invalidate bit and schedules
        // the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 also drops a pending 0x1 bit, which loses nothing because
                // executeBindings treats either bit the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either bit is set; this cell has no nested bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the annotation variable is known here; any other id returns false and leaves the
        // state unchanged, so a caller setting variables by id can tell the value was not used.
        if (BR.annotation == variableId) {
            setAnnotation((com.quavolio.ebook.fourth.db.data.Annotation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAnnotation(@Nullable Annotation Annotation) {
        this.mAnnotation = Annotation;
        synchronized(this) {
            // Bit 0x1 marks the annotation as changed; the rebind queued below runs
            // executeBindings later, not during this call.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.annotation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the bits and zeroing them in one locked step means a setAnnotation arriving
        // mid-bind sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int annotationTypeMEMO0 = 0;
        java.lang.String androidStringDateDirtyReadRegDt2 = null;
        java.lang.String annotationRegDt = null;
        java.lang.String annotationSelectedText = null;
        java.lang.String annotationMemo = null;
        java.lang.String annotationBackColor = null;
        java.lang.String stringIntegerToStringAnnotationPerce = null;
        com.quavolio.ebook.fourth.db.data.Annotation annotation = mAnnotation;
        int annotationType = 0;
        int annotationPercent = 0;
        boolean annotationTypeIsMemo = false;
        int tvMemoVisibility = 0;

        // Mask 0x3 covers both the annotation bit and the invalidate bit, so every bind reads all
        // values again.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read AnnotationType.MEMO.getType()
                    annotationTypeMEMO0 = AnnotationType.MEMO.getType();

                    // With a null annotation the locals keep their defaults: null texts, type 0
                    // and percent 0, so the percent label shows "0%".
                    if (annotation != null) {
                        // read annotation.regDt
                        annotationRegDt = annotation.getRegDt();
                        // read annotation.selectedText
                        annotationSelectedText = annotation.getSelectedText();
                        // read annotation.type
                        annotationType = annotation.getType();
                        // read annotation.memo
                        annotationMemo = annotation.getMemo();
                        // read annotation.backColor
                        annotationBackColor = annotation.getBackColor();
                        // read annotation.percent
                        annotationPercent = annotation.getPercent();
                    }


                    // read com.quavolio.ebook.fourth.util.DateUtil.getDateString(annotationRegDt, "yyyy.MM.dd HH:mm:ss")
                    androidStringDateDirtyReadRegDt2 = com.quavolio.ebook.fourth.util.DateUtil.getDateString(annotationRegDt, "yyyy.MM.dd HH:mm:ss");
                    // read (annotationType) == (AnnotationType.MEMO.getType())
                    annotationTypeIsMemo = ((annotationType) == (annotationTypeMEMO0));
            if((dirtyFlags & 0x3L) != 0) {
                if(annotationTypeIsMemo) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                    // read (annotationType) == (AnnotationType.MEMO.getType()) ? (View.VISIBLE) : (View.GONE)
                    tvMemoVisibility = (annotationTypeIsMemo) ? ((android.view.View.VISIBLE)) : ((android.view.View.GONE));
                    // read java.lang.String.valueOf(annotationPercent) + "%"
                    stringIntegerToStringAnnotationPerce = java.lang.String.valueOf(annotationPercent) + "%";
        }

        // Example: a memo-type annotation with percent 42 gets its memo shown, true passed to
        // setDepthMarinLeft for the date, and "42%" in tvPercent; any other type hides tvMemo with
        // GONE so it takes no space.
        if ((dirtyFlags & 0x3L) != 0) {

                com.quavolio.ebook.fourth.ui.BindingApatersKt.setAnnotationIcon(this.ivType, annotationType, annotationBackColor);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAnnotationTitle, annotationSelectedText);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, androidStringDateDirtyReadRegDt2);
                com.quavolio.ebook.fourth.ui.BindingApatersKt.setDepthMarinLeft(this.tvDate, annotationTypeIsMemo);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMemo, annotationMemo);
            this.tvMemo.setVisibility(tvMemoVisibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPercent, stringIntegerToStringAnnotationPerce);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

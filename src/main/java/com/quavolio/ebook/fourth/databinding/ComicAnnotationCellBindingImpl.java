/*
 * Fills an annotation cell from an Annotation. setAnnotation stores the value and sets dirty bit
 * 0x1, and invalidateAll sets bit 0x2. executeBindings turns the annotation's registration date
 * and chapter number into the date and page texts. No fields are observed, so the texts change
 * only when setAnnotation or invalidateAll is called again.
 */
package com.quavolio.ebook.fourth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolio.ebook.fourth.BR;
import com.quavolio.ebook.fourth.R;
import com.quavolio.ebook.fourth.db.data.Annotation;

@SuppressWarnings("unchecked")
public class ComicAnnotationCellBindingImpl extends ComicAnnotationCellBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by id into slots 3 to 5. Slots 0 to 2 hold the
     * root and the two text views, whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_type, 3);
        sViewsWithIds.put(R.id.ib_remove, 4);
        sViewsWithIds.put(R.id.iv_thumbnail, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Six slots cover indices 0 to 5.
     */
    public ComicAnnotationCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 observed fields to the superclass, which matches onFieldChange always returning
     * false.
     */
    private ComicAnnotationCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvPage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x2 falls inside the 0x3 mask in executeBindings, so the next pass rewrites both texts.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only the annotation id and returns false for any other id, with nothing changed.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.annotation == variableId) {
            setAnnotation((com.quavolio.ebook.fourth.db.data.Annotation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, marks bit 0x1 and requests a rebind. Listeners are told through
     * notifyPropertyChanged that annotation changed.
     */
    public void setAnnotation(@Nullable Annotation Annotation) {
        this.mAnnotation = Annotation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.annotation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the bits under the lock, then works from the local copy.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int annotationGetChapterNo = 0;
        java.lang.String annotationGetChapterNo1p = null;
        com.quavolio.ebook.fourth.db.data.Annotation annotation = mAnnotation;
        java.lang.String annotationGetRegDt = null;

        // Mask 0x3 is the annotation bit plus the full-refresh bit. With a null annotation the
        // date helper receives null and the chapter stays 0, so the page text reads "0p". Chapter
        // 12 gives "12p".
        if ((dirtyFlags & 0x3L) != 0) {



                if (annotation != null) {
                    // read annotation.getRegDt()
                    annotationGetRegDt = annotation.getRegDt();
                    // read annotation.getChapterNo()
                    annotationGetChapterNo = annotation.getChapterNo();
                }
                // read com.quavolio.ebook.fourth.util.DateUtil.getDateString(annotation.getRegDt(), "yyyy.MM.dd HH:mm:ss")
                annotationGetRegDt = com.quavolio.ebook.fourth.util.DateUtil.getDateString(annotationGetRegDt, "yyyy.MM.dd HH:mm:ss");
                // read annotation.getChapterNo() + "p"
                annotationGetChapterNo1p = java.lang.String.valueOf(annotationGetChapterNo) + "p";
        }
        // Writes both texts whenever either bit was set.
        if ((dirtyFlags & 0x3L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, annotationGetRegDt);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPage, annotationGetChapterNo1p);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): annotation
        flag 1 (0x2L): null
    flag mapping end*/
}

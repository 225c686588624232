// Stand-in for android-simple-tooltip (com.github.douglasjunior:android-simple-tooltip), a tooltip
// that is not served here: a PopupWindow holding the given content layout, with the text in the given
// TextView, shown beside its anchor view on the side that the gravity names.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder builder;
    private final PopupWindow popup;
    private final View content;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        TextView textView = content.findViewById(builder.textViewId);
        textView.setText(builder.text);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.focusable);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) content.setOnClickListener(v -> dismiss());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) content.findViewById(id);
    }

    public void show() {
        View anchor = builder.anchorView;
        anchor.post(() -> {
            if (anchor.getWindowToken() == null) return;
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
            int y = location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2;
            switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
                case Gravity.TOP: y = location[1] - content.getMeasuredHeight(); break;
                case Gravity.BOTTOM: y = location[1] + anchor.getHeight(); break;
                case Gravity.LEFT: x = location[0] - content.getMeasuredWidth(); break;
                case Gravity.RIGHT: x = location[0] + anchor.getWidth(); break;
                default: break;
            }
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        });
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean focusable;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private int layoutRes;
        private int textViewId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** This stand-in never animates. */
        public Builder animated(boolean animated) {
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** This stand-in draws no overlay over the screen. */
        public Builder ignoreOverlay(boolean ignoreOverlay) {
            return this;
        }

        /** This stand-in draws no overlay over the screen. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        /** This stand-in draws no arrow. */
        public Builder showArrow(boolean showArrow) {
            return this;
        }

        /**
         * Unlike the library, nothing is checked here. Its build() throws IllegalArgumentException
         * when no anchor view is set, while here a missing anchor fails only in show(), with
         * NullPointerException. Without contentView the layout id stays 0, so inflating it in the
         * constructor fails, where the library falls back to a plain text view.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}

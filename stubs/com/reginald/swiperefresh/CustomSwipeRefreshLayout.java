// Stand-in for CustomSwipeRefreshLayout (com.reginald:customswiperefreshlayout), a pull-to-refresh
// layout that is not served here. It hands pull-to-refresh to androidx SwipeRefreshLayout, whose
// spinner is the progress shown; the app's custom head view is told when a refresh starts (state 2)
// and when it completes (state 0).
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public static final int STATE_PULLING = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private CustomSwipeRefreshHeadLayout headLayout;
    private State lastState = new State(STATE_PULLING, 0f);

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface ScrollUpHandler {
        boolean canScrollUp(View view);
    }

    public interface CustomSwipeRefreshHeadLayout {
        void onStateChange(State state, State lastState);
    }

    public static class State {
        private final int refreshState;
        private final float percent;

        public State(int refreshState, float percent) {
            this.refreshState = refreshState;
            this.percent = percent;
        }

        public int getRefreshState() {
            return refreshState;
        }

        public float getPercent() {
            return percent;
        }
    }

    public void setCustomHeadview(View headView) {
        headLayout = headView instanceof CustomSwipeRefreshHeadLayout ? (CustomSwipeRefreshHeadLayout) headView : null;
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> {
            changeState(new State(STATE_REFRESHING, 1f));
            listener.onRefresh();
        });
    }

    public void setScroolUpHandler(ScrollUpHandler handler) {
        setOnChildScrollUpCallback((parent, child) -> handler.canScrollUp(child));
    }

    /** SwipeRefreshLayout's spinner is the only progress shown, so there is no top bar to switch. */
    public void enableTopProgressBar(boolean enable) {
    }

    public void refreshComplete() {
        setRefreshing(false);
        changeState(new State(STATE_PULLING, 0f));
    }

    private void changeState(State state) {
        if (headLayout != null) headLayout.onStateChange(state, lastState);
        lastState = state;
    }
}

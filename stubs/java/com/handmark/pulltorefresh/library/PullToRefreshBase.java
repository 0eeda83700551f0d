// Stand-in for Android-PullToRefresh's PullToRefreshBase (library not served): a vertical
// LinearLayout holding a header label, the refreshable view and a footer label. Dragging down
// at the top (or up at the bottom) past a threshold and letting go calls the OnRefreshListener2;
// onRefreshComplete() hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final boolean mReady;
    private final int mTouchSlop;
    private final float mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private LoadingLayout mPulling;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * context.getResources().getDisplayMetrics().density;
        mHeader = new LoadingLayout(context);
        mFooter = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mReady = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children from XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When the refreshable view is not a ViewGroup, the child is added beside the header and
        // footer, while the library throws UnsupportedOperationException.
        if (mReady && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final List<LoadingLayout> layouts = new ArrayList<>();
        if (includeStart) {
            layouts.add(mHeader);
        }
        if (includeEnd) {
            layouts.add(mFooter);
        }
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout l : layouts) {
                    l.setLastUpdatedLabel(label);
                }
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout l : layouts) {
                    l.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout l : layouts) {
                    l.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout l : layouts) {
                    l.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = null;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private boolean canPullDown() {
        return mMode != Mode.PULL_FROM_END && !mRefreshableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mMode != Mode.PULL_FROM_START && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, this stub lets touches through so the content can scroll, whereas the
        // library by default takes MOVE events itself during a refresh.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mPulling = mHeader;
                } else if (dy < -mTouchSlop && canPullUp()) {
                    mPulling = mFooter;
                }
                break;
            default:
                break;
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    onInterceptTouchEvent(ev);
                }
                if (mPulling != null) {
                    // Release is offered after a fixed 60dp drag, while the library compares the
                    // pull with the header's own size.
                    mPulling.showPull(Math.abs(ev.getY() - mDownY) >= mThreshold);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPulling != null && Math.abs(ev.getY() - mDownY) >= mThreshold) {
                    startRefresh(mPulling);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(LoadingLayout layout) {
        mRefreshing = true;
        layout.showRefreshing();
        if (mListener != null) {
            if (layout == mHeader) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /** The header or footer: one centred line of text, hidden until a pull starts. */
    private static class LoadingLayout extends TextView implements ILoadingLayout {
        /**
         * The labels start as null, so a pull shows empty text until they are set, whereas the
         * library's layouts start with its own default texts.
         */
        private CharSequence mLastUpdated, mPull, mRefreshingText, mRelease;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void showPull(boolean farEnough) {
            show(farEnough ? mRelease : mPull);
        }

        void showRefreshing() {
            show(mRefreshingText);
        }

        private void show(CharSequence label) {
            StringBuilder text = new StringBuilder(label == null ? "" : label);
            if (mLastUpdated != null) {
                text.append('\n').append(mLastUpdated);
            }
            setText(text);
            setVisibility(VISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdated = label;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPull = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingText = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mRelease = releaseLabel;
        }
    }
}

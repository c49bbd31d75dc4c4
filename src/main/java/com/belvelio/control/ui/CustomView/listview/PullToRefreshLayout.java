/*
 * A RelativeLayout that puts an inflated head view above its first child, a PullableListView, and
 * a foot view below it, then shifts all three by a pull offset in onLayout. dispatchTouchEvent
 * turns vertical finger moves into pullDownY (positive) or pullUpY (negative), never both at once.
 * changeState records the state and sets the head and foot texts. Releasing past the head or foot
 * height locks the offset at that height, enters REFRESHING or LOADING and calls the listener.
 * refreshFinish or loadmoreFinish must then be called to zero the offset and return to INIT.
 */
package com.belvelio.control.ui.CustomView.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ren001.control.R;

/**
 * 下拉刷新/上拉加载: holds one PullableListView (its first child). Pulling the list down past the
 * head's height and releasing calls onRefresh, pulling it up past the foot's height calls
 * onLoadMore; the head/foot stays until refreshFinish/loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * INIT covers both no pull and a pull not yet past the head or foot height. The RELEASE states
     * mean a release now starts the action, and REFRESHING and LOADING hold until a finish call.
     */
    private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4;
    /**
     * The content moves half the finger distance.
     */
    private static final float RATIO = 2f;
    private int state = INIT;
    private OnRefreshListener mListener;
    private View headView;
    private View footView;
    private PullableListView pullableView;
    private TextView headText;
    private TextView footText;
    /**
     * The head's offset from pulling down (0 or more) and the foot's from pulling up (0 or less);
     * their sum is the shift used in onLayout.
     */
    private float pullDownY;
    private float pullUpY;
    private float lastY;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must be the first child in the layout; head and foot are added after it, so
        // index 0 stays the list.
        pullableView = (PullableListView) getChildAt(0);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_head, this, false);
        footView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_foot, this, false);
        addView(headView);
        addView(footView);
        headText = (TextView) headView.findViewById(R.id.pull_head_text);
        footText = (TextView) footView.findViewById(R.id.pull_foot_text);
    }

    /**
     * @param result 0 成功
     */
    public void refreshFinish(int result) {
        pullDownY = 0;
        changeState(INIT);
    }

    public void loadmoreFinish(int result) {
        pullUpY = 0;
        changeState(INIT);
    }

    private void changeState(int to) {
        state = to;
        headText.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
        footText.setText(state == LOADING ? "正在加载..." : state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
        // requestLayout makes onLayout place the views again with the current offset.
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is read before the move updates the offsets, so the move that brings a pull back to
        // zero is still kept from the list.
        boolean pulled = pullDownY != 0 || pullUpY != 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset moves half as far as the finger: 100 px down adds 50.
                float dy = (ev.getY() - lastY) / RATIO;
                lastY = ev.getY();
                // While a refresh or load runs, moves go to the list and the offset stays put.
                if (state == REFRESHING || state == LOADING) {
                    break;
                }
                // A downward pull continues once begun, and starts only on a downward move while
                // the list is at its top. Math.max stops it at 0 instead of going negative. For
                // example, with a 150 px head, 300 px of finger travel reaches 150 and
                // RELEASE_TO_REFRESH.
                if (pullUpY == 0 && (pullDownY > 0 || (dy > 0 && pullableView.canPullDown()))) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    changeState(pullDownY >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (pullDownY == 0 && (pullUpY < 0 || (dy < 0 && pullableView.canPullUp()))) {
                    // The same rule mirrored for the foot: this pull starts only on an upward move
                    // at the list's bottom, and Math.min stops it at 0.
                    pullUpY = Math.min(0, pullUpY + dy);
                    changeState(-pullUpY >= footView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                }
                if (pulled || pullDownY != 0 || pullUpY != 0) {
                    // the list does not scroll while it is pulled
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    // The offset is fixed at the head's height, so the whole head stays visible
                    // until refreshFinish.
                    pullDownY = headView.getMeasuredHeight();
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -footView.getMeasuredHeight();
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                    requestLayout();
                }
                // The list gets a cancel instead of the up event, so lifting after a pull does not
                // click a row.
                if (pulled) {
                    // no click on the list at the end of a pull
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // Events still go to the children, and returning true keeps the rest of the gesture coming
        // to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // At most one of the two is nonzero, so this is the current pull in pixels.
        int offset = (int) (pullDownY + pullUpY);
        int contentHeight = pullableView.getMeasuredHeight();
        // The head sits just above the list's top and the foot just below its bottom, so at offset
        // 0 both are outside the list's area.
        headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
        footView.layout(0, offset + contentHeight, footView.getMeasuredWidth(), offset + contentHeight + footView.getMeasuredHeight());
    }
}

package com.sdk.douyou.util.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.util.ResourceUtil;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float OFFSET_RADIO = 1.8f; // 拖动阻尼
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过该距离(px)松开即加载

    private IXListViewListener mListener;
    private View mHeaderContent, mHeaderProgress, mFooterLayout, mFooterProgress;
    private TextView mHeaderHint, mFooterHint;
    private int mHeaderHeight;
    private float mLastY = -1;
    private float mPullUp;
    private boolean mEnablePullRefresh = true, mEnablePullLoad, mEnableAutoLoad;
    private boolean mRefreshing, mLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(ResourceUtil.getLayoutId(context, "vw_header"), null);
        mHeaderContent = header.findViewById(ResourceUtil.getId(context, "header_content"));
        mHeaderHint = header.findViewById(ResourceUtil.getId(context, "header_hint_text"));
        mHeaderProgress = header.findViewById(ResourceUtil.getId(context, "header_progressbar"));
        mHeaderHeight = getResources().getDimensionPixelSize(ResourceUtil.getDimens(context, "header_height"));
        addHeaderView(header, null, false);
        setHeaderHeight(0);

        View footer = inflater.inflate(ResourceUtil.getLayoutId(context, "vw_footer"), null);
        mFooterLayout = footer.findViewById(ResourceUtil.getId(context, "footer_layout"));
        mFooterHint = footer.findViewById(ResourceUtil.getId(context, "footer_hint_text"));
        mFooterProgress = footer.findViewById(ResourceUtil.getId(context, "footer_progressbar"));
        mFooterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable && !mLoading) {
            setFooterState(false);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        setFooterState(false);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    // 设置头部可见高度并刷新提示
    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
        mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
        String hint = mRefreshing ? "header_hint_refresh_loading"
                : lp.height > mHeaderHeight ? "header_hint_refresh_ready" : "header_hint_refresh_normal";
        mHeaderHint.setText(ResourceUtil.getStringId(getContext(), hint));
    }

    // ready: 松开载入更多
    private void setFooterState(boolean ready) {
        mFooterProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        mFooterHint.setVisibility(mLoading ? View.GONE : View.VISIBLE);
        mFooterHint.setText(ResourceUtil.getStringId(getContext(), ready ? "footer_hint_load_ready" : "footer_hint_load_normal"));
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        setFooterState(false);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // 在顶部下拉：增高头部
                    setHeaderHeight((int) (getHeaderHeight() + dy / OFFSET_RADIO));
                    setSelection(0);
                } else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1) {
                    // 在底部上拉
                    mPullUp = Math.max(0, mPullUp - dy / OFFSET_RADIO);
                    setFooterState(mPullUp > PULL_LOAD_MORE_DELTA);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mPullUp > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                } else if (mEnablePullLoad && !mLoading) {
                    setFooterState(false);
                }
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Adds pull-up "load more" to a ListView inside a SwipeRefreshLayout. The constructor installs its
 * own refresh listener, which passes a pull-down to OnRefreshDealListener or, while a load is
 * running, cancels the spinner and reports onLoading instead. dispatchTouchEvent records the raw Y
 * of down and up. On ACTION_UP, if the list is at its bottom and the finger rose by at least the
 * touch slop, load() shows the footer and calls OnLoadListener.onLoad. mLoading stays true until
 * the caller calls setLoadingComplete. setListView must run first, so that the footer and root
 * exist before any load.
 */
package com.sdk.douyou.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.sdk.douyou.util.LogUtil;

import jxp.android.support.v4.widget.SwipeRefreshLayout;

/** 
 * @Description 包含ListView和SwipeRefreshLayout的组合控件，
 * 包含下拉刷新，上拉加载更多功能
 */
public class DouYouListViewSwipeRefreshLayout extends SwipeRefreshLayout {

	private ListView mListView;
	
	private OnLoadListener mLoadListener;
	
	private OnRefreshDealListener mRefreshDealListener;
	
	private boolean mLoading;
	
	private float downY, moveY;
	
	private int mTouchSlop;
	
	private View root;
	
	/**
	 * Set true only in the constructor, just before its own setOnRefreshListener call, so the
	 * override accepts that one listener and ignores any later one.
	 */
	private boolean refreshListenerFlag = false;
	
	private Context mContext;
	
    public DouYouListViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
    	LogUtil.debug(" ViewConfiguration.get(context).getScaledTouchSlop() : " + ViewConfiguration.get(context).getScaledTouchSlop());
    	
        // Minimum upward drag, in pixels, that isPullUp needs to count a gesture as a pull-up.
        mTouchSlop =  ViewConfiguration.get(context).getScaledTouchSlop();
        
    	refreshListenerFlag = true;
    	this.setOnRefreshListener( new OnRefreshListener() {
    		
            @Override
            public void onRefresh() {

                //在加载更多的时候禁止下拉刷新[避免导致错乱]
                if (mLoading) {
                    // Refresh and load must not run together, so the spinner is cancelled and the
                    // deal listener is told a load is running.
                    setRefreshing(false);
                    if(mRefreshDealListener != null){
                    	mRefreshDealListener.onLoading();
                    }
                    return;
                }

                if(mRefreshDealListener != null){
                	mRefreshDealListener.onRefresh();;
                }
            }
        });
    }
    
    public DouYouListViewSwipeRefreshLayout(Context context) {
        this(context, null);
    }
	
    /**
     * 设置ListView
     * @param listView
     * @param layoutId 加载布局的资源id
     * @param rootId 加载布局中需要显示/隐藏的控件id
     */
    public void setListView(ListView listView, int layoutId, int rootId) {
        mListView = listView;
        
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        
        // The list is passed as parent only so layout params fit it; attachToRoot is false, and
        // the footer is added later by setLoadingView.
        View view = mInflater.inflate(layoutId, mListView, false);
        
		root = view.findViewById(rootId);
		// The loading part stays hidden until load() shows it.
		root.setVisibility(View.GONE);
		
        setLoadingView(view);
    }
    
    /**
     * 监听滑动事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	LogUtil.debug("downY : " + downY);
            // Raw screen Y is used, so downY and moveY stay comparable even while the list scrolls
            // under the finger.
            downY = ev.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
        	moveY = ev.getRawY();
            break;

        case MotionEvent.ACTION_UP:
            // Example: down at 900, up at 850, slop 16 gives 900 - 850 = 50, which is at least 16,
            // so it is a pull-up.
            moveY = ev.getRawY();
            //如果到达底部则加载更多
            if (!isRefreshing() && canLoadMore()) {
                load();
            }
            break;
        }
        // The event always goes on to super, so this tracking never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 加载事件触发
     */
    private void load() {
    	
    	// From dispatchTouchEvent this branch cannot run, because it first checks !isRefreshing;
    	// only openLoadListener reaches it while refreshing.
    	if(isRefreshing()){
    		if(mLoadListener != null){
    			mLoadListener.onRefreshing();
    		}
    	}else{
    		//如果正在加载则return
    		if (mLoading) {
    			return;
    		}
    		mLoading = true;

    		root.setVisibility(View.VISIBLE);
    		//直接显示加载布局
    		mListView.setSelection(mListView.getCount() - 1);

    		if (mLoadListener != null) {
    			mLoadListener.onLoad();
    		}
    	}
    }
    
    
    /**
     * 用于手动调用的触发加载更多
     */
    public void openLoadListener(){
    	if(isListViewBottom() && !mLoading){
    		load();
    	}
    }
    
    /**
     * 判断是否可以加载更多，条件是到了最底部，上拉加载更多，没有处于正在加载状态。
     * @return
     */
    private boolean canLoadMore() {
        return isListViewBottom() && isPullUp() && !mLoading;
    }
	
    /**
     * 判断是否到了最后一项
     * @return
     */
    private boolean isListViewBottom() {
        // The last visible position must be the last adapter item, which counts the footer.
        if (mListView != null && mListView.getChildCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            //倒数第二个子控件（加载布局之前的一项）
            View lastItem = mListView.getChildAt(mListView.getChildCount() - 2);
            // getChildAt returns null for an index out of range, so with a single child the result
            // is false. With 3 children, index 1 is checked, and its bottom must fit within the
            // height minus the bottom padding.
            return lastItem != null && lastItem.getBottom() <=
                    mListView.getHeight() - mListView.getPaddingBottom();
        }
        return false;
    }
	
    /**
     * 判断是否上拉
     * @return
     */
    private boolean isPullUp() {
    	LogUtil.debug("downY - moveY"+(downY - moveY));
    	LogUtil.debug("mTouchSlop : "+mTouchSlop);
        return (downY - moveY) >= mTouchSlop;
    }
    
    /**
     * 设置加载监听
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mLoadListener = loadListener;
    }
    
    /**
     * 上拉加载完毕
     */
    public void setLoadingComplete(){
    	// Must be called when a load ends; until then canLoadMore and openLoadListener never start
    	// another load.
    	mLoading = false;
    	root.setVisibility(View.GONE);
    }
    
	private void setLoadingView(View view){
		// A list that already has a footer gets nothing added, so repeated calls do not stack
		// footers.
		if(view != null && mListView.getFooterViewsCount() == 0){
			mListView.addFooterView(view);
		}
	}
	
	public void setOnRefreshDealListener(
			OnRefreshDealListener mRefreshDealListener) {
		this.mRefreshDealListener = mRefreshDealListener;
	}
	
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		if(refreshListenerFlag){
			super.setOnRefreshListener(listener);
			refreshListenerFlag = false;
		}else{
			LogUtil.debug("请使用setOnRefreshDealListener方法");
		}
	}
	
	/**
	 * 手动启动上拉加载和下拉刷新（带逻辑判断，避免重复开启）
	 * @param listener
	 */
	public void startRefresh(OnRefreshByHandListener listener) {
		
		// The order is loading first, then refreshing, and only when both are idle is the spinner
		// started and onRefresh called.
		if(mLoading){
			listener.onLoading();
		}else if(isRefreshing()){
			listener.onRefreshing();
		}else{
			setRefreshing(true);
			listener.onRefresh();
		}
	}

	public boolean isLoading(){
		return mLoading;
	}
	
	/**
     * 刷新完毕
     */
    public void setRefreshingComplete(){
    	setRefreshing(false);
    }

	/**
	 * @Description 加载监听
	 */
	public interface OnLoadListener {

		public void onLoad();
		
		//触发加载更多时正处于刷新状态的回调
		public void onRefreshing();
	}
	
	/**
	 * Receives pulls passed on by the constructor's listener: onRefresh for a normal pull, and
	 * onLoading when the pull was cancelled because a load was running.
	 */
	public interface OnRefreshDealListener {

		public void onRefresh();

		public void onLoading();
	}
	
	/**
	 * Callbacks for startRefresh, one for each outcome it picks.
	 */
	public interface OnRefreshByHandListener {

		public void onRefresh();

		public void onLoading();
		
		public void onRefreshing();
	}
}

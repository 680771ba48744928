/*
 * Shows a paged list of notices fetched from the server and, when one is tapped, a full-screen web
 * page for it. getNotice requests ten notices per page and appends the unseen ones to the shared
 * list. For each new notice it also adds a hidden WebView to dy_ball_notice_FF, so a child's index
 * matches the item's list position. The adapter's click callback uses that position to reveal the
 * matching WebView, and the back button or re-showing the fragment swaps back to the list.
 * Pull-to-refresh, load-more and onHiddenChanged reset or advance page before calling getNotice,
 * and row clicks stay disabled until the request's callback runs.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.NoticeBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeFragment extends Fragment {
    private ImageView dy_ball_notice_back;
    private FrameLayout dy_ball_notice_FF;
    private ChildClickableLinearLayout dy_ball_notice_LL;
    private XListView dy_ball_notice_list;
    private NoticeAdapter noticeAdapter;
    /**
     * The notice page currently on screen, set by the item click; the back button and
     * onHiddenChanged hide it again.
     */
    private WebView itemWebView;
    /**
     * One-based page number sent to the server: reset to 1 on refresh and on re-show, incremented
     * by load-more.
     */
    private int page = 1;
    /**
     * Main-thread handler that delays refresh and load-more by one second; it is assigned at the
     * end of onCreateView, and the pull listeners only reach it from a gesture after that.
     */
    private Handler mHandlerNoticeF;
    private Activity activity;
    /**
     * Backing list shared with the adapter; its order matches the child order of
     * dy_ball_notice_FF, which the item click depends on.
     */
    private List<NoticeBean> list = new ArrayList<NoticeBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_notice"), null);
        dy_ball_notice_back = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_notice_back"));
        dy_ball_notice_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from a notice page to the list by hiding the WebView and its container
                // and showing the list again.
                itemWebView.setVisibility(View.GONE);
                dy_ball_notice_FF.setVisibility(View.GONE);
                dy_ball_notice_list.setVisibility(View.VISIBLE);
                dy_ball_notice_back.setVisibility(View.GONE);
            }
        });

        dy_ball_notice_LL = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_notice_LL"));

        dy_ball_notice_FF = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_notice_FF"));

        dy_ball_notice_list = view.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_notice_list"));
        //下拉刷新、设置自动加载更多
        dy_ball_notice_list.setPullRefreshEnable(true);
        // Load-more starts disabled; getNotice turns it on once the list holds at least ten
        // notices.
        dy_ball_notice_list.setPullLoadEnable(false);
        dy_ball_notice_list.setAutoLoadEnable(false);

        noticeAdapter = new NoticeAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_notice_list"), list, new NoticeAdapter.NoticeClickListener() {
            @Override
            public void onItemClick(int position, String url, String end_time) {
                // u_end_time is in seconds; appending "000" scales it to milliseconds for
                // comparison with currentTimeMillis, e.g. "1234567890" becomes 1234567890000.
                String newEndTime = end_time + "000";
                long date = System.currentTimeMillis();
                // A notice counts as expired once the current time reaches its end time; the user
                // then sees a "notice expired" toast and no page opens.
                if (date >= Long.parseLong(newEndTime)) {
                    Toast.makeText(activity, "公告已过时", Toast.LENGTH_SHORT).show();
                } else {
                    // Picks the WebView whose child index equals the row position, which holds
                    // because getNotice adds one WebView per list item in the same order.
                    itemWebView = (WebView) dy_ball_notice_FF.getChildAt(position);
                    itemWebView.setVisibility(View.VISIBLE);
                    dy_ball_notice_FF.setVisibility(View.VISIBLE);
                    dy_ball_notice_list.setVisibility(View.GONE);
                    dy_ball_notice_back.setVisibility(View.VISIBLE);
                }
            }
        });
        dy_ball_notice_list.setAdapter(noticeAdapter);
        dy_ball_notice_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Row clicks stay off until getNotice's callback re-enables them, so a tap cannot
                // pick a WebView while the container is being rebuilt.
                dy_ball_notice_LL.setChildClickable(false);
                mHandlerNoticeF.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh discards everything loaded and restarts at page 1; the
                        // first-page response then destroys the old WebViews to keep indexes
                        // aligned.
                        page = 1;
                        list.clear();
                        noticeAdapter.notifyDataSetChanged();
                        dy_ball_notice_list.setPullLoadEnable(false);
                        getNotice(page);
                        // The request is asynchronous, so the refresh indicator is stopped as soon
                        // as the request is issued, not when data arrives.
                        dy_ball_notice_list.stopRefresh();
                    }
                }, 1000);
            }

            //加载更多
            @Override
            public void onLoadMore() {
                dy_ball_notice_LL.setChildClickable(false);
                mHandlerNoticeF.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances to the next page before requesting it; overlapping results are
                        // filtered out in getNotice by url.
                        page++;
                        getNotice(page);
                        dy_ball_notice_list.stopLoadMore();
                    }
                }, 1000);
            }
        });
        // Initial load of page 1 when the view is created.
        getNotice(page);


        mHandlerNoticeF = new Handler();


        return view;
    }


    /**
     * Requests one page of ten notices using the login token and ad id; inside the listener, page
     * refers to this parameter, not the field.
     */
    private void getNotice(int page) {

        IApi.getInstance().ballGetNotice(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                // On the first page every existing WebView is destroyed and removed, since the
                // list was cleared before this request and the children must start again from
                // index 0.
                if (page == 1) {
                    for (int i = 0; i < dy_ball_notice_FF.getChildCount(); i++) {
                        ((WebView) dy_ball_notice_FF.getChildAt(i)).destroy();
                    }
                    dy_ball_notice_FF.removeAllViews();
                }
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        List<NoticeBean> newList = new ArrayList<NoticeBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String url = jsonObject.optString("url", "");
                            // With an empty list each entry is taken as it comes; otherwise an
                            // entry whose url already appears in the list is skipped. Missing
                            // fields default to an empty string.
                            if (list.size() == 0) {
                                String title = jsonObject.optString("title", "");
                                String u_end_time = jsonObject.optString("u_end_time", "");
                                NoticeBean bean = new NoticeBean();
                                bean.setTitle(title);
                                bean.setUrl(url);
                                bean.setU_end_time(u_end_time);
                                newList.add(bean);
                            } else {
                                // true when the url is already in the list
                                boolean isDuplicate = false;
                                for (NoticeBean existingNotice : list) {
                                    if (existingNotice.getUrl().equals(url)) {
                                        isDuplicate = true;
                                    }
                                }
                                if (!isDuplicate) {
                                    String title = jsonObject.optString("title", "");
                                    String u_end_time = jsonObject.optString("u_end_time", "");
                                    NoticeBean bean = new NoticeBean();
                                    bean.setTitle(title);
                                    bean.setUrl(url);
                                    bean.setU_end_time(u_end_time);
                                    newList.add(bean);
                                }
                            }
                        }

                        list.addAll(newList);
                        noticeAdapter.notifyDataSetChanged();
                        // Enables load-more once ten or more notices are held, e.g. a first page
                        // of 10 turns it on while a page of 7 leaves it off; only refresh and
                        // re-show turn it off again.
                        if (list.size() >= 10) {
                            dy_ball_notice_list.setPullLoadEnable(true);
                        }

                        if (list.size() > 0) {
                            // Appends one hidden WebView per newly added notice after the existing
                            // children, keeping child index equal to list position.
                            for (int i = 0; i < newList.size(); i++) {
                                WebView webView = getWebView(newList.get(i).getUrl());
                                webView.setVisibility(View.GONE);
                                dy_ball_notice_FF.addView(webView);
                            }
                        }

                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the list keeps whatever it had and the steps
                    // after the try still run.
                    LogUtil.debug("数据解析异常");
                }
                // Success and failure both end with the web container hidden and row clicks
                // re-enabled.
                dy_ball_notice_FF.setVisibility(View.GONE);
                dy_ball_notice_LL.setChildClickable(true);
            }

            @Override
            public void Fail(String err) {
                dy_ball_notice_FF.setVisibility(View.GONE);
                LogUtil.debug(err);
                dy_ball_notice_LL.setChildClickable(true);
            }
        });
    }

    /**
     * Creates a WebView for one notice and posts its setup, so settings, layout and loadUrl run
     * later on the UI thread after the view has been added to the container.
     */
    private WebView getWebView(String url) {
        WebView webView = new WebView(activity);
        webView.post(new Runnable() {
            @Override
            public void run() {
                // MATCH_PARENT makes the notice page fill the frame container.
                webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setAllowFileAccess(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setUseWideViewPort(true);
                settings.setSupportMultipleWindows(true);
                settings.setAppCacheEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setMediaPlaybackRequiresUserGesture(false);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setUseWideViewPort(true);
                settings.setSavePassword(false);
                settings.setDomStorageEnabled(true);
                settings.setAllowFileAccess(true);
                settings.setAppCacheEnabled(true);
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // passing it to another app.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
            }
        });

        return webView;
    }

    /**
     * Each time the fragment is shown again, any open notice page is closed and the list is
     * reloaded from page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A visible back button means a notice page is open, so itemWebView has been set by a
            // click.
            if (dy_ball_notice_back.getVisibility() == View.VISIBLE) {
                itemWebView.setVisibility(View.GONE);
                dy_ball_notice_FF.setVisibility(View.GONE);
                dy_ball_notice_list.setVisibility(View.VISIBLE);
                dy_ball_notice_back.setVisibility(View.GONE);
            }
            page = 1;
            list.clear();
            dy_ball_notice_list.setPullLoadEnable(false);
            noticeAdapter.notifyDataSetChanged();
            getNotice(page);

        }
    }


    /**
     * ArrayAdapter over the fragment's list: each row shows a notice title, and a click on the
     * title layout reports the row position, url and end time to the fragment.
     */
    private static class NoticeAdapter extends ArrayAdapter<NoticeBean> {
        private Context mcontext;
        private int resourceId;
        private NoticeClickListener listener; // 条目点击监听

        public NoticeAdapter(Context context, int textViewResourceId, List<NoticeBean> objects, NoticeClickListener listener) {
            super(context, textViewResourceId, objects);
            this.mcontext = context;
            this.resourceId = textViewResourceId;
            this.listener = listener;
        }



        /**
         * Reuses convertView through its ViewHolder tag; the click listener is set again on every
         * call, so a recycled row reports its current position and item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NoticeBean item = getItem(position);
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dy_ball_notice_list_title_LL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title_LL"));
                viewHolder.dy_ball_notice_list_title = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.dy_ball_notice_list_title.setText(item.getTitle());
            viewHolder.dy_ball_notice_list_title_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item.getUrl(), item.getU_end_time());
                    }
                }
            });
            return view;
        }


        class ViewHolder {
            LinearLayout dy_ball_notice_list_title_LL;
            TextView dy_ball_notice_list_title;

        }

        /**
         * Callback from a row click to the fragment, carrying the position used to find the
         * notice's WebView.
         */
        interface NoticeClickListener {
            void onItemClick(int position, String url, String u_end_time);
        }


    }


}

/*
 * Shows a paged list of notices fetched from the server, and opens each one in a WebView that is
 * preloaded while the list is built. getNotice parses each page and appends only type-1 notices
 * whose url is not yet in the list. For every notice it appends, it adds one hidden WebView to the
 * frame container, so the container's child index matches the list position the adapter reports on
 * click. Pull-to-refresh goes back to page 1 and clears both the list and the WebViews, while
 * load-more, enabled once ten notices are held, asks for the next page. The close button stays
 * unclickable until a four-second countdown ends, and onDestroy cancels the timer, pending handler
 * posts and all WebViews.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 悬浮球 公告Activity
 */
public class DouYouNoticeActivity extends Activity {

    private Activity                                    context;

    /**
     * Next page to request; each request asks for 10 notices.
     */
    private int                                         page        = 1;
    private List<NoticeBean>                            list        = new ArrayList<>();
    private NoticeAdapter                               noticeAdapter;
    private ImageView                                   dy_activity_notice_back;
    private FrameLayout                                 dy_dialog_notice_RL;
    private ChildClickableLinearLayout                  dy_activity_notice_LL;
    private XListView                                   dy_activity_notice_list;
    private Handler                                     mHandler;
    private TextView                                    dy_dialog_notice_close;
    private CountDownTimer                              countDownTimer;
    /**
     * Seconds left on the close button label; onTick lowers it by one per tick, starting from 4.
     */
    private int                                         countdown   = 4;

    /**
     * WebView currently on screen; it is set on an item click and hidden again by the back button.
     */
    private WebView                                     itemWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context = this;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Landscape takes 3/5 of the width and 2.6/3 of the height; portrait takes 2.5/3 of the
        // width and 1.5/3 of the height. Integer division runs before the multiply, so a 1080x1920
        // portrait screen gives 1080/3=360, 360*2.5=900 wide and 1920/3=640, 640*1.5=960 high.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wl.width = (context.getResources().getDisplayMetrics().widthPixels/5 * 3);
            wl.height = (int)(context.getResources().getDisplayMetrics().heightPixels/3 * 2.6);
        }
        else {
            wl.width = (int)(context.getResources().getDisplayMetrics().widthPixels/3 * 2.5);
            wl.height = (int)(context.getResources().getDisplayMetrics().heightPixels/3 * 1.5);
        }
        window.setAttributes(wl);
        int layoutId = ResourceUtil.getLayoutId(this, "douyou_activity_notice");
        setContentView(layoutId);

        dy_activity_notice_back = (ImageView)findViewById(ResourceUtil.getId(context, "dy_activity_notice_back"));
        // Back returns from a notice page to the list; the button is only made visible after an
        // item click has set itemWebView.
        dy_activity_notice_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dy_activity_notice_back.setVisibility(View.GONE);
                dy_activity_notice_list.setVisibility(View.VISIBLE);
                dy_dialog_notice_RL.setVisibility(View.GONE);
                itemWebView.setVisibility(View.GONE);
            }
        });
        dy_dialog_notice_RL = (FrameLayout)findViewById(ResourceUtil.getId(context, "dy_dialog_notice_RL"));
        dy_activity_notice_LL = (ChildClickableLinearLayout)findViewById(ResourceUtil.getId(context, "dy_activity_notice_LL"));
        dy_activity_notice_list  = (XListView)findViewById(ResourceUtil.getId(context, "dy_activity_notice_list"));
        dy_activity_notice_list.setPullRefreshEnable(true);
        dy_activity_notice_list.setPullLoadEnable(false);
        dy_activity_notice_list.setAutoLoadEnable(false);
        noticeAdapter = new NoticeAdapter(context, ResourceUtil.getLayoutId(context, "douyou_ball_notice_list"), list, new NoticeAdapter.NoticeClickListener(){
            @Override
            public void onItemClick(int position, String url, String u_end_time){
                // u_end_time 为秒级时间戳，补 "000" 转为毫秒
                String end_time = u_end_time + "000";
                if (System.currentTimeMillis() >= Long.parseLong(end_time)){
                    Toast.makeText(context, "公告已过时", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Relies on the WebView at child index position belonging to the notice at
                    // list position. getNotice keeps this true by appending one WebView per
                    // appended bean, in the same order.
                    itemWebView = (WebView)dy_dialog_notice_RL.getChildAt(position);
                    itemWebView.setVisibility(View.VISIBLE);
                    dy_dialog_notice_RL.setVisibility(View.VISIBLE);
                    dy_activity_notice_list.setVisibility(View.GONE);
                    dy_activity_notice_back.setVisibility(View.VISIBLE);
                }
            }
        });
        dy_activity_notice_list.setAdapter(noticeAdapter);
        dy_activity_notice_list.setXListViewListener(new XListView.IXListViewListener(){
            @Override
            public void onRefresh(){
                // Child clicks stay disabled until getNotice's callback re-enables them, so no
                // item can be opened while the list and the WebViews are out of step.
                dy_activity_notice_LL.setChildClickable(false);
                // mHandler is assigned at the end of onCreate, and these callbacks only run after
                // that.
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        // Resetting to page 1 makes getNotice remove every existing WebView,
                        // matching the cleared list.
                        page = 1;
                        list.clear();
                        noticeAdapter.notifyDataSetChanged();
                        // Load-more stays off until the new first page again brings the list to 10
                        // notices.
                        dy_activity_notice_list.setPullLoadEnable(false);
                        getNotice(page);
                        dy_activity_notice_list.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(){
                dy_activity_notice_LL.setChildClickable(false);
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        // The page is advanced before the request. Entries whose url is already
                        // listed are skipped, so a later page may add fewer than ten items.
                        page++;
                        getNotice(page);
                        dy_activity_notice_list.stopLoadMore();
                    }
                }, 1000);
            }
        });

        dy_dialog_notice_close = (TextView)findViewById(ResourceUtil.getId(context, "dy_dialog_notice_close"));
        dy_dialog_notice_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        // The close button only becomes clickable in the countdown's onFinish.
        dy_dialog_notice_close.setClickable(false);
        // Four-second timer ticking once a second. Each tick lowers countdown, so the first tick
        // shows "3s 朕知道了", and onFinish then enables the button.
        countDownTimer = new CountDownTimer(4 * 1000, 1000){
            @Override
            public void onTick(long millisUntilFinished){
                countdown--;
                LogUtil.debug(countdown + "");
                if (countdown == 0){
                    dy_dialog_notice_close.setText("朕知道了");
                }
                else{
                    dy_dialog_notice_close.setText(countdown + "s 朕知道了");
                }
            }

            @Override
            public void onFinish(){
                dy_dialog_notice_close.setText("朕知道了");
                dy_dialog_notice_close.setClickable(true);
                countDownTimer.cancel();
            }
        }.start();

        // The first page is requested while the list is still empty, so every type-1 entry in it
        // is added.
        getNotice(page);
        mHandler = new Handler();
    }

    @Override
    protected void onDestroy(){
        // Stops the countdown, drops any pending refresh or load-more post, and destroys each
        // preloaded WebView before the activity goes.
        countDownTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < dy_dialog_notice_RL.getChildCount(); i++){
            ((WebView)dy_dialog_notice_RL.getChildAt(i)).destroy();
        }
        super.onDestroy();
    }

    /**
     * Requests one page of 10 notices using the logged-in token and the ad id. The parameter
     * shadows the field, so the callback sees the page it asked for even if the field changes
     * meanwhile.
     */
    private void getNotice(final int page){
        IApi.getInstance().ballGetNotice(context, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10, new DouYouPostAsyncTask.HttpGetDataListener(){
            @Override
            public void getData(String data){
                // A first-page response discards all WebViews; the list itself was already cleared
                // by onRefresh before the request.
                if (page == 1){
                    dy_dialog_notice_RL.removeAllViews();
                }
                try{
                    JSONArray info = new JSONArray(data);
                    if (info.length() > 0){
                        List<NoticeBean> newNotices = new ArrayList<NoticeBean>();
                        for (int i = 0; i < info.length(); i++){
                            boolean isAdd = true;
                            JSONObject item = info.getJSONObject(i);
                            // An entry without a type counts as type 1; any other type is skipped
                            // and gets no bean and no WebView.
                            int type = item.optInt("type", 1);
                            if (type == 1){
                                String url = item.optString("url", "");
                                // With an empty list no url check is made. The check below only
                                // compares against list, not against entries collected earlier in
                                // this same response.
                                if (list.size() == 0){
                                    String title = item.optString("title", "");
                                    String u_end_time = item.optString("u_end_time", "");
                                    NoticeBean bean = new NoticeBean();
                                    bean.setTitle(title);
                                    bean.setUrl(url);
                                    bean.setU_end_time(u_end_time);
                                    newNotices.add(bean);
                                }
                                else{
                                    // 已存在相同 url 的公告不再重复添加
                                    for (NoticeBean element : list){
                                        if (element.getUrl().equals(url)){
                                            isAdd = false;
                                        }
                                    }
                                    if (isAdd){
                                        String title = item.optString("title", "");
                                        String u_end_time = item.optString("u_end_time", "");
                                        NoticeBean bean = new NoticeBean();
                                        bean.setTitle(title);
                                        bean.setUrl(url);
                                        bean.setU_end_time(u_end_time);
                                        newNotices.add(bean);
                                    }
                                }
                            }
                        }
                        list.addAll(newNotices);
                        noticeAdapter.notifyDataSetChanged();
                        // Ten is the page size, so reaching it means more pages may exist. This
                        // flag is only turned off in onRefresh, never here.
                        if (list.size() >= 10){
                            dy_activity_notice_list.setPullLoadEnable(true);
                        }
                        if (list.size() > 0){
                            // One hidden WebView is added per new notice, in the same order as the
                            // beans, so child indexes line up with list positions.
                            for (int i = 0; i < newNotices.size(); i++){
                                WebView webView = getWebView(newNotices.get(i).getUrl());
                                webView.setVisibility(View.GONE);
                                dy_dialog_notice_RL.addView(webView);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Parse failures are only logged; the state below is still restored.
                    LogUtil.debug("数据解析异常");
                }
                // Both success and failure hide the notice container and re-enable the list clicks
                // that refresh or load-more turned off.
                dy_dialog_notice_RL.setVisibility(View.GONE);
                dy_activity_notice_LL.setChildClickable(true);
            }

            @Override
            public void Fail(String error){
                dy_dialog_notice_RL.setVisibility(View.GONE);
                LogUtil.debug(error);
                dy_activity_notice_LL.setChildClickable(true);
            }
        });
    }

    /**
     * ArrayAdapter over the activity's list. Each row shows the notice title and forwards taps on
     * the title row with its position, url and end time.
     */
    private static class NoticeAdapter extends ArrayAdapter<NoticeBean> {
        private int                 resourceId;
        private Context             mcontext;

        private NoticeClickListener listener;

        public NoticeAdapter(Context context, int resource, List<NoticeBean> objects, NoticeClickListener listener){
            super(context, resource, objects);
            mcontext = context;
            resourceId = resource;
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            final NoticeBean item = getItem(position);
            ViewHolder holder;

            // Views are looked up once on inflate, then reused from the tag on recycled rows.
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                holder = new ViewHolder();
                holder.dy_ball_notice_list_title_LL = (LinearLayout)convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title_LL"));
                holder.dy_ball_notice_list_title = (TextView)convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            String title = item.getTitle();
            holder.dy_ball_notice_list_title.setText(title);

            // The listener is set again on every bind, so a recycled row reports its current
            // position and item.
            holder.dy_ball_notice_list_title_LL.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if (listener != null){
                        listener.onItemClick(position, item.getUrl(), item.getU_end_time());
                    }
                }
            });
            return convertView;
        }

        interface NoticeClickListener {
            public void onItemClick(int position, String url, String u_end_time);
        }

        class ViewHolder {
            LinearLayout dy_ball_notice_list_title_LL;
            TextView     dy_ball_notice_list_title;
        }
    }

    /**
     * Builds a WebView for a notice url. Configuration and loading are posted to the view's queue,
     * so they run later on the main thread, after the caller has added the view to the container.
     */
    private WebView getWebView(final String url){
        final WebView webView = new WebView(DouYouNoticeActivity.this);
        webView.post(new Runnable(){
            @Override
            public void run(){
                webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                webView.setWebViewClient(new WebViewClient());
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setLoadWithOverviewMode(true);
                // Remote debugging of web contents is on only when the app is built debuggable.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                settings.setUseWideViewPort(true);
                settings.setTextZoom(100);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                settings.setDomStorageEnabled(true);
                webView.loadUrl(url);
            }
        });
        return webView;
    }
}

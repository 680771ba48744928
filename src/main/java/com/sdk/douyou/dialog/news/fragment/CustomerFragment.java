/*
 * Shows customer-service contact options: a QQ row seeded from Constant.kf_info as HTML, a WeChat
 * row, a button that opens Constant.kf_link through a browser chooser, and a FAQ dialog.
 * ballGetStaffInfo fetches the contact by login token and ad id, picks the VIP or common fields
 * and hands them to CustomerType. CustomerType then either fills the QQ or WeChat row or loads the
 * value as a URL in the embedded WebView. In the WebView case CustomerType creates progressDialog,
 * and the WebViewClient dismisses it on the next navigation, sending QQ scheme links to an
 * external app and finishing the host activity.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.dialog.DouYouAgeDescriptionDialog;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.DouYouSimulatorCheck;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import jxp.android.support.v4.widget.SwipeRefreshLayout;

import org.json.JSONObject;

/**
 * 客服
 */

public class CustomerFragment extends Fragment implements View.OnClickListener {
    private TextView dy_ball_customer_QQ;
    private TextView dy_ball_customer_weixin;
    private LinearLayout dy_ball_customer_copy_ll;
    private SwipeRefreshLayout dy_ball_customer_swipeRefresh;
    /**
     * Guard for the swipe-refresh callback; it is set and cleared inside the same posted runnable.
     */
    private boolean isRefresh = false;
    private WebView web;
    /**
     * Created only by CustomerType for contact type 3 and dismissed in shouldOverrideUrlLoading.
     */
    private Dialog progressDialog;
    private LinearLayout dy_ball_customer_QQ_LL;
    private LinearLayout dy_ball_customer_weixin_LL;
    /**
     * Counts how many times the fragment has been shown again; incremented in onHiddenChanged.
     */
    private int opentime = 0;
    private Activity activity;
    private LinearLayout dy_ball_customer_just_LL;
    private TextView dy_ball_customer_QQ_tv;
    private TextView dy_ball_customer_weixin_tv;
    private TextView dy_ball_customer_QQ_copy;
    private TextView dy_ball_customer_weixin_copy;
    private LinearLayout dy_ball_customer_big_ll;
    private LinearLayout dy_ball_customer_asked_question;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        final View inflate = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_customer_service"), null);
        dy_ball_customer_swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_swipeRefresh"));
        dy_ball_customer_copy_ll = (LinearLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_copy_ll"));
        dy_ball_customer_just_LL = (LinearLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_just_LL"));
        dy_ball_customer_big_ll = (LinearLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_big_ll"));
        dy_ball_customer_asked_question = (LinearLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_asked_question"));
        dy_ball_customer_asked_question.setOnClickListener(this);
        dy_ball_customer_just_LL.setOnClickListener(this);
        // kf_type 1 shows the large block; any other value hides it.
        if (Constant.kf_type == 1) {
            dy_ball_customer_big_ll.setVisibility(View.VISIBLE);
        } else {
            dy_ball_customer_big_ll.setVisibility(View.GONE);

        }
        dy_ball_customer_QQ_tv = (TextView) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ_tv"));
        dy_ball_customer_weixin_tv = (TextView) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin_tv"));
        dy_ball_customer_QQ_LL = (LinearLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ_LL"));
        //显示控制
        dy_ball_customer_QQ_LL.setVisibility(View.VISIBLE);
        dy_ball_customer_weixin_LL = (LinearLayout) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin_LL"));
        dy_ball_customer_QQ = (TextView) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ"));
        // kf_info is rendered as HTML; for a type 1 contact, CustomerType later overwrites this
        // text with the fetched number.
        dy_ball_customer_QQ.setText(Html.fromHtml(Constant.kf_info));
        dy_ball_customer_weixin = (TextView) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin"));
        dy_ball_customer_QQ_copy = (TextView) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ_copy"));
        dy_ball_customer_QQ_copy.setOnClickListener(this);
        // The QQ copy button is hidden, although it keeps its click listener.
        dy_ball_customer_QQ_copy.setVisibility(View.GONE);
        dy_ball_customer_weixin_copy = (TextView) inflate.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin_copy"));
        dy_ball_customer_weixin_copy.setOnClickListener(this);

        web = (WebView) inflate.findViewById(ResourceUtil.getId(getActivity(), "dY_ball_customer_wb"));
        final WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Cached pages are used whenever present, even if expired; the network is used only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Media in the page may start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setAppCacheEnabled(true);
        // Every navigation inside the page arrives here. Returning true stops the WebView from
        // loading the URL itself, so ordinary links are loaded explicitly below.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                // Hides the loading dialog from CustomerType; progressDialog is assigned only
                // there.
                progressDialog.dismiss();
                String url = request.getUrl().toString();
                final Uri u = request.getUrl();
                Log.e("打印Scheme", u.getScheme() + "==" + url);
                //判断模拟器
                boolean simulator = DouYouSimulatorCheck.getInstance().readSysProperty(activity);
                if (simulator) {
                    if (DeviceUtil.isQQClientAvailable(activity)) {
                        if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                            LogUtil.debug("模拟器启用客服，将跳转去QQ");
                            LogUtil.debug(u.getScheme() + "==" + url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            // The host activity is finished after the QQ link is handed to another
                            // app.
                            activity.finish();
                        }
                    }
                } else {
                    if (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://")) {
                        LogUtil.debug(u.getScheme() + "==" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        activity.finish();
                    }
                }


                // Any link that is not a QQ scheme, such as an https page, is loaded in this same
                // WebView.
                if (!url.startsWith("mqqwpa://") && !url.startsWith("mqqapi://")) {
                    Log.e("打印3", u.getScheme() + "==" + url);
                    web.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        dy_ball_customer_swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture reloads nothing: it only clears the spinner on a later pass of this
                // thread's looper.
                if (!isRefresh) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            isRefresh = true;
                            dy_ball_customer_swipeRefresh.setRefreshing(false);
                            isRefresh = false;
                        }
                    });
                }
            }
        });
        return inflate;
    }

    /**
     * 客服信息
     */
    private void ballGetStaffInfo() {
        // Requests the staff contact for the logged-in token and ad id; a failure callback or any
        // exception while handling the result hides the copy area.
        IApi.getInstance().ballGetStaffInfo(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
                // All three contact views are hidden first, so only the one CustomerType picks
                // ends up visible.
                dy_ball_customer_QQ_LL.setVisibility(View.GONE);
                dy_ball_customer_weixin_LL.setVisibility(View.GONE);
                web.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(result);
                    dy_ball_customer_copy_ll.setVisibility(View.VISIBLE);
                    // An is_vip_user of 0, or a missing field, selects the common_contact fields
                    // and plain labels; any other value selects the vip_contact fields and VIP
                    // labels.
                    int is_vip_user = object.optInt("is_vip_user", 0);
                    if (is_vip_user == 0) {
                        dy_ball_customer_QQ_tv.setText(" Q Q  ：");
                        dy_ball_customer_weixin_tv.setText(" 微信 ：");
                        int common_contact_type = object.optInt("common_contact_type", 0);
                        String common_contact_no = object.optString("common_contact_no", "");
                        CustomerType(common_contact_type, common_contact_no);
                    } else {
                        dy_ball_customer_QQ_tv.setText("VIP Q Q  ：");
                        dy_ball_customer_weixin_tv.setText("VIP 微信 ：");
                        int vip_contact_type = object.optInt("vip_contact_type", 0);
                        String vip_contact_no = object.optString("vip_contact_no", "");
                        CustomerType(vip_contact_type, vip_contact_no);
                    }
                } catch (Exception e) {
                    LogUtil.debug("网络异常");
                    dy_ball_customer_copy_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void Fail(String message) {
                dy_ball_customer_copy_ll.setVisibility(View.GONE);
                LogUtil.debug(message);
            }
        });
    }

    /**
     * 客服类型
     *
     * @param contact_no
     */
    private void CustomerType(int contact_type, String contact_no) {
        // Type 1 fills the QQ row, type 2 the WeChat row, and type 3 treats contact_no as a URL
        // for the WebView. Any other value, including the default 0, leaves all three hidden.
        if (contact_type == 1) {
            dy_ball_customer_QQ_LL.setVisibility(View.VISIBLE);
            dy_ball_customer_QQ.setText(contact_no);
        } else if (contact_type == 2) {
            dy_ball_customer_weixin_LL.setVisibility(View.VISIBLE);
            dy_ball_customer_weixin.setText(contact_no);
        } else if (contact_type == 3) {
            // The user cannot cancel this dialog; it stays up until shouldOverrideUrlLoading
            // dismisses it when the loaded page navigates.
            progressDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "douyou_progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(activity, "douyou_load_dialog"));
            progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(activity, "transparent"));
            TextView loadingmsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(activity, "dy_dialog_tv_loadingmsg"));
            loadingmsg.setText("game加载中");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            web.setVisibility(View.VISIBLE);
            web.loadUrl(contact_no);

        }
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by comparing their ids with ids resolved by name at click
        // time.
        if (v.getId() == ResourceUtil.getId(activity, "dy_ball_customer_QQ_copy")) {
            String rttext = dy_ball_customer_QQ.getText().toString();
            LogUtil.debug(rttext);
            // Passes the text the row currently shows to DouYouSDKTools.copy.
            DouYouSDKTools.copy(activity, rttext, "客服");
        } else if (v.getId() == ResourceUtil.getId(activity, "dy_ball_customer_weixin_copy")) {
            String rttext = dy_ball_customer_weixin.getText().toString();
            LogUtil.debug(rttext);
            DouYouSDKTools.copy(activity, rttext, "客服");
        }else if (v.getId()==ResourceUtil.getId(activity,"dy_ball_customer_just_LL")){
            try {
                LogUtil.debug("跳转客服地址-----------------------");
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.setData(Uri.parse(Constant.kf_link));
                // resolveActivity returns null when no app can handle kf_link, so the chooser
                // opens only when a handler exists.
                if (action.resolveActivity(activity.getPackageManager()) != null) {//用来验证action是否能被解析到
                    action.resolveActivity(activity.getPackageManager());
                    activity.startActivity(Intent.createChooser(action, "请选择浏览器"));
                } else {
                    // Shown when kf_link resolves to no app, for example a malformed link or a
                    // device with no browser.
                    Toast toast = Toast.makeText(activity, null, Toast.LENGTH_LONG);
                    toast.setText("链接错误或无浏览器");
                    toast.show();
                }
            } catch (Exception e) {
                // Any exception from parsing the link or starting the activity is only printed.
                e.printStackTrace();
            }
        } else if (v.getId()==ResourceUtil.getId(activity,"dy_ball_customer_asked_question")){
            // FAQ dialog with the title 常见问题 and a body from the douyou_ask_question string; its
            // finish callback does nothing.
            DouYouAgeDescriptionDialog questionDialog = new DouYouAgeDescriptionDialog(activity, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"),
                    "常见问题", getResources().getString(ResourceUtil.getStringId(activity, "douyou_ask_question")), new DouYouAgeDescriptionDialog.DouYouQuanXianListener() {
                @Override
                public void onDouYouFinish() {

                }
            });
            questionDialog.show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only counts showings; unlike CouponFragment, it reloads no data when shown.
        if (!hidden) {
            opentime++;
        }
    }
}

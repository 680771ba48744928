package com.sdk.douyou;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.WalleChannelReader;
import com.sdk.douyou.activity.DouYouExitActivity;
import com.sdk.douyou.activity.DouYouNoticeActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouPointPhoneLoginActivity;
import com.sdk.douyou.activity.DouYouPointShanYanLoginActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.activity.DouYouSwitchRealNameActivity;
import com.sdk.douyou.activity.ThirstPayWebViewActivity;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.data.DouYouDataCollection;
import com.sdk.douyou.dialog.DouYouAgeDescriptionDialog;
import com.sdk.douyou.dialog.DouYouQuickLoginDialog;
import com.sdk.douyou.dialog.FloatBallBindPhoneDialog;
import com.sdk.douyou.dialog.FloatBallDialog;
import com.sdk.douyou.dialog.FloatBallFuncDialog;
import com.sdk.douyou.dialog.FloatBallPasswordDialog;
import com.sdk.douyou.dialog.FloatBallRealNameDialog;
import com.sdk.douyou.dialog.PaymentDialog;
import com.sdk.douyou.fun.DouYouGroMore;
import com.sdk.douyou.fun.DouyouPay;
import com.sdk.douyou.fun.DouyouPluginFactory;
import com.sdk.douyou.fun.DouyouUser;
import com.sdk.douyou.fun.TouTiaoSDK;
import com.sdk.douyou.listen.ActiveGameInterface;
import com.sdk.douyou.listen.AppIdsUpdater;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.listen.DouyouActivityCallback;
import com.sdk.douyou.listen.DouyouApplicationListener;
import com.sdk.douyou.listen.EnterGameInterface;
import com.sdk.douyou.listen.ProgressDialogAfterDoListener;
import com.sdk.douyou.listen.SwitchAccountInterface;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.DouYouSDKParams;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.DouYouSimulatorCheck;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.JavaBeamToJsonUtils;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.PermissionsChecker;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxp.android.support.v4.app.ActivityCompat;
import jxp.android.support.v4.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouYou {
    private volatile static DouYou dy;
    public Activity context;
    public DouYouSDKParams developInfo;
    public Bundle metaData;
    public EnterGameInterface gameCallback;
    public SwitchAccountInterface gameHomeCallback;
    final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static final int PERMISSION_REQUEST_CODE = 555444;
    private ArrayList<UserInfoBean> users = new ArrayList<>();
    private ArrayList<OrderInfoBean> orders = new ArrayList<>();
    public int authStatus = 0;
    public int phone_number_login_status = 0;//是否设置了闪验 0 未设置 1 设置了闪验
    private Boolean isInit = false;//初始化 是否成功
    private static final int SHANYAN_READ_PHONE_STATE = 1000111;
    public ActiveGameInterface activesuccessCallBack;
    public boolean toSetpremission = false;
    private boolean isRequireCheck = false;
    private String adId;
    private Boolean isonResume = false;
    private Boolean isDouyouActivityCallback = false;
    private Boolean third = false;  //是否是第三方的
    public String sdk_key = "";
    CountDownTimer countDownTimer;
    public LoginSuccessBean loginSuccessBean;

    private FloatBallDialog floatBallDialog = null;
    private FloatBallFuncDialog floatBallFuncDialog = null;
    private FloatBallPasswordDialog floatBallPassword = null;
    private FloatBallBindPhoneDialog floatBallBindPhoneDialog = null;
    private FloatBallRealNameDialog floatBallRealNameDialog = null;

    private AppIdsUpdater appIdsUpdater = new AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String oaid) {
            Constant.oaid = oaid;
            SDKActive(getInstance().context);
            Log.d("DouYou", "oaid:" + Constant.oaid);
        }


        @Override
        public void onFailed(String msg) {
            SDKActive(getInstance().context);
            Log.d("DouYou", "oaid获取失败 " + Constant.oaid);
        }
    };

    private DouYou() {
    }

    //设置单例
    public static DouYou getInstance() {
        synchronized (DouYou.class) {
            if (dy == null) {
                dy = new DouYou();
            }
        }
        return dy;
    }

    /**
     * 回调 通知cp
     */
    private List<DouYouSDKListener> douYouSDKListeners = new ArrayList<>();

    public void setSDKListener(DouYouSDKListener listener) {
        if (!douYouSDKListeners.contains(listener) && listener != null) {
            douYouSDKListeners.add(listener);
        }
    }

    public void onResult(int code, String msg) {
        LogUtil.debug("code: " + code + "msg: " + msg);
        for (DouYouSDKListener listener : douYouSDKListeners) {
            listener.onResult(code, msg);
        }
    }

    public void onPayResult(int code, OrderInfoBean msg) {
        LogUtil.debug("code: " + code + "OrderInfoBean: " + msg.toString());
        for (DouYouSDKListener listener : douYouSDKListeners) {
            listener.onPayResult(code, msg);
        }
    }


    public void setActivesuccessCallBack(ActiveGameInterface activesuccessCallBack) {
        this.activesuccessCallBack = activesuccessCallBack;
    }

    public void setUser(UserInfoBean user) {
        users.add(0, user);
        ArrayList<UserInfoBean> arrayList = new ArrayList<>();
        arrayList.addAll(users);
        try {
            JSONArray jsonArray = new JSONArray();
            for (UserInfoBean userInfoBean : arrayList) {
                JSONObject json = new JSONObject();
                json.putOpt("account", userInfoBean.getAccount());
                json.putOpt("password", userInfoBean.getPassword());
                jsonArray.put(json);
            }
            String defaultAccountPassword = jsonArray.toString();
            SpUtil.getInstance().putString("dy_user_info", defaultAccountPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setAllUserToService(ArrayList<UserInfoBean> news) {
        if (users.size() == 0) {
            users.addAll(news);
        } else {
            ArrayList<UserInfoBean> arrayList = new ArrayList<>();
            for (UserInfoBean n : news) {
                Boolean contain = false;
                for (UserInfoBean user : users) {
                    if (n.getAccount().equals(user.getAccount())) {
                        contain = true;
                    }
                }
                if (!contain) {
                    arrayList.add(n);
                }
            }
            users.addAll(arrayList);
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (UserInfoBean userInfoBean : users) {
                JSONObject json = new JSONObject();
                json.putOpt("account", userInfoBean.getAccount());
                json.putOpt("password", userInfoBean.getPassword());
                jsonArray.put(json);
            }
            String defaultAccountPassword = jsonArray.toString();
            SpUtil.getInstance().putString("dy_user_info", defaultAccountPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeUserByAccount(String user) {
        ArrayList<UserInfoBean> arrayList = new ArrayList<>();
        for (UserInfoBean userInfoBean : users) {
            if (!userInfoBean.getAccount().equals(user)) {
                arrayList.add(userInfoBean);
            }
        }
        users = arrayList;
        try {
            JSONArray jsonArray = new JSONArray();
            for (UserInfoBean userInfoBean : users) {
                JSONObject json = new JSONObject();
                json.putOpt("account", userInfoBean.getAccount());
                json.putOpt("password", userInfoBean.getPassword());
                jsonArray.put(json);
            }
            String defaultAccountPassword = jsonArray.toString();
            SpUtil.getInstance().putString("dy_user_info", defaultAccountPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<UserInfoBean> getUser() {
        return users;
    }


    public void setOrders(OrderInfoBean orderInfo) {
        Iterator<OrderInfoBean> iterator = orders.iterator();
        while (iterator.hasNext()) {
            OrderInfoBean order = iterator.next();
            if (order.getXxx().equals(orderInfo.getXxx())) {
                iterator.remove();
            }
        }
        orders.add(orderInfo);
        try {
            JSONArray jsonArray = new JSONArray();
            for (OrderInfoBean order : orders) {
                jsonArray.put(JavaBeamToJsonUtils.OrderToJson(order));
            }
            SpUtil.getInstance().putString("dy_order_info", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeOrderById(String orderID) {
        ArrayList<OrderInfoBean> arrayList = new ArrayList<>();
        for (OrderInfoBean orderInfoBean : orders) {
            if (!orderInfoBean.getXxx().equals(orderID)) {
                arrayList.add(orderInfoBean);
            }
        }
        orders = arrayList;
        try {
            JSONArray jsonArray = new JSONArray();
            for (OrderInfoBean order : orders) {
                jsonArray.put(JavaBeamToJsonUtils.OrderToJson(order));
            }
            SpUtil.getInstance().putString("dy_order_info", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<OrderInfoBean> getOrders() {
        return orders;
    }

    public void CheckOrder(OrderInfoBean orderInfoBean) {
        synchronized (DouYou.class) {
            LogUtil.debug("锁开始");
            DouYouManage.getInstance().checkOrder(orderInfoBean);

            LogUtil.debug("锁结束");
        }
    }

    public String getAdId() {
        return adId;
    }

    //弹窗 loading 显示
    public void showProgressDialog(int countDown, ProgressDialogAfterDoListener listener) {
        final Dialog progressDialog = new Dialog(this.context, ResourceUtil.getStyleId(this.context, "douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(this.context, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(this.context, "transparent"));
        TextView textView = (TextView) (progressDialog.findViewById(ResourceUtil.getId(this.context, "dy_dialog_tv_loadingmsg")));
        textView.setText("加载中");//当前加载中
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        countDownTimer = new CountDownTimer(countDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
                listener.AfterDo();
                cancel();
            }
        };
        countDownTimer.start();
    }


    public void exit() {
        if (third) {
            DouyouUser.getInstance().exit();
        } else {
            getInstance().context.startActivity(new Intent(getInstance().context, DouYouExitActivity.class));
        }
    }

    public void showQuestionnaire(String pageType, RoleInfoBean roleInfoBean) {
        if (third) {
            DouyouUser.getInstance().showQuestionnaire(pageType, roleInfoBean);
        } else {
            LogUtil.debug("走自己的调查问卷，没有该功能");
        }
    }


    public void showLogout(Activity activity) {
        if (third) {
            DouyouUser.getInstance().logout();
        } else {
            if (Constant.isLogin) {
                DouYouManage.getInstance().homeBefore();
            } else {
                LogUtil.debug("未登录");
            }
        }
    }

    public void showLogin(Context context) {
        LogUtil.debug("拉起登录isInit ：" + isInit);
        if (third) {
            LogUtil.debug("走第三方登录");
            DouyouUser.getInstance().login();
        } else {
            LogUtil.debug("拉起登录showLogin");
            Constant.isLogin = false;
            if (isInit) {
                LogUtil.debug("phone_number_login_status : " + phone_number_login_status);
                if (phone_number_login_status == 1) {
                    if ("1".equals(DouYouSDKTools.getMetaData(context, "DY_TOUTIAO_OPEN")) && SpUtil.getInstance().getBoolean("no_open_power", false)) {
                        showAccountLogin(getInstance().context);
                    } else {
                        LogUtil.debug("闪验权限申请");
                        if (ContextCompat.checkSelfPermission(getInstance().context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getInstance().context, new String[]{Manifest.permission.READ_PHONE_STATE}, SHANYAN_READ_PHONE_STATE);
                        } else {
                            LogUtil.debug("闪验权限已有");
                            getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointShanYanLoginActivity.class));
                        }
                    }
                } else {
                    showAccountLogin(getInstance().context);
                }
            } else {
                LogUtil.debug("SDK 未初始化");
            }
        }
    }

    public void showAccountLogin(Context context) {
        if (getInstance().getUser().size() > 0) {
            UserInfoBean userInfoBean = getInstance().getUser().get(0);
            if (!userInfoBean.getAccount().isEmpty() && !userInfoBean.getPassword().isEmpty() && !Constant.fromQieUser) {
                DouYouQuickLoginDialog dialogFragment = new DouYouQuickLoginDialog();
                dialogFragment.show(getInstance().context.getFragmentManager(), "DouYouQuickLoginDialog");
            } else {
                if (SpUtil.getInstance().getInt("user_login_time", 0) == 0 && users.size() == 0) {
                    getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointUserRegisterActivity.class));
                } else {
                    getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointLoginActivity.class));
                }
            }
        } else {
            if (SpUtil.getInstance().getInt("user_login_time", 0) == 0 && users.size() == 0) {
                getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointUserRegisterActivity.class));
            } else {
                getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointLoginActivity.class));
            }
        }
    }

    public void showPhoneRegister(Context context) {
        getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointPhoneLoginActivity.class));
    }


    public void showFloatBall(Context context) {
        if (third) {
            DouyouUser.getInstance().showAccountCenter();
        } else {
            if (Constant.isLogin) {
                getInstance().context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DouYouManage.getInstance().ballGetUserInfo();
                        DYFloatViewManager.getInstance(getInstance().context).showFloatView();
                    }
                });
            }
        }

    }

    public void hideFloatBall() {
        getInstance().context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYFloatViewManager.getInstance(getInstance().context).removeFloatView();
            }
        });
    }


    public void showFloatFunc(Context context) {
        floatBallFuncDialog = new FloatBallFuncDialog(context, ResourceUtil.getStyleId(getInstance().context, "CustomDialog"));
        floatBallFuncDialog.show();
    }

    public void showFloatFuncModifyPassword(Context context) {
        floatBallPassword = new FloatBallPasswordDialog(context, ResourceUtil.getStyleId(getInstance().context, "CustomDialog"));
        floatBallPassword.show();
    }

    public void showFloatFuncBindPhone(Context context) {
        floatBallBindPhoneDialog = new FloatBallBindPhoneDialog(context, ResourceUtil.getStyleId(getInstance().context, "CustomDialog"));
        floatBallBindPhoneDialog.show();
    }

    public void showFloatFuncRealName(Context context) {
        floatBallRealNameDialog = new FloatBallRealNameDialog(context, ResourceUtil.getStyleId(getInstance().context, "CustomDialog"));
        floatBallRealNameDialog.show();
    }

    public void showSwitchPayment(Context context, final OrderInfoBean data) {
        if (third) {
            DouyouPay.getInstance().pay(data);
        } else {
            if (Constant.isLogin) {
                Log.d("DouYouSDK", "****PayParams Print Begin****");
                Log.d("DouYouSDK", "orderID=" + data.getOrderID());
                Log.d("DouYouSDK", "cpOrderMoney=" + data.getCpOrderMoney());
                Log.d("DouYouSDK", "roleId=" + data.getRoleId());
                Log.d("DouYouSDK", "roleLevel=" + data.getRoleLevel());
                Log.d("DouYouSDK", "roleServiceId=" + data.getRoleServiceId());
                Log.d("DouYouSDK", "roleName=" + data.getRoleName());
                Log.d("DouYouSDK", "productName=" + data.getProductName());
                Log.d("DouYouSDK", "other=" + data.getOther());
                Log.d("DouYouSDK", "****PayParams Print End****");

                IApi.getInstance().orderIndex(getInstance().context, dy.getAdId(), data.getCpOrderMoney(), data.getRoleId(), data.getRoleLevel(), data.getRoleServiceId(), data.getRoleName(), data.getProductName(), data.getOther(), dy.loginSuccessBean.getToken(), new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String msg) {
                        try {
                            JSONObject jsObject = new JSONObject(msg);
                            String xxx = jsObject.optString("order_id", "");
                            String pay_channel_url = jsObject.optString("pay_channel_url", "");
                            if ("".equals(pay_channel_url)) {
                                data.setXxx(xxx);
                                data.setTrue_money(jsObject.optString("true_money", ""));
                                data.setDiscount_money(jsObject.optString("discount_money", ""));
                                PaymentDialog paymentDialog = new PaymentDialog();
                                paymentDialog.setOrderInfo(data);
                                paymentDialog.show(getInstance().context.getFragmentManager(), "PaymentDialog");
                            } else {
                                data.setXxx(xxx);
                                Intent intent = new Intent(getInstance().context, ThirstPayWebViewActivity.class);
                                intent.putExtra("pay_channel_url", pay_channel_url);
                                intent.putExtra("orderInfoBean", data);
                                getInstance().context.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(dy.context, "获取订单异常", Toast.LENGTH_LONG).show();
                            onPayResult(DouYouSDKListener.CODE_PAY_FAIL, data);
                        }
                    }

                    @Override
                    public void Fail(String msg) {
                        Toast.makeText(dy.context, "获取订单异常" + msg, Toast.LENGTH_LONG).show();
                        LogUtil.debug("获取订单异常" + msg);
                        onPayResult(DouYouSDKListener.CODE_PAY_FAIL, data);
                    }
                });
            } else {
                LogUtil.debug("未登录");
            }
        }
    }

    public void showRealNameAuth(Context context) {
        getInstance().context.startActivity(new Intent(getInstance().context, DouYouSwitchRealNameActivity.class));
    }

    //------------------------------------------生命周期------------------------------

    private List<DouyouActivityCallback> activityCallbacks = new ArrayList<>();
    private List<DouyouApplicationListener> applicationListeners = new ArrayList<>(2);

    public void setActivityCallback(DouyouActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void removeActivityCallback(DouyouActivityCallback callback) {
        if (activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.remove(callback);
        }
    }

    public DouYouSDKParams getSDKParams() {
        return developInfo;
    }

    public void openGroMoreAD(String deviceId, String leftPositionId, String rightPositionId) {
        if (Constant.isSimulator) {
            DouYouManage.getInstance().showNormalDialog("激励广告暂不支持模拟器");
        } else {
            if (Constant.isLogin && Constant.openAD) {
                DouYouGroMore.getInstance().showGroMoreAD(deviceId, leftPositionId, rightPositionId);
            } else {
                if (!Constant.openAD) {
                    LogUtil.debug("未开启激励广告");
                } else {
                    Toast.makeText(context, "先登录", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * 初始化SDK
     */
    public void init(Activity activity, String channel_ad, boolean isShowLog, EnterGameInterface gameCallback, SwitchAccountInterface gameHomeCallback) {
        if (isInit) {
            return;
        }
        getInstance().context = activity;
        this.gameCallback = gameCallback;
        this.gameHomeCallback = gameHomeCallback;
        LogUtil.setDebug(isShowLog);
        if (GameCofigUtil.getIsDebug(context) != null) {
            isShowLog = true;
            LogUtil.setDebug(isShowLog);
        }
        Constant.UA = WebSettings.getDefaultUserAgent(activity);
        LogUtil.debug("ua ： " + Constant.UA);
        adId = getAd(activity);
        if (adId == null || "".equals(adId)) {
            this.adId = channel_ad;
            LogUtil.debug("init adId cp传入 ： " + adId);
        }
        String chanel = getInstance().getSDKParams().getString("DY_CHANNEL");
        if (!"".equals(chanel) && chanel != null) {
            adId = chanel;
            LogUtil.debug("走第三方渠道用封死的 ： " + adId);
        }

        SpUtil pf = SpUtil.getInstance();
        pf.init(context, "douyou_" + adId);
        String userAccounts = pf.getString("dy_user_info", null);
        if (userAccounts != null) {
            users.clear();
            try {
                JSONArray jsonArray = new JSONArray(userAccounts);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setAccount(json.optString("account"));
                    userInfoBean.setPassword(json.optString("password"));
                    users.add(userInfoBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String userOrders = pf.getString("dy_order_info", null);
        if (userOrders != null) {
            orders.clear();
            try {
                JSONArray jsonArray = new JSONArray(userOrders);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OrderInfoBean order = JavaBeamToJsonUtils.JsonToOrder(jsonArray.getJSONObject(i));
                        orders.add(order);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Constant.isSimulator = DouYouSimulatorCheck.getInstance().readSysProperty(getInstance().context);
        LogUtil.debug("isSimulator " + Constant.isSimulator);
        Constant.imei = DeviceUtil.getIMEI(getInstance().context);
        LogUtil.debug("imei " + Constant.imei);
        Constant.androidId = DeviceUtil.getAndroidId(context);
        LogUtil.debug("androidId " + Constant.androidId);
        try {
            Class<?> clazz = Class.forName("com.sdk.douyou.util.MiitHelper");
            Constructor<?> constructor = clazz.getConstructor(AppIdsUpdater.class);
            Object miitHelper = constructor.newInstance(appIdsUpdater);
            Method getDeviceIds = clazz.getMethod("getDeviceIds", Context.class);
            getDeviceIds.invoke(miitHelper, activity.getApplicationContext());
        } catch (Exception e) {
            SDKActive(getInstance().context);
            e.printStackTrace();
        }

    }

    private String getAd(Activity activity) {
        String adId = HumeSDK.getChannel(activity);
        LogUtil.debug("init adId sdk Hume ： " + adId);
        if (adId != null && !"".equals(adId) && !adId.equals("bytedance_hume")) {
            return adId;
        }

        adId = WalleChannelReader.getChannel(activity);
        LogUtil.debug("init adId sdk Walle ： " + adId);

        // 多渠道打包 ， 根据当前游戏 ， 所在包的配置 渠道 ， 生成

        return adId;
    }

    private void SDKActive(Activity activity) {
        if (isSDKActive) {
            return;
        }
        isSDKActive = true;
        IApi.getInstance().reportActive(adId, activity, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String msg) {
                try {
                    JSONObject jsObject = new JSONObject(msg);
                    String sdk_version = jsObject.optString("sdk_version", "");
                    LogUtil.debug("service 版本号 ：" + sdk_version);
                    if (!sdk_version.isEmpty()) {
                        Constant.GAME_URL = "https://h5api.gamehost.example/v" + sdk_version + "/android/";
                    }
                    isInit = true;
                    phone_number_login_status = jsObject.optInt("phone_number_login_status", 0);

                    authStatus = jsObject.optInt("real_name_status");

                    Constant.third_platform_sdk_config = jsObject.optString("third_platform_sdk_config", "");
                    if (!Constant.third_platform_sdk_config.isEmpty()) {
                        third = true;
                        try {
                            DouyouUser.getInstance().init();
                            DouyouPay.getInstance().init();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.debug("功能插件初始化失败");
                        }
                    }

                    ///////////////////////////////  头条启动  ////////////////////////////////////
                    if ("1".equals(DouYouSDKTools.getMetaData(context, "DY_TOUTIAO_OPEN"))) {
                        LogUtil.debug("头条初始化");
                        TouTiaoSDK.getInstance().init();
                    }
                    ///////////////////////////////  头条结束  ////////////////////////////////////

                    sdk_key = jsObject.optString("sdk_key", "");
                    if (activesuccessCallBack != null) {
                        activesuccessCallBack.Activesuccess();
                    }
                    if (isonResume && !isDouyouActivityCallback) {
                        for (DouyouActivityCallback callback : activityCallbacks) {
                            LogUtil.debug("走激活的 onResume");
                            callback.onResume();
                            isDouyouActivityCallback = true;
                        }
                    }
                    //获取悬浮球数据
                    DouYouManage.getInstance().ballGetConfig();
                    gameAdvert();
                } catch (JSONException e) {
                    e.printStackTrace();
                    isSDKActive = false;
                }

            }

            @Override
            public void Fail(String msg) {
                LogUtil.debug("激活：" + msg);
                isSDKActive = false;
            }

        });

    }


    private void reportGetAccountList(Context context) {
        IApi.getInstance().reportGetAccountList(context, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    ArrayList<UserInfoBean> userInfoBeans = new ArrayList<>();
                    JSONArray accountList = jsonObject.optJSONArray("accountList");
                    if (accountList != null) {
                        for (int i = 0; i < accountList.length(); i++) {
                            String account = accountList.get(i).toString();
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setAccount(account);
                            userInfoBean.setPassword("");
                            userInfoBeans.add(userInfoBean);
                        }
                    }
                    setAllUserToService(userInfoBeans);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private Boolean isSDKActive = false;//激活接口调用标志 false 未调用 ，true 调用 ，只调用一次

    private void gameAdvert() {
        IApi.getInstance().gameAdvert(getInstance().context, dy.getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String msg) {
                try {
                    JSONObject jsObject = new JSONObject(msg);
                    int is_advert = jsObject.optInt("is_advert", 0);
                    if (is_advert == 1) {
                        Constant.openAD = true;
                        Constant.DY_GROMORE_APPID = jsObject.optString("app_id", "");
                        Constant.DY_GROMORE_NAME = jsObject.optString("app_name", "");
                        Constant.ADadUnitIdHORIZONTAL = jsObject.optString("horizontal_screen_ad_unit_id", "");
                        Constant.ADadUnitIdVERTICAL = jsObject.optString("vertical_screen_ad_unit_id", "");
                        DouYouGroMore.getInstance().init();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void getNotice() {
        if (!Constant.is_register) {
            IApi.getInstance().ballGetNotice(getInstance().context, dy.loginSuccessBean.getToken(), dy.getAdId(), 1, 10, new DouYouPostAsyncTask.HttpGetDataListener() {
                @Override
                public void getData(String msg) {
                    try {
                        JSONArray jsonArray = new JSONArray(msg);
                        if (jsonArray.length() > 0) {
                            Boolean isNotice = false;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                int type = jsonArray.getJSONObject(i).optInt("type", 1);
                                if (type == 1) {
                                    isNotice = true;
                                }
                            }
                            if (isNotice) {
                                getInstance().context.startActivity(new Intent(getInstance().context, DouYouNoticeActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.debug("网络异常");
                    }
                }

                @Override
                public void Fail(String msg) {
                }
            });
        }


    }


    /**
     * 上传角色信息
     */
    public void reportRole(Context context, RoleInfoBean roleInfoBean) {
        if (third) {
            DouyouUser.getInstance().submitExtraData(roleInfoBean);
        } else {
            if (Constant.isLogin) {

                DouYouDataCollection.getInstance().setRoleInfoBean(roleInfoBean);
                DouYou.getInstance().onResult(DouYouSDKListener.CODE_EXTRA_DATA, "研发 submitExtraData");
                IApi.getInstance().reportRole(context, roleInfoBean, loginSuccessBean.getToken(), getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String msg) {

                    }

                    @Override
                    public void Fail(String msg) {

                    }
                });
            } else {
                LogUtil.debug("未登录");
            }
        }

    }

    public void cashOut(Context context, RoleInfoBean roleInfoBean) {
        if (third) {
            DouyouUser.getInstance().submitExtraData(roleInfoBean);
        } else {
            if (Constant.isLogin) {

                DouYouDataCollection.getInstance().setRoleInfoBean(roleInfoBean);
                DouYou.getInstance().onResult(DouYouSDKListener.CODE_CASH_OUT, "红包提现");
                IApi.getInstance().cashOut(context, roleInfoBean, loginSuccessBean.getToken(), getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String msg) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            int bindWX = jsonObject.optInt("bindWX", 1);
                            if (bindWX == 2) {
                                DouYouAgeDescriptionDialog dialog = new DouYouAgeDescriptionDialog(DouYou.getInstance().context, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"), "红包提现说明", DouYou.getInstance().context.getResources().getString(ResourceUtil.getStringId(DouYou.getInstance().context, "douyou_hongbao_shuoming")), new DouYouAgeDescriptionDialog.DouYouQuanXianListener() {
                                    @Override
                                    public void onDouYouFinish() {
                                        Log.d("DouYou", "红包-----------------------");
                                    }
                                });
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.debug("red网络异常");
                        }

                    }

                    @Override
                    public void Fail(String msg) {

                    }
                });
            } else {
                LogUtil.debug("未登录");
            }
        }

    }

    public void reportRoleLogin(Context context, final RoleInfoBean roleInfoBean) {
        if (third) {
            DouyouUser.getInstance().submitExtraData(roleInfoBean);
        } else {
            if (Constant.isLogin) {
                DouYouDataCollection.getInstance().setRoleInfoBean(roleInfoBean);
                DouYou.getInstance().onResult(DouYouSDKListener.CODE_EXTRA_DATA, "研发 submitExtraData");
                IApi.getInstance().roleLogin(context, getInstance().loginSuccessBean.getToken(), getInstance().getAdId(), roleInfoBean.getId(), roleInfoBean.getNickname(), roleInfoBean.getLevel(), roleInfoBean.getSid(), new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String msg) {
                        h5ReportClick();
                    }

                    @Override
                    public void Fail(String msg) {
                        Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                        toast.setText(msg);
                        toast.show();
                    }
                });
            } else {
                LogUtil.debug("未登录");
            }
        }
    }

    private void h5ReportClick() {
        IApi.getInstance().h5ReportClick(getInstance().context, dy.getAdId(), "10", getInstance().loginSuccessBean.getUid() + "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String msg) {

            }

            @Override
            public void Fail(String msg) {

            }
        });
    }

    /**
     * 检测权限状态
     */
    public boolean doCheckPermission() {
        if ("1".equals(DouYouSDKTools.getMetaData(context, "DY_TOUTIAO_OPEN")) && SpUtil.getInstance().getBoolean("no_open_power", false)) {
            return true;
        }
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(getInstance().context);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(getInstance().context, PERMISSIONS, PERMISSION_REQUEST_CODE);
            return false;
        } else {

            return true;
        }
    }

    /**
     * 权限全部开启检测
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    public void onCreate(Activity activity, Bundle bundle) {
        LogUtil.debug("Douyou onCreate");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onCreate(bundle);
            }
        }
    }

    public void onStart(Activity activity) {
        LogUtil.debug("Douyou onStart");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause(Activity activity) {
        LogUtil.debug("Douyou onPause");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume(Activity activity) {
        LogUtil.debug("Douyou onResume");
        isonResume = true;
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : new ArrayList<>(activityCallbacks)) {
                callback.onResume();
                isDouyouActivityCallback = true;
            }
        }
        if (toSetpremission) {
            if (!isInit) {
                toSetpremission = false;
                init(getInstance().context, getInstance().adId, true, gameCallback, gameHomeCallback);
            }
        }
    }

    public void onStop(Activity activity) {
        LogUtil.debug("Douyou onStop");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }


    public void onDestroy(Activity activity) {
        LogUtil.debug("Douyou onDestroy");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }

    }

    public void onRestart(Activity activity) {
        LogUtil.debug("Douyou onRestart");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    private long mPressedTime = 0;

    public void onBackPressed() {
        LogUtil.debug("Douyou onBackPressed");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
        boolean exit = true;
        long mNowTime = System.currentTimeMillis();//获取本次按键时间
        long time = mNowTime - mPressedTime;
        if (time > 2000) {
            mPressedTime = mNowTime;
        } else {
            try {
                int exit_status = getInstance().getSDKParams().getInt("Douyou_EXIT");
                if (exit_status == 0) {
                    exit = false;
                }
            } catch (Exception e) {
                LogUtil.debug("配置文件没有 Douyou_EXIT 值");
            }
            if (exit) {
                exit();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        LogUtil.debug("Douyou onNewIntent");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.debug("Douyou onConfigurationChanged");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug("Douyou onSaveInstanceState");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("Douyou onActivityResult");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.debug("Douyou onRequestPermissionResult requestCode ：" + requestCode);
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                SpUtil.getInstance().putBoolean("no_open_power", true);
                if (hasAllPermissionsGranted(grantResults)) {
                    isRequireCheck = true;
                    init(getInstance().context, getInstance().adId, true, gameCallback, gameHomeCallback);
                } else {
                    isRequireCheck = false;
                    if (!"1".equals(DouYouSDKTools.getMetaData(context, "DY_TOUTIAO_OPEN"))) {
                        DouYouManage.getInstance().showMissingPermissionDialog();
                    } else {
                        isRequireCheck = true;
                        init(getInstance().context, getInstance().adId, true, gameCallback, gameHomeCallback);
                    }
                }
                break;
            case SHANYAN_READ_PHONE_STATE:
                SpUtil.getInstance().putBoolean("no_open_power", true);

                try {
                    Class<?> clazz = Class.forName("com.sdk.douyou.util.MiitHelper");
                    Constructor<?> constructor = clazz.getConstructor(AppIdsUpdater.class);
                    Object miitHelper = constructor.newInstance(appIdsUpdater);
                    Method getDeviceIds = clazz.getMethod("getDeviceIds", Context.class);
                    getDeviceIds.invoke(miitHelper, activity.getApplicationContext());
                } catch (Exception e) {
                    SDKActive(getInstance().context);
                    e.printStackTrace();
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debug("闪验所需权限授权成功");
                    getInstance().context.startActivity(new Intent(getInstance().context, DouYouPointShanYanLoginActivity.class));
                } else {
                    LogUtil.debug("闪验所需权限未授权");
                    showAccountLogin(getInstance().context);
                }
                break;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.debug("Douyou onWindowFocusChanged");
        if (activityCallbacks != null) {
            for (DouyouActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * application life proxy 生命周期代理函数
     */
    public void onAppCreate(Application application) {
        if (DouYouSDKTools.isFileExists(application, "39285EFA.dex")) {
            try {
                try {
                    Class<?> clazz = Class.forName("com.bun.miitmdid.core.JLibrary");
                    Method method = clazz.getMethod("InitEntry", Context.class);
                    method.invoke(null, application);
                    Log.e("DouYou", "有oaid");
                } catch (Exception e) {
                    Log.e("DouYou", "没有oaid");
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (DouyouApplicationListener listener : applicationListeners) {
            listener.onDyProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application base, Context baseContext) {
        applicationListeners.clear();
        developInfo = DouyouPluginFactory.getInstance().getSDKParams(baseContext);
        metaData = DouyouPluginFactory.getInstance().getMetaData(baseContext);
        if (metaData.containsKey("DY_Game_Application")) {
            String applicationClassName = metaData.getString("DY_Game_Application");
            DouyouApplicationListener listener = newApplicationInstance(base, applicationClassName);
            if (listener != null) {
                LogUtil.debug("add a game application listener:" + applicationClassName);
                applicationListeners.add(listener);
            }
        }
        for (DouyouApplicationListener listener : applicationListeners) {
            listener.onDyProxyAttachBaseContext(baseContext);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (DouyouApplicationListener listener : applicationListeners) {
            listener.onDyProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate(Application application) {
        for (DouyouApplicationListener listener : applicationListeners) {
            listener.onDyProxyTerminate();
        }
    }

    public void onAppLowMemory(Application application) {
        for (DouyouApplicationListener listener : applicationListeners) {
            listener.onDyProxyLowMemory();
        }
    }

    public void onAppTrimMemory(Application application, int level) {
        for (DouyouApplicationListener listener : applicationListeners) {
            listener.onDyProxyTrimMemory(level);
        }
    }

    private DouyouApplicationListener newApplicationInstance(Application application, String className) {
        if (className != null && !DouyouPluginFactory.isNullOrEmpty(className)) {
            if (className.startsWith(".")) {
                className = "com.sdk.douyou" + className;
            }
            try {
                return (DouyouApplicationListener) Class.forName(className).newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void reportActive(Activity activity, String adId) {
    }
}

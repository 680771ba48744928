/*
 * Wires the AppLog attribution SDK into the game SDK. It reads the app id, name and channel from
 * manifest meta-data, builds an AppLog config, and hooks the SDK's result listener and activity
 * callback so that registration, payment and role events are forwarded. Each event is also posted
 * to the backend through IApi.oceanengineReport with a type code: "0" for activation, "1" for
 * register, "2" for purchase and "3" for role data, together with device identifiers. For the
 * first three, the reply's is_report flag decides whether AppLog is initialised or the event is
 * sent to AppLog. initSDK must run first, since it stores the activity that every report uses and
 * installs the listeners.
 */
package com.sdk.douyou.fun;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.adapter.DouYouSDKListenerAdapter;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.data.DouYouDataCollection;
import com.sdk.douyou.listen.DouyouActivityCallback;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through getInstance; its state is the host activity plus values read from meta-data and
 * AppLog, all set by initSDK and the listeners it installs.
 */
public class TouTiaoManagement {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static TouTiaoManagement instance = null;

    /**
     * Set by initSDK; every backend report passes it to IApi and DeviceUtil, so events arriving
     * before initSDK would have no activity to use.
     */
    private Activity activity;
    /**
     * APPID and Channel feed the AppLog InitConfig; APPName is only logged.
     */
    private String APPID, APPName, Channel;
    /**
     * AppLog session, device and install ids, overwritten before the activation, register and
     * purchase reports and sent as ssid, device_id and install_id.
     */
    private String ssid, did, iid;

    public static TouTiaoManagement getInstance(){
        if(instance == null){
            instance = new TouTiaoManagement();
        }
        return instance;
    }

    /**
     * Order matters: the meta-data must be loaded before init builds the InitConfig from APPID and
     * Channel.
     */
    public void initSDK(Activity activity){
        this.activity = activity;
        getParams(activity);

        init(activity);

    }
    private  void getParams(Activity activity) {
        APPID = DouYouSDKTools.getMetaData(activity,"DY_TOUTIAO_APP_ID");
        APPName = DouYouSDKTools.getMetaData(activity,"DY_TOUTIAO_APP_NAME");
        Channel = DouYouSDKTools.getMetaData(activity,"DY_TOUTIAO_CHANNEL");
        Log.e("DYTouTiao","APPID: " + APPID);
        Log.e("DYTouTiao","APPName: " + APPName);
        Log.e("DYTouTiao","Channel: " + Channel);
    }

    /**
     * Builds the AppLog config but leaves AppLog.init to the reply of the activation report, then
     * installs the SDK listener and activity callback that drive the other reports.
     */
    private void init(final Activity context) {
        Log.e("DYTouTiao","toutiao  sdk-V6.14.3 init: start ");

        final InitConfig config = new InitConfig(APPID,Channel);
        config.setUriConfig(0);

        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.e("DYTouTiao","s:" + s + " Throwable:" + throwable);
            }
        });

        //选择是否允许在小游戏部分开启
        config.setEnablePlay(true);

        config.setAbEnable(true);
        //是否自动开启埋点收集
        config.setAutoStart(true);

        // 关闭采集IMEI设备号
        config.setImeiEnable(false);
        //同时开启 圈选 ， 埋点
        config.setAutoTrackEnabled(true);

        //config日志设置
        config.setLogEnable(true);
        // Set on the AppLog class itself, not on the config, so it is in place before AppLog.init
        // can run.
        AppLog.setEncryptAndCompress(true);

        // Read here, ahead of AppLog.init, which only runs once the activation reply arrives.
        ssid = AppLog.getSsid();
        did = AppLog.getDid();
        iid = AppLog.getIid();

        // Activation payload: the AppLog ids plus device ids cached in Constant; is_simulator is
        // turned into a string by concatenation.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid",ssid);
            jsonObject.put("device_id",did);
            jsonObject.put("install_id",iid);
            jsonObject.put("android_id", Constant.androidId);
            jsonObject.put("imei", Constant.imei);
            jsonObject.put("oaid", Constant.oaid);
            jsonObject.put("is_simulator", Constant.isSimulator + "");
            jsonObject.put("uuid", DeviceUtil.getAndroidId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type "0" marks activation; on failure only a debug log is written, and AppLog.init is
        // not reached.
        IApi.getInstance().oceanengineReport(activity, "0", jsonObject.toString(), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
                Log.e("DYTouTiao", "active");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without is_report counts as true, so only an explicit false
                    // suppresses AppLog.init; a reply that isn't valid JSON throws and also skips
                    // it.
                    Boolean is_report = jsonObject.optBoolean("is_report",true);
                    Log.e("DYTouTiao","active-is_report: " + is_report);
                    if(is_report) {
                        AppLog.init(context,config);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                LogUtil.debug(error);
            }
        });
        Log.e("DYTouTiao", "toutiao sdk init: end");
        // Replaces the SDK listener with one that forwards successful payments, registrations and
        // role data; any other code falls through the switch with no action.
        DouYou.getInstance().setSDKListener(new DouYouSDKListenerAdapter() {
            @Override
            public void onPayResult(int statusCode, OrderInfoBean orderInfoBean) {
                // Only successful payments reach purchase, and they are always passed true.
                if (statusCode == CODE_PAY_SUCCESS) {
                    Log.e("DYTouTiao","pay success");
                    purchase(orderInfoBean,true);
                    Log.e("DYTouTiao", "toutiao pay success");
                }
            }

            @Override
            public void onResult(int code, String result) {
                switch (code) {
                    case CODE_REGISTER_SUCCESS: //注册
                        Log.e("DYTouTiao", "register success");
                        // The login method is passed as the fixed string "wechat", whatever
                        // account type was used.
                        setRegister("wechat",true);
                        Log.e("DYTouTiao", "toutiao register success");
                        break;
                    case CODE_EXTRA_DATA: //角色上册
                        Log.e("DYTouTiao", "extra data");
                        // Role data is taken from the shared DouYouDataCollection, not from the
                        // result string.
                        setUpdateLevel(DouYouDataCollection.getInstance().getRoleInfoBean());
                        Log.e("DYTouTiao", "toutiao extra data");
                        break;
                }
            }
        });
        // Only onPause and onResume do work, passing the host activity's pause and resume on to
        // AppLog; the other hooks are empty.
        DouYou.getInstance().setActivityCallback(new DouyouActivityCallback() {
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onPause() {
                Log.e("DYTouTiao","onPause: ");
                AppLog.onPause(context);
            }

            @Override
            public void onResume() {
                Log.e("DYTouTiao","onResume: ");
                AppLog.onResume(context);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        });
    }

    /**
     * Posts a type "1" report and, if the backend allows it, records a register event in AppLog.
     * The method argument is only logged; the AppLog event uses "wechat".
     */
    private void setRegister(final String method,final boolean is_success){
        ssid = AppLog.getSsid();
        did = AppLog.getDid();
        iid = AppLog.getIid();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid",ssid);
            jsonObject.put("device_id",did);
            jsonObject.put("install_id",iid);
            jsonObject.put("android_id", Constant.androidId);
            jsonObject.put("imei", Constant.imei);
            jsonObject.put("oaid", Constant.oaid);
            jsonObject.put("is_simulator", Constant.isSimulator+"");
            // Needs a logged-in user: loginSuccessBean must already be set when the register
            // result arrives.
            jsonObject.put("user_id",DouYou.getInstance().loginSuccessBean.getUid());
            jsonObject.put("uuid", DeviceUtil.getAndroidId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IApi.getInstance().oceanengineReport(activity, "1", jsonObject.toString(), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
                Log.e("DYTouTiao", "setRegister");
                Log.e("DYTouTiao","method: " + method);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean is_report = jsonObject.optBoolean("is_report",true);
                    Log.e("DYTouTiao","setRegister-is_report: " + is_report);
                    if(is_report) {
                        GameReportHelper.onEventRegister("wechat", is_success);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                LogUtil.debug(error);
            }
        });
    }

    /**
     * Posts a type "2" report with the order details. In the reply, it sends the purchase to
     * AppLog with an amount the backend may replace.
     */
    private void purchase(final OrderInfoBean params, final boolean is_success){
        // The observer only logs the oaid that AppLog generates, and it is registered again on
        // every purchase.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                Log.e("DYTouTiao", "头条自己生成的oaid : " + oaid.id);
            }
        });
        ssid = AppLog.getSsid();
        did = AppLog.getDid();
        iid = AppLog.getIid();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid",ssid);
            jsonObject.put("device_id",did);
            jsonObject.put("install_id",iid);
            jsonObject.put("user_id",DouYou.getInstance().loginSuccessBean.getUid());
            jsonObject.put("order_id",params.getXxx());
            jsonObject.put("cp_role_id", params.getRoleId());
            jsonObject.put("uuid", DeviceUtil.getAndroidId(activity));
            jsonObject.put("android_id", Constant.androidId);
            jsonObject.put("imei", Constant.imei);
            jsonObject.put("oaid", Constant.oaid);
            jsonObject.put("is_simulator", Constant.isSimulator+"");
            jsonObject.put("product_type",params.getProductName());
            jsonObject.put("product_name",params.getProductName());
            jsonObject.put("product_id",params.getProductId());
            // The quantity is fixed at 1 and the currency label at "¥"; is_no carries the
            // is_success flag.
            jsonObject.put("num",1);
            jsonObject.put("qudao","");
            jsonObject.put("bin", "¥");
            jsonObject.put("is_no",is_success);
            // The money is truncated to whole units: "29.9" gives 29, and " 6 " gives 6 after
            // trim.
            jsonObject.put("money",Double.valueOf(params.getCpOrderMoney().trim()).intValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Type "2" marks a purchase; on failure neither the AppLog event nor the game_addiction
        // event is sent.
        IApi.getInstance().oceanengineReport(activity, "2", jsonObject.toString(), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
                Log.e("DYTouTiao","purchase: " + is_success);
                Log.e("DYTouTiao","price: " + Double.valueOf(params.getCpOrderMoney().trim()).intValue() + "元");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean is_report = jsonObject.optBoolean("is_report",true);
                    // The backend may override the amount reported to AppLog; without
                    // report_money, the trimmed order money is used. For example, an order of
                    // "98.0" with report_money "68" reports 68.
                    String report_money = jsonObject.optString("report_money",params.getCpOrderMoney().trim());
                    Log.e("DYTouTiao","purchase-is_report: " + is_report);
                    Log.e("DYTouTiao","purchase-report_money: " + report_money);
                    if(is_report) {
                        // The amount is truncated again, so a report_money of "68.5" is sent as
                        // 68.
                        GameReportHelper.onEventPurchase(params.getProductName(), params.getProductName(), params.getProductId(), 1, null, "¥", is_success, Double.valueOf(report_money).intValue());
                    }

                    // This check is independent of is_report: an order whose whole-unit amount is
                    // 30, for example "30" or "30.99", also logs a game_addiction custom event.
                    if(Double.valueOf(params.getCpOrderMoney().trim()).intValue() == 30){
                        JSONObject addictionObject = new JSONObject();
                        try {
                            addictionObject.put("origin_event", "game_addiction");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppLog.onEventV3("game_addiction", addictionObject);
                        Log.e("DYTouTiao","game_addiction:"+addictionObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                LogUtil.debug(error);
            }
        });
    }

    /**
     * Type 0 is ignored. Type 1 records role creation in AppLog, and any other type records a
     * level update. Then a type "3" backend report is posted and its reply is ignored.
     */
    private void setUpdateLevel(RoleInfoBean roleInfoBean){
        Log.e("DYTouTiao", "setUpdateLevel");
        Log.e("DYTouTiao","dataType: " + roleInfoBean.getType());
        if(roleInfoBean.getType() == 0){
            return;
        }else if(roleInfoBean.getType() == 1){
            GameReportHelper.onEventCreateGameRole(roleInfoBean.getId());
        }else{
            // The level string must parse as an int, for example "12". Unlike the other events,
            // AppLog is called here before the backend post, with no is_report check.
            GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleInfoBean.getLevel()));
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the user id, role id and uuid are sent; the AppLog ids are not refreshed for
            // this report.
            jsonObject.put("user_id",DouYou.getInstance().loginSuccessBean.getUid());
            jsonObject.put("cp_role_id", roleInfoBean.getId());
            jsonObject.put("uuid", DeviceUtil.getAndroidId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IApi.getInstance().oceanengineReport(activity, "3", jsonObject.toString(), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
            }

            @Override
            public void Fail(String error) {
                LogUtil.debug(error);
            }
        });
    }
}

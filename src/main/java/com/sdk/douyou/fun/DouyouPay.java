/*
 * Starts a payment by first getting an order id from the server and then passing the order to a
 * pay plugin. init loads the plugin reflectively and has no fallback, so isSupport returns false
 * and pay does nothing when it is missing or init has not run. pay logs the order fields and calls
 * thirdPartyOrderId with the login token and ad id. On a response it stores the returned order_id
 * on the bean and calls the plugin; a JSON error or failed request reports CODE_PAY_FAIL through
 * DouYou.onPayResult.
 */
package com.sdk.douyou.fun;

import android.util.Log;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DYPay;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

public class DouyouPay {
    private DYPay payPlugin;
    private static DouyouPay instance;
    /**
     * Order id from the most recent server response; it is an empty string when the response lacks
     * order_id.
     */
    String order_id;

    public static DouyouPay getInstance() {
        if (instance == null) {
            instance = new DouyouPay();
        }
        return instance;
    }

    public void init() {

        payPlugin = (DYPay) DouyouPluginFactory
                .getInstance()
                .initPlugin("com.sdk.douyou.gamesdk.ThirdPay");
    }


    /**
     * Asks the loaded plugin whether it supports the named method; false when no plugin is loaded.
     */
    public boolean isSupport(String supportMethodName) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(supportMethodName);
    }


    public void pay(OrderInfoBean data) {

        if (payPlugin == null) {
            return;
        }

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


        IApi.getInstance().thirdPartyOrderId(DouYou.getInstance().context, DouYou.getInstance().sdk_key, DouYou.getInstance().getAdId(), data.getCpOrderMoney()
                , data.getRoleId(), data.getRoleLevel(), data.getRoleServiceId(), data.getRoleName(), data.getProductName(), data.getOther(),
                DouYou.getInstance().loginSuccessBean.getToken(), new DouYouPostAsyncTask.HttpGetDataListener() {

                    @Override
                    public void getData(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's order id replaces the caller's order id, and the same
                            // value also goes into the xxx field before the plugin receives the
                            // bean.
                            order_id = jsonObject.optString("order_id", "");
                            data.setOrderID(order_id);

                            data.setXxx(order_id);
                            payPlugin.pay(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DouYou.getInstance().onPayResult(DouYouSDKListener.CODE_PAY_FAIL, data);
                        }
                    }

                    @Override
                    public void Fail(String err) {
                        LogUtil.debug("获取订单异常" + err);
                        DouYou.getInstance().onPayResult(DouYouSDKListener.CODE_PAY_FAIL, data);
                    }
                });

    }

}

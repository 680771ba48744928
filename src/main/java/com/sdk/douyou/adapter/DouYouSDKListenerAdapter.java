/*
 * Empty DouYouSDKListener that ignores both the general result callback and the payment callback,
 * so a subclass overrides only the callbacks it needs.
 */
package com.sdk.douyou.adapter;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;

public class DouYouSDKListenerAdapter implements DouYouSDKListener {

    @Override
    public void onResult(int code, String msg) {

    }

    /**
     * 支付回调
     */
    @Override
    public void onPayResult(int code,OrderInfoBean orderInfoBean){


    }
}

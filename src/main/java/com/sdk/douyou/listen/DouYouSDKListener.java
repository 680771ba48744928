/*
 * Callback contract for SDK results: payment outcomes carry an OrderInfoBean, and every other
 * outcome is an int code plus a message string.
 */
package com.sdk.douyou.listen;

import com.sdk.douyou.bean.OrderInfoBean;

/**
 * @about：斗游 SDK 回调
 */
public interface DouYouSDKListener {
    int CODE_PAY_SUCCESS = 10;

    int CODE_PAY_FAIL = 11;

    int CODE_REGISTER_SUCCESS = 39;// 注册帐号成功

    int CODE_REGISTER_FAILED = 40;// 注册帐号失败

    int CODE_EXTRA_DATA = 41;// 上报游戏角色信息Key

    int CODE_CASH_OUT= 42;

    /**
     * 支付回调函数，附带 {@link OrderInfoBean}
     */
    void onPayResult(int code, OrderInfoBean orderInfo);

    /**
     * 主要的回调函数，初始化、登录、注销、切换账号等回调在这里，一个参数的也在这里
     */
    void onResult(int code, String msg);
}

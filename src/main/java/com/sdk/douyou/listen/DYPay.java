/*
 * Pay plugin contract with one pay call taking an OrderInfoBean, tagged PLUGIN_TYPE 2.
 */
package com.sdk.douyou.listen;

import com.sdk.douyou.bean.OrderInfoBean;

public interface DYPay extends DouyouPlugin {
    int PLUGIN_TYPE = 2;                // 支付插件

    void pay(OrderInfoBean orderInfo);
}

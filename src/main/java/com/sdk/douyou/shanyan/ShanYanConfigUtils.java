package com.sdk.douyou.shanyan;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 闪验一键登录页面配置
 */
public class ShanYanConfigUtils {

    public static ShanYanUIConfig getAConfig(Context context) {
        return new ShanYanUIConfig.Builder()
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .setAppPrivacyOne("用户协议", "")
                .build();
    }
}

/*
 * Placeholder GroMore ad bridge: both ad calls ignore their arguments and only write a fixed log
 * line under tag TAG, and any method name is reported as supported.
 */
package com.sdk.douyou.adapter;

import android.util.Log;

import com.sdk.douyou.listen.DYGroMore;

public class DouYouGroMoreAdapter implements DYGroMore {
    @Override
    public void showGroMoreAD(String slotID, String adnName, String userName) {
        Log.e("TAG","调用拉起广告接口成功");
    }
    @Override
    public void closeGroMoreAD() {
        Log.e("TAG","调用关闭广告接口成功");
    }

    /**
     * 用于拓展接口是否支持
     * @param methodName 接口名称
     * @return true 支持，false 不支持
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}

package com.sdk.douyou.adapter;

import com.sdk.douyou.listen.DYKuaiShou;

public class DouYouKuaiShouAdapter implements DYKuaiShou {


    /**
     * 用于拓展接口是否支持
     *
     * @param methodName 接口名称
     * @return true 支持，false 不支持
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name, null included, is reported as supported.
        return true;
    }
}

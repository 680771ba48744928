/*
 * Lazily created singleton holding a KuaiShou plugin. init creates it by class name through
 * DouyouPluginFactory and logs the failure before falling back to DouYouKuaiShouAdapter.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.adapter.DouYouKuaiShouAdapter;
import com.sdk.douyou.listen.DYKuaiShou;
import com.sdk.douyou.util.LogUtil;

public class KuaiShouSDK {
    private DYKuaiShou kuaiShouPlugin;

    private static KuaiShouSDK instance;

    private KuaiShouSDK() {

    }

    public static KuaiShouSDK getInstance() {
        if (instance == null) {
            instance = new KuaiShouSDK();
        }
        return instance;
    }


    public void init(){
        kuaiShouPlugin = (DYKuaiShou) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.fun.ThirdKuaiShou");
        if (kuaiShouPlugin == null) {
            kuaiShouPlugin = new DouYouKuaiShouAdapter();
            LogUtil.debug("快手SDK插件初始化失败");
        }
    }
}

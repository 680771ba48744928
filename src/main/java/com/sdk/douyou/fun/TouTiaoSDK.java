/*
 * Loads the AppLog integration as an optional plugin by class name, falling back to a default
 * adapter when none is created.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.adapter.DouYouTouTiaoAdapter;
import com.sdk.douyou.listen.DYTouTiao;
import com.sdk.douyou.util.LogUtil;

public class TouTiaoSDK {
    private static TouTiaoSDK instance = null;
    private TouTiaoSDK(){}
    public static TouTiaoSDK getInstance(){
        if(instance == null){
            instance = new TouTiaoSDK();
        }
        return instance;
    }

    public void init(){
        touTiaoPlugin = (DYTouTiao) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.fun.ThirdTouTiao");
        // When the factory returns null, DouYouTouTiaoAdapter stands in, so touTiaoPlugin is
        // non-null once init returns.
        if(touTiaoPlugin == null){
            touTiaoPlugin = new DouYouTouTiaoAdapter();
            LogUtil.debug("头条SDK插件初始化失败");
        }
    }

    private DYTouTiao touTiaoPlugin;
}

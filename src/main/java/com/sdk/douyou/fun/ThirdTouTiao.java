/*
 * Plugin class that DouyouPluginFactory can build: the Activity constructor initializes the
 * TouTiao SDK through TouTiaoManagement, and the no-arg constructor does nothing extra.
 */
package com.sdk.douyou.fun;

import android.app.Activity;

import com.sdk.douyou.adapter.DouYouTouTiaoAdapter;

public class ThirdTouTiao extends DouYouTouTiaoAdapter {
    public ThirdTouTiao() {
        super();
    }

    public ThirdTouTiao(Activity activity) {
        TouTiaoManagement.getInstance().initSDK(activity);
    }

}

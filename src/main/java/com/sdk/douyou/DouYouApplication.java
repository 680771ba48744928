package com.sdk.douyou;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 应用入口，生命周期交给 DouYou 代理
 */
public class DouYouApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DouYou.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DouYou.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DouYou.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DouYou.getInstance().onAppTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DouYou.getInstance().onAppLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DouYou.getInstance().onAppTrimMemory(this, level);
    }
}

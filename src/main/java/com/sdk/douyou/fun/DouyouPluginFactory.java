/*
 * Shared helpers for the SDK's plugin layer: reflective creation of plugin classes by name, the
 * app's manifest meta-data, a blank-string check and the SDK parameters read from
 * douyou.properties in assets. initPlugin returns null rather than throwing, and each caller
 * decides whether to use a fallback adapter.
 */
package com.sdk.douyou.fun;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DouYouSDKParams;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.Map;

public class DouyouPluginFactory {
    public static DouyouPluginFactory getInstance() {
        if (instance == null) {
            instance = new DouyouPluginFactory();
        }
        return instance;
    }

    /**
     * Loads className and tries a constructor taking an Activity, passing DouYou's context; if
     * that fails for any reason, including a context that is not an Activity, it tries the no-arg
     * constructor. It returns null when the class is absent or both constructors fail.
     */
    public Object initPlugin(String className) {

        try {
            Log.d("DouyouSDK",
                    "The config of the DouyouSDK is support plugin type:"
                            + className);
            Class<?> pluginClass = Class.forName(className);

            // prefer a constructor taking an Activity, fall back to the no-arg one
            try {
                Constructor<?> constructor = pluginClass
                        .getDeclaredConstructor(Activity.class);
                return constructor.newInstance(DouYou.getInstance().context);
            } catch (Exception ex) {

                try {
                    Constructor<?> constructor = pluginClass
                            .getDeclaredConstructor();
                    return constructor.newInstance();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
                ex.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the application's manifest meta-data, or an empty Bundle when there is none or the
     * package lookup fails, so callers never receive null.
     */
    public Bundle getMetaData(Context ctx) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            if ((ai != null) && (ai.metaData != null)) {
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.debug("metaData出错");
        }
        return new Bundle();
    }

    /**
     * True for null, empty or whitespace-only strings, e.g. "  " gives true and " a " gives false.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null)
            return true;
        return str.trim().length() == 0;
    }

    /**
     * Reads key/value pairs from the douyou.properties asset and wraps them in DouYouSDKParams.
     */
    public DouYouSDKParams getSDKParams(Context ctx) {

        Map<String, String> cfg = GameCofigUtil.getAssetPropConfig(ctx, "douyou.properties");
        return new DouYouSDKParams(cfg);
    }

    private static DouyouPluginFactory instance;
}

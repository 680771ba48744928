/*
 * Lazily created singleton that forwards ad show and close calls to a GroMore plugin. init loads
 * the plugin by class name through DouyouPluginFactory and falls back to DouYouGroMoreAdapter when
 * that fails. Until init runs, the null checks make showGroMoreAD and closeGroMoreAD do nothing.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.adapter.DouYouGroMoreAdapter;
import com.sdk.douyou.listen.DYGroMore;

public class DouYouGroMore {
    private DYGroMore groMorePlugin;


    private DouYouGroMore() {

    }

    private static DouYouGroMore instance;

    public static DouYouGroMore getInstance() {
        if (instance == null) {
            instance = new DouYouGroMore();
        }
        return instance;
    }

    public void init() {

        groMorePlugin = (DYGroMore) DouyouPluginFactory
                .getInstance()
                .initPlugin("com.sdk.douyou.gromoresdk.ThirdGromore");
        if (groMorePlugin == null) {
            groMorePlugin = new DouYouGroMoreAdapter();
        }
    }

    public void showGroMoreAD(String appId, String lgun_type, String mgun_type) {
        if (groMorePlugin == null) {
            return;
        }
        groMorePlugin.showGroMoreAD(appId, lgun_type, mgun_type);
    }

    public void closeGroMoreAD(){
        if (groMorePlugin == null) {
            return;
        }
        groMorePlugin.closeGroMoreAD();
    }


}

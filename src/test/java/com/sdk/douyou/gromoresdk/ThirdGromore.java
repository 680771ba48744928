package com.sdk.douyou.gromoresdk;

import android.app.Activity;

import com.sdk.douyou.listen.DYGroMore;

import java.util.ArrayList;
import java.util.List;

/** The rewarded-ad plugin, handed in by the tests as a build with the ad SDK does: keeps the ads asked for. */
public class ThirdGromore implements DYGroMore {
    public static final List<String> shown = new ArrayList<>();

    public ThirdGromore(Activity activity) {
    }

    @Override
    public void showGroMoreAD(String mAdCode, String groType, String exdata) {
        shown.add(mAdCode + " " + groType + " " + exdata);
    }

    @Override
    public void closeGroMoreAD() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}

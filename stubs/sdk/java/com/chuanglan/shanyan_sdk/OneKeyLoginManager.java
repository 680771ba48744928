// Stand-in for the ShanYan one-key login SDK: this device's own number (TelephonyManager) is the
// phone; the login token is its Base64 (NO_WRAP, UTF-8). All callbacks on the main thread.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.nio.charset.StandardCharsets;

public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;
    private Context context;
    private boolean debug;
    private ShanYanUIConfig portraitConfig, landscapeConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context;
        if (TextUtils.isEmpty(appId)) {
            post(() -> listener.getInitStatus(1023, "appId为空"));
        } else {
            post(() -> listener.getInitStatus(1022, "{\"message\":\"初始化成功\"}"));
        }
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        if (TextUtils.isEmpty(phoneNumber())) {
            post(() -> listener.getPhoneInfoStatus(1023, "未获取到本机号码"));
        } else {
            post(() -> listener.getPhoneInfoStatus(1022, "{\"message\":\"预取号成功\"}"));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        String phone = phoneNumber();
        if (TextUtils.isEmpty(phone)) {
            post(() -> openListener.getOpenLoginAuthStatus(1023, "未获取到本机号码"));
            return;
        }
        final String token = Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // 授权页打开，随后用户点击一键登录
        post(() -> openListener.getOpenLoginAuthStatus(1000, "{}"));
        post(() -> loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}"));
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // 本机号码; null without a number or without the permission
    private String phoneNumber() {
        try {
            TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}

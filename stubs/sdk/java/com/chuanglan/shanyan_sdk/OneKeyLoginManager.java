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
    private static volatile int initCode = 1022, openCode = 1000, loginCode = 1000;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    // test-only: the codes the next init, auth page and user's choice on it answer with (1022, 1000, 1000 succeed)
    public static void setOutcome(int init, int open, int login) {
        initCode = init;
        openCode = open;
        loginCode = login;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context;
        if (TextUtils.isEmpty(appId)) {
            post(() -> listener.getInitStatus(1023, "appId为空"));
        } else {
            final int code = initCode;
            post(() -> listener.getInitStatus(code, code == 1022 ? "{\"message\":\"初始化成功\"}" : "初始化失败"));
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
        final int open = TextUtils.isEmpty(phone) ? 1023 : openCode, login = loginCode;
        if (open != 1000) {
            post(() -> openListener.getOpenLoginAuthStatus(open, "未获取到本机号码"));
            return;
        }
        final String token = Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // 授权页打开，随后用户点击一键登录
        post(() -> openListener.getOpenLoginAuthStatus(1000, "{}"));
        post(() -> loginListener.getOneKeyLoginStatus(login, login == 1000 ? "{\"token\":\"" + token + "\"}" : "用户取消"));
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

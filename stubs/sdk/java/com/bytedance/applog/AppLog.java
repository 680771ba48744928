// Stand-in for Bytedance AppLog (ad attribution): records what it is given so that a test can read it;
// device ids come from this device (did from ANDROID_ID, iid/ssid random per init).
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static Context context;
    private static InitConfig initConfig;
    private static String did, iid, ssid;
    private static IOaidObserver oaidObserver;
    private static final List<String[]> events = new ArrayList<>();
    private static int pauseCount, resumeCount;

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context ctx, InitConfig config) {
        context = ctx;
        initConfig = config;
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        did = UUID.nameUUIDFromBytes(("did" + androidId).getBytes()).toString();
        iid = UUID.randomUUID().toString();
        ssid = UUID.randomUUID().toString();
        if (oaidObserver != null) {
            setOaidObserver(oaidObserver);
        }
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        if (context != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(MdidSdkHelper.getOaid(context)));
        }
    }

    public static void onPause(Context ctx) {
        pauseCount++;
    }

    public static void onResume(Context ctx) {
        resumeCount++;
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        events.add(new String[]{event, params == null ? null : params.toString()});
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    // test-facing readers
    public static InitConfig getInitConfig() {
        return initConfig;
    }

    /** recorded events: {event, params JSON text} */
    public static synchronized List<String[]> getEvents() {
        return new ArrayList<>(events);
    }

    public static int getPauseCount() {
        return pauseCount;
    }

    public static int getResumeCount() {
        return resumeCount;
    }
}

package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.douyou.adapter.DouYouSDKListenerAdapter;
import com.sdk.douyou.listen.DouyouActivityCallback;
import com.sdk.douyou.listen.DouyouApplicationListener;
import com.sdk.dybaseapplication.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * What a game gets back from DouYou: SDK results, the Activity events MainActivity forwards, the Application proxies.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallbacksTest {
    private final AppDriver driver = new AppDriver();

    public SdkCallbacksTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** A game's Application class, named by the DY_Game_Application meta-data. */
    public static class GameApplication implements DouyouApplicationListener {
        static final List<String> calls = new ArrayList<>();

        public void onDyProxyAttachBaseContext(Context base) { calls.add("attach"); }
        public void onDyProxyCreate() { calls.add("create"); }
        public void onDyProxyConfigurationChanged(Configuration config) { calls.add("configuration"); }
        public void onDyProxyLowMemory() { calls.add("lowMemory"); }
        public void onDyProxyTrimMemory(int level) { calls.add("trim" + level); }
        public void onDyProxyTerminate() { calls.add("terminate"); }
    }

    /** An activity callback that notes the name of every event it gets. */
    private static DouyouActivityCallback recorder(List<String> events) {
        return (DouyouActivityCallback) Proxy.newProxyInstance(DouyouActivityCallback.class.getClassLoader(),
                new Class<?>[]{DouyouActivityCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "recorder";
                        default:
                            events.add(method.getName());
                            return null;
                    }
                });
    }

    @Test
    public void aListenerAndAnActivityCallbackSeeTheRun() {
        List<String> results = new ArrayList<>();
        List<String> events = new ArrayList<>();
        DouyouActivityCallback callback = recorder(events);
        DouYou.getInstance().setActivityCallback(callback);
        DouYou.getInstance().setSDKListener(new DouYouSDKListenerAdapter() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        driver.loginAs("player01", "secret01");
        assertEquals(List.of("onCreate", "onStart", "onResume"), events.subList(0, 3));

        driver.main.role("r1", "3", "s1", "勇者");
        AppDriver.waitFor("report/role", () -> driver.platform.last("report/role") != null);
        assertEquals(List.of("41 研发 submitExtraData"), results);

        events.clear();
        ActivityController<MainActivity> host = driver.mainController;
        host.pause().stop().restart().resume().windowFocusChanged(false);
        host.newIntent(new Intent("game.push"));
        Configuration landscape = new Configuration(driver.main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.configurationChange(landscape);
        host.saveInstanceState(new Bundle());
        shadowOf(driver.main).callOnActivityResult(7, 0, null);
        driver.main.onRequestPermissionsResult(8, new String[0], new int[0]);
        driver.main.onBackPressed();
        DouYou.getInstance().removeActivityCallback(callback);
        host.pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onWindowFocusChanged",
                "onNewIntent", "onConfigurationChanged", "onSaveInstanceState", "onActivityResult",
                "onRequestPermissionsResult", "onBackPressed"), events);
    }

    @Test
    public void theApplicationProxiesReachTheGameApplication() {
        Application app = AppDriver.app();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("DY_Game_Application", ".SdkCallbacksTest$GameApplication");
        DouYouApplication host = new DouYouApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, host, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        host.onCreate();
        host.onConfigurationChanged(new Configuration());
        host.onLowMemory();
        host.onTrimMemory(20);
        host.onTerminate();
        assertEquals(List.of("attach", "create", "configuration", "lowMemory", "trim20", "terminate"),
                GameApplication.calls);
    }
}

package com.sdk.douyou.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdk.douyou.Constant;
import com.sdk.douyou.server.StandInPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DouYouPostAsyncTaskTest {
    private StandInPlatform platform;
    private String data;
    private String fail;
    private int calls;

    private final DouYouPostAsyncTask.HttpGetDataListener listener = new DouYouPostAsyncTask.HttpGetDataListener() {
        @Override
        public void getData(String d) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            data = d;
            calls++;
        }

        @Override
        public void Fail(String msg) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            fail = msg;
            calls++;
        }
    };

    @Before
    public void setUp() throws Exception {
        platform = new StandInPlatform();
        Constant.GAME_URL = platform.url();
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && calls == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls);
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void postHandsTheDataPartToGetData() throws Exception {
        new DouYouPostAsyncTask(params("account", "player01", "password", "secret1", "imei", null), "register/account", listener).execute();
        await();
        assertNull(fail);
        assertEquals(10001, new JSONObject(data).getInt("user_id"));
        assertEquals("secret1", platform.password("player01"));
        assertEquals(false, platform.last("register/account").params.containsKey("imei"));
    }

    @Test
    public void postHandsThePlatformMessageToFail() throws Exception {
        platform.addAccount("player01", "secret1", "");
        new DouYouPostAsyncTask(params("account", "player01", "password", "wrong"), "login/account", listener).execute();
        await();
        assertNull(data);
        assertEquals("账号或密码错误", fail);
    }

    @Test
    public void getSendsParamsAsQueryAndTokenAsHeader() throws Exception {
        new DouYouGetAsyncTask(params("Authorization", "unknown-token", "uuid", "u1"), "user/info", listener).execute();
        await();
        assertEquals("登录已失效，请重新登录", fail);
        StandInPlatform.Request request = platform.last("user/info");
        assertEquals("u1", request.params.get("uuid"));
        assertEquals("unknown-token", request.params.get("Authorization"));
    }

    @Test
    public void anUnreachableServerFailsWithAReadableMessage() throws Exception {
        platform.stop();
        new DouYouPostAsyncTask(params("ad_id", "1"), "report/active", listener).execute();
        await();
        assertEquals("网络异常，请检查网络", fail);
    }
}

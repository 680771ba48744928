package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sdk.douyou.activity.DouYouPointShanYanLoginActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * One-key login on a device whose number ShanYan can't get: its message, then the account flow.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyWithoutNumberTest {
    private final AppDriver driver = new AppDriver();

    public OneKeyWithoutNumberTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void withoutTheNumberTheAccountFlowOpens() throws Exception {
        driver.platform.active.put("phone_number_login_status", 1);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        driver.launchToLogin();
        view(driver.next(DouYouPointShanYanLoginActivity.class), "dy_activity_shanyan_register_login_btn").performClick();
        driver.next(DouYouPointUserRegisterActivity.class);
        assertEquals("数据网络未开启,请打开手机移动数据后重启下游戏或进行账号登录", ShadowToast.getTextOfLatestToast());
        assertNull(driver.platform.last("login/auto/login"));
    }
}

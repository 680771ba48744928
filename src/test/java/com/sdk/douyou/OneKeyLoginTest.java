package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.sdk.douyou.activity.DouYouAgreementActivity;
import com.sdk.douyou.activity.DouYouPointShanYanLoginActivity;
import com.sdk.douyou.server.StandInPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * One-key login: the platform turns it on, the app asks for the phone permission, ShanYan's token logs the device's number in.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    private final AppDriver driver = new AppDriver();

    public OneKeyLoginTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theDevicesNumberCreatesTheAccountAndEntersTheGame() throws Exception {
        driver.platform.active.put("phone_number_login_status", 1);
        TelephonyManager telephony = (TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13700137000");
        driver.launchToLogin();

        ShadowActivity.PermissionsRequest asked = shadowOf(driver.main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        driver.main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        DouYouPointShanYanLoginActivity screen = driver.next(DouYouPointShanYanLoginActivity.class);
        view(screen, "dy_activity_phone_register_login_agreement").performClick();
        driver.next(DouYouAgreementActivity.class);

        view(screen, "dy_activity_shanyan_register_login_btn").performClick();
        driver.gamePage();
        StandInPlatform.Request login = driver.platform.last("login/auto/login");
        assertEquals("douyou_shanyan_app", login.params.get("appid"));
        assertEquals("douyou_shanyan_key", login.params.get("appkey"));
        assertEquals("13700137000", driver.platform.phoneOf(DouYou.getInstance().getUser().get(0).getAccount()));
        assertTrue(Constant.isLogin);
        assertTrue(screen.isFinishing());
    }
}

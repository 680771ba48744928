package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.sdk.douyou.activity.DouYouAgreementActivity;
import com.sdk.douyou.activity.DouYouPointShanYanLoginActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.server.StandInPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * One-key login: the platform turns it on, the app asks for the phone permission, ShanYan's token logs the device's number in;
 * a failed one-key login falls back to the account flow, and a Toutiao build waits for the agreement tick.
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

        // init fails, the auth page fails, the user cancels, the answer can't be read: the account flow opens each time
        shadowOf(AppDriver.app()).clearNextStartedActivities(); // the permission request's own
        driver.platform.garbled.put("login/auto/login", "{\"code\":200,\"data\":\"x\"}");
        for (int[] codes : new int[][]{{1023, 1000, 1000}, {1022, 1023, 1000}, {1022, 1000, 1011}, {1022, 1000, 1000}}) {
            OneKeyLoginManager.setOutcome(codes[0], codes[1], codes[2]);
            view(Robolectric.buildActivity(DouYouPointShanYanLoginActivity.class).setup().get(), "dy_activity_shanyan_register_login_btn").performClick();
            driver.next(DouYouPointUserRegisterActivity.class);
        }
        assertEquals(1, driver.platform.requests("login/auto/login").size());
        driver.platform.garbled.clear();

        // Toutiao build: the agreement starts unticked and one-key login waits for the tick
        shadowOf(AppDriver.app().getPackageManager()).getInternalMutablePackageInfo(AppDriver.app().getPackageName())
                .applicationInfo.metaData.putString("DY_TOUTIAO_OPEN", "1");
        screen = Robolectric.buildActivity(DouYouPointShanYanLoginActivity.class).setup().get();
        view(screen, "dy_activity_shanyan_register_login_btn").performClick();
        assertEquals(View.VISIBLE, view(screen, "showToast").getVisibility());
        assertFalse(screen.isFinishing());
        view(screen, "dy_activity_phone_register_login_agree").performClick();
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

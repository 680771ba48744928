package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * One-key login when the user refuses the phone permission: the account flow opens instead.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyPermissionDeniedTest {
    private final AppDriver driver = new AppDriver();

    public OneKeyPermissionDeniedTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aRefusedPermissionOpensTheAccountFlow() throws Exception {
        driver.platform.active.put("phone_number_login_status", 1);
        driver.launchToLogin();
        ShadowActivity.PermissionsRequest asked = shadowOf(driver.main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        driver.main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        driver.next(DouYouPointUserRegisterActivity.class);
    }
}

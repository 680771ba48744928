package com.sdk.douyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * DouYou.doCheckPermission asks for what is missing; a grant runs init again, a denial explains and sends the
 * user to the app's settings, and coming back runs init again.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final AppDriver driver = new AppDriver();

    public PermissionsTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    static int[] answer(int result) {
        return new int[]{result, result, result};
    }

    @Test
    public void aGrantRunsInitAgainADenialOffersTheSettings() {
        DouYou dy = DouYou.getInstance();
        // while the test holds the platform it answers nothing: the start's activation stays pending (init not done)
        synchronized (driver.platform) {
            driver.launch();
            shadowOf((TelephonyManager) driver.main.getSystemService(Context.TELEPHONY_SERVICE)).setImei("864000000000017");
            assertFalse(dy.doCheckPermission());
            ShadowActivity.PermissionsRequest request = shadowOf(driver.main).getLastRequestedPermission();
            assertEquals(555444, request.requestCode);
            assertArrayEquals(PERMISSIONS, request.requestedPermissions);

            shadowOf(AppDriver.app()).grantPermissions(PERMISSIONS);
            driver.main.onRequestPermissionsResult(555444, PERMISSIONS, answer(PackageManager.PERMISSION_GRANTED));
            assertEquals("864000000000017", Constant.imei);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(dy.doCheckPermission());

            shadowOf(AppDriver.app()).denyPermissions(PERMISSIONS);
            assertFalse(dy.doCheckPermission());
            driver.main.onRequestPermissionsResult(555444, PERMISSIONS, answer(PackageManager.PERMISSION_DENIED));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("缺少存储和电话权限"));
            shadowOf(AppDriver.app()).clearNextStartedActivities();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent settings = shadowOf(AppDriver.app()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.guangnian.my", settings.getDataString());
            assertTrue(dy.toSetpremission);

            // the user grants them in the settings and comes back
            shadowOf(AppDriver.app()).grantPermissions(PERMISSIONS);
            driver.backToGame();
            assertFalse(dy.toSetpremission);
        }
    }
}

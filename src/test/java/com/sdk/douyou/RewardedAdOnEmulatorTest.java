package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/**
 * On an emulator the start reports it, and a rewarded ad only explains that emulators get none.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdOnEmulatorTest {
    private final AppDriver driver = new AppDriver();

    public RewardedAdOnEmulatorTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void anEmulatorGetsTheDialogInsteadOfAnAd() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        driver.launchToLogin();
        assertEquals("true", driver.platform.last("report/active").params.get("is_simulator"));
        DouYou.getInstance().openGroMoreAD("device-1", "left-1", "right-1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("激励广告暂不支持模拟器", shadowOf(dialog).getMessage().toString());
    }
}

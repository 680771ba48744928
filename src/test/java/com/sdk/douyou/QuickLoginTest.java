package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Quick login: a saved account with its password is shown on launch and logged in by itself after the delay.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
    private final AppDriver driver = new AppDriver();

    public QuickLoginTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theQuickLoginDialogLogsInByItself() {
        driver.platform.addAccount("player01", "pass0001", "");
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player01\",\"password\":\"pass0001\"}]").commit();
        driver.launchToLogin();
        DialogFragment quick = (DialogFragment) driver.main.getFragmentManager().findFragmentByTag("DouYouQuickLoginDialog");
        assertEquals("player01", AppDriver.<TextView>view(quick.getView(), "dy_dialog_quick_login_account").getText().toString());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(driver.platform.last("login/account"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.gamePage();
        assertEquals("pass0001", driver.platform.last("login/account").params.get("password"));
        assertEquals("player01", driver.platform.accountOf(driver.pageToken()));
        assertNotNull(driver.floatBall());
        assertNull(driver.main.getFragmentManager().findFragmentByTag("DouYouQuickLoginDialog"));
    }
}

package com.sdk.douyou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.sdk.douyou.activity.DouYouExitActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * Exit: back twice within 2 s opens the exit screen; "no" returns, "yes" closes the game and ends the process;
 * Douyou_EXIT=0 turns the screen off.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final AppDriver driver = new AppDriver();

    public ExitTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Presses back twice in a row; the first press, more than 2 s after the last one, opens nothing. */
    private void backTwice() {
        driver.main.onBackPressed();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        driver.main.onBackPressed();
    }

    /** DouYou.onBackPressed measures the gap with System.currentTimeMillis, the wall clock: let it pass. */
    private static void wait2s() throws InterruptedException {
        Thread.sleep(2100);
    }

    @Test
    public void backTwiceOpensTheExitScreenUnlessTurnedOff() throws InterruptedException {
        driver.launchToLogin();
        driver.next(DouYouPointUserRegisterActivity.class);

        DouYou.getInstance().getSDKParams().put("Douyou_EXIT", "0");
        backTwice();
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        DouYou.getInstance().getSDKParams().put("Douyou_EXIT", "1");
        wait2s();
        backTwice();
        DouYouExitActivity exit = driver.next(DouYouExitActivity.class);
        AppDriver.view(exit, "dy_activity_exit_no").performClick();
        assertTrue(exit.isFinishing());
        assertFalse(driver.main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        wait2s();
        backTwice();
        exit = driver.next(DouYouExitActivity.class);
        AppDriver.view(exit, "dy_activity_exit_yes").performClick();
        assertTrue(exit.isFinishing());
        assertTrue(driver.main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

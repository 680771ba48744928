package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Optional real-name check (real_name_status 1): the dialog's close button goes on to the game without auth/card.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameOptionalTest {
    private final AppDriver driver = new AppDriver();

    public RealNameOptionalTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void closingTheRealNameDialogEntersTheGame() throws Exception {
        Dialog dialog = RealNameForcedTest.verify(RealNameForcedTest.logInWithoutRealName(driver, 1));
        View close = dialog.findViewById(RealNameForcedTest.id("auth_close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        driver.gamePage();
        assertFalse(dialog.isShowing());
        assertNull(driver.platform.last("auth/card"));
        assertEquals(0, DouYou.getInstance().loginSuccessBean.getReal());
    }
}

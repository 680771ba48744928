package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.server.StandInPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start: the app activates with the platform, shows its loading image and opens the register screen on a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AppDriver driver = new AppDriver();

    public LaunchTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void firstRunActivatesShowsTheLoadingImageAndOpensRegister() {
        driver.launch();
        AppDriver.waitFor("report/active", () -> driver.platform.last("report/active") != null);
        StandInPlatform.Request active = driver.platform.last("report/active");
        assertEquals("28353", active.params.get("ad_id"));
        assertEquals("1", active.params.get("os"));
        assertEquals("false", active.params.get("is_simulator"));
        assertNotNull(active.params.get("oaid"));
        assertNotNull(active.params.get("systemmodel"));

        ImageView loading = AppDriver.view(driver.main, "loading_img");
        AppDriver.waitFor("the loading image", () -> loading.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, AppDriver.view(driver.main, "health_game").getVisibility());
        assertTrue(((BitmapDrawable) loading.getDrawable()).getBitmap().getWidth() > 0);

        driver.next(DouYouPointUserRegisterActivity.class);
        assertEquals(1, driver.platform.requests("report/active").size());
        AppDriver.waitFor("ball/getConfig and game/advert", () -> driver.platform.last("ball/getConfig") != null
                && driver.platform.last("game/advert") != null);
    }
}

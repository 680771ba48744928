package com.sdk.douyou;

import static org.junit.Assert.assertEquals;

import com.sdk.douyou.gromoresdk.ThirdGromore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Rewarded ads switched on by game/advert: a logged-in player gets the ad plugin, a logged-out one the 先登录 toast.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private final AppDriver driver = new AppDriver();

    public RewardedAdTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aLoggedInPlayerGetsTheAdAndALoggedOutOneTheToast() throws Exception {
        driver.platform.advert.put("is_advert", 1).put("app_id", "5001").put("app_name", "斗游");
        driver.loginAs("player01", "secret01");
        AppDriver.waitFor("game/advert", () -> Constant.openAD);
        DouYou.getInstance().openGroMoreAD("device-1", "left-1", "right-1");
        assertEquals(List.of("device-1 left-1 right-1"), ThirdGromore.shown);

        DouYou.getInstance().showLogout(driver.main);
        DouYou.getInstance().openGroMoreAD("device-1", "left-1", "right-1");
        assertEquals("先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ThirdGromore.shown.size());
    }
}

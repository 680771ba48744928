package com.sdk.douyou;

import static org.junit.Assert.assertNull;

import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A just-registered account enters the game without the notice screen, even when a type-1 notice exists.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeNotForNewAccountTest {
    private final AppDriver driver = new AppDriver();

    public NoticeNotForNewAccountTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aNewAccountGetsNoNotice() throws Exception {
        driver.platform.notices.put(new JSONObject().put("title", "开服公告").put("url", driver.platform.url() + "notice/1.html")
                .put("u_end_time", System.currentTimeMillis() / 1000 + 86400).put("type", 1));
        driver.launchToLogin();
        DouYouPointUserRegisterActivity register = driver.next(DouYouPointUserRegisterActivity.class);
        AppDriver.view(register, "dy_activity_btn_register_point").performClick();
        AppDriver.waitFor("the account", () -> driver.platform.last("register/account") != null);
        // the register screen logs the new account in by itself after its countdown
        driver.gamePage();
        AppDriver.waitFor("the float ball's user info", () -> driver.platform.last("user/info") != null);
        Thread.sleep(500); // the notice request, if any, went out with the login's enterBefore
        assertNull(driver.platform.last("ball/getNotice"));
    }
}

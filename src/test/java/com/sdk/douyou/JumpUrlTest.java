package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Open a link: the game page opens a link in the browser; a page from elsewhere can't.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpUrlTest {
    private final AppDriver driver = new AppDriver();

    public JumpUrlTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void onlyTheGamePageOpensLinks() {
        driver.loginAs("player01", "secret1");
        AppDriver.waitFor("the app to settle", () -> shadowOf(AppDriver.app()).getNextStartedActivity() == null);
        driver.main.jumpUrl("https://example.com/gift");
        Intent view = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/gift", view.getDataString());

        WebView web = AppDriver.view(driver.main, "tbs_container");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/page", null);
        driver.main.jumpUrl("https://example.com/phish");
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}

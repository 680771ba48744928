package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jxp.android.support.v4.widget.SwipeRefreshLayout;

/**
 * Customer service (menu item 客服): the run's contact info, its copy, the service link and the FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private final AppDriver driver = new AppDriver();

    public CustomerServiceTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void showsTheContactInfoCopiesItAndOpensTheServiceLink() throws Exception {
        String link = "https://kf.example/chat?game=28353";
        driver.platform.ballConfig.put("kf_type", 1).put("kf_info", "QQ <b>800800</b>").put("kf_link", link);
        AppDriver.installBrowser();
        driver.loginAs("player01", "secret01");
        View menu = driver.openMenu();
        AppDriver.menuItem(menu, "客服").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View service = AppDriver.view(menu, "dy_ball_customer_swipeRefresh");
        assertTrue(service.isShown());
        assertTrue(AppDriver.view(menu, "dy_ball_customer_big_ll").isShown());
        TextView info = AppDriver.view(menu, "dy_ball_customer_QQ");
        assertEquals("QQ 800800", info.getText().toString());

        // the copy button of the contact row (hidden by the fragment, its handler still wired)
        AppDriver.view(menu, "dy_ball_customer_QQ_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ 800800", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppDriver.view(menu, "dy_ball_customer_just_LL").performClick();
        Intent chooser = shadowOf(driver.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        AppDriver.view(menu, "dy_ball_customer_asked_question").performClick();
        Dialog faq = ShadowDialog.getLatestDialog();
        assertTrue(faq.isShowing());
        assertEquals("常见问题", ((TextView) faq.findViewById(ResourceUtil.getId(driver.main, "dy_activity_age_titile"))).getText().toString());
        assertEquals(driver.main.getString(ResourceUtil.getStringId(driver.main, "douyou_ask_question")),
                ((TextView) faq.findViewById(ResourceUtil.getId(driver.main, "dy_activity_age_content"))).getText().toString());
        faq.findViewById(ResourceUtil.getId(driver.main, "dy_activity_age_black_btn")).performClick();
        assertFalse(faq.isShowing());

        // a pull down refreshes and the spinner stops
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) service;
        long now = SystemClock.uptimeMillis();
        swipe.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
    }
}

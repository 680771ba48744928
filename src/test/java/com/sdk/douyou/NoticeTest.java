package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouNoticeActivity;
import com.sdk.douyou.dialog.news.fragment.NoticeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Notices: a type-1 notice opens the notice screen after login; it opens a notice, refuses an expired one and
 * closes after its countdown; the menu's notice page lists the same notices.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private final AppDriver driver = new AppDriver();

    public NoticeTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void notice(String title, String page, long endTime, int type) throws Exception {
        driver.platform.notices.put(new JSONObject().put("title", title).put("url", driver.platform.url() + page)
                .put("u_end_time", endTime).put("type", type));
    }

    private static View row(ViewGroup list, String title) {
        return AppDriver.row(list, "dy_ball_notice_list_title", title);
    }

    private static int rows(ViewGroup list) {
        return AppDriver.rows(list, "dy_ball_notice_list_title");
    }

    /** A finger's tap, which a view that isn't clickable ignores. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNoticeOpensAfterLoginAndInTheMenu() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        notice("开服公告", "notice/1.html", now + 86400, 1);
        notice("活动预告", "notice/2.html", now + 86400, 2);
        notice("旧版本公告", "notice/3.html", now - 60, 1);
        driver.loginAs("player01", "secret01");

        DouYouNoticeActivity screen = driver.next(DouYouNoticeActivity.class);
        ViewGroup list = AppDriver.view(screen, "dy_activity_notice_list");
        AppDriver.waitFor("the notices", () -> rows(list) == 2);
        ViewGroup pages = AppDriver.view(screen, "dy_dialog_notice_RL");

        row(list, "开服公告").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) pages.getChildAt(0);
        assertTrue(page.isShown());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(driver.platform.url() + "notice/1.html", shadowOf(page).getLastLoadedUrl());
        AppDriver.view(screen, "dy_activity_notice_back").performClick();
        assertTrue(list.isShown());

        row(list, "旧版本公告").performClick();
        assertEquals("公告已过时", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pages.getVisibility());

        TextView close = AppDriver.view(screen, "dy_dialog_notice_close");
        tap(close);
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("朕知道了", close.getText().toString());
        tap(close);
        assertTrue(screen.isFinishing());

        // the menu's notice page (no menu item shows it) lists every notice and opens one
        View menu = driver.openMenu();
        ViewGroup menuPages = AppDriver.view(menu, "dy_ball_notice_FF");
        AppDriver.waitFor("the notices the menu loads", () -> menuPages.getChildCount() == 3);
        driver.showMenuPage(NoticeFragment.class);
        ViewGroup menuList = AppDriver.view(menu, "dy_ball_notice_list");
        AppDriver.waitFor("the menu's notices", () -> rows(menuList) == 3);
        row(menuList, "活动预告").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView menuPage = (WebView) menuPages.getChildAt(1);
        assertTrue(menuPage.isShown());
        assertEquals(driver.platform.url() + "notice/2.html", shadowOf(menuPage).getLastLoadedUrl());
    }
}

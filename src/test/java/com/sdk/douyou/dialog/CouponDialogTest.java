package com.sdk.douyou.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.douyou.AppDriver;
import com.sdk.douyou.GiftCodeAndCouponTest;
import com.sdk.douyou.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The coupon dialog a game opens after a login: it lists the player's coupons, reloads them on a pull down and hands
 * the tapped one to its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogTest {
    private final AppDriver driver = new AppDriver();

    public CouponDialogTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theTappedCouponGoesToTheListener() throws Exception {
        GiftCodeAndCouponTest.giveCoupons(driver.platform);
        driver.loginAs("player01", "secret01");

        List<String> chosen = new ArrayList<>();
        DouYouCouponDialog dialog = new DouYouCouponDialog(driver.main, ResourceUtil.getStyleId(driver.main, "CustomDialog"),
                (id, value) -> chosen.add(id + " " + value));
        dialog.show();
        ViewGroup coupons = AppDriver.view(dialog.getWindow().getDecorView(), "dy_ball_coupon_lv");
        AppDriver.waitFor("the coupons", () -> AppDriver.rows(coupons, "dy_ball_coupon_list_name") == 2);
        assertEquals(driver.pageToken(), driver.platform.last("coupon/getCoupon").params.get("Authorization"));
        View reduce = AppDriver.row(coupons, "dy_ball_coupon_list_name", "满50减5");
        assertEquals("5", AppDriver.<TextView>view(reduce, "dy_ball_coupon_list_value").getText().toString());
        View discount = AppDriver.row(coupons, "dy_ball_coupon_list_name", "全场8折");
        assertEquals("8.0折", AppDriver.<TextView>view(discount, "dy_ball_coupon_list_value").getText().toString());

        // a pull down reloads: the old rows go while the platform answers
        ViewGroup page = (ViewGroup) coupons.getParent();
        long now = SystemClock.uptimeMillis();
        synchronized (driver.platform) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, 205, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 405, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(0, AppDriver.rows(coupons, "dy_ball_coupon_list_name"));
        }
        AppDriver.waitFor("the coupons again", () -> AppDriver.rows(coupons, "dy_ball_coupon_list_name") == 2);
        discount = AppDriver.row(coupons, "dy_ball_coupon_list_name", "全场8折");
        discount.performClick();
        assertEquals(List.of("c2 8.0折"), chosen);
        assertFalse(dialog.isShowing());
    }
}

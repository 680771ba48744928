package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.douyou.dialog.news.fragment.CouponFragment;
import com.sdk.douyou.dialog.news.fragment.GiftBagFragment;
import com.sdk.douyou.server.StandInPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The menu's gift page (claim a code: it is copied, a second claim is refused) and coupon page (the run's coupons, reloaded
 * by a pull down).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeAndCouponTest {
    private final AppDriver driver = new AppDriver();

    public GiftCodeAndCouponTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static String text(View row, String id) {
        return AppDriver.<TextView>view(row, id).getText().toString();
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** The player's coupons on the platform: a reduce-price one (c1) and a discount one (c2). */
    public static void giveCoupons(StandInPlatform platform) throws Exception {
        platform.coupons.put(new JSONObject().put("user_coupon_id", "c1").put("name", "满50减5")
                .put("coupon_type", "1").put("reduce_price", "5").put("count_type", "1")
                .put("start_time", "1893456000").put("end_time", "1896134400"));
        platform.coupons.put(new JSONObject().put("user_coupon_id", "c2").put("name", "全场8折")
                .put("coupon_type", "2").put("discount", "20").put("count_type", "2")
                .put("start_time", "1893456000").put("end_time", "1924992000"));
    }

    @Test
    public void aGiftCodeIsClaimedOnceAndTheCouponsAreListed() throws Exception {
        driver.platform.gifts.put(new JSONObject().put("setting_id", "11").put("gift_title", "新手礼包")
                .put("gift_content", "金币x1000").put("gift_code_total_count", 10).put("is_show", 1)
                .put("gift_code_type", 2).put("codes", new JSONArray().put("XS-0001").put("XS-0002")));
        driver.platform.gifts.put(new JSONObject().put("setting_id", "12").put("gift_title", "内部礼包")
                .put("gift_content", "钻石x99").put("gift_code_total_count", 5).put("is_show", 0)
                .put("gift_code_type", 1).put("codes", new JSONArray().put("NB-0001")));
        giveCoupons(driver.platform);
        driver.loginAs("player01", "secret01");
        View menu = driver.openMenu();

        driver.showMenuPage(GiftBagFragment.class);
        ViewGroup gifts = AppDriver.view(menu, "dy_ball_gif_bag_list");
        AppDriver.waitFor("the gifts", () -> AppDriver.rows(gifts, "dy_ball_gif_bag_list_name") == 1);
        View gift = AppDriver.row(gifts, "dy_ball_gif_bag_list_name", "新手礼包");
        assertEquals("金币x1000", text(gift, "dy_ball_gif_bag_list_content"));
        assertTrue(AppDriver.view(gift, "dy_ball_gif_bag_list_progress_LL").isShown());
        assertEquals("剩余 100%", text(gift, "dy_ball_gif_bag_list_progress_tv"));

        // a double tap sends two claims: one gets a code, copied for the user; the platform refuses the other
        View claim = AppDriver.view(gift, "dy_ball_gif_bag_list_lq");
        claim.performClick();
        claim.performClick();
        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        AppDriver.waitFor("the claims' answers", () -> clipboard.hasPrimaryClip() && ShadowToast.showedToast("已领取过该礼包"));
        assertEquals("XS-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View claimed = AppDriver.row(gifts, "dy_ball_gif_bag_list_name", "新手礼包");
        assertTrue(AppDriver.view(claimed, "dy_ball_gif_bag_list_lq_gone").isShown());
        assertEquals(View.GONE, AppDriver.view(claimed, "dy_ball_gif_bag_list_lq").getVisibility());
        assertEquals(1, AppDriver.<ProgressBar>view(claimed, "dy_ball_gif_bag_list_progress").getProgress());
        assertEquals("剩余 90%", text(claimed, "dy_ball_gif_bag_list_progress_tv"));

        driver.showMenuPage(CouponFragment.class);
        ViewGroup coupons = AppDriver.view(menu, "dy_ball_coupon_lv");
        AppDriver.waitFor("the coupons", () -> AppDriver.rows(coupons, "dy_ball_coupon_list_name") == 2);
        View reduce = AppDriver.row(coupons, "dy_ball_coupon_list_name", "满50减5");
        assertEquals("5", text(reduce, "dy_ball_coupon_list_value"));
        assertEquals("1次", text(reduce, "dy_ball_coupon_list_cishu"));
        assertEquals(date(1893456000) + " - " + date(1896134400), text(reduce, "dy_ball_coupon_list_time"));
        View discount = AppDriver.row(coupons, "dy_ball_coupon_list_name", "全场8折");
        assertEquals("8.0折", text(discount, "dy_ball_coupon_list_value"));
        assertEquals("无限次", text(discount, "dy_ball_coupon_list_cishu"));
        assertEquals(date(1893456000) + " - " + date(1924992000), text(discount, "dy_ball_coupon_list_time"));

        // a tap on a row, dispatched through the page as the window does, is harmless
        ViewGroup page = (ViewGroup) coupons.getParent();
        long now = SystemClock.uptimeMillis();
        float y = coupons.getTop() + reduce.getTop() + 5;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));

        // a pull down at the top of the list reloads the coupons through the list's own header
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 20, 5, 0));
        for (int i = 1; i <= 4; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100 + 50 * i, MotionEvent.ACTION_MOVE, 20, 5 + 100 * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 20, 405, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.waitFor("the coupons again", () -> driver.platform.requests("coupon/getCoupon").size() == 2
                && AppDriver.rows(coupons, "dy_ball_coupon_list_name") == 2);
        assertEquals("8.0折", text(AppDriver.row(coupons, "dy_ball_coupon_list_name", "全场8折"), "dy_ball_coupon_list_value"));

        // shown again while the platform fails: the pages drop their old rows
        driver.platform.garbled.put("gift/getGiftCode", "<html>502</html>");
        driver.platform.garbled.put("coupon/getCoupon", "<html>502</html>");
        driver.showMenuPage(GiftBagFragment.class);
        AppDriver.waitFor("the gifts' reload", () -> driver.platform.requests("gift/getGiftCode").size() == 2);
        assertEquals(0, AppDriver.rows(gifts, "dy_ball_gif_bag_list_name"));
        driver.showMenuPage(CouponFragment.class);
        AppDriver.waitFor("the coupons' reload", () -> driver.platform.requests("coupon/getCoupon").size() == 3);
        assertEquals(0, AppDriver.rows(coupons, "dy_ball_coupon_list_name"));
    }
}

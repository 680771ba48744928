package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouAgreementActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouPointPhoneLoginActivity;
import com.sdk.douyou.adapter.DouYouSDKListenerAdapter;
import com.sdk.douyou.listen.DouYouSDKListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-code login: send/code with its countdown (a second tap sends nothing), the screen's own checks, a wrong code, then the right one into the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final AppDriver driver = new AppDriver();

    public PhoneLoginTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** A finger's tap: a view that isn't clickable ignores it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSentCodeLogsANewPhoneIntoTheGame() {
        List<Integer> events = new ArrayList<>();
        DouYou.getInstance().setSDKListener(new DouYouSDKListenerAdapter() {
            @Override
            public void onResult(int code, String msg) {
                events.add(code);
            }
        });
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player01\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        view(driver.next(DouYouPointLoginActivity.class), "dy_activity_phone_login_point").performClick();
        DouYouPointPhoneLoginActivity screen = driver.next(DouYouPointPhoneLoginActivity.class);
        view(screen, "dy_activity_phone_register_login_agreement").performClick();
        driver.next(DouYouAgreementActivity.class);

        EditText phone = view(screen, "dy_activity_phone_register_login_phone");
        EditText code = view(screen, "dy_activity_phone_register_login_message");
        TextView getCode = view(screen, "dy_activity_phone_register_login_get_message");
        TextView enter = view(screen, "dy_activity_phone_register_login_btn");
        phone.setText("1380013800");
        getCode.performClick();
        assertEquals("手机号码长度不正确!!!", ShadowToast.getTextOfLatestToast());
        assertNull(driver.platform.last("send/code"));

        phone.setText("13800138000");
        tap(getCode);
        tap(getCode);
        AppDriver.waitFor("the countdown", () -> "58s".equals(getCode.getText().toString()));
        assertEquals(1, driver.platform.requests("send/code").size());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        String sent = driver.platform.code("13800138000");

        code.setText(sent.substring(1));
        enter.performClick();
        assertEquals("验证码不正确!!!", ShadowToast.getTextOfLatestToast());
        code.setText(sent.equals("0000") ? "1111" : "0000");
        enter.performClick();
        AppDriver.waitFor("the wrong code's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        code.setText(sent);
        enter.performClick();
        driver.gamePage();
        assertTrue(screen.isFinishing());
        assertTrue(events.contains(DouYouSDKListener.CODE_REGISTER_SUCCESS));
        assertEquals("13800138000", DouYou.getInstance().getUser().get(0).getAccount());
        assertTrue(driver.platform.requests("ball/getNotice").isEmpty());
    }
}

package com.sdk.douyou.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.douyou.AppDriver;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.dialog.FloatBallBindPhoneDialog;
import com.sdk.douyou.dialog.FloatBallFuncDialog;
import com.sdk.douyou.dialog.FloatBallPasswordDialog;
import com.sdk.douyou.dialog.FloatBallRealNameDialog;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.dybaseapplication.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The SDK's public float-ball function dialogs: the entries dialog and its password, phone and real-name
 * dialogs, and contact service opening the platform's link; with more games off in the config.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallFuncDialogTest {
    private static final String KF_LINK = "https://kf.example.com/chat?game=28353";
    private final AppDriver driver = new AppDriver();

    public FloatBallFuncDialogTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void withoutMoreGamesEachDialogReachesItsEndpoint() throws Exception {
        driver.platform.info.put("kf_link", KF_LINK);
        MainActivity game = driver.loginAs("player37", "secret37");
        assertEquals("without more games", Arrays.asList("我的", "客服"), Ball.entries(Ball.tapToMenu(game)));

        DouYou.getInstance().showFloatFunc(game);
        Dialog func = shown(FloatBallFuncDialog.class);
        assertEquals(View.GONE, func.findViewById(ResourceUtil.getId(game, "ll_more_games")).getVisibility());
        assertEquals("UID: 10001", AppDriver.<TextView>view(func.getWindow().getDecorView(), "tv_uid").getText().toString());

        click(func, "ll_mod_pass");
        Dialog password = shown(FloatBallPasswordDialog.class);
        type(password, "ball_edit_password", "abc12");
        type(password, "ball_edit_password_confirm", "abc12");
        click(password, "float_ball_modify_password");
        assertEquals("密码长度大于6!!!", ShadowToast.getTextOfLatestToast());
        type(password, "ball_edit_password", "abc12345");
        type(password, "ball_edit_password_confirm", "abc12345");
        click(password, "float_ball_modify_password");
        Ball.toast("修改成功");
        assertEquals(1, driver.platform.requests("ball/reset").size());
        assertEquals("abc12345", driver.platform.password("player37"));
        assertEquals("abc12345", DouYou.getInstance().getUser().get(0).getPassword());

        click(shown(FloatBallFuncDialog.class), "ll_bind_phone");
        Dialog phone = shown(FloatBallBindPhoneDialog.class);
        type(phone, "bind_phone_number", "13900139000");
        phone.findViewById(ResourceUtil.getId(game, "forget_password_send_btn")).performClick();
        click(phone, "forget_password_send_btn");
        Ball.toast("已发送");
        assertEquals("a double tap sends one code", 1, driver.platform.requests("send/code").size());
        String code = driver.platform.code("13900139000");
        type(phone, "float_ball_bind_view", String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(phone, "bind_btn");
        Ball.toast("验证码错误");
        type(phone, "float_ball_bind_view", code);
        click(phone, "bind_btn");
        Ball.toast("绑定成功");
        assertEquals("13900139000", driver.platform.phoneOf("player37"));

        click(shown(FloatBallFuncDialog.class), "ll_user_real");
        Dialog real = shown(FloatBallRealNameDialog.class);
        type(real, "real_name", "李四");
        type(real, "real_card", "11010119900307777X");
        click(real, "float_ball_real_password");
        Ball.toast("实名成功");
        assertEquals("11010119900307777X", driver.platform.last("ball/real").params.get("card"));
        assertEquals(1, DouYou.getInstance().loginSuccessBean.getReal());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(KF_LINK)), browser);
        while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
            // what the login flow started before
        }
        click(shown(FloatBallFuncDialog.class), "ll_contact_serv");
        Intent[] chooser = new Intent[1];
        AppDriver.waitFor("the browser chooser", () -> (chooser[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(KF_LINK), view.getData());
        assertEquals("28353", driver.platform.last("report/getInfo").params.get("ad_id"));
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).setText(text);
    }

}

package com.sdk.douyou.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.AppDriver;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.dybaseapplication.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * The personal centre's panels from the ball's menu: change password, bind phone, real name, recharge
 * history, and switching account to log in again with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private final AppDriver driver = new AppDriver();
    private View menu;

    public PersonalCentreTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void thePanelsReachThePlatformAndSwitchingAccountLogsInWithTheNewPassword() throws Exception {
        MainActivity game = driver.loginAs("player17", "secret17");
        menu = Ball.tapToMenu(game);

        click("dy_ball_change_password");
        type("ball_edit_password", "12345");
        type("ball_edit_password_confirm", "12345");
        click("float_ball_modify_password");
        assertEquals("密码长度大于6!!!", ShadowToast.getTextOfLatestToast());
        type("ball_edit_password", "newpass8");
        type("ball_edit_password_confirm", "newpass8");
        click("float_ball_modify_password");
        Ball.toast("修改成功");
        assertEquals(1, driver.platform.requests("ball/reset").size());
        assertEquals("newpass8", driver.platform.password("player17"));
        assertEquals("newpass8", DouYou.getInstance().getUser().get(0).getPassword());

        click("dy_ball_bind_phone");
        assertEquals("4位手机验证码", AppDriver.<EditText>view(menu, "dy_ball_find_password_message").getHint().toString());
        type("dy_ball_find_password_phone", "13800138000");
        find("dy_ball_find_password_get_message").performClick();
        click("dy_ball_find_password_get_message");
        Ball.toast("已发送");
        assertEquals("a double tap sends one code", 1, driver.platform.requests("send/code").size());
        String code = driver.platform.code("13800138000");
        type("dy_ball_find_password_message", String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click("dy_ball_bind_password_btn");
        Ball.toast("验证码错误");
        type("dy_ball_find_password_message", code);
        click("dy_ball_bind_password_btn");
        Ball.toast("绑定成功");
        assertEquals("13800138000", driver.platform.phoneOf("player17"));
        assertEquals(View.GONE, find("dy_ball_bind_phone_red").getVisibility());
        assertIndexHeader();

        click("dy_ball_real_name");
        type("dy_ball_auth_name", "张三");
        type("dy_ball_auth_card", "110101199003077777");
        click("dy_ball_auth_btn");
        Ball.toast("实名成功");
        assertIndexHeader();
        assertEquals("110101199003077777", driver.platform.last("auth/card").params.get("card"));
        click("dy_ball_real_name");
        AppDriver.waitFor("the verified state", () -> "已实名".equals(text("dy_ball_auth_btn")));
        assertEquals("1101**********7777", text("dy_ball_auth_card"));
        AppDriver.menuItem(menu, "客服").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.menuItem(menu, "我的").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertIndexHeader();

        for (int i = 1; i <= 12; i++) {
            order(DouYou.getInstance().loginSuccessBean.getToken(), i + ".00");
        }
        for (String id : driver.platform.orderIds()) {
            driver.platform.markPaid(id);
        }
        click("dy_ball_money_note");
        ListView orders = find("dy_ball_orders_list");
        AppDriver.waitFor("the first page's rows", () -> AppDriver.rows(orders, "dy_ball_order_list_id") > 0);
        click("dy_ball_personal_back");
        driver.platform.garbled.put("ball/recharge", "<html>502</html>");
        click("dy_ball_money_note");
        AppDriver.waitFor("the failed reload", () -> driver.platform.requests("ball/recharge").size() == 2);
        assertEquals("no stale rows", 0, AppDriver.rows(orders, "dy_ball_order_list_id"));
        driver.platform.garbled.clear();
        click("dy_ball_personal_back");
        click("dy_ball_money_note");
        AppDriver.waitFor("the first page", () -> rows(orders) == 10);
        View first = orders.getChildAt(orders.getHeaderViewsCount());
        assertEquals(driver.platform.orderIds().get(0), AppDriver.<TextView>view(first, "dy_ball_order_list_id").getText().toString());
        assertEquals("1.00", AppDriver.<TextView>view(first, "dy_ball_order_list_money").getText().toString());
        assertTrue(AppDriver.<TextView>view(first, "dy_ball_order_list_time").getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        click("footer_layout");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.waitFor("the second page", () -> rows(orders) == 12);
        assertEquals("2", driver.platform.last("ball/recharge").params.get("page"));

        click("right_back");
        AppDriver.waitFor("user/info", () -> !Constant.user_info_phone.isEmpty());
        menu = Ball.tapToMenu(game);
        assertEquals("138****8000", text("douyou_ball_phone_tv"));
        assertTrue(find("douyou_ball_idcard_tv").isShown());

        click("dy_ball_out_user");
        assertNull(menu.getParent());
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        EditText password = AppDriver.view(login, "dy_activity_password_login_point");
        AppDriver.waitFor("the saved password", () -> "newpass8".equals(password.getText().toString()));
        AppDriver.view(login, "dy_activity_btn_login_point").performClick();
        driver.gamePage();
        assertEquals("newpass8", driver.platform.last("login/account").params.get("password"));
        Ball.waitShown(game);
    }

    /** The personal centre's own header: the avatar row, no sub-page title. */
    private void assertIndexHeader() {
        assertTrue(find("dy_ball_personal_lly").isShown());
        assertEquals(View.GONE, find("dy_ball_personal_title").getVisibility());
    }

    private <V extends View> V find(String id) {
        return AppDriver.view(menu, id);
    }

    private String text(String id) {
        return AppDriver.<TextView>view(menu, id).getText().toString();
    }

    private void click(String id) {
        find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String id, String text) {
        AppDriver.<EditText>view(menu, id).setText(text);
    }


    private static int rows(ListView list) {
        shadowOf(list).populateItems();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A recharge the user made in the game before: an order on the platform. */
    private static void order(String token, String money) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.GAME_URL + "order/index").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", token);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(("cp_order_money=" + money).getBytes());
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}

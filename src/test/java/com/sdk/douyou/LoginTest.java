package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouNoticeActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * Login with saved accounts: a wrong password is refused on the login screen; the second account picked from the
 * drop-down enters the game, is saved first, and the notice check runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppDriver driver = new AppDriver();

    public LoginTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aWrongPasswordStaysThenTheSecondSavedAccountEntersTheGame() throws Exception {
        driver.platform.addAccount("player01", "pass0001", "");
        driver.platform.addAccount("player02", "pass0002", "");
        driver.platform.notices.put(new JSONObject().put("id", 1).put("type", 1).put("title", "开服公告"));
        AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit().putString("dy_user_info",
                "[{\"account\":\"player01\",\"password\":\"\"},{\"account\":\"player02\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        EditText account = AppDriver.view(login, "dy_activity_username_login_point");
        EditText password = AppDriver.view(login, "dy_activity_password_login_point");
        AppDriver.waitFor("the saved account", () -> "player01".equals(account.getText().toString()));
        assertTrue(password.getWidth() >= password.getPaint().measureText(password.getHint().toString()));

        password.setText("wrong01");
        AppDriver.view(login, "dy_activity_btn_login_point").performClick();
        AppDriver.waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf((WebView) AppDriver.view(driver.main, "tbs_container")).getLastLoadedUrl());

        AppDriver.view(login, "dy_activity_cb_account_login_point").performClick();
        ListPopupWindow accounts = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(accounts.isShowing());
        assertEquals("player02", ((TextView) accounts.getListView().getAdapter().getView(1, null, accounts.getListView())).getText().toString());
        accounts.performItemClick(1);
        AppDriver.waitFor("the picked account", () -> "player02".equals(account.getText().toString()));
        assertFalse(accounts.isShowing());

        password.setText("pass0002");
        AppDriver.view(login, "dy_activity_cb_password_login_point").performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        AppDriver.view(login, "dy_activity_btn_login_point").performClick();
        driver.gamePage();
        assertEquals("player02", driver.platform.accountOf(driver.pageToken()));
        assertNotNull(driver.floatBall());
        assertTrue(login.isFinishing());
        JSONArray saved = new JSONArray(AppDriver.app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).getString("dy_user_info", ""));
        assertEquals("player02", saved.getJSONObject(0).getString("account"));
        assertEquals("pass0002", saved.getJSONObject(0).getString("password"));
        assertEquals("player01", saved.getJSONObject(1).getString("account"));

        Intent[] notice = new Intent[1];
        AppDriver.waitFor("the notice", () -> (notice[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
        assertEquals(DouYouNoticeActivity.class.getName(), notice[0].getComponent().getClassName());
        assertEquals(driver.pageToken(), driver.platform.last("ball/getNotice").params.get("Authorization"));
    }
}

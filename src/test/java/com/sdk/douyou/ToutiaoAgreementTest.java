package com.sdk.douyou;

import static com.sdk.douyou.AppDriver.app;
import static com.sdk.douyou.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouAgreementActivity;
import com.sdk.douyou.activity.DouYouAgreementYNActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.dybaseapplication.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Toutiao build (DY_TOUTIAO_OPEN "1"): the first-run agreement gate starts the game once agreed and is skipped after;
 * the login screen's agree tick starts unticked and login waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoAgreementTest {
    private final AppDriver driver = new AppDriver();

    public ToutiaoAgreementTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void startsTheGame(Activity gate) {
        assertTrue(gate.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGateRunsOnceAndLoginWaitsForTheTick() {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("DY_TOUTIAO_OPEN", "1");
        DouYouAgreementYNActivity gate = Robolectric.buildActivity(DouYouAgreementYNActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(gate, "agreement_yn_ll").getVisibility());
        assertNull(shadowOf(app()).getNextStartedActivity());
        view(gate, "dy_activity_agreement_btn_yes").performClick();
        startsTheGame(gate);
        startsTheGame(Robolectric.buildActivity(DouYouAgreementYNActivity.class).setup().get());

        driver.platform.addAccount("player08", "pass888", "");
        app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"player08\",\"password\":\"\"}]").commit();
        driver.launchToLogin();
        DouYouPointLoginActivity login = driver.next(DouYouPointLoginActivity.class);
        EditText name = view(login, "dy_activity_username_login_point");
        AppDriver.waitFor("the saved account", () -> "player08".equals(name.getText().toString()));
        ((EditText) view(login, "dy_activity_password_login_point")).setText("pass888");
        View hint = view(login, "showToast");
        view(login, "dy_activity_btn_login_point").performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertNull(driver.platform.last("login/account"));

        view(login, "dy_activity_point_login_agreement").performClick();
        DouYouAgreementActivity agreement = driver.next(DouYouAgreementActivity.class);
        view(agreement, "dy_activity_agreement_btn").performClick();
        assertTrue(agreement.isFinishing());
        view(login, "dy_activity_point_login_agree").performClick();
        view(login, "dy_activity_btn_login_point").performClick();
        driver.gamePage();
    }
}

package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sdk.douyou.server.StandInPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cash-out: the game page reports a cash-out; when the platform says WeChat must be bound, the app explains it.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {
    private final AppDriver driver = new AppDriver();

    public CashOutTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void cashOutNeedingWeChatShowsTheExplanation() throws Exception {
        driver.platform.reward.put("bindWX", 2);
        driver.loginAs("player01", "secret1");
        Dialog before = ShadowDialog.getLatestDialog();
        driver.main.cashOut("r1", "12", "s3", "Hero", "out7", "0.30", "红包", "每日红包");
        AppDriver.waitFor("the cash-out dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());

        StandInPlatform.Request report = driver.platform.last("reward/rewardReport");
        assertEquals("r1", report.params.get("cp_role_id"));
        assertEquals("s3", report.params.get("cp_service_id"));
        assertEquals("out7", report.params.get("cash_out_id"));
        assertEquals("0.30", report.params.get("cash_out_money"));
        assertEquals("红包", report.params.get("cash_out_title"));
        assertEquals("每日红包", report.params.get("cash_out_describe"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("红包提现说明", AppDriver.<TextView>view(dialog.getWindow().getDecorView(), "dy_activity_age_titile").getText().toString());
        String content = AppDriver.<TextView>view(dialog.getWindow().getDecorView(), "dy_activity_age_content").getText().toString();
        assertTrue(content, content.startsWith("1. 红包提现需要先绑定微信"));
    }
}

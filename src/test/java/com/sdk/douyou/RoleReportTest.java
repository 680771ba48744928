package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.sdk.douyou.adapter.DouYouSDKListenerAdapter;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.server.StandInPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Role report: the game page reports its role to the game's listeners and the platform; the game's role login follows with a click report.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private final AppDriver driver = new AppDriver();

    public RoleReportTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theRoleReachesTheListenersAndThePlatform() {
        driver.loginAs("player01", "secret1");
        List<Integer> heard = new ArrayList<>();
        DouYou.getInstance().setSDKListener(new DouYouSDKListenerAdapter() {
            @Override
            public void onResult(int code, String msg) {
                heard.add(code);
            }
        });
        driver.main.role("r1", "12", "s3", "Hero");
        AppDriver.waitFor("report/role", () -> driver.platform.last("report/role") != null);
        StandInPlatform.Request role = driver.platform.last("report/role");
        String token = Uri.parse(shadowOf((WebView) AppDriver.view(driver.main, "tbs_container")).getLastLoadedUrl()).getQueryParameter("token");
        assertEquals(token, role.params.get("Authorization"));
        assertEquals("28353", role.params.get("ad_id"));
        assertEquals("r1", role.params.get("cp_role_id"));
        assertEquals("12", role.params.get("cp_role_level"));
        assertEquals("s3", role.params.get("cp_service_id"));
        assertEquals("Hero", role.params.get("cp_role_name"));
        assertTrue(heard.contains(DouYouSDKListener.CODE_EXTRA_DATA));

        RoleInfoBean bean = new RoleInfoBean();
        bean.setId("r1");
        bean.setLevel("13");
        bean.setSid("s3");
        bean.setNickname("Hero");
        DouYou.getInstance().reportRoleLogin(driver.main, bean);
        AppDriver.waitFor("report/click 10", () -> driver.platform.last("report/click") != null
                && "10".equals(driver.platform.last("report/click").params.get("location_id")));
        StandInPlatform.Request roleLogin = driver.platform.last("report/roleLogin");
        assertEquals(token, roleLogin.params.get("Authorization"));
        assertEquals("13", roleLogin.params.get("cp_role_level"));
        assertEquals("r1", roleLogin.params.get("cp_role_id"));
        assertEquals(String.valueOf(DouYou.getInstance().loginSuccessBean.getUid()), driver.platform.last("report/click").params.get("uid"));
    }
}

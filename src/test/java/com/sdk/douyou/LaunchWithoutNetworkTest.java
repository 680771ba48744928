package com.sdk.douyou;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start without a network: nothing is activated until the network is back, then the flow goes on; a failed
 * activation is tried again.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchWithoutNetworkTest {
    private final AppDriver driver = new AppDriver();

    public LaunchWithoutNetworkTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    @Test
    public void activationWaitsForTheNetwork() throws Exception {
        network(NetworkInfo.State.DISCONNECTED);
        driver.launch();
        Thread.sleep(3500);
        assertNull(driver.platform.last("report/active"));
        driver.platform.garbled.put("report/active", "<html>502</html>");
        network(NetworkInfo.State.CONNECTED);
        AppDriver.waitFor("a second report/active", () -> driver.platform.requests("report/active").size() >= 2);
        driver.platform.garbled.clear();
        driver.next(DouYouPointUserRegisterActivity.class);
    }
}

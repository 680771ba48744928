package com.sdk.douyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.douyou.activity.DouYouBallFuncMoreGamesActivity;
import com.sdk.douyou.dialog.news.fragment.MoreGameFragment;
import com.sdk.douyou.util.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;

/**
 * More games (menu item 更多游戏): the page from the config, its bridge's downApp (download, then the installer)
 * and openUrl (a browser), links to other sites (a browser), refresh and back; the float-ball dialog's more-games
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    private final AppDriver driver = new AppDriver();

    public MoreGamesTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The page calls the bridge as a WebView does: on a thread of its own. */
    private static void fromPage(Runnable call) throws Throwable {
        Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        bridge.start();
        bridge.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    @Test
    public void thePageDownloadsAndInstallsAGameAndOpensLinks() throws Throwable {
        String page = "http://localhost:" + Uri.parse(Constant.GAME_URL).getPort() + "/more/index.html";
        driver.platform.ballConfig.put("is_more_game", 1).put("more_game_url", page);
        AppDriver.installBrowser();
        driver.loginAs("player01", "secret01");
        View menu = driver.openMenu();
        AppDriver.menuItem(menu, "更多游戏").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = AppDriver.view(menu, "douyou_activity_more_games_web");
        assertTrue(web.isShown());
        assertEquals(page + "?token=" + driver.pageToken() + "&os=1&url=" + Constant.GAME_URL + "&ad_id=28353&uid=10001",
                shadowOf(web).getLastLoadedUrl());
        MoreGameFragment bridge = (MoreGameFragment) shadowOf(web).getJavascriptInterface("AndroidMoreGames");

        String apk = Constant.GAME_URL + "files/game.apk";
        fromPage(() -> bridge.downApp(apk));
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] install = new Intent[1];
        AppDriver.waitFor("the installer", () -> (install[0] = shadowOf(driver.main).getNextStartedActivity()) != null);
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri file = install[0].getData();
        assertEquals("com.guangnian.my.fileProvider", file.getAuthority());
        // the provider serves content://<authority><file path> straight from that file
        try (InputStream served = new URL(apk).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(file.getPath()).toPath()));
        }

        fromPage(() -> bridge.openUrl("https://games.example/detail?id=7"));
        Intent chooser = shadowOf(driver.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://games.example/detail?id=7", link.getDataString());
        linksLeaveForTheBrowser(web, page);

        // the user went on to a second page of the site: refresh reloads, back returns
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page.replace("index.html", "list.html?p=2"));
        AppDriver.view(menu, "douyou_activity_more_games_refresh").performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        AppDriver.view(menu, "douyou_activity_more_games_back").performClick();
        assertEquals(page, web.getOriginalUrl());

        // the float-ball dialog's more-games screen loads the same page for the player
        DouYou.getInstance().showFloatFunc(driver.main);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(driver.main, "ll_more_games")).performClick();
        WebView screen = AppDriver.view(driver.next(DouYouBallFuncMoreGamesActivity.class), "douyou_activity_more_games_web");
        assertEquals(shadowOf(web).getLastLoadedUrl(), shadowOf(screen).getLastLoadedUrl());
        linksLeaveForTheBrowser(screen, page);
    }

    /** A link on the page's own site stays in the page (and its bridge); one to another site goes to a browser. */
    private static void linksLeaveForTheBrowser(WebView web, String page) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request(page.replace("index.html", "detail.html?id=7"))));
        assertFalse(client.shouldOverrideUrlLoading(web, request(Constant.GAME_URL + "game/index")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://games.example/detail?id=8")));
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://games.example/detail?id=8", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : null);
    }
}

package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.douyou.dialog.DouYouSavePswDialog;
import com.sdk.douyou.dialog.DouYouSaveScreensDialog;
import com.sdk.douyou.dialog.news.fragment.DouYouQuanXianSmDialog;
import com.sdk.douyou.gromoresdk.ThirdGromore;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.view.NewsToastView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Screens nothing in the SDK opens, which a game opens itself after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {
    private final AppDriver driver = new AppDriver();

    public GameScreensTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theScreensOpenWithTheirLayoutsAndDoTheirJobs() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.loginAs("player01", "secret01");
        FragmentManager fragments = driver.main.getFragmentManager();

        // rewarded ads are off (game/advert is_advert 0): asking for one does nothing
        int toasts = ShadowToast.shownToastCount();
        DouYou.getInstance().openGroMoreAD("device-1", "left-1", "right-1");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(ThirdGromore.shown.isEmpty());

        DouYouSavePswDialog savePsw = new DouYouSavePswDialog();
        savePsw.show(fragments, "save_psw");
        fragments.executePendingTransactions();
        assertEquals("账号 ： player01", AppDriver.<TextView>view(savePsw.getView(), "tv_dy_screen_account").getText().toString());
        assertEquals("密码 ： secret01", AppDriver.<TextView>view(savePsw.getView(), "tv_dy_screen_password").getText().toString());
        AppDriver.view(savePsw.getView(), "dy_screen_btn").performClick();
        assertNull(savePsw.getDialog());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File album = new File(Environment.getExternalStorageDirectory(), "斗游");
        DouYouSaveScreensDialog saveScreens = new DouYouSaveScreensDialog();
        saveScreens.show(fragments, "save_screens");
        AppDriver.waitFor("the screenshot", () -> album.exists() && album.list().length > 0);
        File shot = album.listFiles()[0];
        assertTrue(shot.getName().endsWith(".png"));
        BufferedImage picture = ImageIO.read(shot);
        assertNotNull(picture);
        assertEquals(driver.main.getWindow().getDecorView().getWidth(), picture.getWidth());
        AppDriver.view(saveScreens.getView(), "dy_screen_btn").performClick();
        assertNull(saveScreens.getDialog());

        // without the storage permission the warning shows once, not on each layout pass
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int toastsBefore = ShadowToast.shownToastCount();
        DouYouSaveScreensDialog unsaved = new DouYouSaveScreensDialog();
        unsaved.show(fragments, "save_screens_denied");
        fragments.executePendingTransactions();
        for (int i = 0; i < 3; i++) {
            unsaved.getView().requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
        AppDriver.view(unsaved.getView(), "dy_screen_btn").performClick();

        DouYouQuanXianSmDialog explain = new DouYouQuanXianSmDialog(driver.main,
                ResourceUtil.getStyleId(driver.main, "CustomDialog"));
        explain.show();
        ViewGroup layout = (ViewGroup) ((ViewGroup) explain.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("权限使用说明", ((TextView) layout.getChildAt(0)).getText().toString());
        idleFor(5);
        assertFalse(explain.isShowing());

        NewsToastView news = NewsToastView.getInstance(driver.main, "你有新的礼包");
        news.showNewsToastView();
        assertNotNull(news.getParent());
        assertEquals("你有新的礼包", AppDriver.<TextView>view(news, "douyou_toast_util_tv").getText().toString());
        idleFor(5);
        assertNull(news.getParent());

        // a second loading dialog shown before the first is done: each closes at its own time
        int[] done = new int[1];
        DouYou.getInstance().showProgressDialog(2000, () -> done[0]++);
        idleFor(1);
        DouYou.getInstance().showProgressDialog(3000, () -> done[0]++);
        Dialog second = ShadowDialog.getLatestDialog();
        idleFor(5);
        assertFalse(second.isShowing());
        assertEquals(2, done[0]);

        // the game finishes while the explanation shows: the host closes its window, the timed dismiss is dropped
        DouYouQuanXianSmDialog left = new DouYouQuanXianSmDialog(driver.main,
                ResourceUtil.getStyleId(driver.main, "CustomDialog"));
        left.show();
        shadowOf(Looper.getMainLooper()).idle();
        driver.mainController.pause().stop().destroy();
        left.getWindow().getWindowManager().removeViewImmediate(left.getWindow().getDecorView());
        idleFor(5);
    }
}

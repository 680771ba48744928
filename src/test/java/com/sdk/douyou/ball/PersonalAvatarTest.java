package com.sdk.douyou.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sdk.douyou.AppDriver;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouClipImageActivity;
import com.sdk.douyou.server.StandInPlatform;
import com.sdk.douyou.util.view.clip.CircleImageView;
import com.sdk.dybaseapplication.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jxp.android.support.v4.content.FileProvider;

/**
 * The avatar: the photo popup, the gallery pick, the crop, the upload and the uploaded image on the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAvatarTest {
    private final AppDriver driver = new AppDriver();

    public PersonalAvatarTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aPickedImageIsCroppedUploadedAndShownFromTheReturnedUrl() throws Exception {
        MainActivity game = driver.loginAs("player27", "secret27");
        View menu = Ball.tapToMenu(game);
        CircleImageView avatar = AppDriver.view(menu, "dy_ball_personal_image");

        avatar.performClick();
        galleryIn(shadowOf(AppDriver.app()).getLatestPopupWindow());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        avatar.performClick();
        galleryIn(shadowOf(AppDriver.app()).getLatestPopupWindow());
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

        File photo = new File(AppDriver.app().getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(game, game.getPackageName() + ".fileProvider", photo)));
        ShadowActivity.IntentForResult crop = shadowOf(game).getNextStartedActivityForResult();
        DouYouClipImageActivity clip = Robolectric.buildActivity(DouYouClipImageActivity.class, crop.intent).setup().get();
        Bitmap shown = ((BitmapDrawable) AppDriver.<ImageView>view(clip, "clipViewLayout1").getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        AppDriver.view(clip, "bt_ok").performClick();
        assertTrue(clip.isFinishing());
        shadowOf(game).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        AppDriver.waitFor("the upload", () -> !DouYou.getInstance().loginSuccessBean.getDy_user_head().isEmpty());
        StandInPlatform.Request upload = driver.platform.last("ball/uploadImg");
        assertEquals(DouYou.getInstance().loginSuccessBean.getToken(), upload.params.get("Authorization"));
        String url = driver.platform.url() + "files/head_10001.jpg";
        assertEquals(url, DouYou.getInstance().loginSuccessBean.getDy_user_head());
        AppDriver.waitFor("the cropped image", () -> size(avatar) == 80);

        AppDriver.view(menu, "right_back").performClick();
        CircleImageView reopened = AppDriver.view(Ball.tapToMenu(game), "dy_ball_personal_image");
        AppDriver.waitFor("the uploaded image", () -> size(reopened) == 80);
        assertNotNull(driver.platform.last("files/head_10001.jpg"));
    }

    private static void galleryIn(PopupWindow popup) {
        assertTrue(popup.isShowing());
        AppDriver.view(popup.getContentView(), "dy_ball_tv_select_gallery").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int size(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }
}

package com.sdk.douyou.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.douyou.AppDriver;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.dybaseapplication.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * The float ball over the game after login: dragging, sliding to an edge, a tap opening the menu on the
 * personal centre, and the menu's close bringing the ball back (and opening it again).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private final AppDriver driver = new AppDriver();

    public FloatBallTest() throws Exception {
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void theBallDragsToAnEdgeAndATapOpensTheMenuOnThePersonalCentre() throws Exception {
        driver.platform.ballConfig.put("is_more_game", 1).put("sdk_ban", "版本 2.3.1");
        MainActivity game = driver.loginAs("player07", "secret07");
        DYFloatViewManager ball = Ball.waitShown(game);
        ImageView image = (ImageView) ball.getChildAt(0);
        assertEquals(ResourceUtil.getDrawableId(game, "float_ball"), shadowOf(image.getDrawable()).getCreatedFromResId());
        int width = game.getWindow().getDecorView().getWidth();

        Ball.touch(ball, MotionEvent.ACTION_DOWN, 20, 20, 20, 250);
        Ball.touch(ball, MotionEvent.ACTION_MOVE, 24, 26, 230, 300);
        assertEquals("follows the finger", 210, position(ball).x);
        Ball.touch(ball, MotionEvent.ACTION_UP, 24, 26, 230, 300);
        assertEquals("docks on the right edge", width, position(ball).x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("half hides to the right", slide(image) > 0);

        Ball.touch(ball, MotionEvent.ACTION_DOWN, 20, 20, width, 300);
        assertNull("a touch brings it back", image.getAnimation());
        Ball.touch(ball, MotionEvent.ACTION_MOVE, 10, 10, 100, 200);
        Ball.touch(ball, MotionEvent.ACTION_UP, 10, 10, 100, 200);
        assertEquals("docks on the left edge", 0, position(ball).x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("half hides to the left", slide(image) < 0);
        assertEquals("a drag opens no menu", ball, Ball.shown(game));

        View menu = Ball.tapToMenu(game);
        int pages = game.getFragmentManager().getFragments().size();
        assertEquals(Arrays.asList("我的", "客服", "更多游戏"), Ball.entries(menu));
        TextView uid = AppDriver.view(menu, "dy_ball_uids");
        assertTrue(uid.isShown());
        assertEquals("ID:10001", uid.getText().toString());
        assertEquals("版本 2.3.1", AppDriver.<TextView>view(menu, "dy_ball_ban_num").getText().toString());

        AppDriver.view(menu, "right_back").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the menu closes", menu.getParent());
        assertNull(AppDriver.view(game, "douyou_ball_func_ll"));
        assertNotSame(ball, Ball.waitShown(game));
        Ball.tapToMenu(game);
        assertEquals("the closed menu left no pages behind", pages, game.getFragmentManager().getFragments().size());
    }

    private static WindowManager.LayoutParams position(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /** How far the ball's docking animation moves it sideways at its end. */
    private static float slide(ImageView image) {
        Animation animation = image.getAnimation();
        animation.initialize(image.getWidth(), image.getHeight(), 320, 470);
        Transformation transformation = new Transformation();
        animation.reset();
        animation.setStartTime(0);
        animation.getTransformation(1000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }
}

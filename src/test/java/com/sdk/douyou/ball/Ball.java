package com.sdk.douyou.ball;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.AppDriver;
import com.sdk.douyou.util.ball.DYFloatViewManager;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The float ball as the user finds and touches it over the game. */
final class Ball {
    private Ball() {
    }

    /** The ball in the game activity's window manager, or null. */
    static DYFloatViewManager shown(Activity game) {
        for (View view : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
            if (view instanceof DYFloatViewManager) {
                return (DYFloatViewManager) view;
            }
        }
        return null;
    }

    static DYFloatViewManager waitShown(Activity game) {
        AppDriver.waitFor("the float ball", () -> shown(game) != null);
        return shown(game);
    }

    static void touch(View ball, int action, float x, float y, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.setLocation(x, y);
        ball.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the ball without moving and returns the menu laid over the game. */
    static View tapToMenu(Activity game) {
        DYFloatViewManager ball = waitShown(game);
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20, 20, 250);
        touch(ball, MotionEvent.ACTION_UP, 20, 20, 20, 250);
        assertNull("the ball leaves for the menu", shown(game));
        AppDriver.waitFor("the menu", () -> AppDriver.view(game, "douyou_ball_func_ll") != null);
        return AppDriver.view(game, "douyou_ball_func_ll");
    }

    /** The names of the menu's entries, as listed. */
    static List<String> entries(View menu) {
        ListView list = AppDriver.view(menu, "dy_ball_func_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(AppDriver.<TextView>view(list.getChildAt(i), "dy_ball_item_text").getText().toString());
        }
        return names;
    }

    static void toast(String text) {
        AppDriver.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

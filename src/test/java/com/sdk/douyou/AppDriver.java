package com.sdk.douyou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.server.StandInPlatform;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.dybaseapplication.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as the host does, against the stand-in platform, and waits for what the user would see.
 */
public class AppDriver {
    public final StandInPlatform platform;
    public MainActivity main;
    /** MainActivity's controller, and the one of the activity next(…) brought up last: lifecycle as the host drives it. */
    public ActivityController<MainActivity> mainController;
    public ActivityController<? extends Activity> shown;

    public AppDriver() throws Exception {
        platform = new StandInPlatform();
        Constant.GAME_URL = platform.url();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public MainActivity launch() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        return main;
    }

    /** The user comes back to the game from another screen. */
    public void backToGame() {
        mainController.pause().resume();
    }

    /** Idles the main looper until the condition holds (network answers come on real threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start an activity of this class and brings it up as the host would. */
    public <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            started[0] = shadowOf(app()).getNextStartedActivity();
            if (started[0] != null && !type.getName().equals(started[0].getComponent().getClassName())) {
                fail("started " + started[0].getComponent().getClassName() + " instead of " + type.getName());
            }
            return started[0] != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        shown = controller;
        return controller.get();
    }

    /** Starts the app and waits until the login flow can open. */
    public MainActivity launchToLogin() {
        launch();
        waitFor("the loading image", () -> view(main, "health_game").getVisibility() == View.GONE);
        return main;
    }

    /** Logs in with an account the platform knows, from the login screen, and waits for the game page to start. */
    public MainActivity loginAs(String account, String password) {
        platform.addAccount(account, password, "");
        app().getSharedPreferences("douyou_28353", Context.MODE_PRIVATE).edit()
                .putString("dy_user_info", "[{\"account\":\"" + account + "\",\"password\":\"\"}]").commit();
        launchToLogin();
        DouYouPointLoginActivity login = next(DouYouPointLoginActivity.class);
        EditText name = view(login, "dy_activity_username_login_point");
        waitFor("the saved account", () -> account.equals(name.getText().toString()));
        ((EditText) view(login, "dy_activity_password_login_point")).setText(password);
        view(login, "dy_activity_btn_login_point").performClick();
        return gamePage();
    }

    /** Waits for MainActivity to load the game page and lets the page start, as the WebView would. */
    public MainActivity gamePage() {
        WebView web = view(main, "tbs_container");
        waitFor("the game page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(Constant.GAME_URL + "game/index"));
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        return main;
    }

    /** The token the game page was loaded with. */
    public String pageToken() {
        return Uri.parse(shadowOf((WebView) view(main, "tbs_container")).getLastLoadedUrl()).getQueryParameter("token");
    }

    /** The float ball on the game's window, or null when none is shown. */
    public View floatBall() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (v instanceof DYFloatViewManager && v.getParent() != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the float ball (a touch without a drag), which adds the menu over the game. */
    public View openMenu() {
        DYFloatViewManager ball = DYFloatViewManager.getInstance(main);
        waitFor("the float ball", () -> ball.getParent() != null);
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return view(main, "douyou_ball_func_ll");
    }

    /** The row of the menu's list that carries this name. */
    public static View menuItem(View menu, String name) {
        ViewGroup items = view(menu, "dy_ball_func_list");
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = view(items.getChildAt(i), "dy_ball_item_text");
            if (name.contentEquals(text.getText())) {
                return view(items.getChildAt(i), "dy_ball_item_ll");
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /**
     * Shows one page of the open menu and hides the others, as the menu's own switch does (the notice, gift and
     * coupon pages are loaded with the menu but no menu item shows them).
     */
    public void showMenuPage(Class<? extends Fragment> page) {
        FragmentTransaction transaction = main.getFragmentManager().beginTransaction();
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows this text in the view of this id, or null. */
    public static View row(ViewGroup list, String id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = view(list.getChildAt(i), id);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** How many rows of a list have a view of this id. */
    public static int rows(ViewGroup list, String id) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += view(list.getChildAt(i), id) != null ? 1 : 0;
        }
        return n;
    }

    /** A browser on the device, so that VIEW intents for http(s) links resolve. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    public static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    public static <V extends View> V view(View root, String id) {
        return root.findViewById(ResourceUtil.getId(root.getContext(), id));
    }

    public void stop() {
        platform.stop();
    }
}

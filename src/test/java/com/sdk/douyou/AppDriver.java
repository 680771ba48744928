package com.sdk.douyou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.server.StandInPlatform;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.dybaseapplication.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the app as the host does, against the stand-in platform, and waits for what the user would see.
 */
public class AppDriver {
    public final StandInPlatform platform;
    public MainActivity main;
    /** MainActivity's controller, and the one of the activity next(…) brought up last: lifecycle as the host drives it. */
    public ActivityController<MainActivity> controller;
    public ActivityController<? extends Activity> shown;

    public AppDriver() throws Exception {
        platform = new StandInPlatform();
        Constant.GAME_URL = platform.url();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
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

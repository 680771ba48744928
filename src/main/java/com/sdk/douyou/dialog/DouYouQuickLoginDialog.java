/*
 * Runs an automatic login for the first saved account. onCreateView reads the stored user list;
 * when the first entry has an account and password it shows the account and starts a three-second
 * timer whose finish posts those credentials to accountLogin, otherwise it opens the account-login
 * screen. Tapping the panel cancels the timer and opens DouYouPointLoginActivity instead. A
 * successful response becomes the shared loginSuccessBean, the account is re-saved, and either
 * real-name auth or enterBefore follows; a malformed response falls back to
 * DouYouPointLoginActivity and a failure to the account-login screen.
 */
package com.sdk.douyou.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 快速 即列表登录 每次登陆自身账号
 */

public class DouYouQuickLoginDialog extends DialogFragment implements View.OnClickListener {
    private Activity context;
    private LinearLayout dy_dialog_quick_login_LL;
    private TextView dy_dialog_quick_login_account;
    private Handler mHandler;
    private UserInfoBean userInfoBean;
    /**
     * Three-second countdown ticking once a second; if a tick reports 1000 ms or less left, the
     * panel stops taking taps so a late tap cannot race the automatic login.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished<=1000) {
                dy_dialog_quick_login_LL.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            // Reads the userInfoBean chosen in onCreateView; the timer is started only when its
            // account and password are both non-empty.
            LoginGoing(userInfoBean.getAccount(),userInfoBean.getPassword());
        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(context, "dy_theme"));
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is placed at the top of the screen each time it starts.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.TOP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "douyou_quick_login_dialog"), container);
        dy_dialog_quick_login_LL = rootView.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_LL"));
        dy_dialog_quick_login_LL.setOnClickListener(this);
        dy_dialog_quick_login_account = rootView.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_account"));
        mHandler = new Handler();
        List<UserInfoBean> list = DouYou.getInstance().getUser();
        // get(0) needs at least one saved user; an empty list throws IndexOutOfBoundsException
        // here.
        userInfoBean = list.get(0);
        if (userInfoBean.getAccount().isEmpty() || userInfoBean.getPassword().isEmpty()) {
           // No timer is started on this path, so no automatic login happens.
           DouYou.getInstance().showAccountLogin(DouYou.getInstance().context);
        }else {
            dy_dialog_quick_login_account.setText(userInfoBean.getAccount());
            countDownTimer.start();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from firing a login after the view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "dy_dialog_quick_login_LL")) {
            // The timer is cancelled before dismissing so the pending automatic login cannot run
            // after the user chose another way in.
            countDownTimer.cancel();
            this.dismiss();
            DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouPointLoginActivity.class));
        }
    }

    /**
     * Posts the credentials with the ad id to accountLogin; the listener handles the parsed result
     * or the failure message.
     */
    private void LoginGoing(final String account, final String password) {
        IApi.getInstance().accountLogin(context, account, password, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt and optString return 0 and an empty string for missing fields, so a
                    // response without "real" counts as not verified.
                    int uid = jsonObject.optInt("uid");
                    int real = jsonObject.optInt("real");
                    int is_bind_phone = jsonObject.optInt("is_bind_phone");
                    String token = jsonObject.optString("token");
                    SpUtil.getInstance().putInt("phone_login_habituation", 1);
                    LoginSuccessBean loginBean = new LoginSuccessBean();
                    loginBean.setUid(uid);
                    loginBean.setReal(real);
                    loginBean.setIs_bind_phone(is_bind_phone);
                    loginBean.setToken(token);
                    loginBean.setAccount(account);
                    loginBean.setPassword(password);
                    DouYou.getInstance().loginSuccessBean = loginBean;
                    // With real 0 and authStatus 1 the real-name screen opens; with real 1, or
                    // authStatus 0, enterBefore runs instead.
                    if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }
                    // Removing the account before setUser keeps a single stored entry for it,
                    // carrying the password that just worked.
                    DouYou.getInstance().removeUserByAccount(account);
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setAccount(account);
                    userInfoBean.setPassword(password);
                    DouYou.getInstance().setUser(userInfoBean);
                   dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the JSONObject constructor can throw here, since the opt calls do not,
                    // so this path covers an unparsable response.
                    startActivity(new Intent(context,DouYouPointLoginActivity.class));
                    dismiss();
                }
            }

            @Override
            public void Fail(String msg) {
                // On failure the server message is shown, this dialog closes, and the
                // account-login screen opens on DouYou's stored context.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                dismiss();
                DouYou.getInstance().showAccountLogin(DouYou.getInstance().context);
            }
        });
    }
}

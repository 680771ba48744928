/*
 * Runs quick account registration. Two independent 8-digit random strings prefill the account and
 * password fields, a consent toggle gates the register button, and handleSubmitEvent validates the
 * input and sends the registration. On success the form is swapped for a panel showing the new
 * credentials and a 5-second countdown. When the countdown ends or the panel button is pressed,
 * those credentials are logged in through accountPasswordDoLogin. The phone-login, account-login
 * and login actions all go through h5ReportClick, which first reports an option code and then acts
 * on it. The register button stays disabled while a request is in flight and is re-enabled on
 * every failure.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.dialog.DouYouAgeDescriptionDialog;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPointUserRegisterActivity extends Activity implements View.OnClickListener {

    private ImageView dy_activity_back_register_point;
    private EditText dy_activity_username_register_point;
    private EditText dy_activity_password_register_point;
    private CheckBox dy_activity_cb_password_register_point;
    private TextView dy_activity_btn_register_point;
    private TextView dy_activity_login_register_point;
    private LinearLayout showToast;

    /**
     * Registration form panel; a successful registration hides it and shows save_ll in its place.
     */
    private LinearLayout register_ll;
    private LinearLayout save_ll;
    /**
     * Hides the consent hint after 1500 ms; a new instance is assigned on each rejected tap.
     */
    private CountDownTimer ToastcountDownTime;
    private TextView tvAccount;
    private TextView tvPassword;
    private TextView dy_activity_phone_login_register_point;
    private TextView dy_activity_register_agreement_point;
    private TextView timeTv;
    private Button dy_screen_btn;
    /**
     * Created only after a successful registration; cancelled when the count reaches zero, when
     * the panel button is pressed, or in onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left before automatic login; decremented once per timer tick on the UI thread and
     * never reset.
     */
    private int time = 5;
    /**
     * Consent flag checked before submitting; the agree icon flips it.
     */
    private boolean isAgree = false;
    private ImageView dy_activity_agree_register_point;
    private ImageView douyou_register_age16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this,"douyou_activity_point_user_register"));
        register_ll = (LinearLayout) findViewById(ResourceUtil.getId(this,"register_ll"));
        dy_activity_back_register_point = (ImageView) findViewById(ResourceUtil.getId(this,"dy_activity_back_register_point"));
        dy_activity_back_register_point.setOnClickListener(this);

        dy_activity_username_register_point = (EditText) findViewById(ResourceUtil.getId(this,"dy_activity_username_register_point"));
        dy_activity_password_register_point = (EditText) findViewById(ResourceUtil.getId(this,"dy_activity_password_register_point"));
        dy_activity_cb_password_register_point = (CheckBox) findViewById(ResourceUtil.getId(this,"dy_activity_cb_password_register_point"));
        dy_activity_cb_password_register_point.setOnClickListener(this);

        dy_activity_agree_register_point = (ImageView) findViewById(ResourceUtil.getId(this,"dy_activity_agree_register_point"));
        dy_activity_agree_register_point.setOnClickListener(this);

        douyou_register_age16 = (ImageView) findViewById(ResourceUtil.getId(this,"douyou_register_age16"));
        douyou_register_age16.setOnClickListener(this);

        dy_activity_register_agreement_point = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_register_agreement_point"));
        dy_activity_register_agreement_point.setOnClickListener(this);

        dy_activity_btn_register_point = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_btn_register_point"));
        dy_activity_btn_register_point.setOnClickListener(this);

        dy_activity_phone_login_register_point = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_phone_login_register_point"));
        dy_activity_phone_login_register_point.setOnClickListener(this);

        dy_activity_login_register_point = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_login_register_point"));
        dy_activity_login_register_point.setOnClickListener(this);

        showToast = (LinearLayout) findViewById(ResourceUtil.getId(this,"showToast"));

        save_ll = (LinearLayout) findViewById(ResourceUtil.getId(this,"save_ll"));
        tvAccount = (TextView) findViewById(ResourceUtil.getId(this,"tv_dy_screen_account"));
        tvPassword = (TextView) findViewById(ResourceUtil.getId(this,"tv_dy_screen_password"));
        timeTv = (TextView) findViewById(ResourceUtil.getId(this,"timeTv"));
        dy_screen_btn = (Button) findViewById(ResourceUtil.getId(this,"dy_screen_btn"));
        dy_screen_btn.setOnClickListener(this);

        // Posted to the view's queue, so the generated text is set after onCreate returns; account
        // and password each get their own genCodes call.
        dy_activity_username_register_point.post(new Runnable() {
            @Override
            public void run() {
                String name = genCodes();
                dy_activity_username_register_point.setText(name);
            }
        });

        dy_activity_password_register_point.post(new Runnable() {
            @Override
            public void run() {
                String pw = genCodes();
                dy_activity_password_register_point.setText(pw);
            }
        });

        // A null meta-data value or anything other than "1" pre-ticks consent; only "1" leaves the
        // user to tick it.
        if(!"1".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))){
            isAgree = true;
            dy_activity_agree_register_point.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
        }
    }

    /**
     * Empty body, so the back key is ignored and the screen is left only through its buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Cancels the countdown so its task stops posting to this destroyed activity's views and
     * cannot start an automatic login afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow goes straight to account login, with no click report.
        if(v.getId() == ResourceUtil.getId(this,"dy_activity_back_register_point")){
            startActivity(new Intent(this,DouYouPointLoginActivity.class));
            finish();
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_cb_password_register_point")){
            // HideReturnsTransformationMethod shows the plain characters;
            // PasswordTransformationMethod masks them.
            if(dy_activity_cb_password_register_point.isChecked()){
                // 如果选中，显示密码
                dy_activity_password_register_point.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                // 否则隐藏密码
                dy_activity_password_register_point.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_agree_register_point")){
            // Toggles consent and swaps the icon drawable to match the new value.
            if(isAgree){
                isAgree = false;
                dy_activity_agree_register_point.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_no"));
            }else{
                dy_activity_agree_register_point.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
                isAgree = true;
            }
        }else if(v.getId() == ResourceUtil.getId(this,"douyou_register_age16")){
            // Shows the age notice dialog; its finish callback does nothing here.
            DouYouAgeDescriptionDialog douYouAgeDescriptionDialog = new DouYouAgeDescriptionDialog(this, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"), "", "", new DouYouAgeDescriptionDialog.DouYouQuanXianListener() {
                @Override
                public void onDouYouFinish() {

                }
            });
            douYouAgeDescriptionDialog.show();
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_register_agreement_point")){
            startActivity(new Intent(this,DouYouAgreementActivity.class));
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_btn_register_point")){
            if(isAgree){
                // Disabled before sending so repeated taps cannot submit twice; handleSubmitEvent
                // re-enables it on each failure path.
                dy_activity_btn_register_point.setClickable(false);
                handleSubmitEvent();
            }else{
                LogUtil.debug("isAgree ："+isAgree);
                showToast.setVisibility(View.VISIBLE);
                // 显示 并延迟消失
                ToastcountDownTime = new CountDownTimer(1500,500) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        showToast.setVisibility(View.INVISIBLE);
                        ToastcountDownTime.cancel();
                    }
                }.start();
            }
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_login_register_point")){
            // Option "3" reports the tap, then opens phone login and finishes.
            h5ReportClick("3");
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_login_register_point")){
            // Option "5" reports the tap, then opens account login and finishes.
            h5ReportClick("5");
        }else if(v.getId() == ResourceUtil.getId(this,"dy_screen_btn")){
            // Stops the countdown first, so the automatic login cannot fire a second login after
            // this manual one.
            if(timer != null){
                timer.cancel();
            }
            h5ReportClick("2");
        }
    }

    // 生成8位随机数字串
    public static String genCodes() {
        SecureRandom random = new SecureRandom();
        String code = "";
        // Each of the 8 digits comes from nextInt(10) and is 0 to 9, so leading zeros are kept,
        // e.g. "03915528". The fixed length of 8 always passes the 6–24 and 6–32 length checks in
        // handleSubmitEvent.
        for (int i = 0; i < 8; i++) {
            code += random.nextInt(10);
        }
        return code;
    }

    /**
     * Reads both fields, hides the keyboard, validates lengths and registers the account only if
     * no error is found. The caller disables the register button first, and each failure path here
     * turns it back on.
     */
    private void handleSubmitEvent() {
        final String account = dy_activity_username_register_point.getText().toString();
        final String password = dy_activity_password_register_point.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dy_activity_btn_register_point.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
        // An empty string means the input is valid; any message blocks the request.
        String errorTips = "";
        // Accepted account lengths are 6 to 24 characters inclusive: 24 passes and 25 fails.
        if (account.equals("")) {
            errorTips = "请输入账号!!!";
        }else if (account.length() < 6) {
            errorTips = "账号长度必须大于等于6位!!!";
        }else if (account.length() > 24) {
            errorTips = "账号长度必须小于24位!!!";
        }

        // The password checks run after the account checks and overwrite errorTips, so only the
        // password message shows when both fail. For example, account "abc" with an empty password
        // gives the enter-password message.
        if (password.equals("")) {
            errorTips = "请输入密码!!!";
        }else if (password.length() < 6) {
            errorTips = "密码长度必须大于等于6位!!!";
        }else if (password.length() > 32) {
            errorTips = "密码长度必须小于32位!!!";
        }

        if (errorTips.length() > 0) {
            Toast.makeText(DouYou.getInstance().context, errorTips, Toast.LENGTH_LONG).show();
            dy_activity_btn_register_point.setClickable(true);
        }else {
            IApi.getInstance().accountRegister(DouYouPointUserRegisterActivity.this, account, password,
                    DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                        @Override
                        public void getData(String result) {
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // optInt yields 0 when user_id is missing or not numeric, and that
                                // 0 is then stored as the uid.
                                int uid = resultJson.optInt("user_id");
                                UserInfoBean userInfoBean = new UserInfoBean();
                                userInfoBean.setAccount(account);
                                userInfoBean.setPassword(password);
                                DouYou.getInstance().setUser(userInfoBean);

                                LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                                loginSuccessBean.setUid(uid);
                                // Replaces the shared login bean with one holding only the uid;
                                // the login step later replaces it with a full bean.
                                DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                                DouYouManage.getInstance().register();

                                Toast.makeText(DouYou.getInstance().context, "注册成功", Toast.LENGTH_LONG).show();
                                // Swaps the form for the credentials panel; the register button
                                // stays disabled because the form is hidden.
                                register_ll.setVisibility(View.GONE);
                                save_ll.setVisibility(View.VISIBLE);
                                tvAccount.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvAccount.setText("账号 ： "+account);
                                    }
                                });
                                tvPassword.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvPassword.setText( "密码 ： "+password);
                                    }
                                });
                                // Fixed-rate timer that first fires after 1000 ms and then every
                                // 1000 ms on a background thread. Each tick posts its work to
                                // timeTv, so the counter and text change on the UI thread.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timeTv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With time starting at 5, successive ticks show 4,
                                                // 3, 2, 1 and 0, so the login fires about 5 seconds
                                                // after success. The cancel stops any further ticks.
                                                time--;
                                                timeTv.setText(time+"秒后游戏自动登录");
                                                if(time<=0){
                                                    timer.cancel();
                                                    // 执行自动登录
                                                    h5ReportClick("2");
                                                }
                                            }
                                        });
                                    }
                                },1000,1000);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response re-enables the button so the user can
                                // retry.
                                dy_activity_btn_register_point.setClickable(true);
                            }
                        }

                        @Override
                        public void Fail(String error) {
                            // On a server or network failure the button is re-enabled and the
                            // error text is shown as given.
                            dy_activity_btn_register_point.setClickable(true);
                            Toast.makeText(DouYou.getInstance().context, error, Toast.LENGTH_LONG).show();
                        }
                    });

        }


    }

    // 账号登录
    private void accountPasswordDoLogin(final String account, final String password){
        // Logs in with the given credentials and, on success, builds the full login bean from uid,
        // real, is_bind_phone and token. It then stores the credentials and reports option "21",
        // which finishes the activity.
        IApi.getInstance().accountLogin(DouYouPointUserRegisterActivity.this,
                account, password, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String result) {
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            int uid = resultJson.optInt("uid");
                            int real = resultJson.optInt("real");
                            int isBindPhone = resultJson.optInt("is_bind_phone");
                            String token = resultJson.optString("token");
                            // Every successful login here sets the phone_login_habituation
                            // preference to 1.
                            SpUtil.getInstance().putInt("phone_login_habituation", 1);
                            LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                            loginSuccessBean.setUid(uid);
                            loginSuccessBean.setReal(real);
                            loginSuccessBean.setIs_bind_phone(isBindPhone);
                            loginSuccessBean.setToken(token);
                            loginSuccessBean.setAccount(account);
                            loginSuccessBean.setPassword(password);
                            DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                            // The auth screen is shown only when real is 0 and authStatus is above
                            // 0. For example, real 0 with authStatus 0 goes straight to
                            // enterBefore.
                            if (DouYou.getInstance().loginSuccessBean.getReal() == 0
                                    && DouYou.getInstance().authStatus > 0) {
                                DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                            } else {
                                // 否则直接执行登录事件
                                DouYouManage.getInstance().enterBefore();
                            }

                            // The account's entry is removed before a new UserInfoBean with the
                            // same credentials is set.
                            DouYou.getInstance().removeUserByAccount(account);
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setAccount(account);
                            userInfoBean.setPassword(password);
                            DouYou.getInstance().setUser(userInfoBean);
                            // Reporting "21" is what closes this screen after the login.
                            h5ReportClick("21");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response re-enables the register button for another
                            // attempt.
                            dy_activity_btn_register_point.setClickable(true);
                        }
                    }

                    @Override
                    public void Fail(String error) {
                        // On failure the button is re-enabled and the error text is shown.
                        dy_activity_btn_register_point.setClickable(true);
                        Toast.makeText(DouYou.getInstance().context, error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Sends the click report with the ad id and option code, without waiting for or using its
     * result, then runs the local action for the code. "3" opens phone login, "5" opens account
     * login, "2" logs in with the field texts and "21" finishes; any other code is only reported.
     */
    private void h5ReportClick(String option){
        IApi.getInstance().h5ReportClick(DouYouPointUserRegisterActivity.this, DouYou.getInstance().getAdId(), option, "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {

            }

            @Override
            public void Fail(String error) {

            }
        });
        if("3".equals(option)){
            startActivity(new Intent(this, DouYouPointPhoneLoginActivity.class));
            finish();
        }else if("5".equals(option)){
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        }else if("2".equals(option)){
            // The credentials are read from the two input fields at the moment option "2" runs.
            String account = dy_activity_username_register_point.getText().toString();
            String password = dy_activity_password_register_point.getText().toString();
            accountPasswordDoLogin(account,password);
        }else if("21".equals(option)){
            finish();
        }
    }

}

/*
 * Runs the phone-number and SMS-code login screen: it requests a code, counts down before another
 * may be requested, and logs in with the number and code. onCreate binds views by resource name,
 * prefills the number last saved under phone_login_number, and decides from the DY_TOUTIAO_OPEN
 * meta-data whether agreement starts ticked. onClick, sendVerifyByPhone and a java.util.Timer
 * share the time field, which is 60 when idle and counts down once a code is sent. login validates
 * locally, then on a successful reply publishes a LoginSuccessBean, saves the number and reports
 * statuses 4 and 41; reporting 41 is what finishes the activity.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPointPhoneLoginActivity extends Activity implements View.OnClickListener {
    //返回键
    private ImageView dy_activity_phone_register_login_back;

    //手机号码输入框
    private EditText dy_activity_phone_register_login_phone;

    //验证码输入框
    private EditText dy_activity_phone_register_login_message;

    //获取验证码
    private TextView dy_activity_phone_register_login_get_message;

    //进入游戏
    private TextView dy_activity_phone_register_login_btn;

    //用户注册
    private TextView dy_activity_register_login_point;

    //手机登录
    private TextView dy_activity_phone_login_point;

    //判断是否同意用户协议
    private boolean isAgree = false;
    //用户协议
    private ImageView dy_activity_phone_register_login_agree;
    private TextView dy_activity_phone_register_login_agreement;

    /**
     * Seconds left before another code may be requested; 60 marks the idle state, and both onClick
     * and sendVerifyByPhone request a code only at 60. The countdown sets it back to 60 when it
     * reaches 0.
     */
    private int time = 60;
    /**
     * Created for each accepted code request; its task ticks the countdown on the Timer's own
     * thread and is cancelled at 0 or in onDestroy.
     */
    private Timer timer;

    //用户协议展示
    private LinearLayout showToast;
    /**
     * Hides the agreement banner 1500 ms after a login tap made without agreement.
     */
    private android.os.CountDownTimer ToastcountDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_phone_login"));

        dy_activity_phone_register_login_back = (ImageView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_back"));
        dy_activity_phone_register_login_back.setOnClickListener(this);
        dy_activity_phone_register_login_phone = (EditText) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_phone"));
        dy_activity_phone_register_login_message = (EditText) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_message"));
        dy_activity_phone_register_login_get_message = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_get_message"));
        dy_activity_phone_register_login_get_message.setOnClickListener(this);
        dy_activity_phone_register_login_btn = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_btn"));
        dy_activity_phone_register_login_btn.setOnClickListener(this);
        dy_activity_register_login_point = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_register_login_point"));
        dy_activity_register_login_point.setOnClickListener(this);
        dy_activity_phone_login_point = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_login_point"));
        dy_activity_phone_login_point.setOnClickListener(this);
        dy_activity_phone_register_login_agree = (ImageView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agree"));
        dy_activity_phone_register_login_agree.setOnClickListener(this);
        dy_activity_phone_register_login_agreement = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement"));
        dy_activity_phone_register_login_agreement.setOnClickListener(this);
        showToast = (LinearLayout) findViewById(ResourceUtil.getId(this, "showToast"));

        // Prefills the number saved by an earlier code request or login; the empty default leaves
        // the field blank on first use.
        String PNumber = SpUtil.getInstance().getString("phone_login_number", "");
        dy_activity_phone_register_login_phone.setText(PNumber);

        // 不是推头条封包，默认不需要同意用户协议
        if (!"1".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))) {
            // Outside the DY_TOUTIAO_OPEN "1" case agreement starts as given and the image shows
            // it ticked; the row is not hidden here, so tapping the image can still withdraw
            // agreement.
            isAgree = true;
            dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_yes"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_back")) {
            // The back arrow starts the account login screen anew and finishes this one, since the
            // back key is disabled below.
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_get_message")) {
            // Ignored while a countdown is running, that is while time is below 60.
            if (time == 60) {
                sendVerifyByPhone();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_btn")) {
            // With agreement, login validates and sends; without it no request is made and the
            // agreement banner shows for 1500 ms.
            if (isAgree) {
                login();
            } else {
                //用户协议展示
                showToast.setVisibility(View.VISIBLE);
                ToastcountDownTime = new android.os.CountDownTimer(1500, 500) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        showToast.setVisibility(View.INVISIBLE);
                        ToastcountDownTime.cancel();
                    }
                }.start();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agree")) {
            if (isAgree) {
                isAgree = false;
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_no"));
            } else {
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_yes"));
                isAgree = true;
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement")) {
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_login_point")) {
            startActivity(new Intent(this, DouYouPointUserRegisterActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_point")) {
            // This link opens the account-and-password screen, replacing this one.
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        }
    }

    /**
     * Empty override: the back key does nothing, so the screen is left through the back arrow, the
     * links or a finished login.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the countdown task, which would otherwise keep posting
        // updates to this activity's views after it is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Checks the number and code locally, then sends the phone login; the screen closes only
     * through h5ReportClick("41") at the end of a successful reply.
     */
    private void login() {
        String phone = dy_activity_phone_register_login_phone.getText().toString().trim();
        String code = dy_activity_phone_register_login_message.getText().toString();

        // The number is trimmed and must then be exactly 11 characters; the code is not trimmed
        // and must be exactly 4 characters. Example: an 11-digit number with a trailing space
        // passes, while the code "12345" fails.
        if (phone.length() != 11) {
            Toast.makeText(this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
        } else {
            if (code.length() != 4) {
                Toast.makeText(this, "验证码不正确!!!", Toast.LENGTH_LONG).show();
            } else {
                IApi.getInstance().phoneLogin(this, phone, code, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String data) {
                        try {
                            // Status 4 is reported before the reply is parsed, so it is sent even
                            // if parsing then fails.
                            h5ReportClick("4");

                            JSONObject jsonObject = new JSONObject(data);
                            int uid = jsonObject.optInt("uid");
                            int real = jsonObject.optInt("real");
                            int isBindPhone = jsonObject.optInt("is_bind_phone");
                            String token = jsonObject.optString("token");

                            LogUtil.debug("" + uid);

                            // 2 records that the last login used a phone; the account screen
                            // writes 1 under this key.
                            SpUtil.getInstance().putInt("phone_login_habituation", 2);

                            LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                            loginSuccessBean.setUid(uid);
                            loginSuccessBean.setReal(real);
                            loginSuccessBean.setIs_bind_phone(isBindPhone);
                            loginSuccessBean.setToken(token);
                            // The phone number is stored as the account, and the bean gets no
                            // password.
                            loginSuccessBean.setAccount(phone);
                            DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                            // is_register equal to 1 calls DouYouManage.register() before
                            // verification or entry; a missing key reads as 0 and skips it.
                            int isRegister = jsonObject.optInt("is_register");
                            if (isRegister == 1) {
                                DouYouManage.getInstance().register();
                            }

                            // Same rule as the account screen: real 0 with a positive authStatus
                            // opens real-name verification; otherwise enterBefore continues.
                            if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0) {
                                DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                            } else {
                                DouYouManage.getInstance().enterBefore();
                            }

                            // Saves the number for the next prefill, then drops any older saved
                            // entry for it and saves it again with an empty password.
                            SpUtil.getInstance().putString("phone_login_number", phone);
                            DouYou.getInstance().removeUserByAccount(phone);
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setAccount(phone);
                            userInfoBean.setPassword("");
                            DouYou.getInstance().setUser(userInfoBean);

                            // Reporting 41 finishes this activity, so it runs last; a
                            // JSONException skips it and leaves the screen open.
                            h5ReportClick("41");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String error) {
                        // On failure the error is shown and the screen stays open for another
                        // attempt.
                        Toast.makeText(DouYouPointPhoneLoginActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Requests an SMS code for the typed number and, once the request succeeds, runs a 60-step
     * countdown on the get-code button.
     */
    private void sendVerifyByPhone() {
        if (time != 60) {
            Toast.makeText(this, "信息已发送!!!", Toast.LENGTH_LONG).show();
        } else {
            // Unlike in login, the number is not trimmed here, so an 11-digit number with a
            // trailing space is 12 characters and fails the length check.
            String phone = dy_activity_phone_register_login_phone.getText().toString();
            if (phone.length() != 11) {
                Toast.makeText(this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            } else {
                // The number is saved before the request is made, so it is prefilled next time
                // even if sending fails.
                SpUtil.getInstance().putString("phone_login_number", phone);
                // The button stays unclickable during the request; Fail or the end of the
                // countdown makes it clickable again.
                dy_activity_phone_register_login_get_message.setClickable(false);

                IApi.getInstance().sendCode(phone, new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String data) {
                        Toast.makeText(DouYouPointPhoneLoginActivity.this, "已发送", Toast.LENGTH_LONG).show();

                        dy_activity_phone_register_login_get_message.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPointPhoneLoginActivity.this, "douyou_btn_bg_modoul")));
                        // The task runs at once and then every 1000 ms on the Timer's own thread,
                        // so every view change inside it is posted to the button. Trace: the first
                        // run sets time to 59 and shows "59s"; the 60th run, about 59 s later,
                        // brings it to 0.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                time--;
                                dy_activity_phone_register_login_get_message.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dy_activity_phone_register_login_get_message.setText(time + "s");
                                    }
                                });
                                // At 0 a second runnable is posted after the one showing "0s"; it
                                // clears the text, restores the original background and re-enables
                                // the button.
                                if (time == 0) {
                                    dy_activity_phone_register_login_get_message.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dy_activity_phone_register_login_get_message.setText("");
                                            dy_activity_phone_register_login_get_message.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPointPhoneLoginActivity.this, "douyou_get_message_phone_btn")));
                                            dy_activity_phone_register_login_get_message.setClickable(true);
                                        }
                                    });
                                }

                                // Cancelling and resetting to 60 restores the idle state that
                                // onClick needs before another code can be requested.
                                if (time == 0) {
                                    timer.cancel();
                                    time = 60;
                                }

                            }
                        }, 0, 1000);
                    }

                    @Override
                    public void Fail(String error) {
                        // A failed request re-enables the button; time is still 60, so the user
                        // can try again at once.
                        dy_activity_phone_register_login_get_message.setClickable(true);
                        Toast.makeText(DouYouPointPhoneLoginActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * 点击上报接口
     */
    private void h5ReportClick(String status) {
        // The report's outcome is ignored; only status 41 has an effect here, finishing the
        // activity right after the report call.
        IApi.getInstance().h5ReportClick(this, DouYou.getInstance().getAdId(), status, "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
            }

            @Override
            public void Fail(String error) {
            }
        });
        if ("41".equals(status)) {
            finish();
        }
    }

}

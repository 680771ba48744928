/*
 * Runs a phone-number and SMS-code login screen. The code button calls IApi.sendCode and starts a
 * one-second Timer countdown held in time, which is 60 while idle. Both onClick and
 * sendVerifyByPhone check that value to block a resend. The login button, when the agreement
 * toggle isAgree is set, checks input lengths and calls IApi.phoneLogin. A successful reply is
 * turned into a LoginSuccessBean and a UserInfoBean on the DouYou singleton, and the flow then
 * goes to real-name auth or DouYouManage.enterBefore before the screen closes. The last number
 * used is kept in SpUtil under "phone_login_number" and fills the phone field on create.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DouYou SDK
 * <p>
 * 功能描述: 手机注册登录页面
 */
public class DouYouPhoneRegisterLoginActivity extends Activity implements View.OnClickListener {

    private ImageView dy_activity_phone_register_login_back;//返回
    private EditText dy_activity_phone_register_login_phone;//手机号码
    private EditText dy_activity_phone_register_login_message;//手机验证码
    private TextView dy_activity_phone_register_login_get_message;//获取手机验证码
    private TextView dy_activity_phone_register_login_btn;//登录
    private TextView dy_activity_phone_register_login_user;//账号用户登录
    private ImageView dy_activity_phone_register_login_agree;//是否同意协议
    private TextView dy_activity_phone_register_login_agreement;//协议

    /**
     * Loading dialog shown while the login request runs; both the success and failure paths of
     * login() dismiss it.
     */
    private Dialog progressDialog;
    /**
     * Starts true, is flipped by the agree icon, and gates the login button in onClick.
     */
    private boolean isAgree = true;
    /**
     * Seconds left before another code can be sent; 60 means idle, the timer thread lowers it by
     * one each tick and sets it back to 60 when it reaches 0.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_phone_register_login"));
        // Layouts, styles, ids and drawables are all resolved by name through ResourceUtil, so
        // these strings must match the resource names shipped with the SDK.
        progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, "douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(this, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(this, "transparent"));
        TextView loadTv = progressDialog.findViewById(ResourceUtil.getId(this, "dy_dialog_tv_loadingmsg"));
        loadTv.setText("rg加载中");
        progressDialog.setCancelable(false);//点击返回键或者点击空白位置不能取消弹窗
        progressDialog.setCanceledOnTouchOutside(false);

        dy_activity_phone_register_login_back = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_back"));
        dy_activity_phone_register_login_back.setOnClickListener(this);

        dy_activity_phone_register_login_phone = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_phone"));
        dy_activity_phone_register_login_message = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_message"));
        dy_activity_phone_register_login_get_message = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_get_message"));
        dy_activity_phone_register_login_get_message.setOnClickListener(this);

        dy_activity_phone_register_login_btn = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_btn"));
        dy_activity_phone_register_login_btn.setOnClickListener(this);

        dy_activity_phone_register_login_user = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_user"));
        dy_activity_phone_register_login_user.setOnClickListener(this);

        dy_activity_phone_register_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agree"));
        dy_activity_phone_register_login_agree.setOnClickListener(this);

        dy_activity_phone_register_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement"));
        dy_activity_phone_register_login_agreement.setOnClickListener(this);

        // Prefill with the number saved by the last code request or login; an empty string is used
        // when nothing was saved.
        String phoneNumber = SpUtil.getInstance().getString("phone_login_number", "");
        dy_activity_phone_register_login_phone.setText(phoneNumber);
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, and the first matching branch handles the tap.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_back")) {//返回
            finish();
            // Back closes this screen and reopens account login through the context held by
            // DouYou, not through this activity.
            DouYou.getInstance().showAccountLogin(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_get_message")) {//获取手机验证码
            // A tap during a countdown (time below 60) does nothing here.
            if (time == 60) {
                sendVerifyByPhone();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_btn")) {//登录
            if (isAgree) {
                // The button is disabled before validation so a double tap cannot send two
                // requests; login() makes it clickable again on every validation failure, parse
                // error or network failure.
                dy_activity_phone_register_login_btn.setClickable(false);
                login();
            } else {
                LogUtil.debug("isAgree ：" + isAgree);
                Toast.makeText(this, "请先同意计划和协议", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agree")) {//协议
            // Toggles consent and swaps the icon to match; with consent off, login shows a toast
            // instead of sending.
            if (isAgree) {
                isAgree = false;
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_no"));
            } else {
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_yes"));
                isAgree = true;
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement")) {//协议
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_login_point")) {//账号注册
            startActivity(new Intent(this, DouYouPointUserRegisterActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_point") || v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_user")) {//账号登录
            startActivity(new Intent(this, DouYouUserLoginActivity.class));
            finish();
        }
    }

    private void login() {
        // The phone is trimmed but the code is not, so a code typed with a trailing space has
        // length 5 and is rejected.
        final String phone = dy_activity_phone_register_login_phone.getText().toString().trim();
        final String message = dy_activity_phone_register_login_message.getText().toString();
        // trim only strips the ends: "13800138000" (11 chars) passes, while "138 0013 8000" keeps
        // its inner spaces (13 chars) and is rejected.
        if (phone.length() != 11) {
            Toast.makeText(DouYou.getInstance().context, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            dy_activity_phone_register_login_btn.setClickable(true);
            return;
        }
        if (message.length() != 4) {
            Toast.makeText(DouYou.getInstance().context, "验证码不正确!!!", Toast.LENGTH_LONG).show();
            dy_activity_phone_register_login_btn.setClickable(true);
            return;
        }
        progressDialog.show();
        IApi.getInstance().phoneLogin(this,
                phone,
                message,
                DouYou.getInstance().getAdId(),
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String data) {
                        try {
                            // Saved before parsing, so the number is remembered even if the reply
                            // turns out not to be valid JSON.
                            SpUtil.getInstance().putString("phone_login_number", phone);

                            JSONObject jsonObject = new JSONObject(data);
                            // optInt gives 0 for a missing key, so a reply without "real" is
                            // handled below as not verified.
                            int uid = jsonObject.optInt("uid");
                            int real = jsonObject.optInt("real");
                            int is_bind_phone = jsonObject.optInt("is_bind_phone");
                            String token = jsonObject.optString("token");
                            // Falls back to an empty password when the reply has no "password"
                            // field, and that empty value is what gets stored for the user.
                            String password = jsonObject.optString("password", "");
                            LogUtil.debug(uid+"");
                            LogUtil.debug(token);
                            //记录本次使用手机号登录
                            SpUtil.getInstance().putInt("phone_login_habituation", 2);
                            LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                            loginSuccessBean.setUid(uid);
                            loginSuccessBean.setReal(real);
                            loginSuccessBean.setIs_bind_phone(is_bind_phone);
                            loginSuccessBean.setToken(token);
                            loginSuccessBean.setAccount(phone);
                            // Later code reads the login back from the singleton, including the
                            // getReal check below.
                            DouYou.getInstance().loginSuccessBean = loginSuccessBean;
                            SpUtil.getInstance().putString("phone_login_number", phone);
                            // Any entry stored under this number is removed before the new
                            // account/password pair is handed to setUser.
                            DouYou.getInstance().removeUserByAccount(phone);
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setAccount(phone);
                            userInfoBean.setPassword(password);
                            DouYou.getInstance().setUser(userInfoBean);
                            int is_register = jsonObject.optInt("is_register");
                            // An is_register of 1 in the reply also triggers DouYouManage.register
                            // before entry continues.
                            if (is_register == 1) {
                                DouYouManage.getInstance().register();
                            }

                            progressDialog.dismiss();
                            // Routing: real 0 with authStatus 1 opens real-name auth; real 0 with
                            // authStatus 0, or real 1 with any authStatus, calls enterBefore.
                            if (DouYou.getInstance().loginSuccessBean.getReal() == 0) {
                                if (DouYou.getInstance().authStatus > 0) {
                                    DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                                } else {
                                    DouYouManage.getInstance().enterBefore();
                                }
                            } else {
                                DouYouManage.getInstance().enterBefore();
                            }
                            finish();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            dy_activity_phone_register_login_btn.setClickable(true);
                            Toast.makeText(DouYou.getInstance().context, "数据异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void Fail(String msg) {
                        progressDialog.dismiss();
                        dy_activity_phone_register_login_btn.setClickable(true);
                        Toast.makeText(DouYou.getInstance().context, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
    }

    //获取手机验证码
    private void sendVerifyByPhone() {
        // Same guard as in onClick, but here a call during a countdown gets a "sent" toast.
        if(time != 60){
            Toast.makeText(DouYou.getInstance().context, "信息已发送!!!", Toast.LENGTH_LONG).show();
            return;
        }
        // Not trimmed, unlike in login(), so surrounding spaces count toward the 11-character
        // check.
        String phoneNumber = dy_activity_phone_register_login_phone.getText().toString();
        if (phoneNumber.length() != 11) {
            Toast.makeText(DouYou.getInstance().context, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }
        SpUtil.getInstance().putString("phone_login_number", phoneNumber);
        // Stays unclickable until the request fails or the countdown reaches 0.
        dy_activity_phone_register_login_get_message.setClickable(false);
        IApi.getInstance().sendCode(phoneNumber, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                Toast.makeText(DouYou.getInstance().context, " 已发送 ", Toast.LENGTH_LONG).show();
                dy_activity_phone_register_login_get_message.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPhoneRegisterLoginActivity.this, "douyou_btn_bg_modoul")));
                // Delay 0 and period 1000 ms: the first tick runs at once, so the button shows
                // "59s" right after success and reaches 0 after 59 more ticks.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        time--;
                        // TimerTask runs on its own thread, so text changes are posted to the
                        // view's UI thread.
                        dy_activity_phone_register_login_get_message.post(new Runnable() {
                            @Override
                            public void run() {
                                dy_activity_phone_register_login_get_message.setText(time + "s");
                            }
                        });
                        // At 0 the button text is cleared, the original background is restored and
                        // the button can be clicked again.
                        if (time == 0) {
                            dy_activity_phone_register_login_get_message.post(new Runnable() {
                                @Override
                                public void run() {
                                    dy_activity_phone_register_login_get_message.setText("");
                                    dy_activity_phone_register_login_get_message.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPhoneRegisterLoginActivity.this, "douyou_get_message_phone_btn")));
                                    dy_activity_phone_register_login_get_message.setClickable(true);
                                }
                            });
                        }
                        // Stops the timer and returns time to 60, which reopens the guards in
                        // onClick and sendVerifyByPhone.
                        if (time == 0) {
                            timer.cancel();
                            time = 60;
                        }
                    }
                }, 0, 1000);//每隔1s执行一次
            }

            @Override
            public void Fail(String msg) {
                // time never left 60 on failure, so the user can retry right away.
                dy_activity_phone_register_login_get_message.setClickable(true);
                Toast.makeText(DouYou.getInstance().context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The empty body ignores the system back key; the screen is left only through its own buttons
     * or a finished login.
     */
    @Override
    public void onBackPressed() {

    }
}

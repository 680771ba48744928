/*
 * Resets an account password with an SMS code. The code button calls sendCode, which sends through
 * IApi.sendCode and runs a 60-second countdown held in time. The submit button checks the fields,
 * then chains IApi.verifyCode and, only on its success, IApi.rePassword. After a reset, the
 * account and new password are stored through DouYou.setUser and the screen moves to
 * DouYouPointLoginActivity, where the back icon also leads.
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
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * DouYou SDK
 * <p>
 * 功能描述: 找回密码页面
 */
public class DouYouPointFindPSWActivity extends Activity implements View.OnClickListener {
    private ImageView dy_activity_find_password_back;//返回
    private EditText dy_activity_find_password_user;//账户
    private EditText dy_activity_find_password_phone;//手机号码
    private EditText dy_activity_find_password_message;//手机验证码
    private TextView dy_activity_find_password_get_message;//获取验证码
    private EditText dy_activity_find_password_password;//密码
    private TextView dy_activity_find_password_btn;//找回密码

    /**
     * Loading dialog covering the whole verify-then-reset chain; each failure callback and the
     * final success dismiss it.
     */
    private Dialog progressDialog;

    /**
     * Countdown seconds for the code button; 60 means no countdown is running.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_find_psw"));
        progressDialog = new Dialog(this, ResourceUtil.getStyleId(this,"douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(this, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(this,"transparent"));
        TextView loadTv = progressDialog.findViewById(ResourceUtil.getId(this,"dy_dialog_tv_loadingmsg"));
        loadTv.setText("fp加载中");
        progressDialog.setCancelable(false);//点击返回键或者点击空白位置不能取消弹窗
        progressDialog.setCanceledOnTouchOutside(false);

        dy_activity_find_password_back = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_back"));
        dy_activity_find_password_back.setOnClickListener(this);

        dy_activity_find_password_user = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_user"));
        dy_activity_find_password_phone = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_phone"));

        dy_activity_find_password_message = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_message"));
        dy_activity_find_password_get_message = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_get_message"));
        dy_activity_find_password_get_message.setOnClickListener(this);

        dy_activity_find_password_password = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_password"));

        dy_activity_find_password_btn = findViewById(ResourceUtil.getId(this,"dy_activity_find_password_btn"));
        dy_activity_find_password_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this,"dy_activity_find_password_get_message")) {
            // The phone is trimmed before the call, and the button view is passed so sendCode can
            // change its text, background and clickability.
            sendCode(dy_activity_find_password_phone.getText().toString().trim(), dy_activity_find_password_get_message);
        } else if (v.getId() == ResourceUtil.getId(this,"dy_activity_find_password_btn")) {
            findPassword();
        } else if (v.getId() == ResourceUtil.getId(this,"dy_activity_find_password_back")) {
            // Back opens the account login screen instead of only closing this one.
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        }
    }

    private void findPassword() {
        // The phone is not trimmed and has no length check here, so a value of two spaces passes
        // the emptiness check below.
        final String phone = dy_activity_find_password_phone.getText().toString();
        final String code = dy_activity_find_password_message.getText().toString();
        final String password = dy_activity_find_password_password.getText().toString();
        // Checks run in order (phone, code, password empty, password shorter than 6), and the
        // first failure shows a toast and stops; "12345" fails on length.
        if(phone.isEmpty()){
            Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(code.isEmpty()){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.isEmpty()){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.length() < 6){
            Toast.makeText(this,"密码不能小于6位数",Toast.LENGTH_SHORT).show();
            return;
        }
        // No button is disabled here, so the dialog, which cannot be cancelled, is what stops
        // repeat submits while requests run.
        progressDialog.show();
        IApi.getInstance().verifyCode(phone, code, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                // The account is read only after the code is verified, trimmed, and not checked
                // for emptiness before it is sent.
                final String account = dy_activity_find_password_user.getText().toString().trim();
                // The phone and code are sent again alongside the account and new password.
                IApi.getInstance().rePassword(account,phone, code, password, new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String data) {
                        // Any stored entry for this account is replaced by the account with its
                        // new password.
                        DouYou.getInstance().removeUserByAccount(account);
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setAccount(account);
                        userInfoBean.setPassword(password);
                        DouYou.getInstance().setUser(userInfoBean);
                        progressDialog.dismiss();
                        // The login screen is started after finish, so the user lands on login
                        // with the updated credentials stored.
                        finish();
                        startActivity(new Intent(DouYouPointFindPSWActivity.this, DouYouPointLoginActivity.class));
                    }

                    @Override
                    public void Fail(String msg) {
                        Toast.makeText(DouYouPointFindPSWActivity.this, msg, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });

            }

            @Override
            public void Fail(String msg) {
                // The code could not be verified, so rePassword is not called.
                Toast.makeText(DouYouPointFindPSWActivity.this, msg, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void sendCode(String phone, final TextView view) {
        // Blocks a new send while a countdown is running.
        if (time != 60) {
            Toast.makeText(this, "信息已发送!!!", Toast.LENGTH_LONG).show();
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled until the send fails or the countdown finishes.
        view.setClickable(false);
        IApi.getInstance().sendCode(phone, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                Toast.makeText(DouYouPointFindPSWActivity.this, "已发送", Toast.LENGTH_LONG).show();
                view.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPointFindPSWActivity.this,"douyou_btn_bg_modoul")));
                // Runs at once and then every second, so the first label is "59s" and the button
                // unlocks 60 ticks after success.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        time--;
                        // The timer thread cannot touch views, so updates are posted to the
                        // button.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setText(time + "s");
                            }
                        });
                        // At 0 the label is cleared, the idle background is restored and the
                        // button is enabled again.
                        if (time == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setText("");
                                    view.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPointFindPSWActivity.this,"douyou_get_message_phone_btn")));
                                    view.setClickable(true);
                                }
                            });
                        }
                        // Ends the timer and sets time back to 60 so the guard in sendCode passes
                        // again.
                        if (time == 0) {
                            timer.cancel();
                            time = 60;
                        }
                    }
                }, 0, 1000);//每隔1s执行一次
            }

            @Override
            public void Fail(String msg) {
                // Re-enables the button at once, since no countdown was started.
                view.setClickable(true);
                Toast.makeText(DouYouPointFindPSWActivity.this, msg, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * The system back key is ignored; the back icon is the way out of this screen.
     */
    @Override
    public void onBackPressed() {

    }
}

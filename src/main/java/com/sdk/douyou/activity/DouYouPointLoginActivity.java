/*
 * Presents the SDK's account-and-password login screen and hands a successful login to the DouYou
 * and DouYouManage singletons. onCreate binds each view by resource name, decides from the
 * DY_TOUTIAO_OPEN meta-data whether agreement must be ticked, and prefills the fields from the
 * first saved user. onClick then routes each tap by comparing view ids. A login tap goes through
 * accountPasswordDoLogin, whose callback publishes a LoginSuccessBean, then either opens real-name
 * verification or enters the game, saves the credentials and closes the screen. The loginAgree and
 * btnIsClick flags gate the login button, and the phone-login, register and forgot-password links
 * replace this activity with another one.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.ArrayList;

import jxp.android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every clickable view, so onClick has to recognise each id
 * registered in onCreate.
 */
public class DouYouPointLoginActivity extends Activity implements View.OnClickListener {

    // 判断是否同意用户协议
    private Boolean loginAgree = false;

    private EditText dy_activity_username_login_point;//输入的用户名
    private EditText dy_activity_password_login_point;//输入的密码
    private CheckBox dy_activity_cb_account_login_point;//弹出最近使用的账号按钮
    private CheckBox dy_activity_cb_password_login_point;//显示密码按钮
    private TextView dy_activity_forget_password_login_point;//忘记密码
    private TextView dy_activity_btn_login_point;//按钮《登录》
    private TextView dy_activity_phone_login_point;//手机登录
    private TextView dy_activity_register_login_point;//用户注册
    private ImageView dy_activity_point_login_agree;//同意注册按钮
    private TextView dy_activity_point_login_agreement;//协议文本按钮
    private LinearLayout dy_activity_point_login_agree_LL;

    /**
     * Set true while an account-login request is waiting for its answer so further login taps are
     * ignored; every callback path of accountPasswordDoLogin sets it back to false.
     */
    private boolean btnIsClick = false;// btn 是否被点击

    //用户协议展示
    private LinearLayout showToast;
    /**
     * Hides the agreement banner again 1500 ms after a login tap made without agreement; each such
     * tap assigns a new timer here.
     */
    private android.os.CountDownTimer ToastcountDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        // Layout and view ids are resolved from their names at run time through ResourceUtil, so
        // each string here has to match a resource name in the packaged app.
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_login"));

        dy_activity_username_login_point = (EditText) findViewById(ResourceUtil.getId(this, "dy_activity_username_login_point"));
        dy_activity_password_login_point = (EditText) findViewById(ResourceUtil.getId(this, "dy_activity_password_login_point"));
        dy_activity_cb_account_login_point = (CheckBox) findViewById(ResourceUtil.getId(this, "dy_activity_cb_account_login_point"));
        dy_activity_cb_account_login_point.setOnClickListener(this);
        dy_activity_cb_password_login_point = (CheckBox) findViewById(ResourceUtil.getId(this, "dy_activity_cb_password_login_point"));
        dy_activity_cb_password_login_point.setOnClickListener(this);
        dy_activity_forget_password_login_point = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_forget_password_login_point"));
        dy_activity_forget_password_login_point.setOnClickListener(this);
        dy_activity_btn_login_point = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_btn_login_point"));
        dy_activity_btn_login_point.setOnClickListener(this);
        dy_activity_phone_login_point = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_phone_login_point"));
        dy_activity_phone_login_point.setOnClickListener(this);
        dy_activity_register_login_point = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_register_login_point"));
        dy_activity_register_login_point.setOnClickListener(this);
        dy_activity_point_login_agree_LL = (LinearLayout) findViewById(ResourceUtil.getId(this, "dy_activity_point_login_agree_LL"));
        dy_activity_point_login_agree = (ImageView) findViewById(ResourceUtil.getId(this, "dy_activity_point_login_agree"));
        dy_activity_point_login_agree.setOnClickListener(this);
        dy_activity_point_login_agreement = (TextView) findViewById(ResourceUtil.getId(this, "dy_activity_point_login_agreement"));
        dy_activity_point_login_agreement.setOnClickListener(this);

        showToast = (LinearLayout) findViewById(ResourceUtil.getId(this, "showToast"));

        // 是否拥有推头条用户协议展示模块
        if (!"1".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))) {
            dy_activity_point_login_agree_LL.setVisibility(View.GONE);
            loginAgree = true;
        }

        // Prefills both fields from the first saved user. The posted runnables run after onCreate
        // returns, so the watcher added below already sees the account being filled, and a
        // non-empty account leaves the password alone.
        if (!DouYou.getInstance().getUser().isEmpty()) {
            UserInfoBean userInfoBean = DouYou.getInstance().getUser().get(0);
            dy_activity_username_login_point.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_username_login_point.setText(userInfoBean.getAccount());
                }
            });
            dy_activity_password_login_point.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_password_login_point.setText(userInfoBean.getPassword());
                }
            });
        }

        dy_activity_username_login_point.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String userName = s.toString();
                if (userName.isEmpty()) {
                    dy_activity_password_login_point.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every tap and compared in turn; only the first matching
        // branch runs.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_cb_account_login_point")) {
            showMoreAccount();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_cb_password_login_point")) {
            // A CheckBox flips its checked state before the click listener runs, so checked here
            // means show the password as plain text and unchecked masks it again.
            if (dy_activity_cb_password_login_point.isChecked()) {
                dy_activity_password_login_point.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                dy_activity_password_login_point.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_forget_password_login_point")) {
            // The forgot-password screen replaces this one; finish removes this activity so the
            // new screen is not stacked on top of it.
            startActivity(new Intent(this, DouYouPointFindPSWActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_btn_login_point")) {
            // Taps are ignored while an earlier login request has not answered yet.
            if (!btnIsClick) {
                if (loginAgree) {
                    // 默认 同意用户协议
                    String username = dy_activity_username_login_point.getText().toString();
                    String password = dy_activity_password_login_point.getText().toString();
                    // Username and password are sent exactly as typed; no trimming, length or
                    // empty check is made here.
                    accountPasswordDoLogin(username, password);
                } else {
                    // 未同意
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
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_point")) {
            // Status "3" is reported and then opens phone login; status "1" below reports and
            // opens registration, both through h5ReportClick.
            h5ReportClick("3");
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_login_point")) {
            h5ReportClick("1");
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_point_login_agree")) {
            // Toggles agreement and swaps the image between douyou_point_no and douyou_point_yes
            // to match the new state.
            if (loginAgree) {
                loginAgree = false;
                dy_activity_point_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_no"));
            } else {
                loginAgree = true;
                dy_activity_point_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_point_yes"));
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_point_login_agreement")) {
            // The agreement opens on top of this screen without finishing it, so the typed fields
            // are still there on return.
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        }
    }

    /**
     * Empty override: the back key does nothing, so this screen is left only by logging in or
     * through one of its links.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Marks the button busy, then sends the account login; in the reply, optInt gives 0 and
     * optString an empty string for any missing key, so only a reply that is not valid JSON
     * reaches the catch.
     */
    private void accountPasswordDoLogin(String account, String password) {
        btnIsClick = true;
        IApi.getInstance().accountLogin(this, account, password, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int uid = jsonObject.optInt("uid");
                    int real = jsonObject.optInt("real");
                    int isBindPhone = jsonObject.optInt("is_bind_phone");
                    String token = jsonObject.optString("token");

                    // Records 1 under phone_login_habituation after an account login; the phone
                    // screen writes 2 under the same key.
                    SpUtil.getInstance().putInt("phone_login_habituation", 1);

                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setUid(uid);
                    loginSuccessBean.setReal(real);
                    loginSuccessBean.setIs_bind_phone(isBindPhone);
                    loginSuccessBean.setToken(token);
                    loginSuccessBean.setAccount(account);
                    loginSuccessBean.setPassword(password);
                    // The bean stored on the DouYou singleton is the login result that the next
                    // steps read; it also carries the password as typed.
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                    // real equal to 0 (a missing key included) with a positive authStatus opens
                    // real-name verification; otherwise enterBefore continues. Example: real 0 and
                    // authStatus 1 opens verification, while real 1 or authStatus 0 goes straight
                    // to enterBefore.
                    if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0)
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    else DouYouManage.getInstance().enterBefore();

                    btnIsClick = false;

                    // Drops any earlier saved entry for this account before the current account
                    // and password are saved with setUser.
                    DouYou.getInstance().removeUserByAccount(account);
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setAccount(account);
                    userInfoBean.setPassword(password);
                    DouYou.getInstance().setUser(userInfoBean);
                    // Only a parsed reply closes the screen; after a JSON error or a Fail callback
                    // it stays open with the button released.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnIsClick = false;
                }
            }

            @Override
            public void Fail(String error) {
                // The error text passed to Fail is shown as is, and the button is released for
                // another try.
                Toast.makeText(DouYouPointLoginActivity.this, error, Toast.LENGTH_LONG).show();
                btnIsClick = false;
            }
        });
    }

    /**
     * Lists every saved account in a modal drop-down under the username field; picking a row fills
     * both fields from that saved entry.
     */
    private void showMoreAccount() {
        ArrayList<UserInfoBean> user = DouYou.getInstance().getUser();
        // Accounts are copied in list order, so row position i maps straight back to user.get(i)
        // in the click handler; an empty list gives a popup with no rows.
        String[] accounts = new String[user.size()];
        for (int i = 0; i < user.size(); i++) {
            accounts[i] = user.get(i).account;
        }

        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<String>(this, ResourceUtil.getLayoutId(this, "dy_simple_expandable_list_item_1"), accounts));
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, ResourceUtil.getColorId(this, "mintcream"))));
        listPopupWindow.setAnchorView(dy_activity_username_login_point);
        // Shifts the popup 3 pixels below the username field it is anchored to.
        listPopupWindow.setVerticalOffset(3);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserInfoBean userInfoBean = user.get(i);
                // Fills the account, focuses the field and puts the cursor after the last
                // character; the password is filled the same way just below.
                dy_activity_username_login_point.post(new Runnable() {
                    @Override
                    public void run() {
                        dy_activity_username_login_point.setText(userInfoBean.getAccount());
                        dy_activity_username_login_point.requestFocus();
                        dy_activity_username_login_point.setSelection(dy_activity_username_login_point.getText().length());
                    }
                });
                dy_activity_password_login_point.post(new Runnable() {
                    @Override
                    public void run() {
                        dy_activity_password_login_point.setText(userInfoBean.getPassword());
                    }
                });

                listPopupWindow.dismiss();
            }
        });
        // Whether the popup closes through a selection or a tap outside it, the account checkbox
        // is unchecked so its state matches the closed popup.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dy_activity_cb_account_login_point.setChecked(false);
            }
        });
        listPopupWindow.show();
    }

    /**
     * 点击上报接口
     */
    private void h5ReportClick(String status) {
        // The report's callbacks are empty, so its outcome is ignored and the screen switch below
        // runs at once without waiting for it.
        IApi.getInstance().h5ReportClick(this, DouYou.getInstance().getAdId(), status, "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
            }

            @Override
            public void Fail(String error) {
            }
        });
        // Status "3" opens phone login and "1" opens registration, each replacing this screen; any
        // other status is only reported.
        if ("3".equals(status)) {
            startActivity(new Intent(this, DouYouPointPhoneLoginActivity.class));
            finish();
        } else if ("1".equals(status)) {
            startActivity(new Intent(this, DouYouPointUserRegisterActivity.class));
            finish();
        }
    }
}

/*
 * Shows an account-and-password login screen whose clicks are routed through one onClick that
 * compares each view id with an id looked up by name through ResourceUtil. On open it fills the
 * fields from the first saved user in DouYou. A login sends the credentials through IApi, and a
 * success stores a LoginSuccessBean on DouYou, starts either real-name auth or
 * DouYouManage.enterBefore, saves the account again and closes. The isAgree flag gates login and
 * the guest message, and btnIsClick blocks a second request while one is in flight.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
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

import java.util.ArrayList;

import jxp.android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own views, so every clickable view is registered with this in onCreate and
 * handled by id in onClick.
 */
public class DouYouUserLoginActivity extends Activity implements View.OnClickListener {

    private ImageView dy_activity_user_login_back;
    private EditText dy_activity_user_login_username;
    private CheckBox dy_activity_user_login_cb_account;
    private EditText dy_activity_user_login_password;
    //游客试玩
    private TextView dy_activity_user_login_tourists_try;
    //忘记密码
    private TextView dy_activity_user_login_forget_password;
    //手机注册登录
    private TextView dy_activity_user_login_phone_register;
    //登录按钮
    private TextView dy_activity_user_login_btn;
    //同意计划和隐私
    private ImageView dy_activity_user_login_agree;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the agree icon; each
     * tap flips it and swaps the icon.
     */
    private Boolean isAgree = true;
    private TextView dy_activity_user_login_agreement;

    /**
     * Set true when a login request starts and back to false on success, on a JSON parse error or
     * on Fail; while true, the login button does nothing.
     */
    private boolean btnIsClick = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window size is set before the layout is inflated.
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(DouYouUserLoginActivity.this, "douyou_activity_user_login"));
        dy_activity_user_login_back = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_back"));
        dy_activity_user_login_back.setOnClickListener(this);
        dy_activity_user_login_username = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_username"));
        dy_activity_user_login_cb_account = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_cb_account"));
        dy_activity_user_login_cb_account.setOnClickListener(this);
        dy_activity_user_login_password = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_password"));
        dy_activity_user_login_tourists_try = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_tourists_try"));
        dy_activity_user_login_tourists_try.setOnClickListener(this);
        dy_activity_user_login_forget_password = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_forget_password"));
        dy_activity_user_login_forget_password.setOnClickListener(this);

        dy_activity_user_login_phone_register = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_phone_register"));
        dy_activity_user_login_phone_register.setOnClickListener(this);
        dy_activity_user_login_btn = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_btn"));
        dy_activity_user_login_btn.setOnClickListener(this);
        dy_activity_user_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_agree"));
        dy_activity_user_login_agree.setOnClickListener(this);
        dy_activity_user_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_agreement"));
        dy_activity_user_login_agreement.setOnClickListener(this);

        //回填已保存的账号
        if (!DouYou.getInstance().getUser().isEmpty()) {
            // Only the first entry of the saved user list fills the fields; with no saved users
            // both fields stay empty.
            UserInfoBean userInfoBean = DouYou.getInstance().getUser().get(0);
            // Both setText calls are posted, so they run later on the UI thread through each
            // view's message queue rather than inside onCreate.
            dy_activity_user_login_username.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_user_login_username.setText(userInfoBean.getAccount());
                }
            });
            dy_activity_user_login_password.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_user_login_password.setText(userInfoBean.getPassword());
                }
            });
        }


        // Only afterTextChanged does work; the other two callbacks are left empty.
        dy_activity_user_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the account field also clears the password, so a saved password never
                // stays next to an empty account.
                if (s.toString().isEmpty()) {
                    dy_activity_user_login_password.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares v.getId() with an id resolved by name at click time, because ids
        // come from ResourceUtil and not from a generated R class.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_tourists_try")) {
            // Guest play never starts here: with the agreement on it shows a toast that guest
            // registration is off, otherwise it asks for agreement first.
            if (isAgree) {
                Toast.makeText(DouYouUserLoginActivity.this, "已关闭游客注册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DouYouUserLoginActivity.this, "请先同意计划和协议", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_forget_password")) {
            // Forgot-password, phone register and back each start another screen and finish this
            // one, so only one login screen stays on the stack.
            startActivity(new Intent(this, DouYouPointFindPSWActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_phone_register")) {
            startActivity(new Intent(this, DouYouPhoneRegisterLoginActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_btn")) {
            if (isAgree) {
                // Without this check a fast double tap would send two login requests before the
                // first reply resets the flag.
                if (!btnIsClick) {
                    accountPasswordDoLogin(dy_activity_user_login_username.getText().toString(),
                            dy_activity_user_login_password.getText().toString());
                }
            } else {
                Toast.makeText(DouYouUserLoginActivity.this, "请先同意计划和协议", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_back")) {
            startActivity(new Intent(this, DouYouPhoneRegisterLoginActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_agree")) {
            // Toggles the agreement state and shows the matching drawable; the flag and the icon
            // always change together.
            if (isAgree) {
                isAgree = false;
                dy_activity_user_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_round_disagree"));
            } else {
                dy_activity_user_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_round_agree"));
                isAgree = true;
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_agreement")) {
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_user_login_cb_account")) {

            // Opens a drop-down of saved accounts under the account field.
            showMoreAccount();
        }
    }

    /**
     * 用户登录
     */
    private void accountPasswordDoLogin(final String account, final String pwd) {
        // Setting the flag before the request keeps the button locked until one of the callbacks
        // below clears it.
        btnIsClick = true;
        IApi.getInstance().accountLogin(this, account, pwd, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt and optString return 0 or an empty string for missing keys, so a
                    // reply without uid still counts as a login; only a body that is not JSON
                    // reaches the catch.
                    int user_id = jsonObject.optInt("uid");
                    int real = jsonObject.optInt("real");
                    int is_bind_phone = jsonObject.optInt("is_bind_phone");
                    String token = jsonObject.optString("token");

                    // Writes 1 under phone_login_habituation in SpUtil after every
                    // account-password login.
                    SpUtil.getInstance().putInt("phone_login_habituation", 1);

                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setUid(user_id);
                    loginSuccessBean.setReal(real);
                    loginSuccessBean.setIs_bind_phone(is_bind_phone);
                    loginSuccessBean.setToken(token);

                    // The plain account and password are kept on the bean with the server fields,
                    // and the bean replaces DouYou's loginSuccessBean.
                    loginSuccessBean.setAccount(account);
                    loginSuccessBean.setPassword(pwd);
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                    // With real equal to 0 and authStatus above 0, real-name auth opens on
                    // DouYou's own context instead of entering the game; any other combination
                    // calls enterBefore.
                    if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }

                    // The flag is cleared only after the next screen has been started, so the
                    // button stays locked during that hand-off.
                    btnIsClick = false;
                    // Removes any saved entry for this account before saving it again, so the
                    // saved list gets the latest password for it.
                    DouYou.getInstance().removeUserByAccount(account);
                    // 保存用户信息！
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setAccount(account);
                    userInfoBean.setPassword(pwd);
                    DouYou.getInstance().setUser(userInfoBean);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the button unlocks but the screen stays open, and the user
                    // sees no message.
                    btnIsClick = false;
                }
            }

            @Override
            public void Fail(String error_message) {
                // The server's error text is shown as a long toast and the button unlocks for
                // another try.
                Toast.makeText(DouYouUserLoginActivity.this, error_message, Toast.LENGTH_LONG).show();
                btnIsClick = false;
            }
        });
    }


    private void showMoreAccount() {

        // The same list object feeds the popup rows and the click handler, so a row position maps
        // straight to its UserInfoBean.
        final ArrayList<UserInfoBean> user = DouYou.getInstance().getUser();
        for (UserInfoBean userInfoBean : user) {
            LogUtil.debug(userInfoBean.getAccount());
        }
        // Builds one row label per saved user from the account field; an empty list gives a popup
        // with no rows.
        String[] users = new String[user.size()];
        for (int i = 0; i < user.size(); i++) {
            users[i] = user.get(i).account;
        }
        // Anchored under the account field and modal, so a tap outside closes it and does not
        // reach the views behind.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter<>(this, ResourceUtil.getLayoutId(DouYouUserLoginActivity.this, "dy_simple_expandable_list_item_1"), users));
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, ResourceUtil.getColorId(DouYouUserLoginActivity.this, "mintcream"))));
        listPopupWindow.setAnchorView(dy_activity_user_login_username);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                       // Picking a row fills both fields from that saved
                                                       // user, moves the cursor to the end of the account
                                                       // text and closes the popup.
                                                       final UserInfoBean userInfoBean = user.get(position);
                                                       dy_activity_user_login_username.post(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               dy_activity_user_login_username.setText(userInfoBean.getAccount());
                                                               dy_activity_user_login_username.requestFocus();
                                                               // The selection runs after setText in the same
                                                               // posted runnable, so getText() already holds the
                                                               // new account.
                                                               dy_activity_user_login_username.setSelection(dy_activity_user_login_username.getText().length());
                                                           }
                                                       });
                                                       dy_activity_user_login_password.post(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               dy_activity_user_login_password.setText(userInfoBean.getPassword());
                                                           }
                                                       });
                                                       listPopupWindow.dismiss();

                                                   }
                                               }
        );
        listPopupWindow.show();
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed; the back icon is the only way out, and it opens the phone
        // register screen.
        return;
    }
}

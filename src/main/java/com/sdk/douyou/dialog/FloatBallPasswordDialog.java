/*
 * Shows a dialog that cannot be cancelled, for changing the logged-in account's password. It
 * checks both fields and sends the new password with the session token. On success it updates the
 * saved credentials held by DouYou: the password on the login bean and the saved user entry for
 * that account. The back button and a successful change both return to the function menu.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

public class FloatBallPasswordDialog extends Dialog {
    private final Context mContext;
    private final DouYou douYou;
    private EditText etPassword;
    private EditText etConfirm;
    /**
     * Captured in fields at click time, so the success callback stores the same value that was
     * sent even if the inputs change in the meantime.
     */
    private String password;
    private String confirm;

    public FloatBallPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_password_dialog"));
        etPassword = (EditText) this.findViewById(ResourceUtil.getId(mContext, "ball_edit_password"));
        etConfirm = (EditText) this.findViewById(ResourceUtil.getId(mContext, "ball_edit_password_confirm"));
        this.findViewById(ResourceUtil.getId(mContext, "float_ball_modify_password_back")).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                douYou.showFloatFunc(mContext);
            }
        });
        this.findViewById(ResourceUtil.getId(mContext, "float_ball_modify_password")).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               password = etPassword.getText().toString();
                confirm = etConfirm.getText().toString();
               // Both fields must be at least 6 characters and then equal. "abc123" and "abc124"
               // pass the length checks but fail on equality.
               if(password.length()<6){
                   Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                   toast.setText("密码长度大于6!!!");
                   toast.show();
                   return;
               }
                if(confirm.length()<6){
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("密码长度大于6!!!");
                    toast.show();
                    return;
                }
                if (!password.equals(confirm)){
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("两次输入不一致");
                    toast.show();
                    return;
                }
                IApi.getInstance().ballRePassword(DouYou.getInstance().loginSuccessBean.getToken(), password, new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String data) {
                        // The account name is read before removeUserByAccount. The new
                        // UserInfoBean holds only the account and the new password and replaces
                        // the removed entry.
                        String oldName = DouYou.getInstance().loginSuccessBean.getAccount();
                        DouYou.getInstance().loginSuccessBean.setPassword(password);
                        DouYou.getInstance().removeUserByAccount(oldName);
                        UserInfoBean user = new UserInfoBean();
                        user.setAccount(oldName);
                        user.setPassword(password);
                        DouYou.getInstance().setUser(user);
                        Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                        toast.setText("修改成功");
                        toast.show();
                        DouYou.getInstance().showFloatFunc(mContext);
                        dismiss();
                    }

                    @Override
                    public void Fail(String error) {
                        // On failure the dialog stays open with both fields filled, ready for a
                        // retry.
                        Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                        toast.setText(error);
                        toast.show();
                    }
                });

            }
        });
    }
}

/*
 * Collects a real name and ID card number from the floating-ball menu and submits them for
 * verification. Both fields are checked only by length before IApi.ballRealName is called with the
 * login token. On success the shared login bean is marked as verified and the floating menu is
 * shown again. The dialog ignores back presses and outside taps, so it closes only through its
 * back view or a successful submit.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

public class FloatBallRealNameDialog extends Dialog {
    /**
     * Context passed to the constructor, used for resource lookups, toasts and reopening the
     * floating menu.
     */
    private final Context mContext;
    private EditText etCard;
    private EditText etName;
    private String name;
    private String card;

    public FloatBallRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are off, so the only exits are the back view and the success callback.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_real_name_dialog"));
        findViewById(ResourceUtil.getId(mContext, "float_ball_real_name_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the menu is shown, so the two never stay on screen
                // together.
                dismiss();
                //返回主菜单
                DouYou.getInstance().showFloatFunc(mContext);
            }
        });
        etName = (EditText) findViewById(ResourceUtil.getId(mContext, "real_name"));
        etCard = (EditText) findViewById(ResourceUtil.getId(mContext, "real_card"));

        DouYou douYou = DouYou.getInstance();
        View tvSubmit = findViewById(ResourceUtil.getId(mContext, "float_ball_real_password"));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString();
                card = etCard.getText().toString();
                // A one-character name such as "王" is rejected; any two or more characters pass,
                // including spaces.
                if (name.length() < 2) {
                    Toast mToast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    mToast.setText("姓名输入不正确!!!");
                    mToast.show();
                    return;
                }
                // Only length is checked, 15 to 18 inclusive: a 16-character string passes even
                // though it is neither format, and 19 characters fail.
                if (card.length() < 15 || card.length() > 18) {
                    Toast mToast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    mToast.setText("身份证号输入不正确!!!");
                    mToast.show();
                    return;
                }
                // The request runs asynchronously and the dialog stays open until one of the two
                // callbacks runs.
                IApi.getInstance().ballRealName(DouYou.getInstance().loginSuccessBean.getToken(), name, card, new DouYouPostAsyncTask.HttpGetDataListener() {

                    @Override
                    public void getData(String data) {
                        Toast mToast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                        mToast.setText("实名成功");
                        mToast.show();
                        // setReal(1) writes to the shared loginSuccessBean, so later code reading
                        // it sees the account as verified.
                        DouYou.getInstance().loginSuccessBean.setReal(1);
                        DouYou.getInstance().showFloatFunc(mContext);
                        dismiss();
                    }

                    // On failure the dialog stays open with the fields intact, so the user can
                    // correct them and submit again.
                    @Override
                    public void Fail(String msg) {
                        Toast mToast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                        mToast.setText(msg);
                        mToast.show();
                    }
                });

            }
        });

    }


}

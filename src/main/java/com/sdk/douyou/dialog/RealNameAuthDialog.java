/*
 * Real-name verification dialog whose close behaviour depends on douYou.authStatus. When the
 * status is 1 the close view skips verification and continues through DouYouManage.enterBefore.
 * When it is 2 the close view is hidden, so verification cannot be skipped. Submitting checks name
 * and card lengths locally, then sends the token, uid, name and card through IApi.authCard. On
 * success the login bean is marked verified and the same enterBefore continuation runs.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

public class RealNameAuthDialog extends Dialog{
    private final Context mContext;
    private EditText etName,etCard;
    private Drawable drawable;
    private String name,card;
    /**
     * Cached at construction; authStatus is read from it once, in onCreate.
     */
    private final DouYou douYou;

    public RealNameAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "real_name_auth_dialog"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView tvClose = (TextView) findViewById(ResourceUtil.getId(mContext, "auth_close"));
        // Any status other than 1 or 2 leaves the close view visible with no listener set here.
        if (douYou.authStatus == 1) {
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Skipping leads to the same continuation as a successful verification.
                    DouYouManage.getInstance().enterBefore();
                }
            });
        }else if(douYou.authStatus == 2){
            tvClose.setVisibility(View.GONE);
        }
        etName = (EditText) findViewById(ResourceUtil.getId(mContext, "auth_name"));
        drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "douyou_id_card_user"));
        // setCompoundDrawables draws using the drawable's own bounds, so without this 35 by 35
        // pixel box the icon would not be shown.
        drawable.setBounds(0, 0, 35, 35);
        etName.setCompoundDrawables(drawable, null, null, null);

        etCard = (EditText) findViewById(ResourceUtil.getId(mContext, "auth_card"));
        // The field is reused; after this line it holds only the card icon.
        drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "douyou_id_card"));
        drawable.setBounds(0, 0, 35, 35);
        etCard.setCompoundDrawables(drawable, null, null, null);


        Button btnSure = (Button) findViewById(ResourceUtil.getId(mContext, "auth_btn"));
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString();
                card = etCard.getText().toString();
                // Same local rules as the floating-ball form: at least two characters for the
                // name, and 15 to 18 characters for the card.
                if (name.length() < 2) {
                    Toast mToast = Toast.makeText(mContext,null, Toast.LENGTH_SHORT);
                    mToast.setText("姓名输入不正确!!!");
                    mToast.show();
                    return;
                }
                if (card.length() < 15 || card.length() > 18) {
                    Toast mToast = Toast.makeText(mContext,null, Toast.LENGTH_SHORT);
                    mToast.setText("身份证号输入不正确!!!");
                    mToast.show();
                    return;
                }
                // The numeric uid is turned into a string by concatenation, since the request
                // takes it as text.
                IApi.getInstance().authCard(DouYou.getInstance().loginSuccessBean.getToken(),DouYou.getInstance().loginSuccessBean.getUid() + "", name, card, new DouYouPostAsyncTask.HttpGetDataListener() {

                    @Override
                    public void getData(String data) {
                        Toast mToast = Toast.makeText(mContext,null, Toast.LENGTH_SHORT);
                        mToast.setText("实名成功");
                        mToast.show();
                        DouYou.getInstance().loginSuccessBean.setReal(1);
                        // setReal(1) runs before enterBefore, so the next step already sees the
                        // account as verified.
                        DouYouManage.getInstance().enterBefore();
                        dismiss();
                    }

                    @Override
                    public void Fail(String msg) {
                        Toast mToast = Toast.makeText(mContext,null, Toast.LENGTH_LONG);
                        mToast.setText(msg);
                        mToast.show();
                    }
                });

            }
        });

    }

}

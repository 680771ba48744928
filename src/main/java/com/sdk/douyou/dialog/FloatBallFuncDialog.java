/*
 * Shows the float-ball function menu reached from the ball. Most entries dismiss the menu and hand
 * off to DouYou to show another dialog: change password, bind phone or real name. Other entries
 * restart login for an account switch, open the more-games activity, or fetch a customer-service
 * link and open it in a browser chooser. Cancelling by outside touch or back restores the floating
 * ball. The UID label reads DouYou.loginSuccessBean, and so do the dialogs it opens.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.activity.DouYouBallFuncMoreGamesActivity;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBallFuncDialog extends Dialog {
    private final Context mContext;
    private final DouYou douYou;
    private TextView tv;

    public FloatBallFuncDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 点击外可dismiss
        setCanceledOnTouchOutside(true);
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_func_dialog"));
        // Android calls the cancel listener on outside touch or back, not on dismiss(). So entries
        // that call dismiss() do not re-show the ball here.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                douYou.showFloatBall(mContext);
            }
        });
        tv = (TextView) this.findViewById(ResourceUtil.getId(mContext, "tv_uid"));
        // Sets the text through post, so it runs on the view's UI thread after this message.
        tv.post(new Runnable() {
            @Override
            public void run() {
                tv.setText("UID: " + douYou.loginSuccessBean.getUid());
            }
        });

        this.findViewById(ResourceUtil.getId(mContext, "ll_mod_pass")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                douYou.showFloatFuncModifyPassword(mContext);
            }
        });
        this.findViewById(ResourceUtil.getId(mContext, "ll_bind_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                douYou.showFloatFuncBindPhone(mContext);
            }
        });
        // Clears Constant.isLogin and sets fromQieUser before homeBefore, so those values are
        // already set when that call runs.
        this.findViewById(ResourceUtil.getId(mContext,"ll_check_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Constant.isLogin =false;
                Constant.fromQieUser = true;
                DouYouManage.getInstance().homeBefore();
            }
        });
        // Does not dismiss at once. Each branch of the callback in reportGetInfo dismisses the
        // dialog and restores the ball.
        this.findViewById(ResourceUtil.getId(mContext,"ll_contact_serv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportGetInfo();

            }
        });
        ((LinearLayout) this.findViewById(ResourceUtil.getId(mContext,"ll_user_real"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                douYou.showFloatFuncRealName(mContext);
            }
        });
        // The row is shown only when openMoreGame is set. Otherwise it keeps the visibility from
        // the layout, though its click listener is attached either way.
        if (Constant.openMoreGame){
            this.findViewById(ResourceUtil.getId(mContext,"ll_more_games")).setVisibility(View.VISIBLE);
        }
        this.findViewById(ResourceUtil.getId(mContext,"ll_more_games")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mContext.startActivity(new Intent(DouYou.getInstance().context, DouYouBallFuncMoreGamesActivity.class));
            }
        });

    }

    /**
     * A non-empty kf_link replaces Constant.CONTACT_WAY. An empty or missing value keeps whatever
     * was stored before.
     */
    private void reportGetInfo() {
        IApi.getInstance().reportGetInfo(mContext, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    LogUtil.debug(data);
                    JSONObject object = new JSONObject(data);
                    String kf_link = object.optString("kf_link", "");
                    if(!kf_link.isEmpty()){
                        Constant.CONTACT_WAY = kf_link;
                    }
                    LogUtil.debug(Constant.CONTACT_WAY);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Constant.CONTACT_WAY));
                    // Checks that some app can handle the VIEW intent before starting it, which
                    // avoids ActivityNotFoundException. The chooser lets the user pick a browser.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        //检测到该intent有对应应用处理他
                        intent.resolveActivity(mContext.getPackageManager());
                        mContext.startActivity(Intent.createChooser(intent,"请选择浏览器"));
                    } else {
                        Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                        toast.setText("链接错误或无浏览器");
                        toast.show();
                    }
                } catch (JSONException e) {
                    // A JSON parse error only prints a stack trace; the ball is still restored and
                    // the dialog dismissed below.
                    e.printStackTrace();

                }
                douYou.showFloatBall(mContext);
                dismiss();
            }

            @Override
            public void Fail(String error) {
                // On failure nothing opens; the request error is logged, the ball is restored and
                // the menu closes.
                LogUtil.debug(error);
                douYou.showFloatBall(mContext);
                dismiss();

            }
        });
    }

}

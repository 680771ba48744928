/*
 * Shows the logged-in account and password from loginSuccessBean in a transparent, untitled,
 * non-cancelable dialog that closes itself after five seconds or when its button is tapped. A
 * java.util.Timer fires once a second on its own thread and posts each update to timeTv, so the
 * counter change, text update and dismiss all run on the UI thread.
 */
package com.sdk.douyou.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 保存账号密码
 */

public class DouYouSavePswDialog extends DialogFragment {

    private Activity context;
    private TextView tvAccount, tvPassword, timeTv;
    private Button dy_screen_btn;
    /**
     * Seconds left: the first tick after one second shows 4, and the fifth tick reaches 0 and
     * closes the dialog.
     */
    private int time = 5;
    private Timer timer;
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is taken before inflation; its background is made transparent so only the
        // layout's own shapes show.
        Window win = getDialog().getWindow();
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "douyou_dialog_save_psw"), container);
        //        设置窗口背景透明；
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //        去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog; only the button or the
        // countdown can.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        tvAccount=rootView.findViewById(ResourceUtil.getId(context,"tv_dy_screen_account"));
        tvPassword=rootView.findViewById(ResourceUtil.getId(context,"tv_dy_screen_password"));
        timeTv=rootView.findViewById(ResourceUtil.getId(context,"timeTv"));
        tvAccount.setText("账号 ： " + DouYou.getInstance().loginSuccessBean.getAccount());
        tvPassword.setText("密码 ： "+ DouYou.getInstance().loginSuccessBean.getPassword());
        dy_screen_btn = rootView.findViewById(ResourceUtil.getId(context, "dy_screen_btn"));
        dy_screen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DouYouSavePswDialog.this.dismiss();
            }
        });
        // First run after 1000 ms, then every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        // time is changed only inside this posted runnable, so only the UI thread
                        // reads or writes it.
                        time--;
                        timeTv.setText(time + "秒后游戏自动登录");
                        if (time <= 0) {
                            // Cancelling the timer at zero stops further ticks before the dialog
                            // is dismissed.
                            timer.cancel();
                            DouYouSavePswDialog.this.dismiss();
                        }
                    }
                });
            }
        }, 1000,1000);
        return rootView;
    }
}

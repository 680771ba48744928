/*
 * Shows the account and password stored under the shanyan_login keys, tries once after layout to
 * copy a screenshot into the picture library, and finishes the login after a fifteen-second
 * countdown or a button tap. Both endings run the same steps: re-save the account with
 * removeUserByAccount and setUser, open real-name auth or call enterBefore depending on
 * loginSuccessBean's real flag and authStatus, cancel the timer and dismiss. loginSuccessBean must
 * already be set when either ending runs.
 */
package com.sdk.douyou.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ScreenshotUtils;
import com.sdk.douyou.util.SpUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jxp.android.support.v4.app.ActivityCompat;

public class DouYouSaveScreensDialog extends DialogFragment {
	private Activity context;
	private Button btn;
	private TextView tvAccount;
	private TextView tvPassword;
	/**
	 * Seconds left on the button label; with no initial delay the first tick shows 14 at once and
	 * the fifteenth, about 14 seconds later, reaches 0.
	 */
	private int time = 15;
	private String account, password;
	private Timer timer;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
        this.context = context;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		Window win = getDialog().getWindow();
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "screen_shot_dialog"), container);
        //        设置窗口背景透明；
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //        去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Both values default to an empty string, which is then shown and saved as-is if nothing
        // was stored.
        account = SpUtil.getInstance().getString("shanyan_login_account", "");
        password = SpUtil.getInstance().getString("shanyan_login_password", "");
        tvAccount = (TextView) rootView.findViewById(ResourceUtil.getId(context,"tv_dy_screen_account"));
        tvPassword=(TextView) rootView.findViewById(ResourceUtil.getId(context,"tv_dy_screen_password"));
        tvAccount.setText("账号 ： " + account);
        tvPassword.setText("密码 ： "+ password);

        btn = (Button) rootView.findViewById(ResourceUtil.getId(context,"dy_screen_btn"));
        // Runs after the dialog's views are laid out, and removes itself in both branches, so the
        // screenshot attempt happens only once.
        tvAccount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				try {
					// The copy is tried before the permission check; an IOException only shows a
					// toast asking the user to take the screenshot.
					ScreenshotUtils.copytocustompicturelib(context);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, "截图保存失败，请自行截图", Toast.LENGTH_SHORT).show();
				}
				// Permissions are checked on DouYou's stored context; the result only chooses
				// between a debug log and a toast.
				if (ActivityCompat.checkSelfPermission(DouYou.getInstance().context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(DouYou.getInstance().context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					//android 6.0 以上要开启读取和写入sd卡的权限
					LogUtil.debug("日志: 截图");

					tvAccount.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					//没有读取或写入sd卡的权限
					Toast.makeText(context, "您未开启读取或写入权限，请自行截图", Toast.LENGTH_SHORT).show();
					tvAccount.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button runs the same finishing steps as the countdown reaching zero, ending
				// the timer early.
				DouYou.getInstance().removeUserByAccount(account);
				UserInfoBean userInfoBean = new UserInfoBean();
				userInfoBean.setAccount(account);
				userInfoBean.setPassword(password);
				DouYou.getInstance().setUser(userInfoBean);
				if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0) {
					DouYou.getInstance().showRealNameAuth(context);
				}else {
					DouYouManage.getInstance().enterBefore();
				}
				// timer is assigned later in onCreateView, which runs before the button can be
				// tapped, so it is set by the time this click runs.
				timer.cancel();
				dismiss();
			}
		});
        timer = new Timer();
        // No initial delay and a one-second period; each tick is posted to btn so the label and
        // dismiss run on the UI thread.
        timer.schedule(new TimerTask() {
			public void run() {
				btn.post(new Runnable() {
					public void run() {
						time--;
						btn.setText(time + "S后关闭");
						// At zero the login is completed exactly as a button tap would, then the
						// timer is cancelled so no further ticks run.
						if(time <= 0){
							DouYou.getInstance().removeUserByAccount(account);
							UserInfoBean userInfoBean = new UserInfoBean();
							userInfoBean.setAccount(account);
							userInfoBean.setPassword(password);
							DouYou.getInstance().setUser(userInfoBean);
							if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0) {
								DouYou.getInstance().showRealNameAuth(context);
							}else {
								DouYouManage.getInstance().enterBefore();
							}
							timer.cancel();
							dismiss();
						}
					}
				});
				
			}
		}, 0,1000);
        return rootView;
	}

}

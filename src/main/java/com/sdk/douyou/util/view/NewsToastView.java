/*
 * Shows a message in its own application window, at the top center, 20dp from the top. getInstance
 * creates the single instance or updates its text. showNewsToastView adds or updates the window
 * and restarts a 4-second timer. When the timer finishes, it posts message 0 to the handler, which
 * calls removeNewsToastView. That call detaches the view and clears the static window manager,
 * parameters and instance, so the next getInstance builds a new view. The window fields are static
 * and are overwritten by each constructor.
 */
package com.sdk.douyou.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

/** 
 * @Description 弹窗控件
 *               用于显示新消息的弹窗控件，这个不是android自带的控件。
 */  
public class NewsToastView extends LinearLayout {
	
	/**
	 * 控件管理器
	 */
	private static WindowManager mWindowManager;
	
	/**
	 * 弹窗控件管理器需要的参数
	 */
	private static WindowManager.LayoutParams mLayoutParams;
	
	/**
	 * 弹窗控件的显示
	 */
	private static String toastString = "你有新的消息";
	
	/**
	 * 显示的图片用这控件
	 */
	private ImageView douyou_toast_util_iamge;
	
	/**
	 * 显示的文字
	 */
	private TextView douyou_toast_util_tv;
	
	private static NewsToastView instance;
	
	/**
	 * A Handler built with no Looper binds to the thread creating the view, so the timer's removal
	 * runs there.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :
				//移除弹窗
				removeNewsToastView();
				break;
			default :
				break;
			}
		}
	};
	/**
	 * Runs 4000 ms in total with ticks every 1000 ms; onTick marks the timer as started so it can
	 * be cancelled.
	 */
	private TimeCount mTimeCount = new TimeCount(4000, 1000);
	

	public NewsToastView(Activity context) {
		this(context, null);
	}

	public NewsToastView(Activity context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsToastView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		
		//给弹窗控件管理器赋初值
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the view reach the window behind, and
		// FLAG_NOT_FOCUSABLE keeps key focus away from this window.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; //设置显示的居中
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.x = 0;
		// With TOP gravity, y is the offset down from the top edge: 20dp converted to pixels.
		mLayoutParams.y = DYUIUtils.dip2px(context, 20);	

		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "douyou_toast_util"), null);
		douyou_toast_util_iamge = (ImageView) view.findViewById(ResourceUtil.getId(context, "douyou_toast_util_iamge"));
		douyou_toast_util_tv = (TextView) view.findViewById(ResourceUtil.getId(context, "douyou_toast_util_tv"));
		// toastString is static, and getInstance sets it before construction, so the new view
		// shows the requested text.
		douyou_toast_util_tv.setText(toastString);
		view.setLayoutParams(new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height));
		this.addView(view);
	}
	
	/**
	 * 获得唯一实例
	 * @param context
	 * @param toastStrings 弹窗显示的文字
	 * @return
	 */
	public static synchronized NewsToastView getInstance(Activity context, String toastStrings){
		// For a different Activity the old view is removed first, which nulls instance, so a new
		// one is built below with this Activity's window.
		if(instance != null && instance.getContext() != context){
			instance.removeNewsToastView();
		}
		if(instance == null){
			toastString = toastStrings;
			instance = new NewsToastView(context);
		}else{
			toastString = toastStrings;
			instance.douyou_toast_util_tv.setText(toastString);
		}
		return instance;
	}
	
	/**
	 * 显示弹窗
	 */
	public void showNewsToastView(){
		// With no parent the view is not yet in a window, so it is added; otherwise its existing
		// window is updated.
		if(this.getParent() == null){
			mWindowManager.addView(this, mLayoutParams);
		}else{
			mWindowManager.updateViewLayout(this, mLayoutParams);
		}
		//设置弹窗显示4s
		if(mTimeCount.isStart){
			mTimeCount.cancel();
		}
		mTimeCount.start();
	}
	
	/**
	 * 移除弹窗
	 */
	public void removeNewsToastView(){
		if(this.getParent() != null){
			mWindowManager.removeViewImmediate(this);
		}
		// Clearing these makes getInstance construct a new view and new window parameters next
		// time.
		mWindowManager = null;
		mLayoutParams = null;
		instance = null;
		if(mTimeCount.isStart){
			mTimeCount.cancel();
		}
	}
	
	/**
	 * @Description 计时器
	 */
	private class TimeCount extends CountDownTimer{
		
		boolean isStart = false;
		
		public TimeCount(long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}

		/**
		 * @see android.os.CountDownTimer#onFinish() 计时完。做处理事件
		 */
		@Override
		public void onFinish() {
			
			//移除弹窗
			mHandler.sendEmptyMessage(0);
			// Resetting the flag lets showNewsToastView skip cancelling a timer that already
			// ended.
			isStart = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isStart = true;
		}
		
	}
	
	/**
	 * Height of the Activity's visible display frame: with top 63 and bottom 1920 it returns 1857.
	 */
	private int getHeight(Activity context){
		Rect outRect = new Rect();
		
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		
		Log.e("jxps", "outRect.bottom-outRect.top : " + (outRect.bottom-outRect.top));
		Log.e("jxps", "Height : " + mWindowManager.getDefaultDisplay().getHeight());
		return outRect.bottom - outRect.top;
	}
	
}

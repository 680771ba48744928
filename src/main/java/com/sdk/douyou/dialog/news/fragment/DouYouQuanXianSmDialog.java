/*
 * Shows a full-width notice dialog pinned to the top of the screen from the
 * douyou_dialog_quanxian_shuoming layout. The user cannot cancel it, and it dismisses itself five
 * seconds after onCreate posts a delayed task. onDetachedFromWindow removes every pending callback
 * on the handler, so the timer does not fire after the window is gone.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouQuanXianSmDialog extends Dialog {
    private final Context mContext;
    private final DouYou douYou;
    /**
     * Bound to the looper of the thread that constructs the dialog; it runs the auto-dismiss.
     */
    private final Handler handler = new Handler();

    public DouYouQuanXianSmDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_dialog_quanxian_shuoming"));
        getWindow().setGravity(Gravity.TOP);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DouYouQuanXianSmDialog.this.dismiss();
            }
        },5000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}

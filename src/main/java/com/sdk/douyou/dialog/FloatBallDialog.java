/*
 * Shows the draggable floating ball as a window that takes no focus and is not touch-modal, so
 * touches outside it still reach the app underneath. The code treats the window's x and y as
 * offsets from the screen centre. The dragged position is saved in FloatBallPosition so the ball
 * reappears where it was left. A tap without movement dismisses the ball and opens
 * DouYouBallFuncActivity.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.bean.FloatBallPosition;
import com.sdk.douyou.util.ResourceUtil;

public class FloatBallDialog extends Dialog {
    private final Context mContext;
    private final DouYou douYou;
    private int floatWidth;
    private Point point;
    private WindowManager.LayoutParams layoutParams;
    private Window window;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. They serve both as the origin of the drag
     * threshold and for tap detection on release.
     */
    private int distX = 0, distY = 0;

    public FloatBallDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fullscreen flag is already on the window when content
        // is created.
        applyCompat();
        super.onCreate(savedInstanceState);
        // 点击外不可dismiss
        setCanceledOnTouchOutside(false);
        // 点击外不可back
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_dialog"));
        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 49dp to pixels with rounding. At density 3.0 this gives 147.5, which becomes
        // 147.
        floatWidth = (int) (49.0f * density + 0.5f);
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        point = new Point();
        manager.getDefaultDisplay().getSize(point);

        window = this.getWindow();
        // The window never takes focus, so key input stays with the app behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        layoutParams = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        // 当配置的位置不是初始位置时
        if (FloatBallPosition.getX() != 0 && FloatBallPosition.getY() != 0) {
            layoutParams.x = FloatBallPosition.getX();
            layoutParams.y = FloatBallPosition.getY();
        } else {
            layoutParams.x = -point.x / 2;
            layoutParams.y = -point.y / 6;
        }
        // 添加标记设置,使可以处理点击事件
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setAttributes(layoutParams);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            distX = x;
            distY = y;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Turns the raw x into an offset from the centre, less half the ball width so the
            // finger sits on the ball's middle. For width 1080, a 147px ball and a finger at 900:
            // 900-540-73 = 287.
            int cX = x;
            int sWidth = point.x / 2;
            // right
            if (cX > sWidth) {
                cX = (cX - sWidth) - floatWidth/2;
            } else  {
                // left
                cX = -(sWidth - cX) - floatWidth/2;
            }
            // An axis moves only after the finger has travelled more than 10px from the down
            // point, so small jitter is ignored.
            if (Math.abs(distX - Math.abs(x)) > 10) {
                layoutParams.x = cX;
                FloatBallPosition.setX(cX);
            }
            int cY = y;
            int sHeight = point.y / 2;
            // bottom
            if (cY > sHeight) {
                cY = (cY - sHeight) - floatWidth/2;
            } else  {
                // top
                cY = -(sHeight - cY) - floatWidth/2;
            }
            if (Math.abs(distY - Math.abs(y)) > 10) {
                layoutParams.y = cY;
                FloatBallPosition.setY(cY);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setAttributes(layoutParams);
        }
        if (action == MotionEvent.ACTION_UP) {
            // A tap is a release at exactly the down coordinates; any movement makes it a drag.
            if (distX == x && distY == y) {
                dismiss();
                DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouBallFuncActivity.class));
            }
        }
        // Every event is consumed.
        return true;
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Applied only on KitKat and later; on older versions the method returns without changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

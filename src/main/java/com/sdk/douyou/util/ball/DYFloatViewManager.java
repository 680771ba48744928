/*
 * Shows a draggable floating ball, a layout holding one ImageView, as an application window of the
 * activity's WindowManager. A touch-down records where the finger sits inside the ball, moves drag
 * the window, and a release snaps the ball to the nearer side edge, or on a tap with no movement
 * removes the ball and opens the ball menu dialog. After a snap or a show, a 3-second timer posts
 * a message whose handler plays a left or right edge animation. Window manager, layout params,
 * image and instance are static, and removeFloatView clears them, so the next showing needs a
 * fresh object from getInstance.
 */
package com.sdk.douyou.util.ball;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.util.ResourceUtil;

import java.lang.reflect.Field;

/*包装类，监听事件，拖动等*/
public class DYFloatViewManager extends RelativeLayout {
    private static final int MOBILE_QUERY = 257;
    private static final int MOBILE_Image = 10000;
    private static Activity mActivity;
    /**
     * xInView/yInView are the touch offsets inside the ball, and xInScreen/yInScreen are the raw
     * screen coordinates minus the status bar; the window origin is screen minus offset.
     */
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    private int measureWidth;
    private int measureHeight;
    private TimeCount mTimeCount;
    private static WindowManager.LayoutParams mLayoutParams;
    private static WindowManager mWindowManager;
    private static ImageView mImageView;
    public static Boolean isShow;
    private static DYFloatViewManager instance;
    private boolean isMove = false;
    /**
     * Runs on the thread that created the view; the animation is played only while the ball is
     * still attached and its image exists.
     */
    private  Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MOBILE_QUERY:
                    if (instance.getParent() != null) {
                        if (mImageView != null) {
                            Animation anim;
                            // The side is picked from the window's left edge, e.g. with a visible
                            // width of 1080, x = 1080 > 540 picks the right animation.
                            if (xInScreen - xInView > getWidth(mActivity)/2) {
                                anim = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnim(mActivity, "douyou_float_right_anim"));
                            } else {
                                anim = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnim(mActivity, "douyou_float_left_anim"));
                            }
                            mImageView.setAnimation(anim);
                            mImageView.startAnimation(anim);
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Last in-view coordinates, used to ignore MOVE events that do not change position, so a still
     * tap still opens the menu.
     */
    float newx=0;
    float newy=0;


    public DYFloatViewManager(Activity context) {
        this(context, null);
    }

    public DYFloatViewManager(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYFloatViewManager(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = context;
        initView(mActivity);
    }

    /**
     * Only the first Activity passed here is used; later calls return the existing object and
     * ignore the argument until removeFloatView clears it.
     */
    public static synchronized DYFloatViewManager getInstance(Activity context) {
        if (instance == null) {
            instance = new DYFloatViewManager(context);
        }
        return instance;
    }

    private void initView(Activity context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        measureWidth = getWidth(context);
        measureHeight = getHeight(context);
        // 3000 ms in total with 1000 ms ticks; onFinish triggers the edge animation.
        mTimeCount = new TimeCount(3000, 1000);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;// 普通应用窗口类型
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y offsets from the top-left corner; y centres the ball,
        // e.g. height 1920 and ball 150 px give 960 - 75 = 885.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        mLayoutParams.width = dip2px(context,50);
        mLayoutParams.height = dip2px(context,50);
        mLayoutParams.x = 0;
        mLayoutParams.y = measureHeight / 2 - mLayoutParams.height/2;

        mImageView = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutParams.width,mLayoutParams.height);
        mImageView.setLayoutParams(params);
        mImageView.setImageResource(ResourceUtil.getDrawableId(mActivity,"float_ball"));

        // UNSPECIFIED specs let the image measure at its own size before it is added.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mImageView.measure(widthMeasureSpec, heightMeasureSpec);
        addView(mImageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        measureWidth = getWidth(mActivity);
        measureHeight = getHeight(mActivity);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The edge animation and any pending timer are stopped so the ball does not
                // animate while being dragged.
                mImageView.clearAnimation();
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                newx = event.getX();
                newy = event.getY();
                xInView = event.getX();
                yInView = event.getY();
                xInScreen = event.getRawX();
                // The status bar height is subtracted so that yInScreen - yInView stays in the
                // same space as the y written to the layout params.
                yInScreen = event.getRawY() - getStatusBarHeight();
                Log.i("Float", "ACTION_DOWN:{" + "xInView:" + xInView + "\n" + "yInView:" + yInView + "\n" + "xInScreen:" + xInScreen + "\n" + "yInScreen:" + yInScreen + "}");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("1newx:",""+newx);
                Log.i("1newy:",""+newy);
                // 手指移动的时候更新位置
                if(newx != event.getX() || newy != event.getY()){
                    newx = event.getX();
                    newy = event.getY();
                    Log.i("2newx:",""+newx);
                    Log.i("2newy:",""+newy);
                    isMove = true; /*标记为拖动，松开时只贴边，不打开菜单*/

                    Log.d("jxp", getStatusBarHeight() + "");
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    updateViewPosition();
                    Log.d("jxp", "移动停止计时");
                }
                break;
            case MotionEvent.ACTION_UP:
                // isMove is true if any MOVE event changed the coordinates since the last release.
                if(isMove) {
                    //悬浮球所占的宽度
                    int ballWidth = mLayoutParams.width;
                    // 手指抬起之后让view自动贴边
                    float x = xInScreen - xInView;
                    float y = yInScreen - yInView;
                    Log.i("Float", "ACTION_UP:{x:" + x + "}");
                    Log.i("Float", "ACTION_UP:{y:" + y + "}");
                    int width = measureWidth - ballWidth;
                    Log.i("Float", "ACTION_UP:{width:" + width + "}");
                    Log.i("jxp", (measureWidth - ballWidth) + "");
                    Log.i("jxp", "x:" + x);
                    // Only x snaps and y is kept; e.g. width 1080 and x = 700 sets x to 1080,
                    // while x = 300 sets it to 0.
                    if (x <= measureWidth / 2) {
                        xInScreen = 0;
                        xInView = 0;
                    } else {
                        xInScreen = measureWidth;
                        xInView = 0;
                    }
                    updateViewPosition();
                    if (mTimeCount.isStart) {
                        mTimeCount.cancel();
                    }
                    // Restarting the timer makes the edge animation play three seconds after the
                    // release.
                    mTimeCount.start();
                } else {
                    /*创建菜单*/
                    removeFloatView();
                    DouYouBallFuncActivity dialog = new DouYouBallFuncActivity(DouYou.getInstance().context);
                    dialog.setViews("");
                    dialog.show();
                }

                isMove = false;
                break;
            default:
                break;
        }
        return false;
    }

    public void showFloatView() {
        Log.i("Float", "显示悬浮窗");


        // No window is added until a login result is present.
        if(DouYou.getInstance().loginSuccessBean == null)return;

        // The view is added on first showing; otherwise only its layout is refreshed.
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        mTimeCount.start();
        isShow = true;
    }

    public void removeFloatView() {
        Log.i("Float", "移除悬浮窗");
        if (getParent() != null) {
            mWindowManager.removeViewImmediate(this);
        }
        // Clearing these statics makes getInstance build a new ball next time.
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if(mImageView!=null){
            removeView(mImageView);
            mImageView = null;
        }
        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        isShow = false;
    }

    private class TimeCount extends CountDownTimer {

        /**
         * Set true on each tick and false in onFinish; cancel does not change it.
         */
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mHandler.sendEmptyMessage(MOBILE_QUERY);
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
        }
    }

    /**
     * 设置悬浮窗大小
     */
    public void setFloatViewSize(Context context, int dipWidth, int dipHeight) {
        // Does nothing after removeFloatView has cleared the layout params.
        if (mLayoutParams == null) {
            return;
        }
        mLayoutParams.width = dip2px(context, dipWidth);
        mLayoutParams.height = dip2px(context, dipHeight);
        if (getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    private void updateViewPosition() {
        // Window origin is the finger's screen point minus its offset inside the ball.
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    private float getStatusBarHeight() {

        int statusBarHeight = 0;
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        try {
            // Reads the internal status_bar_height resource id by reflection; any failure returns
            // 0, which leaves y uncorrected.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            int y = (Integer) field.get(obj);
            statusBarHeight = getResources().getDimensionPixelSize(y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Uses the activity's visible display frame, which leaves out the area covered by the system
     * bars; the logs compare it with the full display width.
     */
    private int getWidth(Context context){
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("jxps","outRect.right-outRect.left : "+(outRect.right-outRect.left));
        Log.e("jxps","Width : "+mWindowManager.getDefaultDisplay().getWidth());
        return outRect.right-outRect.left;
    }

    private int getHeight(Context context){
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("jxps","outRect.bottom-outRect.top : "+(outRect.bottom-outRect.top));
        Log.e("jxps","Height : "+mWindowManager.getDefaultDisplay().getHeight());
        return outRect.bottom-outRect.top;
    }

    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives 137.5 + 0.5, truncated to 138.
     */
    private int dip2px(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}

package com.sdk.douyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、切换账号、订单查询、悬浮球数据等流程
 */
public class DouYouManage {
    private volatile static DouYouManage manage;
    //订单查询间隔
    private static final long CHECK_ORDER_DELAY = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DouYouManage() {
    }

    public static DouYouManage getInstance() {
        synchronized (DouYouManage.class) {
            if (manage == null) {
                manage = new DouYouManage();
            }
        }
        return manage;
    }

    /**
     * 新账号注册成功
     */
    public void register() {
        Constant.is_register = true;
        DouYou.getInstance().onResult(DouYouSDKListener.CODE_REGISTER_SUCCESS, "注册成功");
    }

    /**
     * 登录成功，进入游戏
     */
    public void enterBefore() {
        Constant.isLogin = true;
        SpUtil.getInstance().putInt("user_login_time", SpUtil.getInstance().getInt("user_login_time", 0) + 1);
        DouYou.getInstance().gameCallback.enter(1, "登录成功");
        //新注册的账号不弹公告
        DouYou.getInstance().getNotice();
        Constant.is_register = false;
    }

    /**
     * 切换账号，回到登录
     */
    public void homeBefore() {
        Constant.isLogin = false;
        DouYou.getInstance().hideFloatBall();
        DouYou.getInstance().gameHomeCallback.home();
    }

    /**
     * 支付回来查询订单状态，最多查 checkTimes 次
     */
    public void checkOrder(final OrderInfoBean orderInfoBean) {
        DouYou douYou = DouYou.getInstance();
        IApi.getInstance().orderStatus(douYou.context, douYou.loginSuccessBean.getToken(), orderInfoBean.getXxx(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    if (new JSONObject(data).optInt("status", 0) == 1) {
                        finishOrder(orderInfoBean, DouYouSDKListener.CODE_PAY_SUCCESS);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkOrderAgain(orderInfoBean);
            }

            @Override
            public void Fail(String msg) {
                LogUtil.debug("订单查询：" + msg);
                checkOrderAgain(orderInfoBean);
            }
        });
    }

    private void checkOrderAgain(final OrderInfoBean orderInfoBean) {
        orderInfoBean.setCheckTimes(orderInfoBean.getCheckTimes() - 1);
        if (orderInfoBean.getCheckTimes() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOrder(orderInfoBean);
                }
            }, CHECK_ORDER_DELAY);
        } else {
            finishOrder(orderInfoBean, DouYouSDKListener.CODE_PAY_FAIL);
        }
    }

    private void finishOrder(OrderInfoBean orderInfoBean, int code) {
        DouYou.getInstance().removeOrderById(orderInfoBean.getXxx());
        DouYou.getInstance().onPayResult(code, orderInfoBean);
    }

    /**
     * 获取悬浮球数据
     */
    public void ballGetConfig() {
        IApi.getInstance().ballGetConfig(DouYou.getInstance().context, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Constant.kf_type = jsonObject.optInt("kf_type", 0);
                    Constant.kf_info = jsonObject.optString("kf_info", "");
                    Constant.kf_link = jsonObject.optString("kf_link", "");
                    Constant.MoreGameUrl = jsonObject.optString("more_game_url", "");
                    Constant.openMoreGame = jsonObject.optInt("is_more_game", 0) == 1;
                    Constant.sdkBan = jsonObject.optString("sdk_ban", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String msg) {
                LogUtil.debug("悬浮球数据：" + msg);
            }
        });
    }

    /**
     * 获取用户绑定手机、实名信息
     */
    public void ballGetUserInfo() {
        IApi.getInstance().ballGetUserInfo(DouYou.getInstance().context, DouYou.getInstance().loginSuccessBean.getToken(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Constant.user_info_phone = jsonObject.optString("en_phone", "");
                    Constant.user_info_idname = jsonObject.optString("en_id_name", "");
                    Constant.user_info_idcard = jsonObject.optString("en_id_card", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String msg) {
                LogUtil.debug("用户信息：" + msg);
            }
        });
    }

    public void showNormalDialog(String msg) {
        new AlertDialog.Builder(DouYou.getInstance().context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 权限被拒绝，引导去设置打开
     */
    public void showMissingPermissionDialog() {
        new AlertDialog.Builder(DouYou.getInstance().context)
                .setTitle("提示")
                .setMessage("当前应用缺少存储和电话权限，无法正常使用。\n请点击\"设置\"-\"权限\"，打开所需权限。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DouYou.getInstance().toSetpremission = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + DouYou.getInstance().context.getPackageName()));
                        DouYou.getInstance().context.startActivity(intent);
                    }
                })
                .show();
    }
}

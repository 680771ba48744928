/*
 * Drives one-key phone login through the OneKeyLoginManager library and falls back to DouYou's
 * account login screen when a step fails. The chain starts in ShanYanInit, which shows a blocking
 * loading dialog and initializes the library. Init code 1022 leads to ShanYanPrefetchNumber, and
 * prefetch code 1022 leads to ShanYanLogin, which opens the auth page and trades the returned
 * token with the server. The static Constant.isInitShanYan flag lets a later ShanYanLogin call
 * skip init, while a call made before init restarts the chain from ShanYanInit. All three steps
 * share the progressDialog field, which is dismissed on init or prefetch failure and when the auth
 * page reports back.
 */
package com.sdk.douyou.shanyan;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DouYouNetWorkUtils;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanManagement {
    /**
     * Created on first use by getInstance; volatile makes the write visible to other threads that
     * read it.
     */
    private static volatile ShanyanManagement shanyanManagement; //单例
    /**
     * Loading dialog that is created in ShanYanInit and dismissed from the later callbacks; it is
     * null until ShanYanInit first runs.
     */
    private Dialog progressDialog;

    private ShanyanManagement() { }

    public static ShanyanManagement getInstance() {
        // The lock is taken on every call, not only the first, so concurrent first calls still
        // produce a single instance.
        synchronized (ShanyanManagement.class) {
            if (shanyanManagement == null) {
                shanyanManagement = new ShanyanManagement();
            }
        }
        return shanyanManagement;
    }

    public void ShanYanInit(String appid, Context context) {
        // Each call builds a fresh dialog and replaces the field, so the callbacks dismiss
        // whichever dialog the latest init created.
        progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(context, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(context, "transparent"));
        TextView dialog_tv_loadingmsg = progressDialog.findViewById(ResourceUtil.getId(context, "dy_dialog_tv_loadingmsg"));
        dialog_tv_loadingmsg.setText("游戏加载中");
        progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        progressDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
        // The dialog is shown before init starts so it covers the whole chain until a callback
        // dismisses it.
        progressDialog.show();
        LogUtil.debug("shanyan appid : " + appid);
        OneKeyLoginManager.getInstance().setDebug(true);
        OneKeyLoginManager.getInstance().init(context, appid, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                LogUtil.debug("闪验初始化code:" + code);
                LogUtil.debug("闪验初始化result:" + result);
                // Only code 1022 counts as a successful init; any other code clears the flag and
                // drops to account login.
                if (1022 == code) {
                    Constant.isInitShanYan = true;
                    LogUtil.debug("闪验初始化成功");
                    // On success the chain continues with number prefetch and the dialog stays up.
                    ShanYanPrefetchNumber(context);
                } else {
                    progressDialog.dismiss();
                    LogUtil.debug("闪验初始化失败");
                    Constant.isInitShanYan = false;
                    // The toast uses DouYou's stored context, while the fallback screen uses the
                    // context that was passed in.
                    Toast.makeText(DouYou.getInstance().context, "闪验初始化失败", Toast.LENGTH_SHORT).show();
                    DouYou.getInstance().showAccountLogin(context);
                }
            }
        });
    }

    /**
     * Prefetches the phone number. Code 1022 continues to ShanYanLogin with DouYou's stored
     * context rather than the passed one. Any other code asks the user to enable mobile data,
     * shows account login and dismisses the dialog.
     */
    private void ShanYanPrefetchNumber(Context context) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                LogUtil.debug("预取号： code==" + code + "   result==" + result);
                if (1022 != code) {
                    Toast.makeText(context, "数据网络未开启,请打开手机移动数据后重启下游戏或进行账号登录", Toast.LENGTH_SHORT).show();
                    DouYou.getInstance().showAccountLogin(context);
                    progressDialog.dismiss();
                } else {
                    //预取手机号接成功继续三网通登陆
                    ShanYanLogin(DouYou.getInstance().context);
                }

            }
        });
    }

    /**
     * Opens the one-key auth page if init has succeeded; otherwise it runs ShanYanInit, which
     * calls back into this method after prefetch succeeds. A first call therefore makes one extra
     * round through init and prefetch.
     */
    public void ShanYanLogin(Context context) {
        if (Constant.isInitShanYan) {
            // getAConfig is called twice, so each theme argument gets its own config built from
            // the same context.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanYanConfigUtils.getAConfig(context), ShanYanConfigUtils.getAConfig(context));
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    LogUtil.debug("日志:" + "code=" + code + "result=" + result);
                    // This callback always dismisses the loading dialog; only code 1000 keeps the
                    // one-key page, and any other code shows account login.
                    progressDialog.dismiss();
                    if (1000 != code) {
                        DouYou.getInstance().showAccountLogin(context);
                    }
                }

            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // getIPAddress runs before getPhoneIp, which reads the IP sent with the login
                    // request along with the configured app id and key.
                    DouYouNetWorkUtils.getIPAddress(context);
                    String phoneIp = DouYouNetWorkUtils.getPhoneIp();
                    String shanYanAppId = GameCofigUtil.getShanYanAppId(context);
                    String shanYanAppKey = GameCofigUtil.getShanYanAppKey(context);
                    LogUtil.debug("phoneIp : " + phoneIp + "shanYanAppId : " + shanYanAppId);
                    LogUtil.debug("日志:" + "code=" + code + "result=" + result);
                    // Code 1000 means the result JSON should hold a token; any other code falls
                    // back to account login.
                    if (code == 1000) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when token is absent, which lands in
                            // the catch below that dismisses the dialog and shows account login.
                            String token = jsonObject.getString("token");
                            // The server exchange sends the token, IP, app id and key and the ad
                            // id; the outcome arrives in getData or Fail.
                            IApi.getInstance().shanYanLogin(context, token, phoneIp, shanYanAppId, shanYanAppKey, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                                @Override
                                public void getData(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // optString and optInt return an empty string and 0 for
                                        // missing fields, so a response lacking them still
                                        // proceeds with those defaults.
                                        String account = jsonObject.optString("account");
                                        String password = jsonObject.optString("password");
                                        SpUtil.getInstance().putString("phone_login_number", account);
                                        int uid = jsonObject.optInt("uid");
                                        int real = jsonObject.optInt("real");
                                        int is_bind_phone = jsonObject.optInt("is_bind_phone");
                                        String token = jsonObject.optString("token");
                                        // Stores the flag 1 and the returned credentials under the
                                        // shanyan_login keys in SpUtil.
                                        SpUtil.getInstance().putInt("shanyan_login_tiem", 1);
                                        SpUtil.getInstance().putString("shanyan_login_account", account);
                                        SpUtil.getInstance().putString("shanyan_login_password", password);
                                        // 保存登录信息
                                        LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                                        loginSuccessBean.setUid(uid);
                                        loginSuccessBean.setReal(real);
                                        loginSuccessBean.setIs_bind_phone(is_bind_phone);
                                        loginSuccessBean.setToken(token);
                                        // The bean replaces DouYou's current loginSuccessBean, and
                                        // the real-name check below reads it back from there.
                                        DouYou.getInstance().loginSuccessBean = loginSuccessBean;
                                        DouYou.getInstance().removeUserByAccount(account);
                                        UserInfoBean userInfoBean = new UserInfoBean();
                                        userInfoBean.setAccount(account);
                                        userInfoBean.setPassword(password);
                                        DouYou.getInstance().setUser(userInfoBean);
                                        // is_register defaults to 0, so register() fires only when
                                        // the server sends 1.
                                        int is_register = jsonObject.optInt("is_register", 0);
                                        if (is_register == 1) {
                                            DouYouManage.getInstance().register();
                                        }

                                        //进入游戏
                                        if (DouYou.getInstance().loginSuccessBean.getReal() == 0 && DouYou.getInstance().authStatus > 0) {
                                            DouYou.getInstance().showRealNameAuth(context);
                                        } else {
                                            DouYouManage.getInstance().enterBefore();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A response body that fails to parse falls back to
                                        // account login without entering the game.
                                        DouYou.getInstance().showAccountLogin(context);
                                    }

                                }

                                @Override
                                public void Fail(String message) {
                                    DouYou.getInstance().showAccountLogin(context);
                                    // The toast is created with null text and then filled by
                                    // setText, so the server's Fail message is what appears.
                                    Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                                    toast.setText(message);
                                    toast.show();

                                }

                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            DouYou.getInstance().showAccountLogin(context);
                        }

                    } else {
                        DouYou.getInstance().showAccountLogin(context);
                    }
                }
            });

        } else {
            // Uses the app id from game config; after init and prefetch succeed, the chain
            // re-enters this method with the flag set.
            ShanYanInit(GameCofigUtil.getShanYanAppId(context), context);
        }
    }

}

/*
 * Lazily created singleton that forwards account actions to a user plugin loaded through
 * DouyouPluginFactory. init falls back to DouyouUserAdapter when the plugin cannot be created, so
 * after init every call reaches some implementation; before init, the null checks make each call a
 * no-op. Most methods forward directly to the plugin. submitExtraData is the exception: it reports
 * the role to the server first and passes it to the plugin only after the server responds.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.adapter.DouyouUserAdapter;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.DYUser;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

public class DouyouUser {
    private DYUser userPlugin;
    private static DouyouUser instance;

    private DouyouUser() {

    }

    public static DouyouUser getInstance() {
        if (instance == null) {
            instance = new DouyouUser();
        }
        return instance;
    }

    public void init() {
        // The plugin class must implement DYUser; a null result means it was missing or could not
        // be constructed.
        userPlugin = (DYUser) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.gamesdk.ThirdUser");
        if (userPlugin == null) {
            LogUtil.debug("第三方SDK初始化失败，走虚接口");
            userPlugin = new DouyouUserAdapter();
        }
    }

    public boolean isSupport(String supportMethodName) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(supportMethodName);
    }


    public void login() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login();
    }

    public void login(String data) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginCustom(data);
    }

    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }

    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }


    public void submitExtraData(final RoleInfoBean extraData) {
        if (userPlugin == null) {
            return;
        }
        // Role data is sent only while logged in with a login bean present, because the request
        // needs its token; otherwise the call does nothing.
        if (Constant.isLogin && DouYou.getInstance().loginSuccessBean != null) {
            IApi.getInstance().reportRole(DouYou.getInstance().context, extraData, DouYou.getInstance().loginSuccessBean.getToken(),
                    DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
                        @Override
                        public void getData(String data) {
                            // The plugin receives the role data only after the server report
                            // succeeds; a failed report is ignored and the plugin is not told.
                            userPlugin.submitExtraData(extraData);
                        }

                        @Override
                        public void Fail(String err) {
                        }
                    });
        }
    }

    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    public void postGiftCode(String code) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(code);
    }

    public void queryProducts() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.queryProducts();
    }

    public void queryAntiAddiction() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.queryAntiAddiction();
    }

    public void realNameRegister() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.realNameRegister();
    }

    public void bind() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.bind();
    }

    public void showQuestionnaire(String questionnaireId, RoleInfoBean roleInfo) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showQuestionnaire(questionnaireId, roleInfo);
    }


}

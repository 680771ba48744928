/*
 * Defines the user plugin contract on top of DouyouPlugin. It covers the account lifecycle from
 * login and switching through logout and exit, plus role data reporting and compliance checks.
 * PLUGIN_TYPE 1 sets it apart from the pay plugin's 2.
 */
package com.sdk.douyou.listen;

import com.sdk.douyou.bean.RoleInfoBean;

public interface DYUser extends DouyouPlugin {
    int PLUGIN_TYPE = 1;                // 用户插件

    /**
     * 切换帐号
     */
    void switchLogin();

    /**
     * 登录 弹出登录框
     */
    void login();

    /**
     * 登录 指定登录
     */
    void loginCustom(String telStr);

    /**
     * 注销账号
     */
    void logout();

    /**
     * 绑定手机
     */
    void bind();

    /**
     * 退出游戏
     */
    void exit();

    void postGiftCode(String key);

    /**
     * 拉取服务器商品列表
     */
    void queryProducts();

    void submitExtraData(RoleInfoBean roleInfoBean);

    /**
     * Takes the page URL together with the current role data.
     */
    void showQuestionnaire(String url, RoleInfoBean roleInfoBean);

    void realNameRegister();

    void queryAntiAddiction();

    boolean showAccountCenter();
}

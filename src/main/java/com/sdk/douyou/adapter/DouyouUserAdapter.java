package com.sdk.douyou.adapter;

import android.util.Log;

import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.DYUser;

public class DouyouUserAdapter implements DYUser {
    @Override
    public boolean showAccountCenter() {
        // Always reports that no account center was shown.
        return false;
    }

    @Override
    public void login() {
        Log.e("TAG","调用登录接口成功");
    }

    @Override
    public void logout() {
        Log.e("TAG","调用接口成功");
    }

    @Override
    public void switchLogin() {
        
    }

    @Override
    public void exit() {
        Log.e("TAG","调用接口成功");
    }

    @Override
    public void bind() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void submitExtraData(RoleInfoBean roleInfoBean) {
        // The role data is ignored; only the log line is written.
        Log.e("TAG","调用接口成功");
    }

    @Override
    public void showQuestionnaire(String url, RoleInfoBean roleInfoBean) {
        Log.e("TAG","调查问卷");
    }

    @Override
    public void loginCustom(String extraParams) {
        //自定义登录
    }

    @Override
    public void queryProducts() {
        //查询商品
    }

    @Override
    public void postGiftCode(String giftCode) {
        //兑换签礼码
    }

    /**
     * 用于拓展接口是否支持
     *
     * @param methodName 接口名称
     * @return true 支持，false 不支持
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for any name, including actions that do nothing in this class.
        return true;
    }
}

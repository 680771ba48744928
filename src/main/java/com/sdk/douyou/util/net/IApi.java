/*
 * Builds the parameter map for each server endpoint the SDK calls and sends it as a one-off task.
 * One shared instance from getInstance holds the relative endpoint paths as fields. Each public
 * method copies its arguments into a fresh HashMap under the key names the server expects, often
 * adding device values read from Constant and DeviceUtil. The map, the path and the caller's
 * listener then go to a new DouYouPostAsyncTask, or to a DouYouGetAsyncTask for a few read
 * endpoints, and execute() is called at once. No method returns anything, so a response can reach
 * the caller only through the listener it passed in.
 */
package com.sdk.douyou.util.net;

import android.content.Context;

import com.sdk.douyou.Constant;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * After construction the instance holds only the path strings, and nothing in the class writes
 * them again. Each call builds its own map and task, so calls made one after another carry no
 * state from one request to the next.
 */
public class IApi {


    /**
     * 初始化单例
     */
    private static volatile IApi iApi = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private IApi() {
    }

    /**
     * Returns the one shared instance, creating it on first use.
     */
    public static IApi getInstance() {
        // The lock is taken on every call, not only the first. Because the null test and the
        // creation both run inside it, two threads racing on first use still end up sharing one
        // instance.
        synchronized (IApi.class) {
            if (iApi == null) {
                iApi = new IApi();
            }
        }
        // The field is volatile, so a thread that reads it here sees the fully constructed object
        // another thread stored inside the lock.
        return iApi;
    }

    /**
     * 上报角色
     */
    private String reportRole = "report/role";

    /**
     * Reports a role: the four role fields are read from the bean's getters, plus token, ad_id and
     * device values. A null bean throws a NullPointerException at the first getter, before any
     * task is created.
     */
    public void reportRole(Context context, RoleInfoBean roleInfoBean, String token, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        // HashMap does not keep insertion order, so the order of the put calls below does not fix
        // the order in which the task meets the entries. HashMap also accepts null values, so a
        // null argument is stored under its key rather than rejected here.
        Map<String, String> params = new HashMap<>();
        // The token goes in as an ordinary map entry under the key Authorization. Most methods
        // here use this key, but the order-creation and one-tap login methods send their token
        // under the key token instead, and the server-side names must be kept as they are.
        params.put("Authorization", token);
        // uuid is fetched from DeviceUtil on each call, while android_id below is read from a
        // value held in Constant. The two are filled by separate code and are sent as separate
        // keys.
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("ad_id", ad_id);
        params.put("cp_role_id", roleInfoBean.getId());
        params.put("cp_role_name", roleInfoBean.getNickname());
        params.put("cp_role_level", roleInfoBean.getLevel());
        params.put("cp_service_id", roleInfoBean.getSid());
        // Adding an empty string turns the value into text, whatever type Constant.OS has; a null
        // reference would become the four characters null.
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        // is_simulator is converted to text the same way as os, so the server receives the string
        // form of whatever Constant.isSimulator holds.
        params.put("is_simulator", Constant.isSimulator + "");
        // Each request gets its own newly built task object, which is given the path field for
        // this endpoint.
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, reportRole,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 上报返利
     */
    private String cashOut = "reward/rewardReport";

    /**
     * Reports a cash-out reward. It sends the same role fields as reportRole plus four cash_out
     * fields from the bean, but not android_id, imei, oaid or is_simulator. A null bean fails at
     * the first getter.
     */
    public void cashOut(Context context, RoleInfoBean roleInfoBean, String token, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("ad_id", ad_id);
        params.put("cp_role_id", roleInfoBean.getId());
        params.put("cp_role_name", roleInfoBean.getNickname());
        params.put("cp_role_level", roleInfoBean.getLevel());
        params.put("cp_service_id", roleInfoBean.getSid());
        params.put("cash_out_id", roleInfoBean.getOutID());
        params.put("cash_out_money", roleInfoBean.getOutMoney());
        params.put("cash_out_title", roleInfoBean.getOutTitle());
        params.put("cash_out_describe", roleInfoBean.getOutDescribe());
        params.put("os", Constant.OS + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, cashOut,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /***
     * 上报激活
     */
    private String reportActive = "report/active";

    /**
     * Activation report sent without any token. It is the only method in the class that adds
     * systemmodel and devicebrand, both read from DeviceUtil at call time.
     */
    public void reportActive(String ad_id, Context context, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        // System model and device brand are read fresh on each call rather than taken from
        // Constant.
        params.put("systemmodel", DeviceUtil.getSystemModel());
        params.put("devicebrand", DeviceUtil.getDeviceBrand());
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, reportActive,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 用户游客登录
     */
    private String registerVisitor = "register/visitor";

    /**
     * Visitor login sends no account, phone or token, only ad_id and the device values. Its key
     * set matches reportActive without the model and brand entries.
     */
    public void visitorLogin(Context context, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, registerVisitor,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }


    /**
     * 账号注册
     */
    private String registerAccount = "register/account";


    /**
     * Account registration sends account and password exactly as given, with no hashing or
     * trimming here, together with ad_id and the device values.
     */
    public void accountRegister(Context context, String account, String password, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, registerAccount,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 获取验证码
     */
    private String sendCode = "send/code";

    /**
     * 获取验证码
     *
     * @param mobile
     * @param httpGetDataListener
     */
    public void sendCode(String mobile, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        // Sends only the phone number under the key phone, with no token, ad_id or device fields.
        Map<String, String> params = new HashMap<>();
        params.put("phone", mobile);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, sendCode,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 验证验证码
     */
    private String sendVerify = "send/verify";

    /**
     * 验证验证码
     *
     * @param mobile
     * @param code
     * @param httpGetDataListener
     */
    public void verifyCode(String mobile, String code,
                           DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        // Sends the phone and the code the user typed. Pass the same phone that was given to
        // sendCode, because nothing here links the two calls.
        Map<String, String> params = new HashMap<>();
        params.put("phone", mobile);
        params.put("code", code);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, sendVerify,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 找回密码
     */
    private String forgetPassword = "forget/password";

    /**
     * Password recovery sends account, phone, code and the new password without a token, so the
     * server has only these four values to identify the user.
     */
    public void rePassword(String account, String phone, String code, String password, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, forgetPassword,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 手机验证码登录
     */
    private String loginCode = "login/code";

    /**
     * Phone-code login sends phone and code plus ad_id and the device values, the same device set
     * as accountLogin.
     */
    public void phoneLogin(Context context, String phone, String code, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, loginCode,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 账号登录
     */
    private String loginAccount = "login/account";

    /**
     * Uses exactly the same keys as accountRegister; only the path field differs, so the two stay
     * in step if a device key is ever added.
     */
    public void accountLogin(Context context, String account, String password, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, loginAccount,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏重置密码
     */
    private String ballReset = "ball/reset";

    /**
     * Changes the password of the signed-in user. It sends only the token and the new password; no
     * old password is included.
     */
    public void ballRePassword(String token, String password,
                               DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("password", password);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, ballReset,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏中绑定手机号
     */
    private String ballBind = "ball/bind";

    /**
     * Binds a phone to the signed-in user, sending the token with the phone and the code that was
     * sent to it.
     */
    public void ballBindPHone(String token, String phone, String code,
                              DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("phone", phone);
        params.put("code", code);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, ballBind,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏实名认证
     */
    private String ballReal = "ball/real";

    /**
     * Real-name check keyed by the token, with name and card. authCard below sends the same values
     * plus uid to a different path.
     */
    public void ballRealName(String token, String name, String card,
                             DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("name", name);
        params.put("card", card);
        // ball/real 使用 post 方式
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, ballReal,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏中实名认证
     */
    private String authCard = "auth/card";

    /**
     * Differs from ballRealName only by the extra uid entry and its path. Both post, and both send
     * the token under Authorization.
     */
    public void authCard(String token, String uid, String name, String card,
                         DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("uid", uid);
        params.put("name", name);
        params.put("card", card);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, authCard,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 下单
     */
    private String wIndex = "w/index";

    /**
     * Creates a payment order from thirteen String arguments plus the listener. They are copied
     * one to one into same-named keys, so swapping two arguments still compiles and silently
     * sends, for example, the role name under cp_role_id. The token is sent under the key token.
     */
    public void wxPayment(Context context, String token, String ad_id, String cp_order_money, String pay_way, String cp_role_id, String cp_role_level, String cp_service_id, String cp_role_name, String cp_product_name, String cp_other, String is_use_coupon, String coupon_id,
                          DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        // cp_order_money is passed through as text with no parsing or range check, so its format
        // is whatever the caller supplies.
        params.put("cp_order_money", cp_order_money);
        params.put("pay_way", pay_way);
        params.put("cp_role_id", cp_role_id);
        params.put("cp_role_level", cp_role_level);
        params.put("cp_service_id", cp_service_id);
        params.put("cp_role_name", cp_role_name);
        params.put("cp_product_name", cp_product_name);
        params.put("cp_other", cp_other);
        params.put("os", Constant.OS + "");
        // is_use_coupon and coupon_id are sent as given; nothing here checks that a coupon id is
        // present when the flag asks for a coupon.
        params.put("is_use_coupon", is_use_coupon);
        params.put("coupon_id", coupon_id);
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, wIndex,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 闪验登录
     */
    private String loginAutoLogin = "login/auto/login";

    /**
     * One-tap login: the token, ip, app id and app key the caller received are sent under the
     * lower-case keys appid and appkey, alongside ad_id and the device values.
     */
    public void shanYanLogin(Context context, String token, String ip, String appId, String appKey, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("ip", ip);
        params.put("appid", appId);
        params.put("appkey", appKey);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("ad_id", ad_id);
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, loginAutoLogin,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /***
     * 登录上报
     */
    private String reportRoleLogin = "report/roleLogin";

    /**
     * Role-login report built from separate strings. It posts to the same path as roleLogin2 with
     * the same key set.
     */
    public void roleLogin(Context context, String token, String ad_id, String roleId, String roleName, String level, String serviceId, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("cp_role_id", roleId);
        params.put("cp_role_name", roleName);
        params.put("cp_role_level", level);
        params.put("cp_service_id", serviceId);
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, reportRoleLogin,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /***
     * 登录上报2
     */

    public void roleLogin2(Context context, RoleInfoBean infoBean, String token, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        // Reads the role fields from the bean instead of from separate arguments, then posts to
        // the same reportRoleLogin path as roleLogin. A change to one method's keys should be
        // mirrored in the other.
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("cp_role_id", infoBean.getId());
        params.put("cp_role_name", infoBean.getNickname());
        params.put("cp_role_level", infoBean.getLevel());
        params.put("cp_service_id", infoBean.getSid());
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, reportRoleLogin,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 第三渠道登录
     */
    private String thirdPartyLogin = "thirdParty/accountLogin";


    /**
     * third_info is sent as one opaque string. Any structure inside it is built by the caller and
     * is not checked here.
     */
    public void thirdPartyLogin(Context context, String ad_id, String thirdInfo, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        params.put("third_info", thirdInfo);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, thirdPartyLogin,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 第三渠道获取订单号
     */
    private String thirdPartyOrderId = "thirdParty/createOrder";


    /**
     * Creates an order for the third-party path. Its keys are those of orderIndex plus sdk_key,
     * and the token goes under the key token. Like the other order methods, its many same-typed
     * arguments must be passed in the declared order.
     */
    public void thirdPartyOrderId(Context context, String sdkKey, String ad_id, String cp_order_money,
                                  String cp_role_id, String cp_role_level, String cp_service_id, String cp_role_name,
                                  String cp_product_name, String cp_other, String token, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_key", sdkKey);
        params.put("ad_id", ad_id);
        params.put("cp_order_money", cp_order_money);
        params.put("cp_role_id", cp_role_id);
        params.put("cp_role_level", cp_role_level);
        params.put("cp_service_id", cp_service_id);
        params.put("cp_role_name", cp_role_name);
        params.put("cp_product_name", cp_product_name);
        params.put("cp_other", cp_other);
        params.put("token", token);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                thirdPartyOrderId, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 获取优惠券
     */
    private String couponGetCoupon = "coupon/getCoupon";

    /**
     * page and count are ints turned into text, e.g. page 2 and count 10 become "2" and "10". No
     * bounds are checked, so 0 or negative numbers are sent as they are.
     */
    public void couponGetCoupon(Context context, String token, String ad_id,
                                int page, int count, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("page", page + "");
        params.put("count", count + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                couponGetCoupon, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 充值记录
     */
    private String ballRecharge = "ball/recharge";

    /**
     * Recharge history has the same shape and paging keys as couponGetCoupon; only the path
     * differs.
     */
    public void ballRecharge(Context context, String token, String ad_id,
                             int page, int count, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("page", page + "");
        params.put("count", count + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                ballRecharge, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 获取用户头像
     */
    private String ballGetUserHeadPhoto = "ball/getUserHeadPhoto";

    /**
     * Sends only the token and ad_id.
     */
    public void ballGetUserHeadPhoto(Context context, String token, String ad_id,
                                     DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                ballGetUserHeadPhoto, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 系统消息
     */
    private String ballGetNotice = "ball/getNotice";

    /**
     * Paging here uses the key rows, not count as in couponGetCoupon and ballRecharge. Page 1 with
     * rows 20 is sent as "1" and "20".
     */
    public void ballGetNotice(Context context, String token, String ad_id,
                              int page, int rows, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("page", page + "");
        params.put("rows", rows + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                ballGetNotice, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 获取客服信息
     */
    private String ballGetStaffInfo = "ball/getStaffInfo";

    /**
     * Sends only the token and ad_id, the same pair as ballGetUserHeadPhoto.
     */
    public void ballGetStaffInfo(Context context, String token, String ad_id,
                                 DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                ballGetStaffInfo, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏中获取礼包列表
     */
    private String giftGetGiftCode = "gift/getGiftCode";

    /**
     * Gift list paging also uses page and rows, converted from int to text in the same way as
     * ballGetNotice.
     */
    public void giftGetGiftCode(Context context, String token, String ad_id,
                                int page, int rows, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("page", page + "");
        params.put("rows", rows + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                giftGetGiftCode, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏中领取礼包
     */
    private String giftReceive = "gift/receive";

    /**
     * Claims a gift. gift_code_id is sent as given, so the caller must take it from an earlier
     * gift list response.
     */
    public void giftReceive(Context context, String token, String ad_id,
                            String gift_code_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("gift_code_id", gift_code_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                giftReceive, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 登录游戏判断是否实名认证
     */
    private String ballIsReal = "ball/is/real";

    /**
     * Uses the GET task. Its listener is still typed as the interface nested in
     * DouYouPostAsyncTask, which both task classes accept in the shown code.
     */
    public void ballIsReal(Context context, String token, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        // GET is chosen per method. Switching an endpoint between the two task classes means
        // changing the class built here, not the path.
        DouYouGetAsyncTask douYouGetAsyncTask = new DouYouGetAsyncTask(params, ballIsReal, httpGetDataListener);
        douYouGetAsyncTask.execute();
    }

    /**
     * 判断订单是否完成
     */
    private String orderStatus = "order/status";

    /**
     * Looks up an order by order_id with the token under Authorization, and posts the request.
     */
    public void orderStatus(Context context, String token, String order_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("order_id", order_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, orderStatus, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 获取游戏账号列表
     */

    private String reportGetAccountList = "report/getAccountList";

    /**
     * Sends only the device values: no token, ad_id or os. The account list is therefore requested
     * for the device alone.
     */
    public void reportGetAccountList(Context context, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, reportGetAccountList, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏广告
     */
    private String gameAdvert = "game/advert";

    /**
     * Advert request keyed only by ad_id.
     */
    public void gameAdvert(Context context, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, gameAdvert, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 自定义广告点击上报
     */
    private String h5ReportClick = "report/click";

    /**
     * Click report: location_id and uid are sent as given, together with ad_id, os and the device
     * values.
     */
    public void h5ReportClick(Context context, String ad_id, String location_id, String uid, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        params.put("os", Constant.OS + "");
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("location_id", location_id);
        params.put("uid", uid);
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, h5ReportClick, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }


    /**
     * 发起支付
     */
    private String aPayIndex = "aPay/index";

    /**
     * GET request with a single entry. The parameter orde_id is stored under the key order_id.
     */
    public void aPayIndex(Context context, String orde_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orde_id);
        DouYouGetAsyncTask douYouGetAsyncTask = new DouYouGetAsyncTask(params, aPayIndex, httpGetDataListener);
        douYouGetAsyncTask.execute();
    }

    /**
     * 微信发起支付
     */
    private String wPayIndex = "wPay/index";

    /**
     * Posts the order id with the coupon flag and id, the same coupon keys wxPayment uses.
     */
    public void wPayIndex(Context context, String order_id, String is_use_coupon, String coupon_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("is_use_coupon", is_use_coupon);
        params.put("coupon_id", coupon_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, wPayIndex, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /***
     * 下单
     */
    private String orderIndex = "order/index";

    /**
     * Creates an order with the same keys as thirdPartyOrderId minus sdk_key. The token goes under
     * the key token, and the many String arguments must stay in their declared order.
     */
    public void orderIndex(Context context, String ad_id, String cp_order_money, String cp_role_id, String cp_role_level, String cp_service_id, String cp_role_name, String cp_product_name, String cp_other, String token, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        params.put("cp_order_money", cp_order_money);
        params.put("cp_role_id", cp_role_id);
        params.put("cp_role_level", cp_role_level);
        params.put("cp_service_id", cp_service_id);
        params.put("cp_role_name", cp_role_name);
        params.put("cp_product_name", cp_product_name);
        params.put("cp_other", cp_other);
        params.put("token", token);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, orderIndex, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 渠道上报
     **/
    private String oceanengineReport = "oceanengine/report";

    /**
     * event_type and data are passed through as opaque strings with os and ad_id. Any encoding of
     * data is the caller's job.
     */
    public void oceanengineReport(Context context, String event_type, String data,
                                  String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("event_type", event_type);
        params.put("os", Constant.OS + "");
        params.put("data", data);
        params.put("ad_id", ad_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                oceanengineReport, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏悬浮球配置
     **/
    private String ballGetConfig = "ball/getConfig";

    /**
     * Configuration request keyed only by ad_id.
     */
    public void ballGetConfig(Context context, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params, ballGetConfig,
                httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 获取用户信息
     */
    private String ballUserInfo = "user/info";

    /**
     * GET request with the token under Authorization and the device uuid. The field name differs
     * from the path string, so search by the path when tracing server logs.
     */
    public void ballGetUserInfo(Context context, String token, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        DouYouGetAsyncTask douYouGetAsyncTask = new DouYouGetAsyncTask(params, ballUserInfo,
                httpGetDataListener);
        douYouGetAsyncTask.execute();
    }

    /**
     * 第三渠道问卷调查
     **/
    private String thirdPartyYwHaveQuestionnaire = "thirdParty/ywHaveQuestionnaire";

    /**
     * GET request keyed by user_id and role_id only, with no token or device values.
     */
    public void thirdPartyYwHaveQuestionnaire(Context context, String user_id, String role_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("role_id", role_id);
        DouYouGetAsyncTask douYouGetAsyncTask = new DouYouGetAsyncTask(params,
                thirdPartyYwHaveQuestionnaire, httpGetDataListener);
        douYouGetAsyncTask.execute();
    }

    /**
     * 穿山甲生成激励广告订单接口
     **/
    private String csjAdvertCreateInspire = "csjAdvert/createInspire";

    /**
     * Creates an advert order from the caller's order id, user_id, role_id and ad_id plus the
     * device values, without any token.
     */
    public void csjAdvertCreateInspire(Context context, String cp_advert_order_id, String user_id, String role_id, String ad_id,
                                       DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("cp_advert_order_id", cp_advert_order_id);
        params.put("user_id", user_id);
        params.put("role_id", role_id);
        params.put("ad_id", ad_id);
        params.put("uuid", DeviceUtil.getAndroidId(context));
        params.put("os", Constant.OS + "");
        params.put("android_id", Constant.androidId);
        params.put("imei", Constant.imei);
        params.put("oaid", Constant.oaid);
        params.put("is_simulator", Constant.isSimulator + "");
        DouYouPostAsyncTask douYouPostAsyncTask = new DouYouPostAsyncTask(params,
                csjAdvertCreateInspire, httpGetDataListener);
        douYouPostAsyncTask.execute();
    }

    /**
     * 游戏公告列表
     */
    private String noticeList = "notice/list";

    /**
     * GET request. s_time is passed as text exactly as the caller formats it.
     */
    public void noticeList(Context context, String token, String ad_id, String s_time, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        params.put("ad_id", ad_id);
        params.put("s_time", s_time);
        DouYouGetAsyncTask douYouGetAsyncTask = new DouYouGetAsyncTask(params, noticeList, httpGetDataListener);
        douYouGetAsyncTask.execute();
    }

    /**
     * 获取上报信息
     */
    private String reportGetInfo = "report/getInfo";

    /**
     * GET request keyed only by ad_id.
     */
    public void reportGetInfo(Context context, String ad_id, DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", ad_id);
        DouYouGetAsyncTask douYouGetAsyncTask = new DouYouGetAsyncTask(params, reportGetInfo, httpGetDataListener);
        douYouGetAsyncTask.execute();
    }
}

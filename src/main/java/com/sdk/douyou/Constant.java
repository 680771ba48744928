package com.sdk.douyou;

/**
 * SDK 全局配置与状态
 */
public class Constant {

    /**
     * 平台接口、game/loading、game/index 的根地址（以 / 结尾）
     */
    public static String GAME_URL = "https://h5api.gamehost.example/v1/android/";

    /**
     * 系统类型 1 安卓
     */
    public static int OS = 1;

    //设备信息
    public static String androidId;
    public static String imei;
    public static String oaid;
    public static boolean isSimulator = false;
    public static String UA;

    //登录状态
    public static boolean isLogin = false;
    //切换账号时置为true
    public static boolean fromQieUser = false;
    //刚注册的账号
    public static boolean is_register = false;

    //第三方渠道配置 非空走第三方
    public static String third_platform_sdk_config = "";

    //闪验是否初始化
    public static boolean isInitShanYan = false;

    //头条用户协议是否同意过 key
    public static final String IsFirstTTAgree = "IsFirstTTAgree";

    //激励广告
    public static boolean openAD = false;
    public static String DY_GROMORE_APPID = "";
    public static String DY_GROMORE_NAME = "";
    public static String ADadUnitIdHORIZONTAL = "";
    public static String ADadUnitIdVERTICAL = "";

    //悬浮球配置 ball/getConfig
    public static int kf_type = 0;
    public static String kf_info = "";
    public static String kf_link = "";
    public static String MoreGameUrl = "";
    public static boolean openMoreGame = false;
    public static String sdkBan = "";
    //联系客服 report/getInfo
    public static String CONTACT_WAY = "";

    //用户信息 user/info
    public static String user_info_phone = "";
    public static String user_info_idname = "";
    public static String user_info_idcard = "";
}

/*
 * Reads settings from the bundled assets file douyou.properties, and turns any assets properties
 * file into a string map. Each single-key getter reopens and reparses the file on every call and
 * returns "" when the file cannot be read. A present but empty value is reported through LogUtil
 * and, in every getter except the debug flag, also through a short Toast.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GameCofigUtil {


    //是否debug测试模式
    public static String getIsDebug(Context context) {
        // Stays "" only when the file cannot be opened or parsed; a key absent from the file makes
        // getProperty return null, which is returned as is and is not caught by the empty check.
        String isDebug = "";
        Properties prop = new Properties();
        try (InputStream is = context.getAssets().open("douyou.properties")) {
            prop.load(is);
            //根据键获取值
            isDebug = prop.getProperty("isDebug");
            if ("".equals(isDebug)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    public static String getShanYanAppId(Context context) {
        String shanyan_appId = "";
        Properties prop = new Properties();
        try (InputStream is = context.getAssets().open("douyou.properties")) {
            prop.load(is);
            //根据键获取值
            shanyan_appId = prop.getProperty("shanyan_appId");
            if ("".equals(shanyan_appId)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                // Unlike getIsDebug, an empty value here is also shown to the user, and
                // Toast.makeText needs a thread with a Looper.
                Toast.makeText(context, "缺参数", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shanyan_appId;
    }

    public static String getShanYanAppKey(Context context) {
        String shanyan_appKey = "";
        Properties prop = new Properties();
        try (InputStream is = context.getAssets().open("douyou.properties")) {
            prop.load(is);
            //根据键获取值
            shanyan_appKey = prop.getProperty("shanyan_appKey");
            if ("".equals(shanyan_appKey)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                Toast.makeText(context, "缺参数", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shanyan_appKey;
    }


    public static String getIsWalleHum(Context context) {
        String IsWalleHum = "";
        Properties prop = new Properties();
        try (InputStream is = context.getAssets().open("douyou.properties")) {
            prop.load(is);
            //根据键获取值
            IsWalleHum = prop.getProperty("isWalleHum");
            if ("".equals(IsWalleHum)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                Toast.makeText(context, "缺参数", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return IsWalleHum;
    }


    public static String getIsTouTiao(Context context) {
        String value = "";
        Properties prop = new Properties();
        try (InputStream is = context.getAssets().open("douyou.properties")) {
            prop.load(is);
            //根据键获取值
            value = prop.getProperty("isTouTiao");
            if ("".equals(value)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                Toast.makeText(context, "isTouTiao缺参数", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }


    ///assets目录的Property
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        // Reads the named assets file through a UTF-8 reader, so non-ASCII keys and values load
        // without escapes. Any failure, including a missing file, is caught below and yields null
        // rather than an empty map.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(reader);
            Map<String, String> map = new HashMap<>();

            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // Trimming removes whitespace that Properties keeps, mainly trailing spaces on
                // values: the line "channel = abc  " gives key "channel" and value "abc".
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // If two raw keys trim to the same string, the first one met in the Properties
                // iteration order is kept and later ones are ignored.
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}

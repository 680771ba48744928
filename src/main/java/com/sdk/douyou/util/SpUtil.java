package com.sdk.douyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * A process-wide wrapper around one preferences file. init must run before any get or put, because
 * sp is static and stays null until then. A later init with another name redirects every caller to
 * that file.
 */
public class SpUtil {

    private static volatile SpUtil mSpUtil;
    private static SharedPreferences sp;

    private SpUtil() {

    }

    public static SpUtil getInstance() {

        // The lock is taken on every call, so only one instance is ever created even when threads
        // race on the first call.
        synchronized (SpUtil.class) {
            //判断保存对象的引用是否为空
            if (mSpUtil == null) {
                //如果是空,就创建一个对象,并且赋给保存对象的引用
                mSpUtil = new SpUtil();
            }
        }

        return mSpUtil;
    }

    public void init(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个int值
     * @param key 键
     * @param value 值
     */
    public void putInt(String key, int value) {
        //commit():同步提交
        //apply():异步提交
        sp.edit().putInt(key, value).apply();
    }

    /**
     * 获取一个int值
     * @param key 键
     * @return 值
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * 保存一个Long值
     * @param key 键
     * @param value 值
     */
    public void putLong(String key, long value) {
        //commit():同步提交
        //apply():异步提交
        sp.edit().putLong(key, value).apply();
    }

    /**
     * 获取一个Long值
     * @param key 键
     * @return 值
     */
    public long getLong(String key, Long defValue) {
        // defValue is unboxed here, so a null default throws NullPointerException.
        return sp.getLong(key, defValue);
    }

    /**
     * 保存一个Float值
     * @param key 键
     * @param value 值
     */
    public void putFloat(String key, float value) {
        //commit():同步提交
        //apply():异步提交
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * 获取一个Float值
     * @param key 键
     * @return 值
     */
    public Float getFloat(String key, Float defValue) {
        return sp.getFloat(key, defValue);
    }

    /**
     * 保存一个boolean值
     * @param key 键
     * @param value 值
     */
    public void putBoolean(String key, boolean value) {
        //commit():同步提交
        //apply():异步提交
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取一个boolean值
     * @param key 键
     * @return 值
     */
    public Boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * 保存一个String值
     * @param key 键
     * @param value 值
     */
    public void putString(String key, String value) {
        //commit():同步提交
        //apply():异步提交
        sp.edit().putString(key, value).apply();
    }

    /**
     * 保存一个StringSet值
     * @param key 键
     * @param value 值
     */
    public void putStringSet(String key, Set<String> value) {
        //commit():同步提交
        //apply():异步提交
        sp.edit().putStringSet(key, value).apply();
    }

    /**
     * 获取一个StringSet值
     * @param key 键
     * @return 值
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        // The returned set must not be modified in place. Copy it and store it back with
        // putStringSet.
        return sp.getStringSet(key, defValue);
    }

    /**
     * 获取一个String值
     * @param key 键
     * @return 值
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 移除指定key对应的键值对
     * @param key 键
     */
    public void remove(String key) {
        // The contains check means no editor is opened for a key that is absent.
        if (isExist(key)) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            // apply updates the in-memory copy at once and writes to disk in the background, so an
            // immediate read already sees the removal.
            edit.apply();
        }
    }

    /**
     * 判断指定key对应的键值对是否存在
     * @param key key
     * @return 是否存在
     */
    public boolean isExist(String key) {
        return sp.contains(key);
    }
}

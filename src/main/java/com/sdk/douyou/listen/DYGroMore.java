/*
 * Plugin contract to show an ad by code, type and extra data, and to close it.
 */
package com.sdk.douyou.listen;

public interface DYGroMore extends DouyouPlugin {
    void showGroMoreAD(String mAdCode, String groType,String exdata);
    void closeGroMoreAD();
}

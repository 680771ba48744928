/*
 * Mirrors the host Activity's lifecycle and system callbacks with the same signatures, so an
 * implementation can receive each event the activity gets.
 */
package com.sdk.douyou.listen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface DouyouActivityCallback {
    /**
     * 窗口获得或失去焦点
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * 触发于activity创建的时候
     * 如果游戏存在崩溃重进的流程，savedInstanceState不为空，游戏应该重新恢复数据
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 当activity处于活跃状态的时候，触发该函数
     */
    void onResume();

    /**
     * 当activity处于暂停状态的时候，触发该函数
     */
    void onPause();

    /**
     * 当activity结束的时候触发
     */
    void onDestroy();

    /**
     * 当activity即将从停止状态到开始状态的时候触发该函数
     */
    void onRestart();

    /**
     * 当activity处于停止状态的时候回调该函数
     */
    void onStop();

    /**
     * 当activity处于开始状态的时候回调该函数
     */
    void onStart();

    /**
     * 保存activity状态的时候回调
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 当按下返回键的时候会回调
     */
    void onBackPressed();

    /**
     * Mirrors Activity.onRequestPermissionsResult; permissions and grantResults line up index by
     * index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    /**
     * Mirrors Activity.onActivityResult; requestCode matches the one used when the activity was
     * started for a result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

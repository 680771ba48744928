package com.sdk.douyou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 退出游戏确认页面
 */
public class DouYouExitActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口大小
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_exit"));
        findViewById(ResourceUtil.getId(this, "dy_activity_exit_yes")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "dy_activity_exit_no")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_exit_yes")) {
            // 确定退出：关闭游戏页面并结束进程
            DouYou.getInstance().context.finish();
            finish();
            Process.killProcess(Process.myPid());
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_exit_no")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

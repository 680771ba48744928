/*
 * Gate screen shown before the game. When the DY_TOUTIAO_OPEN meta-data is "1" and the user has
 * not yet accepted, it shows an accept/decline panel. Otherwise it forwards straight to the game
 * Activity named by the DY_HIDE_ACTIVITY SDK parameter and finishes. Acceptance is stored in a
 * SharedPreferences file named after the package and the HumeSDK channel. Accepting records the
 * flag and launches the game, declining ends the process, and the back key is swallowed so the
 * panel can't be skipped.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouAgreementYNActivity extends Activity implements View.OnClickListener {

    private LinearLayout agreement_yn_ll;
    private TextView dy_activity_agreement_content;
    private TextView dy_activity_agreement_btn_yes;
    private TextView dy_activity_agreement_btn_no;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口大小
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_agreement_yn"));
        agreement_yn_ll = findViewById(ResourceUtil.getId(this, "agreement_yn_ll"));
        dy_activity_agreement_content = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_content"));
        dy_activity_agreement_btn_yes = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_btn_yes"));
        dy_activity_agreement_btn_yes.setOnClickListener(this);
        dy_activity_agreement_btn_no = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_btn_no"));
        dy_activity_agreement_btn_no.setOnClickListener(this);

        String channel = HumeSDK.getChannel(DouYouAgreementYNActivity.this);
        // Because the file name is the package name with the channel appended, a build reporting a
        // different channel reads a different file and sees the flag as unset.
        sharedPreferences = getSharedPreferences(getPackageName() + channel, Context.MODE_PRIVATE);
        // A missing key reads as false, so a first launch counts as not yet accepted and shows the
        // panel.
        Boolean btIsFirstOther = sharedPreferences.getBoolean(Constant.IsFirstTTAgree, false);
        if ("1".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))) {
            if (!btIsFirstOther) {
                //头条首次弹出
                agreement_yn_ll.setVisibility(View.VISIBLE);
            } else {
                // Already accepted: the game is launched only when DY_HIDE_ACTIVITY has a
                // non-empty value. Otherwise the error is logged, nothing is launched and this
                // screen stays open.
                if (!"".equals(DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY")) && DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY") != null) {
                    agreement_yn_ll.setVisibility(View.GONE);
                    GotoGameMainActivity();
                } else {
                    Log.e("DouYou", "DY_HIDE_ACTIVITY 值有问题");
                }
            }
        } else {
            // With the gate switched off, the stored flag is never read and the game is launched
            // right away.
            GotoGameMainActivity();
        }
    }


    /**
     * 拉起游戏界面
     */
    private void GotoGameMainActivity() {
        Intent it = new Intent();
        // The target class comes from the DY_HIDE_ACTIVITY parameter and is resolved inside this
        // app's own package.
        it.setClassName(getPackageName(), DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY"));
        startActivity(it);
        // Finishing keeps this gate off the back stack, so leaving the game does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_agreement_btn_yes")) {
            // The flag is saved only after the target check passes. With a bad parameter the user
            // must accept again on the next launch.
            if (!"".equals(DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY")) && DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY") != null) {
                agreement_yn_ll.setVisibility(View.GONE);
                sharedPreferences.edit().putBoolean(Constant.IsFirstTTAgree, true).apply();
                GotoGameMainActivity();
            } else {
                Log.e("DouYou", "DY_HIDE_ACTIVITY 值有问题");
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_agreement_btn_no")) {
            finish();
            // After finish, System.exit ends the whole process, so declining closes the app rather
            // than just this screen.
            System.exit(0);
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }
}

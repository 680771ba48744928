/*
 * Shows a screen that asks the player either to complete real-name verification or to switch
 * account. Switching clears the login flag in Constant, marks the switch and calls homeBefore.
 * Verifying opens RealNameAuthDialog. Both choices finish the activity.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.dialog.RealNameAuthDialog;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouSwitchRealNameActivity extends Activity implements View.OnClickListener {
    private TextView dy_activity_switch;
    private TextView dy_activity_realname;
    private RealNameAuthDialog authDialog = null;

    private TextView douyou_realname_tip_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);

        setContentView(ResourceUtil.getLayoutId(this,"douyou_activity_realname_switch"));
        dy_activity_switch = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_switch"));
        dy_activity_switch.setOnClickListener(this);

        dy_activity_realname = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_realname"));
        dy_activity_realname.setOnClickListener(this);

        douyou_realname_tip_tv = (TextView) findViewById(ResourceUtil.getId(this,"douyou_realname_tip_tv"));
        // Html.fromHtml turns the run of &nbsp; entities into leading spaces that indent the text,
        // and it renders the font tag as red text.
        douyou_realname_tip_tv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》规定, 游戏玩家需进行<font color='#f53f3f'>实名认证</font>"));
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getId(this,"dy_activity_switch")){
            // Both flags are set before homeBefore is called, so they are already in place when it
            // runs.
            Constant.isLogin = false;
            Constant.fromQieUser = true;//切换账号时置为true
            DouYouManage.getInstance().homeBefore();
            finish();
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_realname")){
            // The dialog is built on the SDK's stored context, not on this activity, which
            // finishes right after show().
            authDialog = new RealNameAuthDialog(DouYou.getInstance().context, ResourceUtil.getStyleId(DouYou.getInstance().context,"CustomDialog"));
            authDialog.show();
            finish();
        }
    }
}

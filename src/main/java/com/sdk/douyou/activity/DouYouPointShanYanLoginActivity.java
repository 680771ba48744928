/*
 * Shows the one-tap login choice screen, where a single consent toggle controls the one-tap button
 * and the other buttons lead to the agreement, registration, account login or phone login screens.
 * Consent starts ticked unless the DY_TOUTIAO_OPEN manifest meta-data equals "1". The one-tap
 * button only proceeds while consent is ticked; otherwise it flashes a hint panel for 1.5 seconds.
 * Every navigation except the agreement page finishes this activity, so the new screen replaces
 * this one instead of stacking on it.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.shanyan.ShanyanManagement;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

public class DouYouPointShanYanLoginActivity extends Activity implements View.OnClickListener {

    private LinearLayout showToast;
    private TextView dy_activity_shanyan_register_login_btn;
    private TextView dy_activity_phone_register_login_btn;
    private TextView dy_activity_register_login_point;
    private TextView dy_activity_phone_login_point;

    /**
     * Consent flag read by the one-tap button and flipped by the agree icon, whose drawable must
     * be kept in step with it.
     */
    private boolean isAgree = false;
    private ImageView dy_activity_phone_register_login_agree;
    private TextView dy_activity_phone_register_login_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this,"douyou_activity_shanyan_phone_login"));


        dy_activity_shanyan_register_login_btn = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_shanyan_register_login_btn"));
        dy_activity_shanyan_register_login_btn.setOnClickListener(this);

        dy_activity_phone_register_login_btn = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_btn"));
        dy_activity_phone_register_login_btn.setOnClickListener(this);

        dy_activity_register_login_point = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_register_login_point"));
        dy_activity_register_login_point.setOnClickListener(this);

        dy_activity_phone_login_point = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_phone_login_point"));
        dy_activity_phone_login_point.setOnClickListener(this);

        dy_activity_phone_register_login_agree = (ImageView) findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_agree"));
        dy_activity_phone_register_login_agree.setOnClickListener(this);

        dy_activity_phone_register_login_agreement = (TextView) findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_agreement"));
        dy_activity_phone_register_login_agreement.setOnClickListener(this);

        // Hint panel shown briefly when one-tap login is tapped without consent.
        showToast = (LinearLayout) findViewById(ResourceUtil.getId(this,"showToast"));

        // A null meta-data value or any value other than "1" makes "1".equals false, so consent is
        // pre-ticked; only "1" leaves the user to tick it.
        if(!"1".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))){
            isAgree = true;
            dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
        }
    }

    /**
     * Empty body, so the back key does nothing and the screen can only be left through its
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Click targets are matched by looking up each id by resource name through ResourceUtil at
        // click time.
        if(v.getId() == ResourceUtil.getId(this,"dy_activity_shanyan_register_login_btn")){
            if(isAgree){
                // 发起一键登录请求
                ShanyanManagement.getInstance().ShanYanInit(GameCofigUtil.getShanYanAppId(DouYou.getInstance().context),DouYou.getInstance().context);
                // The screen closes right after the call, without waiting for any result.
                finish();
            }else{
                //用户协议展示
                showToast.setVisibility(View.VISIBLE);
                // Hides the panel again 1500 ms later; each rejected tap posts its own hide, and
                // the first one to run hides it.
                showToast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_agree")){
            // Toggles consent and swaps the icon between the yes and no drawables to match the new
            // value.
            if(isAgree){
                isAgree = false;
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_no"));
            }else{
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
                isAgree = true;
            }
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_agreement")){
            // The agreement page opens on top without finishing, so returning here finds the
            // consent state unchanged.
            startActivity(new Intent(this,DouYouAgreementActivity.class));
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_register_login_point")){
            startActivity(new Intent(this,DouYouPointUserRegisterActivity.class));
            finish();
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_login_point")){
            startActivity(new Intent(this,DouYouPointLoginActivity.class));
            finish();
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_btn")){
            startActivity(new Intent(this, DouYouPointPhoneLoginActivity.class));
            finish();
        }
    }

    private void h5ReportClick(String option){
        IApi.getInstance().h5ReportClick(DouYouPointShanYanLoginActivity.this, DouYou.getInstance().getAdId(), option, "", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String result) {

            }

            @Override
            public void Fail(String error) {

            }
        });
        if("41".equals(option)){
            finish();
        }
    }

}

/*
 * Shows an agreement text screen whose window size is set through DYUIUtils, with a single button
 * that closes it. Views are found by resource name through ResourceUtil, and the click handler
 * resolves the same name to match the button.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouAgreementActivity extends Activity implements View.OnClickListener {

    private TextView dy_activity_agreement_content;
    private TextView dy_activity_agreement_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗口大小
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_agreement"));
        dy_activity_agreement_content = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_content"));
        dy_activity_agreement_btn = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_btn"));
        dy_activity_agreement_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on every click, so this matches only if it uses the same name
        // as the lookup in onCreate.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_agreement_btn")) {
            finish();
        }
    }

}

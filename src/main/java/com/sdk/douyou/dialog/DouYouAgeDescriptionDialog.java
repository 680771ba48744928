/*
 * Shows a modal age-rating notice whose title and content come from the constructor, replacing the
 * layout's own text only when they are non-empty. Back presses and outside touches cannot close
 * it, so its single button is the only way out: it calls the listener's onDouYouFinish and then
 * dismisses the dialog. Views are found by resource name through ResourceUtil, so the layout must
 * contain all three named ids.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouAgeDescriptionDialog extends Dialog {
    private final Context mContext;
    private TextView dy_activity_age_black_btn, dy_activity_age_content, dy_activity_age_titile;
    private final DouYou douYou;
    private String title, content;
    /**
     * Must be non-null, because the button click calls it without a check.
     */
    private DouYouQuanXianListener douYouQuanXianListener;
    private static final int SHANYAN_READ_PHONE_STATE = 1000111;

    public interface DouYouQuanXianListener {
        void onDouYouFinish();
    }

    public DouYouAgeDescriptionDialog(Context context, int themeResId, String title, String content, DouYouQuanXianListener douYouQuanXianListener) {
        super(context, themeResId);
        this.mContext = context;
        douYou = DouYou.getInstance();
        this.title = title;
        this.content = content;
        this.douYouQuanXianListener = douYouQuanXianListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_activity_rg_age"));

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        dy_activity_age_black_btn = findViewById(ResourceUtil.getId(mContext, "dy_activity_age_black_btn"));
        dy_activity_age_content = findViewById(ResourceUtil.getId(mContext, "dy_activity_age_content"));
        dy_activity_age_titile = findViewById(ResourceUtil.getId(mContext, "dy_activity_age_titile"));
        // A null or empty title or content leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            dy_activity_age_titile.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            dy_activity_age_content.setText(content);
        }

        findViewById(ResourceUtil.getId(mContext, "dy_activity_age_black_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is notified before dismiss, so it runs while the dialog is still
                // showing.
                douYouQuanXianListener.onDouYouFinish();

                dismiss();
            }
        });
    }


}

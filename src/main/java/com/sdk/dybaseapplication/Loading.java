package com.sdk.dybaseapplication;

import android.app.Dialog;
import android.content.Context;

/**
 * 初始化加载框
 */
public class Loading extends Dialog {

    public Loading(Context context, int themeResId) {
        super(context, themeResId);
    }
}

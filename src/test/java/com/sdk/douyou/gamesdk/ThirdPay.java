package com.sdk.douyou.gamesdk;

import android.app.Activity;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DYPay;

import java.util.ArrayList;
import java.util.List;

/** A channel's pay plugin, handed in by the tests as a channel build does: keeps the orders it gets. */
public class ThirdPay implements DYPay {
    public static final List<OrderInfoBean> orders = new ArrayList<>();

    public ThirdPay(Activity activity) {
    }

    @Override
    public void pay(OrderInfoBean orderInfo) {
        orders.add(orderInfo);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}

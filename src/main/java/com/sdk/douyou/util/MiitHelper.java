/*
 * Obtains the device's OAID through the MSA identifier SDK and hands it to an AppIdsUpdater.
 * getDeviceIds initialises the SDK with this object as its listener and only logs the returned
 * code. The identifiers arrive later in OnSupport, which may run on a worker thread. There the
 * OAID is passed on through OnIdsAvalid, or onFailed("") is called when the SDK supplies no
 * IdSupplier.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.sdk.douyou.listen.AppIdsUpdater;

/**
 * 通过 MSA SDK 获取设备标识符(OAID)
 */
public class MiitHelper implements IIdentifierListener {
    /**
     * May be null, in which case each callback is skipped.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            if (null != _listener) {
                _listener.onFailed("");
            }
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        if (null != _listener) {
            // Only the OAID reaches the listener, whether or not isSupport is true.
            _listener.OnIdsAvalid(oaid);
        }
    }


    /**
     * 反射调用SDK的入口
     *
     * @param context 上下文
     * @return SDK 初始化返回码
     */
    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int DirectCall(Context context) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, this);
    }


    /**
     * msa  sdk 获取设备id ids
     *
     * @param context context
     */
    public void getDeviceIds(Context context) {

        long time1 = System.currentTimeMillis();

        // The return code only reports how initialisation went and is logged below; the IDs come
        // through OnSupport, not through this value.
        int ret = CallFromReflect(context);

        long time2 = System.currentTimeMillis();
        if (1008612 == ret) {
            Log.i("MiitHelper", "不支持的设备");
        } else if (1008613 == ret) {
            Log.i("MiitHelper", "加载配置文件出错");
        } else if (1008611 == ret) {
            Log.i("MiitHelper", "不支持的设备厂商");
        } else if (1008614 == ret) {
            Log.i("MiitHelper", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (1008615 == ret) {
            Log.i("MiitHelper", "反射调用出错");
        }
        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(ret));
    }

}

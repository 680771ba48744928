// Stand-in for the MSA OAID SDK's MdidSdkHelper: answers asynchronously (1008614) with ids derived
// from this device's ANDROID_ID (VAID/AAID also from the package name).
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final String oaid = getOaid(context);
        final String vaid = id("vaid", context, context.getPackageName());
        final String aaid = id("aaid", context, context.getPackageName());
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        };
        new Thread(() -> listener.OnSupport(true, supplier)).start();
        return 1008614;
    }

    public static String getOaid(Context context) {
        return id("oaid", context, "");
    }

    private static String id(String kind, Context context, String extra) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((kind + androidId + extra).getBytes()).toString();
    }
}

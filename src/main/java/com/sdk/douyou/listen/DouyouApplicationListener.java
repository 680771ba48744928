/*
 * Mirrors Application lifecycle callbacks under onDyProxy-prefixed names, including base context
 * attachment and memory trimming with its level.
 */
package com.sdk.douyou.listen;

import android.content.Context;
import android.content.res.Configuration;

public interface DouyouApplicationListener {

    void onDyProxyConfigurationChanged(Configuration config);

    void onDyProxyCreate();

    void onDyProxyTerminate();

    void onDyProxyLowMemory();

    void onDyProxyTrimMemory(int level);

    void onDyProxyAttachBaseContext(Context base);
}

// Stand-in for the repackaged support-v4 ActivityCompat: hands on to Activity.requestPermissions
// (checkSelfPermission is inherited from ContextCompat, as callers use it).
package jxp.android.support.v4.app;

import android.app.Activity;

import jxp.android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

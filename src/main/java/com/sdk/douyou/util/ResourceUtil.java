/*
 * Looks up resource IDs by name at runtime with Resources.getIdentifier, searching the calling
 * app's own package, with one method per resource type. This lets code refer to layouts, strings,
 * views and the like by a string instead of generated R fields. Each method returns 0 when no
 * resource of that type and name exists, so callers should check before loading.
 */
package com.sdk.douyou.util;

import android.content.Context;

/**
 * 资源ID获取
 *
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context mContext, String styleName) {
        return mContext.getResources().getIdentifier(styleName, "style", mContext.getPackageName());
    }

    public static int getId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public static int getColorId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "color", mContext.getPackageName());
    }

    public static int getAttrId(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "attr", mContext.getPackageName());
    }

    public static int getAnim(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "anim", mContext.getPackageName());
    }

    /**
     * The type argument is the resource type name, the singular "dimen" as in R.dimen, not the
     * method's plural.
     */
    public static int getDimens(Context mContext, String name) {
        return mContext.getResources().getIdentifier(name, "dimen", mContext.getPackageName());
    }
}

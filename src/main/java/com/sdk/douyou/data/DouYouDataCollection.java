/*
 * Lazily created shared holder for the current RoleInfoBean: the first getInstance call builds the
 * instance and later calls return the same one, so a role set by one caller is read by every
 * other.
 */
package com.sdk.douyou.data;

import com.sdk.douyou.bean.RoleInfoBean;

public class DouYouDataCollection {
    private static DouYouDataCollection instance;

    public static DouYouDataCollection getInstance() {
        if (instance==null){
            instance=new DouYouDataCollection();
        }
        return instance;
    }

    private RoleInfoBean roleInfoBean;

    public RoleInfoBean getRoleInfoBean() {
        return roleInfoBean;
    }

    public void setRoleInfoBean(RoleInfoBean roleInfoBean) {
        this.roleInfoBean = roleInfoBean;
    }
}

/*
 * Converts order data between OrderInfoBean and JSONObject using thirteen fixed keys, and flattens
 * an Android Bundle into a JSONObject. OrderToJson and JsonToOrder share the same key names,
 * including the capitalised "MoneyType", so JSON written by one can be read by the other. Errors
 * are logged, not thrown.
 */
package com.sdk.douyou.util;

import android.os.Bundle;

import com.sdk.douyou.bean.OrderInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaBeamToJsonUtils {

    public static JSONObject OrderToJson(OrderInfoBean orderInfoBean){

        // If a getter or putOpt throws partway, the catch only logs, and the object is returned
        // holding the keys put before the failure; a null bean therefore yields an empty object.
        JSONObject object = null;
        try {
            object = new JSONObject();
            // putOpt skips a null value, so unset fields are left out of the JSON rather than
            // written as null.
            object.putOpt("orderID",orderInfoBean.getOrderID());
            object.putOpt("productDesc",orderInfoBean.getProductDesc());
            object.putOpt("productName",orderInfoBean.getProductName());
            object.putOpt("productId",orderInfoBean.getProductId());
            object.putOpt("MoneyType",orderInfoBean.getMoneyType());
            object.putOpt("cpOrderMoney",orderInfoBean.getCpOrderMoney());
            object.putOpt("roleId",orderInfoBean.getRoleId());
            object.putOpt("roleLevel",orderInfoBean.getRoleLevel());
            object.putOpt("roleServiceId",orderInfoBean.getRoleServiceId());
            object.putOpt("roleName",orderInfoBean.getRoleName());
            object.putOpt("other",orderInfoBean.getOther());
            object.putOpt("checkTimes",orderInfoBean.getCheckTimes());
            object.putOpt("xxx",orderInfoBean.getXxx());
            LogUtil.debug("OrderToJson : "+object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("OrderToJson 异常");
        }

        return object;

    }

    public static OrderInfoBean JsonToOrder(JSONObject object){
        // Created before the try so that any input still returns a bean; an exception stops the
        // remaining setters, leaving those fields unset.
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        try {

            // optString falls back to "" for a missing key, which is how fields omitted by
            // OrderToJson come back; checkTimes defaults to 0 instead.
            orderInfoBean.setOrderID(object.optString("orderID",""));
            orderInfoBean.setProductDesc(object.optString("productDesc",""));
            orderInfoBean.setProductName(object.optString("productName",""));
            orderInfoBean.setProductId(object.optString("productId",""));
            orderInfoBean.setMoneyType(object.optString("MoneyType",""));
            orderInfoBean.setCpOrderMoney(object.optString("cpOrderMoney",""));
            orderInfoBean.setRoleId(object.optString("roleId",""));
            orderInfoBean.setRoleLevel(object.optString("roleLevel",""));
            orderInfoBean.setRoleServiceId(object.optString("roleServiceId",""));
            orderInfoBean.setRoleName(object.optString("roleName",""));
            orderInfoBean.setOther(object.optString("other",""));
            orderInfoBean.setCheckTimes(object.optInt("checkTimes",0));
            orderInfoBean.setXxx(object.optString("xxx",""));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("JsonToOrder 异常");
        }

        return orderInfoBean;

    }

    public static  JSONObject BundleToJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // wrap returns null for values it cannot convert, and putting null removes the
                // key, so such entries are dropped. The try sits inside the loop so that one
                // failing key does not stop the rest.
                object.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

}

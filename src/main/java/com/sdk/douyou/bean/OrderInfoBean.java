package com.sdk.douyou.bean;

import java.io.Serializable;

public class OrderInfoBean implements Serializable {

    private String orderID;
    private String productDesc;
    private String productName;
    private String productId;
    private String MoneyType;
    private String cpOrderMoney;
    private String roleId;
    private String roleLevel;
    private String roleServiceId;
    private String roleName;
    private String other;
    private int checkTimes;
    private String xxx;
    private String true_money;
    private String discount_money;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMoneyType() {
        return MoneyType;
    }

    public void setMoneyType(String MoneyType) {
        this.MoneyType = MoneyType;
    }

    public String getCpOrderMoney() {
        return cpOrderMoney;
    }

    public void setCpOrderMoney(String cpOrderMoney) {
        this.cpOrderMoney = cpOrderMoney;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleServiceId() {
        return roleServiceId;
    }

    public void setRoleServiceId(String roleServiceId) {
        this.roleServiceId = roleServiceId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    public String getXxx() {
        return xxx;
    }

    public void setXxx(String xxx) {
        this.xxx = xxx;
    }

    public String getTrue_money() {
        return true_money;
    }

    public void setTrue_money(String true_money) {
        this.true_money = true_money;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(String discount_money) {
        this.discount_money = discount_money;
    }

    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "orderID=" + orderID +
                ", productDesc=" + productDesc +
                ", productName=" + productName +
                ", productId=" + productId +
                ", MoneyType=" + MoneyType +
                ", cpOrderMoney=" + cpOrderMoney +
                ", roleId=" + roleId +
                ", roleLevel=" + roleLevel +
                ", roleServiceId=" + roleServiceId +
                ", roleName=" + roleName +
                ", other=" + other +
                ", checkTimes=" + checkTimes +
                ", xxx=" + xxx +
                ", true_money=" + true_money +
                ", discount_money=" + discount_money +
                '}';
    }
}

package com.sdk.douyou.bean;

public class LoginSuccessBean {

    private int uid;
    private int real;
    private int is_bind_phone;
    private String token;
    private String account;
    private String password;
    private String dy_user_head = "";

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getReal() {
        return real;
    }

    public void setReal(int real) {
        this.real = real;
    }

    public void setIs_bind_phone(int is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDy_user_head() {
        return dy_user_head;
    }

    public void setDy_user_head(String dy_user_head) {
        this.dy_user_head = dy_user_head;
    }
}

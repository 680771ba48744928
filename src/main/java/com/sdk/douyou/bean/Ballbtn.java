package com.sdk.douyou.bean;

/**
 * 悬浮球菜单按钮
 */
public class Ballbtn {

    private String name;
    private int imageId;

    public Ballbtn(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}

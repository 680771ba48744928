package com.sdk.douyou.bean;

/**
 * 悬浮球拖动后的位置 0/0 为初始位置
 */
public class FloatBallPosition {

    private static int x;
    private static int y;

    public static int getX() {
        return x;
    }

    public static void setX(int x) {
        FloatBallPosition.x = x;
    }

    public static int getY() {
        return y;
    }

    public static void setY(int y) {
        FloatBallPosition.y = y;
    }
}

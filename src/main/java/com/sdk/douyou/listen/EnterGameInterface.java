/*
 * Callback that receives an integer mark and a message when the game is entered.
 */
package com.sdk.douyou.listen;

public interface EnterGameInterface {
    void enter(int mark, String msg);
}

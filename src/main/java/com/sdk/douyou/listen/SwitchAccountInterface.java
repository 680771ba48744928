/*
 * Single no-argument callback, home, used in account-switch flows.
 */
package com.sdk.douyou.listen;

public interface SwitchAccountInterface {
    void home();
}

/*
 * Callback pair that delivers either an obtained oaid string or an error message.
 */
package com.sdk.douyou.listen;

public interface AppIdsUpdater {
    void OnIdsAvalid(String oaid);

    void onFailed(String error);
}

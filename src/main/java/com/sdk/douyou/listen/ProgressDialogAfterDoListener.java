/*
 * Single no-argument callback, AfterDo, for work to run after a progress dialog.
 */
package com.sdk.douyou.listen;

public interface ProgressDialogAfterDoListener {
    void AfterDo();
}

/*
 * Single callback that reports a successful activation and carries no data.
 */
package com.sdk.douyou.listen;

public interface ActiveGameInterface {
    void Activesuccess();
}

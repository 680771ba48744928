/*
 * Callback that takes an order information string to start a payment.
 */
package com.sdk.douyou.listen;

public interface ZfbPaymentInterface {
    void pay(String orderInfo);
}

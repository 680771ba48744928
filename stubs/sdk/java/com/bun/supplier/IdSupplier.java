// Stand-in for the MSA OAID SDK's IdSupplier: the device ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

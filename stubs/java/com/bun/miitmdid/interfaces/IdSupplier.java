// Stand-in for the MSA device-identifier SDK's id supplier.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}

package com.milatec.pay.listener;

/** Told when a third-party payment has succeeded. */
public interface PayStatusCallback {
    void callback();
}

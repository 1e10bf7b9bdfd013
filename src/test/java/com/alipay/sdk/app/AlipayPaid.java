package com.alipay.sdk.app;

/**
 * Test-side switch of the PayTask billing stand-in: while on, payments come back paid. Tests that
 * turn it on turn it off again.
 */
public final class AlipayPaid {
    private AlipayPaid() {
    }

    public static void set(boolean paid) {
        PayTask.sPaid = paid;
    }
}

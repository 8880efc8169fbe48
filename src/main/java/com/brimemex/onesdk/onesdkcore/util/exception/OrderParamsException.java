/*
 * An unchecked exception built from a caller's message alone, without a cause.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

public class OrderParamsException extends RuntimeException {

    public OrderParamsException(String message) {
        super(message);
    }
}

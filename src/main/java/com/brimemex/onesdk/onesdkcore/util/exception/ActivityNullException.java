/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.brimemex.onesdk.onesdkcore.util.exception;

public class ActivityNullException extends RuntimeException {

    public ActivityNullException(String message) {
        super(message);
    }
}

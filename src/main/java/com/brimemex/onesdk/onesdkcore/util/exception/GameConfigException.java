package com.brimemex.onesdk.onesdkcore.util.exception;

/**
 * A problem in the game config asset (OneSDKgame.config).
 */
public class GameConfigException extends Exception {

    public GameConfigException(String message) {
        super(message);
    }
}

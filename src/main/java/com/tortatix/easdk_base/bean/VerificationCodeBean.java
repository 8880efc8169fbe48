package com.tortatix.easdk_base.bean;

/**
 * Result of /getVerificationCode. The code itself goes to the phone by SMS; the client reads
 * nothing from the result but that it came.
 */
public class VerificationCodeBean {

    @Override
    public String toString() {
        return "VerificationCodeBean{}";
    }
}

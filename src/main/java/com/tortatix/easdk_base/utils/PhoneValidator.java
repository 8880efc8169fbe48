package com.tortatix.easdk_base.utils;

/**
 * Phone numbers as typed on the phone screens (without the country prefix).
 */
public class PhoneValidator {

    /** True when the number is made only of the digits 0-9 (and has at least one). */
    public static boolean isValid(String number) {
        if (number == null || number.length() == 0) {
            return false;
        }
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}

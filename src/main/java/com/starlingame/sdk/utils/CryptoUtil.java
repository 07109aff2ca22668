package com.starlingame.sdk.utils;

/**
 * The code passes its own keys, paths and markers through decrypt. The text is returned as given,
 * so every key and path travels exactly as written.
 */
public class CryptoUtil {

    public static String decrypt(String text) {
        return text;
    }
}

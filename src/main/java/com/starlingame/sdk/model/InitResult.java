package com.starlingame.sdk.model;

/**
 * The server's reply to SdkInitializer, filled from its JSON by field name.
 */
public class InitResult {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

package com.starlingame.sdk.model;

/**
 * The server's reply to a login-like request, filled from its JSON by field name.
 */
public class LoginResult {

    private int errorCode;
    private String errorMessage;
    private String userId;
    private String token;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}

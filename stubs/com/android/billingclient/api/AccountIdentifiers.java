/*
 * Stand-in for the billing library's AccountIdentifiers, which no registry here serves: the
 * obfuscated profile id a Purchase carries.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers {

    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}

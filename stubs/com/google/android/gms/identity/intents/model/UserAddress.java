// Stand-in for Google Pay's billing address type (com.google.android.gms.identity.intents.model), which Maven Central
// doesn't serve. Only the fields the app reads.
package com.google.android.gms.identity.intents.model;

public final class UserAddress {
    private final String name;
    private final String emailAddress;
    private final String phoneNumber;

    public UserAddress(String name, String emailAddress, String phoneNumber) {
        this.name = name;
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}

package com.ixverix.android.cardfreecomponents.data;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * A promo code from a claim link (its type and code), kept until the user is signed in to claim
 * it. It travels between screens as the JSON of toString, which LoganSquare parses back through
 * CodeClaimData$$JsonObjectMapper.
 */
public class CodeClaimData {
    private String claimType;
    private String claimCode;

    public CodeClaimData() {
    }

    public CodeClaimData(String claimType, String claimCode) {
        this.claimType = claimType;
        this.claimCode = claimCode;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    @Override
    public String toString() {
        try {
            return LoganSquare.serialize(this);
        } catch (IOException e) {
            return "{}";
        }
    }
}

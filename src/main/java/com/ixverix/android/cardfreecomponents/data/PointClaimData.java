package com.ixverix.android.cardfreecomponents.data;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

/**
 * A gift of loyalty points waiting to be claimed: its claim code (pgcc) and the merchant's names
 * for a point. It travels between screens as the JSON of toString, which LoganSquare parses
 * back through PointClaimData$$JsonObjectMapper.
 */
public class PointClaimData {
    private String pgcc;
    private String pointLabelSingular;
    private String pointLabelPlural;

    public String getPgcc() {
        return pgcc;
    }

    public void setPgcc(String pgcc) {
        this.pgcc = pgcc;
    }

    public String getPointLabelSingular() {
        return pointLabelSingular;
    }

    public void setPointLabelSingular(String pointLabelSingular) {
        this.pointLabelSingular = pointLabelSingular;
    }

    public String getPointLabelPlural() {
        return pointLabelPlural;
    }

    public void setPointLabelPlural(String pointLabelPlural) {
        this.pointLabelPlural = pointLabelPlural;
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

/*
 * Supplies fixed feature switches and defaults for the white-label app by answering the component
 * library's configuration interface with constants. Every method but one returns a literal, so the
 * class holds no state and calls can come in any order. Turning a feature on or off means changing
 * a return value here. getDefaultLocation is the exception: it builds a new Location each time it
 * is called.
 */
package com.ixverix.android.whitelabel.config;

import android.location.Location;

public class CAFConfig implements com.ixverix.android.cardfreecomponents.interfaces.CAFConfig {

    @Override
    public boolean isOrderHistoryEnabled() {
        return true;
    }

    @Override
    public boolean isMenuEnabled() {
        return true;
    }

    @Override
    public boolean isStoresEnabled() {
        return true;
    }

    @Override
    public boolean isFavoriteOrdersEnabled() {
        return true;
    }

    @Override
    public boolean isDeliveryEnabled() {
        return true;
    }

    @Override
    public boolean isPickupEnabled() {
        return true;
    }

    @Override
    public boolean isShippingEnabled() {
        return true;
    }

    @Override
    public boolean isDineInEnabled() {
        return true;
    }

    @Override
    public boolean isMenuNavBarTabEnabled() {
        return false;
    }

    @Override
    public boolean isOffersEnabled() {
        return true;
    }

    @Override
    public boolean isCreditCardsEnabled() {
        return true;
    }

    @Override
    public boolean isFingerprintEnabled() {
        return true;
    }

    @Override
    public boolean isSecretMenuEnabled() {
        return false;
    }

    @Override
    public boolean isCateringEnabled() {
        return false;
    }

    @Override
    public boolean isFAQEnabled() {
        return true;
    }

    @Override
    public boolean isOrderingEnabled() {
        return true;
    }

    /**
     * Off here: the merchant's "single-scan-enabled" app setting can still turn the scan tab on.
     */
    @Override
    public boolean isSingleScanEnabled() {
        return false;
    }

    /**
     * Off: card scanning goes through Google Pay's card recognition, which this build's wallet
     * stand-in doesn't provide.
     */
    @Override
    public boolean isCardScanningEnabled() {
        return false;
    }


    @Override
    public boolean isMenuGrid() {
        return true;
    }

    @Override
    public boolean isStoreListDefault() {
        return true;
    }

    /**
     * Returns null, so callers get no store id from this config and must handle its absence.
     */
    @Override
    public String getDefaultStoreId() {
        return null;
    }

    /**
     * A bare 50 with no unit attached here; changing it changes every comparison that reads this
     * value.
     */
    @Override
    public int getWarningDistance() {
        return 50;
    }

    /**
     * A new object is built on every call, so a caller that edits the returned Location does not
     * affect later callers.
     */
    @Override
    public Location getDefaultLocation() {
        // The provider name is an empty string, and only latitude and longitude are set, so time,
        // accuracy and altitude keep the defaults a new Location has.
        Location defaultLocation = new Location("");
        defaultLocation.setLatitude(39.82905448381556);
        defaultLocation.setLongitude(-98.57711935631238);
        return defaultLocation;
    }
}

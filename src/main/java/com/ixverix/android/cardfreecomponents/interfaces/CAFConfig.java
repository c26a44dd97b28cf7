package com.ixverix.android.cardfreecomponents.interfaces;

import android.location.Location;

/**
 * Feature switches and defaults of a white-label build (implemented by the app's CAFConfig and
 * read through CAFApplication.getClientConfiguration()).
 */
public interface CAFConfig {

    boolean isOrderHistoryEnabled();

    boolean isMenuEnabled();

    boolean isStoresEnabled();

    boolean isFavoriteOrdersEnabled();

    boolean isDeliveryEnabled();

    boolean isPickupEnabled();

    boolean isShippingEnabled();

    boolean isDineInEnabled();

    boolean isMenuNavBarTabEnabled();

    boolean isOffersEnabled();

    boolean isCreditCardsEnabled();

    boolean isFingerprintEnabled();

    boolean isSecretMenuEnabled();

    boolean isCateringEnabled();

    boolean isFAQEnabled();

    boolean isOrderingEnabled();

    /**
     * Scan to pay and earn (the scan tab) instead of the gift card scan.
     */
    boolean isSingleScanEnabled();

    /**
     * Scanning a credit card with the camera on the card entry screens.
     */
    boolean isCardScanningEnabled();

    boolean isMenuGrid();

    boolean isStoreListDefault();

    /**
     * @return the id of the store to preselect, or null for none
     */
    String getDefaultStoreId();

    /**
     * @return the distance in miles from the chosen store above which the user is warned
     */
    int getWarningDistance();

    /**
     * @return where the map starts when the device's location is unknown
     */
    Location getDefaultLocation();
}

package com.ixverix.android.cardfreecomponents.events;

import com.ixverix.android.cardfreecomponents.data.PointClaimData;

/**
 * Asks the current screen to show the loyalty enrolment confirmation; data holds the claimed gift
 * points, or null.
 */
public class ShowEnrollConfirmationEvent {

    private PointClaimData data;

    public ShowEnrollConfirmationEvent(PointClaimData data) {
        this.data = data;
    }

    public PointClaimData getData() {
        return data;
    }

}

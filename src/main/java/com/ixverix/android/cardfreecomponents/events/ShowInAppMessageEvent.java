package com.ixverix.android.cardfreecomponents.events;

/**
 * Asks the current screen to show the in-app message with this id.
 */
public class ShowInAppMessageEvent {

    private String inAppMessageId;

    public ShowInAppMessageEvent(String inAppMessageId) {
        this.inAppMessageId = inAppMessageId;
    }

    public String getInAppMessageId() {
        return inAppMessageId;
    }

}

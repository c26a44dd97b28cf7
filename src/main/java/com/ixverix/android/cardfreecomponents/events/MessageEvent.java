package com.ixverix.android.cardfreecomponents.events;

/**
 * A message for the drop-down message banner: background image (resourceId, 0 keeps the current
 * one), icon (0 for none), title and message (either may be null), and optionally the time it
 * stays shown in milliseconds (0: until hidden), a background colour and a text gravity (0: the
 * defaults). A limited message is dropped when its screen isn't active.
 */
public class MessageEvent {

    private int resourceId;
    private int iconId;
    private String title;
    private String message;
    private int showDuration;
    private int backgroundColor;
    private int messageGravity;
    private boolean messageLimited = true;

    public MessageEvent(int resourceId, String title, String message) {
        this.resourceId = resourceId;
        this.title = title;
        this.message = message;
    }

    public MessageEvent(int resourceId, String title, String message, int showDuration) {
        this(resourceId, title, message);
        this.showDuration = showDuration;
    }

    public MessageEvent(int resourceId, int iconId, String title, String message) {
        this(resourceId, title, message);
        this.iconId = iconId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMessageGravity() {
        return messageGravity;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public boolean isMessageLimited() {
        return messageLimited;
    }

}

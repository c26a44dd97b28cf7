package com.ixverix.android.cardfreecomponents.events;

/**
 * An error to show in the error banner: its message, the backend's error code (may be null) and
 * an optional display time in milliseconds (0 keeps the default time).
 */
public class ErrorEvent {

    private String message;
    private String code;
    private long duration = 0;

    public ErrorEvent(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}

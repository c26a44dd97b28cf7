package com.ixverix.android.cardfreecomponents.events;

/**
 * Asks the current screen to show its progress dialog.
 */
public class ShowProgressDialogEvent {
}

package com.ixverix.android.cardfreecomponents.events;

/**
 * Asks the current screen to hide its progress dialog.
 */
public class HideProgressDialogEvent {
}

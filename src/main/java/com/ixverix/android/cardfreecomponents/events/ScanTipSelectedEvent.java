package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when a tip was chosen on the scan screen.
 */
public class ScanTipSelectedEvent {
}

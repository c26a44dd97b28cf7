package com.ixverix.android.cardfreecomponents.events;

/**
 * Asks the open screens to close their forced upgrade and maintenance dialogs.
 */
public class ClearStatusPopupsEvent {
}

package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when the backend revoked the user's token, so the user must sign in again.
 */
public class UserTokenRevokedEvent {
}

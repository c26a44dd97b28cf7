package com.ixverix.android.sdk.payment.emv.shift4

/**
 * The American Express part of a Shift4 transaction result. Nothing of it is read.
 */
class Shift4Amex

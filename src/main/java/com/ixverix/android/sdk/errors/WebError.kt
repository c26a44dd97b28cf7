package com.ixverix.android.sdk.errors

/**
 * One error of a failed call: the correlation id of the request, the error code and its message.
 */
class WebError(val correlationId: String?, val code: String?, val message: String?)

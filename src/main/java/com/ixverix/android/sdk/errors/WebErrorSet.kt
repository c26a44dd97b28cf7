/*
 * Collects web errors into one Throwable, dropping null entries, and treats the first error kept
 * as the primary one.
 */
package com.ixverix.android.sdk.errors

class WebErrorSet(vararg args: WebError?) : Throwable() {
    private val list: MutableList<WebError> = ArrayList(args.size)

    init {
        // Null entries are skipped
        for (webError in args) {
            if (webError != null) {
                list.add(webError)
            }
        }
    }

    /**
     * Returns the backing list itself, typed as a read-only List.
     */
    val errors: List<WebError>
        get() = list

    /**
     * An empty set, such as WebErrorSet(null), gives null for the primary error, code and message.
     */
    val primaryError: WebError?
        get() = if (list.size > 0) list[0] else null

    val primaryCode: String?
        get() {
            val error: WebError? = primaryError
            return error?.code
        }

    val primaryMessage: String?
        get() {
            val error: WebError? = primaryError
            return error?.message
        }
}

/*
 * Extends Otto's Bus so post, register and unregister run on the main looper: a caller already on
 * it runs directly, while any other thread queues the call through a main-thread Handler, so it
 * takes effect after the method returns.
 */
package com.ixverix.android.sdk.util

import android.os.Handler
import android.os.Looper
import com.squareup.otto.Bus

// Runs every bus operation on the main thread
class ThreadBus : Bus() {

    private val handler = Handler(Looper.getMainLooper())

    override fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event)
        } else {
            handler.post { super.post(event) }
        }
    }

    override fun register(`object`: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.register(`object`)
        } else {
            handler.post { super.register(`object`) }
        }
    }

    override fun unregister(`object`: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.unregister(`object`)
        } else {
            handler.post { super.unregister(`object`) }
        }
    }
}

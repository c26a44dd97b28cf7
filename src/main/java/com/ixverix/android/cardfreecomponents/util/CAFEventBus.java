package com.ixverix.android.cardfreecomponents.util;

import com.squareup.otto.Bus;

import java.util.Vector;

/**
 * Event bus pause and resume utility.
 *
 */
public class CAFEventBus {

    /**
     * Holds events posted while paused, in arrival order, until resume(Bus) drains them.
     */
    private static final Vector<Object> eventQueueBuffer = new Vector<>();
    private static volatile boolean isPause = false;

    /**
     * Pause event bus.
     */
    public static void pause() {
        isPause = true;
    }

    /**
     * Resume events on bus.
     *
     * @param bus <code>Bus</code>
     */
    public static void resume(Bus bus) {
        // Cleared before the drain, so events posted during the drain go straight to the bus.
        synchronized (eventQueueBuffer) {
            isPause = false;
            while (!isPause && !eventQueueBuffer.isEmpty()) {
                bus.post(eventQueueBuffer.remove(0));
            }
        }
    }

    /**
     * Post the event to the bus.
     *
     * @param event Event to post
     * @param bus Event bus
     * @param <T> Type variable
     */
    public static <T> void post(T event, Bus bus) {
        if (isPause) {
            synchronized (eventQueueBuffer) {
                if (isPause) {
                    eventQueueBuffer.add(event);
                    return;
                }
            }
        }
        bus.post(event);
    }

}

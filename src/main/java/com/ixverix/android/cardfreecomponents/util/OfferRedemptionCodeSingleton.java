package com.ixverix.android.cardfreecomponents.util;

import android.os.Handler;

import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Offer;

import java.util.ArrayList;
import java.util.List;

/**
 * A Singleton class to retrieve an offer redemption code so that it is only requested once at a time
 */
public class OfferRedemptionCodeSingleton {
    private static OfferRedemptionCodeSingleton instance;
    /**
     * The {@link Offer} to retrieve the code for
     */
    private Offer offer;
    /**
     * A list of {@link Response}s to get/fail the callback
     */
    private List<Response> listeners = new ArrayList<>();
    /**
     * Flag to determine if a request already in progress
     */
    private volatile boolean isQuerying = false;
    /**
     * Retrieve the OfferRedemptionCodeSingleton instance
     * @return OfferRedemptionCodeSingleton instance
     */
    public static OfferRedemptionCodeSingleton getInstance() {
        if (instance == null) {
            instance = new OfferRedemptionCodeSingleton();
        }
        return instance;
    }
    /**
     * Retrieve the {@link Offer} set for the instance
     * @return {@link Offer} set for instance
     */
    public Offer getOffer() {
        return offer;
    }
    /**
     * Set the offer for the instance
     * @param offer {@link Offer}
     */
    public void setOffer(Offer offer) {
        this.offer = offer;
    }
    /**
     * Add a listener for when a redemption code is retrieved
     * @param listener {@link Response}
     */
    public void addListener(Response listener) {
        listeners.add(listener);
    }
    /**
     * Remove a previously added {@link Response} listener
     * @param listener {@link Response}
     */
    public void removeListener(final Response listener) {
        // Removal runs 200 ms later on the calling thread's Looper, which must exist. A response
        // arriving within that delay still reaches the listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listeners.remove(listener);
            }
        }, 200);
    }
    /**
     * Clear all listeners from this instance
     */
    public void clearListeners() {
        listeners = new ArrayList<>();
    }
    /**
     * Retrieve the redemption code for the given offer. This relies on adding listeners
     * to listen for the response.
     * @param listener {@link Response}
     */
    public void retrieveRedemptionCode(Response listener) {
        // A listener is registered once, using equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        queryRedemptionCode();
    }

    /**
     * Requests the code of the current offer unless a request is in flight.
     */
    private void queryRedemptionCode() {
        if (offer != null) {
            // While a request is in flight, later callers only join the listeners and receive that
            // request's result.
            if(isQuerying) {
                return;
            }
            isQuerying = true;
            final Offer requestedOffer = offer;
            List<String> redemptionChannels = offer.getRedemptionChannels();
            offer.retrieveRedemptionCode(redemptionChannels != null && redemptionChannels.contains("PosIntegratedAppRedemptionCode"), new Response() {
                @Override
                public void complete(Object param) {
                    // When another offer was set meanwhile, its code is requested and the
                    // listeners wait for that answer.
                    if (offer != null && offer != requestedOffer) {
                        isQuerying = false;
                        queryRedemptionCode();
                        return;
                    }
                    // Each listener gets the requested offer's code, or "" if the offer was
                    // cleared meanwhile. Listeners stay registered afterwards and are notified
                    // again on later requests.
                    for (Response response : listeners) {
                        if (offer != null) {
                            response.complete(requestedOffer.getRedemptionCode());
                        } else {
                            response.complete("");
                        }
                    }
                    isQuerying = false;
                }
                @Override
                public void error(Throwable e) {
                    for (Response response : listeners) {
                        response.error(e);
                    }
                    isQuerying = false;
                }
            });
        } else {
            // With no offer set, every registered listener completes with null at once.
            for (Response response : listeners) {
                response.complete(null);
            }
        }
    }
}

/*
 * Implements Square's card-entry background hook: it converts the entered card into a
 * CreditCardPayment and returns the command that tells Square's card screen whether to finish or
 * show an error. When the user is logged in and has chosen to save Square cards, it adds the card
 * through PaymentManager in synchronous mode, refreshes the saved cards and posts events on the
 * Otto bus. Any add error is turned into a message for ShowError. Otherwise the payment is only
 * handed to CAFApplication and the screen finishes.
 */
package com.ixverix.android.cardfreecomponents.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.SelectFirstCreditCardEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.Address;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.squareup.otto.Bus;

import java.util.Calendar;

import javax.inject.Inject;

import sqip.Card;
import sqip.CardDetails;
import sqip.CardEntryActivityCommand;
import sqip.CardNonceBackgroundHandler;

public class SquareCardEntryBackgroundHandler implements CardNonceBackgroundHandler {
    /**
     * Injected by the constructor, so it is ready before the first card is handled.
     */
    @Inject
    public Bus bus;

    /**
     * Written by the add-card error callback and read right after addCreditCard returns to choose
     * the command.
     */
    private String error = null;

    public SquareCardEntryBackgroundHandler() {
        CAFApplication.getInstance().getCFComponentsInjector().inject(this);
    }

    @Override
    public CardEntryActivityCommand handleEnteredCardInBackground(CardDetails cardDetails) {
        //Build CAF credit card payment object
        Card card = cardDetails.getCard();
        String nonce = cardDetails.getNonce();
        CreditCardPayment payment = new CreditCardPayment();
        // The Square nonce is stored as the payment token; the card number itself never reaches
        // this object.
        payment.setToken(nonce);
        payment.setDisplayText(card.getLastFourDigits());
        // The brand enum's constant name, for example VISA, becomes the card type string.
        payment.setCardType(card.getBrand().name());
        Address address = new Address();
        payment.setAddress(address);
        address.setPostalCode(card.getPostalCode());

        int month = card.getExpirationMonth();
        int year = card.getExpirationYear();

        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so card months 1–12 become 0–11. Two-digit years are read
        // as 20xx, so 27 becomes 2027. Day is set to 1 so a short month cannot roll over; time
        // keeps the current value.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year < 100 ? year + 2000 : year);
        payment.setExpiration(cal.getTime());
        // Name and CVV are set to empty strings, not left null.
        payment.setNameOnCard("");

        payment.setCvv("");
        payment.setDefault(true);

        // If the user is logged in and they want to save the card, save it
        if (OauthManager.INSTANCE.isLoggedIn() && CAFApplication.getInstance().isSaveSquareCreditCard()) {
            // The error check after addCreditCard only works if its callbacks have already run, so
            // synchronous mode is switched on for this call and off right after.
            PaymentManager.INSTANCE.setSynchronous(true);
            // Reset before each save, so an error from an earlier card cannot make this one fail.
            error = null;
            PaymentManager.INSTANCE.addCreditCard(payment, new Response() {
                @Override
                public void complete(@Nullable Object object) {
                    // After a successful add, the saved list is refreshed.
                    // CreditCardsRetrievedEvent is posted whether or not the refresh succeeds.
                    PaymentManager.INSTANCE.retrieveCreditCards(new Response() {
                        @Override
                        public void complete(@Nullable Object object) {
                            bus.post(new CreditCardsRetrievedEvent());
                        }

                        @Override
                        public void error(@NonNull Throwable throwable) {
                            if (throwable instanceof TokenRevokedException) {
                                bus.post(new UserTokenRevokedEvent());
                            }
                            bus.post(new CreditCardsRetrievedEvent());
                        }
                    });
                }

                @Override
                public void error(@NonNull Throwable throwable) {
                    // A revoked token posts its own event, then still falls through to set an
                    // error message, so the card screen shows an error as well.
                    if (throwable instanceof TokenRevokedException) {
                        bus.post(new UserTokenRevokedEvent());
                    }

                    if (throwable instanceof WebErrorSet) {
                        WebError err = ((WebErrorSet) throwable).getPrimaryError();
                        // A primary error with a null or empty message falls back to the generic
                        // text.
                        if (err.getMessage() != null && err.getMessage().length() > 0) {
                            error = err.getMessage();
                        } else {
                            error = CAFApplication.getInstance().getString(R.string.errorGeneric);
                        }
                    } else {
                        error = CAFApplication.getInstance().getString(R.string.errorGeneric);
                    }
                }
            });
            PaymentManager.INSTANCE.setSynchronous(false);

            // Return the result back to Square
            if (error == null) {
                // On success, listeners are asked to select the first saved card before Square's
                // screen closes.
                bus.post(new SelectFirstCreditCardEvent());
                return new CardEntryActivityCommand.Finish();
            } else {
                // Square keeps its card screen open and shows this text, for example the server's
                // decline message.
                return new CardEntryActivityCommand.ShowError(error);
            }

        } else {
            //We have the card so return it
            CAFApplication.getInstance().setSquareCreditCardPayment(payment);
            bus.post(new CreditCardsRetrievedEvent());
            return new CardEntryActivityCommand.Finish();
        }
    }
}

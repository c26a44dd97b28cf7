// Stand-in for Square In-App Payments' CardNonceBackgroundHandler (sqip), which Maven Central doesn't serve.
// Card entry calls it off the main thread with the entered card; the command it returns ends or keeps the entry.
package sqip;

public interface CardNonceBackgroundHandler {
    CardEntryActivityCommand handleEnteredCardInBackground(CardDetails cardDetails);
}

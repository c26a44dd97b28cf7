// Stand-in for Square In-App Payments' CardEntryActivityCommand (sqip), which Maven Central doesn't serve.
package sqip;

public abstract class CardEntryActivityCommand {
    private CardEntryActivityCommand() {
    }

    /** Ends card entry: the card was accepted. */
    public static final class Finish extends CardEntryActivityCommand {
        public Finish() {
        }
    }

    /** Refuses the card with an error message; the stand-in CardEntry has no form to show it on and ends without a card. */
    public static final class ShowError extends CardEntryActivityCommand {
        private final String errorMessage;

        public ShowError(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}

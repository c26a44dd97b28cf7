// Stand-in for Square In-App Payments' CardDetails (sqip), which Maven Central doesn't serve: an entered card and the
// nonce that stands for it.
package sqip;

public final class CardDetails {
    private final Card card;
    private final String nonce;

    public CardDetails(Card card, String nonce) {
        this.card = card;
        this.nonce = nonce;
    }

    public Card getCard() {
        return card;
    }

    public String getNonce() {
        return nonce;
    }
}

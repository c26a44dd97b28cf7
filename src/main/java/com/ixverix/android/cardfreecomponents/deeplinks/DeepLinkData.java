package com.ixverix.android.cardfreecomponents.deeplinks;

/**
 * A deep link into the app, as DeepLinkUtil parses it: which screen it leads to and its query
 * arguments, each still in its "key=value" form.
 */
public class DeepLinkData {

    public enum TYPE {
        LINK_HOME,
        LINK_MAP,
        LINK_MENU,
        LINK_OFFERS,
        LINK_ORDER_HISTORY,
        LINK_ACCOUNT,
        LINK_LOYALTY,
        LINK_FAVORITES,
        LINK_PAYMENT_METHODS,
        LINK_FAQ,
        LINK_ENROLL,
        LINK_SIGN_IN,
        LINK_EGIFT,
        LINK_GIFT_CARDS,
        LINK_CLAIM_CODE,
        LINK_TEXT_TO_PAY,
        LINK_POINT_GIFT,
        LINK_REDEEM_EGIFT,
    }

    private TYPE type;
    /**
     * Null when the link has no arguments.
     */
    private String[] args;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }
}

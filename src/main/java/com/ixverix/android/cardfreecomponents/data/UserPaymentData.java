package com.ixverix.android.cardfreecomponents.data;

import com.ixverix.android.sdk.payment.Address;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;

import java.util.Date;
import java.util.List;

/**
 * What the user entered on the way to paying for the current order (pickup contact, pickup type
 * and date, tip, chosen gift cards, the name and billing address of a guest card). CAFApplication
 * holds one, so each screen of the checkout flow finds what the others stored.
 */
public class UserPaymentData {

    /**
     * How a pickup order is handed over.
     */
    public enum PICKUP_TYPE {
        INSIDE,
        CURBSIDE,
        DRIVE_THRU,
        UNKNOWN,
    }

    private String pickupName;
    private String pickupEmail;
    private String phoneNumber;
    private PICKUP_TYPE pickupType = PICKUP_TYPE.UNKNOWN;
    private Date pickupDate;
    /**
     * The tip in dollars; negative while no tip has been chosen.
     */
    private double tip = -1;
    /**
     * The tip as a fraction of the tip base (0.2 for 20%).
     */
    private double tipPercent;
    private List<GiftCard> giftCards;
    private String creditCardName;
    private Address address;

    public String getPickupName() {
        return pickupName;
    }

    public void setPickupName(String pickupName) {
        this.pickupName = pickupName;
    }

    public String getPickupEmail() {
        return pickupEmail;
    }

    public void setPickupEmail(String pickupEmail) {
        this.pickupEmail = pickupEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PICKUP_TYPE getPickupType() {
        return pickupType;
    }

    public void setPickupType(PICKUP_TYPE pickupType) {
        this.pickupType = pickupType;
    }

    public Date getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(Date pickupDate) {
        this.pickupDate = pickupDate;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public double getTipPercent() {
        return tipPercent;
    }

    public void setTipPercent(double tipPercent) {
        this.tipPercent = tipPercent;
    }

    public List<GiftCard> getGiftCards() {
        return giftCards;
    }

    public void setGiftCards(List<GiftCard> giftCards) {
        this.giftCards = giftCards;
    }

    public String getCreditCardName() {
        return creditCardName;
    }

    public void setCreditCardName(String creditCardName) {
        this.creditCardName = creditCardName;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}

/*
 * Holds a gift card's data in plain fields, with getters and setters that store and return values
 * as given, with no checks. getId, getNumber, getPin and getAmount answer GiftCardInterface.
 * GiftCard$$JsonObjectMapper fills and reads the fields through these accessors.
 */
package com.ixverix.android.sdk.payment.giftcard;

import com.ixverix.android.sdk.payment.giftcard.interfaces.GiftCardInterface;

import java.util.Date;

/**
 * A gift card of the user, or one entered by number and pin. amount is its balance. JSON
 * (de)serialization is done by GiftCard$$JsonObjectMapper; the default flag is never written.
 */
public class GiftCard implements GiftCardInterface {
    private String id;
    private String number;
    private String pin;
    /**
     * Stays 0.0 when the JSON has no amount.
     */
    private double amount;
    /**
     * Both flags stay false unless the JSON sets them.
     */
    private boolean virtual;
    private boolean usersDefaultCard;
    /**
     * The field is named isDefault, while its accessors are getDefault and setDefault. The mapper
     * never reads it from JSON, so it stays false until setDefault is called.
     */
    private boolean isDefault;
    /**
     * This field and the ones below stay null when the JSON lacks them, until their setters run.
     */
    private Date expiration;
    private CardDesignModel design;
    private CardArt cardArt;
    private CardStatus status;
    private CardProgram program;
    private CardAutoReload autoReload;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Whether the card was issued digitally rather than as a plastic card.
     */
    public boolean getVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean getUsersDefaultCard() {
        return usersDefaultCard;
    }

    public void setUsersDefaultCard(boolean usersDefaultCard) {
        this.usersDefaultCard = usersDefaultCard;
    }

    /**
     * Kotlin code can read this as the property default.
     */
    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Date getExpiration() {
        return expiration;
    }

    /**
     * The Date is stored as the same reference, so later changes to it show through getExpiration.
     */
    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public CardDesignModel getDesign() {
        return design;
    }

    public void setDesign(CardDesignModel design) {
        this.design = design;
    }

    public CardArt getCardArt() {
        return cardArt;
    }

    public void setCardArt(CardArt cardArt) {
        this.cardArt = cardArt;
    }

    public CardStatus getStatus() {
        return status;
    }

    public void setStatus(CardStatus status) {
        this.status = status;
    }

    public CardProgram getProgram() {
        return program;
    }

    public void setProgram(CardProgram program) {
        this.program = program;
    }

    public CardAutoReload getAutoReload() {
        return autoReload;
    }

    public void setAutoReload(CardAutoReload autoReload) {
        this.autoReload = autoReload;
    }
}

package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Buttons of the popup dialogs: submit (with the typed text, if any) and cancel.
 */
public interface CAFPopupInputClickListener {

    void onSubmit(String input);

    void onCancel(boolean isCancelButton);

}

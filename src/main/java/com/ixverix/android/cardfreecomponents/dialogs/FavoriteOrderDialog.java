/*
 * Lets the user name an order and save it as a favourite through OrderManager. It runs inside the
 * CAFDialogFragment frame, which supplies the progress dialog and error banner. create fills the
 * nickname from the order and keeps save enabled only for non-blank text. save writes the trimmed
 * name and the favourite flag onto the order, sends it, and closes with true on success. A failure
 * restores the old values and shows the server's message or the generic error. A restored instance
 * dismisses itself in onCreate because the order is held only in a field.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;

/**
 * Saves an order as a favourite under a name, or renames a favourite. The listener hears true
 * after the server saved it, false when the dialog is closed without saving.
 */
public class FavoriteOrderDialog extends CAFDialogFragment {

    /**
     * onSave(false) comes only from the close icon; a failed save keeps the dialog open and
     * reports nothing.
     */
    public interface SaveFavoriteOrderInterface {
        void onSave(boolean wasSaved);
    }

    private Order order;
    private SaveFavoriteOrderInterface saveFavoriteOrderInterface;
    /**
     * Both are set in create and read later by save and by the text watcher.
     */
    private CAFEditText nicknameInput;
    private Button saveButton;

    public static FavoriteOrderDialog makeInstance(Order order) {
        FavoriteOrderDialog dialog = new FavoriteOrderDialog();
        dialog.order = order;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only makeInstance sets the order, so an instance that the framework recreates closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    public void setSaveFavoriteOrderInterface(SaveFavoriteOrderInterface saveFavoriteOrderInterface) {
        this.saveFavoriteOrderInterface = saveFavoriteOrderInterface;
    }

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_order_dialog, container, true);
        TextView titleText = view.findViewById(R.id.titleText);
        nicknameInput = view.findViewById(R.id.nicknameInput);
        saveButton = view.findViewById(R.id.saveButton);

        // An order already marked as a favourite gets the rename title.
        titleText.setText(order.getFavorite() ? R.string.favoriteOrderDialogRenameTitle : R.string.favoriteOrderDialogTitle);
        nicknameInput.setHint(getString(R.string.favoriteOrderDialogNicknameHint));
        nicknameInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // A null nickname becomes empty text; the watcher is attached first, so this setText also
        // passes through it.
        nicknameInput.setText(order.getNickname() != null ? order.getNickname() : "");
        nicknameInput.moveCursorToEnd();
        // Applies the watcher's rule directly: a nickname of "Lunch" starts with save enabled, and
        // null or "  " starts with it disabled.
        saveButton.setEnabled(order.getNickname() != null && order.getNickname().trim().length() > 0);
        saveButton.setText(R.string.favoriteOrderDialogSaveButton);
        saveButton.setOnClickListener(v -> save());
        view.findViewById(R.id.close).setOnClickListener(v -> close(false));
    }

    private void save() {
        // Trims before the empty check, so whitespace-only text never starts a request.
        String nickname = nicknameInput.getText() != null ? nicknameInput.getText().trim() : "";
        if (nickname.length() == 0) {
            return;
        }
        // The order is changed first because the request is built from it; a failure restores it.
        String oldNickname = order.getNickname();
        boolean wasFavorite = order.getFavorite();
        order.setNickname(nickname);
        order.setFavorite(true);
        showProgressDialog();
        // Both outcomes hide the progress dialog first; only complete closes the dialog, so the
        // listener hears true only after the server accepted the update.
        OrderManager.INSTANCE.updateFavoriteOrder(order, new Response() {
            @Override
            public void complete(Object result) {
                hideProgressDialog();
                close(true);
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                order.setNickname(oldNickname);
                order.setFavorite(wasFavorite);
                String message = null;
                // Only a WebErrorSet whose primary error has a non-empty message shows that text;
                // any other throwable leaves message null.
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                    }
                }
                // A null message shows the generic error.
                showErrorBanner(message);
            }
        });
    }

    private void close(boolean wasSaved) {
        // dismissAllowingStateLoss does not throw if the activity has already saved its state,
        // which can happen here because close(true) runs from the server callback.
        dismissAllowingStateLoss();
        if (saveFavoriteOrderInterface != null) {
            saveFavoriteOrderInterface.onSave(wasSaved);
        }
    }
}

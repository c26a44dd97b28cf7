/*
 * Fills a full-window dialog from the checkbox layout and reports the answer through
 * OnAcceptListener. The button starts disabled and follows the checkbox, and each exit dismisses
 * before telling the listener true or false. The constructor marks the fragment not cancelable
 * before any dialog exists, so the two clickable exits are the only way out.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.interfaces.OnAcceptListener;

/**
 * A confirmation such as the age gate: the button is enabled only once the checkbox is ticked and
 * reports onAccept(true); the close icon reports onAccept(false). Back and outside taps are
 * ignored, so one of the two must be chosen.
 */
public class SingleButtonWithCheckboxAlertDialog extends DialogFragment {

  private final String title, message, submessage, checkboxLabel, buttonText;
  private final OnAcceptListener listener;

  public SingleButtonWithCheckboxAlertDialog() {
    // Everything null: the message and submessage are hidden, the title, checkbox and button show
    // empty text, and the choice goes unreported.
    this(null, null, null, null, null, null);
  }

  /**
   * A null message or submessage hides its view.
   */
  public SingleButtonWithCheckboxAlertDialog(String title, String message, String submessage, String checkboxLabel, String buttonText, OnAcceptListener listener) {
    this.title = title;
    this.message = message;
    this.submessage = submessage;
    this.checkboxLabel = checkboxLabel;
    this.buttonText = buttonText;
    this.listener = listener;
    // Called in the constructor, before the dialog exists. DialogFragment applies the flag to the
    // dialog it creates later.
    setCancelable(false);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
    dialog.setContentView(R.layout.single_button_with_checkbox_alert_dialog);
    TextView titleText = dialog.findViewById(R.id.dialogTitle);
    TextView messageText = dialog.findViewById(R.id.dialogMessage);
    TextView submessageText = dialog.findViewById(R.id.dialogSubmessage);
    CheckBox checkbox = dialog.findViewById(R.id.checkbox);
    Button button = dialog.findViewById(R.id.positiveButton);

    // A null title is not hidden, only left empty.
    titleText.setText(title);
    if (message != null) {
      messageText.setText(message);
    } else {
      messageText.setVisibility(View.GONE);
    }
    if (submessage != null) {
      submessageText.setText(submessage);
    } else {
      submessageText.setVisibility(View.GONE);
    }
    checkbox.setText(checkboxLabel);
    button.setText(buttonText);
    // The change listener reacts only to toggles, so the button is disabled until the box is
    // ticked.
    button.setEnabled(false);
    // Unticking disables the button again, so a click always comes with the box ticked.
    checkbox.setOnCheckedChangeListener((view, isChecked) -> button.setEnabled(isChecked));
    button.setOnClickListener(v -> {
      // Dismisses first and then reports. With a null listener the dialog just closes.
      dismiss();
      if (listener != null) {
        listener.onAccept(true);
      }
    });
    // This is the refusal path. It reports false after dismissing.
    dialog.findViewById(R.id.dialogClose).setOnClickListener(v -> {
      dismiss();
      if (listener != null) {
        listener.onAccept(false);
      }
    });
    return dialog;
  }
}

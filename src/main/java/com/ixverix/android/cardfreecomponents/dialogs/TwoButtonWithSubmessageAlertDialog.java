/*
 * Builds a full-window dialog through view binding with two images, a title, a message, a
 * submessage under a divider and two buttons. Click listeners are read only while onCreateDialog
 * runs, so the setters take effect only if called before the dialog is created. Each text goes
 * through setText, which fills the view or hides it.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.TwoButtonWithSubmessageAlertDialogBinding;

/**
 * TwoButtonAlertDialog with a submessage under a divider. Any null text or image hides its view;
 * a null submessage hides the divider as well.
 */
public class TwoButtonWithSubmessageAlertDialog extends DialogFragment {

  private final String title, message, submessage, posButtonText, negButtonText;
  private final Drawable mainImageResource, redImageResource;
  /**
   * While null, the positive button gets no click listener, so tapping it does nothing.
   */
  private View.OnClickListener positiveButtonOnClickListener = null;
  private View.OnClickListener negativeButtonOnClickListener = null;

  public TwoButtonWithSubmessageAlertDialog() {
    // With every value null, all text views, both images, both buttons and the divider are hidden,
    // leaving only the close icon.
    this(null, null, null, null, null, null, null);
  }

  /**
   * Button texts come negative first, then positive, after the submessage.
   */
  public TwoButtonWithSubmessageAlertDialog(Drawable mainImageResource, Drawable redImageResource, String title, String message, String submessage, String negButtonText, String posButtonText) {
    this.mainImageResource = mainImageResource;
    this.redImageResource = redImageResource;
    this.title = title;
    this.message = message;
    this.submessage = submessage;
    this.posButtonText = posButtonText;
    this.negButtonText = negButtonText;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Inflated without a parent, because the dialog becomes the root's container.
    TwoButtonWithSubmessageAlertDialogBinding binding = TwoButtonWithSubmessageAlertDialogBinding.inflate(LayoutInflater.from(getActivity()));
    Dialog dialog = new Dialog(getActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
    dialog.setContentView(binding.getRoot());
    // As in TwoButtonAlertDialog: no default for the positive button, a custom negative listener
    // replaces the default dismiss, and the close icon always dismisses.
    if (positiveButtonOnClickListener != null) {
      binding.positiveButton.setOnClickListener(positiveButtonOnClickListener);
    }
    if (negativeButtonOnClickListener != null) {
      binding.negativeButton.setOnClickListener(negativeButtonOnClickListener);
    } else {
      // The default negative action is a plain dismiss.
      binding.negativeButton.setOnClickListener(v -> dismiss());
    }
    // The close icon ignores both custom listeners and only dismisses.
    binding.dialogClose.setOnClickListener(v -> dismiss());
    if (mainImageResource != null) {
      binding.mainImage.setImageDrawable(mainImageResource);
    } else {
      binding.mainImage.setVisibility(View.GONE);
    }
    if (redImageResource != null) {
      binding.redImage.setImageDrawable(redImageResource);
    } else {
      binding.redImage.setVisibility(View.GONE);
    }
    setText(binding.dialogTitle, title);
    setText(binding.dialogMessage, message);
    setText(binding.dialogSubmessage, submessage);
    // The divider depends on the submessage alone, so a null message with a submessage still shows
    // it.
    binding.divider.setVisibility(submessage != null ? View.VISIBLE : View.GONE);
    // Runs after the listeners are set, so a null text hides a button even when it has a listener.
    setText(binding.negativeButton, negButtonText);
    setText(binding.positiveButton, posButtonText);
    return dialog;
  }

  private static void setText(TextView view, String text) {
    if (text != null) {
      view.setText(text);
    } else {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Only stores the listener. A dialog that is already created keeps its old wiring.
   */
  public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
    this.positiveButtonOnClickListener = listener;
  }

  /**
   * Same as the positive setter: it applies at the next onCreateDialog. Without it, the negative
   * button dismisses.
   */
  public void setNegativeButtonOnClickListenner(View.OnClickListener listener) {
    this.negativeButtonOnClickListener = listener;
  }
}

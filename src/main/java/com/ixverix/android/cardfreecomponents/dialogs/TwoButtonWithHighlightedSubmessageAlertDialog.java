/*
 * Shows a translucent alert with a title, a message, a highlighted submessage, two images and two
 * buttons. The message and submessage may each come as a plain string or as a styled Spannable.
 * Strings and images come through the constructor, while listeners and spannables are set
 * afterwards and read only when onCreateDialog builds the view. Unlike the plain two-button
 * dialog, a null value here leaves the layout's own image or text in place instead of hiding the
 * view.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.TwoButtonWithHighlightedSubmessageAlertDialogBinding;

public class TwoButtonWithHighlightedSubmessageAlertDialog extends DialogFragment {

  private final String title, message, submessage, posButtonText, negButtonText;
  private final Drawable mainImageResource, redImageResource;
  /**
   * Each spannable is shown only when the matching plain string is null, so a non-null string
   * always wins.
   */
  private Spannable messageSpannable, submessageSpannable;
  private View.OnClickListener positiveButtonOnClickListener = null;
  private View.OnClickListener negativeButtonOnClickListener = null;

  /**
   * Used by the framework when it recreates the fragment. Field state is not kept, so a recreated
   * instance is dismissed in onCreate.
   */
  public TwoButtonWithHighlightedSubmessageAlertDialog() {
    this(null, null, null, null, null, null, null);
  }

  public TwoButtonWithHighlightedSubmessageAlertDialog(Drawable mainImageResource,
      Drawable redImageResource,
      String title,
      String message,
      String submessage,
      String negButtonText,
      String posButtonText) {

    this.mainImageResource = mainImageResource;
    this.redImageResource = redImageResource;
    this.title = title;
    this.message = message;
    this.submessage = submessage;
    this.posButtonText = posButtonText;
    this.negButtonText = negButtonText;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A null bundle means a first creation and lets the fragment go on. A restored one calls
    // dismiss() before the dialog appears.
    if (savedInstanceState != null) {
      dismiss();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    TwoButtonWithHighlightedSubmessageAlertDialogBinding binding = TwoButtonWithHighlightedSubmessageAlertDialogBinding
        .inflate(LayoutInflater.from(getActivity()));
    Dialog dialog = new Dialog(getActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
    dialog.setContentView(binding.getRoot());
    if (positiveButtonOnClickListener != null) {
      binding.positiveButton.setOnClickListener(positiveButtonOnClickListener);
    }
    // The caller's negative listener also handles the close control, so both exits run the same
    // code. The dialog then closes only if that listener dismisses it.
    if (negativeButtonOnClickListener != null) {
      binding.negativeButton.setOnClickListener(negativeButtonOnClickListener);
      binding.dialogClose.setOnClickListener(negativeButtonOnClickListener);
    } else {
      binding.negativeButton.setOnClickListener(v -> dismiss());
      binding.dialogClose.setOnClickListener(v -> dismiss());
    }

    // Each null check below skips the view entirely, so the layout's default content stays
    // visible.
    if (mainImageResource != null) {
      binding.mainImage.setImageDrawable(mainImageResource);
    }
    if (redImageResource != null) {
      binding.redImage.setImageDrawable(redImageResource);
    }
    if (title != null) {
      binding.dialogTitle.setText(title);
    }
    // With the message null and a spannable set, the styled text is shown. With both set, the
    // plain string is shown and the spannable is ignored.
    if (message != null) {
      binding.dialogMessage.setText(message);
    } else if (messageSpannable != null) {
      binding.dialogMessage.setText(messageSpannable);
    }
    if (submessage != null) {
      binding.dialogSubmessage.setText(submessage);
    } else if (submessageSpannable != null) {
      binding.dialogSubmessage.setText(submessageSpannable);
    }
    if (negButtonText != null) {
      binding.negativeButton.setText(negButtonText);
    }
    if (posButtonText != null) {
      binding.positiveButton.setText(posButtonText);
    }
    return dialog;
  }


  public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
    this.positiveButtonOnClickListener = listener;
  }

  public void setNegativeButtonOnClickListenner(View.OnClickListener listener) {
    this.negativeButtonOnClickListener = listener;
  }

  /**
   * Call this before onCreateDialog runs, because a later call does not change a dialog that is
   * already built. The same applies to the submessage setter below.
   */
  public void setMessageSpannable(Spannable messageSpannable) {
    this.messageSpannable = messageSpannable;
  }

  public void setSubmessageSpannable(Spannable submessageSpannable) {
    this.submessageSpannable = submessageSpannable;
  }
}

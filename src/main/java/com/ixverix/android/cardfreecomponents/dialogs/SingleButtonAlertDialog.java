/*
 * Fills a full-window dialog from the single_button_alert_dialog layout with values fixed at
 * construction. onCreateDialog wires the close icon and the button to dismiss(), then passes each
 * image and text to setImage or setText, which fill the view or hide it. Closing by any path
 * reaches onDismiss, which forwards to the optional listener.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Shows an image with an optional badge, title, message and one button that closes the dialog.
 * Any null text or image hides its view. The close icon shows only when showClose is set; the
 * dismiss listener runs however the dialog closes.
 */
public class SingleButtonAlertDialog extends DialogFragment {

  private final String title, message, buttonText;
  private final Drawable mainImageResource, redImageResource;
  private final boolean showClose;
  private final DialogInterface.OnDismissListener dismissListener;

  public SingleButtonAlertDialog() {
    // With every value null, setText and setImage hide the title, message, both images and even
    // the button, leaving only the close icon.
    this(null, null, null, null, null, true);
  }

  public SingleButtonAlertDialog(Drawable mainImageResource, Drawable redImageResource, String title, String message, String buttonText, boolean showClose) {
    // Passes a null listener, so onDismiss skips the callback.
    this(mainImageResource, redImageResource, title, message, buttonText, showClose, null);
  }

  public SingleButtonAlertDialog(Drawable mainImageResource, Drawable redImageResource, String title, String message, String buttonText, boolean showClose, DialogInterface.OnDismissListener dismissListener) {
    this.mainImageResource = mainImageResource;
    this.redImageResource = redImageResource;
    this.title = title;
    this.message = message;
    this.buttonText = buttonText;
    this.showClose = showClose;
    this.dismissListener = dismissListener;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
    dialog.setContentView(R.layout.single_button_alert_dialog);
    ImageView close = dialog.findViewById(R.id.dialogClose);
    Button button = dialog.findViewById(R.id.positiveButton);
    // GONE rather than INVISIBLE, so a hidden close icon takes no space.
    close.setVisibility(showClose ? View.VISIBLE : View.GONE);
    // Both clicks call dismiss(), which reaches onDismiss, so the listener runs for these as well
    // as for back or outside taps.
    close.setOnClickListener(v -> dismiss());
    button.setOnClickListener(v -> dismiss());
    setImage(dialog.findViewById(R.id.mainImage), mainImageResource);
    setImage(dialog.findViewById(R.id.redImage), redImageResource);
    setText(dialog.findViewById(R.id.dialogTitle), title);
    setText(dialog.findViewById(R.id.dialogMessage), message);
    // A Button is a TextView, so a null buttonText hides the button itself.
    setText(button, buttonText);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    // The fragment finishes its own dismissal handling before the listener is called.
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  /**
   * A non-null drawable keeps whatever visibility the layout gives the view; only null changes it,
   * to GONE, so the empty view takes no space.
   */
  private static void setImage(ImageView view, Drawable drawable) {
    if (drawable != null) {
      view.setImageDrawable(drawable);
    } else {
      view.setVisibility(View.GONE);
    }
  }

  private static void setText(TextView view, String text) {
    if (text != null) {
      view.setText(text);
    } else {
      view.setVisibility(View.GONE);
    }
  }
}

/*
 * Shows a translucent alert with an optional main image, red image, title, message and up to two
 * buttons, as a DialogFragment wrapping a plain Dialog. Content comes through the constructor and
 * is fixed. The setters only store listeners and the image size in fields, and onCreateDialog
 * reads those fields once when it builds the view, so the setters must be called before that.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.TwoButtonAlertDialogBinding;

public class TwoButtonAlertDialog extends DialogFragment {

  /**
   * When one of these or either drawable is null, onCreateDialog hides its view, so a null title
   * or button text removes that element rather than leaving it blank.
   */
  private final String title, message, posButtonText, negButtonText;
  private final Drawable mainImageResource, redImageResource;
  private View.OnClickListener positiveButtonOnClickListener = null;
  private View.OnClickListener negativeButtonOnClickListener = null;
  /**
   * This is a side length in pixels applied to both the width and the height of the main image. A
   * value of 0 or less keeps the layout's own size.
   */
  private int mainImageSize = 0;

  public TwoButtonAlertDialog() {
    // The framework uses this when it recreates the fragment. With every value null,
    // onCreateDialog hides both images, the title, the message and both buttons, leaving only the
    // close control.
    this(null, null, null, null, null, null);
  }

  public TwoButtonAlertDialog(Drawable mainImageResource, Drawable redImageResource, String title, String message, String negButtonText, String posButtonText) {
    this.mainImageResource = mainImageResource;
    this.redImageResource = redImageResource;
    this.title = title;
    this.message = message;
    this.posButtonText = posButtonText;
    this.negButtonText = negButtonText;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    TwoButtonAlertDialogBinding binding = TwoButtonAlertDialogBinding.inflate(LayoutInflater.from(getActivity()));
    Dialog dialog = new Dialog(getActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
    dialog.setContentView(binding.getRoot());
    // With no positive listener set, no click handler is attached here, so the button keeps
    // whatever behavior the layout gives it.
    if (positiveButtonOnClickListener != null) {
      binding.positiveButton.setOnClickListener(positiveButtonOnClickListener);
    }
    if (negativeButtonOnClickListener != null) {
      binding.negativeButton.setOnClickListener(negativeButtonOnClickListener);
    } else {
      // Without a caller listener, the negative button just dismisses. The close control below
      // always dismisses, whatever listener is set.
      binding.negativeButton.setOnClickListener(v -> dismiss());
    }
    binding.dialogClose.setOnClickListener(v -> dismiss());
    if (mainImageResource != null) {
      binding.mainImage.setImageDrawable(mainImageResource);
      // A size of 120 makes the image 120 by 120 pixels. The cast relies on the image sitting
      // directly inside a ConstraintLayout.
      if (mainImageSize > 0) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.mainImage
            .getLayoutParams();
        params.height = mainImageSize;
        params.width = mainImageSize;
        binding.mainImage.setLayoutParams(params);
      }
    } else {
      binding.mainImage.setVisibility(View.GONE);
    }
    if (redImageResource != null) {
      binding.redImage.setImageDrawable(redImageResource);
    } else {
      binding.redImage.setVisibility(View.GONE);
    }
    if (title != null) {
      binding.dialogTitle.setText(title);
    } else {
      binding.dialogTitle.setVisibility(View.GONE);
    }
    if (message != null) {
      binding.dialogMessage.setText(message);
    } else {
      binding.dialogMessage.setVisibility(View.GONE);
    }
    if (negButtonText != null) {
      binding.negativeButton.setText(negButtonText);
    } else {
      binding.negativeButton.setVisibility(View.GONE);
    }
    if (posButtonText != null) {
      binding.positiveButton.setText(posButtonText);
    } else {
      binding.positiveButton.setVisibility(View.GONE);
    }
    return dialog;
  }


  public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
    this.positiveButtonOnClickListener = listener;
  }

  public void setNegativeButtonOnClickListenner(View.OnClickListener listener) {
    this.negativeButtonOnClickListener = listener;
  }

  public void setMainImageSize(int mainImageSize) {
    this.mainImageSize = mainImageSize;
  }
}

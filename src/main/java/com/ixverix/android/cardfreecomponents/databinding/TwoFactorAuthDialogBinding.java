/*
 * Binds the two_factor_auth_dialog layout, whose FrameLayout root holds a title, a message, a
 * resend text, a CAFEditText input, a close image and one positive button. The inflate overloads
 * inflate the layout and delegate to bind, which resolves the six child views by id and passes
 * them to the private constructor; getRoot returns the FrameLayout. Any missing view makes bind
 * throw with the id's resource name instead of returning a partial binding.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class TwoFactorAuthDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  /**
   * Typed as CAFEditText, so the view at this id must be that class or a subclass; any other view
   * type fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final CAFEditText dialogInput;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogResend;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button positiveButton;

  private TwoFactorAuthDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView dialogClose,
      @NonNull CAFEditText dialogInput, @NonNull TextView dialogMessage,
      @NonNull TextView dialogResend, @NonNull TextView dialogTitle,
      @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogInput = dialogInput;
    this.dialogMessage = dialogMessage;
    this.dialogResend = dialogResend;
    this.dialogTitle = dialogTitle;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoFactorAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoFactorAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. A non-null parent only shapes layout params, and attachToParent
    // set to true adds the root by hand, which requires that parent.
    View root = inflater.inflate(R.layout.two_factor_auth_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFactorAuthDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // Lookups run in field order; a null result breaks out with id left on that view, skipping
    // construction.
    missingId: {
      id = R.id.dialogClose;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialogInput;
      CAFEditText dialogInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogInput == null) {
        break missingId;
      }

      id = R.id.dialogMessage;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialogResend;
      TextView dialogResend = ViewBindings.findChildViewById(rootView, id);
      if (dialogResend == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new TwoFactorAuthDialogBinding((FrameLayout) rootView, dialogClose, dialogInput,
          dialogMessage, dialogResend, dialogTitle, positiveButton);
    }
    // getResourceName maps the id to package:id/name form; for example, a missing resend text
    // reports <package>:id/dialogResend.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

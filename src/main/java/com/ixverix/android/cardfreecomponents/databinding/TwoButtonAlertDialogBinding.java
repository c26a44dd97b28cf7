/*
 * Wraps the two_button_alert_dialog layout, a RelativeLayout root with a close icon, title,
 * message, two images and two buttons, in typed fields. inflate produces the view tree and sends
 * it to bind, and bind may also be given a tree that already exists. bind resolves each id in turn
 * and builds the object only if all of them are present; otherwise it throws naming the first
 * missing id.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class TwoButtonAlertDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ImageView mainImage;

  /**
   * Declared as a TextView while positiveButton is a Button, so callers should use only TextView
   * methods on it.
   */
  @NonNull
  public final TextView negativeButton;

  /**
   * bind assigns the lookup result to a Button local, so the view with this id must be a Button or
   * subclass, or ClassCastException is thrown.
   */
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ImageView redImage;

  /**
   * Reached only from bind, which has already checked each child for null.
   */
  private TwoButtonAlertDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dialogClose, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle, @NonNull ImageView mainImage,
      @NonNull TextView negativeButton, @NonNull Button positiveButton,
      @NonNull ImageView redImage) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.mainImage = mainImage;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.redImage = redImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoButtonAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root, which bind needs, while a given
    // parent still produces its layout params.
    View root = inflater.inflate(R.layout.two_button_alert_dialog, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoButtonAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // On each failed lookup the break leaves id set to that view's id. Lookups run in field order,
    // so with title and redImage both missing, the title id is reported.
    missingId: {
      id = R.id.dialogClose;
      ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogClose == null) {
        break missingId;
      }

      id = R.id.dialogMessage;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.mainImage;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.redImage;
      ImageView redImage = ViewBindings.findChildViewById(rootView, id);
      if (redImage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all children are found, so a wrong root type
      // shows up as ClassCastException, not as a missing-view error.
      return new TwoButtonAlertDialogBinding((RelativeLayout) rootView, dialogClose, dialogMessage,
          dialogTitle, mainImage, negativeButton, positiveButton, redImage);
    }
    // Converts the int id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the two_button_with_submessage_alert_dialog layout: a RelativeLayout root holding a title,
 * a message, a submessage, three ImageViews, a divider, and positive and negative buttons. Both
 * inflate overloads end in bind, which finds all nine child views by id and hands them to the
 * private constructor, so every field is set once and is never null. A missing id aborts bind with
 * an exception naming that id.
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

public final class TwoButtonWithSubmessageAlertDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogSubmessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ImageView redImage;

  private TwoButtonWithSubmessageAlertDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dialogClose, @NonNull TextView dialogMessage,
      @NonNull TextView dialogSubmessage, @NonNull TextView dialogTitle, @NonNull View divider,
      @NonNull ImageView mainImage, @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull ImageView redImage) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogMessage = dialogMessage;
    this.dialogSubmessage = dialogSubmessage;
    this.dialogTitle = dialogTitle;
    this.divider = divider;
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
  public static TwoButtonWithSubmessageAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root is returned detached, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoButtonWithSubmessageAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A parent, if given, only supplies layout params, and
    // attachToParent separately decides whether addView is called, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.two_button_with_submessage_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoButtonWithSubmessageAlertDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // The first absent view breaks out with id naming it. For example, if dialogSubmessage is
    // missing, dialogClose and dialogMessage are found first and the error then names
    // dialogSubmessage.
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

      id = R.id.dialogSubmessage;
      TextView dialogSubmessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogSubmessage == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.mainImage;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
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

      // Requires the root to be a RelativeLayout; a different root type raises a
      // ClassCastException here.
      return new TwoButtonWithSubmessageAlertDialogBinding((RelativeLayout) rootView, dialogClose,
          dialogMessage, dialogSubmessage, dialogTitle, divider, mainImage, negativeButton,
          positiveButton, redImage);
    }
    // Only a break reaches this point, so id always holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

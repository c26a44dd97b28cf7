/*
 * Binds the two_button_with_highlighted_submessage_alert_dialog layout to typed fields: a
 * RelativeLayout root with a close icon, title, message, a submessage inside its own LinearLayout
 * container, two images and two Buttons. The inflate methods build the tree and pass it to bind,
 * and bind can also wrap an existing tree. bind looks up each child by id in a fixed order,
 * returns an object only when all are present, and otherwise throws naming the first missing id.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class TwoButtonWithHighlightedSubmessageAlertDialogBinding implements ViewBinding {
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
  public final ImageView mainImage;

  /**
   * Both buttons in this binding are Button, so the layout must declare Button (or a subclass) for
   * each id, or bind throws ClassCastException.
   */
  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final ImageView redImage;

  /**
   * Parent layout of dialogSubmessage. Both are found directly under the root by id, not through
   * each other.
   */
  @NonNull
  public final LinearLayout submessageContainer;

  /**
   * Only bind constructs this, after every lookup has returned non-null.
   */
  private TwoButtonWithHighlightedSubmessageAlertDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dialogClose, @NonNull TextView dialogMessage,
      @NonNull TextView dialogSubmessage, @NonNull TextView dialogTitle,
      @NonNull ImageView mainImage, @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull ImageView redImage, @NonNull LinearLayout submessageContainer) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogMessage = dialogMessage;
    this.dialogSubmessage = dialogSubmessage;
    this.dialogTitle = dialogTitle;
    this.mainImage = mainImage;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.redImage = redImage;
    this.submessageContainer = submessageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonWithHighlightedSubmessageAlertDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoButtonWithHighlightedSubmessageAlertDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the inflated root, which bind expects,
    // while any parent given still supplies its layout params.
    View root = inflater.inflate(R.layout.two_button_with_highlighted_submessage_alert_dialog, parent, false);
    // parent may be null only when this flag is false; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoButtonWithHighlightedSubmessageAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so a break leaves id at the first view not found.
    // dialogSubmessage is checked before dialogTitle, so if both are absent, the submessage id is
    // reported.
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

      id = R.id.submessageContainer;
      LinearLayout submessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (submessageContainer == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a RelativeLayout fails with
      // ClassCastException only after all children are found.
      return new TwoButtonWithHighlightedSubmessageAlertDialogBinding((RelativeLayout) rootView,
          dialogClose, dialogMessage, dialogSubmessage, dialogTitle, mainImage, negativeButton,
          positiveButton, redImage, submessageContainer);
    }
    // The resource name has the form package:type/entry, for example ending in
    // :id/submessageContainer when that container is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

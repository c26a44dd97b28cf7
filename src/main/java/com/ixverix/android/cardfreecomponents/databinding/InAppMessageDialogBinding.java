/*
 * Binds the in-app message dialog layout into one object with typed public fields. The layout is a
 * RelativeLayout root with two image views, two text views and a button. inflate builds the tree
 * and passes its root to bind, which looks the five children up by ID in a fixed order. bind then
 * binds the root itself as root and constructs the object only when nothing is missing.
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

public final class InAppMessageDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button mainButton;

  @NonNull
  public final ImageView mainImage;

  /**
   * Same object as rootView: bind fills both from the root view, so root and getRoot() return one
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  private InAppMessageDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dialogClose, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle, @NonNull Button mainButton, @NonNull ImageView mainImage,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.mainButton = mainButton;
    this.mainImage = mainImage;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InAppMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InAppMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView attaches afterwards and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.in_app_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InAppMessageDialogBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing falls through to report its ID.
    int id;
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

      id = R.id.mainButton;
      Button mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.mainImage;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, because findChildViewById searches only below
      // the root. This cast runs after all five lookups, so missing children are reported before a
      // wrong root type.
      RelativeLayout root = (RelativeLayout) rootView;

      return new InAppMessageDialogBinding((RelativeLayout) rootView, dialogClose, dialogMessage,
          dialogTitle, mainButton, mainImage, root);
    }
    // With dialogClose and dialogMessage found but dialogTitle missing, id is R.id.dialogTitle,
    // and the exception message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

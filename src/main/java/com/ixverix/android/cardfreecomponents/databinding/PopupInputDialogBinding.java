/*
 * Binds the close icon, container, input field, submit button and title of the popup_input_dialog
 * layout to typed fields over a FrameLayout root. inflate creates the layout and defers to bind,
 * which checks each child in turn and throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class PopupInputDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RelativeLayout popupContainer;

  @NonNull
  public final CAFEditText popupInput;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView titleText;

  /**
   * Private with no checks; bind calls it only after all five lookups succeed.
   */
  private PopupInputDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull RelativeLayout popupContainer, @NonNull CAFEditText popupInput,
      @NonNull Button submit, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.close = close;
    this.popupContainer = popupContainer;
    this.popupInput = popupInput;
    this.submit = submit;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the new root, not parent, is returned and bound. parent
    // then must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_input_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupInputDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when its view is missing.
    int id;
    // On a break, id still holds the lookup that failed, because id is assigned before each search
    // and never after it.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      RelativeLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.popupInput;
      CAFEditText popupInput = ViewBindings.findChildViewById(rootView, id);
      if (popupInput == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the root is not a FrameLayout, even when all
      // children were found.
      return new PopupInputDialogBinding((FrameLayout) rootView, close, popupContainer, popupInput,
          submit, titleText);
    }
    // Only reached after a break; the message names the first missing id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the nine views of the notify_arrival_dialog layout, among them the cancel
 * and submit buttons, the close icon, the title and message texts, and the input and too-far
 * containers, all under a RelativeLayout root. inflate builds the tree and calls bind. bind looks
 * up each ID and constructs the object only when all of them are found, otherwise it throws with
 * the first missing one. getRoot returns the root.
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

public final class NotifyArrivalDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView optionalFlag;

  @NonNull
  public final RelativeLayout popupContainer;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout tooFarContainer;

  /**
   * Only bind calls this, after every argument has been found, so none of the fields is ever null.
   */
  private NotifyArrivalDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button cancel,
      @NonNull ImageView close, @NonNull LinearLayout inputContainer, @NonNull TextView message,
      @NonNull TextView optionalFlag, @NonNull RelativeLayout popupContainer,
      @NonNull Button submit, @NonNull TextView title, @NonNull LinearLayout tooFarContainer) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.close = close;
    this.inputContainer = inputContainer;
    this.message = message;
    this.optionalFlag = optionalFlag;
    this.popupContainer = popupContainer;
    this.submit = submit;
    this.title = title;
    this.tooFarContainer = tooFarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyArrivalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller then adds the returned
    // root to a dialog or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyArrivalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and parent serves only to build the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.notify_arrival_dialog, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyArrivalDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is overwritten before each lookup, so after a break it names the view that was not found;
    // lookups follow field order, so a missing cancel is reported before any later missing view.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.optionalFlag;
      TextView optionalFlag = ViewBindings.findChildViewById(rootView, id);
      if (optionalFlag == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      RelativeLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tooFarContainer;
      LinearLayout tooFarContainer = ViewBindings.findChildViewById(rootView, id);
      if (tooFarContainer == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException if the inflated layout has a
      // different top view.
      return new NotifyArrivalDialogBinding((RelativeLayout) rootView, cancel, close, inputContainer,
          message, optionalFlag, popupContainer, submit, title, tooFarContainer);
    }
    // For example, a missing submit button yields a message ending in id/submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

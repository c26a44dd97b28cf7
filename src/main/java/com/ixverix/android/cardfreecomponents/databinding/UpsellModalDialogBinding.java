/*
 * Binds the upsell_modal_dialog layout: a RelativeLayout root with a title, a message, a close
 * image, a RecyclerView of items, a main button and a progress bar. Both inflate overloads
 * delegate to bind. bind finds the six child views by id, reuses the root itself as the root
 * field, and passes everything to the private constructor. A missing child view makes bind throw
 * with that id's resource name.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class UpsellModalDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final Button mainButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the same object as rootView; bind fills both from the one root view, so no id lookup
   * backs this field.
   */
  @NonNull
  public final RelativeLayout root;

  private UpsellModalDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dialogClose,
      @NonNull TextView dialogMessage, @NonNull TextView dialogTitle,
      @NonNull RecyclerView itemsList, @NonNull Button mainButton,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.itemsList = itemsList;
    this.mainButton = mainButton;
    this.progressBar = progressBar;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsellModalDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsellModalDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attachToParent set to true then adds the root to parent, which
    // must be non-null on that path.
    View root = inflater.inflate(R.layout.upsell_modal_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsellModalDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // The first missing view breaks out with id naming it; root needs no lookup, so it can never
    // be the reported id.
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

      id = R.id.itemsList;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.mainButton;
      Button mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root also fills the root field, so this cast requires a RelativeLayout root.
      RelativeLayout root = (RelativeLayout) rootView;

      return new UpsellModalDialogBinding((RelativeLayout) rootView, dialogClose, dialogMessage,
          dialogTitle, itemsList, mainButton, progressBar, root);
    }
    // Reached only through a break, so id is one of the six child ids and never the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

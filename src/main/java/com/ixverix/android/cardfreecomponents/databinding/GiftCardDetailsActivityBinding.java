/*
 * Binds the gift_card_details_activity layout, rooted at a RelativeLayout, to nineteen typed child
 * views. These include two Buttons, a HeaderView from this library and a CheckableImageButton from
 * the Material components library. inflate builds the tree and passes it to bind, which checks the
 * ids one after another in field order and stops at the first absent view with a
 * NullPointerException that names it. The private constructor runs only after all nineteen are
 * found, so a binding never holds a null field.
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
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.google.android.material.internal.CheckableImageButton;

public final class GiftCardDetailsActivityBinding implements ViewBinding {
  /**
   * Not among the public fields; it is reached only through getRoot, which returns it typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addFundsBtn;

  @NonNull
  public final LinearLayout autoReload;

  @NonNull
  public final TextView autoReloadDescription;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView canAddFundsOrMergeMessage;

  /**
   * A RelativeLayout found by its own id lookup under the root; it is not the root itself.
   */
  @NonNull
  public final RelativeLayout cardDetailsContainer;

  /**
   * Typed as the Material library's internal CheckableImageButton, so the view under R.id.checkbox
   * must be that class or a subclass, or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final CheckableImageButton checkbox;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final ImageView design;

  @NonNull
  public final Button editAutoReload;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final TextView giftCardNumber;

  @NonNull
  public final TextView giftCardNumberLabel;

  /**
   * HeaderView is a view class from this library's views package; bind needs the id header to
   * resolve to one.
   */
  @NonNull
  public final HeaderView header;

  @NonNull
  public final LinearLayout merge;

  /**
   * qrCode and qrCodeEmbedded are two separate ImageViews, each with its own id, and both must
   * exist for bind to succeed.
   */
  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ImageView qrCodeEmbedded;

  @NonNull
  public final ImageView saveToGoogle;

  @NonNull
  public final LinearLayout scan;

  /**
   * Takes the root plus nineteen views in the same order bind finds them; code outside this class
   * cannot construct one.
   */
  private GiftCardDetailsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addFundsBtn, @NonNull LinearLayout autoReload,
      @NonNull TextView autoReloadDescription, @NonNull TextView balance,
      @NonNull TextView canAddFundsOrMergeMessage, @NonNull RelativeLayout cardDetailsContainer,
      @NonNull CheckableImageButton checkbox, @NonNull LinearLayout delete, @NonNull ImageView design,
      @NonNull Button editAutoReload, @NonNull RelativeLayout footer,
      @NonNull TextView giftCardNumber, @NonNull TextView giftCardNumberLabel,
      @NonNull HeaderView header, @NonNull LinearLayout merge, @NonNull ImageView qrCode,
      @NonNull ImageView qrCodeEmbedded, @NonNull ImageView saveToGoogle,
      @NonNull LinearLayout scan) {
    this.rootView = rootView;
    this.addFundsBtn = addFundsBtn;
    this.autoReload = autoReload;
    this.autoReloadDescription = autoReloadDescription;
    this.balance = balance;
    this.canAddFundsOrMergeMessage = canAddFundsOrMergeMessage;
    this.cardDetailsContainer = cardDetailsContainer;
    this.checkbox = checkbox;
    this.delete = delete;
    this.design = design;
    this.editAutoReload = editAutoReload;
    this.footer = footer;
    this.giftCardNumber = giftCardNumber;
    this.giftCardNumberLabel = giftCardNumberLabel;
    this.header = header;
    this.merge = merge;
    this.qrCode = qrCode;
    this.qrCodeEmbedded = qrCodeEmbedded;
    this.saveToGoogle = saveToGoogle;
    this.scan = scan;
  }

  /**
   * Covariant return: callers get a RelativeLayout without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftCardDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root gets no parent layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftCardDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is done by addView below, so
    // inflate returns this layout's root, which bind needs.
    View root = inflater.inflate(R.layout.gift_card_details_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftCardDetailsActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.addFundsBtn;
      // The generic result is cast to Button on assignment, so a view of another type under this
      // id throws ClassCastException rather than taking the missing path.
      Button addFundsBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFundsBtn == null) {
        break missingId;
      }

      id = R.id.autoReload;
      LinearLayout autoReload = ViewBindings.findChildViewById(rootView, id);
      if (autoReload == null) {
        break missingId;
      }

      id = R.id.autoReloadDescription;
      TextView autoReloadDescription = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadDescription == null) {
        break missingId;
      }

      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.canAddFundsOrMergeMessage;
      TextView canAddFundsOrMergeMessage = ViewBindings.findChildViewById(rootView, id);
      if (canAddFundsOrMergeMessage == null) {
        break missingId;
      }

      id = R.id.cardDetailsContainer;
      RelativeLayout cardDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailsContainer == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckableImageButton checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.delete;
      LinearLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.design;
      ImageView design = ViewBindings.findChildViewById(rootView, id);
      if (design == null) {
        break missingId;
      }

      id = R.id.editAutoReload;
      Button editAutoReload = ViewBindings.findChildViewById(rootView, id);
      if (editAutoReload == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.giftCardNumber;
      TextView giftCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (giftCardNumber == null) {
        break missingId;
      }

      id = R.id.giftCardNumberLabel;
      TextView giftCardNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftCardNumberLabel == null) {
        break missingId;
      }

      // The same id name is used in FaqActivityBinding, but the lookup here searches only under
      // this layout's root, so this layout needs its own header child.
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.merge;
      LinearLayout merge = ViewBindings.findChildViewById(rootView, id);
      if (merge == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrCodeEmbedded;
      ImageView qrCodeEmbedded = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeEmbedded == null) {
        break missingId;
      }

      id = R.id.saveToGoogle;
      ImageView saveToGoogle = ViewBindings.findChildViewById(rootView, id);
      if (saveToGoogle == null) {
        break missingId;
      }

      id = R.id.scan;
      LinearLayout scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      // The root is cast only now, so with a missing child the NullPointerException is thrown
      // before any wrong root type is detected.
      return new GiftCardDetailsActivityBinding((RelativeLayout) rootView, addFundsBtn, autoReload,
          autoReloadDescription, balance, canAddFundsOrMergeMessage, cardDetailsContainer, checkbox,
          delete, design, editAutoReload, footer, giftCardNumber, giftCardNumberLabel, header,
          merge, qrCode, qrCodeEmbedded, saveToGoogle, scan);
    }
    // Example: if the first eighteen lookups succeed and scan is absent, id is R.id.scan, and the
    // message is the fixed prefix followed by scan's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the single-scan add-payment layout: two add buttons, a purchase button and a text view,
 * found under a LinearLayout root. inflate produces the tree, with an optional manual attach, and
 * passes it to bind. bind checks the four ids in order and throws a NullPointerException that
 * names the first one missing.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Typed handles to single_scan_add_payment_fragment.
 */
public final class SingleScanAddPaymentFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addCreditCard;

  @NonNull
  public final Button addGiftCard;

  @NonNull
  public final TextView giftCardMaxText;

  @NonNull
  public final Button purchaseGiftCard;

  private SingleScanAddPaymentFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button addCreditCard, @NonNull Button addGiftCard, @NonNull TextView giftCardMaxText,
      @NonNull Button purchaseGiftCard) {
    this.rootView = rootView;
    this.addCreditCard = addCreditCard;
    this.addGiftCard = addGiftCard;
    this.giftCardMaxText = giftCardMaxText;
    this.purchaseGiftCard = purchaseGiftCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleScanAddPaymentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleScanAddPaymentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root, not the parent, comes back. A given parent only supplies
    // layout params, and attaching with attachToParent set needs that parent to be non-null.
    View root = inflater.inflate(R.layout.single_scan_add_payment_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleScanAddPaymentFragmentBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is updated before every lookup so that on a break it names exactly the view that was
      // null; views after it are not checked.
      id = R.id.addCreditCard;
      Button addCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (addCreditCard == null) {
        break missingId;
      }

      id = R.id.addGiftCard;
      Button addGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (addGiftCard == null) {
        break missingId;
      }

      id = R.id.giftCardMaxText;
      TextView giftCardMaxText = ViewBindings.findChildViewById(rootView, id);
      if (giftCardMaxText == null) {
        break missingId;
      }

      id = R.id.purchaseGiftCard;
      Button purchaseGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (purchaseGiftCard == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a LinearLayout or the cast
      // fails.
      return new SingleScanAddPaymentFragmentBinding((LinearLayout) rootView, addCreditCard,
          addGiftCard, giftCardMaxText, purchaseGiftCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

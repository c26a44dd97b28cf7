/*
 * Binds a layout with a LinearLayout root holding a HeaderView and a FrameLayout, exposing both as
 * typed fields. Inflation always ends in bind, which returns an instance only when both children
 * are present and otherwise throws a NullPointerException naming the missing id.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

/**
 * Typed handles to payment_list_activity. paymentPickerContainer holds the payment picker fragment.
 */
public final class PaymentListActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final FrameLayout paymentPickerContainer;

  private PaymentListActivityBinding(@NonNull LinearLayout rootView, @NonNull HeaderView header,
      @NonNull FrameLayout paymentPickerContainer) {
    this.rootView = rootView;
    this.header = header;
    this.paymentPickerContainer = paymentPickerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root unattached, with no parent to supply LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the addView below does it instead when asked.
    View root = inflater.inflate(R.layout.payment_list_activity, parent, false);
    // Needs a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentListActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // header is checked first, so if both children are missing the message names header.
    missingId: {
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.paymentPickerContainer;
      FrameLayout paymentPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentPickerContainer == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the view given to bind is a
      // LinearLayout.
      return new PaymentListActivityBinding((LinearLayout) rootView, header,
          paymentPickerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

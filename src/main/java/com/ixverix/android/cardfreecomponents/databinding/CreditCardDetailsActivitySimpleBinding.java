/*
 * Binds the views of a reduced card-details layout whose root is a LinearLayout and which has no
 * header, buttons, checkbox or scroll view. inflate creates the tree and passes its root to bind.
 * bind looks up fifteen children by id and uses the root itself as the container field. If every
 * lookup succeeds, the private constructor stores all sixteen references in final fields.
 * Otherwise bind throws, naming the first id it could not find.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class CreditCardDetailsActivitySimpleBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, matching the cast that bind applies to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CAFEditText address;

  @NonNull
  public final LinearLayout addressLine2;

  @NonNull
  public final TextView billingTitle;

  @NonNull
  public final ImageView cardIOButton;

  @NonNull
  public final CAFEditText cardNumber;

  @NonNull
  public final CAFEditText city;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Spinner country;

  @NonNull
  public final CAFEditText cvv;

  @NonNull
  public final CAFEditText expiration;

  @NonNull
  public final LinearLayout expiryCvvRow;

  @NonNull
  public final CAFEditText name;

  @NonNull
  public final LinearLayout scanCardContainer;

  @NonNull
  public final TextView scanCardText;

  @NonNull
  public final Spinner state;

  @NonNull
  public final CAFEditText zip;

  /**
   * container and rootView receive the same object from bind, so both fields refer to one view.
   */
  private CreditCardDetailsActivitySimpleBinding(@NonNull LinearLayout rootView,
      @NonNull CAFEditText address, @NonNull LinearLayout addressLine2, @NonNull TextView billingTitle,
      @NonNull ImageView cardIOButton, @NonNull CAFEditText cardNumber, @NonNull CAFEditText city,
      @NonNull LinearLayout container, @NonNull Spinner country, @NonNull CAFEditText cvv,
      @NonNull CAFEditText expiration, @NonNull LinearLayout expiryCvvRow, @NonNull CAFEditText name,
      @NonNull LinearLayout scanCardContainer, @NonNull TextView scanCardText, @NonNull Spinner state,
      @NonNull CAFEditText zip) {
    this.rootView = rootView;
    this.address = address;
    this.addressLine2 = addressLine2;
    this.billingTitle = billingTitle;
    this.cardIOButton = cardIOButton;
    this.cardNumber = cardNumber;
    this.city = city;
    this.container = container;
    this.country = country;
    this.cvv = cvv;
    this.expiration = expiration;
    this.expiryCvvRow = expiryCvvRow;
    this.name = name;
    this.scanCardContainer = scanCardContainer;
    this.scanCardText = scanCardText;
    this.state = state;
    this.zip = zip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardDetailsActivitySimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root is not attached and gets no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardDetailsActivitySimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated root. The parent is used only
    // for layout params.
    View root = inflater.inflate(R.layout.credit_card_details_activity_simple, parent, false);
    // A true flag requires a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardDetailsActivitySimpleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.address;
      CAFEditText address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.addressLine2;
      LinearLayout addressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (addressLine2 == null) {
        break missingId;
      }

      id = R.id.billingTitle;
      TextView billingTitle = ViewBindings.findChildViewById(rootView, id);
      if (billingTitle == null) {
        break missingId;
      }

      id = R.id.cardIOButton;
      ImageView cardIOButton = ViewBindings.findChildViewById(rootView, id);
      if (cardIOButton == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      CAFEditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.city;
      CAFEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      // The container is the root view itself.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.country;
      Spinner country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.cvv;
      CAFEditText cvv = ViewBindings.findChildViewById(rootView, id);
      if (cvv == null) {
        break missingId;
      }

      id = R.id.expiration;
      CAFEditText expiration = ViewBindings.findChildViewById(rootView, id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.expiryCvvRow;
      LinearLayout expiryCvvRow = ViewBindings.findChildViewById(rootView, id);
      if (expiryCvvRow == null) {
        break missingId;
      }

      id = R.id.name;
      CAFEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.scanCardContainer;
      LinearLayout scanCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanCardContainer == null) {
        break missingId;
      }

      id = R.id.scanCardText;
      TextView scanCardText = ViewBindings.findChildViewById(rootView, id);
      if (scanCardText == null) {
        break missingId;
      }

      id = R.id.state;
      Spinner state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.zip;
      CAFEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The root is cast to LinearLayout twice, here and for container, so a different root type
      // fails with ClassCastException at the container cast before any later lookup runs.
      return new CreditCardDetailsActivitySimpleBinding((LinearLayout) rootView, address,
          addressLine2, billingTitle, cardIOButton, cardNumber, city, container, country, cvv,
          expiration, expiryCvvRow, name, scanCardContainer, scanCardText, state, zip);
    }
    // For example, with zip absent, every earlier lookup passes, id ends as R.id.zip, and the
    // message carries the full resource name ending in id/zip.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one missing view is reported per call, because the first break skips all remaining
    // lookups.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

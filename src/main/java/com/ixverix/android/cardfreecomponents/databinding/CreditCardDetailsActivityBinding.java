/*
 * Binds the card-details screen's views, including card number, expiry, CVV, billing address
 * fields, country and state spinners, default checkbox and action buttons, to typed fields. The
 * inflate overloads create the tree from the layout resource and send its root to bind. bind
 * resolves twenty-three required children by id, in alphabetical order, and stops at the first one
 * it cannot find. Only when all are found does it call the private constructor, which copies each
 * reference into a final field. The resulting object owns no state beyond these references, and
 * the root is read back through getRoot.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;

public final class CreditCardDetailsActivityBinding implements ViewBinding {
  /**
   * Private and typed as RelativeLayout, since bind casts the passed root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CAFEditText address;

  @NonNull
  public final LinearLayout addressLine2;

  @NonNull
  public final TextView billingTitle;

  @NonNull
  public final LinearLayout buttonContainer;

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
  public final SectionHeader creditCardHeader;

  @NonNull
  public final CAFEditText cvv;

  @NonNull
  public final Button delete;

  @NonNull
  public final CAFEditText expiration;

  @NonNull
  public final LinearLayout expiryCvvRow;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final CAFEditText name;

  @NonNull
  public final LinearLayout scanCardContainer;

  @NonNull
  public final TextView scanCardText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CheckBox setDefault;

  @NonNull
  public final Spinner state;

  @NonNull
  public final Button submit;

  @NonNull
  public final CAFEditText zip;

  /**
   * Only bind calls this, after confirming every argument is non-null, so the constructor performs
   * no checks of its own.
   */
  private CreditCardDetailsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CAFEditText address, @NonNull LinearLayout addressLine2, @NonNull TextView billingTitle,
      @NonNull LinearLayout buttonContainer, @NonNull ImageView cardIOButton,
      @NonNull CAFEditText cardNumber, @NonNull CAFEditText city, @NonNull LinearLayout container,
      @NonNull Spinner country, @NonNull SectionHeader creditCardHeader, @NonNull CAFEditText cvv,
      @NonNull Button delete, @NonNull CAFEditText expiration, @NonNull LinearLayout expiryCvvRow,
      @NonNull HeaderView header, @NonNull CAFEditText name,
      @NonNull LinearLayout scanCardContainer, @NonNull TextView scanCardText,
      @NonNull ScrollView scrollView, @NonNull CheckBox setDefault, @NonNull Spinner state,
      @NonNull Button submit, @NonNull CAFEditText zip) {
    this.rootView = rootView;
    this.address = address;
    this.addressLine2 = addressLine2;
    this.billingTitle = billingTitle;
    this.buttonContainer = buttonContainer;
    this.cardIOButton = cardIOButton;
    this.cardNumber = cardNumber;
    this.city = city;
    this.container = container;
    this.country = country;
    this.creditCardHeader = creditCardHeader;
    this.cvv = cvv;
    this.delete = delete;
    this.expiration = expiration;
    this.expiryCvvRow = expiryCvvRow;
    this.header = header;
    this.name = name;
    this.scanCardContainer = scanCardContainer;
    this.scanCardText = scanCardText;
    this.scrollView = scrollView;
    this.setDefault = setDefault;
    this.state = state;
    this.submit = submit;
    this.zip = zip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is neither attached nor given layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false lets the root's layout_ attributes
    // resolve against it while this method still receives the inflated view, not the parent.
    View root = inflater.inflate(R.layout.credit_card_details_activity, parent, false);
    if (attachToParent) {
      // True with a null parent is not supported, because addView is then called on null.
      parent.addView(root);
    }
    // bind does the view lookups, so inflated and pre-existing trees go through the same checks.
    return bind(root);
  }

  /**
   * Works for any tree whose root is a RelativeLayout containing all required ids, whether or not
   * it came from inflate.
   */
  @NonNull
  public static CreditCardDetailsActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id set to the view that was missing. A
    // successful run returns inside the block and never reaches the throw.
    missingId: {
      id = R.id.address;
      // The lookup method is generic, so assigning its result to CAFEditText casts at this point.
      // A view with this id but another class fails with ClassCastException, not with the
      // missing-view error.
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

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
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

      id = R.id.container;
      // Here container is a child found by id, unlike the simple layout, where the root itself
      // serves as the container.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.country;
      Spinner country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.creditCardHeader;
      // SectionHeader and HeaderView are cast the same way as the other lookups, so the layout
      // must declare these exact view classes or their subclasses for these ids.
      SectionHeader creditCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (creditCardHeader == null) {
        break missingId;
      }

      id = R.id.cvv;
      CAFEditText cvv = ViewBindings.findChildViewById(rootView, id);
      if (cvv == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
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

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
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

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.setDefault;
      CheckBox setDefault = ViewBindings.findChildViewById(rootView, id);
      if (setDefault == null) {
        break missingId;
      }

      id = R.id.state;
      Spinner state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.zip;
      CAFEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // Casting to RelativeLayout assumes the layout's top element has that type; any other root
      // throws ClassCastException here.
      return new CreditCardDetailsActivityBinding((RelativeLayout) rootView, address, addressLine2,
          billingTitle, buttonContainer, cardIOButton, cardNumber, city, container, country,
          creditCardHeader, cvv, delete, expiration, expiryCvvRow, header, name, scanCardContainer,
          scanCardText, scrollView, setDefault, state, submit, zip);
    }
    // For example, if scrollView were absent, every lookup up to setDefault would be skipped, and
    // the message would carry the full resource name ending in id/scrollView.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get NullPointerException naming the first missing view rather than a binding with
    // null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

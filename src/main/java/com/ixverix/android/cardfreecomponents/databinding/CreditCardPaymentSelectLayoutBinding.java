/*
 * Binds the credit card payment selection layout to typed references for eleven child views under
 * a FrameLayout root. A caller either inflates the layout through inflate, which inflates it
 * detached and then may add the root to a parent, or passes an existing view tree to bind. bind
 * looks up each id in a fixed order. It returns a binding only when every view is found, and
 * otherwise throws a NullPointerException naming the first id it could not find. The fields are
 * final, so a binding stays tied to the tree it was built from.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;

/**
 * Every public field is final and non-null once construction finishes, so code holding a binding
 * can use the views without null checks; getRoot returns the FrameLayout that bind was given.
 */
public final class CreditCardPaymentSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout addCardContainer;

  @NonNull
  public final Button addCardSquareButton;

  @NonNull
  public final LinearLayout addCardSquareContainer;

  @NonNull
  public final ImageView addPaymentCTA;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final LinearLayout creditCardContainer;

  @NonNull
  public final SectionHeader creditCardHeader;

  @NonNull
  public final LinearLayout loggedInPaymentContainer;

  @NonNull
  public final FrameLayout paymentPickerContainer;

  @NonNull
  public final LinearLayout saveToProfileLayout;

  @NonNull
  public final TextView scanCardText;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * lookup has succeeded.
   */
  private CreditCardPaymentSelectLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout addCardContainer, @NonNull Button addCardSquareButton,
      @NonNull LinearLayout addCardSquareContainer, @NonNull ImageView addPaymentCTA,
      @NonNull CheckBox checkbox, @NonNull LinearLayout creditCardContainer,
      @NonNull SectionHeader creditCardHeader, @NonNull LinearLayout loggedInPaymentContainer,
      @NonNull FrameLayout paymentPickerContainer, @NonNull LinearLayout saveToProfileLayout,
      @NonNull TextView scanCardText) {
    this.rootView = rootView;
    this.addCardContainer = addCardContainer;
    this.addCardSquareButton = addCardSquareButton;
    this.addCardSquareContainer = addCardSquareContainer;
    this.addPaymentCTA = addPaymentCTA;
    this.checkbox = checkbox;
    this.creditCardContainer = creditCardContainer;
    this.creditCardHeader = creditCardHeader;
    this.loggedInPaymentContainer = loggedInPaymentContainer;
    this.paymentPickerContainer = paymentPickerContainer;
    this.saveToProfileLayout = saveToProfileLayout;
    this.scanCardText = scanCardText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardPaymentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout is inflated with no parent to build the root's
    // layout params from, and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardPaymentSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout's own root rather than the
    // parent; a non-null parent still supplies layout params, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.credit_card_payment_select_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here, so asking to
      // attach needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardPaymentSelectLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in field order, so when several views are missing the error names the earliest;
    // a tree lacking both checkbox and scanCardText reports checkbox.
    // ViewBindings.findChildViewById searches below rootView, not rootView itself.
    missingId: {
      id = R.id.addCardContainer;
      FrameLayout addCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (addCardContainer == null) {
        break missingId;
      }

      id = R.id.addCardSquareButton;
      Button addCardSquareButton = ViewBindings.findChildViewById(rootView, id);
      if (addCardSquareButton == null) {
        break missingId;
      }

      id = R.id.addCardSquareContainer;
      LinearLayout addCardSquareContainer = ViewBindings.findChildViewById(rootView, id);
      if (addCardSquareContainer == null) {
        break missingId;
      }

      id = R.id.addPaymentCTA;
      ImageView addPaymentCTA = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentCTA == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.creditCardContainer;
      LinearLayout creditCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditCardContainer == null) {
        break missingId;
      }

      id = R.id.creditCardHeader;
      SectionHeader creditCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (creditCardHeader == null) {
        break missingId;
      }

      id = R.id.loggedInPaymentContainer;
      LinearLayout loggedInPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedInPaymentContainer == null) {
        break missingId;
      }

      id = R.id.paymentPickerContainer;
      FrameLayout paymentPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentPickerContainer == null) {
        break missingId;
      }

      id = R.id.saveToProfileLayout;
      LinearLayout saveToProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveToProfileLayout == null) {
        break missingId;
      }

      id = R.id.scanCardText;
      TextView scanCardText = ViewBindings.findChildViewById(rootView, id);
      if (scanCardText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the cast throws a
      // ClassCastException if the view given to bind is not a FrameLayout.
      return new CreditCardPaymentSelectLayoutBinding((FrameLayout) rootView, addCardContainer,
          addCardSquareButton, addCardSquareContainer, addPaymentCTA, checkbox, creditCardContainer,
          creditCardHeader, loggedInPaymentContainer, paymentPickerContainer, saveToProfileLayout,
          scanCardText);
    }
    // id still holds the value assigned just before the break, which is the missing view's id;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

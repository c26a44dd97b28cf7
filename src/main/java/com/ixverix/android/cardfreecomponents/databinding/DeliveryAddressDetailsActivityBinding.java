/*
 * Binds the delivery address details screen, a RelativeLayout root, to typed references for
 * twenty-three child views. These are three CAFEditText fields, two spinners, a radio group, three
 * radio buttons, two buttons, a checkbox, a scroll view, a StaticListView, a HeaderView, five
 * layouts and three text views. A caller either inflates the layout through inflate, which
 * inflates it detached and may then add the root to a parent, or hands an existing view tree to
 * bind. bind resolves every id below the root in a fixed order and returns a binding only when all
 * of them are found; otherwise it throws a NullPointerException naming the first absent id.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Every public field is final and set once from bind, so it keeps pointing at the view from the
 * tree that was bound; a new view tree needs a new binding.
 */
public final class DeliveryAddressDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CAFEditText address;

  @NonNull
  public final LinearLayout addressContainer;

  /**
   * Typed as a LinearLayout, so it is a container in the layout and not an edit field of its own.
   */
  @NonNull
  public final LinearLayout addressLine2;

  /**
   * The binding only finds addressTypeGroup and the three type radio buttons by id; whether the
   * buttons sit inside this group is decided by the layout and is not checked here.
   */
  @NonNull
  public final RadioGroup addressTypeGroup;

  @NonNull
  public final LinearLayout autocompleteContainer;

  @NonNull
  public final StaticListView autocompleteList;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final CAFEditText city;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Spinner country;

  @NonNull
  public final Button delete;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final CheckBox save;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView signIn;

  @NonNull
  public final TextView signInText;

  @NonNull
  public final Spinner state;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView typeHeader;

  @NonNull
  public final RadioButton typeHome;

  @NonNull
  public final RadioButton typeOther;

  @NonNull
  public final RadioButton typeWork;

  @NonNull
  public final CAFEditText zip;

  /**
   * Private and reached only from bind, after all twenty-three lookups have returned non-null
   * views, so no field is ever null.
   */
  private DeliveryAddressDetailsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CAFEditText address, @NonNull LinearLayout addressContainer,
      @NonNull LinearLayout addressLine2, @NonNull RadioGroup addressTypeGroup,
      @NonNull LinearLayout autocompleteContainer, @NonNull StaticListView autocompleteList,
      @NonNull LinearLayout buttonContainer, @NonNull CAFEditText city,
      @NonNull LinearLayout container, @NonNull Spinner country, @NonNull Button delete,
      @NonNull HeaderView header, @NonNull CheckBox save, @NonNull ScrollView scrollView,
      @NonNull TextView signIn, @NonNull TextView signInText, @NonNull Spinner state,
      @NonNull Button submit, @NonNull TextView typeHeader, @NonNull RadioButton typeHome,
      @NonNull RadioButton typeOther, @NonNull RadioButton typeWork, @NonNull CAFEditText zip) {
    this.rootView = rootView;
    this.address = address;
    this.addressContainer = addressContainer;
    this.addressLine2 = addressLine2;
    this.addressTypeGroup = addressTypeGroup;
    this.autocompleteContainer = autocompleteContainer;
    this.autocompleteList = autocompleteList;
    this.buttonContainer = buttonContainer;
    this.city = city;
    this.container = container;
    this.country = country;
    this.delete = delete;
    this.header = header;
    this.save = save;
    this.scrollView = scrollView;
    this.signIn = signIn;
    this.signInText = signInText;
    this.state = state;
    this.submit = submit;
    this.typeHeader = typeHeader;
    this.typeHome = typeHome;
    this.typeOther = typeOther;
    this.typeWork = typeWork;
    this.zip = zip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryAddressDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, which gives a detached root whose layout params are
    // not generated from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryAddressDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's RelativeLayout root;
    // at this step a parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.delivery_address_details_activity, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException on the next line,
      // so callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryAddressDetailsActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Each step records the id first and then looks it up, so when a lookup fails, id already
    // names that view. For example, a tree with address and addressContainer but no addressLine2
    // breaks on the third step with id equal to R.id.addressLine2, and later views such as zip are
    // never searched.
    missingId: {
      id = R.id.address;
      CAFEditText address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.addressContainer;
      LinearLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.addressLine2;
      LinearLayout addressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (addressLine2 == null) {
        break missingId;
      }

      id = R.id.addressTypeGroup;
      RadioGroup addressTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (addressTypeGroup == null) {
        break missingId;
      }

      id = R.id.autocompleteContainer;
      LinearLayout autocompleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteContainer == null) {
        break missingId;
      }

      id = R.id.autocompleteList;
      StaticListView autocompleteList = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteList == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.city;
      CAFEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.country;
      Spinner country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // header is searched below rootView like the others; ViewBindings.findChildViewById does not
      // match rootView itself, so the root can never satisfy any of these ids.
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.save;
      CheckBox save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signIn;
      TextView signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.signInText;
      TextView signInText = ViewBindings.findChildViewById(rootView, id);
      if (signInText == null) {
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

      id = R.id.typeHeader;
      TextView typeHeader = ViewBindings.findChildViewById(rootView, id);
      if (typeHeader == null) {
        break missingId;
      }

      id = R.id.typeHome;
      RadioButton typeHome = ViewBindings.findChildViewById(rootView, id);
      if (typeHome == null) {
        break missingId;
      }

      id = R.id.typeOther;
      RadioButton typeOther = ViewBindings.findChildViewById(rootView, id);
      if (typeOther == null) {
        break missingId;
      }

      id = R.id.typeWork;
      RadioButton typeWork = ViewBindings.findChildViewById(rootView, id);
      if (typeWork == null) {
        break missingId;
      }

      id = R.id.zip;
      CAFEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; any other root type fails here
      // with a ClassCastException even when every child id was found.
      return new DeliveryAddressDetailsActivityBinding((RelativeLayout) rootView, address,
          addressContainer, addressLine2, addressTypeGroup, autocompleteContainer,
          autocompleteList, buttonContainer, city, container, country, delete, header, save,
          scrollView, signIn, signInText, state, submit, typeHeader, typeHome, typeOther, typeWork,
          zip);
    }
    // getResourceName converts the integer id into its package:type/entry name to make the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the profile form layout: ten required children, most of them CAFEditText fields, plus the
 * header and the update button. All are held as public final fields next to the LinearLayout root.
 * inflate creates the tree, optionally adds it to a parent, and passes it to bind. bind resolves
 * the ids in field order and either builds the binding or throws for the first one missing. Both
 * the split first and last name fields and the single name field are required, so a layout lacking
 * either set fails to bind.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFButton;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

/**
 * Typed handles to profile_activity.
 */
public final class ProfileActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CAFEditText birthday;

  @NonNull
  public final CAFEditText email;

  @NonNull
  public final LinearLayout firstLastNameContainer;

  @NonNull
  public final CAFEditText firstName;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final CAFEditText lastName;

  @NonNull
  public final CAFEditText name;

  @NonNull
  public final CAFEditText phone;

  @NonNull
  public final CAFButton update;

  @NonNull
  public final CAFEditText zip;

  /**
   * Private, so instances come only from bind, which passes a checked, non-null view for every
   * argument.
   */
  private ProfileActivityBinding(@NonNull LinearLayout rootView, @NonNull CAFEditText birthday,
      @NonNull CAFEditText email, @NonNull LinearLayout firstLastNameContainer,
      @NonNull CAFEditText firstName, @NonNull HeaderView header, @NonNull CAFEditText lastName,
      @NonNull CAFEditText name, @NonNull CAFEditText phone, @NonNull CAFButton update,
      @NonNull CAFEditText zip) {
    this.rootView = rootView;
    this.birthday = birthday;
    this.email = email;
    this.firstLastNameContainer = firstLastNameContainer;
    this.firstName = firstName;
    this.header = header;
    this.lastName = lastName;
    this.name = name;
    this.phone = phone;
    this.update = update;
    this.zip = zip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and attaches nothing; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value. A given parent only lends layout params,
    // and the manual addView below requires that parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.profile_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The order matters for the error: if both email and zip are absent, email is looked up
      // first, so the exception names email and zip is never checked.
      id = R.id.birthday;
      CAFEditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.email;
      CAFEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.firstLastNameContainer;
      LinearLayout firstLastNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstLastNameContainer == null) {
        break missingId;
      }

      id = R.id.firstName;
      CAFEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.lastName;
      CAFEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.name;
      CAFEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      CAFEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.update;
      CAFButton update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      id = R.id.zip;
      CAFEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The root cast runs only after all ten lookups succeed, so a wrong root type shows up as a
      // ClassCastException, not as a missing view.
      return new ProfileActivityBinding((LinearLayout) rootView, birthday, email,
          firstLastNameContainer, firstName, header, lastName, name, phone, update, zip);
    }
    // id still holds the value set just before the failed lookup, so the name is that of the view
    // that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

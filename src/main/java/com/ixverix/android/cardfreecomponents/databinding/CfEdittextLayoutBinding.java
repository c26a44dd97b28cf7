/*
 * Gives CAFEditText typed references to the three views of its input layout. inflate adds the
 * layout's views straight into the given parent and then binds that same parent, so the parent
 * must already be the view group meant to own them. bind looks up each child by id and either
 * returns a binding holding all three or throws naming the first id it could not find. getRoot
 * returns whatever view bind was handed, not a view declared by the layout.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixverix.android.cardfreecomponents.R;

/**
 * Binds cf_edittext_layout, a merge layout inflated into CAFEditText. rootView is that parent.
 */
public final class CfEdittextLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout backgroundContainer;

  @NonNull
  public final TextInputLayout input;

  @NonNull
  public final TextInputEditText inputEditText;

  private CfEdittextLayoutBinding(@NonNull View rootView,
      @NonNull ConstraintLayout backgroundContainer, @NonNull TextInputLayout input,
      @NonNull TextInputEditText inputEditText) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.input = input;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CfEdittextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check runs even though the parameter is marked non-null, so a null parent fails here
    // with the message "parent" rather than later inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. bind then searches parent
    // for them.
    inflater.inflate(R.layout.cf_edittext_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static CfEdittextLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, backgroundContainer, input, inputEditText, so when two are
      // missing the error names the earlier one.
      id = R.id.backgroundContainer;
      ConstraintLayout backgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundContainer == null) {
        break missingId;
      }

      id = R.id.input;
      TextInputLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.inputEditText;
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      return new CfEdittextLayoutBinding(rootView, backgroundContainer, input, inputEditText);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // its own not-found exception if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

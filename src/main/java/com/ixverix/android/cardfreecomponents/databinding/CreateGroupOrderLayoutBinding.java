/*
 * Binds the views of the create-group-order layout to typed fields so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree from the layout resource
 * and passes its root to bind. bind finds fifteen required children by id and hands them, with the
 * root, to the private constructor. A binding therefore exists only when every child was found,
 * and bind throws before any object is built if one is missing. The fields are final and set once,
 * so each binding stays tied to the single tree it was made from.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class CreateGroupOrderLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressHeader;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final FrameLayout contentsContainer;

  @NonNull
  public final Button createOrder;

  @NonNull
  public final LinearLayout loggedInContainer;

  @NonNull
  public final LinearLayout loggedOutContainer;

  @NonNull
  public final CAFEditText name;

  @NonNull
  public final ConstraintLayout pickupAddressBox;

  @NonNull
  public final TextView pickupAddressLine1;

  @NonNull
  public final TextView pickupAddressName;

  @NonNull
  public final Button register;

  @NonNull
  public final Button signIn;

  /**
   * Private, so bind is the only way to create an instance; it stores its arguments without checks
   * because bind has already rejected every null lookup.
   */
  private CreateGroupOrderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressHeader, @NonNull TextView cancel, @NonNull ImageView close,
      @NonNull ConstraintLayout container, @NonNull LinearLayout contents,
      @NonNull FrameLayout contentsContainer, @NonNull Button createOrder,
      @NonNull LinearLayout loggedInContainer, @NonNull LinearLayout loggedOutContainer,
      @NonNull CAFEditText name, @NonNull ConstraintLayout pickupAddressBox,
      @NonNull TextView pickupAddressLine1, @NonNull TextView pickupAddressName,
      @NonNull Button register, @NonNull Button signIn) {
    this.rootView = rootView;
    this.addressHeader = addressHeader;
    this.cancel = cancel;
    this.close = close;
    this.container = container;
    this.contents = contents;
    this.contentsContainer = contentsContainer;
    this.createOrder = createOrder;
    this.loggedInContainer = loggedInContainer;
    this.loggedOutContainer = loggedOutContainer;
    this.name = name;
    this.pickupAddressBox = pickupAddressBox;
    this.pickupAddressLine1 = pickupAddressLine1;
    this.pickupAddressName = pickupAddressName;
    this.register = register;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupOrderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false leaves the root unattached, and the inflater then has no parent
    // from which to build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateGroupOrderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching
    // separately below keeps root as the inflated view, whereas inflate with true would return the
    // parent instead.
    View root = inflater.inflate(R.layout.create_group_order_layout, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupOrderLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every successful path returns from inside this labeled block, so control reaches the code
    // after it only through a break, with id still holding the id that failed.
    missingId: {
      id = R.id.addressHeader;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // It returns null when no view has the id.
      TextView addressHeader = ViewBindings.findChildViewById(rootView, id);
      if (addressHeader == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.contentsContainer;
      FrameLayout contentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentsContainer == null) {
        break missingId;
      }

      id = R.id.createOrder;
      Button createOrder = ViewBindings.findChildViewById(rootView, id);
      if (createOrder == null) {
        break missingId;
      }

      id = R.id.loggedInContainer;
      LinearLayout loggedInContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedInContainer == null) {
        break missingId;
      }

      id = R.id.loggedOutContainer;
      LinearLayout loggedOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutContainer == null) {
        break missingId;
      }

      id = R.id.name;
      CAFEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pickupAddressBox;
      ConstraintLayout pickupAddressBox = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressBox == null) {
        break missingId;
      }

      id = R.id.pickupAddressLine1;
      TextView pickupAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressLine1 == null) {
        break missingId;
      }

      id = R.id.pickupAddressName;
      TextView pickupAddressName = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressName == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.signIn;
      Button signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout. Any other root type
      // fails here with ClassCastException rather than with the exception below.
      return new CreateGroupOrderLayoutBinding((RelativeLayout) rootView, addressHeader, cancel,
          close, container, contents, contentsContainer, createOrder, loggedInContainer,
          loggedOutContainer, name, pickupAddressBox, pickupAddressLine1, pickupAddressName,
          register, signIn);
    }
    // If pickupAddressName were absent, id would equal R.id.pickupAddressName, and getResourceName
    // turns it into the full resource name ending in id/pickupAddressName. Only the first missing
    // view in this lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, in keeping with the @NonNull fields, and no
    // partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

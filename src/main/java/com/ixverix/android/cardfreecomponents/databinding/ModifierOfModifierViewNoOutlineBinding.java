/*
 * Exposes one image view and three text views of a layout whose root is a LinearLayout. inflate
 * produces the root view and passes it to bind, which finds checkArrow, childModifiers,
 * modifierName and modifierPrice in that order and builds the binding only when all four exist.
 * The first lookup that returns null ends bind with a NullPointerException carrying that view's
 * resource name.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Typed handles to modifier_of_modifier_view_no_outline.
 */
public final class ModifierOfModifierViewNoOutlineBinding implements ViewBinding {
  /**
   * Same object that was given to bind, kept for getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkArrow;

  @NonNull
  public final TextView childModifiers;

  @NonNull
  public final TextView modifierName;

  @NonNull
  public final TextView modifierPrice;

  private ModifierOfModifierViewNoOutlineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkArrow, @NonNull TextView childModifiers,
      @NonNull TextView modifierName, @NonNull TextView modifierPrice) {
    this.rootView = rootView;
    this.checkArrow = checkArrow;
    this.childModifiers = childModifiers;
    this.modifierName = modifierName;
    this.modifierPrice = modifierPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifierOfModifierViewNoOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifierOfModifierViewNoOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when non-null, gives the root its LayoutParams; false keeps the inflater from adding
    // the root to it.
    View root = inflater.inflate(R.layout.modifier_of_modifier_view_no_outline, parent, false);
    // A true flag with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifierOfModifierViewNoOutlineBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // If modifierName and modifierPrice are both missing, the break happens at modifierName and
    // the message names it.
    missingId: {
      id = R.id.checkArrow;
      ImageView checkArrow = ViewBindings.findChildViewById(rootView, id);
      if (checkArrow == null) {
        break missingId;
      }

      id = R.id.childModifiers;
      TextView childModifiers = ViewBindings.findChildViewById(rootView, id);
      if (childModifiers == null) {
        break missingId;
      }

      id = R.id.modifierName;
      TextView modifierName = ViewBindings.findChildViewById(rootView, id);
      if (modifierName == null) {
        break missingId;
      }

      id = R.id.modifierPrice;
      TextView modifierPrice = ViewBindings.findChildViewById(rootView, id);
      if (modifierPrice == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all four lookups pass.
      return new ModifierOfModifierViewNoOutlineBinding((LinearLayout) rootView, checkArrow,
          childModifiers, modifierName, modifierPrice);
    }
    // Turns the id left by the break into its entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

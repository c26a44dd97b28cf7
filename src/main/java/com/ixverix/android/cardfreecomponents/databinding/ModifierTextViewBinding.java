/*
 * Binds a layout whose views have no root of their own and are added straight into a parent the
 * caller supplies. The single inflate overload attaches them to that parent and then binds against
 * the parent, so getRoot returns the parent, not a view made by the inflation. bind finds nine
 * children in a fixed order and throws a NullPointerException naming the first absent one.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.internal.CheckableImageButton;
import com.ixverix.android.cardfreecomponents.R;

/**
 * Binds modifier_text_view, a merge layout inflated into ModifierTextView. rootView is that parent.
 */
public final class ModifierTextViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent the views were merged into; bind performs no
   * cast on it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout modQtyContainer;

  @NonNull
  public final ImageView modQtyMinus;

  @NonNull
  public final ImageView modQtyPlus;

  @NonNull
  public final TextView modQuantity;

  @NonNull
  public final ImageView modifierImage;

  @NonNull
  public final TextView modifierName;

  @NonNull
  public final TextView modifierPrice;

  @NonNull
  public final CheckableImageButton modifierSelection;

  /**
   * A child found by id like the others, and a separate object from rootView.
   */
  @NonNull
  public final LinearLayout modifierTextRoot;

  private ModifierTextViewBinding(@NonNull View rootView, @NonNull LinearLayout modQtyContainer,
      @NonNull ImageView modQtyMinus, @NonNull ImageView modQtyPlus, @NonNull TextView modQuantity,
      @NonNull ImageView modifierImage, @NonNull TextView modifierName,
      @NonNull TextView modifierPrice, @NonNull CheckableImageButton modifierSelection,
      @NonNull LinearLayout modifierTextRoot) {
    this.rootView = rootView;
    this.modQtyContainer = modQtyContainer;
    this.modQtyMinus = modQtyMinus;
    this.modQtyPlus = modQtyPlus;
    this.modQuantity = modQuantity;
    this.modifierImage = modifierImage;
    this.modifierName = modifierName;
    this.modifierPrice = modifierPrice;
    this.modifierSelection = modifierSelection;
    this.modifierTextRoot = modifierTextRoot;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parent-less overload and no attach flag: the views must go into parent, so
   * attaching is unconditional.
   */
  @NonNull
  public static ModifierTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, with parent as the message, since a merge layout
    // cannot be inflated without a root to attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. bind then searches parent
    // for them.
    inflater.inflate(R.layout.modifier_text_view, parent);
    // Because the search runs over all of parent, a parent that already held views with these ids
    // could yield those instead of the ones just added.
    return bind(parent);
  }

  @NonNull
  public static ModifierTextViewBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Nine lookups in field order; if modQtyPlus and modifierTextRoot are both absent, the break
    // comes at modQtyPlus and the message names it.
    missingId: {
      id = R.id.modQtyContainer;
      LinearLayout modQtyContainer = ViewBindings.findChildViewById(rootView, id);
      if (modQtyContainer == null) {
        break missingId;
      }

      id = R.id.modQtyMinus;
      ImageView modQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (modQtyMinus == null) {
        break missingId;
      }

      id = R.id.modQtyPlus;
      ImageView modQtyPlus = ViewBindings.findChildViewById(rootView, id);
      if (modQtyPlus == null) {
        break missingId;
      }

      id = R.id.modQuantity;
      TextView modQuantity = ViewBindings.findChildViewById(rootView, id);
      if (modQuantity == null) {
        break missingId;
      }

      id = R.id.modifierImage;
      ImageView modifierImage = ViewBindings.findChildViewById(rootView, id);
      if (modifierImage == null) {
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

      id = R.id.modifierSelection;
      CheckableImageButton modifierSelection = ViewBindings.findChildViewById(rootView, id);
      if (modifierSelection == null) {
        break missingId;
      }

      id = R.id.modifierTextRoot;
      LinearLayout modifierTextRoot = ViewBindings.findChildViewById(rootView, id);
      if (modifierTextRoot == null) {
        break missingId;
      }

      // rootView goes in uncast, so any View type is accepted as the root here.
      return new ModifierTextViewBinding(rootView, modQtyContainer, modQtyMinus, modQtyPlus,
          modQuantity, modifierImage, modifierName, modifierPrice, modifierSelection,
          modifierTextRoot);
    }
    // Resolves the failing id to its entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

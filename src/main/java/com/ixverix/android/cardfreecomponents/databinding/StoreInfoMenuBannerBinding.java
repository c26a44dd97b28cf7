/*
 * Binds the store_info_menu_banner layout, whose root is a RelativeLayout, to typed fields. The
 * two inflate methods create the view tree and hand it to bind, and bind can also be called on a
 * tree that already exists. bind resolves the child ids in a fixed order and either builds the
 * object with all of them or throws for the first one missing. The storeInfo field and getRoot
 * refer to the same root view.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class StoreInfoMenuBannerBinding implements ViewBinding {
  /**
   * Same object as storeInfo; kept separately so getRoot can satisfy ViewBinding with the
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addressContainer;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView change;

  @NonNull
  public final ImageView editPickup;

  @NonNull
  public final LinearLayout groupOrderContainer;

  @NonNull
  public final TextView line1;

  @NonNull
  public final TextView line2;

  @NonNull
  public final TextView pickupOption;

  @NonNull
  public final RelativeLayout pickupOptionContainer;

  /**
   * Filled by bind with the root view itself rather than a child found by id.
   */
  @NonNull
  public final RelativeLayout storeInfo;

  @NonNull
  public final ConstraintLayout storeInfoContent;

  /**
   * Private, so instances come only from bind, after every required child has been found.
   */
  private StoreInfoMenuBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addressContainer, @NonNull RelativeLayout background,
      @NonNull ImageView change, @NonNull ImageView editPickup,
      @NonNull LinearLayout groupOrderContainer, @NonNull TextView line1, @NonNull TextView line2,
      @NonNull TextView pickupOption, @NonNull RelativeLayout pickupOptionContainer,
      @NonNull RelativeLayout storeInfo, @NonNull ConstraintLayout storeInfoContent) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.background = background;
    this.change = change;
    this.editPickup = editPickup;
    this.groupOrderContainer = groupOrderContainer;
    this.line1 = line1;
    this.line2 = line2;
    this.pickupOption = pickupOption;
    this.pickupOptionContainer = pickupOptionContainer;
    this.storeInfo = storeInfo;
    this.storeInfoContent = storeInfoContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreInfoMenuBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreInfoMenuBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the inflated root itself, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.store_info_menu_banner, parent, false);
    // Callers that pass true must also pass a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreInfoMenuBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, then breaks out on null, so the code after the block
    // always knows which view was missing. background is checked second, right after
    // addressContainer.
    missingId: {
      id = R.id.addressContainer;
      RelativeLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.background;
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.change;
      ImageView change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.editPickup;
      ImageView editPickup = ViewBindings.findChildViewById(rootView, id);
      if (editPickup == null) {
        break missingId;
      }

      id = R.id.groupOrderContainer;
      LinearLayout groupOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderContainer == null) {
        break missingId;
      }

      id = R.id.line1;
      TextView line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      TextView line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.pickupOption;
      TextView pickupOption = ViewBindings.findChildViewById(rootView, id);
      if (pickupOption == null) {
        break missingId;
      }

      id = R.id.pickupOptionContainer;
      RelativeLayout pickupOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupOptionContainer == null) {
        break missingId;
      }

      // Cast of the root. A root that is not a RelativeLayout throws ClassCastException here
      // instead of the missing-view error.
      RelativeLayout storeInfo = (RelativeLayout) rootView;

      id = R.id.storeInfoContent;
      ConstraintLayout storeInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContent == null) {
        break missingId;
      }

      return new StoreInfoMenuBannerBinding((RelativeLayout) rootView, addressContainer, background,
          change, editPickup, groupOrderContainer, line1, line2, pickupOption, pickupOptionContainer,
          storeInfo, storeInfoContent);
    }
    // The reported id is the first failure in lookup order. For example, with change and line2
    // both absent, the message names change.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

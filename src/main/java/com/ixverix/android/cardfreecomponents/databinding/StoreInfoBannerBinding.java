/*
 * Gives typed, non-null access to the views of the store_info_banner layout. Callers either
 * inflate the layout with one of the two inflate methods or pass an existing root to bind. Both
 * paths end in bind, which looks up each child field by id and only then calls the private
 * constructor, so a finished object never holds a missing view. The root must be a RelativeLayout,
 * and it is exposed twice: through getRoot and through the storeInfo field.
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

public final class StoreInfoBannerBinding implements ViewBinding {
  /**
   * Root of the inflated tree. getRoot returns it, and bind also stores the same object in
   * storeInfo.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addressContainer;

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
  public final TextView line3;

  @NonNull
  public final TextView line4;

  @NonNull
  public final TextView pickupOption;

  @NonNull
  public final RelativeLayout pickupOptionContainer;

  /**
   * Not found by id lookup: bind fills this with the root view itself, so it is the same instance
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout storeInfo;

  @NonNull
  public final ConstraintLayout storeInfoContent;

  private StoreInfoBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addressContainer, @NonNull ImageView change,
      @NonNull ImageView editPickup, @NonNull LinearLayout groupOrderContainer,
      @NonNull TextView line1, @NonNull TextView line2, @NonNull TextView line3,
      @NonNull TextView line4, @NonNull TextView pickupOption,
      @NonNull RelativeLayout pickupOptionContainer, @NonNull RelativeLayout storeInfo,
      @NonNull ConstraintLayout storeInfoContent) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.change = change;
    this.editPickup = editPickup;
    this.groupOrderContainer = groupOrderContainer;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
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

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached to
   * anything.
   */
  @NonNull
  public static StoreInfoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreInfoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout's layout_ attributes are resolved against it.
    // Attaching stays false here so that inflate returns the inflated root rather than the parent,
    // which is the view bind must receive.
    View root = inflater.inflate(R.layout.store_info_banner, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreInfoBannerBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so when the block is left early it still holds the id of the
    // first view that was not found.
    int id;
    // A break out of this labeled block skips the constructor and falls through to the exception
    // below. Reaching the end of the block returns normally.
    missingId: {
      id = R.id.addressContainer;
      RelativeLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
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

      id = R.id.line3;
      TextView line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      TextView line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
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

      // The cast throws ClassCastException if the root is not a RelativeLayout. This happens
      // before storeInfoContent is looked up.
      RelativeLayout storeInfo = (RelativeLayout) rootView;

      id = R.id.storeInfoContent;
      ConstraintLayout storeInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContent == null) {
        break missingId;
      }

      return new StoreInfoBannerBinding((RelativeLayout) rootView, addressContainer, change,
          editPickup, groupOrderContainer, line1, line2, line3, line4, pickupOption,
          pickupOptionContainer, storeInfo, storeInfoContent);
    }
    // getResourceName turns the int id into a package:type/entry name. For example, if line2 and
    // line4 are both absent, the checks stop at line2 and the message ends with :id/line2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

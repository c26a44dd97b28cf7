/*
 * Binds the views of the menu_item_list_footer layout, whose LinearLayout root also serves as
 * featuresContainer. bind looks up three children by id and returns a full binding or throws
 * naming the first absent one.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class MenuItemListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView features;

  /**
   * Same object as rootView, filled by casting rather than by lookup.
   */
  @NonNull
  public final LinearLayout featuresContainer;

  @NonNull
  public final View featuresDivider;

  @NonNull
  public final TextView featuresTitle;

  private MenuItemListFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView features,
      @NonNull LinearLayout featuresContainer, @NonNull View featuresDivider,
      @NonNull TextView featuresTitle) {
    this.rootView = rootView;
    this.features = features;
    this.featuresContainer = featuresContainer;
    this.featuresDivider = featuresDivider;
    this.featuresTitle = featuresTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds root manually, so bind always gets the inflated
    // LinearLayout and never the parent.
    View root = inflater.inflate(R.layout.menu_item_list_footer, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemListFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.features;
      TextView features = ViewBindings.findChildViewById(rootView, id);
      if (features == null) {
        break missingId;
      }

      // Cast from the root instead of searched, since the lookup skips the root. If the root is
      // not a LinearLayout, this throws ClassCastException after features has already been found.
      LinearLayout featuresContainer = (LinearLayout) rootView;

      id = R.id.featuresDivider;
      View featuresDivider = ViewBindings.findChildViewById(rootView, id);
      if (featuresDivider == null) {
        break missingId;
      }

      id = R.id.featuresTitle;
      TextView featuresTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuresTitle == null) {
        break missingId;
      }

      return new MenuItemListFooterBinding((LinearLayout) rootView, features, featuresContainer,
          featuresDivider, featuresTitle);
    }
    // Names the first missing id in the order features, featuresDivider, featuresTitle. The
    // message carries its resource name rather than the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the modifier_item layout, whose root is a RelativeLayout.
 * inflate creates the layout and hands its root to bind, which finds seven required children by ID
 * beneath it, including a MenuItemModifiersLayout. A binding is returned only when every lookup
 * succeeds. Otherwise bind throws, naming the first missing ID.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.MenuItemModifiersLayout;

/**
 * A view binding object used to interact with and get references to views defined in the
 * modifier_item.xml layout file.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public final class ModifierItemBinding implements ViewBinding {
  // The view given to bind, cast to RelativeLayout. Any other root type makes bind throw
  // ClassCastException.
  @NonNull
  private final RelativeLayout rootView;

  // A RelativeLayout found below the root by ID, and a different object from rootView even though
  // both have the same class.
  @NonNull
  public final RelativeLayout errorBackground;

  @NonNull
  public final LinearLayout groupHeader;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView modQtyLabel;

  // Typed as MenuItemModifiersLayout. If the view under this ID is of another class, bind fails
  // with ClassCastException at its lookup.
  @NonNull
  public final MenuItemModifiersLayout modifiersLayout;

  @NonNull
  public final View nameDivider;

  @NonNull
  public final TextView selectLabel;

  // Private, and reached only from bind once all seven views are found.
  private ModifierItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout errorBackground, @NonNull LinearLayout groupHeader,
      @NonNull TextView groupName, @NonNull TextView modQtyLabel,
      @NonNull MenuItemModifiersLayout modifiersLayout, @NonNull View nameDivider,
      @NonNull TextView selectLabel) {
    this.rootView = rootView;
    this.errorBackground = errorBackground;
    this.groupHeader = groupHeader;
    this.groupName = groupName;
    this.modQtyLabel = modQtyLabel;
    this.modifiersLayout = modifiersLayout;
    this.nameDivider = nameDivider;
    this.selectLabel = selectLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifierItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifierItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root comes back, not parent. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.modifier_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifierItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // id is set before each lookup so that it names the failing one on break. For example, with
    // errorBackground, groupHeader and groupName found but modQtyLabel absent, the error names
    // id/modQtyLabel.
    missingId: {
      id = R.id.errorBackground;
      RelativeLayout errorBackground = ViewBindings.findChildViewById(rootView, id);
      if (errorBackground == null) {
        break missingId;
      }

      id = R.id.groupHeader;
      LinearLayout groupHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupHeader == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.modQtyLabel;
      TextView modQtyLabel = ViewBindings.findChildViewById(rootView, id);
      if (modQtyLabel == null) {
        break missingId;
      }

      id = R.id.modifiersLayout;
      MenuItemModifiersLayout modifiersLayout = ViewBindings.findChildViewById(rootView, id);
      if (modifiersLayout == null) {
        break missingId;
      }

      id = R.id.nameDivider;
      View nameDivider = ViewBindings.findChildViewById(rootView, id);
      if (nameDivider == null) {
        break missingId;
      }

      id = R.id.selectLabel;
      TextView selectLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectLabel == null) {
        break missingId;
      }

      return new ModifierItemBinding((RelativeLayout) rootView, errorBackground, groupHeader,
          groupName, modQtyLabel, modifiersLayout, nameDivider, selectLabel);
    }
    // getResourceName gives the package:id/entry form used in the message, and the exception then
    // propagates to the caller of bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

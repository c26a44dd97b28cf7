/*
 * Binds the LinearLayout tree inflated from R.layout.menu_filter_item and holds five descendant
 * views as final fields. Both inflate overloads end in bind, which looks each view up by id in a
 * fixed order, stops at the first one missing and throws a NullPointerException naming it, so a
 * returned binding never holds a null view.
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
import com.google.android.material.internal.CheckableImageButton;

public final class MenuFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final LinearLayout filterRow;

  @NonNull
  public final CheckableImageButton filterSelection;

  @NonNull
  public final TextView filterType;

  private MenuFilterItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView filterIcon,
      @NonNull TextView filterName, @NonNull LinearLayout filterRow,
      @NonNull CheckableImageButton filterSelection, @NonNull TextView filterType) {
    this.rootView = rootView;
    this.filterIcon = filterIcon;
    this.filterName = filterName;
    this.filterRow = filterRow;
    this.filterSelection = filterSelection;
    this.filterType = filterType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater here; attaching is left to addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.menu_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFilterItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.filterIcon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.filterName;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.filterRow;
      LinearLayout filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      id = R.id.filterSelection;
      // Whatever view carries this id is cast to the Material CheckableImageButton, so the layout
      // must declare that class or a subclass of it.
      CheckableImageButton filterSelection = ViewBindings.findChildViewById(rootView, id);
      if (filterSelection == null) {
        break missingId;
      }

      id = R.id.filterType;
      TextView filterType = ViewBindings.findChildViewById(rootView, id);
      if (filterType == null) {
        break missingId;
      }

      // The root cast requires menu_filter_item's top element to be a LinearLayout; filterRow is a
      // separate descendant because the lookups only search below the root.
      return new MenuFilterItemBinding((LinearLayout) rootView, filterIcon, filterName, filterRow,
          filterSelection, filterType);
    }
    // id still holds the failed lookup: if filterIcon and filterName are found but filterRow is
    // not, the message ends in id/filterRow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

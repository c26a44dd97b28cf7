/*
 * Binds the header layout's six children into typed public fields, using a caller's parent view as
 * the root instead of a view of its own. inflate inflates the layout straight into the given
 * parent and then binds that parent, so getRoot() returns the caller's container. bind can also be
 * pointed at any container that already holds these children.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class HeaderLayoutBinding implements ViewBinding {
  /**
   * Typed View, not a layout class, because bind stores whatever view it is given without casting.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView titleImage;

  private HeaderLayoutBinding(@NonNull View rootView, @NonNull ImageView back,
      @NonNull TextView closeText, @NonNull FrameLayout headerContainer, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull ImageView titleImage) {
    this.rootView = rootView;
    this.back = back;
    this.closeText = closeText;
    this.headerContainer = headerContainer;
    this.icon = icon;
    this.title = title;
    this.titleImage = titleImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check fails early with a message naming the
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, since a non-null root means
    // attachToRoot is true.
    inflater.inflate(R.layout.header_layout, parent);
    // bind runs on parent, so the children are found among the parent's descendants. If parent
    // already held views with the same IDs, the first match in child order is bound.
    return bind(parent);
  }

  @NonNull
  public static HeaderLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing falls through to report its ID.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.closeText;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleImage;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      return new HeaderLayoutBinding(rootView, back, closeText, headerContainer, icon, title,
          titleImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

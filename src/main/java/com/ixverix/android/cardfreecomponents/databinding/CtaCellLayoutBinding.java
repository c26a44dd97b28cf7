/*
 * Binds a call-to-action cell whose layout is inflated straight into a caller's parent group, and
 * exposes two image views and a text view. Because the inflated views become children of the
 * parent, the parent itself is the binding's root. bind checks the three ids below it in order and
 * throws on the first one that is absent.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class CtaCellLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final TextView text;

  private CtaCellLayoutBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull ImageView startIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.startIcon = startIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CtaCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected explicitly with the
    // message "parent" rather than failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to the non-null parent, which is why
    // bind receives the parent and not a separate layout root.
    inflater.inflate(R.layout.cta_cell_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static CtaCellLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.startIcon;
      ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new CtaCellLayoutBinding(rootView, icon, startIcon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

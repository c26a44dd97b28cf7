/*
 * Binds nav_bar_tab's three children (alert circle, icon and label) to typed fields. The layout's
 * views are added straight into a caller's parent, so both inflate and bind treat that parent as
 * the root. bind throws, naming the first of the three ids it cannot find beneath it.
 */
package com.ixverix.android.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.whitelabel.R;

/**
 * Binds nav_bar_tab, a merge layout inflated into NavBarTabView. rootView is that parent.
 */
public final class NavBarTabBinding implements ViewBinding {
  /**
   * Holds the view the tab's children were merged into, not a view of this layout, so getRoot
   * returns the caller's own tab view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView alertCircle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  private NavBarTabBinding(@NonNull View rootView, @NonNull ImageView alertCircle,
      @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.alertCircle = alertCircle;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavBarTabBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is caught here with
    // the message "parent", before any inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. bind then searches parent
    // for them.
    inflater.inflate(R.layout.nav_bar_tab, parent);
    return bind(parent);
  }

  @NonNull
  public static NavBarTabBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // id is updated before each lookup so a break reports the view being searched for; if the icon
    // is missing, the message names R.id.icon even though alertCircle was found.
    missingId: {
      id = R.id.alertCircle;
      ImageView alertCircle = ViewBindings.findChildViewById(rootView, id);
      if (alertCircle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The binding keeps the parent as its root, so calling bind again on the same parent finds
      // the same three children.
      return new NavBarTabBinding(rootView, alertCircle, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

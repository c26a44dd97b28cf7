/*
 * Holds direct references to the views of one inflated layout, so callers reach them as typed
 * fields instead of repeated id lookups. Both inflate overloads funnel into bind, which checks the
 * seven child ids one at a time and only then builds the object through the private constructor. A
 * missing child stops construction with a NullPointerException naming that id, so an instance is
 * never built with a null field.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Typed handles to favorite_orders_list_activity.
 */
public final class FavoriteOrdersListActivityBinding implements ViewBinding {
  /**
   * The inflated layout's top view, kept private and handed out through getRoot; bind casts it to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StaticListView favoriteItemList;

  @NonNull
  public final TextView favoriteItemsHeader;

  @NonNull
  public final LinearLayout favoriteOrderEmptyLayout;

  @NonNull
  public final StaticListView favoriteOrderList;

  @NonNull
  public final TextView favoriteOrdersHeader;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final Button startOrderButton;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every view
   * has been found.
   */
  private FavoriteOrdersListActivityBinding(@NonNull LinearLayout rootView,
      @NonNull StaticListView favoriteItemList, @NonNull TextView favoriteItemsHeader,
      @NonNull LinearLayout favoriteOrderEmptyLayout, @NonNull StaticListView favoriteOrderList,
      @NonNull TextView favoriteOrdersHeader, @NonNull HeaderView header,
      @NonNull Button startOrderButton) {
    this.rootView = rootView;
    this.favoriteItemList = favoriteItemList;
    this.favoriteItemsHeader = favoriteItemsHeader;
    this.favoriteOrderEmptyLayout = favoriteOrderEmptyLayout;
    this.favoriteOrderList = favoriteOrderList;
    this.favoriteOrdersHeader = favoriteOrdersHeader;
    this.header = header;
    this.startOrderButton = startOrderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteOrdersListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build LayoutParams from, so the root's layout_
    // attributes are not applied and the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteOrdersListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, when given, only supplies
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.favorite_orders_list_activity, parent, false);
    // attachToParent true with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteOrdersListActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding exactly the view
    // that was absent; the checks run in field order, so if favoriteItemList and header are both
    // missing the message names favoriteItemList.
    missingId: {
      id = R.id.favoriteItemList;
      StaticListView favoriteItemList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemList == null) {
        break missingId;
      }

      id = R.id.favoriteItemsHeader;
      TextView favoriteItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemsHeader == null) {
        break missingId;
      }

      id = R.id.favoriteOrderEmptyLayout;
      LinearLayout favoriteOrderEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderEmptyLayout == null) {
        break missingId;
      }

      id = R.id.favoriteOrderList;
      StaticListView favoriteOrderList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderList == null) {
        break missingId;
      }

      id = R.id.favoriteOrdersHeader;
      TextView favoriteOrdersHeader = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrdersHeader == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.startOrderButton;
      Button startOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (startOrderButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // view passed to bind is not a LinearLayout.
      return new FavoriteOrdersListActivityBinding((LinearLayout) rootView, favoriteItemList,
          favoriteItemsHeader, favoriteOrderEmptyLayout, favoriteOrderList, favoriteOrdersHeader,
          header, startOrderButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps a layout with a LinearLayout root holding a RecyclerView and a TextView, exposing the two
 * as typed fields. Inflating goes through bind, which looks both children up and throws a
 * NullPointerException naming the first one not found.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Typed handles to featured_items_fragment.
 */
public final class FeaturedItemsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView featuredItems;

  @NonNull
  public final TextView featuredTitle;

  private FeaturedItemsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView featuredItems, @NonNull TextView featuredTitle) {
    this.rootView = rootView;
    this.featuredItems = featuredItems;
    this.featuredTitle = featuredTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedItemsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedItemsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false matters here: attaching is done by the addView below, and parent otherwise only
    // supplies LayoutParams for the root.
    View root = inflater.inflate(R.layout.featured_items_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedItemsFragmentBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // featuredItems is checked before featuredTitle, so when both are absent the message names
    // featuredItems.
    missingId: {
      id = R.id.featuredItems;
      RecyclerView featuredItems = ViewBindings.findChildViewById(rootView, id);
      if (featuredItems == null) {
        break missingId;
      }

      id = R.id.featuredTitle;
      TextView featuredTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type gives a
      // ClassCastException, and only after both children were found.
      return new FeaturedItemsFragmentBinding((LinearLayout) rootView, featuredItems,
          featuredTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the favorite_order_item layout, rooted at a FrameLayout, to seven typed child views: three
 * ImageViews, two TextViews, a RelativeLayout and a LinearLayout. inflate creates the tree and
 * delegates to bind. bind checks each id in a fixed order and builds the binding through the
 * private constructor only when all are found. Callers get the root from getRoot typed as
 * FrameLayout and reach the children through the public final fields, which never change after
 * construction.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class FavoriteOrderItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only by getRoot, which the ViewBinding interface requires; its type
   * there is narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView favoriteOrderDelete;

  @NonNull
  public final ImageView favoriteOrderEdit;

  @NonNull
  public final TextView favoriteOrderItemCount;

  @NonNull
  public final RelativeLayout favoriteOrderMainLayout;

  @NonNull
  public final TextView favoriteOrderName;

  @NonNull
  public final ImageView favoriteOrderReorder;

  /**
   * The only field whose name differs from its layout id: it is looked up with R.id.right_wrapper.
   */
  @NonNull
  public final LinearLayout rightWrapper;

  /**
   * Private, so bind is the sole way to build an instance, and bind calls this only after every
   * lookup returned non-null.
   */
  private FavoriteOrderItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView favoriteOrderDelete, @NonNull ImageView favoriteOrderEdit,
      @NonNull TextView favoriteOrderItemCount, @NonNull RelativeLayout favoriteOrderMainLayout,
      @NonNull TextView favoriteOrderName, @NonNull ImageView favoriteOrderReorder,
      @NonNull LinearLayout rightWrapper) {
    this.rootView = rootView;
    this.favoriteOrderDelete = favoriteOrderDelete;
    this.favoriteOrderEdit = favoriteOrderEdit;
    this.favoriteOrderItemCount = favoriteOrderItemCount;
    this.favoriteOrderMainLayout = favoriteOrderMainLayout;
    this.favoriteOrderName = favoriteOrderName;
    this.favoriteOrderReorder = favoriteOrderReorder;
    this.rightWrapper = rightWrapper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so inflate returns the layout root rather
    // than the parent. The parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.favorite_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteOrderItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.favoriteOrderDelete;
      ImageView favoriteOrderDelete = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderDelete == null) {
        break missingId;
      }

      id = R.id.favoriteOrderEdit;
      ImageView favoriteOrderEdit = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderEdit == null) {
        break missingId;
      }

      id = R.id.favoriteOrderItemCount;
      TextView favoriteOrderItemCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderItemCount == null) {
        break missingId;
      }

      id = R.id.favoriteOrderMainLayout;
      RelativeLayout favoriteOrderMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderMainLayout == null) {
        break missingId;
      }

      id = R.id.favoriteOrderName;
      TextView favoriteOrderName = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderName == null) {
        break missingId;
      }

      id = R.id.favoriteOrderReorder;
      ImageView favoriteOrderReorder = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrderReorder == null) {
        break missingId;
      }

      // Checked last; if only this view is absent, the error message names the right_wrapper
      // resource, not rightWrapper.
      id = R.id.right_wrapper;
      LinearLayout rightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rightWrapper == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all lookups.
      return new FavoriteOrderItemBinding((FrameLayout) rootView, favoriteOrderDelete,
          favoriteOrderEdit, favoriteOrderItemCount, favoriteOrderMainLayout, favoriteOrderName,
          favoriteOrderReorder, rightWrapper);
    }
    // Reached only by break, so id always holds the id of the view that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

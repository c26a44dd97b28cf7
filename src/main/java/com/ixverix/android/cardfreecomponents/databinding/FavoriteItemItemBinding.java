/*
 * Binds the favorite_item_item layout to seven typed child views under a LinearLayout root. A
 * caller either inflates the layout through inflate, which forwards to bind, or passes an existing
 * tree straight to bind. Both routes end in the private constructor, so every field of a returned
 * binding is non-null. bind looks up the children one at a time and stops at the first id it
 * cannot find, throwing with that id's resource name.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class FavoriteItemItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id lookup under the root, not taken from the root itself as faqRoot is in
   * FaqActivityBinding.
   */
  @NonNull
  public final LinearLayout addItem;

  @NonNull
  public final ImageView addItemButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final CardView favoriteItemBackground;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView text;

  private FavoriteItemItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addItem,
      @NonNull ImageView addItemButton, @NonNull TextView description, @NonNull ImageView favorite,
      @NonNull CardView favoriteItemBackground, @NonNull ImageView itemImage,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.addItem = addItem;
    this.addItemButton = addItemButton;
    this.description = description;
    this.favorite = favorite;
    this.favoriteItemBackground = favoriteItemBackground;
    this.itemImage = itemImage;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteItemItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteItemItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorite_item_item, parent, false);
    // A true flag with a null parent reaches addView on null, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteItemItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.addItem;
      // findChildViewById is generic, so the found view is cast to LinearLayout on assignment. A
      // view of another type under this id throws ClassCastException instead of being reported
      // missing.
      LinearLayout addItem = ViewBindings.findChildViewById(rootView, id);
      if (addItem == null) {
        break missingId;
      }

      id = R.id.addItemButton;
      ImageView addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.favoriteItemBackground;
      CardView favoriteItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (favoriteItemBackground == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast happens last, after all seven lookups, so a missing child is reported even
      // when the root is not a LinearLayout.
      return new FavoriteItemItemBinding((LinearLayout) rootView, addItem, addItemButton,
          description, favorite, favoriteItemBackground, itemImage, text);
    }
    // Example: with addItem through itemImage found and text absent, id is R.id.text, and
    // getResourceName yields its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

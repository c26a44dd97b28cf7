/*
 * Binds the gift_card_merge_activity layout to thirteen fields. These are the LinearLayout root,
 * held privately as rootView and publicly as background, plus eleven children found by id, among
 * them a RecyclerView and a Button. inflate builds the tree and forwards it to bind. bind assigns
 * background from the root, then looks up the children in order and calls the private constructor
 * only when every one is present.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class GiftCardMergeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final Button mergeCardButton;

  /**
   * Only the view reference is bound here; nothing in this class sets an adapter or layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView mergeFromList;

  @NonNull
  public final TextView mergeToAmount;

  @NonNull
  public final TextView mergeToCardNum;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView newBalanceAmount;

  @NonNull
  public final TextView removeCardsMessage;

  @NonNull
  public final TextView title;

  /**
   * Receives the root twice, once as rootView and once as background, followed by the eleven
   * looked-up children.
   */
  private GiftCardMergeActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout background, @NonNull ImageView cardIcon, @NonNull ImageView close,
      @NonNull LinearLayout contents, @NonNull Button mergeCardButton,
      @NonNull RecyclerView mergeFromList, @NonNull TextView mergeToAmount,
      @NonNull TextView mergeToCardNum, @NonNull TextView message,
      @NonNull TextView newBalanceAmount, @NonNull TextView removeCardsMessage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.cardIcon = cardIcon;
    this.close = close;
    this.contents = contents;
    this.mergeCardButton = mergeCardButton;
    this.mergeFromList = mergeFromList;
    this.mergeToAmount = mergeToAmount;
    this.mergeToCardNum = mergeToCardNum;
    this.message = message;
    this.newBalanceAmount = newBalanceAmount;
    this.removeCardsMessage = removeCardsMessage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftCardMergeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftCardMergeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.gift_card_merge_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftCardMergeActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before the missing-view checks start.
      LinearLayout background = (LinearLayout) rootView;

      id = R.id.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.mergeCardButton;
      Button mergeCardButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeCardButton == null) {
        break missingId;
      }

      id = R.id.mergeFromList;
      // The result is cast to RecyclerView on assignment, so the view with this id must be a
      // RecyclerView or a subclass.
      RecyclerView mergeFromList = ViewBindings.findChildViewById(rootView, id);
      if (mergeFromList == null) {
        break missingId;
      }

      id = R.id.mergeToAmount;
      TextView mergeToAmount = ViewBindings.findChildViewById(rootView, id);
      if (mergeToAmount == null) {
        break missingId;
      }

      id = R.id.mergeToCardNum;
      TextView mergeToCardNum = ViewBindings.findChildViewById(rootView, id);
      if (mergeToCardNum == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.newBalanceAmount;
      TextView newBalanceAmount = ViewBindings.findChildViewById(rootView, id);
      if (newBalanceAmount == null) {
        break missingId;
      }

      id = R.id.removeCardsMessage;
      TextView removeCardsMessage = ViewBindings.findChildViewById(rootView, id);
      if (removeCardsMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast a second time here; it already passed the same cast above, so this one
      // cannot fail.
      return new GiftCardMergeActivityBinding((LinearLayout) rootView, background, cardIcon, close,
          contents, mergeCardButton, mergeFromList, mergeToAmount, mergeToCardNum, message,
          newBalanceAmount, removeCardsMessage, title);
    }
    // Example: with every view through newBalanceAmount found and removeCardsMessage absent, id is
    // R.id.removeCardsMessage and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

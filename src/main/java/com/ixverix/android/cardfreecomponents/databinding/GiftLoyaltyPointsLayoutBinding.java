/*
 * Binds the loyalty points layout into one object with typed public fields. The layout is a
 * RelativeLayout root with 22 child views: eleven text views, three buttons, two image views, four
 * linear containers and two CAFEditText inputs. The single-argument inflate passes a null parent
 * to the three-argument one, which inflates the layout and hands the root to bind; bind can also
 * wrap a root inflated elsewhere. bind takes the root itself as background, then looks up the 22
 * children by ID in a fixed order, and calls the private constructor only when each has been
 * found.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.google.android.material.button.MaterialButton;

public final class GiftLoyaltyPointsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child: bind assigns the root view itself here, so background and getRoot() return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final Button confirmSendBtn;

  @NonNull
  public final ImageView confirmationBack;

  @NonNull
  public final LinearLayout confirmationContainer;

  @NonNull
  public final TextView confirmationRemainder;

  @NonNull
  public final TextView confirmationSubitle;

  @NonNull
  public final TextView confirmationTitle;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final TextView currentPoints;

  /**
   * Typed MaterialButton, unlike the plain Button fields, so the view under R.id.error must be a
   * MaterialButton for bind to succeed.
   */
  @NonNull
  public final MaterialButton error;

  @NonNull
  public final TextView minMaxPoints;

  @NonNull
  public final LinearLayout pointsTextContainer;

  /**
   * pointsToGift and recipient are CAFEditText views, so bind requires views of that type, or a
   * subtype, under their IDs.
   */
  @NonNull
  public final CAFEditText pointsToGift;

  @NonNull
  public final TextView ptsFlag;

  @NonNull
  public final CAFEditText recipient;

  @NonNull
  public final TextView recipientConfirmation;

  @NonNull
  public final TextView remainder;

  @NonNull
  public final Button sendPointsBtn;

  @NonNull
  public final LinearLayout sendPointsContainer;

  @NonNull
  public final TextView sendToLabel;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this constructor, so each argument has already been checked non-null, and
   * rootView and background arrive as one object.
   */
  private GiftLoyaltyPointsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView close,
      @NonNull Button confirmSendBtn, @NonNull ImageView confirmationBack,
      @NonNull LinearLayout confirmationContainer, @NonNull TextView confirmationRemainder,
      @NonNull TextView confirmationSubitle, @NonNull TextView confirmationTitle,
      @NonNull LinearLayout contents, @NonNull TextView currentPoints,
      @NonNull MaterialButton error, @NonNull TextView minMaxPoints,
      @NonNull LinearLayout pointsTextContainer, @NonNull CAFEditText pointsToGift,
      @NonNull TextView ptsFlag, @NonNull CAFEditText recipient,
      @NonNull TextView recipientConfirmation, @NonNull TextView remainder,
      @NonNull Button sendPointsBtn, @NonNull LinearLayout sendPointsContainer,
      @NonNull TextView sendToLabel, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.confirmSendBtn = confirmSendBtn;
    this.confirmationBack = confirmationBack;
    this.confirmationContainer = confirmationContainer;
    this.confirmationRemainder = confirmationRemainder;
    this.confirmationSubitle = confirmationSubitle;
    this.confirmationTitle = confirmationTitle;
    this.contents = contents;
    this.currentPoints = currentPoints;
    this.error = error;
    this.minMaxPoints = minMaxPoints;
    this.pointsTextContainer = pointsTextContainer;
    this.pointsToGift = pointsToGift;
    this.ptsFlag = ptsFlag;
    this.recipient = recipient;
    this.recipientConfirmation = recipientConfirmation;
    this.remainder = remainder;
    this.sendPointsBtn = sendPointsBtn;
    this.sendPointsContainer = sendPointsContainer;
    this.sendToLabel = sendToLabel;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftLoyaltyPointsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params; a container
    // that adds the root later falls back to its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftLoyaltyPointsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when the caller asks to attach, so the parent only shapes the
    // layout params. addView below does the attaching, and it needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.gift_loyalty_points_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftLoyaltyPointsLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing falls through to report its ID.
    int id;
    missingId: {
      // The root is taken by cast rather than lookup because findChildViewById searches only the
      // root's descendants. This cast runs before any lookup, so a root that is not a
      // RelativeLayout throws ClassCastException before any missing ID is checked.
      RelativeLayout background = (RelativeLayout) rootView;

      // Each found view goes into a typed local and is cast to that type on assignment. A view of
      // the wrong type under an ID therefore throws ClassCastException instead of taking the
      // missing-ID path.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirmSendBtn;
      Button confirmSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmSendBtn == null) {
        break missingId;
      }

      id = R.id.confirmationBack;
      ImageView confirmationBack = ViewBindings.findChildViewById(rootView, id);
      if (confirmationBack == null) {
        break missingId;
      }

      id = R.id.confirmationContainer;
      LinearLayout confirmationContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmationContainer == null) {
        break missingId;
      }

      id = R.id.confirmationRemainder;
      TextView confirmationRemainder = ViewBindings.findChildViewById(rootView, id);
      if (confirmationRemainder == null) {
        break missingId;
      }

      id = R.id.confirmationSubitle;
      TextView confirmationSubitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationSubitle == null) {
        break missingId;
      }

      id = R.id.confirmationTitle;
      TextView confirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTitle == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.currentPoints;
      TextView currentPoints = ViewBindings.findChildViewById(rootView, id);
      if (currentPoints == null) {
        break missingId;
      }

      id = R.id.error;
      MaterialButton error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.minMaxPoints;
      TextView minMaxPoints = ViewBindings.findChildViewById(rootView, id);
      if (minMaxPoints == null) {
        break missingId;
      }

      id = R.id.pointsTextContainer;
      LinearLayout pointsTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsTextContainer == null) {
        break missingId;
      }

      id = R.id.pointsToGift;
      CAFEditText pointsToGift = ViewBindings.findChildViewById(rootView, id);
      if (pointsToGift == null) {
        break missingId;
      }

      id = R.id.ptsFlag;
      TextView ptsFlag = ViewBindings.findChildViewById(rootView, id);
      if (ptsFlag == null) {
        break missingId;
      }

      id = R.id.recipient;
      CAFEditText recipient = ViewBindings.findChildViewById(rootView, id);
      if (recipient == null) {
        break missingId;
      }

      id = R.id.recipientConfirmation;
      TextView recipientConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (recipientConfirmation == null) {
        break missingId;
      }

      id = R.id.remainder;
      TextView remainder = ViewBindings.findChildViewById(rootView, id);
      if (remainder == null) {
        break missingId;
      }

      id = R.id.sendPointsBtn;
      Button sendPointsBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendPointsBtn == null) {
        break missingId;
      }

      id = R.id.sendPointsContainer;
      LinearLayout sendPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendPointsContainer == null) {
        break missingId;
      }

      id = R.id.sendToLabel;
      TextView sendToLabel = ViewBindings.findChildViewById(rootView, id);
      if (sendToLabel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast a second time here; the earlier cast to background already succeeded, so
      // this one cannot throw.
      return new GiftLoyaltyPointsLayoutBinding((RelativeLayout) rootView, background, close,
          confirmSendBtn, confirmationBack, confirmationContainer, confirmationRemainder,
          confirmationSubitle, confirmationTitle, contents, currentPoints, error, minMaxPoints,
          pointsTextContainer, pointsToGift, ptsFlag, recipient, recipientConfirmation, remainder,
          sendPointsBtn, sendPointsContainer, sendToLabel, subtitle, title);
    }
    // Reached only by break, so id names the first missing view in lookup order. For example, with
    // close through minMaxPoints found and pointsTextContainer absent, id is
    // R.id.pointsTextContainer and the later IDs are never checked, so a layout missing several
    // views reports just that one.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it; callers meet a
    // bad layout as a crash at bind time unless they catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

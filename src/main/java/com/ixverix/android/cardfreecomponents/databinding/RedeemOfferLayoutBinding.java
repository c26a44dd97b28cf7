/*
 * Binds the redeem_offer_layout resource to typed references: inflate builds the view tree and
 * passes its root to bind, which finds each required child by ID and hands them to the private
 * constructor to store in public final fields. bind can also be called on a root inflated
 * elsewhere. A failed lookup throws a NullPointerException naming the missing ID, so an instance
 * exists only when all sixteen child views were found. The class keeps no other state.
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
import com.ixverix.android.cardfreecomponents.views.HeaderView;

public final class RedeemOfferLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById is generic, so a view of another class under this ID passes the null check
   * and then fails with ClassCastException at the typed local in bind.
   */
  @NonNull
  public final TextView code;

  @NonNull
  public final LinearLayout codeBox;

  @NonNull
  public final RelativeLayout codeContainer;

  @NonNull
  public final TextView codeDescription;

  @NonNull
  public final RelativeLayout expiredContainer;

  @NonNull
  public final TextView expiredDescription;

  @NonNull
  public final ImageView expiredImage;

  @NonNull
  public final TextView expiredTitle;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final TextView offerDescription;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView timer;

  private RedeemOfferLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView code,
      @NonNull LinearLayout codeBox, @NonNull RelativeLayout codeContainer,
      @NonNull TextView codeDescription, @NonNull RelativeLayout expiredContainer,
      @NonNull TextView expiredDescription, @NonNull ImageView expiredImage,
      @NonNull TextView expiredTitle, @NonNull Button finishButton, @NonNull HeaderView header,
      @NonNull TextView offerDescription, @NonNull ImageView offerImage,
      @NonNull TextView offerTitle, @NonNull ImageView qrCode, @NonNull TextView terms,
      @NonNull TextView timer) {
    this.rootView = rootView;
    this.code = code;
    this.codeBox = codeBox;
    this.codeContainer = codeContainer;
    this.codeDescription = codeDescription;
    this.expiredContainer = expiredContainer;
    this.expiredDescription = expiredDescription;
    this.expiredImage = expiredImage;
    this.expiredTitle = expiredTitle;
    this.finishButton = finishButton;
    this.header = header;
    this.offerDescription = offerDescription;
    this.offerImage = offerImage;
    this.offerTitle = offerTitle;
    this.qrCode = qrCode;
    this.terms = terms;
    this.timer = timer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent-derived layout params and is
   * not attached anywhere.
   */
  @NonNull
  public static RedeemOfferLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedeemOfferLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root from the parent's
    // type, but false keeps it detached; addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.redeem_offer_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast before the constructor throws ClassCastException;
   * children are searched only below rootView, never the root itself.
   */
  @NonNull
  public static RedeemOfferLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    // Any break leaves the block before the return and lands on the throw, with id still holding
    // the ID being looked up.
    missingId: {
      // IDs are tried in alphabetical field order, so if both timer and code are missing, code is
      // reported.
      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.codeBox;
      LinearLayout codeBox = ViewBindings.findChildViewById(rootView, id);
      if (codeBox == null) {
        break missingId;
      }

      id = R.id.codeContainer;
      RelativeLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.codeDescription;
      TextView codeDescription = ViewBindings.findChildViewById(rootView, id);
      if (codeDescription == null) {
        break missingId;
      }

      id = R.id.expiredContainer;
      RelativeLayout expiredContainer = ViewBindings.findChildViewById(rootView, id);
      if (expiredContainer == null) {
        break missingId;
      }

      id = R.id.expiredDescription;
      TextView expiredDescription = ViewBindings.findChildViewById(rootView, id);
      if (expiredDescription == null) {
        break missingId;
      }

      id = R.id.expiredImage;
      ImageView expiredImage = ViewBindings.findChildViewById(rootView, id);
      if (expiredImage == null) {
        break missingId;
      }

      id = R.id.expiredTitle;
      TextView expiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (expiredTitle == null) {
        break missingId;
      }

      id = R.id.finishButton;
      Button finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.offerDescription;
      TextView offerDescription = ViewBindings.findChildViewById(rootView, id);
      if (offerDescription == null) {
        break missingId;
      }

      id = R.id.offerImage;
      ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.offerTitle;
      TextView offerTitle = ViewBindings.findChildViewById(rootView, id);
      if (offerTitle == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      return new RedeemOfferLayoutBinding((LinearLayout) rootView, code, codeBox, codeContainer,
          codeDescription, expiredContainer, expiredDescription, expiredImage, expiredTitle,
          finishButton, header, offerDescription, offerImage, offerTitle, qrCode, terms, timer);
    }
    // getResourceName gives a package:type/entry string, so a missing qrCode yields a message
    // ending in id/qrCode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the loyalty_referral_layout layout, whose root is a RelativeLayout, to typed
 * fields. inflate builds the tree and delegates to bind, which finds ten required children by ID
 * and throws on the first absent one. Only after every lookup succeeds does the private
 * constructor store the views. Unlike the loyalty fragment binding, every field here comes from an
 * ID lookup, and none is the root itself.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class LoyaltyReferralLayoutBinding implements ViewBinding {
  /**
   * Holds the very view passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final FrameLayout contentsContainer;

  @NonNull
  public final TextView description;

  /**
   * The lookup result is assigned to CAFEditText, so the view under R.id.link must be of that
   * class, or bind throws ClassCastException.
   */
  @NonNull
  public final CAFEditText link;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind calls it, after checking each view for null.
   */
  private LoyaltyReferralLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView close,
      @NonNull ConstraintLayout container, @NonNull LinearLayout contents,
      @NonNull FrameLayout contentsContainer, @NonNull TextView description,
      @NonNull CAFEditText link, @NonNull LinearLayout linkContainer, @NonNull ImageView logo,
      @NonNull Button shareButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.container = container;
    this.contents = contents;
    this.contentsContainer = contentsContainer;
    this.description = description;
    this.link = link;
    this.linkContainer = linkContainer;
    this.logo = logo;
    this.shareButton = shareButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyaltyReferralLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent only supplies layout parameters. The root is then added
   * by hand when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static LoyaltyReferralLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loyalty_referral_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search the root's descendants. The cast to RelativeLayout happens only after every
   * lookup has succeeded, so a missing view is reported before a wrong root type.
   */
  @NonNull
  public static LoyaltyReferralLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it names the first missing view in this
    // order, from close to title.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.contentsContainer;
      FrameLayout contentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentsContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.link;
      CAFEditText link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.linkContainer;
      LinearLayout linkContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkContainer == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all ten views were found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new LoyaltyReferralLayoutBinding((RelativeLayout) rootView, close, container, contents,
          contentsContainer, description, link, linkContainer, logo, shareButton, title);
    }
    // Resolves the numeric ID to its resource name so the message shows a readable name, not a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time keeps the non-null fields from ever holding null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

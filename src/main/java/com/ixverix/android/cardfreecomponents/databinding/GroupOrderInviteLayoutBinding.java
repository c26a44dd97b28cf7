/*
 * Binds the group order invite layout into one object with typed public fields. The layout is a
 * RelativeLayout root with nine child views: two buttons, a text view, an image view, four
 * containers and a CAFEditText input. inflate builds the tree and passes its root to bind, which
 * can also wrap a root inflated elsewhere. bind looks the nine children up by ID in a fixed order
 * and constructs the object only when every one is found, so no field is null on a returned
 * binding.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public final class GroupOrderInviteLayoutBinding implements ViewBinding {
  /**
   * No public field refers to the root here; getRoot() is the only way to reach it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button browse;

  /**
   * cancel is a TextView, not a Button, so bind requires a TextView or subtype under R.id.cancel.
   */
  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final FrameLayout contentsContainer;

  @NonNull
  public final CAFEditText link;

  @NonNull
  public final LinearLayout linkContainer;

  @NonNull
  public final ImageButton share;

  private GroupOrderInviteLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button browse,
      @NonNull TextView cancel, @NonNull ImageView close, @NonNull ConstraintLayout container,
      @NonNull LinearLayout contents, @NonNull FrameLayout contentsContainer,
      @NonNull CAFEditText link, @NonNull LinearLayout linkContainer,
      @NonNull ImageButton share) {
    this.rootView = rootView;
    this.browse = browse;
    this.cancel = cancel;
    this.close = close;
    this.container = container;
    this.contents = contents;
    this.contentsContainer = contentsContainer;
    this.link = link;
    this.linkContainer = linkContainer;
    this.share = share;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupOrderInviteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupOrderInviteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. addView attaches separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.group_order_invite_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupOrderInviteLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing falls through to report its ID.
    int id;
    missingId: {
      // A view of the wrong type under an ID throws ClassCastException at the typed assignment
      // rather than taking the missing-ID path.
      id = R.id.browse;
      Button browse = ViewBindings.findChildViewById(rootView, id);
      if (browse == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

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

      id = R.id.share;
      ImageButton share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all nine lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new GroupOrderInviteLayoutBinding((RelativeLayout) rootView, browse, cancel, close,
          container, contents, contentsContainer, link, linkContainer, share);
    }
    // If browse and cancel are found but close is not, id is R.id.close here, and getResourceName
    // gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

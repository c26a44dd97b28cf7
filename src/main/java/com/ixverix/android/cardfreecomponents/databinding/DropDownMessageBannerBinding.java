/*
 * Gives typed references to the drop-down message banner: a background image, an icon, a title and
 * a message inside a FrameLayout root. The one-argument inflate creates the banner with no parent.
 * The three-argument form inflates with attach set to false and adds the root with addView only
 * when asked, so a given parent still supplies the layout params. bind checks each child view by
 * id and throws on the first one missing, naming it. The container is not looked up because it is
 * the root.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Binds drop_down_message_banner, included in cardfree_activity. messageContainer and getRoot() are the same FrameLayout.
 */
public final class DropDownMessageBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView messageBackground;

  @NonNull
  public final FrameLayout messageContainer;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final TextView messageMessage;

  @NonNull
  public final TextView messageTitle;

  private DropDownMessageBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView messageBackground, @NonNull FrameLayout messageContainer,
      @NonNull ImageView messageIcon, @NonNull TextView messageMessage,
      @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.messageBackground = messageBackground;
    this.messageContainer = messageContainer;
    this.messageIcon = messageIcon;
    this.messageMessage = messageMessage;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropDownMessageBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropDownMessageBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drop_down_message_banner, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException, so
    // callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropDownMessageBannerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.messageBackground;
      ImageView messageBackground = ViewBindings.findChildViewById(rootView, id);
      if (messageBackground == null) {
        break missingId;
      }

      // The root carries this id, and the child lookup does not search the root itself, so it is
      // taken by cast.
      FrameLayout messageContainer = (FrameLayout) rootView;

      id = R.id.messageIcon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      id = R.id.messageMessage;
      TextView messageMessage = ViewBindings.findChildViewById(rootView, id);
      if (messageMessage == null) {
        break missingId;
      }

      id = R.id.messageTitle;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      // The root field and messageContainer hold the same FrameLayout object. A root of any other
      // type has already failed at the earlier cast with a ClassCastException, not with the
      // missing-view message below.
      return new DropDownMessageBannerBinding((FrameLayout) rootView, messageBackground,
          messageContainer, messageIcon, messageMessage, messageTitle);
    }
    // id still holds the last id tried, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

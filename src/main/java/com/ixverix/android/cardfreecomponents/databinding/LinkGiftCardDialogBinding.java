/*
 * Binds the link_gift_card_dialog layout: a FrameLayout root plus thirteen typed child views, two
 * of them this library's CAFEditText. The inflate overloads create the view tree and pass its root
 * to bind, which resolves children one id at a time. On the first missing id, bind throws
 * NullPointerException naming that id, so a half-filled binding never escapes. The root is exposed
 * twice, as getRoot() and as the public background field.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class LinkGiftCardDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the root; bind fills it by casting rootView rather than by an id lookup, so
   * it can never be reported missing.
   */
  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final FrameLayout contentsContainer;

  @NonNull
  public final TextView giftCardBalance;

  @NonNull
  public final View giftCardBalanceDivider;

  @NonNull
  public final TextView giftCardBalanceText;

  /**
   * Both card fields are typed as CAFEditText, so the layout must declare that class (or a
   * subclass) under these ids.
   */
  @NonNull
  public final CAFEditText giftCardNumber;

  @NonNull
  public final CAFEditText giftCardPin;

  @NonNull
  public final Button linkCtaOne;

  @NonNull
  public final Button linkCtaTwo;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private LinkGiftCardDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout background,
      @NonNull ImageView close, @NonNull ConstraintLayout container, @NonNull LinearLayout contents,
      @NonNull FrameLayout contentsContainer, @NonNull TextView giftCardBalance,
      @NonNull View giftCardBalanceDivider, @NonNull TextView giftCardBalanceText,
      @NonNull CAFEditText giftCardNumber, @NonNull CAFEditText giftCardPin,
      @NonNull Button linkCtaOne, @NonNull Button linkCtaTwo, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.container = container;
    this.contents = contents;
    this.contentsContainer = contentsContainer;
    this.giftCardBalance = giftCardBalance;
    this.giftCardBalanceDivider = giftCardBalanceDivider;
    this.giftCardBalanceText = giftCardBalanceText;
    this.giftCardNumber = giftCardNumber;
    this.giftCardPin = giftCardPin;
    this.linkCtaOne = linkCtaOne;
    this.linkCtaTwo = linkCtaTwo;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkGiftCardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers that will place the root themselves: no parent, no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkGiftCardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand when asked, so bind gets the dialog's own
    // root in both cases. Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.link_gift_card_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkGiftCardDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Thirteen lookups run in field order, from close to title. The first null breaks out with id
    // still set to that view's id; for instance, a layout lacking only giftCardPin reports
    // R.id.giftCardPin.
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException and never reaches the missing-id message.
      FrameLayout background = (FrameLayout) rootView;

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

      id = R.id.giftCardBalance;
      TextView giftCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalance == null) {
        break missingId;
      }

      id = R.id.giftCardBalanceDivider;
      // Declared as plain View, so any view type under this id is accepted; only its absence
      // fails.
      View giftCardBalanceDivider = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalanceDivider == null) {
        break missingId;
      }

      id = R.id.giftCardBalanceText;
      TextView giftCardBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalanceText == null) {
        break missingId;
      }

      id = R.id.giftCardNumber;
      CAFEditText giftCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (giftCardNumber == null) {
        break missingId;
      }

      id = R.id.giftCardPin;
      CAFEditText giftCardPin = ViewBindings.findChildViewById(rootView, id);
      if (giftCardPin == null) {
        break missingId;
      }

      id = R.id.linkCtaOne;
      Button linkCtaOne = ViewBindings.findChildViewById(rootView, id);
      if (linkCtaOne == null) {
        break missingId;
      }

      id = R.id.linkCtaTwo;
      Button linkCtaTwo = ViewBindings.findChildViewById(rootView, id);
      if (linkCtaTwo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, and background holds the same
      // reference, so getRoot() and background are interchangeable.
      return new LinkGiftCardDialogBinding((FrameLayout) rootView, background, close, container,
          contents, contentsContainer, giftCardBalance, giftCardBalanceDivider, giftCardBalanceText,
          giftCardNumber, giftCardPin, linkCtaOne, linkCtaTwo, message, title);
    }
    // Reached only through a break; id then holds the first missing view's id, which is turned
    // into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to eighteen views inside an inflated single-scan layout whose root is a
 * ConstraintLayout. Instances come only from inflate or bind. inflate builds the tree from
 * R.layout.single_scan_fragment, attaches it to a parent when asked, and passes the root to bind.
 * bind looks up each required view by id in a fixed order and throws on the first one it cannot
 * find. Every field is final, so a binding keeps the same views for its whole life and holds no
 * other state.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Implements ViewBinding so code that knows only the interface can still reach the root through
 * getRoot. The constructor is private, so no instance exists without passing bind's checks.
 */
public final class SingleScanFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is set once in the constructor and is non-null whenever the
   * object exists. bind constructs the object only after each lookup has succeeded, so callers
   * need no null checks.
   */
  @NonNull
  public final LinearLayout addFundsContainer;

  @NonNull
  public final LinearLayout bottomMetaContainer;

  @NonNull
  public final LinearLayout creditCardInfoContainer;

  @NonNull
  public final ImageView creditCardLogo;

  @NonNull
  public final TextView creditCardNum;

  @NonNull
  public final TextView giftCardBalance;

  @NonNull
  public final LinearLayout giftCardBalanceContainer;

  @NonNull
  public final ImageView giftCardDesign;

  @NonNull
  public final CardView giftCardDesignContainer;

  @NonNull
  public final LinearLayout manageContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ImageView qrCodeLarge;

  @NonNull
  public final RelativeLayout qrContainerLarge;

  @NonNull
  public final ImageView refreshGiftCardBalance;

  @NonNull
  public final LinearLayout singleScanContainer;

  @NonNull
  public final FrameLayout singleScanProgressContainer;

  @NonNull
  public final TextView timer;

  /**
   * Only stores its arguments; the null checks live in bind. The parameters follow field order,
   * and bind passes views in that same order. Adding a view therefore means changing the field
   * list, this signature and the call in bind together.
   */
  private SingleScanFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addFundsContainer, @NonNull LinearLayout bottomMetaContainer,
      @NonNull LinearLayout creditCardInfoContainer, @NonNull ImageView creditCardLogo,
      @NonNull TextView creditCardNum, @NonNull TextView giftCardBalance,
      @NonNull LinearLayout giftCardBalanceContainer, @NonNull ImageView giftCardDesign,
      @NonNull CardView giftCardDesignContainer, @NonNull LinearLayout manageContainer,
      @NonNull ProgressBar progress, @NonNull ImageView qrCode, @NonNull ImageView qrCodeLarge,
      @NonNull RelativeLayout qrContainerLarge, @NonNull ImageView refreshGiftCardBalance,
      @NonNull LinearLayout singleScanContainer,
      @NonNull FrameLayout singleScanProgressContainer, @NonNull TextView timer) {
    this.rootView = rootView;
    this.addFundsContainer = addFundsContainer;
    this.bottomMetaContainer = bottomMetaContainer;
    this.creditCardInfoContainer = creditCardInfoContainer;
    this.creditCardLogo = creditCardLogo;
    this.creditCardNum = creditCardNum;
    this.giftCardBalance = giftCardBalance;
    this.giftCardBalanceContainer = giftCardBalanceContainer;
    this.giftCardDesign = giftCardDesign;
    this.giftCardDesignContainer = giftCardDesignContainer;
    this.manageContainer = manageContainer;
    this.progress = progress;
    this.qrCode = qrCode;
    this.qrCodeLarge = qrCodeLarge;
    this.qrContainerLarge = qrContainerLarge;
    this.refreshGiftCardBalance = refreshGiftCardBalance;
    this.singleScanContainer = singleScanContainer;
    this.singleScanProgressContainer = singleScanProgressContainer;
    this.timer = timer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Without a parent, LayoutInflater has nothing to
   * build layout params from, so the caller supplies them when it adds the root somewhere.
   */
  @NonNull
  public static SingleScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent but always false for attaching, so LayoutInflater uses the parent only to
    // build matching layout params. The attach is done by hand below, which keeps root as the
    // inflated view rather than the parent.
    View root = inflater.inflate(R.layout.single_scan_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing, the root is already in parent when
    // the exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast in the return throws ClassCastException. A
   * view found under an id but of another class fails the same way, because the generic
   * findChildViewById result is cast to each local's type on assignment.
   */
  @NonNull
  public static SingleScanFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so when a lookup returns null and the block is left, id
      // still names the view that failed. For example, if only creditCardInfoContainer is absent,
      // the first two lookups pass and id leaves the block as R.id.creditCardInfoContainer.
      id = R.id.addFundsContainer;
      LinearLayout addFundsContainer = ViewBindings.findChildViewById(rootView, id);
      if (addFundsContainer == null) {
        break missingId;
      }

      id = R.id.bottomMetaContainer;
      LinearLayout bottomMetaContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomMetaContainer == null) {
        break missingId;
      }

      id = R.id.creditCardInfoContainer;
      LinearLayout creditCardInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditCardInfoContainer == null) {
        break missingId;
      }

      id = R.id.creditCardLogo;
      ImageView creditCardLogo = ViewBindings.findChildViewById(rootView, id);
      if (creditCardLogo == null) {
        break missingId;
      }

      id = R.id.creditCardNum;
      TextView creditCardNum = ViewBindings.findChildViewById(rootView, id);
      if (creditCardNum == null) {
        break missingId;
      }

      id = R.id.giftCardBalance;
      TextView giftCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalance == null) {
        break missingId;
      }

      id = R.id.giftCardBalanceContainer;
      LinearLayout giftCardBalanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalanceContainer == null) {
        break missingId;
      }

      id = R.id.giftCardDesign;
      ImageView giftCardDesign = ViewBindings.findChildViewById(rootView, id);
      if (giftCardDesign == null) {
        break missingId;
      }

      id = R.id.giftCardDesignContainer;
      CardView giftCardDesignContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardDesignContainer == null) {
        break missingId;
      }

      id = R.id.manageContainer;
      LinearLayout manageContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrCodeLarge;
      ImageView qrCodeLarge = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeLarge == null) {
        break missingId;
      }

      id = R.id.qrContainerLarge;
      RelativeLayout qrContainerLarge = ViewBindings.findChildViewById(rootView, id);
      if (qrContainerLarge == null) {
        break missingId;
      }

      id = R.id.refreshGiftCardBalance;
      ImageView refreshGiftCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (refreshGiftCardBalance == null) {
        break missingId;
      }

      id = R.id.singleScanContainer;
      LinearLayout singleScanContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleScanContainer == null) {
        break missingId;
      }

      id = R.id.singleScanProgressContainer;
      FrameLayout singleScanProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleScanProgressContainer == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      return new SingleScanFragmentBinding((ConstraintLayout) rootView, addFundsContainer,
          bottomMetaContainer, creditCardInfoContainer, creditCardLogo, creditCardNum,
          giftCardBalance, giftCardBalanceContainer, giftCardDesign, giftCardDesignContainer,
          manageContainer, progress, qrCode, qrCodeLarge, qrContainerLarge, refreshGiftCardBalance,
          singleScanContainer, singleScanProgressContainer, timer);
    }
    // Turns the numeric id into its resource name, which Resources gives in package:type/entry
    // form, so the message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever holds a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

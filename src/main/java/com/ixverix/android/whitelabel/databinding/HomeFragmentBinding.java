/*
 * Holds typed references to the views of the home_fragment layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.home_fragment and hands its root to bind. bind looks up each required child by id and
 * passes them all to the private constructor. If any id is not found, bind throws a
 * NullPointerException naming the first missing one, so removing or renaming one of these ids in
 * the layout breaks binding at runtime. The root must be a ConstraintLayout, and it is exposed
 * through both getRoot and the background field.
 */
package com.ixverix.android.whitelabel.databinding;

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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.whitelabel.R;

public final class HomeFragmentBinding implements ViewBinding {
  /**
   * The inflated root view; bind casts it to ConstraintLayout, so a layout whose root is another
   * type fails with ClassCastException before any child lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView: bind passes the root twice, once as itself and once as
   * this field.
   */
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final Button createAccountButton;

  @NonNull
  public final CardView createAccountCard;

  @NonNull
  public final ImageView createAccountLogo;

  @NonNull
  public final TextView createAccountSubtitle;

  @NonNull
  public final TextView createAccountTitle;

  @NonNull
  public final LinearLayout favoriteOrdersContainer;

  @NonNull
  public final CardView favoriteOrdersContainerCard;

  @NonNull
  public final TextView favoriteOrdersCount;

  @NonNull
  public final LinearLayout favoriteOrdersTitle;

  @NonNull
  public final ImageView favoriteOrdersTitleArrow;

  @NonNull
  public final TextView guestSignIn;

  @NonNull
  public final ImageView homeFragmentLogo;

  @NonNull
  public final ImageView loyaltyArrow;

  @NonNull
  public final FrameLayout loyaltyContainer;

  @NonNull
  public final CardView loyaltyContainerCard;

  @NonNull
  public final RelativeLayout mainOrderCTA;

  @NonNull
  public final FrameLayout orderAheadBox;

  @NonNull
  public final LinearLayout orderAheadContainer;

  @NonNull
  public final RecyclerView orderAheadPager;

  @NonNull
  public final ImageView orderIcon;

  @NonNull
  public final TextView orderText;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Only stores the references; it is private, so every instance comes from bind, which has
   * already checked that none of them is null.
   */
  private HomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout background, @NonNull Button createAccountButton,
      @NonNull CardView createAccountCard, @NonNull ImageView createAccountLogo,
      @NonNull TextView createAccountSubtitle, @NonNull TextView createAccountTitle,
      @NonNull LinearLayout favoriteOrdersContainer,
      @NonNull CardView favoriteOrdersContainerCard, @NonNull TextView favoriteOrdersCount,
      @NonNull LinearLayout favoriteOrdersTitle, @NonNull ImageView favoriteOrdersTitleArrow,
      @NonNull TextView guestSignIn, @NonNull ImageView homeFragmentLogo,
      @NonNull ImageView loyaltyArrow, @NonNull FrameLayout loyaltyContainer,
      @NonNull CardView loyaltyContainerCard, @NonNull RelativeLayout mainOrderCTA,
      @NonNull FrameLayout orderAheadBox, @NonNull LinearLayout orderAheadContainer,
      @NonNull RecyclerView orderAheadPager, @NonNull ImageView orderIcon,
      @NonNull TextView orderText, @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.background = background;
    this.createAccountButton = createAccountButton;
    this.createAccountCard = createAccountCard;
    this.createAccountLogo = createAccountLogo;
    this.createAccountSubtitle = createAccountSubtitle;
    this.createAccountTitle = createAccountTitle;
    this.favoriteOrdersContainer = favoriteOrdersContainer;
    this.favoriteOrdersContainerCard = favoriteOrdersContainerCard;
    this.favoriteOrdersCount = favoriteOrdersCount;
    this.favoriteOrdersTitle = favoriteOrdersTitle;
    this.favoriteOrdersTitleArrow = favoriteOrdersTitleArrow;
    this.guestSignIn = guestSignIn;
    this.homeFragmentLogo = homeFragmentLogo;
    this.loyaltyArrow = loyaltyArrow;
    this.loyaltyContainer = loyaltyContainer;
    this.loyaltyContainerCard = loyaltyContainerCard;
    this.mainOrderCTA = mainOrderCTA;
    this.orderAheadBox = orderAheadBox;
    this.orderAheadContainer = orderAheadContainer;
    this.orderAheadPager = orderAheadPager;
    this.orderIcon = orderIcon;
    this.orderText = orderText;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes from the XML are not resolved
   * against any container and the result is not attached anywhere.
   */
  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false so the inflater returns the layout root rather than the
    // parent, while the parent still supplies layout params. When attachToParent is true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing id still throws even though the view has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block acts as a single failure exit: every break lands after it with id holding
    // the id of the missing view, while the success path returns from inside the block.
    missingId: {
      ConstraintLayout background = (ConstraintLayout) rootView;

      // Lookups run in field order and each searches the root's descendants through
      // ViewBindings.findChildViewById; if both createAccountButton and orderText were absent,
      // only createAccountButton would be reported because the first break ends the block.
      id = R.id.createAccountButton;
      Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.createAccountCard;
      CardView createAccountCard = ViewBindings.findChildViewById(rootView, id);
      if (createAccountCard == null) {
        break missingId;
      }

      id = R.id.createAccountLogo;
      ImageView createAccountLogo = ViewBindings.findChildViewById(rootView, id);
      if (createAccountLogo == null) {
        break missingId;
      }

      id = R.id.createAccountSubtitle;
      TextView createAccountSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (createAccountSubtitle == null) {
        break missingId;
      }

      id = R.id.createAccountTitle;
      TextView createAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (createAccountTitle == null) {
        break missingId;
      }

      id = R.id.favoriteOrdersContainer;
      LinearLayout favoriteOrdersContainer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrdersContainer == null) {
        break missingId;
      }

      id = R.id.favoriteOrdersContainerCard;
      CardView favoriteOrdersContainerCard = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrdersContainerCard == null) {
        break missingId;
      }

      id = R.id.favoriteOrdersCount;
      TextView favoriteOrdersCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrdersCount == null) {
        break missingId;
      }

      id = R.id.favoriteOrdersTitle;
      LinearLayout favoriteOrdersTitle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrdersTitle == null) {
        break missingId;
      }

      id = R.id.favoriteOrdersTitleArrow;
      ImageView favoriteOrdersTitleArrow = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrdersTitleArrow == null) {
        break missingId;
      }

      id = R.id.guestSignIn;
      TextView guestSignIn = ViewBindings.findChildViewById(rootView, id);
      if (guestSignIn == null) {
        break missingId;
      }

      id = R.id.homeFragmentLogo;
      ImageView homeFragmentLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentLogo == null) {
        break missingId;
      }

      id = R.id.loyaltyArrow;
      ImageView loyaltyArrow = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyArrow == null) {
        break missingId;
      }

      id = R.id.loyaltyContainer;
      FrameLayout loyaltyContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyContainer == null) {
        break missingId;
      }

      id = R.id.loyaltyContainerCard;
      CardView loyaltyContainerCard = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyContainerCard == null) {
        break missingId;
      }

      id = R.id.mainOrderCTA;
      RelativeLayout mainOrderCTA = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderCTA == null) {
        break missingId;
      }

      id = R.id.orderAheadBox;
      FrameLayout orderAheadBox = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadBox == null) {
        break missingId;
      }

      id = R.id.orderAheadContainer;
      LinearLayout orderAheadContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadContainer == null) {
        break missingId;
      }

      id = R.id.orderAheadPager;
      // The type comes from the generic return of findChildViewById, so a view with this id but of
      // another class throws ClassCastException at this assignment instead of yielding null.
      RecyclerView orderAheadPager = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadPager == null) {
        break missingId;
      }

      id = R.id.orderIcon;
      ImageView orderIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderIcon == null) {
        break missingId;
      }

      id = R.id.orderText;
      TextView orderText = ViewBindings.findChildViewById(rootView, id);
      if (orderText == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // rootView is cast again here rather than reusing background, so both arguments refer to the
      // same object.
      return new HomeFragmentBinding((ConstraintLayout) rootView, background, createAccountButton,
          createAccountCard, createAccountLogo, createAccountSubtitle, createAccountTitle,
          favoriteOrdersContainer, favoriteOrdersContainerCard, favoriteOrdersCount,
          favoriteOrdersTitle, favoriteOrdersTitleArrow, guestSignIn, homeFragmentLogo,
          loyaltyArrow, loyaltyContainer, loyaltyContainerCard, mainOrderCTA, orderAheadBox,
          orderAheadContainer, orderAheadPager, orderIcon, orderText, textContainer);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // names the layout id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here matches the @NonNull contract of the fields: binding yields either every view
    // or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the account screen's layout to typed fields. Either inflate overload builds the view tree
 * from R.layout.account_fragment and passes its root to bind. bind looks up each required child
 * view by id and hands them, with the root, to the private constructor. Callers that already hold
 * an inflated root can call bind directly. The binding keeps nothing but final view references,
 * and a layout lacking any required id makes bind throw rather than return a partly filled
 * binding.
 */
package com.ixverix.android.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.views.CTACellView;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;
import com.ixverix.android.whitelabel.R;

/**
 * Built only through the static factories, since the constructor is private; each inflated tree
 * needs its own instance.
 */
public final class AccountFragmentBinding implements ViewBinding {
  /**
   * The inflated layout's root, exposed through getRoot; bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child view with the matching R.id, found in bind. The field types
   * are the types bind assigns to, so changing a view's class in the layout without changing its
   * field here makes bind fail with a ClassCastException.
   */
  @NonNull
  public final CTACellView account;

  @NonNull
  public final SectionHeader accountHeader;

  @NonNull
  public final View addressDivider;

  @NonNull
  public final View contactDivider;

  @NonNull
  public final CTACellView contactSupport;

  @NonNull
  public final CTACellView deleteAccount;

  @NonNull
  public final View deleteAccountDivider;

  @NonNull
  public final CTACellView deliveryAddresses;

  @NonNull
  public final TextView email;

  @NonNull
  public final ImageView facebookLink;

  @NonNull
  public final CTACellView faq;

  @NonNull
  public final View faqDivider;

  /**
   * favStore and the views favStoreDesc, favStoreIcon and favStoreText are separate fields, so
   * callers reach the inner views directly instead of searching inside favStore.
   */
  @NonNull
  public final LinearLayout favStore;

  @NonNull
  public final TextView favStoreDesc;

  @NonNull
  public final View favStoreDivider;

  @NonNull
  public final ImageView favStoreIcon;

  @NonNull
  public final TextView favStoreText;

  @NonNull
  public final CTACellView favoriteOrders;

  @NonNull
  public final View favoritesDivider;

  @NonNull
  public final RelativeLayout fingerprintContainer;

  @NonNull
  public final View fingerprintDivider;

  @NonNull
  public final ImageView fingerprintStartIcon;

  @NonNull
  public final Switch fingerprintSwitch;

  @NonNull
  public final TextView fingerprintText;

  @NonNull
  public final SectionHeader generalHeader;

  @NonNull
  public final LinearLayout generalLayout;

  @NonNull
  public final TextView guestSignIn;

  @NonNull
  public final Button guestSignUpButton;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final LinearLayout headerLinks;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView instagramLink;

  @NonNull
  public final LinearLayout linksContainer;

  @NonNull
  public final TextView logOut;

  @NonNull
  public final LinearLayout loggedInContainer;

  @NonNull
  public final LinearLayout loggedInInfoContainer;

  @NonNull
  public final LinearLayout loggedOutInfoContainer;

  @NonNull
  public final LinearLayout manageAccountLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final View notificationsDivider;

  @NonNull
  public final CTACellView notificationsPreferences;

  @NonNull
  public final CTACellView orderHistory;

  @NonNull
  public final View orderHistoryDivider;

  @NonNull
  public final CTACellView password;

  @NonNull
  public final View passwordDivider;

  @NonNull
  public final View paymentDivider;

  @NonNull
  public final CTACellView paymentMethods;

  @NonNull
  public final CTACellView sendGift;

  @NonNull
  public final View sendGiftDivider;

  @NonNull
  public final SectionHeader sendGiftHeader;

  @NonNull
  public final CTACellView termsConditions;

  @NonNull
  public final ImageView twitterLink;

  @NonNull
  public final TextView verificationText;

  @NonNull
  public final TextView version;

  /**
   * Private, so an instance exists only after every lookup in bind has succeeded; it does no
   * checking itself and relies on bind for the non-null guarantee the annotations state.
   */
  private AccountFragmentBinding(@NonNull LinearLayout rootView, @NonNull CTACellView account,
      @NonNull SectionHeader accountHeader, @NonNull View addressDivider,
      @NonNull View contactDivider, @NonNull CTACellView contactSupport,
      @NonNull CTACellView deleteAccount, @NonNull View deleteAccountDivider,
      @NonNull CTACellView deliveryAddresses, @NonNull TextView email,
      @NonNull ImageView facebookLink, @NonNull CTACellView faq, @NonNull View faqDivider,
      @NonNull LinearLayout favStore, @NonNull TextView favStoreDesc,
      @NonNull View favStoreDivider, @NonNull ImageView favStoreIcon,
      @NonNull TextView favStoreText, @NonNull CTACellView favoriteOrders,
      @NonNull View favoritesDivider, @NonNull RelativeLayout fingerprintContainer,
      @NonNull View fingerprintDivider, @NonNull ImageView fingerprintStartIcon,
      @NonNull Switch fingerprintSwitch, @NonNull TextView fingerprintText,
      @NonNull SectionHeader generalHeader, @NonNull LinearLayout generalLayout,
      @NonNull TextView guestSignIn, @NonNull Button guestSignUpButton, @NonNull HeaderView header,
      @NonNull LinearLayout headerLinks, @NonNull ImageView icon,
      @NonNull ImageView instagramLink, @NonNull LinearLayout linksContainer,
      @NonNull TextView logOut, @NonNull LinearLayout loggedInContainer,
      @NonNull LinearLayout loggedInInfoContainer, @NonNull LinearLayout loggedOutInfoContainer,
      @NonNull LinearLayout manageAccountLayout, @NonNull TextView name,
      @NonNull View notificationsDivider, @NonNull CTACellView notificationsPreferences,
      @NonNull CTACellView orderHistory, @NonNull View orderHistoryDivider,
      @NonNull CTACellView password, @NonNull View passwordDivider, @NonNull View paymentDivider,
      @NonNull CTACellView paymentMethods, @NonNull CTACellView sendGift,
      @NonNull View sendGiftDivider, @NonNull SectionHeader sendGiftHeader,
      @NonNull CTACellView termsConditions, @NonNull ImageView twitterLink,
      @NonNull TextView verificationText, @NonNull TextView version) {
    // Several parameters share a type such as View or CTACellView, so an argument out of place
    // still compiles but wires the wrong view. Adding a view means adding a field, a parameter, a
    // lookup in bind and an argument in bind's final call, all in matching positions.
    this.rootView = rootView;
    this.account = account;
    this.accountHeader = accountHeader;
    this.addressDivider = addressDivider;
    this.contactDivider = contactDivider;
    this.contactSupport = contactSupport;
    this.deleteAccount = deleteAccount;
    this.deleteAccountDivider = deleteAccountDivider;
    this.deliveryAddresses = deliveryAddresses;
    this.email = email;
    this.facebookLink = facebookLink;
    this.faq = faq;
    this.faqDivider = faqDivider;
    this.favStore = favStore;
    this.favStoreDesc = favStoreDesc;
    this.favStoreDivider = favStoreDivider;
    this.favStoreIcon = favStoreIcon;
    this.favStoreText = favStoreText;
    this.favoriteOrders = favoriteOrders;
    this.favoritesDivider = favoritesDivider;
    this.fingerprintContainer = fingerprintContainer;
    this.fingerprintDivider = fingerprintDivider;
    this.fingerprintStartIcon = fingerprintStartIcon;
    this.fingerprintSwitch = fingerprintSwitch;
    this.fingerprintText = fingerprintText;
    this.generalHeader = generalHeader;
    this.generalLayout = generalLayout;
    this.guestSignIn = guestSignIn;
    this.guestSignUpButton = guestSignUpButton;
    this.header = header;
    this.headerLinks = headerLinks;
    this.icon = icon;
    this.instagramLink = instagramLink;
    this.linksContainer = linksContainer;
    this.logOut = logOut;
    this.loggedInContainer = loggedInContainer;
    this.loggedInInfoContainer = loggedInInfoContainer;
    this.loggedOutInfoContainer = loggedOutInfoContainer;
    this.manageAccountLayout = manageAccountLayout;
    this.name = name;
    this.notificationsDivider = notificationsDivider;
    this.notificationsPreferences = notificationsPreferences;
    this.orderHistory = orderHistory;
    this.orderHistoryDivider = orderHistoryDivider;
    this.password = password;
    this.passwordDivider = passwordDivider;
    this.paymentDivider = paymentDivider;
    this.paymentMethods = paymentMethods;
    this.sendGift = sendGift;
    this.sendGiftDivider = sendGiftDivider;
    this.sendGiftHeader = sendGiftHeader;
    this.termsConditions = termsConditions;
    this.twitterLink = twitterLink;
    this.verificationText = verificationText;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params from the XML are not resolved against any container;
   * the caller attaches getRoot() itself.
   */
  @NonNull
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, addView is called on it.
   */
  @NonNull
  public static AccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than parent, which is
    // what bind needs; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.account_fragment, parent, false);
    // Attaching happens before bind runs, so if bind then throws, the view is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child view surfaces here as the NullPointerException thrown by bind.
    return bind(root);
  }

  /**
   * Works on a root inflated elsewhere, as long as it is a LinearLayout whose tree holds every
   * required id.
   */
  @NonNull
  public static AccountFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the lookup
    // and its id is reported in the exception below.
    int id;
    // The labeled block serves as an early exit: break missingId jumps past the return to the
    // lines after the block and skips every later lookup.
    missingId: {
      // id is set before each lookup and left as it is on a break, so after the block it names the
      // view that failed. For example, if both email and faq are absent, the block breaks at email
      // because it comes first, and faq is never looked up.
      id = R.id.account;
      // findChildViewById searches rootView's children and their descendants, but not rootView
      // itself, and returns null when no view has the id. Its generic result is cast to the
      // declared type at this assignment.
      CTACellView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.accountHeader;
      SectionHeader accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.addressDivider;
      View addressDivider = ViewBindings.findChildViewById(rootView, id);
      if (addressDivider == null) {
        break missingId;
      }

      id = R.id.contactDivider;
      View contactDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactDivider == null) {
        break missingId;
      }

      id = R.id.contactSupport;
      CTACellView contactSupport = ViewBindings.findChildViewById(rootView, id);
      if (contactSupport == null) {
        break missingId;
      }

      id = R.id.deleteAccount;
      CTACellView deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }

      id = R.id.deleteAccountDivider;
      View deleteAccountDivider = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountDivider == null) {
        break missingId;
      }

      id = R.id.deliveryAddresses;
      CTACellView deliveryAddresses = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddresses == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.facebookLink;
      ImageView facebookLink = ViewBindings.findChildViewById(rootView, id);
      if (facebookLink == null) {
        break missingId;
      }

      id = R.id.faq;
      CTACellView faq = ViewBindings.findChildViewById(rootView, id);
      if (faq == null) {
        break missingId;
      }

      id = R.id.faqDivider;
      View faqDivider = ViewBindings.findChildViewById(rootView, id);
      if (faqDivider == null) {
        break missingId;
      }

      // favStore's inner views are found from rootView, not from favStore, so each can be missing
      // on its own and is then reported under its own id.
      id = R.id.favStore;
      LinearLayout favStore = ViewBindings.findChildViewById(rootView, id);
      if (favStore == null) {
        break missingId;
      }

      id = R.id.favStoreDesc;
      TextView favStoreDesc = ViewBindings.findChildViewById(rootView, id);
      if (favStoreDesc == null) {
        break missingId;
      }

      id = R.id.favStoreDivider;
      View favStoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (favStoreDivider == null) {
        break missingId;
      }

      id = R.id.favStoreIcon;
      ImageView favStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (favStoreIcon == null) {
        break missingId;
      }

      id = R.id.favStoreText;
      TextView favStoreText = ViewBindings.findChildViewById(rootView, id);
      if (favStoreText == null) {
        break missingId;
      }

      id = R.id.favoriteOrders;
      CTACellView favoriteOrders = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOrders == null) {
        break missingId;
      }

      id = R.id.favoritesDivider;
      View favoritesDivider = ViewBindings.findChildViewById(rootView, id);
      if (favoritesDivider == null) {
        break missingId;
      }

      // A RelativeLayout, unlike the LinearLayout containers, so the element for this id must be a
      // RelativeLayout or a subclass.
      id = R.id.fingerprintContainer;
      RelativeLayout fingerprintContainer = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintContainer == null) {
        break missingId;
      }

      id = R.id.fingerprintDivider;
      View fingerprintDivider = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintDivider == null) {
        break missingId;
      }

      id = R.id.fingerprintStartIcon;
      ImageView fingerprintStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintStartIcon == null) {
        break missingId;
      }

      id = R.id.fingerprintSwitch;
      Switch fingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSwitch == null) {
        break missingId;
      }

      id = R.id.fingerprintText;
      TextView fingerprintText = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintText == null) {
        break missingId;
      }

      id = R.id.generalHeader;
      SectionHeader generalHeader = ViewBindings.findChildViewById(rootView, id);
      if (generalHeader == null) {
        break missingId;
      }

      id = R.id.generalLayout;
      LinearLayout generalLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalLayout == null) {
        break missingId;
      }

      // guestSignIn is a TextView and guestSignUpButton a Button. Because Button extends TextView,
      // a Button at guestSignIn passes its cast, but a plain TextView at guestSignUpButton does
      // not.
      id = R.id.guestSignIn;
      TextView guestSignIn = ViewBindings.findChildViewById(rootView, id);
      if (guestSignIn == null) {
        break missingId;
      }

      id = R.id.guestSignUpButton;
      Button guestSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (guestSignUpButton == null) {
        break missingId;
      }

      // HeaderView, like SectionHeader and CTACellView, comes from the component library; the
      // layout must use that class or a subclass for this id.
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerLinks;
      LinearLayout headerLinks = ViewBindings.findChildViewById(rootView, id);
      if (headerLinks == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.instagramLink;
      ImageView instagramLink = ViewBindings.findChildViewById(rootView, id);
      if (instagramLink == null) {
        break missingId;
      }

      id = R.id.linksContainer;
      LinearLayout linksContainer = ViewBindings.findChildViewById(rootView, id);
      if (linksContainer == null) {
        break missingId;
      }

      id = R.id.logOut;
      TextView logOut = ViewBindings.findChildViewById(rootView, id);
      if (logOut == null) {
        break missingId;
      }

      // loggedInContainer, loggedInInfoContainer and loggedOutInfoContainer are all required, so
      // the layout must hold both the signed-in and signed-out groups at once. The binding itself
      // does not choose which group shows.
      id = R.id.loggedInContainer;
      LinearLayout loggedInContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedInContainer == null) {
        break missingId;
      }

      id = R.id.loggedInInfoContainer;
      LinearLayout loggedInInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedInInfoContainer == null) {
        break missingId;
      }

      id = R.id.loggedOutInfoContainer;
      LinearLayout loggedOutInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutInfoContainer == null) {
        break missingId;
      }

      id = R.id.manageAccountLayout;
      LinearLayout manageAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountLayout == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Divider fields are plain View, so any view class at these ids passes the cast; only their
      // presence is checked.
      id = R.id.notificationsDivider;
      View notificationsDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationsDivider == null) {
        break missingId;
      }

      id = R.id.notificationsPreferences;
      CTACellView notificationsPreferences = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPreferences == null) {
        break missingId;
      }

      id = R.id.orderHistory;
      CTACellView orderHistory = ViewBindings.findChildViewById(rootView, id);
      if (orderHistory == null) {
        break missingId;
      }

      id = R.id.orderHistoryDivider;
      View orderHistoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryDivider == null) {
        break missingId;
      }

      id = R.id.password;
      CTACellView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordDivider;
      View passwordDivider = ViewBindings.findChildViewById(rootView, id);
      if (passwordDivider == null) {
        break missingId;
      }

      id = R.id.paymentDivider;
      View paymentDivider = ViewBindings.findChildViewById(rootView, id);
      if (paymentDivider == null) {
        break missingId;
      }

      id = R.id.paymentMethods;
      CTACellView paymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethods == null) {
        break missingId;
      }

      id = R.id.sendGift;
      CTACellView sendGift = ViewBindings.findChildViewById(rootView, id);
      if (sendGift == null) {
        break missingId;
      }

      id = R.id.sendGiftDivider;
      View sendGiftDivider = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftDivider == null) {
        break missingId;
      }

      id = R.id.sendGiftHeader;
      SectionHeader sendGiftHeader = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftHeader == null) {
        break missingId;
      }

      id = R.id.termsConditions;
      CTACellView termsConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsConditions == null) {
        break missingId;
      }

      // The link icons facebookLink, instagramLink and twitterLink are ImageViews; unlike the
      // dividers, a plain View at these ids fails the cast.
      id = R.id.twitterLink;
      ImageView twitterLink = ViewBindings.findChildViewById(rootView, id);
      if (twitterLink == null) {
        break missingId;
      }

      id = R.id.verificationText;
      TextView verificationText = ViewBindings.findChildViewById(rootView, id);
      if (verificationText == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every id was found, so no field of the
      // binding is null.
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root element is a LinearLayout. Any other root
      // throws ClassCastException here, after all lookups have passed. Arguments follow the
      // constructor's parameter order.
      return new AccountFragmentBinding((LinearLayout) rootView, account, accountHeader,
          addressDivider, contactDivider, contactSupport, deleteAccount, deleteAccountDivider,
          deliveryAddresses, email, facebookLink, faq, faqDivider, favStore, favStoreDesc,
          favStoreDivider, favStoreIcon, favStoreText, favoriteOrders, favoritesDivider,
          fingerprintContainer, fingerprintDivider, fingerprintStartIcon, fingerprintSwitch,
          fingerprintText, generalHeader, generalLayout, guestSignIn, guestSignUpButton, header,
          headerLinks, icon, instagramLink, linksContainer, logOut, loggedInContainer,
          loggedInInfoContainer, loggedOutInfoContainer, manageAccountLayout, name,
          notificationsDivider, notificationsPreferences, orderHistory, orderHistoryDivider,
          password, passwordDivider, paymentDivider, paymentMethods, sendGift, sendGiftDivider,
          sendGiftHeader, termsConditions, twitterLink, verificationText, version);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name, so the message names the view instead of showing a number. It throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and of both inflate overloads see this NullPointerException for any layout
    // that lacks a required id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

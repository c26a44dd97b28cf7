/*
 * Binds the registration_activity layout to typed references: inflate builds the view tree under a
 * RelativeLayout and passes it to bind, which looks up forty-one child views by ID and hands them
 * to the private constructor, which stores each in a public final field. bind can also be called
 * on a root inflated elsewhere. A child that cannot be found stops the lookup and throws a
 * NullPointerException naming that ID, so a returned binding always has every field set. The
 * instance keeps no state beyond those references.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFButton;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot; every other member is either a view reference or a way to obtain a filled instance.
 */
public final class RegistrationActivityBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; its RelativeLayout type is fixed by the cast in bind, so a
   * root of any other class never gets stored here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final and set once by the constructor, so the references stay tied to
   * the tree they were found in; inflating the layout again calls for a new binding.
   */
  @NonNull
  public final CheckBox agreeToTerms;

  /**
   * CAFEditText fields such as this one require the view under that ID to be a CAFEditText or a
   * subclass; a plain EditText there passes the null check but fails with ClassCastException at
   * the typed local in bind.
   */
  @NonNull
  public final CAFEditText birthday;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout claimPointsContainer;

  @NonNull
  public final TextView claimPointsText;

  @NonNull
  public final ImageView close;

  /**
   * Typed as the androidx ConstraintLayout, so the layout must use that class, or a subclass,
   * under this ID; the same holds for firstLastNameContainer.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final FrameLayout contentsContainer;

  @NonNull
  public final CAFEditText email;

  @NonNull
  public final CAFEditText favoriteStore;

  @NonNull
  public final RelativeLayout fingerprintContainer;

  /**
   * This is android.widget.Switch, as are pushSwitch and smsSwitch; a widget of another class
   * under these IDs fails the typed lookup.
   */
  @NonNull
  public final Switch fingerprintSwitch;

  @NonNull
  public final ConstraintLayout firstLastNameContainer;

  @NonNull
  public final CAFEditText firstName;

  @NonNull
  public final CAFEditText lastName;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout loyaltyHeader;

  @NonNull
  public final TextView loyaltyHeaderSubtext;

  @NonNull
  public final TextView loyaltyHeaderText;

  @NonNull
  public final LinearLayout loyaltyIconsContainer;

  @NonNull
  public final LinearLayout loyaltySpecificInfoContainer;

  /**
   * name, firstName and lastName are all required, so the layout must hold all three IDs; bind has
   * no optional views, and each field follows the same all-or-nothing rule.
   */
  @NonNull
  public final CAFEditText name;

  @NonNull
  public final CAFEditText password;

  @NonNull
  public final CAFEditText phone;

  /**
   * pushContainer, pushInfo, pushSwitch and pushSwitchLabel are bound as four separate references;
   * nothing in this class ties them together.
   */
  @NonNull
  public final RelativeLayout pushContainer;

  @NonNull
  public final ImageView pushInfo;

  @NonNull
  public final Switch pushSwitch;

  @NonNull
  public final TextView pushSwitchLabel;

  @NonNull
  public final CAFEditText referralCode;

  @NonNull
  public final RelativeLayout smsContainer;

  @NonNull
  public final ImageView smsInfo;

  @NonNull
  public final TextView smsInfoText;

  @NonNull
  public final Switch smsSwitch;

  @NonNull
  public final TextView smsSwitchLabel;

  /**
   * submit must be a CAFButton, whereas cancel only needs to be a Button.
   */
  @NonNull
  public final CAFButton submit;

  @NonNull
  public final TextView termsExplanation;

  @NonNull
  public final CAFEditText zip;

  private RegistrationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox agreeToTerms, @NonNull CAFEditText birthday,
      @NonNull LinearLayout buttonPanel, @NonNull Button cancel,
      @NonNull LinearLayout claimPointsContainer, @NonNull TextView claimPointsText,
      @NonNull ImageView close, @NonNull ConstraintLayout container, @NonNull LinearLayout contents,
      @NonNull FrameLayout contentsContainer, @NonNull CAFEditText email,
      @NonNull CAFEditText favoriteStore, @NonNull RelativeLayout fingerprintContainer,
      @NonNull Switch fingerprintSwitch, @NonNull ConstraintLayout firstLastNameContainer,
      @NonNull CAFEditText firstName, @NonNull CAFEditText lastName,
      @NonNull LinearLayout loginContainer, @NonNull TextView loginText, @NonNull ImageView logo,
      @NonNull LinearLayout loyaltyHeader, @NonNull TextView loyaltyHeaderSubtext,
      @NonNull TextView loyaltyHeaderText, @NonNull LinearLayout loyaltyIconsContainer,
      @NonNull LinearLayout loyaltySpecificInfoContainer, @NonNull CAFEditText name,
      @NonNull CAFEditText password, @NonNull CAFEditText phone,
      @NonNull RelativeLayout pushContainer, @NonNull ImageView pushInfo,
      @NonNull Switch pushSwitch, @NonNull TextView pushSwitchLabel,
      @NonNull CAFEditText referralCode, @NonNull RelativeLayout smsContainer,
      @NonNull ImageView smsInfo, @NonNull TextView smsInfoText, @NonNull Switch smsSwitch,
      @NonNull TextView smsSwitchLabel, @NonNull CAFButton submit,
      @NonNull TextView termsExplanation, @NonNull CAFEditText zip) {
    this.rootView = rootView;
    this.agreeToTerms = agreeToTerms;
    this.birthday = birthday;
    this.buttonPanel = buttonPanel;
    this.cancel = cancel;
    this.claimPointsContainer = claimPointsContainer;
    this.claimPointsText = claimPointsText;
    this.close = close;
    this.container = container;
    this.contents = contents;
    this.contentsContainer = contentsContainer;
    this.email = email;
    this.favoriteStore = favoriteStore;
    this.fingerprintContainer = fingerprintContainer;
    this.fingerprintSwitch = fingerprintSwitch;
    this.firstLastNameContainer = firstLastNameContainer;
    this.firstName = firstName;
    this.lastName = lastName;
    this.loginContainer = loginContainer;
    this.loginText = loginText;
    this.logo = logo;
    this.loyaltyHeader = loyaltyHeader;
    this.loyaltyHeaderSubtext = loyaltyHeaderSubtext;
    this.loyaltyHeaderText = loyaltyHeaderText;
    this.loyaltyIconsContainer = loyaltyIconsContainer;
    this.loyaltySpecificInfoContainer = loyaltySpecificInfoContainer;
    this.name = name;
    this.password = password;
    this.phone = phone;
    this.pushContainer = pushContainer;
    this.pushInfo = pushInfo;
    this.pushSwitch = pushSwitch;
    this.pushSwitchLabel = pushSwitchLabel;
    this.referralCode = referralCode;
    this.smsContainer = smsContainer;
    this.smsInfo = smsInfo;
    this.smsInfoText = smsInfoText;
    this.smsSwitch = smsSwitch;
    this.smsSwitchLabel = smsSwitchLabel;
    this.submit = submit;
    this.termsExplanation = termsExplanation;
    this.zip = zip;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created without a parent, gets no
   * parent-derived layout params and is not attached anywhere.
   */
  @NonNull
  public static RegistrationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root matching the parent's
    // type, but attachToRoot is false so the inflater never adds it; that leaves addView below to
    // attach it only when asked.
    View root = inflater.inflate(R.layout.registration_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; with null, addView throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after the view is added, so if bind throws, the root stays attached to parent.
    return bind(root);
  }

  /**
   * Accepts any view, not only one from inflate, but findChildViewById searches only below
   * rootView, so the root's own ID is never matched; a view that is not a ViewGroup has no
   * children and fails at the first lookup.
   */
  @NonNull
  public static RegistrationActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block stands in for nested ifs: each break leaves it before the return and lands
    // on the throw, with id holding the ID of the failed lookup, which is why id is assigned
    // before each search.
    missingId: {
      // IDs are tried in alphabetical field order and the search stops at the first miss, so with
      // both zip and agreeToTerms absent only agreeToTerms is reported; later gaps show up one per
      // run.
      id = R.id.agreeToTerms;
      CheckBox agreeToTerms = ViewBindings.findChildViewById(rootView, id);
      if (agreeToTerms == null) {
        break missingId;
      }

      id = R.id.birthday;
      CAFEditText birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.claimPointsContainer;
      LinearLayout claimPointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (claimPointsContainer == null) {
        break missingId;
      }

      id = R.id.claimPointsText;
      TextView claimPointsText = ViewBindings.findChildViewById(rootView, id);
      if (claimPointsText == null) {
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

      id = R.id.email;
      CAFEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.favoriteStore;
      CAFEditText favoriteStore = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStore == null) {
        break missingId;
      }

      id = R.id.fingerprintContainer;
      RelativeLayout fingerprintContainer = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintContainer == null) {
        break missingId;
      }

      id = R.id.fingerprintSwitch;
      Switch fingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintSwitch == null) {
        break missingId;
      }

      id = R.id.firstLastNameContainer;
      ConstraintLayout firstLastNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstLastNameContainer == null) {
        break missingId;
      }

      id = R.id.firstName;
      CAFEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.lastName;
      CAFEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.loginContainer;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.loginText;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.loyaltyHeader;
      LinearLayout loyaltyHeader = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyHeader == null) {
        break missingId;
      }

      id = R.id.loyaltyHeaderSubtext;
      TextView loyaltyHeaderSubtext = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyHeaderSubtext == null) {
        break missingId;
      }

      id = R.id.loyaltyHeaderText;
      TextView loyaltyHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyHeaderText == null) {
        break missingId;
      }

      id = R.id.loyaltyIconsContainer;
      LinearLayout loyaltyIconsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyIconsContainer == null) {
        break missingId;
      }

      // Lookups reach any depth below rootView, since each direct child is searched with
      // findViewById; if two views share this ID, the first found in child order is bound and the
      // other is ignored.
      id = R.id.loyaltySpecificInfoContainer;
      LinearLayout loyaltySpecificInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltySpecificInfoContainer == null) {
        break missingId;
      }

      id = R.id.name;
      CAFEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.password;
      CAFEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.phone;
      CAFEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.pushContainer;
      RelativeLayout pushContainer = ViewBindings.findChildViewById(rootView, id);
      if (pushContainer == null) {
        break missingId;
      }

      id = R.id.pushInfo;
      ImageView pushInfo = ViewBindings.findChildViewById(rootView, id);
      if (pushInfo == null) {
        break missingId;
      }

      // Each typed local takes its class from the assignment target, because findChildViewById is
      // generic; changing a field's type means changing this local, the constructor parameter and
      // the field together.
      id = R.id.pushSwitch;
      Switch pushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitch == null) {
        break missingId;
      }

      id = R.id.pushSwitchLabel;
      TextView pushSwitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitchLabel == null) {
        break missingId;
      }

      id = R.id.referralCode;
      CAFEditText referralCode = ViewBindings.findChildViewById(rootView, id);
      if (referralCode == null) {
        break missingId;
      }

      id = R.id.smsContainer;
      RelativeLayout smsContainer = ViewBindings.findChildViewById(rootView, id);
      if (smsContainer == null) {
        break missingId;
      }

      id = R.id.smsInfo;
      ImageView smsInfo = ViewBindings.findChildViewById(rootView, id);
      if (smsInfo == null) {
        break missingId;
      }

      id = R.id.smsInfoText;
      TextView smsInfoText = ViewBindings.findChildViewById(rootView, id);
      if (smsInfoText == null) {
        break missingId;
      }

      id = R.id.smsSwitch;
      Switch smsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smsSwitch == null) {
        break missingId;
      }

      id = R.id.smsSwitchLabel;
      TextView smsSwitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (smsSwitchLabel == null) {
        break missingId;
      }

      id = R.id.submit;
      CAFButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.termsExplanation;
      TextView termsExplanation = ViewBindings.findChildViewById(rootView, id);
      if (termsExplanation == null) {
        break missingId;
      }

      id = R.id.zip;
      CAFEditText zip = ViewBindings.findChildViewById(rootView, id);
      if (zip == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after every child was found, so a root of the wrong
      // class with all children present fails here with ClassCastException rather than with the
      // NullPointerException below.
      return new RegistrationActivityBinding((RelativeLayout) rootView, agreeToTerms, birthday,
          buttonPanel, cancel, claimPointsContainer, claimPointsText, close, container, contents,
          contentsContainer, email, favoriteStore, fingerprintContainer, fingerprintSwitch,
          firstLastNameContainer, firstName, lastName, loginContainer, loginText, logo,
          loyaltyHeader, loyaltyHeaderSubtext, loyaltyHeaderText, loyaltyIconsContainer,
          loyaltySpecificInfoContainer, name, password, phone, pushContainer, pushInfo, pushSwitch,
          pushSwitchLabel, referralCode, smsContainer, smsInfo, smsInfoText, smsSwitch,
          smsSwitchLabel, submit, termsExplanation, zip);
    }
    // getResourceName returns a package:type/entry string, so a missing zip view gives a message
    // ending in id/zip; an ID unknown to these resources makes it raise
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it; it means the layout and this
    // class disagree, which a retry will not change.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

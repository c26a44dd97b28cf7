/*
 * Binds the login_activity layout, whose root is a ScrollView, to twenty-two required child views.
 * The children mix platform widgets with three outside types: the Facebook SDK's LoginButton, the
 * Material Components TabLayout and this library's CAFEditText for both text inputs. Inflation
 * goes through the static inflate overloads, which hand the new root to bind. bind resolves each
 * id in alphabetical field order and throws NullPointerException with the resource name of the
 * first missing one. Every field is final and non-null, set only by the private constructor.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.tabs.TabLayout;

public final class LoginActivityBinding implements ViewBinding {
  /**
   * Held privately and reached only through getRoot(); its declared type is ScrollView, so bind's
   * final cast requires the layout's root to be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button appleLogin;

  @NonNull
  public final LinearLayout claimPointsContainer;

  @NonNull
  public final TextView claimPointsText;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout createAccountLayout;

  @NonNull
  public final Button facebookLogin;

  /**
   * Typed as the Facebook SDK's LoginButton rather than Button, so the layout must declare that
   * widget class under this id.
   */
  @NonNull
  public final LoginButton facebookLoginHidden;

  @NonNull
  public final ImageView fingerprintIcon;

  @NonNull
  public final TextView fingerprintText;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Button googleLogin;

  @NonNull
  public final TextView loginHeader;

  @NonNull
  public final TextView loginSubtitle;

  @NonNull
  public final ImageView logo;

  /**
   * Both credential inputs use CAFEditText from this library's views package, not a platform
   * EditText.
   */
  @NonNull
  public final CAFEditText password;

  @NonNull
  public final TextView registrationText;

  @NonNull
  public final LinearLayout socialLoginContainer;

  @NonNull
  public final Button submit;

  @NonNull
  public final FrameLayout tabContainer;

  /**
   * A Material Components TabLayout, so the layout must declare that class here; tabContainer is
   * resolved separately as a FrameLayout.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final CAFEditText username;

  private LoginActivityBinding(@NonNull ScrollView rootView, @NonNull Button appleLogin,
      @NonNull LinearLayout claimPointsContainer, @NonNull TextView claimPointsText,
      @NonNull ImageView close, @NonNull LinearLayout container,
      @NonNull LinearLayout createAccountLayout, @NonNull Button facebookLogin,
      @NonNull LoginButton facebookLoginHidden, @NonNull ImageView fingerprintIcon,
      @NonNull TextView fingerprintText, @NonNull TextView forgotPassword,
      @NonNull Button googleLogin, @NonNull TextView loginHeader, @NonNull TextView loginSubtitle,
      @NonNull ImageView logo, @NonNull CAFEditText password, @NonNull TextView registrationText,
      @NonNull LinearLayout socialLoginContainer, @NonNull Button submit,
      @NonNull FrameLayout tabContainer, @NonNull TabLayout tabLayout,
      @NonNull CAFEditText username) {
    this.rootView = rootView;
    this.appleLogin = appleLogin;
    this.claimPointsContainer = claimPointsContainer;
    this.claimPointsText = claimPointsText;
    this.close = close;
    this.container = container;
    this.createAccountLayout = createAccountLayout;
    this.facebookLogin = facebookLogin;
    this.facebookLoginHidden = facebookLoginHidden;
    this.fingerprintIcon = fingerprintIcon;
    this.fingerprintText = fingerprintText;
    this.forgotPassword = forgotPassword;
    this.googleLogin = googleLogin;
    this.loginHeader = loginHeader;
    this.loginSubtitle = loginSubtitle;
    this.logo = logo;
    this.password = password;
    this.registrationText = registrationText;
    this.socialLoginContainer = socialLoginContainer;
    this.submit = submit;
    this.tabContainer = tabContainer;
    this.tabLayout = tabLayout;
    this.username = username;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, leaving placement of getRoot() to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate, which keeps the returned view the layout's own
    // ScrollView; attaching happens below, and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Twenty-two lookups, appleLogin through username, each storing its id before searching. The
    // first null breaks out with that id, so a layout missing googleLogin and logo reports only
    // R.id.googleLogin.
    missingId: {
      id = R.id.appleLogin;
      Button appleLogin = ViewBindings.findChildViewById(rootView, id);
      if (appleLogin == null) {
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
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.createAccountLayout;
      LinearLayout createAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (createAccountLayout == null) {
        break missingId;
      }

      id = R.id.facebookLogin;
      Button facebookLogin = ViewBindings.findChildViewById(rootView, id);
      if (facebookLogin == null) {
        break missingId;
      }

      id = R.id.facebookLoginHidden;
      // The generic return is cast to LoginButton at this assignment, so a plain Button under this
      // id throws ClassCastException here rather than the missing-id exception.
      LoginButton facebookLoginHidden = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginHidden == null) {
        break missingId;
      }

      id = R.id.fingerprintIcon;
      ImageView fingerprintIcon = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.fingerprintText;
      TextView fingerprintText = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintText == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.googleLogin;
      Button googleLogin = ViewBindings.findChildViewById(rootView, id);
      if (googleLogin == null) {
        break missingId;
      }

      id = R.id.loginHeader;
      TextView loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.loginSubtitle;
      TextView loginSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitle == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.password;
      CAFEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.registrationText;
      TextView registrationText = ViewBindings.findChildViewById(rootView, id);
      if (registrationText == null) {
        break missingId;
      }

      id = R.id.socialLoginContainer;
      LinearLayout socialLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialLoginContainer == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // A lookup that finds a view of the wrong class fails with ClassCastException here; only an
      // absent id takes the break.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.username;
      CAFEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Runs only once all twenty-two views are found; the ScrollView cast then throws
      // ClassCastException if the root is some other type.
      return new LoginActivityBinding((ScrollView) rootView, appleLogin, claimPointsContainer,
          claimPointsText, close, container, createAccountLayout, facebookLogin,
          facebookLoginHidden, fingerprintIcon, fingerprintText, forgotPassword, googleLogin,
          loginHeader, loginSubtitle, logo, password, registrationText, socialLoginContainer,
          submit, tabContainer, tabLayout, username);
    }
    // The int id left by the break is expanded into its full resource name, making the message
    // point at the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

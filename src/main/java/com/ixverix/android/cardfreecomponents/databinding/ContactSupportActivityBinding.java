/*
 * Holds typed references to a screen layout with a LinearLayout root: a HeaderView, labelled text
 * rows with two icons, and four plain View fields. bind finds every id under the root in a fixed
 * order and builds the instance only when all fifteen are present. Otherwise it throws an
 * exception naming the first missing id. inflate inflates without attaching by default and then
 * delegates to bind.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

public final class ContactSupportActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView appVersionLabel;

  @NonNull
  public final TextView contactInstructionLabel;

  @NonNull
  public final TextView contactInstructions;

  @NonNull
  public final TextView emailContact;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final TextView emailLabel;

  /**
   * HeaderView is a custom class, so the lookup in bind must find that type or a subclass, or the
   * assignment there throws ClassCastException.
   */
  @NonNull
  public final HeaderView header;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the binding; the same
   * holds for phoneEmailDivider, shadow and versionInstructionDivider.
   */
  @NonNull
  public final View instructionsPhoneDivider;

  @NonNull
  public final View phoneEmailDivider;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView phoneNumberLabel;

  @NonNull
  public final View shadow;

  @NonNull
  public final View versionInstructionDivider;

  /**
   * Private so only bind creates instances. Four View parameters and many TextView parameters sit
   * next to each other, so the argument order in bind must match this list exactly, or views end
   * up in the wrong fields without a compile error.
   */
  private ContactSupportActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appVersion, @NonNull TextView appVersionLabel,
      @NonNull TextView contactInstructionLabel, @NonNull TextView contactInstructions,
      @NonNull TextView emailContact, @NonNull ImageView emailIcon, @NonNull TextView emailLabel,
      @NonNull HeaderView header, @NonNull View instructionsPhoneDivider,
      @NonNull View phoneEmailDivider, @NonNull ImageView phoneIcon, @NonNull TextView phoneNumber,
      @NonNull TextView phoneNumberLabel, @NonNull View shadow,
      @NonNull View versionInstructionDivider) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.appVersionLabel = appVersionLabel;
    this.contactInstructionLabel = contactInstructionLabel;
    this.contactInstructions = contactInstructions;
    this.emailContact = emailContact;
    this.emailIcon = emailIcon;
    this.emailLabel = emailLabel;
    this.header = header;
    this.instructionsPhoneDivider = instructionsPhoneDivider;
    this.phoneEmailDivider = phoneEmailDivider;
    this.phoneIcon = phoneIcon;
    this.phoneNumber = phoneNumber;
    this.phoneNumberLabel = phoneNumberLabel;
    this.shadow = shadow;
    this.versionInstructionDivider = versionInstructionDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSupportActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent. Inflating with false and adding the view
   * afterwards keeps the returned root equal to the layout's LinearLayout.
   */
  @NonNull
  public static ContactSupportActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_support_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search only the views under rootView. A root that is not a LinearLayout fails with
   * ClassCastException at the constructor call.
   */
  @NonNull
  public static ContactSupportActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.appVersionLabel;
      TextView appVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (appVersionLabel == null) {
        break missingId;
      }

      id = R.id.contactInstructionLabel;
      TextView contactInstructionLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactInstructionLabel == null) {
        break missingId;
      }

      id = R.id.contactInstructions;
      TextView contactInstructions = ViewBindings.findChildViewById(rootView, id);
      if (contactInstructions == null) {
        break missingId;
      }

      id = R.id.emailContact;
      TextView emailContact = ViewBindings.findChildViewById(rootView, id);
      if (emailContact == null) {
        break missingId;
      }

      id = R.id.emailIcon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.emailLabel;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      // This is the only lookup here that narrows to a class from this project's views package
      // rather than a platform widget.
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.instructionsPhoneDivider;
      View instructionsPhoneDivider = ViewBindings.findChildViewById(rootView, id);
      if (instructionsPhoneDivider == null) {
        break missingId;
      }

      id = R.id.phoneEmailDivider;
      View phoneEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (phoneEmailDivider == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneNumberLabel;
      TextView phoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberLabel == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.versionInstructionDivider;
      View versionInstructionDivider = ViewBindings.findChildViewById(rootView, id);
      if (versionInstructionDivider == null) {
        break missingId;
      }

      return new ContactSupportActivityBinding((LinearLayout) rootView, appVersion, appVersionLabel,
          contactInstructionLabel, contactInstructions, emailContact, emailIcon, emailLabel, header,
          instructionsPhoneDivider, phoneEmailDivider, phoneIcon, phoneNumber, phoneNumberLabel,
          shadow, versionInstructionDivider);
    }
    // For example, if only the shadow view is missing, the earlier lookups succeed and id is
    // R.id.shadow here, so the message names shadow. versionInstructionDivider is then never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

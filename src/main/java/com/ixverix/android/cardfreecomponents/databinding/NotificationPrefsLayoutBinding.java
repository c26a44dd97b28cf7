/*
 * Holds typed references to the views of the notification_prefs_layout layout, so callers reach
 * the header, the two section headers and the email, marketing, push and SMS rows and switches
 * without their own lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind finds all seventeen child views by ID and only then calls the private constructor.
 * Because bind throws as soon as one ID is absent, a returned binding has every field set. The
 * object keeps no other state.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;

public final class NotificationPrefsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SectionHeader categoriesHeader;

  @NonNull
  public final RelativeLayout emailContainer;

  @NonNull
  public final Switch emailSwitch;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final RelativeLayout marketingContainer;

  @NonNull
  public final Switch marketingSwitch;

  @NonNull
  public final LinearLayout prefsContainer;

  @NonNull
  public final SectionHeader prefsHeader;

  @NonNull
  public final RelativeLayout pushContainer;

  @NonNull
  public final View pushDivider;

  @NonNull
  public final Switch pushSwitch;

  @NonNull
  public final RelativeLayout smsContainer;

  @NonNull
  public final View smsDivider;

  @NonNull
  public final ImageView smsInfo;

  @NonNull
  public final TextView smsInfoText;

  @NonNull
  public final TextView smsLabel;

  @NonNull
  public final Switch smsSwitch;

  /**
   * Private so that bind is the only way to get an instance, which is what makes the non-null
   * fields hold; the argument order must match the call in bind.
   */
  private NotificationPrefsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SectionHeader categoriesHeader, @NonNull RelativeLayout emailContainer,
      @NonNull Switch emailSwitch, @NonNull HeaderView header,
      @NonNull RelativeLayout marketingContainer, @NonNull Switch marketingSwitch,
      @NonNull LinearLayout prefsContainer, @NonNull SectionHeader prefsHeader,
      @NonNull RelativeLayout pushContainer, @NonNull View pushDivider, @NonNull Switch pushSwitch,
      @NonNull RelativeLayout smsContainer, @NonNull View smsDivider, @NonNull ImageView smsInfo,
      @NonNull TextView smsInfoText, @NonNull TextView smsLabel, @NonNull Switch smsSwitch) {
    this.rootView = rootView;
    this.categoriesHeader = categoriesHeader;
    this.emailContainer = emailContainer;
    this.emailSwitch = emailSwitch;
    this.header = header;
    this.marketingContainer = marketingContainer;
    this.marketingSwitch = marketingSwitch;
    this.prefsContainer = prefsContainer;
    this.prefsHeader = prefsHeader;
    this.pushContainer = pushContainer;
    this.pushDivider = pushDivider;
    this.pushSwitch = pushSwitch;
    this.smsContainer = smsContainer;
    this.smsDivider = smsDivider;
    this.smsInfo = smsInfo;
    this.smsInfoText = smsInfoText;
    this.smsLabel = smsLabel;
    this.smsSwitch = smsSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that was passed to bind; this is the view to give to setContentView or
    // to return from a fragment's onCreateView.
    return rootView;
  }

  @NonNull
  public static NotificationPrefsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationPrefsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here because the third argument is false; the parent is passed
    // only so the root gets layout parameters that suit it.
    View root = inflater.inflate(R.layout.notification_prefs_layout, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation, so attachToParent true with a null parent
      // throws NullPointerException at this call.
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a missing view fails here in the same way as a direct
    // bind call.
    return bind(root);
  }

  @NonNull
  public static NotificationPrefsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The labeled block sends every failed lookup to one shared error path below it; id always
    // holds the ID most recently tried, and that is the one that failed when a break leaves the
    // block.
    missingId: {
      // Lookups run in field order, so when several views are missing only the first is reported,
      // categoriesHeader before any other.
      id = R.id.categoriesHeader;
      // findChildViewById searches beneath rootView and returns null when no view has the ID; its
      // result is cast to the variable's type, so a view with this ID but another class throws
      // ClassCastException instead of being reported missing.
      SectionHeader categoriesHeader = ViewBindings.findChildViewById(rootView, id);
      if (categoriesHeader == null) {
        break missingId;
      }

      id = R.id.emailContainer;
      RelativeLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.emailSwitch;
      Switch emailSwitch = ViewBindings.findChildViewById(rootView, id);
      if (emailSwitch == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.marketingContainer;
      RelativeLayout marketingContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketingContainer == null) {
        break missingId;
      }

      id = R.id.marketingSwitch;
      Switch marketingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (marketingSwitch == null) {
        break missingId;
      }

      id = R.id.prefsContainer;
      LinearLayout prefsContainer = ViewBindings.findChildViewById(rootView, id);
      if (prefsContainer == null) {
        break missingId;
      }

      id = R.id.prefsHeader;
      SectionHeader prefsHeader = ViewBindings.findChildViewById(rootView, id);
      if (prefsHeader == null) {
        break missingId;
      }

      id = R.id.pushContainer;
      RelativeLayout pushContainer = ViewBindings.findChildViewById(rootView, id);
      if (pushContainer == null) {
        break missingId;
      }

      id = R.id.pushDivider;
      View pushDivider = ViewBindings.findChildViewById(rootView, id);
      if (pushDivider == null) {
        break missingId;
      }

      id = R.id.pushSwitch;
      Switch pushSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushSwitch == null) {
        break missingId;
      }

      id = R.id.smsContainer;
      RelativeLayout smsContainer = ViewBindings.findChildViewById(rootView, id);
      if (smsContainer == null) {
        break missingId;
      }

      id = R.id.smsDivider;
      View smsDivider = ViewBindings.findChildViewById(rootView, id);
      if (smsDivider == null) {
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

      id = R.id.smsLabel;
      TextView smsLabel = ViewBindings.findChildViewById(rootView, id);
      if (smsLabel == null) {
        break missingId;
      }

      id = R.id.smsSwitch;
      Switch smsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smsSwitch == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root itself is cast to LinearLayout,
      // which throws ClassCastException if the layout's top view is of another type.
      return new NotificationPrefsLayoutBinding((LinearLayout) rootView, categoriesHeader,
          emailContainer, emailSwitch, header, marketingContainer, marketingSwitch, prefsContainer,
          prefsHeader, pushContainer, pushDivider, pushSwitch, smsContainer, smsDivider, smsInfo,
          smsInfoText, smsLabel, smsSwitch);
    }
    // Turns the numeric ID back into its full resource name; for example, a missing smsSwitch
    // gives a name ending in id/smsSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: the failure reaches callers of both bind and inflate as
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to forty-five views inside an inflated store-details layout whose root is
 * a LinearLayout. Two of them are custom views from this library's views package, HeaderView and
 * StaticListView. Each of the seven weekdays contributes the same trio of fields: a TableRow
 * container, a StaticListView for the hours and a TextView label. inflate builds the tree from
 * R.layout.store_details_activity, attaches it when asked, and passes the root to bind, which
 * looks up every required view by id and throws on the first one missing.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Implements ViewBinding so code that knows only the interface can reach the root through getRoot.
 * Because the constructor is private, every instance has passed bind's lookups.
 */
public final class StoreDetailsActivityBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to LinearLayout there, and is the only value getRoot
   * returns.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, this is set once in the constructor and is non-null for the life
   * of the binding. bind constructs the binding only after each lookup has found a view.
   */
  @NonNull
  public final TextView address;

  @NonNull
  public final TextView amenities;

  @NonNull
  public final TextView amenitiesHeader;

  @NonNull
  public final CardView backgroundCard;

  @NonNull
  public final RelativeLayout bottomContainer;

  /**
   * Declared as plain View, so the layout may put any view class under this id; the cast applied
   * on lookup is to View and cannot fail.
   */
  @NonNull
  public final View bottomDivider;

  /**
   * Typed LinearLayout despite its name, so callers get LinearLayout and View methods on it, not
   * Button ones.
   */
  @NonNull
  public final LinearLayout callButton;

  @NonNull
  public final Button cateringButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button deliveryButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final RelativeLayout detailsContainer;

  @NonNull
  public final Button dineInButton;

  @NonNull
  public final TextView distance;

  /**
   * Begins the Friday trio. The days are separate named fields with no array or map over them, so
   * code that fills in the week must address all seven containers, hours lists and labels one by
   * one.
   */
  @NonNull
  public final TableRow fridayContainer;

  /**
   * A StaticListView from this library's views package; what it shows and how it is filled are
   * defined in that class.
   */
  @NonNull
  public final StaticListView fridayHours;

  @NonNull
  public final TextView fridayLabel;

  /**
   * A HeaderView from this library's views package, required like every other field.
   */
  @NonNull
  public final HeaderView header;

  @NonNull
  public final TextView hours;

  @NonNull
  public final TableRow mondayContainer;

  @NonNull
  public final StaticListView mondayHours;

  @NonNull
  public final TextView mondayLabel;

  @NonNull
  public final LinearLayout orderModeContainer;

  @NonNull
  public final TextView outOfHoursWarning;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final Button pickupButton;

  @NonNull
  public final TableRow saturdayContainer;

  @NonNull
  public final StaticListView saturdayHours;

  @NonNull
  public final TextView saturdayLabel;

  @NonNull
  public final Button shippingButton;

  @NonNull
  public final Button startOrderButton;

  @NonNull
  public final LinearLayout startOrderContainer;

  @NonNull
  public final TextView status;

  @NonNull
  public final TableRow sundayContainer;

  @NonNull
  public final StaticListView sundayHours;

  @NonNull
  public final TextView sundayLabel;

  @NonNull
  public final TableRow thursdayContainer;

  @NonNull
  public final StaticListView thursdayHours;

  @NonNull
  public final TextView thursdayLabel;

  @NonNull
  public final TableRow tuesdayContainer;

  @NonNull
  public final StaticListView tuesdayHours;

  @NonNull
  public final TextView tuesdayLabel;

  @NonNull
  public final TableRow wednesdayContainer;

  @NonNull
  public final StaticListView wednesdayHours;

  @NonNull
  public final TextView wednesdayLabel;

  /**
   * Only stores its forty-six arguments; all checks live in bind. Parameters follow field order,
   * and bind passes views in the same order. Many neighbouring parameters share a type, such as
   * the TextViews, so a misplaced argument still compiles but binds the wrong view. Any added,
   * removed or renamed view means editing the fields, this signature and the call in bind
   * together.
   */
  private StoreDetailsActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView amenities, @NonNull TextView amenitiesHeader,
      @NonNull CardView backgroundCard, @NonNull RelativeLayout bottomContainer,
      @NonNull View bottomDivider, @NonNull LinearLayout callButton,
      @NonNull Button cateringButton, @NonNull LinearLayout container,
      @NonNull Button deliveryButton, @NonNull TextView description,
      @NonNull RelativeLayout detailsContainer, @NonNull Button dineInButton,
      @NonNull TextView distance, @NonNull TableRow fridayContainer,
      @NonNull StaticListView fridayHours, @NonNull TextView fridayLabel,
      @NonNull HeaderView header, @NonNull TextView hours, @NonNull TableRow mondayContainer,
      @NonNull StaticListView mondayHours, @NonNull TextView mondayLabel,
      @NonNull LinearLayout orderModeContainer, @NonNull TextView outOfHoursWarning,
      @NonNull TextView phoneNumber, @NonNull Button pickupButton,
      @NonNull TableRow saturdayContainer, @NonNull StaticListView saturdayHours,
      @NonNull TextView saturdayLabel, @NonNull Button shippingButton,
      @NonNull Button startOrderButton, @NonNull LinearLayout startOrderContainer,
      @NonNull TextView status, @NonNull TableRow sundayContainer,
      @NonNull StaticListView sundayHours, @NonNull TextView sundayLabel,
      @NonNull TableRow thursdayContainer, @NonNull StaticListView thursdayHours,
      @NonNull TextView thursdayLabel, @NonNull TableRow tuesdayContainer,
      @NonNull StaticListView tuesdayHours, @NonNull TextView tuesdayLabel,
      @NonNull TableRow wednesdayContainer, @NonNull StaticListView wednesdayHours,
      @NonNull TextView wednesdayLabel) {
    this.rootView = rootView;
    this.address = address;
    this.amenities = amenities;
    this.amenitiesHeader = amenitiesHeader;
    this.backgroundCard = backgroundCard;
    this.bottomContainer = bottomContainer;
    this.bottomDivider = bottomDivider;
    this.callButton = callButton;
    this.cateringButton = cateringButton;
    this.container = container;
    this.deliveryButton = deliveryButton;
    this.description = description;
    this.detailsContainer = detailsContainer;
    this.dineInButton = dineInButton;
    this.distance = distance;
    this.fridayContainer = fridayContainer;
    this.fridayHours = fridayHours;
    this.fridayLabel = fridayLabel;
    this.header = header;
    this.hours = hours;
    this.mondayContainer = mondayContainer;
    this.mondayHours = mondayHours;
    this.mondayLabel = mondayLabel;
    this.orderModeContainer = orderModeContainer;
    this.outOfHoursWarning = outOfHoursWarning;
    this.phoneNumber = phoneNumber;
    this.pickupButton = pickupButton;
    this.saturdayContainer = saturdayContainer;
    this.saturdayHours = saturdayHours;
    this.saturdayLabel = saturdayLabel;
    this.shippingButton = shippingButton;
    this.startOrderButton = startOrderButton;
    this.startOrderContainer = startOrderContainer;
    this.status = status;
    this.sundayContainer = sundayContainer;
    this.sundayHours = sundayHours;
    this.sundayLabel = sundayLabel;
    this.thursdayContainer = thursdayContainer;
    this.thursdayHours = thursdayHours;
    this.thursdayLabel = thursdayLabel;
    this.tuesdayContainer = tuesdayContainer;
    this.tuesdayHours = tuesdayHours;
    this.tuesdayLabel = tuesdayLabel;
    this.wednesdayContainer = wednesdayContainer;
    this.wednesdayHours = wednesdayHours;
    this.wednesdayLabel = wednesdayLabel;
  }

  /**
   * Returns the top of the inflated tree, the view a caller attaches or uses as its content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Without a parent, LayoutInflater cannot build layout
   * params for the root, so the caller supplies them when it adds the root somewhere.
   */
  @NonNull
  public static StoreDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives LayoutInflater the parent but always false for attaching, so the parent is used only
    // to build fitting layout params. The returned view is the inflated root, not the parent, and
    // the actual attach happens by hand below.
    View root = inflater.inflate(R.layout.store_details_activity, parent, false);
    // When attachToParent is true, parent must be non-null, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing, the root is already a child of
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast in the return throws ClassCastException. A view
   * found under an id but of the wrong class fails the same way, because the generic
   * findChildViewById result is cast to each local's declared type on assignment.
   */
  @NonNull
  public static StoreDetailsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field names, not layout or weekday order. id is
      // reassigned before each one so that, on a null, the block is left with id naming that view.
      // For example, if both mondayHours and sundayLabel are absent, mondayHours is checked first,
      // so it is the one reported and sundayLabel is never looked up.
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.amenities;
      TextView amenities = ViewBindings.findChildViewById(rootView, id);
      if (amenities == null) {
        break missingId;
      }

      id = R.id.amenitiesHeader;
      TextView amenitiesHeader = ViewBindings.findChildViewById(rootView, id);
      if (amenitiesHeader == null) {
        break missingId;
      }

      id = R.id.backgroundCard;
      CardView backgroundCard = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCard == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.callButton;
      // The view under this id must be a LinearLayout or a subclass; a Button here would fail the
      // cast, since Button does not extend LinearLayout.
      LinearLayout callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.cateringButton;
      Button cateringButton = ViewBindings.findChildViewById(rootView, id);
      if (cateringButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.deliveryButton;
      Button deliveryButton = ViewBindings.findChildViewById(rootView, id);
      if (deliveryButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.detailsContainer;
      RelativeLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.dineInButton;
      Button dineInButton = ViewBindings.findChildViewById(rootView, id);
      if (dineInButton == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      // First of the day groups. Each day's container, hours and label are checked in that order,
      // so when a whole day row is absent, the container is the view that gets reported.
      id = R.id.fridayContainer;
      TableRow fridayContainer = ViewBindings.findChildViewById(rootView, id);
      if (fridayContainer == null) {
        break missingId;
      }

      id = R.id.fridayHours;
      StaticListView fridayHours = ViewBindings.findChildViewById(rootView, id);
      if (fridayHours == null) {
        break missingId;
      }

      id = R.id.fridayLabel;
      TextView fridayLabel = ViewBindings.findChildViewById(rootView, id);
      if (fridayLabel == null) {
        break missingId;
      }

      id = R.id.header;
      // Must be a HeaderView or a subclass; any other class found under this id throws
      // ClassCastException here rather than producing a binding.
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hours;
      TextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.mondayContainer;
      TableRow mondayContainer = ViewBindings.findChildViewById(rootView, id);
      if (mondayContainer == null) {
        break missingId;
      }

      id = R.id.mondayHours;
      StaticListView mondayHours = ViewBindings.findChildViewById(rootView, id);
      if (mondayHours == null) {
        break missingId;
      }

      id = R.id.mondayLabel;
      TextView mondayLabel = ViewBindings.findChildViewById(rootView, id);
      if (mondayLabel == null) {
        break missingId;
      }

      id = R.id.orderModeContainer;
      LinearLayout orderModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderModeContainer == null) {
        break missingId;
      }

      id = R.id.outOfHoursWarning;
      TextView outOfHoursWarning = ViewBindings.findChildViewById(rootView, id);
      if (outOfHoursWarning == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.pickupButton;
      Button pickupButton = ViewBindings.findChildViewById(rootView, id);
      if (pickupButton == null) {
        break missingId;
      }

      id = R.id.saturdayContainer;
      TableRow saturdayContainer = ViewBindings.findChildViewById(rootView, id);
      if (saturdayContainer == null) {
        break missingId;
      }

      id = R.id.saturdayHours;
      StaticListView saturdayHours = ViewBindings.findChildViewById(rootView, id);
      if (saturdayHours == null) {
        break missingId;
      }

      id = R.id.saturdayLabel;
      TextView saturdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (saturdayLabel == null) {
        break missingId;
      }

      id = R.id.shippingButton;
      Button shippingButton = ViewBindings.findChildViewById(rootView, id);
      if (shippingButton == null) {
        break missingId;
      }

      id = R.id.startOrderButton;
      Button startOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (startOrderButton == null) {
        break missingId;
      }

      id = R.id.startOrderContainer;
      LinearLayout startOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (startOrderContainer == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.sundayContainer;
      TableRow sundayContainer = ViewBindings.findChildViewById(rootView, id);
      if (sundayContainer == null) {
        break missingId;
      }

      id = R.id.sundayHours;
      StaticListView sundayHours = ViewBindings.findChildViewById(rootView, id);
      if (sundayHours == null) {
        break missingId;
      }

      id = R.id.sundayLabel;
      TextView sundayLabel = ViewBindings.findChildViewById(rootView, id);
      if (sundayLabel == null) {
        break missingId;
      }

      id = R.id.thursdayContainer;
      TableRow thursdayContainer = ViewBindings.findChildViewById(rootView, id);
      if (thursdayContainer == null) {
        break missingId;
      }

      id = R.id.thursdayHours;
      StaticListView thursdayHours = ViewBindings.findChildViewById(rootView, id);
      if (thursdayHours == null) {
        break missingId;
      }

      id = R.id.thursdayLabel;
      TextView thursdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (thursdayLabel == null) {
        break missingId;
      }

      id = R.id.tuesdayContainer;
      TableRow tuesdayContainer = ViewBindings.findChildViewById(rootView, id);
      if (tuesdayContainer == null) {
        break missingId;
      }

      id = R.id.tuesdayHours;
      StaticListView tuesdayHours = ViewBindings.findChildViewById(rootView, id);
      if (tuesdayHours == null) {
        break missingId;
      }

      id = R.id.tuesdayLabel;
      TextView tuesdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tuesdayLabel == null) {
        break missingId;
      }

      id = R.id.wednesdayContainer;
      TableRow wednesdayContainer = ViewBindings.findChildViewById(rootView, id);
      if (wednesdayContainer == null) {
        break missingId;
      }

      id = R.id.wednesdayHours;
      StaticListView wednesdayHours = ViewBindings.findChildViewById(rootView, id);
      if (wednesdayHours == null) {
        break missingId;
      }

      id = R.id.wednesdayLabel;
      TextView wednesdayLabel = ViewBindings.findChildViewById(rootView, id);
      if (wednesdayLabel == null) {
        break missingId;
      }

      // Reached only when all forty-five lookups returned non-null, and this is the sole path that
      // returns a binding. rootView is cast only here, after the lookups, so a missing view is
      // reported before a wrong root type would be.
      return new StoreDetailsActivityBinding((LinearLayout) rootView, address, amenities,
          amenitiesHeader, backgroundCard, bottomContainer, bottomDivider, callButton,
          cateringButton, container, deliveryButton, description, detailsContainer, dineInButton,
          distance, fridayContainer, fridayHours, fridayLabel, header, hours, mondayContainer,
          mondayHours, mondayLabel, orderModeContainer, outOfHoursWarning, phoneNumber, pickupButton,
          saturdayContainer, saturdayHours, saturdayLabel, shippingButton, startOrderButton,
          startOrderContainer, status, sundayContainer, sundayHours, sundayLabel, thursdayContainer,
          thursdayHours, thursdayLabel, tuesdayContainer, tuesdayHours, tuesdayLabel,
          wednesdayContainer, wednesdayHours, wednesdayLabel);
    }
    // Converts the numeric id into its resource name, in Resources' package:type/entry form, so
    // the message names the missing view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so no caller ever holds a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the menu_item_activity layout to typed final fields, so callers reach each
 * view without repeated lookups. A caller gets an instance from either inflate overload, which
 * inflates the layout and hands its root to bind, or by calling bind on a view tree it already
 * has. bind resolves every required view up front and either returns a fully populated binding or
 * throws, so an existing binding never holds a null field. The root must be a FrameLayout, because
 * bind casts it to that type and getRoot returns it as one.
 */
package com.ixverix.android.cardfreecomponents.databinding;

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

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;

public final class MenuItemActivityBinding implements ViewBinding {
  /**
   * Top of the bound tree, cast from the view given to bind. It is private and reached only
   * through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CardView contentsContainer;

  @NonNull
  public final ImageView favoriteSecondary;

  @NonNull
  public final CAFEditText instructions;

  @NonNull
  public final LinearLayout instructionsContainer;

  @NonNull
  public final View instructionsDivider;

  @NonNull
  public final TextView instructionsText;

  @NonNull
  public final TextView itemNameSecondary;

  /**
   * Same object as rootView: bind fills it by casting the root rather than searching, so both
   * fields point at the one FrameLayout.
   */
  @NonNull
  public final FrameLayout menuItemRoot;

  @NonNull
  public final ImageView minus;

  @NonNull
  public final RecyclerView modifiersList;

  @NonNull
  public final RelativeLayout nameContainerSecondary;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final LinearLayout quantityContainer;

  @NonNull
  public final TextView readOnlyWarning;

  @NonNull
  public final Button selectStore;

  @NonNull
  public final LinearLayout selectStoreContainer;

  @NonNull
  public final Button submit;

  @NonNull
  public final LinearLayout submitContainer;

  /**
   * Private, so instances come only from bind after every view has been found. It stores the
   * references as given and checks none of them.
   */
  private MenuItemActivityBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull View bottomDivider, @NonNull ImageView close,
      @NonNull ConstraintLayout container, @NonNull CardView contentsContainer,
      @NonNull ImageView favoriteSecondary, @NonNull CAFEditText instructions,
      @NonNull LinearLayout instructionsContainer, @NonNull View instructionsDivider,
      @NonNull TextView instructionsText, @NonNull TextView itemNameSecondary,
      @NonNull FrameLayout menuItemRoot, @NonNull ImageView minus,
      @NonNull RecyclerView modifiersList, @NonNull RelativeLayout nameContainerSecondary,
      @NonNull ImageView plus, @NonNull TextView quantity, @NonNull LinearLayout quantityContainer,
      @NonNull TextView readOnlyWarning, @NonNull Button selectStore,
      @NonNull LinearLayout selectStoreContainer, @NonNull Button submit,
      @NonNull LinearLayout submitContainer) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.bottomDivider = bottomDivider;
    this.close = close;
    this.container = container;
    this.contentsContainer = contentsContainer;
    this.favoriteSecondary = favoriteSecondary;
    this.instructions = instructions;
    this.instructionsContainer = instructionsContainer;
    this.instructionsDivider = instructionsDivider;
    this.instructionsText = instructionsText;
    this.itemNameSecondary = itemNameSecondary;
    this.menuItemRoot = menuItemRoot;
    this.minus = minus;
    this.modifiersList = modifiersList;
    this.nameContainerSecondary = nameContainerSecondary;
    this.plus = plus;
    this.quantity = quantity;
    this.quantityContainer = quantityContainer;
    this.readOnlyWarning = readOnlyWarning;
    this.selectStore = selectStore;
    this.selectStoreContainer = selectStoreContainer;
    this.submit = submit;
    this.submitContainer = submitContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the exact view handed to bind, already typed as FrameLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static MenuItemActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere. The caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. Passing parent still lets the
    // inflater build the root's layout params from it. Attaching afterwards with addView keeps
    // root as the layout's own top view, so bind receives that view rather than the parent that
    // inflate would return when attaching.
    View root = inflater.inflate(R.layout.menu_item_activity, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    // With false, parent is used only for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before searching, so on break id still names the absent view. Views are
    // checked in this fixed order, so when several are missing only the first in this order is
    // reported.
    missingId: {
      id = R.id.bottomContainer;
      // findChildViewById searches below rootView, skipping rootView itself, and returns null when
      // the id is absent. The cast to the declared type is unchecked, so a view with the right id
      // but another class fails with ClassCastException.
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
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

      id = R.id.contentsContainer;
      CardView contentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentsContainer == null) {
        break missingId;
      }

      id = R.id.favoriteSecondary;
      ImageView favoriteSecondary = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSecondary == null) {
        break missingId;
      }

      id = R.id.instructions;
      CAFEditText instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.instructionsContainer;
      LinearLayout instructionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (instructionsContainer == null) {
        break missingId;
      }

      id = R.id.instructionsDivider;
      View instructionsDivider = ViewBindings.findChildViewById(rootView, id);
      if (instructionsDivider == null) {
        break missingId;
      }

      id = R.id.instructionsText;
      TextView instructionsText = ViewBindings.findChildViewById(rootView, id);
      if (instructionsText == null) {
        break missingId;
      }

      id = R.id.itemNameSecondary;
      TextView itemNameSecondary = ViewBindings.findChildViewById(rootView, id);
      if (itemNameSecondary == null) {
        break missingId;
      }

      // No lookup here: this field is the root itself, which findChildViewById would skip, so the
      // root is cast. If rootView is not a FrameLayout, this throws ClassCastException before
      // minus or any later view is checked.
      FrameLayout menuItemRoot = (FrameLayout) rootView;

      id = R.id.minus;
      ImageView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.modifiersList;
      RecyclerView modifiersList = ViewBindings.findChildViewById(rootView, id);
      if (modifiersList == null) {
        break missingId;
      }

      id = R.id.nameContainerSecondary;
      RelativeLayout nameContainerSecondary = ViewBindings.findChildViewById(rootView, id);
      if (nameContainerSecondary == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityContainer;
      LinearLayout quantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (quantityContainer == null) {
        break missingId;
      }

      id = R.id.readOnlyWarning;
      TextView readOnlyWarning = ViewBindings.findChildViewById(rootView, id);
      if (readOnlyWarning == null) {
        break missingId;
      }

      id = R.id.selectStore;
      Button selectStore = ViewBindings.findChildViewById(rootView, id);
      if (selectStore == null) {
        break missingId;
      }

      id = R.id.selectStoreContainer;
      LinearLayout selectStoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectStoreContainer == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.submitContainer;
      LinearLayout submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found their views. rootView is cast again and passed
      // beside menuItemRoot, so both fields hold the same instance.
      return new MenuItemActivityBinding((FrameLayout) rootView, bottomContainer, bottomDivider,
          close, container, contentsContainer, favoriteSecondary, instructions, instructionsContainer,
          instructionsDivider, instructionsText, itemNameSecondary, menuItemRoot, minus,
          modifiersList, nameContainerSecondary, plus, quantity, quantityContainer, readOnlyWarning,
          selectStore, selectStoreContainer, submit, submitContainer);
    }
    // Turns the numeric id into its resource name, in the package:id/name form, so the message
    // says which view is missing. For example, if minus were absent, the block breaks with id
    // equal to R.id.minus and the message ends with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException instead of a partial binding, so any
    // layout passed to bind must contain every id above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the menu_portions_combos_activity layout, whose root is a
 * FrameLayout. Both inflate methods inflate the layout without attaching it during inflation and
 * then pass its root to bind, which can also be used directly on an inflated root. bind searches
 * below the root for seventeen children by ID. It stops at the first one absent and throws with
 * that ID's name; otherwise it builds an instance whose fields are all non-null. The root appears
 * twice, through getRoot and the menuItemRoot field.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * A view binding object used to interact with and get references to views defined in the
 * menu_portions_combos_activity.xml layout file.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public final class MenuPortionsCombosActivityBinding implements ViewBinding {
  // Set by casting the view passed to bind, so binding a root that is not a FrameLayout throws
  // ClassCastException.
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final FrameLayout contentsContainer;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final TextView itemName;

  // Always the same object as rootView, because bind takes it by cast from the root instead of
  // searching the children.
  @NonNull
  public final FrameLayout menuItemRoot;

  // Like every child field, its type comes from the lookup's generic return. A view of another
  // class under this ID makes bind throw ClassCastException rather than the missing-view error.
  @NonNull
  public final ListView modifiersList;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final View nameDivider;

  @NonNull
  public final TextView readOnlyWarning;

  @NonNull
  public final Button selectStore;

  @NonNull
  public final LinearLayout selectStoreContainer;

  @NonNull
  public final Button submit;

  @NonNull
  public final FrameLayout submitContainer;

  // Private, and the arguments are stored unchecked because bind calls this only after all lookups
  // have succeeded.
  private MenuPortionsCombosActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull LinearLayout bottomContainer,
      @NonNull View bottomDivider, @NonNull ImageView close, @NonNull ConstraintLayout container,
      @NonNull LinearLayout contents, @NonNull FrameLayout contentsContainer,
      @NonNull ImageView deleteButton, @NonNull TextView itemName,
      @NonNull FrameLayout menuItemRoot, @NonNull ListView modifiersList,
      @NonNull LinearLayout nameContainer, @NonNull View nameDivider,
      @NonNull TextView readOnlyWarning, @NonNull Button selectStore,
      @NonNull LinearLayout selectStoreContainer, @NonNull Button submit,
      @NonNull FrameLayout submitContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomContainer = bottomContainer;
    this.bottomDivider = bottomDivider;
    this.close = close;
    this.container = container;
    this.contents = contents;
    this.contentsContainer = contentsContainer;
    this.deleteButton = deleteButton;
    this.itemName = itemName;
    this.menuItemRoot = menuItemRoot;
    this.modifiersList = modifiersList;
    this.nameContainer = nameContainer;
    this.nameDivider = nameDivider;
    this.readOnlyWarning = readOnlyWarning;
    this.selectStore = selectStore;
    this.selectStoreContainer = selectStoreContainer;
    this.submit = submit;
    this.submitContainer = submitContainer;
  }

  // Returns the FrameLayout that bind received, the same object as menuItemRoot.
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuPortionsCombosActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  // parent may be null only while attachToParent is false, because with true, parent.addView is
  // called on it.
  @NonNull
  public static MenuPortionsCombosActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps inflate's return value the layout root rather than parent, and bind
    // needs the layout root.
    View root = inflater.inflate(R.layout.menu_portions_combos_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  // ViewBindings.findChildViewById looks only beneath rootView and never returns rootView itself,
  // so menuItemRoot is taken from rootView directly below.
  @NonNull
  public static MenuPortionsCombosActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // Before each lookup, id is set to the ID about to be searched, so a break leaves it naming
    // the failure. For example, if backButton through itemName are found and modifiersList is not,
    // id ends as R.id.modifiersList.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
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

      id = R.id.deleteButton;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      // This step does not change id, so it cannot affect which ID a later failure reports.
      FrameLayout menuItemRoot = (FrameLayout) rootView;

      id = R.id.modifiersList;
      ListView modifiersList = ViewBindings.findChildViewById(rootView, id);
      if (modifiersList == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.nameDivider;
      View nameDivider = ViewBindings.findChildViewById(rootView, id);
      if (nameDivider == null) {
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
      FrameLayout submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups returned non-null views.
      return new MenuPortionsCombosActivityBinding((FrameLayout) rootView, backButton,
          bottomContainer, bottomDivider, close, container, contents, contentsContainer,
          deleteButton, itemName, menuItemRoot, modifiersList, nameContainer, nameDivider,
          readOnlyWarning, selectStore, selectStoreContainer, submit, submitContainer);
    }
    // getResourceName expands the ID into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to the caller of bind or inflate, and no partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the tree inflated from R.layout.menu_fragment, holding its LinearLayout root and
 * twenty-six descendant views as final fields. The inflate overloads inflate the layout,
 * optionally add it to a parent, then hand the root to bind; bind can also be called directly on
 * an existing tree. bind looks every id up in a fixed order inside one labeled block, and only if
 * all are found does it call the private constructor, which stores them unchanged. The first id
 * not found ends the block and its resource name goes into a NullPointerException, so no binding
 * is ever returned with a null field.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.StoreInfoView;

public final class MenuFragmentBinding implements ViewBinding {
  /**
   * Root of the tree and the only private field, reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final TextView clearFilterBtn;

  @NonNull
  public final ImageView clearSearch;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageView filterIcon;

  /**
   * Typed as plain View, the only field here without a more specific class, so any view under this
   * id satisfies the lookup.
   */
  @NonNull
  public final View filterSearchSpacer;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final LinearLayout filterTextContainer;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageView searchFilterIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchMessage;

  @NonNull
  public final RecyclerView searchSuggestions;

  /**
   * Typed as EditText, so a subclass in the layout binds here but is reached only through the
   * EditText API.
   */
  @NonNull
  public final EditText searchText;

  @NonNull
  public final LinearLayout searchTextContainer;

  @NonNull
  public final ImageView specialsChevron;

  @NonNull
  public final LinearLayout specialsContainer;

  /**
   * The only ConstraintLayout here, which makes this binding depend on the androidx
   * constraintlayout library.
   */
  @NonNull
  public final ConstraintLayout specialsHeader;

  @NonNull
  public final RecyclerView specialsItemList;

  @NonNull
  public final LinearLayout specialsMenu;

  @NonNull
  public final TextView specialsTitle;

  /**
   * StoreInfoView comes from this module's views package; its id must sit below the root like
   * every other field.
   */
  @NonNull
  public final StoreInfoView storeInfo;

  /**
   * Private, so instances exist only through bind; all twenty-six references arrive already
   * null-checked.
   */
  private MenuFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull RecyclerView categories, @NonNull TextView clearFilterBtn,
      @NonNull ImageView clearSearch, @NonNull TextView emptyText, @NonNull ImageView filterIcon,
      @NonNull View filterSearchSpacer, @NonNull TextView filterText,
      @NonNull LinearLayout filterTextContainer, @NonNull HeaderView header,
      @NonNull LinearLayout itemsContainer, @NonNull RecyclerView itemsList,
      @NonNull LinearLayout searchContainer, @NonNull ImageView searchFilterIcon,
      @NonNull ImageView searchIcon, @NonNull TextView searchMessage,
      @NonNull RecyclerView searchSuggestions, @NonNull EditText searchText,
      @NonNull LinearLayout searchTextContainer, @NonNull ImageView specialsChevron,
      @NonNull LinearLayout specialsContainer, @NonNull ConstraintLayout specialsHeader,
      @NonNull RecyclerView specialsItemList, @NonNull LinearLayout specialsMenu,
      @NonNull TextView specialsTitle, @NonNull StoreInfoView storeInfo) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.categories = categories;
    this.clearFilterBtn = clearFilterBtn;
    this.clearSearch = clearSearch;
    this.emptyText = emptyText;
    this.filterIcon = filterIcon;
    this.filterSearchSpacer = filterSearchSpacer;
    this.filterText = filterText;
    this.filterTextContainer = filterTextContainer;
    this.header = header;
    this.itemsContainer = itemsContainer;
    this.itemsList = itemsList;
    this.searchContainer = searchContainer;
    this.searchFilterIcon = searchFilterIcon;
    this.searchIcon = searchIcon;
    this.searchMessage = searchMessage;
    this.searchSuggestions = searchSuggestions;
    this.searchText = searchText;
    this.searchTextContainer = searchTextContainer;
    this.specialsChevron = specialsChevron;
    this.specialsContainer = specialsContainer;
    this.specialsHeader = specialsHeader;
    this.specialsItemList = specialsItemList;
    this.specialsMenu = specialsMenu;
    this.specialsTitle = specialsTitle;
    this.storeInfo = storeInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root gets no container layout params and must be added
    // somewhere by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; parent, when given, only lets the inflater create layout
    // params for the root, and attaching is done by the addView below.
    View root = inflater.inflate(R.layout.menu_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static MenuFragmentBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the error path after the labeled block can name the one
    // that failed.
    int id;
    missingId: {
      id = R.id.cancel;
      // The generic lookup casts to the declared local type, so a view of an unrelated class under
      // R.id.cancel throws ClassCastException instead of hitting the null check.
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.clearFilterBtn;
      TextView clearFilterBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterBtn == null) {
        break missingId;
      }

      id = R.id.clearSearch;
      ImageView clearSearch = ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.filterIcon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.filterSearchSpacer;
      // With View as the target type this lookup cannot fail on class, only by returning null.
      View filterSearchSpacer = ViewBindings.findChildViewById(rootView, id);
      if (filterSearchSpacer == null) {
        break missingId;
      }

      id = R.id.filterText;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.filterTextContainer;
      LinearLayout filterTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterTextContainer == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.itemsContainer;
      LinearLayout itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.itemsList;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchFilterIcon;
      ImageView searchFilterIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterIcon == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchMessage;
      TextView searchMessage = ViewBindings.findChildViewById(rootView, id);
      if (searchMessage == null) {
        break missingId;
      }

      id = R.id.searchSuggestions;
      RecyclerView searchSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestions == null) {
        break missingId;
      }

      id = R.id.searchText;
      // Lookups follow the same order as the fields; if searchText and storeInfo were both
      // missing, the break here would leave id at R.id.searchText and the message would name only
      // that one.
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.searchTextContainer;
      LinearLayout searchTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchTextContainer == null) {
        break missingId;
      }

      id = R.id.specialsChevron;
      ImageView specialsChevron = ViewBindings.findChildViewById(rootView, id);
      if (specialsChevron == null) {
        break missingId;
      }

      id = R.id.specialsContainer;
      LinearLayout specialsContainer = ViewBindings.findChildViewById(rootView, id);
      if (specialsContainer == null) {
        break missingId;
      }

      id = R.id.specialsHeader;
      ConstraintLayout specialsHeader = ViewBindings.findChildViewById(rootView, id);
      if (specialsHeader == null) {
        break missingId;
      }

      id = R.id.specialsItemList;
      RecyclerView specialsItemList = ViewBindings.findChildViewById(rootView, id);
      if (specialsItemList == null) {
        break missingId;
      }

      id = R.id.specialsMenu;
      LinearLayout specialsMenu = ViewBindings.findChildViewById(rootView, id);
      if (specialsMenu == null) {
        break missingId;
      }

      id = R.id.specialsTitle;
      TextView specialsTitle = ViewBindings.findChildViewById(rootView, id);
      if (specialsTitle == null) {
        break missingId;
      }

      id = R.id.storeInfo;
      // Last check; passing it means every one of the twenty-six lookups returned a view.
      StoreInfoView storeInfo = ViewBindings.findChildViewById(rootView, id);
      if (storeInfo == null) {
        break missingId;
      }

      // The root cast requires menu_fragment's top element to be a LinearLayout; any other class
      // throws ClassCastException, not the missing-view error.
      return new MenuFragmentBinding((LinearLayout) rootView, cancel, categories, clearFilterBtn,
          clearSearch, emptyText, filterIcon, filterSearchSpacer, filterText, filterTextContainer,
          header, itemsContainer, itemsList, searchContainer, searchFilterIcon, searchIcon,
          searchMessage, searchSuggestions, searchText, searchTextContainer, specialsChevron,
          specialsContainer, specialsHeader, specialsItemList, specialsMenu, specialsTitle,
          storeInfo);
    }
    // getResourceName gives the id's full package:type/entry name, e.g. a message ending in
    // id/searchText for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown unchecked; nothing is returned, so a caller never sees a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

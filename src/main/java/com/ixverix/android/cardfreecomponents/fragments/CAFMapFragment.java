/*
 * Shows the stores near the user as map markers and also as a list with a swipeable card pager,
 * and lets the user pick a store to order from, switch to, or mark as a favorite. Location comes
 * from the fused location provider or, when that fails, from a fallback store; each search asks
 * StoreManager for one page of stores and passes the result to showStores, which filters by the
 * current order mode, redraws the markers, moves the camera and refills both adapters. initView,
 * handleStartCloseTime and setPickupOptions render each card's hours, open status and order modes.
 * Choosing a store runs orderFromStore, then orderFromStoreProceed, then finishMaps, which waits
 * for two merchant requests before finishComplete leaves the screen. Async callbacks check binding
 * or getContext because onDestroyView sets binding to null while requests may still be running.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.CheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.StoreDetailsActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.MapFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonWithMapAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.OrderSelectorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.DropDownAnimListener;
import com.ixverix.android.cardfreecomponents.util.DropDownAnimUpdateListener;
import com.ixverix.android.cardfreecomponents.util.GoogleApisUtil;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.FavoriteStore;
import com.ixverix.android.sdk.store.FavoriteStoreList;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAddress;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreCoordinates;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.store.StoreOperatingHours;
import com.ixverix.android.sdk.store.WeeklyOperatingSchedule;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.apmem.tools.layouts.FlowLayout;

/**
 * This {@code Fragment} provides local store locations and basic store information in a map.
 */
public class CAFMapFragment extends CAFFragment implements GoogleMap.OnMarkerClickListener,
    TwoButtonWithMapAlertDialog.NearStoreClickListener {

  private static final int PERMISSIONS_REQUEST = 0x1003;
  /**
   * Request code for the delivery-address screen that startDelivery opens. When it returns
   * RESULT_OK, onActivityResult finishes the map using the pickup type already stored in
   * CAFApplication's OrderData.
   */
  private static final int GET_ADDRESS_REQUEST = 3;
  /**
   * onActivityResult matches this code and, on RESULT_OK, marks the host activity OK and finishes
   * the map as a dine-in order.
   */
  private static final int STORE_INTERIOR_LOC_REQUEST = 1;
  /**
   * onActivityResult matches this code and, on RESULT_OK, finishes the host only when it was
   * started for a result. A "forceClose" extra turns that result into RESULT_CANCELED.
   */
  private static final int STORE_DETAILS_REQUEST = 2;
  /**
   * Threshold for showNearStorePopup, in whatever units CAFUtility.calculateDistance returns. When
   * the first store in the list is closer than this to currLoc, the near-store dialog is offered.
   */
  public static final float TOO_CLOSE_DISTANCE = .12f;

  //Codes for finishing map
  public static final int RESULT_CANCEL = 3;
  /**
   * Set as the activity result when moving an active order to another store fails with
   * "order-item-unavailable", after the order has been dropped.
   */
  public static final int RESULT_CLOSE_CHECKOUT = 2;
  /**
   * Boolean argument read in onCreateView and passed on unchanged to the delivery-address activity
   * under the same key.
   */
  public static final String FROM_FAVORITE_ITEMS_KEY = "fromFavoriteItems";

  public static final String TAG = "CAFMapFragment";

  /**
   * True when no order-mode toggle is checked. showMapMessage reads it to choose between offering
   * "clear filter or show all" and offering only "show all".
   */
  private boolean displayAllClicked = false;

  /**
   * View binding from onCreateView. It is set to null in onDestroyView, so every late callback
   * that touches views checks it or getContext first.
   */
  private MapFragmentBinding binding;

  /**
   * Zero-based page index sent to retrievePaginatedStoresNearLoc. "Show more" increments it and
   * each fresh search resets it to 0; search clears selectedStore only when it is 0, so a loaded
   * page keeps the current selection.
   */
  private int currentPage = 0;

  /**
   * Used by the pager scroll listener to find the card that snapped into place, which then becomes
   * the selected store.
   */
  private PagerSnapHelper snapHelper;
  /**
   * One marker per displayed store that has coordinates. Each marker's title holds the store id,
   * which setSelectedStore and onMarkerClick compare to find the matching store.
   */
  private final ArrayList<Marker> markers = new ArrayList<>();
  /**
   * Null until getMapAsync delivers the map in initMap. resetCamPos does nothing while it is null.
   */
  private GoogleMap map;
  /**
   * Last known device location, or null when none is available. It decides whether the
   * current-location button shows, whether distances are shown on cards, whether the near-store
   * popup runs, and the zoom fallback in calculateDistance.
   */
  private Location currLoc;
  /**
   * Center of the most recent search. "Show more" reuses it so the next page is centered on the
   * same point, even after the camera has moved.
   */
  private Location lastSearchLoc;
  /**
   * One MarkerOptions instance shared by every marker. showStores changes its icon, position and
   * title before each addMarker call. It stays null until the map is ready, and while it is null
   * showStores adds no markers.
   */
  private MarkerOptions storeMarkerOptions;
  /**
   * Store highlighted on the map and used to center the camera. showStores resets it to null when
   * the store is not among the stores it just displayed.
   */
  private Store selectedStore;
  /**
   * Mode of this screen. It decides what the order button does, whether the favorites header
   * shows, and whether the current store is moved to the top of the list.
   */
  private MAP_REQUEST mapRequest = MAP_REQUEST.IS_SELECT_STORE;
  private PlacesClient placesClient;
  /**
   * Pending Places autocomplete request. The previous task is always stopped before a new one is
   * posted, so only the newest query ever reaches the Places client.
   */
  private QueryPlacesTask queryTask;
  /**
   * Runs the autocomplete debounce and the delayed auto-hide of the map message. onDestroyView
   * removes every queued callback from it.
   */
  private Handler handler = new Handler();
  /**
   * The auto-hide timer currently queued for the map message. A new message cancels the old timer
   * so that only the latest message's timer runs.
   */
  private MessageRunnable messageRunnable;
  /**
   * Stays true until the first showStores call finishes. While true, an empty result does not show
   * the "no nearby stores" warning.
   */
  private boolean onStartup = true;
  /**
   * Read from the arguments and passed on to the delivery-address activity.
   */
  private boolean fromFavoriteItems = false;
  /**
   * Header text view that shows how many stores passed the filter.
   */
  private TextView listCount;

  /**
   * Store id that updateFavStoreButton labels as the current selection when the screen is picking
   * a favorite.
   */
  private String selectedFavStore = null;

  private Button showMore;

  /**
   * When true, favoriteStoreSelected returns the chosen store to the caller without updating
   * favorites on the server, the same as when the user is logged out.
   */
  private boolean isEnrolling = false;

  /**
   * Set to true by the first search that skips the filter. No code here sets it back to false, so
   * every later two-argument search also uses the 5000 radius.
   */
  private boolean showAllStores = false;

  /**
   * One-shot location listener used when no last location was available. It calls search with the
   * result even when the result is null, and in that case search sends coordinates of 0, 0.
   */
  private final LocationCallback locCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult locationResult) {
      Location newLoc = locationResult.getLastLocation();
      currLoc = newLoc;
      // Updates are removed after the first non-null fix, so later movement of the device does not
      // trigger more searches.
      if (null != currLoc && getContext() != null) {
        // Request only the one update
        LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locCallback);
      }
      search(currLoc, true);
    }
  };

  /**
   * Handles the answer to the runtime location permission prompt. A denial only loads the fallback
   * stores. A grant also loads the fallback first, so stores appear while the fused provider is
   * asked for a last location.
   */
  private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
      isGranted -> {
        if (isGranted) {
          // Called before the location lookup, so the map is not left empty while it waits. A
          // found location then replaces these results through a new search.
          loadFallbackLocation(false);
          LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation()
              .addOnCompleteListener(task -> {
                currLoc = task.isSuccessful() ? task.getResult() : null;

                // initMap runs this callback at once when the map already exists, or after
                // getMapAsync delivers it. Either way the search runs against a ready map.
                initMap(map -> {
                  if (null != currLoc) {
                    search(currLoc, true);

                    binding.currentLocationButton.setVisibility(View.VISIBLE);
                  } else {
                    // No cached location, so the fallback loads again and a live update is
                    // requested. The update ends in locCallback, which searches around the new
                    // fix.
                    loadFallbackLocation(false);
                    binding.currentLocationButton.setVisibility(View.GONE);
                    LocationServices.getFusedLocationProviderClient(getContext())
                        .requestLocationUpdates(GoogleApisUtil.buildLocationRequest(),
                            locCallback,
                            null);
                  }
                });
              })
              .addOnFailureListener(e -> {
                // The fragment may have detached while the task was running. Without a context,
                // getString and the location client cannot be used.
                if (getContext() == null) {
                  return;
                }
                loadFallbackLocation(false);
                LocationServices.getFusedLocationProviderClient(getContext())
                    .requestLocationUpdates(GoogleApisUtil.buildLocationRequest(),
                        locCallback,
                        null);
              });
        } else {
          loadFallbackLocation(false);
        }
      }
  );

  /**
   * The framework re-creates fragments through this no-argument constructor, and in that case
   * mapRequest keeps its default of IS_SELECT_STORE.
   */
  public CAFMapFragment() {
  }

  /**
   * Sets the screen mode when the fragment is created in code. A fragment re-created by the
   * framework loses this value.
   */
  public CAFMapFragment(MAP_REQUEST mapRequest) {
    this();
    this.mapRequest = mapRequest;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = MapFragmentBinding.inflate(inflater, container, false);

    // Places must be initialized with the API key before createClient. placesClient is then used
    // by both autocomplete and place lookup.
    Places.initialize(requireContext(), getString(R.string.googleApiKey));
    placesClient = Places.createClient(requireContext());

    if (getArguments() != null) {
      fromFavoriteItems = getArguments().getBoolean(FROM_FAVORITE_ITEMS_KEY, false);
    }

    // currLoc is normally still null on a first creation, but it can already hold a value when the
    // view is re-created for the same instance.
    if (currLoc != null) {
      binding.currentLocationButton.setVisibility(View.VISIBLE);
    }

    // The client configuration decides whether the screen opens on the list or on the map.
    if (CAFApplication.getInstance().getClientConfiguration().isStoreListDefault()) {
      toggleList(true);
    } else {
      toggleList(false);
    }

    // A horizontal layout manager plus PagerSnapHelper makes the RecyclerView behave like a pager
    // that shows one store card at a time.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
    binding.storeInfoPager.setLayoutManager(layoutManager);

    snapHelper = new PagerSnapHelper();
    snapHelper.attachToRecyclerView(binding.storeInfoPager);

    // Keeps the map in step with the pager. Every horizontal scroll step finds the card that is
    // centered, highlights its marker and moves the camera to it.
    binding.storeInfoPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only horizontal movement counts. Zero-dx callbacks, such as those after a layout change,
        // leave the selection alone.
        if (dx != 0) {
          // A negative position means no card is snapped, and then the selection is not changed.
          int pos = binding.storeInfoPager.getChildAdapterPosition(snapHelper.findSnapView(binding.storeInfoPager.getLayoutManager()));

          StorePagerAdapter storeAdapter = (StorePagerAdapter) binding.storeInfoPager.getAdapter();
          if (pos >= 0 && storeAdapter != null) {
            Store store = storeAdapter.getStore(pos);
            setSelectedStore(store, true);
          }
        }
      }
    });

    // addHeaderView and addFooterView make the ListView wrap its adapter in a
    // HeaderViewListAdapter. That is why showStores unwraps the adapter before calling setStores.
    View header = inflater.inflate(R.layout.store_list_header, binding.storeList, false);
    listCount = header.findViewById(R.id.listCount);
    binding.storeList.addHeaderView(header);

    View footer = inflater.inflate(R.layout.store_list_footer, binding.storeList, false);
    showMore = footer.findViewById(R.id.showMore);
    binding.storeList.addFooterView(footer);

    // Loads the next page around lastSearchLoc. currentPage is not reset here, so search keeps
    // selectedStore.
    showMore.setOnClickListener(v -> {
      currentPage++;
      search(lastSearchLoc, true);
    });

    // The enabled and disabled states both map to the same color, so the search icon looks the
    // same in either state.
    int[][] states = new int[][]{
        new int[]{android.R.attr.state_enabled}, // enabled
        new int[]{-android.R.attr.state_enabled}, // disabled
    };

    int[] iconColors = new int[]{
        getResources().getColor(R.color.medium1, null),
        getResources().getColor(R.color.medium1, null),
    };

    ColorStateList iconCSL = new ColorStateList(states, iconColors);

    binding.searchInput.setContainerBackground(R.color.edittext_stroke_transparent);
    binding.searchInput.setIcon(getResources().getDrawable(R.drawable.wl_search_active, null),
        iconCSL);
    // On the keyboard's search action, the typed text is geocoded and used as a search center. An
    // IOException from the Geocoder is reported to the application instead of being thrown.
    binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        try {
          searchOnString(v.getText().toString());
        } catch (IOException e) {
          CAFApplication.getInstance()
              .onExceptionThrown("Exception thrown trying to search with input on map", e);
        }

        // Hidden even when geocoding found nothing, so old suggestions do not stay over the map.
        binding.autocompleteContainer.setVisibility(View.GONE);

        return true;
      }
      return false;
    });

    //Start google map if you have permission. If not, have the user enable it.
    if (ActivityCompat.checkSelfPermission(requireContext(),
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      // With permission, the cached location is tried first. A null result loads fallback stores
      // and asks for one live update, while a non-null result searches straight away. If the task
      // itself fails, only an error banner is shown.
      LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation().addOnCompleteListener(task -> {
        currLoc = task.isSuccessful() ? task.getResult() : null;

        // The map is initialized inside the completion handler, so currLoc is already set when
        // initMap centers the camera.
        initMap(map -> {
          if (null == currLoc) {
            loadFallbackLocation(false);
            binding.currentLocationButton.setVisibility(View.GONE);
            LocationServices.getFusedLocationProviderClient(getContext())
                .requestLocationUpdates(GoogleApisUtil.buildLocationRequest(),
                    locCallback,
                    null);
          } else {
            search(currLoc, true);
          }
        });
      }).addOnFailureListener(e -> {
        if (getContext() == null) {
          return;
        }

        // Uses the short form of showMapMessage, so the banner hides itself again after the
        // auto-hide delay.
        showMapMessage(true,
            getString(R.string.locationsLocationErrorTitle),
            getString(R.string.locationsLocationErrorBody));
      });
    } else {
      // Without permission, the map is shown first, then a dialog that cannot be cancelled. Its
      // only button launches the system permission prompt, whose answer goes to
      // permissionLauncher.
      initMap(map -> {
        if (getActivity() != null) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setCancelable(false);
          builder.setMessage(R.string.locationPermissionDisclaimerText);
          builder.setPositiveButton(R.string.locationPermissionDisclaimerButton,
              (dialog, which) -> permissionLauncher
                  .launch(Manifest.permission.ACCESS_FINE_LOCATION));
          builder.show();
        }
      });
    }

    // The four order-mode toggles act as a single-choice filter that can also be empty. Checking
    // one stores a new OrderData, unchecks the others and filters the stores. Unchecking the last
    // checked one clears OrderData and shows every store. When a sibling is unchecked by
    // setChecked(false), its listener sees the newly checked button and its else-if does nothing.
    // getAllStoresList returns a fresh copy because showStores edits the list it is given.
    binding.pickupToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
      List<Store> stores = getAllStoresList();

      if (isChecked) {
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));

        binding.deliveryToggleButton.setChecked(false);
        binding.dineInToggleButton.setChecked(false);
        binding.cateringToggleButton.setChecked(false);

        displayAllClicked = false;

        showStores(currLoc, stores, false);
      } else if (!binding.dineInToggleButton.isChecked() && !binding.deliveryToggleButton.isChecked() && !binding.cateringToggleButton.isChecked()) {
        displayAllClicked = true;

        CAFApplication.getInstance().setOrderData(null);

        showStores(currLoc, stores, true);
      }
    });

    // Same rule as the pickup toggle, applied to delivery.
    binding.deliveryToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
      List<Store> stores = getAllStoresList();

      if (isChecked) {
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.DELIVERY));

        binding.pickupToggleButton.setChecked(false);
        binding.dineInToggleButton.setChecked(false);
        binding.cateringToggleButton.setChecked(false);

        displayAllClicked = false;

        showStores(currLoc, stores, false);
      } else if (!binding.dineInToggleButton.isChecked() && !binding.pickupToggleButton.isChecked() && !binding.cateringToggleButton.isChecked()) {
        displayAllClicked = true;

        CAFApplication.getInstance().setOrderData(null);

        showStores(currLoc, stores, true);
      }
    });

    // Same rule as the pickup toggle, applied to dine-in.
    binding.dineInToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
      List<Store> stores = getAllStoresList();

      if (isChecked) {
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.DINE_IN));

        binding.pickupToggleButton.setChecked(false);
        binding.deliveryToggleButton.setChecked(false);
        binding.cateringToggleButton.setChecked(false);

        displayAllClicked = false;

        showStores(currLoc, stores, false);
      } else if (!binding.deliveryToggleButton.isChecked() && !binding.pickupToggleButton.isChecked() && !binding.cateringToggleButton.isChecked()) {
        displayAllClicked = true;

        CAFApplication.getInstance().setOrderData(null);

        showStores(currLoc, stores, true);
      }
    });

    // Same rule as the pickup toggle, applied to catering.
    binding.cateringToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
      List<Store> stores = getAllStoresList();

      if (isChecked) {
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.CATERING));

        binding.deliveryToggleButton.setChecked(false);
        binding.dineInToggleButton.setChecked(false);
        binding.pickupToggleButton.setChecked(false);

        displayAllClicked = false;

        showStores(currLoc, stores, false);
      } else if (!binding.dineInToggleButton.isChecked() && !binding.deliveryToggleButton.isChecked() && !binding.pickupToggleButton.isChecked()) {
        displayAllClicked = true;

        CAFApplication.getInstance().setOrderData(null);

        showStores(currLoc, stores, true);
      }
    });

    // Clearing the text also stops any pending query and empties the suggestion list, so no late
    // result can show it again.
    binding.searchInput.setEndIconClickListener(v -> {
      binding.searchInput.setText("");
      if (queryTask != null) {
        queryTask.stop();
      }

      binding.autocompleteContainer.setVisibility(View.GONE);
      binding.autocompleteList.setAdapter(null);
    });

    // Debounces autocomplete. Each change to text of two or more characters replaces the pending
    // task and delays it by 500 ms, so only a pause in typing sends a request. Shorter text posts
    // nothing, and a task that is already queued returns early once the input is empty.
    final TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() >= 2) {
          if (queryTask != null) {
            queryTask.stop();
          }

          queryTask = new QueryPlacesTask(s.toString());
          handler.postDelayed(queryTask, 500);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    binding.searchInput.setTextWatcher(textWatcher);

    // The header is only shown when the screen is picking a favorite store.
    binding.header.setVisibility(mapRequest == MAP_REQUEST.IS_SELECT_FAV ? View.VISIBLE : View.GONE);
    binding.header.setOnHeaderClickListener(this);

    initOnClicks();

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (getContext() != null) {
      LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locCallback);
    }
    handler.removeCallbacksAndMessages(null);
    messageRunnable = null;
    binding = null;
  }

  private void initOnClicks() {
    binding.mapListToggle.setOnClickListener(v -> onMapListToggleClicked());
    binding.redoSearchButton.setOnClickListener(v -> onRedoSearchButton());
    binding.currentLocationButton.setOnClickListener(v -> onCurrentLocationClick());
    binding.mapMessageClose.setOnClickListener(v -> onMapMessageCloseClick());
  }

  public void setSelectedFavStore(String selectedFavStore) {
    this.selectedFavStore = selectedFavStore;
  }

  /**
   * Builds a new list of the nearby stores with the merchant's auto-load stores moved to the
   * front. Removing them before addAll(0, ...) leaves no duplicates, because List.remove uses
   * Store.equals. Example: near stores [A, B, C] and stores by id [B] give [B, A, C].
   */
  private List<Store> getAllStoresList() {
    List<Store> stores = new ArrayList<>(StoreManager.INSTANCE.getStoresNearLoc());
    MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();

    // Without a configured auto-load store id, the nearby list is returned as it is.
    if (options != null && options.getAutoLoadStoreId() != null && options.getAutoLoadStoreId().length() > 0) {
      List<Store> merchantStores = StoreManager.INSTANCE.getStoresById();

      for (Store store : merchantStores) {
        stores.remove(store);
      }

      stores.addAll(0, merchantStores);
    }

    return stores;
  }

  @Override
  public void onStart() {
    super.onStart();

    if (isVisible()) {
      showNearStorePopup(StoreManager.INSTANCE.getStoresNearLoc());
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (CAFApplication.getInstance().getOrderData() != null) {
      switch (CAFApplication.getInstance().getOrderData().getPickupType()) {
        case DINE_IN:
          displayAllClicked = false;
          binding.dineInToggleButton.setChecked(true);
          binding.pickupToggleButton.setChecked(false);
          binding.cateringToggleButton.setChecked(false);
          binding.deliveryToggleButton.setChecked(false);
          break;
        case DELIVERY:
          displayAllClicked = false;
          binding.dineInToggleButton.setChecked(false);
          binding.pickupToggleButton.setChecked(false);
          binding.cateringToggleButton.setChecked(false);
          binding.deliveryToggleButton.setChecked(true);
          break;
        case TAKE_OUT:
          displayAllClicked = false;
          binding.cateringToggleButton.setChecked(false);
          binding.dineInToggleButton.setChecked(false);
          binding.pickupToggleButton.setChecked(true);
          binding.deliveryToggleButton.setChecked(false);
          break;
        case CATERING:
          displayAllClicked = false;
          binding.cateringToggleButton.setChecked(true);
          binding.dineInToggleButton.setChecked(false);
          binding.pickupToggleButton.setChecked(false);
          binding.deliveryToggleButton.setChecked(false);
          break;
        // Order modes without a toggle, such as curbside or shipping, leave every toggle shown
        // here unchecked and mark the view as unfiltered.
        default:
          displayAllClicked = true;
          binding.dineInToggleButton.setChecked(false);
          binding.pickupToggleButton.setChecked(false);
          binding.deliveryToggleButton.setChecked(false);
          break;
      }
    } else {
      displayAllClicked = true;
      binding.dineInToggleButton.setChecked(false);
      binding.pickupToggleButton.setChecked(false);
      binding.deliveryToggleButton.setChecked(false);
      binding.cateringToggleButton.setChecked(false);
    }

    // Rebinding makes each row run initView again, which recomputes open and closed status against
    // the current time.
    if (binding.storeList.getAdapter() != null && binding.storeList.getAdapter() instanceof StoreListAdapter) {
      ((StoreListAdapter) binding.storeList.getAdapter()).notifyDataSetChanged();
    }

    if (binding.storeInfoPager.getAdapter() != null) {
      binding.storeInfoPager.getAdapter().notifyDataSetChanged();
    }
  }

  public void setIsEnrolling(boolean isEnrolling) {
    this.isEnrolling = isEnrolling;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // isVisible is checked separately from the hidden flag, so the popup and list refresh also
    // depend on the fragment being added and its view attached.
    if (isVisible()) {
      if (binding.storeList.getAdapter() != null && binding.storeList.getAdapter() instanceof StoreListAdapter) {
        ((StoreListAdapter) binding.storeList.getAdapter()).notifyDataSetChanged();
      }

      showNearStorePopup(StoreManager.INSTANCE.getStoresNearLoc());
    }

    if (!hidden) {
      if (CAFApplication.getInstance().getOrderData() != null) {
        switch (CAFApplication.getInstance().getOrderData().getPickupType()) {
          case DINE_IN:
            displayAllClicked = false;
            binding.dineInToggleButton.setChecked(true);
            binding.pickupToggleButton.setChecked(false);
            binding.deliveryToggleButton.setChecked(false);
            binding.cateringToggleButton.setChecked(false);
            break;
          case DELIVERY:
            displayAllClicked = false;
            binding.dineInToggleButton.setChecked(false);
            binding.pickupToggleButton.setChecked(false);
            binding.deliveryToggleButton.setChecked(true);
            binding.cateringToggleButton.setChecked(false);
            break;
          case TAKE_OUT:
            displayAllClicked = false;
            binding.dineInToggleButton.setChecked(false);
            binding.pickupToggleButton.setChecked(true);
            binding.deliveryToggleButton.setChecked(false);
            binding.cateringToggleButton.setChecked(false);
            break;
          case CATERING:
            displayAllClicked = false;
            binding.dineInToggleButton.setChecked(false);
            binding.pickupToggleButton.setChecked(false);
            binding.deliveryToggleButton.setChecked(false);
            binding.cateringToggleButton.setChecked(true);
            break;
          default:
            displayAllClicked = true;
            binding.dineInToggleButton.setChecked(false);
            binding.pickupToggleButton.setChecked(false);
            binding.deliveryToggleButton.setChecked(false);
            binding.cateringToggleButton.setChecked(false);
            break;
        }
      } else {
        displayAllClicked = true;
        binding.dineInToggleButton.setChecked(false);
        binding.pickupToggleButton.setChecked(false);
        binding.deliveryToggleButton.setChecked(false);
        binding.cateringToggleButton.setChecked(false);
      }

      if (binding.storeList.getAdapter() != null && binding.storeList.getAdapter() instanceof StoreListAdapter) {
        ((StoreListAdapter) binding.storeList.getAdapter()).notifyDataSetChanged();
      }

      if (binding.storeInfoPager.getAdapter() != null) {
        binding.storeInfoPager.getAdapter().notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == STORE_INTERIOR_LOC_REQUEST) {
      if (resultCode == Activity.RESULT_OK) {
        getActivity().setResult(Activity.RESULT_OK);
        finishMaps(OrderData.PICKUP_TYPE.DINE_IN, false);
      }
    } else if (requestCode == STORE_DETAILS_REQUEST) {
      // The host is finished only when it was itself started for a result. Otherwise a
      // store-details result is ignored.
      if (resultCode == Activity.RESULT_OK) {
        if (getActivity() != null && getActivity().getCallingActivity() != null) {
          if (data.getBooleanExtra("forceClose", false)) {
            getActivity().setResult(Activity.RESULT_CANCELED);
          }

          getActivity().finish();
        }
      }
    } else if (requestCode == GET_ADDRESS_REQUEST) {
      // getOrderData is expected to be non-null here, because startDelivery stores an OrderData
      // before launching the address screen.
      if (resultCode == Activity.RESULT_OK) {
        getActivity().setResult(Activity.RESULT_OK);
        finishMaps(CAFApplication.getInstance().getOrderData().getPickupType(), false);
      }
    }
  }

  /**
   * Switches between the list and the map and restyles the toggle button and search header for
   * each mode. The current-location button is hidden over the list and comes back on the map only
   * when a location is known.
   */
  private void toggleList(boolean showList) {
    if (showList) {
      binding.listContainer.setVisibility(View.VISIBLE);
      binding.currentLocationButton.setVisibility(View.GONE);

      binding.mapListToggle.setImageResource(R.drawable.ic_map);

      // Both the focused and unfocused states get the same color, so the icon tint does not change
      // with focus.
      int primaryColor = getResources().getColor(R.color.secondaryText, null);

      int[][] states = new int[][]{
          new int[]{android.R.attr.state_focused}, // focused
          new int[]{-android.R.attr.state_focused}, // not focused
      };

      int[] iconColors = new int[]{
          primaryColor,
          primaryColor
      };

      ColorStateList iconCSL = new ColorStateList(states, iconColors);
      binding.mapListToggle.setImageTintList(iconCSL);
      binding.mapListToggle.setBackgroundColor(
          getResources().getColor(R.color.transparent, null));

      binding.searchHeader
          .setBackgroundColor(getResources().getColor(R.color.secondary1, null));
    } else {
      binding.listContainer.setVisibility(View.GONE);
      if (currLoc != null) {
        binding.currentLocationButton.setVisibility(View.VISIBLE);
      }

      binding.mapListToggle.setImageResource(R.drawable.ic_list);

      int primaryColor = getResources().getColor(R.color.medium1, null);

      int[][] states = new int[][]{
          new int[]{android.R.attr.state_focused}, // focused
          new int[]{-android.R.attr.state_focused}, // not focused
      };

      int[] iconColors = new int[]{
          primaryColor,
          primaryColor
      };

      ColorStateList iconCSL = new ColorStateList(states, iconColors);
      binding.mapListToggle.setImageTintList(iconCSL);
      binding.mapListToggle.setBackgroundResource(R.drawable.circle_button);

      binding.searchHeader
          .setBackgroundColor(getResources().getColor(R.color.ninetyTransparent, null));
    }
  }

  /**
   * Decides the new mode from the list container's visibility, so it stays in step whichever code
   * last changed the mode.
   */
  public void onMapListToggleClicked() {
    if (binding.listContainer.getVisibility() == View.GONE) {
      toggleList(true);
    } else {
      toggleList(false);
    }

    binding.autocompleteContainer.setVisibility(View.GONE);
  }

  /**
   * Shows the auto-load store, or relocates the map around the store of the last order,
   * when no current location is available.
   */
  private void loadFallbackLocation(boolean skipFilter) {
    final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

    // When the merchant limits the screen to its own store, only the auto-load store is loaded.
    // Otherwise the map centers on the last order's store or on the configured default location.
    if (merchantOptions != null && !merchantOptions.getShowAllStores()) {
      if (getContext() == null) {
        return;
      }

      // showStores receives a null location here. The camera only moves if the store becomes
      // selected, because resetCamPos ignores a null center.
      if (merchantOptions.getAutoLoadStoreId() != null &&
          merchantOptions.getAutoLoadStoreId().length() > 0) {
        List<String> loyaltyStores = new ArrayList<>();
        loyaltyStores.add(merchantOptions.getAutoLoadStoreId());

        this.showProgressDialog();
        StoreManager.INSTANCE.retrieveStoresById(loyaltyStores, new Response() {
          @Override
          public void complete(Object json) {
            hideProgressDialog();
            List<Store> storesById = StoreManager.INSTANCE.getStoresById();

            if (storesById != null && storesById.size() > 0) {
              // The list is passed straight to showStores without a copy, so showStores may filter
              // the StoreManager list itself.
              showStores(null, storesById, false);
            } else {
              showLocationErrorWarning();
            }
          }

          @Override
          public void error(Throwable error) {
            hideProgressDialog();
            showLocationErrorWarning();
          }
        });
      } else {
        showLocationErrorWarning();
      }
    } else {
      // Uses the first entry of the order history. A missing order or missing store falls back to
      // the default location, zoomed out with a distance of 2000.
      List<Order> orders = OrderManager.INSTANCE.getOrderHistory();

      if (orders != null && orders.size() > 0) {
        Order lastOrder = orders.get(0);

        if (lastOrder == null || lastOrder.getStore() == null) {
          resetCamPos(CAFApplication.getInstance().getClientConfiguration().getDefaultLocation(),
              2000);

          showMapMessage(true,
                  true,
              getString(R.string.locationsLocationErrorTitle),
              getString(R.string.locationsLocationErrorBody));
        } else {
          StoreCoordinates coordinate = lastOrder.getStore().getCoordinates();

          // A Location created with an empty provider name only serves to carry coordinates into
          // search.
          Location loc = new Location("");
          loc.setLatitude(coordinate.getLatitude());
          loc.setLongitude(coordinate.getLongitude());

          search(loc, true, skipFilter);
        }
      } else {
        resetCamPos(CAFApplication.getInstance().getClientConfiguration().getDefaultLocation(),
            2000);

        showMapMessage(true,
            true,
            getString(R.string.locationsLocationErrorTitle),
            getString(R.string.locationsLocationErrorBody));
      }
    }
  }

  /**
   * Builds the "no nearby stores" banner. When an order mode is set, its label is added to the
   * text; a mode that matches no case, and DRIVE_THRU as well, uses the take-out label. The radius
   * shown is the merchant's, or 5000 when merchant options are missing.
   */
  private void showSearchErrorWarning() {
    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
    OrderData.PICKUP_TYPE orderType = null;
    if(CAFApplication.getInstance().getOrderData() != null) {
      orderType = CAFApplication.getInstance().getOrderData().getPickupType();
    }

    if(orderType != null) {
      String orderTypeName = "";
      if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.DINE_IN.name())) {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN);
      } else if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.TAKE_OUT.name())) {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
      } else if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.DELIVERY.name())) {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY);
      } else if(orderType.name().equalsIgnoreCase("DRIVE_THRU")) {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
      } else if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.CURBSIDE.name())) {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CURBSIDE);
      } else if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.CATERING.name())) {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING);
      } else {
        orderTypeName = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
      }

      // force is true, so the banner stays until the user closes it.
      showMapMessage(true, true,
              getString(R.string.locationsNoNearbyStoresTitle),
              String.format(getString(R.string.locationsNoNearbyStoresMatchingFilterBody), orderTypeName,
                      (merchantOptions != null) ? merchantOptions.getSearchRadiusInMiles() : 5000));
    } else {
      showMapMessage(true, true,
              getString(R.string.locationsNoNearbyStoresTitle),
              String.format(getString(R.string.locationsNoNearbyStoresBody),
                      (merchantOptions != null) ? merchantOptions.getSearchRadiusInMiles() : 5000));
    }
  }

  /**
   * Shows a location error that stays until closed, and moves the camera to a fixed coordinate
   * with a distance of 1800, so the map is not left at its default view.
   */
  private void showLocationErrorWarning() {
    showMapMessage(true, true,
        getString(R.string.locationsLocationErrorTitle),
        getString(R.string.locationsLocationErrorBody));

    Location location = new Location("");
    location.setLatitude(39.8097343);
    location.setLongitude(-98.5556199);

    resetCamPos(location, 1800);
  }

  /**
   * This performs a new search using the coordinates of the center of the display.
   */
  public void onRedoSearchButton() {
    if (map != null) {
      final LatLng center = map.getCameraPosition().target;

      Location loc = new Location("");
      loc.setLatitude(center.latitude);
      loc.setLongitude(center.longitude);

      // A search from a new point starts at page 0, which also clears the selected store.
      currentPage = 0;

      search(loc, true);
    }
  }

  /**
   * This gets the current location and performs a search starting at that point.
   */
  public void onCurrentLocationClick() {
    if (null != currLoc) {
      currentPage = 0;
      search(currLoc, true);
    }

    binding.autocompleteContainer.setVisibility(View.GONE);
  }

  /**
   * When clear is true, the delivery address and current store are dropped and payment gateways
   * are reloaded for no store. The OrderData is stored before the address screen starts, because
   * its RESULT_OK path reads the pickup type back.
   */
  private void startDelivery(boolean clear, OrderData.PICKUP_TYPE orderType) {
    if (clear) {
      CAFApplication.getInstance().setDeliveryAddress(null);
      StoreManager.INSTANCE.setCurrentStore(null);
      PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(null, null);
    }

    CAFApplication.getInstance().setOrderData(new OrderData(orderType));
    Intent intent = new Intent(getContext(), CAFDeliveryAddressListActivity.class);
    intent.putExtra(FROM_FAVORITE_ITEMS_KEY, this.fromFavoriteItems);
    startActivityForResult(intent, GET_ADDRESS_REQUEST);
  }

  private void searchForLtnLngWithPlaceId(String placeId) {
    if (getActivity() == null) {
      return;
    }

    // Only LAT_LNG is requested, because the place is used only as a new search center.
    final List<Place.Field> placeFields = new ArrayList<>();
    placeFields.add(Place.Field.LAT_LNG);

    FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

    // Listeners registered with the activity are removed when that activity stops, so a late reply
    // does not run search.
    placesClient.fetchPlace(request)
        .addOnSuccessListener(getActivity(), response -> {
          Place place = response.getPlace();

          LatLng latLng = place.getLatLng();
          if (latLng != null) {
            Location loc = new Location("");
            loc.setLatitude(latLng.latitude);
            loc.setLongitude(latLng.longitude);

            currentPage = 0;

            search(loc, true);
          }
        })
        // Handle error with given status code
        .addOnFailureListener(getActivity(), e -> {
          // A failure without a message falls back to the generic error text, so the ErrorEvent
          // always carries something to show.
          if (e.getMessage() != null) {
            bus.post(new ErrorEvent(e.getMessage(), null));
          } else {
            bus.post(new ErrorEvent(getString(R.string.errorGeneric), null));
          }
        });
  }

  /**
   * Searches using the passed in string.
   *
   * @param search
   * @throws IOException
   */
  private void searchOnString(String search) throws IOException {
    // The Geocoder is asked for at most one match. No match leaves the map and list as they are.
    Geocoder geoCoder = new Geocoder(getActivity());
    List<Address> addresses = geoCoder.getFromLocationName(search, 1);

    if (addresses != null && addresses.size() > 0) {
      Location loc = new Location("");
      loc
          .setLatitude(addresses.get(0).getLatitude());
      loc
          .setLongitude(addresses.get(0).getLongitude());

      currentPage = 0;

      search(loc, true);
    }
  }

  /**
   * Offers a dialog for the first store in the given list when it is closer to currLoc than
   * TOO_CLOSE_DISTANCE. Nothing is shown when the location is unknown, the list is empty, or the
   * "disable-ordering" app setting equals "true" in any case.
   */
  private void showNearStorePopup(List<Store> storeListForPopup) {
    AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
    String storeInfoFitAll = "";
    if (appSettings != null && appSettings.getResourceFromKey("disable-ordering") != null) {
      storeInfoFitAll = appSettings.getResourceFromKey("disable-ordering");
    }

    // The first store is only the nearest one if the caller's list is sorted by distance. search
    // and onStart pass the StoreManager order, which starts with any auto-load stores.
    if ((null != currLoc) && (storeListForPopup.size() > 0)
        && (!"true".equalsIgnoreCase(storeInfoFitAll))) {
      final Store nearestStore = storeListForPopup.get(0);
      if (nearestStore != null) {
        StoreCoordinates storeLoc = nearestStore.getCoordinates();
        final float distance = CAFUtility
            .calculateDistance(currLoc.getLatitude(), currLoc.getLongitude(), storeLoc.getLatitude(),
                storeLoc.getLongitude());

        if (distance < TOO_CLOSE_DISTANCE) {
          // Posting delays the fragment transaction to a later main-loop pass, outside the
          // lifecycle or callback that is running. isAdded is checked again at that time.
          new Handler().post(() -> {
            final TwoButtonWithMapAlertDialog distanceDialog = TwoButtonWithMapAlertDialog
                .makeInstance(1,
                    nearestStore, currLoc, distance, CAFMapFragment.this);
            if (!distanceDialog.isAdded() && isAdded()) {
              getChildFragmentManager().beginTransaction()
                  .add(distanceDialog, "").commitNowAllowingStateLoss();
            }
          });
        }
      }
    }
  }

  /**
   * Searches nearby the given location with progress or not.
   *
   * @param loc          The location to search around.
   * @param canShowBlock Whether to show a progress bar.
   */
  private void search(Location loc, boolean canShowBlock) {
    // Passes showAllStores through, so once a search has skipped the filter, later plain searches
    // keep the unfiltered radius.
    search(loc, canShowBlock, showAllStores);
  }

  /**
   * Fetches one page of up to 10 stores around loc and shows them. The radius is the merchant's
   * unless skipFilter is set or merchant options are missing, in which case it is 5000. A null loc
   * is sent as 0, 0.
   */
  private void search(final Location loc, boolean canShowBlock, boolean skipFilter) {
    if (binding == null) {
      return;
    }
    // Any banner that is showing is hidden before the new search starts.
    showMapMessage(false,
        "",
        "");

    if (canShowBlock) {
      showProgressDialog();
    }

    // Saved before the request, so "Show more" pages from this center even if this page fails.
    lastSearchLoc = loc;

    if (currentPage == 0) {
      selectedStore = null;
    }

    // A pending autocomplete would reopen the suggestions over the new results, so it is stopped
    // here.
    if (queryTask != null) {
      queryTask.stop();
    }

    if (skipFilter) {
      showAllStores = true;
    }

    binding.autocompleteContainer.setVisibility(View.GONE);
    binding.autocompleteList.setAdapter(null);

    final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
    int searchRadius = 5000;

    if (merchantOptions != null && !skipFilter) {
      searchRadius = merchantOptions.getSearchRadiusInMiles();
    }

    // The first argument is false on every call in this file. currentPage picks the page, and the
    // results are read back from StoreManager rather than from the json.
    StoreManager.INSTANCE
        .retrievePaginatedStoresNearLoc(false, (loc != null) ? loc.getLatitude() : 0,
            (loc != null) ? loc.getLongitude() : 0, searchRadius, 10,
            currentPage, new Response() {
              @Override
              public void complete(Object json) {
                if (binding == null) {
                  return;
                }

                final JsonObject jsonObj = (JsonObject) json;
                // "Show more" appears only while pages remain. Example: totalPages 3 with
                // currentPage 0 or 1 shows it, and currentPage 2 hides it. A reply without paging
                // hides it.
                if (jsonObj.has("paging")) {
                  int totalPages = jsonObj.getAsJsonObject("paging").get("totalPages").getAsInt();

                  if (totalPages > 1 && currentPage < (totalPages - 1)) {
                    showMore.setVisibility(View.VISIBLE);
                  } else {
                    showMore.setVisibility(View.GONE);
                  }
                } else {
                  showMore.setVisibility(View.GONE);
                }

                // Clears the query once a search succeeds. setText on the input triggers the
                // TextWatcher, which posts nothing for text shorter than two characters.
                binding.searchInput.setText("");
                binding.redoSearchButton.setVisibility(View.GONE);

                // A copy, because showStores changes the list it receives and the auto-load merge
                // below changes this one.
                final List<Store> storesByLoc = new ArrayList<>(StoreManager.INSTANCE.getStoresNearLoc());
                final MerchantOptions options = merchantOptions;
                // With an auto-load store configured, a second request fetches it and puts it at
                // the front. The nearby results are shown whether that request succeeds or fails.
                if (options != null && options.getAutoLoadStoreId() != null &&
                    options.getAutoLoadStoreId().length() > 0) {
                  List<String> loyaltyStores = new ArrayList<>();
                  loyaltyStores.add(options.getAutoLoadStoreId());
                  StoreManager.INSTANCE.retrieveStoresById(loyaltyStores, new Response() {
                    @Override
                    public void complete(Object json) {
                      hideProgressDialog();
                      List<Store> storesById = StoreManager.INSTANCE.getStoresById();
                      for (Store store : storesById) {
                        storesByLoc.remove(store);
                      }

                      storesByLoc.addAll(0, storesById);

                      // The list is shown on a later pass of the main loop, after the network
                      // callback has returned.
                      new Handler().post(() -> {

                        // Without an earlier selection, the first store becomes selected, which
                        // centers the camera on it and gives it the primary pin.
                        if (storesByLoc.size() > 0 && selectedStore == null) {
                          selectedStore = storesByLoc.get(0);
                        }

                        showStores(loc, storesByLoc, false);
                        showNearStorePopup(storesByLoc);
                      });
                    }

                    // The auto-load store is left out, but the nearby stores are still shown.
                    @Override
                    public void error(Throwable error) {
                      hideProgressDialog();
                      new Handler().post(() -> {

                        if (storesByLoc.size() > 0 && selectedStore == null) {
                          selectedStore = storesByLoc.get(0);
                        }

                        showStores(loc, storesByLoc, false);
                        showNearStorePopup(storesByLoc);
                      });
                    }
                  });
                } else {
                  hideProgressDialog();
                  new Handler().post(() -> {

                    if (storesByLoc.size() > 0 && selectedStore == null) {
                      selectedStore = storesByLoc.get(0);
                    }

                    showStores(loc, storesByLoc, false);
                    showNearStorePopup(storesByLoc);
                  });
                }
              }

              @Override
              public void error(Throwable error) {
                hideProgressDialog();

                // A revoked token is reported before the context check, so a detached fragment
                // still passes it on.
                if (error instanceof TokenRevokedException) {
                  post(new UserTokenRevokedEvent());
                }

                if (getContext() == null) {
                  return;
                }

                final String message;
                final String errorCode;
                // The server's primary error message and code are used only when the message is
                // non-empty. Otherwise the generic text goes out without a code.
                if (error instanceof WebErrorSet) {
                  WebError webError = ((WebErrorSet) error).getPrimaryError();

                  if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                    message = webError.getMessage();
                    errorCode = webError.getCode();
                  } else {
                    message = getString(R.string.errorGeneric);
                    errorCode = null;
                  }
                } else {
                  message = getString(R.string.errorGeneric);
                  errorCode = null;
                }
                post(new ErrorEvent(message, errorCode));
              }
            });
  }

  /**
   * Returns the spread of the markers as a whole number, using CAFUtility.calculateDistance. With
   * exactly two markers it is their direct distance; otherwise it is the diagonal of their
   * latitude and longitude bounding box. The fraction is truncated, so 7.9 becomes 7.
   */
  private int findLargestDistanceBetweenMarkers(List<Marker> markers) {
    float distanceFromFirstSet = 0;

    // Only called with more than one marker, so the bounding-box branch always sees at least three
    // points.
    if (markers.size() == 2) {
      distanceFromFirstSet = CAFUtility.calculateDistance(markers.get(0).getPosition().latitude,
          markers.get(0).getPosition().longitude, markers.get(1).getPosition().latitude,
          markers.get(1).getPosition().longitude);
    } else {
      // The minimums start at Double.MAX_VALUE and the maximums at negative infinity, so the first
      // marker sets all four bounds.
      double minLat = Double.MAX_VALUE;
      double maxLat = Double.NEGATIVE_INFINITY;
      double minLong = Double.MAX_VALUE;
      double maxLong = Double.NEGATIVE_INFINITY;

      for (Marker marker : markers) {
        final LatLng loc = marker.getPosition();

        if (loc.latitude < minLat) {
          minLat = loc.latitude;
        }
        if (loc.latitude > maxLat) {
          maxLat = loc.latitude;
        }
        if (loc.longitude < minLong) {
          minLong = loc.longitude;
        }
        if (loc.longitude > maxLong) {
          maxLong = loc.longitude;
        }
      }

      // Measured corner to corner, from the south-west to the north-east of the box.
      distanceFromFirstSet = CAFUtility.calculateDistance(minLat, minLong, maxLat, maxLong);
    }
    // The cast drops the fraction, so spreads below 2 fall under the threshold in
    // calculateDistance.
    return (int) distanceFromFirstSet;
  }

  /**
   * Picks the distance that resetCamPos turns into a zoom level. A marker spread of 2 or more is
   * used as it is; otherwise the result is 10 when a location is known and 2 when not. Example: a
   * spread of 1.4 truncates to 1, which is below 2, so the result is 10 with currLoc and 2
   * without.
   */
  private int calculateDistance() {
    if (markers.size() > 1) {
      int largestDistanceFromFirstSet = findLargestDistanceBetweenMarkers(markers);

      // Below 2, the markers sit too close together for their spread to set a useful zoom.
      if (largestDistanceFromFirstSet >= 2) {
        return largestDistanceFromFirstSet;
      } else if (currLoc != null) {
        return 10;
      } else {
        return 2;
      }
    }

    return currLoc != null ? 10 : 2;
  }

  /**
   * Converts the distance to meters (1609.34 per mile) through a hidden circle, then to a zoom
   * level of 16 − log2(radius ÷ 250). Example: 10 gives a radius of 16093.4 m, a scale of about
   * 64.37 and a zoom of about 9.99; 2 gives about 12.31; 2000 gives about 2.35. Each call adds
   * another invisible circle to the map.
   */
  private double getZoomLevelForDistance(Location location, int distance) {
    Circle circle = map.addCircle(new CircleOptions()
            .center(new LatLng(location.getLatitude(), location.getLongitude()))
            .radius((double)distance * 1609.34)
            .strokeColor(Color.RED));
    circle.setVisible(false);

    // Bigger distances give a bigger scale, and so a lower zoom that shows a wider area.
    double scale = circle.getRadius() / 250D;
    return (16 - Math.log(scale) / Math.log(2));
  }

  /**
   * Moves the camera at once, without animation. A null map or center leaves the camera where it
   * is.
   */
  private void resetCamPos(Location location, int distance) {
    if (map != null && location != null) {
      double zoomLevel = getZoomLevelForDistance(location, distance);

      CameraUpdate camUpd = CameraUpdateFactory
          .newCameraPosition(new CameraPosition(
                  new LatLng(location.getLatitude(), location.getLongitude()), (float)zoomLevel, 0, 0));
      map.moveCamera(camUpd);
    }
  }

  /**
   * Initializes the map easily
   *
   * @param callback Method to be called when map is initialized.
   */
  private void initMap(OnMapReadyCallback callback) {
    // Without an attached fragment, getChildFragmentManager would fail, so nothing happens.
    if (!isAdded()) {
      return;
    }

    // Only the first call sets up the map. Later calls run the callback right away with the map
    // that already exists.
    if (map == null) {
      SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
          .findFragmentById(R.id.map);

      // The SupportMapFragment is created only when the layout does not already hold one under
      // R.id.map, so re-creation reuses the existing map fragment.
      if (mapFragment == null) {
        // Inflate the map fragment and add it to the layout
        mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment)
            .commitAllowingStateLoss();
      }

      // The callback runs once the map is ready. Listeners, marker style and camera are all set
      // before the caller's callback, which may then search and add markers.
      mapFragment.getMapAsync(googleMap -> {
        map = googleMap;

        if (map != null) {
          // Anchor (0, 0.5) places the pin's left edge, at half its height, on the store's
          // position.
          storeMarkerOptions = new MarkerOptions()
              .anchor(0,.5f)
              .icon(bitmapDescriptorFromVector(getContext(),
                  R.drawable.wl_pin_secondary));

          map.setBuildingsEnabled(false);

          // The my-location layer is enabled only when the fine location permission is granted,
          // and its default button stays hidden in favor of this screen's own button.
          if (!isAdded() || getActivity() == null) {
            map.setMyLocationEnabled(false);
          } else if (ActivityCompat.checkSelfPermission(getActivity(),
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
          }

          map.setOnMarkerClickListener(CAFMapFragment.this);

          map.getUiSettings().setMyLocationButtonEnabled(false);

          // Centers on the selected store when there is one, otherwise on currLoc. A null currLoc
          // leaves the camera where it is.
          Location loc;
          if (selectedStore != null) {
            StoreCoordinates storeLatLong = selectedStore.getCoordinates();

            loc = new Location("");
            loc.setLatitude(storeLatLong.getLatitude());
            loc.setLongitude(storeLatLong.getLongitude());
          } else {
            loc = currLoc;
          }
          // No markers exist yet on a first initialization, so calculateDistance returns its
          // fallback of 10 or 2.
          resetCamPos(loc, calculateDistance());

          // When the user pans, or an API animation starts, the keyboard and suggestions are
          // closed and "redo search" appears, so the user can search the new area. moveCamera
          // calls from this code are not among these two reasons.
          map.setOnCameraMoveStartedListener(reason -> {
            if ((reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) ||
                (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION)) {
              if (getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.searchInput.getWindowToken(), 0);
              }

              binding.redoSearchButton.setVisibility(View.VISIBLE);

              if (queryTask != null) {
                queryTask.stop();
              }

              binding.autocompleteContainer.setVisibility(View.GONE);
              binding.autocompleteList.setAdapter(null);
            }
          });

          if (callback != null) {
            callback.onMapReady(map);
          }
        }
      });
    } else if (callback != null) {
      // The map already exists, so the callback runs synchronously within this call.
      callback.onMapReady(map);
    }
  }

  /**
   * Adds stores to the Map and the List. Will remove previously added stores.
   *
   * @param stores This should not be null on load!
   */
  private void showStores(Location loc, List<Store> stores, boolean viewAll) {
    // Callers pass copies, because this method changes the stores list: filtering clears and
    // refills it, and IS_CHANGING_STORE reorders it. The adapters keep a reference to the list
    // after this call.
    if (getContext() == null) {
      return;
    }

    // Filtering applies only when viewAll is false and an order mode is set. A store is kept when
    // one of its attributes has the mode's code and is enabled.
    if (!viewAll) {
      if (CAFApplication.getInstance().getOrderData() != null) {
        final List<Store> filterStores = new ArrayList<>();

        OrderData.PICKUP_TYPE type = CAFApplication.getInstance().getOrderData().getPickupType();

        // The pickup-type enum name is translated to a store attribute code. A type with no case
        // here, such as shipping, is compared by its own enum name.
        String typeStr = type.name();

        if (typeStr.equalsIgnoreCase(OrderData.PICKUP_TYPE.DINE_IN.name())) {
          typeStr = StoreUtility.STORE_ATTRIBUTES.DineIn.name();
        } else if (typeStr.equalsIgnoreCase(OrderData.PICKUP_TYPE.TAKE_OUT.name())) {
          typeStr = StoreUtility.STORE_ATTRIBUTES.TakeOut.name();
        } else if (typeStr.equalsIgnoreCase(OrderData.PICKUP_TYPE.DELIVERY.name())) {
          typeStr = StoreUtility.STORE_ATTRIBUTES.Delivery.name();
        } else if (typeStr.equalsIgnoreCase("DRIVE_THRU")) {
          typeStr = StoreUtility.STORE_ATTRIBUTES.DriveThrough.name();
        } else if (typeStr.equalsIgnoreCase(OrderData.PICKUP_TYPE.CURBSIDE.name())) {
          typeStr = StoreUtility.STORE_ATTRIBUTES.Curbside.name();
        } else if (typeStr.equalsIgnoreCase(OrderData.PICKUP_TYPE.CATERING.name())) {
          typeStr = StoreUtility.STORE_ATTRIBUTES.CateringOrdering.name();
        }

        // A store whose attribute list is null is dropped whenever the filter runs.
        for (Store store : stores) {
          List<StoreAttributes> attributeList = store.getAttributes();
          if (attributeList != null) {
            for (StoreAttributes attributr : attributeList) {
              if (attributr != null && attributr.getCode() != null && attributr.getCode()
                  .equalsIgnoreCase(typeStr)) {

                if(StoreUtility.isAttributeEnabled(attributr)) {
                  filterStores.add(store);
                }
              }
            }
          }
        }

        // The caller's list is replaced in place with the stores that passed the filter.
        stores.clear();
        stores.addAll(filterStores);
      }
    }

    // All old markers are removed first, so markers always reflect only the latest stores.
    for (Marker marker : markers) {
      marker.remove();
    }
    markers.clear();

    // The count is taken before the current store may be added back for IS_CHANGING_STORE, so it
    // counts only the stores that passed the filter.
    listCount.setText(String.format(Locale.getDefault(),
        getString(R.string.locationsCountNearbyStores), stores.size()));

    boolean userSelected = false;
    if (stores.size() > 0) {
      //Add a marker for each store.
      for (Store store : stores) {
        // Before the map is ready there are no marker options. The stores still reach the list and
        // the pager, just without markers.
        if (storeMarkerOptions == null) {
          break;
        }

        // The selected store gets the primary pin, and userSelected records that it is among the
        // stores shown, which decides the camera center below.
        if (selectedStore != null && store.getStoreId().equals(selectedStore.getStoreId())) {
          storeMarkerOptions
              .icon(bitmapDescriptorFromVector(getContext(), R.drawable.wl_pin_primary));
          userSelected = true;
        } else {
          storeMarkerOptions
              .icon(bitmapDescriptorFromVector(getContext(), R.drawable.wl_pin_secondary));
        }

        // A store without coordinates is listed but gets no marker, so it does not affect the
        // zoom.
        if (store.getCoordinates() != null) {
          storeMarkerOptions
              .position(new LatLng(store.getCoordinates().getLatitude(),
                  store.getCoordinates().getLongitude()))
              .title(store.getStoreId());

          Marker marker = map.addMarker(storeMarkerOptions);
          markers.add(marker);
        }
      }
    } else {
      // The first empty result stays silent. Later empty results show the warning that stays until
      // closed, with the filter links.
      if (!onStartup) {
        showSearchErrorWarning();
      }
    }

    // Centers on the selected store only when it is among the results. Otherwise the selection is
    // dropped and the search center is used.
    Location center;
    if (userSelected && selectedStore != null) {
      StoreCoordinates storeLatLong = selectedStore.getCoordinates();

      center = new Location("");
      center.setLatitude(storeLatLong.getLatitude());
      center.setLongitude(storeLatLong.getLongitude());
    } else {
      selectedStore = null;
      center = loc;
    }

    // Zoom comes from the spread of the markers just added. Example: markers 7.6 apart give 7.
    resetCamPos(center, calculateDistance());

    // When changing stores, the current store is put first. If the filter removed it, it is
    // inserted again; that inserted store gets no marker, because markers were already placed.
    if (mapRequest == MAP_REQUEST.IS_CHANGING_STORE) {
      Store oldStore = StoreManager.INSTANCE.getCurrentStore();
      Store store = null;

      for (Store matchStore : stores) {
        if (matchStore != null && oldStore != null && matchStore.getStoreId().equalsIgnoreCase(oldStore.getStoreId())) {
          store = matchStore;
          break;
        }
      }

      // The current store was among the results, so it is only moved to the front.
      if (store != null) {
        stores.remove(store);
        stores.add(0, store);
      } else if(oldStore != null) {
        stores.add(0, oldStore);
      }
    }


    // An adapter already on the list means both adapters exist, and each only gets the new list.
    // The first call creates both adapters around the same list.
    if (binding.storeList.getAdapter() != null) {

      StoreListAdapter storeListAdapter;
      if(binding.storeList.getAdapter() instanceof StoreListAdapter) {
        storeListAdapter = (StoreListAdapter) binding.storeList.getAdapter();
      } else {
        // The header and footer views make ListView return a HeaderViewListAdapter, so the real
        // adapter is taken from inside it.
        storeListAdapter = (StoreListAdapter) ((HeaderViewListAdapter)binding.storeList.getAdapter()).getWrappedAdapter();
      }

      storeListAdapter.setStores(stores);

      // Assumed to be present whenever the list adapter is, since both are created together below.
      StorePagerAdapter storePagerAdapter = (StorePagerAdapter) binding.storeInfoPager.getAdapter();

      storePagerAdapter.setStores(stores);
    } else {
      StoreListAdapter storeListAdapter = new StoreListAdapter(stores);

      binding.storeList.setAdapter(storeListAdapter);

      StorePagerAdapter storePagerAdapter = new StorePagerAdapter(stores);

      binding.storeInfoPager.setAdapter(storePagerAdapter);
    }

    // From now on, an empty result shows the warning.
    onStartup = false;
  }

  /**
   * Messages shown through this form hide themselves after the auto-hide delay.
   */
  private void showMapMessage(boolean show, String title, String body) {
    showMapMessage(show, false, title, body);
  }

  /**
   * Sets the banner text, adds filter links for the "no stores" and "location error" titles,
   * slides the banner in or out, and queues an auto-hide unless force is true. Hiding with null
   * title and body sets empty text and skips the links.
   */
  private void showMapMessage(boolean show, boolean force, String title, String body) {
    if (getContext() == null) {
      return;
    }

    binding.mapMessageTitle.setText(title);
    binding.mapMessageBody.setText(body);

    // Titles are matched by containing the localized strings, so the links appear only for those
    // two banners.
    if(title != null && !title.isEmpty() && (title.contains(getResources().getString(R.string.locationsNoNearbyStoresTitle)) ||
            title.contains(getString(R.string.locationsLocationErrorTitle)))) {
      binding.mapMessageClearFilter.setVisibility(View.VISIBLE);

      Spannable filterString = null;

      // "Clear filter or show all" is offered only when a filter is active, stores exist near the
      // location, and the banner is not a location error. Otherwise only "show all" is offered.
      if(!displayAllClicked && StoreManager.INSTANCE.getStoresNearLoc() != null &&
              StoreManager.INSTANCE.getStoresNearLoc().size() > 0 && !title.contains(getString(R.string.locationsLocationErrorTitle))) {
        filterString = Spannable.Factory.getInstance().newSpannable(String.format(getString(R.string.locationsFilterOr),
                getString(R.string.locationsFilterClearFilter),
                getString(R.string.locationsFilterShowAllStores)));
      } else {
        filterString = Spannable.Factory.getInstance().newSpannable(getString(R.string.locationsFilterShowAllStores));
      }

      // Bold covers the text from index 0 to length − 1.
      filterString.setSpan(new StyleSpan(Typeface.BOLD),0,filterString.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The "clear filter" link shows every store already loaded near the location, with no filter
      // and no new request, then switches to the list view.
      CAFUtility.setSpannable(binding.mapMessageClearFilter, filterString, new ClickableSpan() {
        @Override
        public void onClick(@NonNull View textView) {
          ArrayList<Store> stores = new ArrayList<>(StoreManager.INSTANCE.getStoresNearLoc());

          showStores(currLoc, stores, true);
          toggleList(true);

          displayAllClicked = true;

          CAFMapFragment.this.showMapMessage(false,
                  null,
                  null);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
          ds.setUnderlineText(false);
          ds.setColor(getResources().getColor(R.color.primary1));
        }
      }, getString(R.string.locationsFilterClearFilter));

      // The "show all" link searches again without the filter, using the 5000 radius, around the
      // device location or the configured default location, and marks the view as unfiltered.
      CAFUtility.setSpannable(binding.mapMessageClearFilter, filterString, new ClickableSpan() {
        @Override
        public void onClick(@NonNull View textView) {
          if(currLoc != null) {
            search(currLoc, true, true);
          } else {
            search(CAFApplication.getInstance().getClientConfiguration().getDefaultLocation(), true, true);
          }

          toggleList(true);

          displayAllClicked = true;

          CAFMapFragment.this.showMapMessage(false,
                  null,
                  null);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
          ds.setUnderlineText(false);
          ds.setColor(getResources().getColor(R.color.primary1));
        }
      }, getString(R.string.locationsFilterShowAllStores));

      // Without LinkMovementMethod, taps on the clickable spans would not reach their onClick
      // methods.
      binding.mapMessageClearFilter.setMovementMethod(new LinkMovementMethod());
    }

    // Animates only when visibility actually changes, so repeated show or hide calls do not replay
    // the slide.
    if ((!(binding.mapMessage.getVisibility() == View.VISIBLE) && show) ||
        ((binding.mapMessage.getVisibility() == View.VISIBLE && !show))) {
      final ValueAnimator animator;
      if (show) {
        // Slides in from one banner height above its spot; hiding runs the same path in reverse.
        animator = ValueAnimator.ofFloat(-binding.mapMessage.getHeight(), 0);
      } else {
        animator = ValueAnimator.ofFloat(0, -binding.mapMessage.getHeight());
      }

      animator.setDuration(300L);
      animator.addUpdateListener(new DropDownAnimUpdateListener(binding.mapMessage));
      animator.addListener(new DropDownAnimListener(binding.mapMessage, show));
      animator.start();
    }


    // Non-forced messages hide after 5000 ms. Any earlier timer is cancelled, so a new message
    // gets the full delay.
    if (show && !force) {
      if (handler == null) {
        handler = new Handler();
      }

      if (messageRunnable != null) {
        handler.removeCallbacks(messageRunnable);
      }

      messageRunnable = new MessageRunnable(false,
          title,
          body);
      handler.postDelayed(messageRunnable, 5000);
    }
  }

  /**
   * Closing always hides, even a forced banner.
   */
  public void onMapMessageCloseClick() {
    showMapMessage(false,
            null,
            null);
  }

  /**
   * Gives the primary pin to the marker whose title equals the store id and the secondary pin to
   * every other marker. When changeSliders is true and the store has coordinates, the camera is
   * also re-centered. A null store leaves everything unchanged.
   */
  private void setSelectedStore(Store store, boolean changeSliders) {
    if (store == null) {
      return;
    }

    // Every marker is given a new icon, so the previously selected pin is reset at the same time.
    for (Marker marker : markers) {
      if (marker.getTitle().equals(store.getStoreId())) {
        marker.setIcon(bitmapDescriptorFromVector(getContext(), R.drawable.wl_pin_primary));
      } else {
        marker.setIcon(bitmapDescriptorFromVector(getContext(), R.drawable.wl_pin_secondary));
      }
    }

    // Stored even when the store has no marker, for example an added current store.
    selectedStore = store;

    //Center map to selected store.
    if (changeSliders && selectedStore.getCoordinates() != null) {
      final StoreCoordinates storeLatLong = selectedStore.getCoordinates();

      final Location loc = new Location("");
      loc.setLatitude(storeLatLong.getLatitude());
      loc.setLongitude(storeLatLong.getLongitude());

      resetCamPos(loc, calculateDistance());
    }
  }

  /**
   * Draws a drawable resource into a bitmap, which the Maps API needs for custom icons. The bitmap
   * and the drawing bounds are the intrinsic size plus 15 dp on each axis. Example: a 48-pixel
   * icon where 15 dp is 30 pixels becomes 78 by 78.
   */
  private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
    Drawable icon = ContextCompat.getDrawable(context, vectorResId);

    //Drawable itself should be larger here, add 15dp of extra space to it
    icon.setBounds(0, 0, icon.getIntrinsicWidth() + CAFUtility.convertDpToPixels(getContext(), 15),
        icon.getIntrinsicHeight() + CAFUtility.convertDpToPixels(getContext(), 15));

    // The bitmap is exactly the size of the bounds, so the stretched drawable fills it completely.
    Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth() + CAFUtility.convertDpToPixels(getContext(), 15),
            icon.getIntrinsicHeight() + CAFUtility.convertDpToPixels(getContext(), 15),
        Bitmap.Config.ARGB_8888);

    // Draw the icon onto the bitmap.
    icon.draw(new Canvas(bitmap));

    return BitmapDescriptorFactory.fromBitmap(bitmap);
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    for (Store store : StoreManager.INSTANCE.getStoresNearLoc()) {
      if (store.getStoreId().equals(marker.getTitle())) {
        setSelectedStore(store, false);

        final Intent intent = new Intent(getContext(), StoreDetailsActivity.class);

        try {
          // If serialization fails, the error is reported and the details screen still opens,
          // without the "store" extra.
          intent.putExtra("store", LoganSquare.serialize(store));
        } catch (IOException e) {
          CAFApplication.getInstance().onExceptionThrown(
              "Exception thrown trying to serialize Store", e);
        }

        if (getActivity() != null) {
          getActivity().startActivity(intent);
          getActivity().overridePendingTransition(R.anim.slide_in_upward, 0);
        }

        break;
      }
    }

    // Returning true marks the click as handled, so the map does not run its default camera move
    // and info window for the marker.
    return true;
  }

  /**
   * Changes the location to the given store creating a warning if far enough away. Clears orders on location change if needed.
   * @param store
   * @param orderType
   */
  private void orderFromStore(final Store store, final OrderData.PICKUP_TYPE orderType) {
    // Before the distance check, the chosen order mode is stored so that onProceedClick can read
    // it back if the warning dialog continues.
    if (store == null) {
      return;
    }
    CAFApplication.getInstance().setOrderData(new OrderData(orderType));
    StoreCoordinates coord = store.getCoordinates();
    // Without coordinates or a device location, no distance can be computed, so ordering goes
    // ahead without a warning.
    if (coord == null || currLoc == null) {
      orderFromStoreProceed(store, orderType);
    } else {
      final float distance = CAFUtility.calculateDistance(coord.getLatitude(), coord.getLongitude(),
          currLoc.getLatitude(), currLoc.getLongitude());
      // Beyond the configured warning distance, a dialog asks first. Its buttons come back through
      // the NearStoreClickListener methods below, which continue the order.
      if (distance > CAFApplication.getInstance().getClientConfiguration().getWarningDistance()) {
        TwoButtonWithMapAlertDialog distanceDialog = TwoButtonWithMapAlertDialog.makeInstance(
            2, store, currLoc,
            distance, this);
        if (!distanceDialog.isAdded()) {
          getChildFragmentManager().beginTransaction().add(distanceDialog, "")
              .commitNowAllowingStateLoss();
        }
      } else {
        orderFromStoreProceed(store, orderType);
      }
    }
  }

  /**
   * Continues ordering from the given store, asking first when an active order would be moved or cleared.
   *
   * @param store
   * @param orderType
   */
  private void orderFromStoreProceed(final Store store, final OrderData.PICKUP_TYPE orderType) {
    // Results are set on the host activity, so nothing happens without one.
    if (getActivity() == null) {
      return;
    }
    // With no active order, and when not changing stores, the store is simply chosen and the
    // screen finishes.
    if(OrderManager.INSTANCE.getActiveOrder() == null && mapRequest != MAP_REQUEST.IS_CHANGING_STORE) {
      StoreManager.INSTANCE.setCurrentStore(store);
      post(new StoreSelectedEvent());
      getActivity().setResult(Activity.RESULT_OK);

      finishMaps(orderType, false);
    } else {
      final Order activeOrder = OrderManager.INSTANCE.getActiveOrder();
      // The active order already belongs to this store, so nothing needs to move.
      if (activeOrder != null && activeOrder.getStore().getStoreId().equals(store.getStoreId())) {
        StoreManager.INSTANCE.setCurrentStore(store);
        post(new StoreSelectedEvent());
        getActivity().setResult(Activity.RESULT_OK);

        finishMaps(orderType, false);
      } else if (OrderManager.INSTANCE.getActiveOrder() != null && OrderManager.INSTANCE.getActiveOrder().getItems().size() > 0) {
        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // Defaults to moving the order when the merchant options are missing.
        boolean shouldClearOnSelect = false;
        if (merchantOptions != null && merchantOptions.getClearOrderOnChangeLocation()) {
          shouldClearOnSelect = true;
        }

        String titleString = getResources().getString(R.string.locationChangeTitle);
        String message1 = getResources().getString(R.string.locationChangeMessage);
        String primary = getResources().getString(R.string.continueCamel);
        String secondary = getResources().getString(R.string.locationChangeNegativeButton);

        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.img_plate_fork);
        Drawable iconRight = ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_badge);

        // With clearing, server content keyed "ClearOrderOnLocationChange" replaces the texts when
        // present, the built-in clear-order strings are used when it is absent, and both icons are
        // removed.
        if (shouldClearOnSelect) {
          ContentData data = getContentData("ClearOrderOnLocationChange");
          if (data != null) {
            titleString = data.getTitle();
            message1 = data.getDescription();

            if (data.getMetaData() != null) {
              primary = data.getMetaData().getPrimaryCta();
              secondary = data.getMetaData().getSecondaryCta();
            }
          } else {
            titleString = getResources().getString(R.string.locationChangeTitleClearOrder);
            message1 = getResources().getString(R.string.locationChangeMessageClearOrder);
          }

          icon = null;
          iconRight = null;
        }

        // Copied to a final local so the dialog's click listener can capture it.
        final boolean shouldClearOrder = shouldClearOnSelect;
        final TwoButtonAlertDialog storeDialog = new TwoButtonAlertDialog(icon, iconRight,
            titleString, message1, secondary, primary);
        // Continue either moves the active order to the new store, or drops it and forces the
        // menu.
        storeDialog.setPositiveButtonOnClickListener(v -> {
          storeDialog.dismiss();
          // In move mode, a null active order, which is possible when changing stores with no
          // order, just selects the store.
          if (!shouldClearOrder) {
            showProgressDialog();
            if (activeOrder != null) {
              OrderManager.INSTANCE.moveOrderToNewStore(store, activeOrder, new Response() {
                @Override
                public void complete(Object json) {
                  // For store-specific loyalty, the loyalty data for the new store is fetched; the
                  // callback is null and nothing waits for it.
                  if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null &&
                      AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(store.getStoreId(), null);
                  }

                  StoreManager.INSTANCE.setCurrentStore(store);
                  post(new StoreSelectedEvent());
                  getActivity().setResult(Activity.RESULT_OK);
                  finishMaps(orderType, false);
                }

                @Override
                public void error(Throwable error) {
                  hideProgressDialog();

                  if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                  }

                  if (getContext() == null) {
                    return;
                  }

                  final String message;
                  final String errorCode;
                  if (error instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) error).getPrimaryError();

                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {

                      // When an item is not available at the new store, the order is dropped, the
                      // store is still selected, the host gets RESULT_CLOSE_CHECKOUT, and a
                      // failure notice follows.
                      if (webError.getCode().equals("order-item-unavailable")) {
                        StoreManager.INSTANCE.setCurrentStore(store);

                        OrderManager.INSTANCE.clearLastKnownOrderId();
                        OrderManager.INSTANCE.setActiveOrder(null);
                        post(new ActiveOrderRetrievedEvent());
                        post(new StoreSelectedEvent());
                        getActivity().setResult(RESULT_CLOSE_CHECKOUT);

                        finishMaps(orderType, false);

                        final String failureMessage = getString(R.string.locationsFailedToChangeStore);
                        // Posted 800 ms later with an 8000 ms display time, after finishMaps has
                        // started leaving this screen.
                        new Handler().postDelayed(() -> {
                          ErrorEvent event = new ErrorEvent(failureMessage, null);
                          event.setDuration(8000);
                          post(event);
                        }, 800L);

                        return;
                      } else {
                        message = webError.getMessage();
                        errorCode = webError.getCode();
                      }
                    } else {
                      message = getString(R.string.errorGeneric);
                      errorCode = null;
                    }
                  } else {
                    message = getString(R.string.errorGeneric);
                    errorCode = null;
                  }
                  post(new ErrorEvent(message, errorCode));
                }
              });
            } else {
              StoreManager.INSTANCE.setCurrentStore(store);
              post(new StoreSelectedEvent());
              getActivity().setResult(Activity.RESULT_OK);
              finishMaps(orderType, false);
            }
          } else {
            // Clear mode: the order and its remembered id are dropped before the store is
            // selected, and forceMenu opens the menu even for a caller that expects a result.
            StoreManager.INSTANCE.setCurrentStore(store);

            OrderManager.INSTANCE.clearLastKnownOrderId();
            OrderManager.INSTANCE.setActiveOrder(null);
            post(new ActiveOrderRetrievedEvent());
            post(new StoreSelectedEvent());

            getActivity().setResult(Activity.RESULT_OK);
            finishMaps(orderType, true);
          }
        });
        // "Cancel" still finishes as OK but does not select this store, so the current store stays
        // as it was.
        storeDialog.setNegativeButtonOnClickListenner(v -> {
          storeDialog.dismiss();
          getActivity().setResult(Activity.RESULT_OK);
          finishMaps(orderType, false);
        });

        // The dialog is a new instance, so this check passes, and the commit runs at once even
        // after state has been saved.
        if (!storeDialog.isAdded()) {
          getChildFragmentManager().beginTransaction().add(storeDialog, "")
              .commitNowAllowingStateLoss();
        }
      } else {
        // An active order without items, or none while changing stores, is left alone and the
        // store is simply selected.
        StoreManager.INSTANCE.setCurrentStore(store);
        post(new StoreSelectedEvent());
        getActivity().setResult(Activity.RESULT_OK);
        finishMaps(orderType, false);
      }
    }
  }

  /**
   * Load merchant information before leaving and start the appropriate menu.
   *
   * @param type Type of order pickup.
   * @param forceMenu Whether the menu should always be opened.
   */
  private void finishMaps(OrderData.PICKUP_TYPE type, boolean forceMenu) {
    // Waits for both merchant requests for the newly current store. A counter starting at 2 is
    // decremented by each completion or error, and only the one that reaches 0 calls
    // finishComplete. Example: gateways finish, 2 to 1; content fails, 1 to 0; the screen then
    // finishes.
    showProgressDialog();

    // AtomicInteger makes sure exactly one callback sees 0 even if the two replies arrive on
    // different threads.
    final AtomicInteger finalCallVal = new AtomicInteger(2);

    PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
      @Override
      public void complete(Object json) {
        if (0 == finalCallVal.decrementAndGet()) {
          hideProgressDialog();
          finishComplete(type, forceMenu);
        }
      }

      @Override
      public void error(Throwable error) {
        if (0 == finalCallVal.decrementAndGet()) {
          hideProgressDialog();
          finishComplete(type, forceMenu);
        }
      }
    });

    AppSettingsManager.INSTANCE.retrieveMerchantContent(StoreManager.INSTANCE.getCurrentStore(), new Response() {
      @Override
      public void complete(Object json) {
        if (0 == finalCallVal.decrementAndGet()) {
          hideProgressDialog();
          finishComplete(type, forceMenu);
        }
      }

      @Override
      public void error(Throwable error) {
        if (0 == finalCallVal.decrementAndGet()) {
          hideProgressDialog();
          finishComplete(type, forceMenu);
        }
      }
    });
  }

  private void favoriteStoreSelected(final Store store) {
    // A logged-out user, or one in enrollment, gets the chosen store returned to the caller as a
    // serialized extra without a server update.
    if(!OauthManager.INSTANCE.isLoggedIn() || isEnrolling) {
      if(getActivity() != null) {
        Intent activityIntent = new Intent();

        try {
          activityIntent.putExtra("favStoreId", LoganSquare.serialize(store));
        } catch (IOException e) {
          CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store",e);
        }

        getActivity().setResult(Activity.RESULT_OK, activityIntent);

        getActivity().finish();
      }
      return;
    }

    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

    List<FavoriteStore> favStoreList = StoreManager.INSTANCE.getFavStores();
    // When a merchant allows one favorite and one already exists, the update sends the old store
    // unfavorited together with the new one favorited in a single request. Otherwise the store is
    // only added.
    if(merchantOptions != null && merchantOptions.getMaximumCountFavoriteStore() == 1 &&
            favStoreList != null && favStoreList.size() > 0) {
      showProgressDialog();

      final List<FavoriteStore> favoriteStores = new ArrayList<>();

      int index = 0;

      // Only the first stored favorite is replaced. Any others in the list are not sent.
      FavoriteStore currentFav = favStoreList.get(index);
      currentFav.setFavorite(false);

      favoriteStores.add(currentFav);

      FavoriteStore favoriteStore = new FavoriteStore(store.getName(), store.getStoreId(), true);
      favoriteStore.setDisplayName(store.getDisplayName());

      favoriteStores.add(favoriteStore);

      FavoriteStoreList favoriteStoreList = new FavoriteStoreList(favoriteStores);

      // On success the progress dialog is left showing and the host finishes with the store. On
      // failure it hides and an ErrorEvent is posted.
      StoreManager.INSTANCE.updateFavStores(favoriteStoreList, new Response() {
        @Override
        public void complete(Object json) {
          Intent activityIntent = new Intent();

          try {
            activityIntent.putExtra("favStoreId", LoganSquare.serialize(store));
          } catch (IOException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store",e);
          }

          if(getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, activityIntent);

            getActivity().finish();
          }
        }

        @Override
        public void error(Throwable error) {
          hideProgressDialog();

          if (error instanceof TokenRevokedException) {
            post(new UserTokenRevokedEvent());
          }

          if (getContext() == null) {
            return;
          }

          final String message;
          final String errorCode;
          if (error instanceof WebErrorSet) {
            WebError webError = ((WebErrorSet) error).getPrimaryError();

            if (webError.getMessage() != null && webError.getMessage().length() > 0) {
              message = webError.getMessage();
              errorCode = webError.getCode();
            } else {
              message = getString(R.string.errorGeneric);
              errorCode = null;
            }
          } else {
            message = getString(R.string.errorGeneric);
            errorCode = null;
          }
          post(new ErrorEvent(message, errorCode));
        }
      });
    } else {
      addFavoriteStore(store);
    }
  }

  private void addFavoriteStore(final Store store) {
    // Sends a list that contains only the new favorite, so existing favorites are not changed.
    FavoriteStore favoriteStore = new FavoriteStore(store.getName(), store.getStoreId(), true);
    favoriteStore.setDisplayName(store.getDisplayName());

    List<FavoriteStore> favoriteStores = new ArrayList<>();
    favoriteStores.add(favoriteStore);

    FavoriteStoreList favoriteStoreList = new FavoriteStoreList(favoriteStores);


    showProgressDialog();
    StoreManager.INSTANCE.updateFavStores(favoriteStoreList, new Response() {
      @Override
      public void complete(Object json) {
        Intent activityIntent = new Intent();

        try {
          activityIntent.putExtra("favStoreId", LoganSquare.serialize(store));
        } catch (IOException e) {
          CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store",e);
        }

        if(getActivity() != null) {
          getActivity().setResult(Activity.RESULT_OK, activityIntent);

          getActivity().finish();
        }
      }

      @Override
      public void error(Throwable error) {
        hideProgressDialog();

        if (error instanceof TokenRevokedException) {
          post(new UserTokenRevokedEvent());
        }

        if (getContext() == null) {
          return;
        }

        final String message;
        final String errorCode;
        if (error instanceof WebErrorSet) {
          WebError webError = ((WebErrorSet) error).getPrimaryError();

          if (webError.getMessage() != null && webError.getMessage().length() > 0) {
            message = webError.getMessage();
            errorCode = webError.getCode();
          } else {
            message = getString(R.string.errorGeneric);
            errorCode = null;
          }
        } else {
          message = getString(R.string.errorGeneric);
          errorCode = null;
        }
        post(new ErrorEvent(message, errorCode));
      }
    });
  }

  private void finishComplete(OrderData.PICKUP_TYPE type, boolean forceMenu) {
    // The order mode is stored again, because the mode may have been read back from OrderData or
    // just chosen by the user.
    CAFApplication.getInstance().setOrderData(new OrderData(type));

    if(getActivity() != null) {
      // A caller that expects a result, and is not checkout, is returned to straight away. Any
      // other case, or forceMenu, opens the menu first.
      if(getActivity().getCallingActivity() != null && !(getActivity() instanceof CheckoutActivity) && !forceMenu) {
        getActivity().finish();

        displayAllClicked = false;
      } else {
        // The menu is started from this fragment. When the host was itself started for a result it
        // also finishes, with RESULT_CANCELED when forced.
        startActivityForResult(new Intent(getActivity(), CAFMenuActivity.class), 0);

        if(getActivity().getCallingActivity() != null) {

          if(forceMenu) {
            getActivity().setResult(Activity.RESULT_CANCELED);
          }

          getActivity().finish();

          displayAllClicked = false;
        }
      }
    }
  }

  @Override
  public void onDineInClick(Store store) {
    orderFromStore(store,OrderData.PICKUP_TYPE.DINE_IN);
  }

  @Override
  public void onPickupClick(Store store) {
    orderFromStore(store,OrderData.PICKUP_TYPE.TAKE_OUT);
  }

  @Override
  public void onDeliveryClick(Store store) {
    StoreManager.INSTANCE.setCurrentStore(store);
    post(new StoreSelectedEvent());
    startDelivery(false, OrderData.PICKUP_TYPE.DELIVERY);
  }

  @Override
  public void onProceedClick(Store store) {
    // Continues with the order mode that orderFromStore stored before showing the dialog. Without
    // one, nothing happens.
    if(CAFApplication.getInstance().getOrderData() != null &&
            CAFApplication.getInstance().getOrderData().getPickupType() != null) {
      orderFromStoreProceed(store, CAFApplication.getInstance().getOrderData().getPickupType());
    }
  }

  /**
   * IS_CHANGING_STORE switches the order's store, IS_SELECT_FAV picks a favorite, and
   * IS_SELECT_STORE starts a new order.
   */
  public enum MAP_REQUEST {
    IS_CHANGING_STORE,
    IS_SELECT_FAV,
    IS_SELECT_STORE
  }

  /**
   * Fills a card or row for one store: name, address (list only), open status and hours, distance,
   * order modes and button actions. The list and the pager share this code and differ only in the
   * address.
   */
  private void initView(ViewHolder holder, final Store store, boolean isViewPager) {
    if (getContext() == null) {
      return;
    }

    // Falls back to the store name when the display name is null or empty.
    String storeName =
        (store.getDisplayName() == null || store.getDisplayName().length() <= 0) ? store.getName()
            : store.getDisplayName();
    holder.description.setText(storeName);

    // Pager cards hide the address to stay compact; list rows build it from the non-empty fields.
    // Example: lines "L1", "L2" with city "C", state "S" and postal code "P" give "L1, L2, \nC, S
    // P".
    if(isViewPager) {
      holder.address.setVisibility(View.GONE);
    } else {
      StoreAddress address = store.getAddress();
      if (address != null) {
        final StringBuilder addressBuilder = new StringBuilder();
        if (address.getLine1() != null && address.getLine1().length() > 0) {
          addressBuilder.append(address.getLine1()).append(", ");
        }
        if (address.getLine2() != null && address.getLine2().length() > 0) {
          addressBuilder.append(address.getLine2()).append(", ");
        }
        if (address.getLine3() != null && address.getLine3().length() > 0) {
          addressBuilder.append(address.getLine3()).append(", ");
        }
        // The line break is added only when at least one street line was written.
        if (addressBuilder.length() > 0) {
          addressBuilder.append("\n");
        }
        if (address.getCity() != null && address.getCity().length() > 0) {
          addressBuilder.append(address.getCity()).append(", ");
        }
        if (address.getState() != null && address.getState().length() > 0) {
          addressBuilder.append(address.getState()).append(" ");
        }
        if (address.getPostalCode() != null && address.getPostalCode().length() > 0) {
          addressBuilder.append(address.getPostalCode());
        }

        holder.address.setText(addressBuilder.toString());
        holder.address.setVisibility(View.VISIBLE);
      }
    }

    if (mapRequest == MAP_REQUEST.IS_SELECT_FAV) {
      updateFavStoreButton(holder.startOrderButton, store);
    }

    // orderAfterClosing stays true only when the loop below stops on a window that is already
    // open. setPickupOptions then reads it.
    boolean orderAfterClosing = false;
    WeeklyOperatingSchedule schedule = store.getSchedule();
    if (schedule != null) {
      // Yesterday's day-of-week is found by stepping a calendar back one day, which also handles
      // the Sunday to Saturday wrap.
      Calendar today = Calendar.getInstance();
      today.setTime(Calendar.getInstance().getTime());
      today.add(Calendar.DAY_OF_MONTH, -1);

      int previousDay = today.get(Calendar.DAY_OF_WEEK);
      int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

      StoreDailySchedule storeSchedule = schedule.getDaySchedule(day);
      StoreDailySchedule previousDaysSchedule = schedule.getDaySchedule(previousDay);
      // Times are parsed in the store's time zone. The deprecated getHours and getMinutes then
      // give them in the device's zone, and diffInMinutes is the store offset minus the device
      // offset.
      SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
      final TimeZone storeTimeZone = TimeZone.getTimeZone(store.getTimezone());
      final TimeZone deviceTimeZone = TimeZone.getDefault();
      long now = System.currentTimeMillis();
      // Offsets are read at the current instant, so daylight saving time as it is now is applied.
      long diff = storeTimeZone.getOffset(now) - deviceTimeZone.getOffset(now);
      int diffInMinutes = (int)(diff / (60 * 1000));

      dateFormat.setTimeZone(storeTimeZone);

      //Check today's schedule
      if (storeSchedule != null && storeSchedule.getOpen() && storeSchedule.getOperatingHours() != null) {

        try {
          Date previousDayClose = null;

          for (StoreOperatingHours storeHours : storeSchedule.getOperatingHours()) {
            Calendar openDate = Calendar.getInstance();
            // Each opening window is turned into today's device-local open and close instants.
            Date open = dateFormat.parse(storeHours.getOpen());

            openDate.set(Calendar.HOUR_OF_DAY, open.getHours());
            openDate.set(Calendar.MINUTE, open.getMinutes());

            // Adding the offset back gives the store-local minutes. Outside 0 to 1439, the device
            // time fell on another day. Example: store two hours ahead, opening at "01:00", device
            // hour 23, total 1380 + 120 = 1500, so the open time moves back a day.
            int totalOpenMinutes = ((open.getHours() * 60) + open.getMinutes()) + diffInMinutes;
            if(totalOpenMinutes >= 1440) {
              openDate.add(Calendar.DAY_OF_MONTH, -1);
            } else if(totalOpenMinutes < 0) {
              openDate.add(Calendar.DAY_OF_MONTH, 1);
            }

            Date openTime = openDate.getTime();

            Calendar closeDate = Calendar.getInstance();
            Date close = dateFormat.parse(storeHours.getClose());
            closeDate.set(Calendar.HOUR_OF_DAY, close.getHours());
            closeDate.set(Calendar.MINUTE, close.getMinutes());

            // The close time gets the same day correction as the open time.
            int totalCloseMinutes = ((close.getHours() * 60) + close.getMinutes()) + diffInMinutes;
            if(totalCloseMinutes >= 1440) {
              closeDate.add(Calendar.DAY_OF_MONTH, -1);
            } else if(totalCloseMinutes < 0) {
              closeDate.add(Calendar.DAY_OF_MONTH, 1);
            }

            Date closeTime = closeDate.getTime();

            // A close time that is not after the open time means the window runs past midnight, so
            // the close moves to the next day.
            if(!openTime.before(closeTime)) {
              closeDate.add(Calendar.DAY_OF_MONTH, 1);
              closeTime = closeDate.getTime();
            }

            // Yesterday's close time is placed on yesterday's date, without the time-zone day
            // correction. handleStartCloseTime uses it to check whether yesterday's hours still
            // apply.
            if (previousDaysSchedule != null && previousDaysSchedule.getCloseTime() != null) {
              Calendar prevCloseDate = Calendar.getInstance();
              Date prevClose = dateFormat.parse(previousDaysSchedule.getCloseTime());

              prevCloseDate.set(Calendar.HOUR_OF_DAY, prevClose.getHours());
              prevCloseDate.set(Calendar.MINUTE, prevClose.getMinutes());
              prevCloseDate.add(Calendar.DAY_OF_MONTH, -1);

              previousDayClose = prevCloseDate.getTime();
            }

            Date currentTime = Calendar.getInstance().getTime();

            // The loop stops at the first window that handleStartCloseTime reports as open, or
            // that has not opened yet. Each call sets the row's views, so the last window checked
            // decides what is shown.
            if (handleStartCloseTime(holder, store, openTime, closeTime, previousDayClose, storeHours) ||
                    openTime.after(currentTime)) {
              // Stopping on a future window leaves orderAfterClosing false.
              orderAfterClosing = !openTime.after(currentTime);
              break;
            }
          }
        } catch (ParseException ignored) {}
      } else {
        //Closed today

        holder.status.setText(R.string.locationsStatusClosedToday);

        holder.status.setTextColor(getResources().getColor(R.color.error));

        if (mapRequest != MAP_REQUEST.IS_SELECT_FAV) {
          holder.startOrderButton.setText(R.string.locationsOrderLaterButton);
          holder.startOrderButton.setBackgroundResource(R.drawable.cta_secondary_full_selector);
        }

        holder.background.setBackgroundResource(R.drawable.popup_background_all_rounded);

        holder.hours.setText("");

        orderAfterClosing = false;
      }
    }

    // Stays 0 without coordinates or a location, which keeps the normal distance style and leaves
    // the distance text as it was.
    float distance = 0;
    StoreCoordinates coord = store.getCoordinates();
    if (coord != null && currLoc != null) {
      distance = CAFUtility.calculateDistance(coord.getLatitude(), coord.getLongitude(),
          currLoc.getLatitude(), currLoc.getLongitude());

      holder.distance
          .setText(String.format(Locale.getDefault(), getString(R.string.locationsDistanceMiles),
              distance));
    }

    // This listener may be replaced by handleStartCloseTime or by the disable-ordering check
    // below.
    holder.startOrderButton.setOnClickListener(new OnOrderClickListener(store));


    AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
    String storeInfoFitAll = "";
    if (appSettings != null && appSettings.getResourceFromKey("disable-ordering") != null) {
      storeInfoFitAll = appSettings.getResourceFromKey("disable-ordering");
    }

    // Runs before the disable-ordering check, so the "store info" text and listener set there take
    // precedence.
    setPickupOptions(store, holder, orderAfterClosing);

    // With ordering disabled app-wide, the main button opens store details and the separate info
    // button is hidden.
    if (("true".equalsIgnoreCase(storeInfoFitAll))) {
      holder.startOrderButton.setOnClickListener(new OnRowClickListener(store));

      holder.startOrderButton.setText(R.string.locationsStoreInfoButton);

      holder.infoButton.setVisibility(View.GONE);
    } else {
      holder.infoButton.setOnClickListener(new OnRowClickListener(store));

      holder.startOrderButton.setOnClickListener(new OnOrderClickListener(store));
    }

    // A store farther than the warning distance shows its distance in the red bold style.
    if (distance > CAFApplication.getInstance().getClientConfiguration().getWarningDistance()) {
      holder.distance.setTextAppearance(R.style.BodyTitleSmall_Red);
      Typeface font = Typeface
          .createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
      holder.distance.setTypeface(font);
    } else {
      holder.distance.setTextAppearance(R.style.BodyLightSmall);
      Typeface font = Typeface
          .createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
      holder.distance.setTypeface(font);
    }
  }

  private void updateFavStoreButton(Button button, Store store) {
    // In favorite mode the button says "current selection" for the store id set through
    // setSelectedFavStore and "select" for any other.
    if(selectedFavStore != null && store.getStoreId().equals(selectedFavStore) ) {
      button.setText(getString(R.string.locationsOrderCurrentSelectionButton));
    } else {
      button.setText(getString(R.string.locationsOrderSelectButton));
    }
  }

  /**
   * Sets status, hours and button for one window and returns whether the store counts as open. It
   * is open when now is inside the window, or when open and close are the same string, which marks
   * all-day hours. It is closed when there is no earlier close, or now is at or after it.
   * Otherwise, while yesterday's hours still apply, it is open.
   */
  private boolean handleStartCloseTime(ViewHolder holder, Store store, Date open, final Date close,
                                       Date previousDayClose, final StoreOperatingHours hours) throws ParseException {
    // Hours are shown as store-local times, so the raw strings are parsed again in the store's
    // zone.
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    final TimeZone storeTimeZone = TimeZone.getTimeZone(store.getTimezone());
    dateFormat.setTimeZone(storeTimeZone);

    Date currentTime = Calendar.getInstance().getTime();

    // Equal open and close strings, such as "00:00" and "00:00", count as open all day.
    if ((currentTime.after(open) && currentTime.before(close))
            || hours.getOpen().equalsIgnoreCase(hours.getClose())) {
      holder.startOrderButton.setText(R.string.locationsOrderButton);
      holder.startOrderButton.setBackgroundResource(R.drawable.cta_main_selector);

      // The hours text uses the stored "HH:mm" strings and not the shifted instants, so it shows
      // store-local times in "h:mmaa" form.
      open = dateFormat.parse(hours.getOpen());
      final Date closeDate = dateFormat.parse(hours.getClose());

      holder.status.setText(R.string.locationsStatusOpen);
      holder.status.setTextColor(getResources().getColor(R.color.darkText));

      holder.background.setBackgroundResource(R.drawable.popup_background2_all_rounded);

      SimpleDateFormat storeTimeFormatter = new SimpleDateFormat("h:mmaa", Locale.getDefault());
      storeTimeFormatter.setTimeZone(storeTimeZone);

      holder.hours.setText(String
          .format(getString(R.string.locationsOpenToClose),
              storeTimeFormatter.format(open), storeTimeFormatter.format(closeDate)));

      // When changing stores, the button says "current selection" or "select" and always goes
      // through the order listener.
      if (mapRequest == MAP_REQUEST.IS_CHANGING_STORE) {

        holder.startOrderButton.setOnClickListener(new OnOrderClickListener(store));

        Store currentStore = StoreManager.INSTANCE.getCurrentStore();
        if (currentStore != null && store.getStoreId().equalsIgnoreCase(currentStore.getStoreId())) {
          holder.startOrderButton.setText(getResources().getString(R.string.currentSelection));
        } else {
          holder.startOrderButton.setText(getResources().getText(R.string.select));
        }
      } else if (mapRequest == MAP_REQUEST.IS_SELECT_FAV) {
        updateFavStoreButton(holder.startOrderButton, store);
      }
      return true;
    } else if (previousDayClose == null || !currentTime.before(previousDayClose)) {
      holder.status.setText(R.string.locationsStatusClosed);

      holder.status.setTextColor(getResources().getColor(R.color.error));

      holder.startOrderButton.setText(R.string.locationsOrderLaterButton);
      holder.startOrderButton.setBackgroundResource(R.drawable.cta_secondary_full_selector);

      // A local that hides the selectedStore field; it holds StoreManager's current store.
      Store selectedStore = StoreManager.INSTANCE.getCurrentStore();

      if (mapRequest == MAP_REQUEST.IS_CHANGING_STORE) {
        if (selectedStore != null && store.getStoreId()
            .equalsIgnoreCase(selectedStore.getStoreId())) {
          holder.startOrderButton.setText(getResources().getString(R.string.currentSelection));
        }
      } else if (mapRequest == MAP_REQUEST.IS_SELECT_FAV) {
        holder.startOrderButton.setBackgroundResource(R.drawable.cta_main_selector);
        updateFavStoreButton(holder.startOrderButton, store);
      } else {
        holder.startOrderButton.setText(R.string.locationsOrderLaterButton);
      }

      holder.background.setBackgroundResource(R.drawable.popup_background_all_rounded);

      holder.hours.setText("");

      // The next opening is shown only when now is before this window's open time.
      if (currentTime.before(open)) {
        open = dateFormat.parse(hours.getOpen());
        final Date closeDate = dateFormat.parse(hours.getClose());

        SimpleDateFormat storeTimeFormatter = new SimpleDateFormat("h:mmaa", Locale.getDefault());
        storeTimeFormatter.setTimeZone(storeTimeZone);

        holder.orderingUnavailable.setText(String
            .format(Locale.getDefault(), getString(R.string.locationsOpenToCloseOpenTag),
                storeTimeFormatter.format(open), storeTimeFormatter.format(closeDate)));
        holder.orderingUnavailable.setVisibility(View.VISIBLE);
      }

      return false;
    } else {
      // Now is before yesterday's close, so yesterday's late hours still apply and the store is
      // shown as open.
      holder.startOrderButton.setText(R.string.locationsOrderButton);
      holder.startOrderButton.setBackgroundResource(R.drawable.cta_main_selector);

      open = dateFormat.parse(hours.getOpen());
      final Date closeDate = dateFormat.parse(hours.getClose());

      holder.status.setText(R.string.locationsStatusOpen);
      holder.status.setTextColor(getResources().getColor(R.color.darkText));

      holder.background.setBackgroundResource(R.drawable.popup_background2_all_rounded);

      SimpleDateFormat storeTimeFormatter = new SimpleDateFormat("h:mmaa", Locale.getDefault());
      storeTimeFormatter.setTimeZone(storeTimeZone);

      holder.hours.setText(String
              .format(getString(R.string.locationsOpenToClose),
                      storeTimeFormatter.format(open), storeTimeFormatter.format(closeDate)));
      return true;
    }
  }

  /**
   * Builds the comma-separated order-mode text from the store's attributes and decides whether the
   * order button, the mode list and the pickup sub-options are shown. isOutside is the
   * orderAfterClosing value from initView.
   */
  private void setPickupOptions(Store store, ViewHolder holder, boolean isOutside) {
    if (getContext() == null) {
      return;
    }

    List<StoreAttributes> attributesList = store.getAttributes();

    // Whether the list of order modes is shown
    boolean showOptions = false;
    // TakeOut, DriveThrough and Curbside share one take-out label. This flag keeps that label from
    // being added more than once.
    boolean pickupAdded = false;
    boolean takeOut = false;
    boolean curbside = false;
    boolean driveThru = false;
    // Set when mobile ordering is turned off for the store
    boolean orderingDisabled = false;
    // Whether any attribute allows showing the order button
    boolean canOrder = false;

    // A mode is listed only when the client configuration enables it and the store's attribute is
    // enabled.
    CAFConfig config = CAFApplication.getInstance().getClientConfiguration();

    if (attributesList != null && attributesList.size() > 0) {
      StringBuilder optionsBuilder = new StringBuilder();

      for (final StoreAttributes attributes : attributesList) {
        if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.DineIn)) {
          if(config.isDineInEnabled() && StoreUtility.isAttributeEnabled(attributes)) {
            if (optionsBuilder.length() > 0) {
              optionsBuilder.append(", ");
            }

            optionsBuilder
                    .append(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN));

            showOptions = true;
            canOrder = true;
          }
        } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.TakeOut)
                || StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.DriveThrough)
                || StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.Curbside)) {
          // Example: enabled TakeOut and Curbside attributes add the take-out label once and set
          // takeOut and curbside.
          if(config.isPickupEnabled() && StoreUtility.isAttributeEnabled(attributes)) {
            if (!pickupAdded) {
              if (optionsBuilder.length() > 0) {
                optionsBuilder.append(", ");
              }

              optionsBuilder
                      .append(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT));

              pickupAdded = true;
            }

            if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.TakeOut)) {
              takeOut = true;
            } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.Curbside)) {
              curbside = true;
            } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.DriveThrough)) {
              driveThru = true;
            }

            showOptions = true;
            canOrder = true;
          }
        } else if (StoreUtility
            .isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.Delivery)) {
          if(config.isDeliveryEnabled() && StoreUtility.isAttributeEnabled(attributes)) {
            if (optionsBuilder.length() > 0) {
              optionsBuilder.append(", ");
            }

            optionsBuilder
                    .append(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY));

            showOptions = true;
            canOrder = true;
          }
        } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.CateringOrdering)) {
          if(config.isCateringEnabled() && StoreUtility.isAttributeEnabled(attributes)) {
            if (optionsBuilder.length() > 0) {
              optionsBuilder.append(", ");
            }

            optionsBuilder.append(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING));

            showOptions = true;
            canOrder = true;
          }
        } else if (StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.Shipping)) {
          if (config.isShippingEnabled() && StoreUtility.isAttributeEnabled(attributes)) {
            if (optionsBuilder.length() > 0) {
              optionsBuilder.append(", ");
            }

            optionsBuilder.append(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.SHIPPING));

            showOptions = true;
            canOrder = true;
          }
        } else if(StoreUtility.isAttribute(attributes, StoreUtility.STORE_ATTRIBUTES.MobileOrdering) &&
                !StoreUtility.isAttributeEnabled(attributes)){
          // A MobileOrdering attribute that is turned off marks the store as not orderable.
          // canOrder is set too, but orderingDisabled hides the button anyway.
          orderingDisabled = true;
          canOrder = true;
        }
      }

      // Set even when empty, so a recycled view does not keep another store's modes.
      holder.pickupOptions.setText(optionsBuilder.toString());

      // The closed-for-ordering decision is made in CAFUtility, using the store and whether its
      // current window has started.
      boolean isStoreClosed = isOutsideStoreHours(store, isOutside);
      if (!orderingDisabled && !isStoreClosed) {
        holder.pickupTypeContainer.setVisibility(View.VISIBLE);

        if (isOutside) {
          holder.orderingUnavailable.setVisibility(View.GONE);
        }
      } else {
        // When ordering is disabled or the store is closed, the mode chips hide, the "ordering
        // unavailable" line shows, and a closed store offers "view menu" instead.
        showOptions = showOptions && !orderingDisabled;
        holder.pickupTypeContainer.setVisibility(View.GONE);
        holder.background.setBackgroundResource(R.drawable.popup_background_all_rounded);
        holder.orderingUnavailable.setVisibility(View.VISIBLE);

        if(isStoreClosed) {

          holder.startOrderButton.setText(R.string.locationsViewMenuButton);
        }

        if (orderingDisabled) {
          holder.orderingUnavailable.setText(getString(R.string.locationsOrderUnavailable));
        }
      }

      AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
      String disableOrdering = "";
      if (appSettings != null && appSettings.getResourceFromKey("disable-ordering") != null) {
        disableOrdering = appSettings.getResourceFromKey("disable-ordering");
      }

      // With ordering disabled app-wide, the button's visibility is left to initView, which shows
      // it as a store-info button.
      if (!("true".equalsIgnoreCase(disableOrdering))) {
        if (canOrder && !orderingDisabled) {
          holder.startOrderButton.setVisibility(View.VISIBLE);
        } else {
          holder.startOrderButton.setVisibility(View.GONE);
        }
      }
    }

    // In take-out mode, stores with pickup variants show a chip for each variant and hide the mode
    // list.
    if ((CAFApplication.getInstance().getOrderData() != null) &&
        (CAFApplication.getInstance().getOrderData().getPickupType()
            == OrderData.PICKUP_TYPE.TAKE_OUT) &&
            (takeOut || curbside || driveThru)) {
      holder.instore.setVisibility(takeOut ? View.VISIBLE : View.GONE);
      holder.instore.setText(CAFUtility.getInsideLabel(getResources()));
      holder.curbside.setVisibility(curbside ? View.VISIBLE : View.GONE);
      holder.curbside.setText(CAFUtility.getCurbsideLabel(getResources()));
      holder.drivethru.setVisibility(driveThru ? View.VISIBLE : View.GONE);
      holder.drivethru.setText(CAFUtility.getDriveThruLabel(getResources()));
      // The chips replace the mode text, so the text is hidden.
      showOptions = false;
    } else {
      holder.instore.setVisibility(View.GONE);
      holder.curbside.setVisibility(View.GONE);
      holder.drivethru.setVisibility(View.GONE);
    }

    // Applies whatever the checks above decided, including the take-out override.
    if (showOptions) {
      holder.pickupOptions.setVisibility(View.VISIBLE);
    } else {
      holder.pickupOptions.setVisibility(View.GONE);
    }
  }

  private boolean isOutsideStoreHours(Store store, final boolean orderAfterClosing) {
    // true means the store cannot take orders at this moment.
    return CAFUtility.isStoreClosedForOrdering(store, orderAfterClosing);
  }

  /**
   * Holds the views of a store row or card. The list and the pager share it, and the constructor
   * stores itself as the view's tag so that ListView rows can get it back.
   */
  private static class ViewHolder extends RecyclerView.ViewHolder {

    private final TextView description;
    private final TextView address;
    private final TextView status;
    private final TextView hours;
    private final TextView distance;
    private final TextView pickupOptions;
    private final TextView orderingUnavailable;
    private final Button startOrderButton;
    private final LinearLayout background;
    private final ImageView infoButton;

    private final TextView curbside;
    private final TextView instore;
    private final TextView drivethru;

    private final FlowLayout pickupTypeContainer;

    ViewHolder(View view) {
      super(view);
      description = view.findViewById(R.id.description);
      address = view.findViewById(R.id.address);
      status = view.findViewById(R.id.status);
      hours = view.findViewById(R.id.hours);
      distance = view.findViewById(R.id.distance);
      pickupOptions = view.findViewById(R.id.pickupOptions);
      orderingUnavailable = view.findViewById(R.id.orderingUnavailable);
      startOrderButton = view.findViewById(R.id.listStartOrderButton);
      background = view.findViewById(R.id.storeInfoBackground);
      infoButton = view.findViewById(R.id.infoButton);

      curbside = view.findViewById(R.id.curbside);
      instore = view.findViewById(R.id.instore);
      drivethru = view.findViewById(R.id.drivethru);

      pickupTypeContainer = view.findViewById(R.id.pickupTypeContainer);

      // StoreListAdapter relies on this tag to reuse recycled rows.
      view.setTag(this);
    }
  }

  /**
   * Debounced autocomplete request for one query string, posted through handler. stop only sets a
   * flag, so a task that is already queued returns without doing anything when it runs.
   */
  private class QueryPlacesTask implements Runnable {
    private String query;
    /**
     * Written by stop from listeners and read in run, both on the main thread.
     */
    private boolean stopped = false;

    public QueryPlacesTask(String query) {
      this.query = query;
    }

    public void stop() {
      stopped = true;
    }

    @Override
    public void run() {
      // Also skipped when the input was cleared during the delay.
      if (!stopped && binding.searchInput.getText().length() > 0) {
        // A fresh session token is used for each request.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();

        // Country filter: "US" and "CA" unless the merchant configures a list. That list is split
        // on commas without trimming, so "US,MX" gives "US" and "MX".
        String[] countries = {"US", "CA"};
        if(options != null && options.getInMarketCountryCodes() != null &&
            options.getInMarketCountryCodes().length() > 0 ) {
          countries = options.getInMarketCountryCodes().split(",");
        }

        FindAutocompletePredictionsRequest.Builder builder = FindAutocompletePredictionsRequest.builder()
            .setCountries(countries)
            .setTypeFilter(TypeFilter.ADDRESS)
            .setSessionToken(token)
            .setQuery(query);

        // With a known location, the request includes it as the origin.
        if(currLoc != null) {
          builder.setOrigin(new LatLng(currLoc.getLatitude(), currLoc.getLongitude()));
        }

        FindAutocompletePredictionsRequest request = builder.build();

        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener(response -> {
              // The reply can arrive after the view is destroyed, so the binding is checked first.
              if (CAFMapFragment.this.isAdded() && null != CAFMapFragment.this.binding) {
                List<AutocompletePrediction> predictions = response.getAutocompletePredictions();

                // An empty reply hides the suggestion box rather than showing an empty list.
                if (predictions.size() > 0) {
                  binding.autocompleteContainer.setVisibility(View.VISIBLE);
                  binding.autocompleteList.setAdapter(new AutocompleteAdapter(predictions));
                } else {
                  binding.autocompleteContainer.setVisibility(View.GONE);
                  binding.autocompleteList.setAdapter(null);
                }
              }
            })
            .addOnFailureListener(e -> {
            });
      }
    }
  }

  /**
   * Shows Places predictions below the search box, with the typed text highlighted in each
   * prediction's main text. A tap searches around that place.
   */
  private class AutocompleteAdapter extends BaseAdapter {
    private final List<AutocompletePrediction> predictions;

    public AutocompleteAdapter(List<AutocompletePrediction> predictions) {
      this.predictions = predictions;
    }

    @Override
    public int getCount() {
      return (predictions != null) ? predictions.size() : 0;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
      return ((predictions != null) ? predictions.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The new ViewHolder stores itself as the view's tag; this ViewHolder is the nested class
      // below.
      if (convertView == null) {
        convertView = getLayoutInflater()
            .inflate(R.layout.autocomplete_item, parent, false);

        new ViewHolder(convertView);
      }

      final AutocompletePrediction place = getItem(position);
      if (place != null) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.secondary.setText(place.getSecondaryText(null));

        // The current input, not the query of the request, decides which part is highlighted.
        final String searchText = binding.searchInput.getText();

        Spannable primaryText = Spannable.Factory.getInstance().newSpannable(place.getPrimaryText(null));

        // CAFUtility.setSpannable applies the primary-color span to the typed text inside the
        // prediction's main text.
        CAFUtility.setSpannable(holder.primary,  primaryText,
            new ForegroundColorSpan(getResources().getColor(R.color.primary1, null)), searchText);
      }

      // The listener is replaced on every bind, so a recycled row always searches for its current
      // prediction.
      convertView.setOnClickListener(new OnRowClickListener(place));

      return convertView;
    }

    /**
     * Separate from the outer ViewHolder; autocomplete rows only have primary and secondary text.
     */
    private class ViewHolder {
      TextView primary;
      TextView secondary;

      public ViewHolder(View view) {
        primary = view.findViewById(R.id.primary);
        secondary = view.findViewById(R.id.secondary);

        view.setTag(this);
      }
    }

    /**
     * Searches around the place of the clicked prediction and hides the suggestions.
     */
    private class OnRowClickListener implements View.OnClickListener {

      private final AutocompletePrediction prediction;

      public OnRowClickListener(AutocompletePrediction prediction) {
        this.prediction = prediction;
      }

      @Override
      public void onClick(View v) {
        // The place is looked up by id, and search runs when its coordinates arrive.
        searchForLtnLngWithPlaceId(prediction.getPlaceId());

        if (queryTask != null) {
          queryTask.stop();
        }

        // The suggestions close at once, without waiting for the place lookup.
        binding.autocompleteContainer.setVisibility(View.GONE);
        binding.autocompleteList.setAdapter(null);
      }
    }
  }

  /**
   * ListView adapter for the store list. It keeps a reference to the caller's list, which
   * showStores changes in place before calling setStores.
   */
  private class StoreListAdapter extends BaseAdapter {

    private List<Store> stores;

    private StoreListAdapter(List<Store> stores) {
      this.stores = stores;
    }

    /**
     * Replaces the list reference and asks the ListView to bind again.
     */
    private void setStores(List<Store> stores) {
      this.stores = stores;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return (stores != null) ? stores.size() : 0;
    }

    @Override
    public Store getItem(int position) {
      return ((stores != null) ? stores.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused only when it is a LinearLayout; any other view is replaced by a
      // newly inflated row.
      if (!(convertView instanceof LinearLayout)) {
        convertView = getActivity().getLayoutInflater()
            .inflate(R.layout.list_store_info_layout, parent, false);

        new ViewHolder(convertView);
      }

      final Store store = getItem(position);
      initView((ViewHolder) convertView.getTag(), store, false);
      // Elevation 0 keeps list rows flat.
      convertView.setElevation(0);

      return convertView;
    }
  }

  /**
   * RecyclerView adapter for the swipeable store cards, kept on the same list as the list adapter.
   */
  private class StorePagerAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<Store> stores;

    private StorePagerAdapter(List<Store> stores) {
      this.stores = stores;
    }

    /**
     * Redraws all cards, so status and selection are recomputed.
     */
    private void setStores(List<Store> stores) {
      this.stores = stores;
      notifyDataSetChanged();
    }

    /**
     * Returns null for positions out of range; the scroll listener relies on that for positions
     * that are not valid.
     */
    private Store getStore(int position) {
      if(stores != null && position >= 0 && position < stores.size()) {
        return stores.get(position);
      }

      return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
      View view = getActivity().getLayoutInflater()
              .inflate(R.layout.pager_store_info_layout, parent, false);

      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // Binds with isViewPager true, which hides the address on cards.
      final Store store = stores.get(position);
      initView(holder, store, true);
    }

    @Override
    public int getItemCount() {
      return (stores != null) ? stores.size() : 0;
    }
  }

  /**
   * Displays the store information in a layout while showing a highlighted marker on the map.
   */
  private class OnRowClickListener implements View.OnClickListener {

    /**
     * The store whose details this click opens.
     */
    private final Store store;

    private OnRowClickListener(Store store) {
      this.store = store;
    }

    @Override
    public void onClick(View view) {
      // Highlights the store and moves the camera to it before opening details, so the map matches
      // when the user comes back.
      setSelectedStore(store, true);

      // The store is passed as a LoganSquare-serialized string under "store", the same extra
      // onMarkerClick uses.
      final Intent intent = new Intent(getContext(), StoreDetailsActivity.class);
      try {
        intent.putExtra("store", LoganSquare.serialize(store));
      } catch (IOException e) {
        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store", e);
      }

      if (getActivity() != null) {
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_upward, 0);
      }
    }
  }

  /**
   * Handle clicks on the "Order" buttons, set the store as current order store.
   */
  private class OnOrderClickListener implements View.OnClickListener, OrderSelectorInterface {

    /**
     * The store this button orders from.
     */
    private final Store store;

    private OnOrderClickListener(Store store) {
      this.store = store;
    }

    @Override
    public void onClick(View view) {
      // The action depends on the screen mode, then on the order mode. With no order mode set
      // outside the change and favorite modes, a bottom sheet asks for one and calls back through
      // the OrderSelectorInterface methods below.
      if (mapRequest == MAP_REQUEST.IS_CHANGING_STORE && CAFApplication.getInstance().getOrderData() != null) {
        Store currStore = StoreManager.INSTANCE.getCurrentStore();
        // Choosing the store that is already current skips every dialog and just finishes.
        if (currStore != null && store.getStoreId().equalsIgnoreCase(currStore.getStoreId())) {
          finishMaps(CAFApplication.getInstance().getOrderData().getPickupType(), false);
          return;
        }

        OrderData.PICKUP_TYPE orderType = CAFApplication.getInstance().getOrderData().getPickupType();
        orderFromStore(store, orderType);
      } else if (mapRequest == MAP_REQUEST.IS_SELECT_FAV){
        // Favorite mode saves or returns the store instead of ordering.
        favoriteStoreSelected(store);
      } else {
        // Delivery and shipping go to the address screen; every other mode goes through
        // orderFromStore.
        if(CAFApplication.getInstance().getOrderData() != null) {
          OrderData.PICKUP_TYPE orderType = CAFApplication.getInstance().getOrderData().getPickupType();
          // Dine-in sets the current store and a new OrderData before orderFromStore, which stores
          // OrderData again.
          if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.DINE_IN.name())) {
            StoreManager.INSTANCE.setCurrentStore(store);
            CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.DINE_IN));

            orderFromStore(store, orderType);
          } else if(orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.DELIVERY.name())) {
            StoreManager.INSTANCE.setCurrentStore(store);

            post(new StoreSelectedEvent());
            startDelivery(false, OrderData.PICKUP_TYPE.DELIVERY);
          } else if (orderType.name().equalsIgnoreCase(OrderData.PICKUP_TYPE.SHIPPING.name())) {
            StoreManager.INSTANCE.setCurrentStore(store);

            post(new StoreSelectedEvent());
            startDelivery(false, OrderData.PICKUP_TYPE.SHIPPING);
          } else {
            orderFromStore(store, orderType);
          }
        } else {
          // Shown through getFragmentManager, which may be null after detach; in that case nothing
          // is shown.
          MainOrderInitBottomSheetDialogFragment orderInitBottomSheetDialogFragment = new MainOrderInitBottomSheetDialogFragment(store, this);
          if(CAFMapFragment.this.getFragmentManager() != null) {
            orderInitBottomSheetDialogFragment.show(CAFMapFragment.this.getFragmentManager(), orderInitBottomSheetDialogFragment.getTag());
          }
        }
      }
    }

    @Override
    public void onDineInClick() {
      // Same dine-in path as the direct button, started from the bottom sheet.
      StoreManager.INSTANCE.setCurrentStore(store);
      CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.DINE_IN));
      orderFromStore(store, OrderData.PICKUP_TYPE.DINE_IN);
    }

    /**
     * Take-out from the bottom sheet; the distance check and the active-order check still apply.
     */
    @Override
    public void onPickupClick() {
      orderFromStore(store, OrderData.PICKUP_TYPE.TAKE_OUT);
    }

    @Override
    public void onDeliveryClick() {
      StoreManager.INSTANCE.setCurrentStore(store);

      post(new StoreSelectedEvent());
      startDelivery(false, OrderData.PICKUP_TYPE.DELIVERY);
    }

    @Override
    public void onCateringClick() {
      orderFromStore(store, OrderData.PICKUP_TYPE.CATERING);
    }

    @Override
    public void onShippingClick() {
      StoreManager.INSTANCE.setCurrentStore(store);

      post(new StoreSelectedEvent());
      startDelivery(false, OrderData.PICKUP_TYPE.SHIPPING);
    }
  }

  /**
   * A {@link Runnable} for hiding the map message after a delay.
   */
  private class MessageRunnable implements Runnable {

    /**
     * The value show is passed back into showMapMessage; this class only ever builds it with
     * false.
     */
    private final boolean show;
    private final String title;
    private final String body;

    public MessageRunnable(boolean show, String title, String body) {
      this.show = show;
      this.title = title;
      this.body = body;
    }

    @Override
    public void run() {
      CAFMapFragment.this.showMapMessage(show,
          title,
          body);
      // Cleared after running, so showMapMessage has no finished timer left to remove.
      CAFMapFragment.this.messageRunnable = null;
    }
  }
}

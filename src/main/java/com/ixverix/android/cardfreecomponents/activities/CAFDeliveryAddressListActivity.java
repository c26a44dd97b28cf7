/*
 * Lets a user pick, add, edit or delete a saved delivery address, then finds a store that can
 * serve it and hands off to the order flow. On create, the list comes from UserManager's cache or
 * a fresh fetch, and guests go straight to the add-address screen. Choosing an address, by row tap
 * or by an add or edit result, runs getStore: it geocodes the address, searches nearby stores,
 * sets the first suitable one as the current store, then continues through proceedDelivery or
 * proceedShipping. Those save the address and ETA on CAFApplication, then return a result or open
 * the menu, depending on the launch extras.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.DeliveryAddressListActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.ShippingData;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class CAFDeliveryAddressListActivity extends CAFActivity {

	/**
	 * Request codes for the screens this activity starts, matched in onActivityResult.
	 * RESULT_CANCEL below is also 2, but it is a result code, so the two never meet in one
	 * comparison.
	 */
	private static final int ADD_ADDRESS_REQUEST = 0;
	private static final int EDIT_ADDRESS_REQUEST = 1;
	private static final int SIGN_IN_REQUEST = 2;

	/**
	 * Custom result codes the address details screen may return. RESULT_CANCEL (2) is not
	 * Activity.RESULT_CANCELED (0); onBackPressed sends the former and the sign-in branch checks
	 * the latter.
	 */
	private static final int RESULT_SIGNED_IN = 3;
	private static final int RESULT_FAST_CHECKOUT = 4;
	public static final int RESULT_CANCEL = 2;

	/**
	 * Intent extra keys read in create; each defaults to false when absent.
	 */
	public static final String CHANGE_ADDRESS_KEY = "changingAddress";
	public static final String FROM_ACCOUNT_SETTINGS_KEY = "fromAccountSettings";
	public static final String FROM_FAVORITE_ITEMS_KEY = "fromFavoriteItems";

	private DeliveryAddressListActivityBinding binding;

	/**
	 * Launch flags that decide where a chosen address leads: back to the caller with a result, or
	 * on to the menu.
	 */
	private boolean changingAddress = false;
	private boolean fromAccountSettings = false;
	private boolean fromFavoriteItems = false;
	/**
	 * Picks delivery or shipping matching in findDeliveryStoreNearAddress; replaced in create by
	 * the current order's pickup type when order data exists.
	 */
	private OrderData.PICKUP_TYPE type = OrderData.PICKUP_TYPE.DELIVERY;

	@Override
	public void create(Bundle savedInstanceState) {
		// View binding must be inflated and set before any binding field is touched below.
		binding = DeliveryAddressListActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		changingAddress = getIntent().getBooleanExtra(CHANGE_ADDRESS_KEY, false);
		fromAccountSettings = getIntent().getBooleanExtra(FROM_ACCOUNT_SETTINGS_KEY, false);
		fromFavoriteItems = getIntent().getBooleanExtra(FROM_FAVORITE_ITEMS_KEY, false);

		if (CAFApplication.getInstance().getOrderData() != null)
			type = CAFApplication.getInstance().getOrderData().getPickupType();

		// The title is declared inside the root layout but shown as the list header; it must leave
		// its first parent before addHeaderView, since a view can have only one parent.
		binding.deliveryAddressRoot.removeView(binding.listTitle);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A list header needs AbsListView.LayoutParams; params from the root layout's type would
		// not suit the ListView.
		binding.listTitle.setLayoutParams(params);
		binding.addressList.addHeaderView(binding.listTitle);

		binding.addAddressButton.setOnClickListener(v -> onAddAddressClick());

		// Guests have no saved addresses, so the add screen opens at once and its result drives
		// the rest of the flow.
		if (!OauthManager.INSTANCE.isLoggedIn()) {
			binding.listTitle.setText(getString(R.string.deliverAddressAddressListGuestTitle));
			onAddAddressClick();
		} else {
			binding.listTitle.setText(getString(R.string.deliverAddressAddressListTitle));
			// A stale cache costs a network refresh behind the progress dialog; otherwise the
			// cached list shows with no request.
			if (UserManager.INSTANCE.isAddressStale()) {
				queryAddresses();
			} else {
				showAddresses(UserManager.INSTANCE.getAddresses());
			}
		}
	}

	/**
	 * Refreshes the user's addresses from the server and redraws the list. Both callbacks redraw
	 * from UserManager's cached list, so a failed refresh still shows whatever was cached.
	 */
	private void queryAddresses() {
		showProgressDialog();
		UserManager.INSTANCE.retrieveAddresses(new Response() {
			@Override
			public void complete(Object response) {
				hideProgressDialog();
				List<Address> list = UserManager.INSTANCE.getAddresses();
				showAddresses(list);
			}

			@Override
			public void error(Throwable throwable) {
				hideProgressDialog();

				// The revoke event is posted before the list is redrawn and before the error check
				// below.
				if (throwable instanceof TokenRevokedException)
					post(new UserTokenRevokedEvent());

				List<Address> list = UserManager.INSTANCE.getAddresses();
				showAddresses(list);

                // The error event is posted only while the user is still logged in at this point.
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    String errorMessage;
                    String code = null;

                    // Uses the server's primary error message and code when the message is
                    // non-empty; otherwise a generic message with a null code.
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            errorMessage = error.getMessage();
                            code = error.getCode();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(errorMessage, code));
                }
			}
		});
	}

	/**
	 * Switches between the empty state and the filled list, and moves buttonContainer to match.
	 * With no addresses it lives in the root layout under the empty view; with addresses it
	 * becomes the list footer, so it scrolls after the last row. The footer count tells which
	 * parent holds it now, so each branch moves it only when needed.
	 */
	private void showAddresses(List<Address> list) {
		if (list == null || list.size() <= 0) {
			binding.addressList.setVisibility(View.GONE);
			binding.empty.setVisibility(View.VISIBLE);
			binding.buttonDivider.setVisibility(View.GONE);

			// Clearing the adapter after removing the footer keeps the empty list from holding a
			// stale adapter; the container then needs LinearLayout params for the root.
			if (binding.addressList.getFooterViewsCount() > 0) {
				binding.addressList.removeFooterView(binding.buttonContainer);
				binding.addressList.setAdapter(null);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				binding.buttonContainer.setLayoutParams(params);
				binding.deliveryAddressRoot.addView(binding.buttonContainer);
			}
		} else {
			binding.addressList.setVisibility(View.VISIBLE);
			binding.empty.setVisibility(View.GONE);
			binding.buttonDivider.setVisibility(View.VISIBLE);

			// Zero footers means the container still sits in the root, so it is detached first;
			// adding it as a footer while it keeps a parent would fail.
			if (binding.addressList.getFooterViewsCount() == 0) {
				binding.deliveryAddressRoot.removeView(binding.buttonContainer);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				binding.buttonContainer.setLayoutParams(params);
				binding.addressList.addFooterView(binding.buttonContainer);
			}

			// Three or more saved addresses block further adds: with 3 the warning shows and the
			// button is disabled, with 2 it stays enabled.
			if (list.size() >= 3) {
				binding.fullAddressWarning.setVisibility(View.VISIBLE);
				binding.addAddressButton.setEnabled(false);
			} else {
				binding.fullAddressWarning.setVisibility(View.GONE);
				binding.addAddressButton.setEnabled(true);
			}

			// A new adapter is built on each call, so getView always reads the list passed in
			// here.
			AddressAdapter adapter = new AddressAdapter(list);
			binding.addressList.setAdapter(adapter);
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_CANCEL (2), which callers can tell apart from the platform's
		// RESULT_CANCELED.
		setResult(RESULT_CANCEL);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For a successful add, the list is redrawn from UserManager's cache, then the returned
		// address JSON is parsed and sent to store lookup. From account settings the flow stops at
		// the redraw.
		if (requestCode == ADD_ADDRESS_REQUEST) {
			if (resultCode == RESULT_OK) {
				showAddresses(UserManager.INSTANCE.getAddresses());
				if (data != null && !fromAccountSettings) {
					String serializedAddress = data.getStringExtra("address");
					try {
						final Address address = LoganSquare.parse(serializedAddress, Address.class);
						getStore(address);
					} catch (IOException e) {
						CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Address", e);
					}
				}
			} else if (resultCode == RESULT_FIRST_USER) {
				// RESULT_FIRST_USER shows only the address handed back, not UserManager's list,
				// then still looks up a store for it.
				if (data != null) {
					String serializedAddress = data.getStringExtra("address");
					try {
						final Address address = LoganSquare.parse(serializedAddress, Address.class);
						List<Address> newList = new ArrayList<>();
						newList.add(address);
						showAddresses(newList);
						getStore(address);
					} catch (IOException e) {
						CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Address", e);
					}
				}
			} else if (resultCode == RESULT_SIGNED_IN) {
				// The details screen asked for sign-in; the login screen opens with its
				// create-account option hidden, and its result returns under SIGN_IN_REQUEST.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("showCreateAccount", false);
				startActivityForResult(intent, SIGN_IN_REQUEST);
				overridePendingTransition(R.anim.fade_in, 0);
			} else if (resultCode == RESULT_FAST_CHECKOUT) {
				// This activity closes with no result of its own.
				finish();
			}
		} else if (requestCode == EDIT_ADDRESS_REQUEST) {
			// Same handling as a successful add: redraw, then store lookup for the edited address
			// unless opened from account settings.
			if (resultCode == RESULT_OK) {
				showAddresses(UserManager.INSTANCE.getAddresses());
				if (data != null && !fromAccountSettings) {
					String serializedAddress = data.getStringExtra("address");
					try {
						final Address address = LoganSquare.parse(serializedAddress, Address.class);
						getStore(address);
					} catch (IOException e) {
						CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Address", e);
					}
				}
			} else if (resultCode == RESULT_CANCEL) {
				// Only a redraw, so a canceled edit still reflects any change made to the cached
				// list.
				showAddresses(UserManager.INSTANCE.getAddresses());
			}
		} else if (requestCode == SIGN_IN_REQUEST) {
			// result codes returned by the login screen
			if (resultCode == 4097 || resultCode == 4098) {
				// After sign-in the guest title is swapped for the signed-in one and the saved
				// addresses are fetched.
				binding.listTitle.setText(getString(R.string.deliverAddressAddressListTitle));
				queryAddresses();
			} else if (resultCode == RESULT_CANCELED) {
				// A canceled sign-in reopens the add-address screen.
				onAddAddressClick();
			}
		}
	}

	/**
	 * Opens the details screen for a new address, passing fromAccountSettings; the result is
	 * handled under ADD_ADDRESS_REQUEST.
	 */
	public void onAddAddressClick() {
		Intent intent = new Intent(this, DeliveryAddressDetailsActivity.class);
		intent.putExtra("fromAccountSettings", fromAccountSettings);
		startActivityForResult(intent, ADD_ADDRESS_REQUEST);
	}

	/**
	 * Entry point for a chosen address. A null location from geocoding hides any progress dialog
	 * and shows the address-not-found dialog; otherwise the store search runs.
	 */
	private void getStore(Address address) {
		Location location = getLocationFromAddress(address);
		if (location != null) {
			findDeliveryStoreNearAddress(location, address);
		} else {
			hideProgressDialog();
			showAddressSearchWarning();
		}
	}

	/**
	 * Requests two delivery estimates for the chosen store and joins them with a shared counter
	 * that starts at 2. Whichever callback brings it to 0 decides the outcome: both succeed gives
	 * proceedDelivery with both estimates; one success then one failure gives proceedDelivery with
	 * null; a failure then a success gives the array with one null slot; both fail gives the store
	 * warning. estimateSuccess records only what the first callback saw.
	 */
	private void proceedDelivery(Store store, Address address) {
		showProgressDialog();

		final AtomicInteger estimateCount = new AtomicInteger(2);
		final AtomicBoolean estimateSuccess = new AtomicBoolean(false);
		// Slot 1 is filled by the first request's deliveryTime and slot 0 by the second's; a
		// missing deliveryTime leaves the slot null.
		final String[] estimates = new String[2];

		// make both estimate calls
		SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The preferred time is getASAPTime rendered as ISO-8601 in UTC, e.g. 2:00 PM local in
		// UTC-5 with a 16-minute lead gives 19:16:00Z on that date.
		String preferredTransactionDateTime = isoFormat.format(getASAPTime());
		DeliveryData deliveryData = new DeliveryData(store.getStoreId(), address, 0.0, preferredTransactionDateTime);
		OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
			@Override
			public void complete(Object updatedResponse) {
				JsonObject response = (JsonObject) updatedResponse;
				estimates[1] = response.get("deliveryTime") != null ? response.get("deliveryTime").getAsString() : null;
				if (estimateCount.decrementAndGet() == 0) {
					hideProgressDialog();
					proceedDelivery(address, estimates);
				} else {
					estimateSuccess.set(true);
				}
			}

			@Override
			public void error(Throwable throwable) {
				if (throwable instanceof TokenRevokedException) {
					post(new UserTokenRevokedEvent());
				}
				if (estimateCount.decrementAndGet() == 0) {
					hideProgressDialog();
					if (!estimateSuccess.get()) {
						showStoreSearchWarning();
					} else {
						proceedDelivery(address, null);
					}
				} else {
					estimateSuccess.set(false);
				}
			}
		});

		// Both requests use the same DeliveryData object, whose order value is 0 here just as in
		// the constructor.
		deliveryData.setOrderValue(0d);
		OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
			@Override
			public void complete(Object updatedResponse) {
				JsonObject response = (JsonObject) updatedResponse;
				estimates[0] = response.get("deliveryTime") != null ? response.get("deliveryTime").getAsString() : null;
				if (estimateCount.decrementAndGet() == 0) {
					hideProgressDialog();
					proceedDelivery(address, estimates);
				} else {
					estimateSuccess.set(true);
				}
			}

			@Override
			public void error(Throwable throwable) {
				if (throwable instanceof TokenRevokedException) {
					post(new UserTokenRevokedEvent());
				}
				if (estimateCount.decrementAndGet() == 0) {
					hideProgressDialog();
					if (!estimateSuccess.get()) {
						showStoreSearchWarning();
					} else {
						proceedDelivery(address, null);
					}
				} else {
					estimateSuccess.set(false);
				}
			}
		});
	}

	/**
	 * Returns now plus one minute plus the store's lead pickup time. The lead time is
	 * colon-separated, most significant first, each piece weighted by a power of 60. For the
	 * default "00:15:00": 0*3600 + 15*60 + 0*1 = 900 seconds, so the result is now + 16 minutes.
	 * "10:00" gives 600 seconds. A piece that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private Date getASAPTime() {
		Store store = StoreManager.INSTANCE.getCurrentStore();
		String leadTime = "00:15:00";

		// Falls back to the default when there is no current store or its lead time is an empty
		// string.
		if (store != null && store.getLeadPickupTime().length() > 0) {
			leadTime = store.getLeadPickupTime();
		}
		String[] pieces = leadTime.split(":");
		int leadPickupTime = 0;
		for (int i = 0; i < pieces.length; i++) {
			double power = Math.pow(60, (pieces.length - i - 1));
			// The compound += narrows the double product back to int, so whole-number pieces add
			// exactly.
			leadPickupTime += Integer.parseInt(pieces[i]) * power;
		}
		// Ensure to account for the 1 minute additional offset
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 1);
		calendar.add(Calendar.SECOND, leadPickupTime);
		return calendar.getTime();
	}

	/**
	 * Final step of the delivery flow. It always saves the address on CAFApplication, then either
	 * returns RESULT_OK (favorites, or a changed address), or opens the menu. The ETA array, which
	 * may be null or hold null slots, is saved alongside in each branch; in the confirm-dialog
	 * branch only when the user continues.
	 */
	private void proceedDelivery(Address address, String[] eta) {
		CAFApplication.getInstance().setDeliveryAddress(address);
		if (fromFavoriteItems) {
			CAFApplication.getInstance().setDeliveryETA(eta);
			setResult(RESULT_OK);
			finish();
		} else {
			if (changingAddress) {
				// Changing the address with items in the active order asks for confirmation first;
				// declining only closes the dialog, leaving the address already set above.
				if (OrderManager.INSTANCE.getActiveOrder() != null && OrderManager.INSTANCE.getActiveOrder().getItems() != null && OrderManager.INSTANCE.getActiveOrder().getItems().size() > 0) {
					TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.img_plate_fork),
							ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
							getResources().getString(R.string.locationChangeTitle),
							getResources().getString(R.string.deliveryAddressChangeMessage),
							getResources().getString(R.string.locationChangeNegativeButton),
							getResources().getString(R.string.continueCamel));
					dialog.setPositiveButtonOnClickListener(view -> {
						dialog.dismiss();
						Intent data = new Intent();
						CAFApplication.getInstance().setDeliveryETA(eta);
						// The ETA goes back to the caller both in the result Intent and on
						// CAFApplication.
						data.putExtra("deliveryEta", eta);
						setResult(RESULT_OK, data);
						finish();
					});
					dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());
					if (!dialog.isAdded()) {
						if (!isFragmentHostDestroyed()) {
							getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
						}
					}
				} else {
					Intent data = new Intent();
					CAFApplication.getInstance().setDeliveryETA(eta);
					data.putExtra("deliveryEta", eta);
					setResult(RESULT_OK, data);
					finish();
				}
			} else {
				Intent intent = new Intent(this, CAFMenuActivity.class);
				CAFApplication.getInstance().setDeliveryETA(eta);
				// SINGLE_TOP with REORDER_TO_FRONT brings an existing menu activity forward
				// instead of stacking a new one, then this screen closes.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Guards each dialog commit, since committing a fragment on a finishing or destroyed host is
	 * not allowed; commitNowAllowingStateLoss also tolerates a saved state.
	 */
	private boolean isFragmentHostDestroyed() {
		return isFinishing() || isDestroyed() || getSupportFragmentManager().isDestroyed();
	}

	/**
	 * Searches stores around the geocoded point and takes the first one, in the order StoreManager
	 * returns them, that has the attribute for the current type (Delivery or Shipping) enabled and
	 * also has MobileOrdering enabled. That store becomes current, then one server check runs: a
	 * delivery estimate or a shipping validation. After it succeeds, payment gateways are fetched
	 * and the flow goes on whether or not that fetch succeeds.
	 */
	private void findDeliveryStoreNearAddress(Location location, final Address address) {
		showProgressDialog();

		MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();

		StoreManager.INSTANCE.retrieveStoresNearLoc(location.getLatitude(), location.getLongitude(),
				options != null && type == OrderData.PICKUP_TYPE.DELIVERY ? options.getSearchRadiusInMiles() : 5000, new Response() {
			@Override
			public void complete(Object response) {
				hideProgressDialog();

				boolean storeSet = false;

				for (Store store : StoreManager.INSTANCE.getStoresNearLoc()) {
					for (StoreAttributes storeAttributes : store.getAttributes()) {
						if (!storeSet && type == OrderData.PICKUP_TYPE.DELIVERY && StoreUtility.isAttribute(storeAttributes, StoreUtility.STORE_ATTRIBUTES.Delivery)) {

							if (StoreUtility.isAttributeEnabled(storeAttributes) && StoreUtility.isAttributeEnabled(store, StoreUtility.STORE_ATTRIBUTES.MobileOrdering)) {
								storeSet = true;
								StoreManager.INSTANCE.setCurrentStore(store);
								// The outer dialog was hidden when the search finished, so it is
								// shown again for the follow-up calls.
								showProgressDialog();
								SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
								isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
								String preferredTransactionDateTime = isoFormat.format(getASAPTime());
								DeliveryData data = new DeliveryData(store.getStoreId(), address, 0.0, preferredTransactionDateTime);
								OrderManager.INSTANCE.estimateDelivery(data, new Response() {
									@Override
									public void complete(Object response) {
										PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
											@Override
											public void complete(Object response) {
												hideProgressDialog();
												proceedDelivery(StoreManager.INSTANCE.getCurrentStore(), address);
											}

											@Override
											public void error(Throwable throwable) {
												hideProgressDialog();
												proceedDelivery(StoreManager.INSTANCE.getCurrentStore(), address);
											}
										});
									}

									@Override
									public void error(Throwable throwable) {
										hideProgressDialog();
										showStoreSearchWarning();
									}
								});
								// This break exits only the attribute loop; later stores are still
								// visited, but storeSet keeps any of them from being chosen.
								break;
							}
						} else if (!storeSet && type == OrderData.PICKUP_TYPE.SHIPPING && StoreUtility.isAttribute(storeAttributes, StoreUtility.STORE_ATTRIBUTES.Shipping)) {
							if (StoreUtility.isAttributeEnabled(storeAttributes) && StoreUtility.isAttributeEnabled(store, StoreUtility.STORE_ATTRIBUTES.MobileOrdering)) {
								storeSet = true;
								StoreManager.INSTANCE.setCurrentStore(store);
								showProgressDialog();
								ShippingData shippingData = new ShippingData(store.getStoreId(), address, 0.0);

								OrderManager.INSTANCE.validateShipping(shippingData, new Response() {
									@Override
									public void complete(Object response) {
										PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
											@Override
											public void complete(Object response) {
												hideProgressDialog();
												// Shipping moves on even when the gateway fetch
												// fails, as the delivery branch does.
												proceedShipping(address);
											}

											@Override
											public void error(Throwable throwable) {
												hideProgressDialog();
												proceedShipping(address);
											}
										});
									}

									@Override
									public void error(Throwable throwable) {
										hideProgressDialog();
										showShippingNotAvailableWarning();
									}
								});
								break;
							}
						}
					}
				}

				// No matching store: delivery and other types get the delivery-unavailable dialog,
				// shipping its own notice.
				if (!storeSet) {
					hideProgressDialog();
					if (type == OrderData.PICKUP_TYPE.DELIVERY)
						showStoreSearchWarning();
					else if (type == OrderData.PICKUP_TYPE.SHIPPING)
						showShippingNotAvailableWarning();
					else
						showStoreSearchWarning();
				}
			}

			@Override
			public void error(Throwable t) {
				hideProgressDialog();

				if (t instanceof TokenRevokedException)
					post(new UserTokenRevokedEvent());

				showStoreSearchWarning();
			}
		});
	}

	/**
	 * Saves the address and, like proceedDelivery, returns RESULT_OK or opens the menu; no ETA is
	 * set on this path.
	 */
	private void proceedShipping(Address address) {
		CAFApplication.getInstance().setDeliveryAddress(address);
		if (fromFavoriteItems) {
			setResult(RESULT_OK);
			finish();
		} else {
			if (changingAddress) {
				setResult(RESULT_OK);
				finish();
			} else {
				Intent intent = new Intent(this, CAFMenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Geocodes the address as "line1, city, state postalCode" and asks for at most one match.
	 * Returns null when the lookup throws IOException (which is reported) or finds nothing;
	 * getStore treats null as an address that cannot be found.
	 */
	private Location getLocationFromAddress(Address address) {

		Location resLocation = null;

		Geocoder coder = new Geocoder(this);
		List<android.location.Address> fullAddress = null;

		try {
			StringBuilder sb = new StringBuilder();

			sb.append(address.getLine1()).append(", ");
			sb.append(address.getCity()).append(", ");
			sb.append(address.getState()).append(" ").append(address.getPostalCode());

			fullAddress = coder.getFromLocationName(sb.toString(), 1);

		} catch (IOException e) {
			CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to geocode address", e);
		}

		if (fullAddress != null && fullAddress.size() > 0) {
			resLocation = new Location("");
			resLocation.setLatitude(fullAddress.get(0).getLatitude());
			resLocation.setLongitude(fullAddress.get(0).getLongitude());
		}

		return resLocation;
	}

	/**
	 * Offers two choices when no store can deliver: dismiss and pick another address, or switch
	 * the order to take-out and close this screen.
	 */
	private void showStoreSearchWarning() {

		TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(
				ContextCompat.getDrawable(this, R.drawable.ic_truck),
				ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
				getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableTitle),
				getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableMessage),
				getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableCancelButton),
				getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableConfirmButton));

		dialog.setPositiveButtonOnClickListener(view -> {
			dialog.dismiss();
			CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
			finish();
		});

		dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());

		if (!dialog.isAdded()) {
			if (!isFragmentHostDestroyed()) {
				getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
			}
		}
	}

	/**
	 * Single-button notice; it only informs and leaves the user on the list.
	 */
	private void showShippingNotAvailableWarning() {

		SingleButtonAlertDialog dialog = new SingleButtonAlertDialog(
				ContextCompat.getDrawable(this, R.drawable.order_shipping),
				ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
				getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableTitle),
				getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableMessage),
				getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableConfirmButton),
				true);
		if (!dialog.isAdded()) {
			if (!isFragmentHostDestroyed()) {
				getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
			}
		}
	}

	/**
	 * Here the positive button just dismisses so the user can fix the address; the negative one
	 * switches the order to take-out, posts a home-tab event and closes with RESULT_CANCELED.
	 */
	private void showAddressSearchWarning() {
		hideProgressDialog();

		TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(
				ContextCompat.getDrawable(this, R.drawable.ic_address),
				ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
				getResources().getString(R.string.deliverAddressAddressListAddressNotFoundTitle),
				getResources().getString(R.string.deliverAddressAddressListAddressNotFoundMessage),
				getResources().getString(R.string.deliverAddressAddressListAddressNotFoundCancelButton),
				getResources().getString(R.string.deliverAddressAddressListAddressNotFoundConfirmButton));

		dialog.setPositiveButtonOnClickListener(view -> dialog.dismiss());

		dialog.setNegativeButtonOnClickListenner(view -> {
			dialog.dismiss();
			CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
			post(new GoToHomeTabEvent(this, 2));
			setResult(RESULT_CANCELED);
			finish();
		});

		// The commit is deferred to a later main-thread message and rechecks both the host state
		// and isActive then, so no dialog is added if the screen has gone inactive meanwhile.
		new Handler().post(() -> {
			if (!dialog.isAdded()) {
				if (!isFragmentHostDestroyed() && isActive) {
					getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
				}
			}
		});
	}

	@Override
	public boolean shouldShowCheckoutIcon() {
		return false;
	}

	/**
	 * Binds each saved address to a swipeable row, with edit and delete actions behind the swipe
	 * and a tap on the row itself. showAddresses builds it only with a non-empty list.
	 */
	private class AddressAdapter extends BaseAdapter {
		private final List<Address> list;

		public AddressAdapter(List<Address> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Address getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids change whenever the list order does.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.delivery_address_item, parent, false);
				viewHolder = new ViewHolder(convertView);
			} else {
				// Recycled rows carry their ViewHolder in the view tag, set in the ViewHolder
				// constructor.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.swipeLayout.setSwipeEnabled(true);

			Address address = getItem(position);

			viewHolder.addressType.setText(address.getType());
			viewHolder.streetAddress.setText(address.getLine1());
			viewHolder.cityStateZip.setText(String.format(Locale.getDefault(), getString(R.string.cityFormatNoStreet), address.getCity(), address.getState(), address.getPostalCode()));
			// New listeners are attached on every bind, so a recycled row always acts on the
			// address at its current position.
			viewHolder.edit.setOnClickListener(new EditClickListener(address));
			viewHolder.delete.setOnClickListener(new DeleteClickListener(address));
			viewHolder.itemContainer.setOnClickListener(new RowClickListener(address));

			return convertView;
		}

		/**
		 * Caches the row's child views once per inflated row and stores itself as the row's tag.
		 */
		private class ViewHolder {
			private final SwipeLayout swipeLayout;
			private final TextView addressType;
			private final TextView streetAddress;
			private final TextView cityStateZip;
			private final ImageView edit;
			private final ImageView delete;
			private final RelativeLayout itemContainer;

			private ViewHolder(View convertView) {
				swipeLayout = convertView.findViewById(R.id.swipeLayout);
				addressType = convertView.findViewById(R.id.addressType);
				streetAddress = convertView.findViewById(R.id.streetAddress);
				cityStateZip = convertView.findViewById(R.id.cityStateZip);
				edit = convertView.findViewById(R.id.edit);
				delete = convertView.findViewById(R.id.delete);
				itemContainer = convertView.findViewById(R.id.itemContainer);
				convertView.setTag(this);
			}
		}

		private class EditClickListener implements View.OnClickListener {
			private final Address address;

			public EditClickListener(Address address) {
				this.address = address;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CAFDeliveryAddressListActivity.this, DeliveryAddressDetailsActivity.class);
				// Opens the details screen in mode 2 with the address as JSON; if serialization
				// fails, the screen still opens without the address extra. The result comes back
				// under EDIT_ADDRESS_REQUEST.
				intent.putExtra("mode", 2);
				try {
					String serializedAddress = LoganSquare.serialize(address);
					intent.putExtra("address", serializedAddress);
				} catch (IOException e) {
					CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e);
				}
				startActivityForResult(intent, EDIT_ADDRESS_REQUEST);
			}
		}

		/**
		 * Asks for confirmation, then deletes the row's address on the server and refreshes the
		 * list.
		 */
		private class DeleteClickListener implements View.OnClickListener {
			private final Address address;

			public DeleteClickListener(Address address) {
				this.address = address;
			}

			@Override
			public void onClick(View v) {
				TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(
						ContextCompat.getDrawable(CAFDeliveryAddressListActivity.this, R.drawable.ic_address),
						ContextCompat.getDrawable(CAFDeliveryAddressListActivity.this, R.drawable.ic_error_trash),
						getResources().getString(R.string.deliverAddressAddressListAddressDeleteAddressTitle),
						getResources().getString(R.string.deliverAddressAddressListAddressDeleteAddressMessage),
						getResources().getString(R.string.deliverAddressAddressListDeleteAddressCancelButton),
						getResources().getString(R.string.deliverAddressAddressListDeleteAddressConfirmButton));

				dialog.setPositiveButtonOnClickListener(view -> {
					dialog.dismiss();
					deleteAddress();
				});

				dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());

				if (!dialog.isAdded()) {
					if (!isFragmentHostDestroyed()) {
						getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
					}
				}
			}

			/**
			 * On success, a fresh fetch follows and the list is redrawn from UserManager's cache
			 * whether that fetch succeeds or fails. On a delete failure the list is left as it is
			 * and an error event is posted instead.
			 */
			private void deleteAddress() {
				showProgressDialog();
				UserManager.INSTANCE.deleteAddress(address, new Response() {
					@Override
					public void complete(Object response) {
						UserManager.INSTANCE.retrieveAddresses(new Response() {
							@Override
							public void complete(Object response) {
								hideProgressDialog();
								List<Address> list = UserManager.INSTANCE.getAddresses();
								showAddresses(list);
							}

							@Override
							public void error(Throwable throwable) {
								hideProgressDialog();
								if (throwable instanceof TokenRevokedException)
									post(new UserTokenRevokedEvent());

								List<Address> list = UserManager.INSTANCE.getAddresses();
								showAddresses(list);
							}
						});
					}

					@Override
					public void error(Throwable throwable) {
						hideProgressDialog();

						if (throwable instanceof TokenRevokedException)
							post(new UserTokenRevokedEvent());

						String errorMessage;
						String code = null;

						// Same message choice as in queryAddresses: the server's primary message
						// and code when the message is non-empty, else the generic text with a
						// null code.
						if (throwable instanceof WebErrorSet) {
							WebError error = ((WebErrorSet) throwable).getPrimaryError();
							if (error.getMessage() != null && error.getMessage().length() > 0) {
								errorMessage = error.getMessage();
								code = error.getCode();
							} else {
								errorMessage = getString(R.string.errorGeneric);
							}
						} else {
							errorMessage = getString(R.string.errorGeneric);
						}

						post(new ErrorEvent(errorMessage, code));
					}
				});
			}
		}

		private class RowClickListener implements View.OnClickListener {
			private final Address address;

			public RowClickListener(Address address) {
				this.address = address;
			}

			@Override
			public void onClick(View v) {
				// Normally a tap chooses the address and starts store lookup; from account
				// settings it opens the edit screen instead, the same way the edit button does.
				if (!fromAccountSettings) {
					getStore(address);
				} else {
					Intent intent = new Intent(CAFDeliveryAddressListActivity.this, DeliveryAddressDetailsActivity.class);
					intent.putExtra("mode", 2);
					try {
						String serializedAddress = LoganSquare.serialize(address);
						intent.putExtra("address", serializedAddress);
					} catch (IOException e) {
						CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Address", e);
					}
					startActivityForResult(intent, EDIT_ADDRESS_REQUEST);
				}
			}
		}
	}

}

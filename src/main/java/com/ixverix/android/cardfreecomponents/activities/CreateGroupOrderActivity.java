/*
 * Shows a panel that slides up, where a signed-in user names a group order for the current store
 * or delivery address and creates it, then moves on to the invite screen. create inflates the
 * binding and starts the slide-in. It then makes this class the validator of the name field, shows
 * the signed-in or signed-out container, fills the pickup box and wires the buttons. Sign-in,
 * registration and location changes are started for a result, and onActivityResult redraws the
 * matching part of the screen by request code. Every exit goes through onCloseClick, which calls
 * finish only when its slide-down animation ends.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.CreateGroupOrderLayoutBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAddress;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;

public class CreateGroupOrderActivity extends CAFActivity implements CAFTextValidator {

	/**
	 * Sign-in and registration both use this code, so returning from either one redraws the
	 * signed-in and signed-out containers.
	 */
	private static final int	LOGIN_REQUEST		= 1;
	/**
	 * Both the delivery address list and the store picker use this code, so returning from either
	 * one redraws the pickup box.
	 */
	private static final int	CHANGE_STORE_REQUEST	= 2;
	
	private CreateGroupOrderLayoutBinding	binding;

	/**
	 * Set while the slide-out animation plays, so that further close taps don't start it again.
	 */
	private boolean						isAnimating			= false;

	@Override
	public void create(Bundle savedInstanceState){
		binding = CreateGroupOrderLayoutBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		Animation slideInUpward = AnimationUtils.loadAnimation(this, R.anim.slide_in_upward);
		binding.container.startAnimation(slideInUpward);
		// Once this is set, isValid runs as the name text changes and turns the create button on
		// or off.
		binding.name.setValidator(this);
		initContainers();
		updateStoreInfo();
		initOnClicks();
	}

	/**
	 * The first name is preferred, with the full name as fallback. If both are null, the name
	 * field keeps whatever text it had.
	 */
	private void initContainers(){
		if(OauthManager.INSTANCE.isLoggedIn()){
			binding.loggedOutContainer.setVisibility(View.GONE);
			binding.loggedInContainer.setVisibility(View.VISIBLE);
			User userData = UserManager.INSTANCE.getUserData();

			if(userData != null){
				if(userData.getFirstName() != null){
					binding.name.setText(userData.getFirstName());
				}else if(userData.getName() != null){
					binding.name.setText(userData.getName());
				}
			}

		}else{
			binding.loggedOutContainer.setVisibility(View.VISIBLE);
			binding.loggedInContainer.setVisibility(View.GONE);
		}
	}

	private void initOnClicks(){
		binding.createOrder.setOnClickListener(v -> {

			onCreateOrderClick();

		});

		binding.cancel.setOnClickListener(v -> {

			onCancelClick();

		});

		binding.pickupAddressBox.setOnClickListener(v -> {

			onPickUpContainerClicked();

		});

		binding.signIn.setOnClickListener(v -> {

			onSignInClick();

		});

		binding.register.setOnClickListener(v -> {

			onRegisterClick();

		});

		binding.close.setOnClickListener(v -> {

			onCloseClick();

		});
	}

	/**
	 * The store id is sent as "0" when there is no current store. On success the panel posts
	 * ActiveOrderRetrievedEvent, opens the invite screen and then runs the close animation, so
	 * this activity finishes behind the new one.
	 */
	public void onCreateOrderClick(){

		showProgressDialog();

		String orderMode = CAFUtility.getOrderMode();
		Store currentStore = StoreManager.INSTANCE.getCurrentStore();

		OrderManager.INSTANCE.createGroupOrder(binding.name.getText(), currentStore != null ? currentStore.getStoreId() : "0", orderMode,
				new Response(){

					@Override
					public void complete(Object order){

						hideProgressDialog();

						post(new ActiveOrderRetrievedEvent());

						Intent i = new Intent(CreateGroupOrderActivity.this, GroupOrderInviteActivity.class);
						startActivity(i);

						onCloseClick();

					}

					@Override
					public void error(Throwable e){

						hideProgressDialog();

						// A revoked token posts its own event, but the code does not return, so an
						// ErrorEvent is still posted below.
						if(e instanceof TokenRevokedException){
							post(new UserTokenRevokedEvent());
						}

						String errorMessage = null;
						String errorCode = null;
						// Only a WebErrorSet whose primary error has a non-empty message passes
						// the server's message and code. Every other failure posts the generic
						// string with a null code.
						if(e instanceof WebErrorSet){
							WebErrorSet errorSet = (WebErrorSet)e;
							WebError error = errorSet.getPrimaryError();

							if(error.getMessage() != null && error.getMessage().length() > 0){
								errorMessage = error.getMessage();
								errorCode = error.getCode();
							}else{
								errorMessage = getString(R.string.errorGeneric);
							}
						}else{
							errorMessage = getString(R.string.errorGeneric);
						}

						post(new ErrorEvent(errorMessage, errorCode));

					}
				});

	}

	public void onCancelClick(){
		onCloseClick();
	}

	/**
	 * Delivery and shipping open the address list, and dine-in does nothing. Every other pickup
	 * type opens ContainerActivity with type 0. Both screens return with CHANGE_STORE_REQUEST,
	 * which reruns updateStoreInfo.
	 */
	public void onPickUpContainerClicked(){

		if(CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY
				|| CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING){
			Intent intent = new Intent(this, CAFDeliveryAddressListActivity.class);
			intent.putExtra("changingAddress", true);
			startActivityForResult(intent, CHANGE_STORE_REQUEST);
		}else if(CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.DINE_IN){
			Intent intent = new Intent(this, ContainerActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("changeStoreRequest", true);
			startActivityForResult(intent, CHANGE_STORE_REQUEST);
		}

	}

	/**
	 * Delivery and shipping show the saved delivery address. Every other pickup type shows the
	 * current store.
	 */
	private void updateStoreInfo(){
		if(CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY
				|| CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING){
			Address address = CAFApplication.getInstance().getDeliveryAddress();
			if(address != null){

				if(address.getLine1() != null){
					binding.pickupAddressName.setText(address.getLine1());
				}

				// For example, city "Springfield", state "IL" and postal code "62701" give
				// "Springfield, IL 62701". With a null city the comma is skipped, because the
				// buffer is still empty at that check.
				StringBuilder addressBuffer = new StringBuilder();
				if(address.getCity() != null){
					addressBuffer.append(address.getCity());
				}

				if(addressBuffer.length() > 0){
					addressBuffer.append(", ");
				}

				if(address.getState() != null){
					addressBuffer.append(address.getState());
					addressBuffer.append(" ");
				}

				if(address.getPostalCode() != null){
					addressBuffer.append(address.getPostalCode());
				}

				if(addressBuffer.length() > 0){
					binding.pickupAddressLine1.setText(addressBuffer);
					binding.pickupAddressLine1.setVisibility(View.VISIBLE);
				}else{
					binding.pickupAddressLine1.setVisibility(View.GONE);
				}
			}else{
				binding.pickupAddressName.setText(R.string.menuSelectAddress);
				binding.pickupAddressLine1.setVisibility(View.GONE);
			}
		}else{
			// The display name is used when it is non-empty, and otherwise the plain name. If that
			// is null too, the title view is hidden.
			Store store = StoreManager.INSTANCE.getCurrentStore();
			if(store != null){

				String storeTitle = null;
				if(store.getDisplayName() != null && store.getDisplayName().length() > 0){
					storeTitle = store.getDisplayName();
				}else{
					storeTitle = store.getName();
				}

				if(storeTitle != null){
					binding.pickupAddressName.setText(storeTitle);
				}else{
					binding.pickupAddressName.setVisibility(View.GONE);
				}

				StoreAddress address = store.getAddress();
				if(address != null){
					// The parts are joined the same way as for delivery, with the street first and
					// a space after it. For example, "12 Main St", "Springfield", "IL" and "62701"
					// give "12 Main St Springfield, IL 62701".
					StringBuilder addressBuffer = new StringBuilder();
					if(address.getLine1() != null){
						addressBuffer.append(address.getLine1());
					}

					if(addressBuffer.length() > 0){
						addressBuffer.append(" ");
					}

					if(address.getCity() != null){
						addressBuffer.append(address.getCity());
					}

					if(addressBuffer.length() > 0){
						addressBuffer.append(", ");
					}

					if(address.getState() != null){
						addressBuffer.append(address.getState());
						addressBuffer.append(" ");
					}

					if(address.getPostalCode() != null){
						addressBuffer.append(address.getPostalCode());
					}

					if(addressBuffer.length() > 0){
						binding.pickupAddressLine1.setText(addressBuffer);
						binding.pickupAddressLine1.setVisibility(View.VISIBLE);
					}else{
						binding.pickupAddressLine1.setVisibility(View.GONE);
					}
				}else{
					binding.pickupAddressLine1.setVisibility(View.GONE);
				}

			}else{
				binding.pickupAddressName.setText(R.string.menuSelectLocation);
				binding.pickupAddressLine1.setVisibility(View.GONE);
			}
		}
	}

	public void onSignInClick(){
		Intent intent = new Intent(CreateGroupOrderActivity.this, LoginActivity.class);
		startActivityForResult(intent, LOGIN_REQUEST);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	public void onRegisterClick(){
		Intent intent = new Intent(CreateGroupOrderActivity.this, RegistrationLandingActivity.class);

		// The registration screen returns with LOGIN_REQUEST, just like sign-in, so a completed
		// registration redraws the containers here.
		intent.putExtra("goToHome", false);

		startActivityForResult(intent, LOGIN_REQUEST);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case LOGIN_REQUEST:
				initContainers();
				break;
			case CHANGE_STORE_REQUEST:
				updateStoreInfo();
				break;
			default:
				break;
		}
	}

	public void onCloseClick(){
		// A new animation is built on each call, but it only starts when none is running, so
		// finish is reached once per close.
		Animation slideOutDownward = AnimationUtils.loadAnimation(this, R.anim.slide_out_downward);
		slideOutDownward.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation){
				isAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation){
			}

			@Override
			public void onAnimationEnd(Animation animation){
				isAnimating = false;
				// Passing zeros turns off the default window transition, since the panel has
				// already slid out of view.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		if(!isAnimating){
			binding.container.startAnimation(slideOutDownward);
		}
	}

	@Override
	public boolean shouldShowCheckoutIcon(){
		return false;
	}

	@Override
	public boolean isValid(View view, String text){
		if(view.getId() == R.id.name){
			boolean valid = TextUtility.isNameValid(text, false);
			binding.createOrder.setEnabled(valid);
			return valid;
		}
		return false;
	}
}

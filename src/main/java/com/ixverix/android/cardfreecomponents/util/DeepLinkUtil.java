/*
 * Turns incoming deep links into DeepLinkData and then acts on them inside the app. A link arrives
 * either as a URI on an Intent or as push notification extras. parseDeepLink checks the host,
 * splits the query into raw "key=value" strings and hands them, with the path, to parsePath, which
 * picks a link type. handleInternalDeepLink later switches on that type and uses parseArgs and
 * getAvailablePickupType to read the order mode, store, menu item and merchant location. It
 * navigates by posting GoToHomeTabEvent on the Otto bus or by starting activities, and shares
 * state through the CAFApplication, StoreManager and OrderManager singletons.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationLandingActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.OrderData.PICKUP_TYPE;
import com.ixverix.android.cardfreecomponents.deeplinks.DeepLinkData;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.pushnotification.CAFFCMNotificationsHandler;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.OrderMode;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Utility for parsing and handling deep links
 */
public class DeepLinkUtil 
{
	/**
	 * Builds DeepLinkData from an Intent, or returns null when there is nothing to parse. A data
	 * URI on the intent takes precedence and is parsed by the Uri overload. Extras are only used
	 * when there is no URI and at least one of three push keys is present, in which case
	 * CAFFCMNotificationsHandler builds the data from the extras bundle.
	 */
	public static DeepLinkData parseDeepLink(Context context, Intent intent)
	{
        DeepLinkData deepLinkData = null;
        
        if (intent != null) {
            Uri deeplink = intent.getData();
            if (deeplink != null) {
            	deepLinkData = parseDeepLink(context, deeplink);
            }
            else {
	            boolean fromPush = false;
	            // Any one of these extras is enough to treat the intent as a push notification.
	            // Without them, extras are ignored even when present.
	            if (intent.hasExtra("collapse_key") || intent.hasExtra("google.sent_time") || intent.hasExtra("fcm_push_key")) {
	                // intent came from a push notification
	                fromPush = true;
	            }

                Bundle data = intent.getExtras();
	            if(data != null && fromPush) {
	                deepLinkData = CAFFCMNotificationsHandler.getDeepLink(context, data);
	            }
            }
        }
        
        return deepLinkData;
	}
	
    /**
     * Returns null unless the URI host exactly equals the deepLinkHost string resource, so links
     * for other hosts are never classified. The raw query is split on '&' without URL decoding.
     * For example, "ml=5&og=9" becomes the list ["ml=5", "og=9"]. That mutable list is passed to
     * parsePath, which may append more arguments to it.
     */
    public static DeepLinkData parseDeepLink(Context context, Uri deepLinkUri)
    {
        if(deepLinkUri != null && deepLinkUri.getHost() != null && deepLinkUri.getHost().equals(context.getString(R.string.deepLinkHost))) {
        	final String query = deepLinkUri.getQuery();
            final String path = deepLinkUri.getPath();

            List<String> args = new ArrayList<String>();
            if(deepLinkUri.getQuery() != null) {
                Collections.addAll(args, deepLinkUri.getQuery().split("&"));
            }
            return parsePath(context.getString(R.string.deepLinkPathPrefix), path, query, args);
        }
        return null;
    }

    /**
     * Acts on a parsed deep link according to its type, either by posting a GoToHomeTabEvent with
     * a tab index or by starting an activity. Most branches clear the pending deep link stored on
     * CAFApplication once they have acted. The branches that only post a tab event leave it
     * stored. deepLinkData must not be null, because getType is called on it directly.
     */
    public static void handleInternalDeepLink(DeepLinkData deepLinkData, final CAFActivity callingActivity, final Bus bus)
    {
    	if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_HOME) {
    	    CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 0), bus);
    		CAFApplication.getInstance().setDeepLinkData(null);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_MAP) {
            // The requested order mode is kept only if app settings enable it for mobile.
            // Otherwise order data falls back to TAKE_OUT before switching to tab 2.
            DeepLinkUtil.DeepLinkArgs deepLinkArgs = parseArgs(deepLinkData);
            OrderData pickupType = getAvailablePickupType(deepLinkArgs);
    		if (pickupType == null) {
                CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
    		} else {
                CAFApplication.getInstance().setOrderData(pickupType);
    		}
    		CAFApplication.getInstance().setDeepLinkData(null);
    	    CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 2), bus);
    	}
    	else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_OFFERS) {
    		CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 6), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_MENU) {
            // The previous pickup type is captured before order data is overwritten below, so that
            // a change of mode can be detected afterwards.
            PICKUP_TYPE lastUsedPickupType = null;
            if (CAFApplication.getInstance().getOrderData() != null) {
                lastUsedPickupType = CAFApplication.getInstance().getOrderData().getPickupType();
            }
    		AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();
    		// Is false when settings are missing, when the key is absent, or when the value is
    		// anything other than "true" in any letter case.
    		boolean locationRequired = settings != null && settings.getResourceFromKey("location-required-to-view-menu") != null && settings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true");
    		if (deepLinkData.getArgs() != null) {
                DeepLinkUtil.DeepLinkArgs deepLinkArgs = parseArgs(deepLinkData);
                OrderData pickupType = getAvailablePickupType(deepLinkArgs);
                // When the link names no usable mode, existing order data is kept. A TAKE_OUT
                // default is only created if there was none.
                if (pickupType == null) {
                    if (CAFApplication.getInstance().getOrderData() == null) {
                        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
                    }
                } else {
                    CAFApplication.getInstance().setOrderData(pickupType);
                }

                // Switching order mode invalidates the current order. The active order and the
                // last known order id are dropped, and ActiveOrderRetrievedEvent tells listeners
                // to refresh.
                if (lastUsedPickupType != null && lastUsedPickupType != CAFApplication.getInstance().getOrderData().getPickupType()) {
                    OrderManager.INSTANCE.setActiveOrder(null);
                    OrderManager.INSTANCE.clearLastKnownOrderId();
                    CAFEventBus.post(new ActiveOrderRetrievedEvent(), bus);
                }
    			// The static item to show is set before any navigation, so the menu screen can
    			// read it when it opens. It may be null when no menuItemId argument was present.
    			CAFMenuActivity.itemToShow = deepLinkArgs.menuItemId;
    			// Store selection precedence is storeId first, then merchant location, then the
    			// current store.
    			if (deepLinkArgs.storeId != null ) {
    				callingActivity.showProgressDialog();
    				List<String> storeIds = new ArrayList<String>();
    				storeIds.add(deepLinkArgs.storeId);
    				// The store is fetched asynchronously, and only the first store returned is
    				// used. An empty result just dismisses the progress dialog without navigating.
    				StoreManager.INSTANCE.retrieveStoresById(storeIds, new Response() {
    					@Override
    					public void complete(Object obj) {
    						List<Store> stores = StoreManager.INSTANCE.getStoresById();
    						if (stores.size() > 0) {
								final Store store = stores.get(0);
								onStoreRetrievedForMenu(callingActivity, bus, store);
    						}
    						else {
    							callingActivity.hideProgressDialog();
    						}
    					}

    					@Override
    					public void error(Throwable e) {
    						callingActivity.hideProgressDialog();
    						if (e instanceof TokenRevokedException) {
    							bus.post(new UserTokenRevokedEvent());
    						}
    						String errorMessage;
    						String errorCode = null;
    						if (e instanceof WebErrorSet) {
    							WebError error = ((WebErrorSet) e).getPrimaryError();
    							if (error.getMessage() != null && error.getMessage().length() > 0) {
    								errorMessage = error.getMessage();
    								errorCode = error.getCode();
    							}
    							else {
    								errorMessage = callingActivity.getString(R.string.errorGeneric);
    							}
    						}
    						else {
    							errorMessage = callingActivity.getString(R.string.errorGeneric);
    						}
    						callingActivity.post(new ErrorEvent(errorMessage, errorCode));
    					}            				
    				});
            		// The pending deep link is cleared as soon as the request is issued, before
            		// either callback runs.
            		CAFApplication.getInstance().setDeepLinkData(null);
    			}
    			else if (deepLinkArgs.merchantLocation != null) {
    				callingActivity.showProgressDialog();
    				StoreManager.INSTANCE.retrieveStoreByMerchantLocation(deepLinkArgs.merchantLocation, new Response() {

						@Override
						public void complete(Object obj) {
							// The response is expected to be a Gson JsonObject. It is
							// re-serialised to text and parsed into a Store with LoganSquare. A
							// response of any other type leaves the store null, and the link then
							// ends by hiding the progress dialog.
							Store store = null;
							if (obj instanceof JsonObject) {
								JsonObject jSotre = (JsonObject) obj;
								try {
									store = LoganSquare.parse(jSotre.toString(), Store.class);
								} catch (IOException e) {
									// unparseable store is treated as not found
								}
							}
							if (store != null) {
								onStoreRetrievedForMenu(callingActivity, bus, store);
							}
							else {
								callingActivity.hideProgressDialog();
							}
						}

						@Override
						public void error(Throwable e) {
							callingActivity.hideProgressDialog();
    						if (e instanceof TokenRevokedException) {
    							bus.post(new UserTokenRevokedEvent());
    						}
    						String errorMessage;
    						String errorCode = null;
    						if (e instanceof WebErrorSet) {
    							WebError error = ((WebErrorSet) e).getPrimaryError();
    							if (error.getMessage() != null && error.getMessage().length() > 0) {
    								errorMessage = error.getMessage();
    								errorCode = error.getCode();
    							}
    							else {
    								errorMessage = callingActivity.getString(R.string.errorGeneric);
    							}
    						}
    						else {
    							errorMessage = callingActivity.getString(R.string.errorGeneric);
    						}
    						callingActivity.post(new ErrorEvent(errorMessage, errorCode));
						}
        				
        			});
            		CAFApplication.getInstance().setDeepLinkData(null);
    			}
    			else {
    				// With no store chosen and a location required, the user is sent to tab 2, the
    				// same tab the map link uses, instead of the menu.
    				if (StoreManager.INSTANCE.getCurrentStore() == null && locationRequired) {
    					CAFApplication.getInstance().setDeepLinkData(null);
    	                CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 2), bus);
    	            }
    	            else {
        				Intent newI = new Intent(callingActivity, CAFMenuActivity.class);
        				// SINGLE_TOP together with REORDER_TO_FRONT brings an existing menu
        				// activity forward instead of stacking a new one.
        				newI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        				callingActivity.startActivity(newI);
    	            	CAFApplication.getInstance().setDeepLinkData(null);
        			}
    			}
    		}
    		else {
            	// This no-argument path does not clear the pending deep link when it redirects to
            	// tab 2.
            	if (StoreManager.INSTANCE.getCurrentStore() == null && locationRequired) {
    	            bus.post(new GoToHomeTabEvent(callingActivity, 2));
    	        }
    			else {
                    // With no arguments the order mode is forced to TAKE_OUT, replacing any
                    // existing order data. The comparison below then detects a switch away from
                    // another mode.
                    CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
                    if (lastUsedPickupType != null && lastUsedPickupType != CAFApplication.getInstance().getOrderData().getPickupType()) {
                        OrderManager.INSTANCE.setActiveOrder(null);
                        OrderManager.INSTANCE.clearLastKnownOrderId();
                        bus.post(new ActiveOrderRetrievedEvent());
                    }
        			Intent newI = new Intent(callingActivity, CAFMenuActivity.class);
        			newI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        			callingActivity.startActivity(newI);
        			CAFApplication.getInstance().setDeepLinkData(null);
    			}
    		}
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_ORDER_HISTORY) {
    		// The order history screen opens only for a logged-in user with a non-empty history. A
    		// logged-out user goes to tab 0. A logged-in user with no history gets no navigation,
    		// and the deep link stays stored.
    		if (OauthManager.INSTANCE.isLoggedIn() && OrderManager.INSTANCE.getOrderHistory() != null && OrderManager.INSTANCE.getOrderHistory().size() > 0) {
            	Intent newI = new Intent(callingActivity, ContainerActivity.class);
                // The ContainerActivity screen is chosen through the "type" extra.
                newI.putExtra("type", 2);
                callingActivity.startActivity(newI);
                CAFApplication.getInstance().setDeepLinkData(null);
    		}
    		else if (!OauthManager.INSTANCE.isLoggedIn()){
		        CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 0), bus);
    		}
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_ACCOUNT) {
	        CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 3), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_LOYALTY) {
    		CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 6), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_FAVORITES) {
    		CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 3), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_PAYMENT_METHODS) {
    		CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 3), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_FAQ) {
    		CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 3), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_ENROLL) {
            Intent newI = new Intent(callingActivity, RegistrationLandingActivity.class);
            // The referral code is the text after the first '=' of the first argument containing
            // "referredBy". For example, "referredBy=AB12" gives "AB12". The loop stops at that
            // first match.
            for(String arg : deepLinkData.getArgs()) {
                if(arg.contains("referredBy")) {
                    newI.putExtra("referralCode", arg.substring(arg.indexOf("=") + 1));
                    break;
                }
            }
            callingActivity.startActivity(newI);
        	callingActivity.overridePendingTransition(R.anim.fade_in, 0); 
        	CAFApplication.getInstance().setDeepLinkData(null);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_SIGN_IN) {
    		CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 3), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_EGIFT) {
            CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 0), bus);
    	}
    	else if(deepLinkData.getType() == DeepLinkData.TYPE.LINK_GIFT_CARDS) {
            CAFEventBus.post(new GoToHomeTabEvent(callingActivity, 0), bus);
    	}
    }

	/**
	 * Makes the fetched store current and then loads its menu, opening the menu activity when the
	 * menu arrives. The store must be set first, because retrieveMenu is passed getCurrentStore().
	 * The order mode comes from CAFUtility. A pickup date from the user's payment data is passed
	 * when that data exists, and null otherwise. Errors are reported the same way as in the store
	 * lookups, and the progress dialog is hidden on both outcomes.
	 */
	public static void onStoreRetrievedForMenu(final CAFActivity callingActivity, final Bus bus, final Store store) {
		StoreManager.INSTANCE.setCurrentStore(store);
        String orderMode = CAFUtility.getOrderMode();
        Date preOrderFutureDueDate = null;
        if (CAFApplication.getInstance().getUserPaymentData() != null) {
            preOrderFutureDueDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
        }
		MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), orderMode, preOrderFutureDueDate, new Response() {
			@Override
			public void complete(Object obj) {
				Intent newI = new Intent(callingActivity, CAFMenuActivity.class);
				callingActivity.startActivity(newI);
				callingActivity.hideProgressDialog();
			}
			@Override
			public void error(Throwable e) {
				callingActivity.hideProgressDialog();
				if (e instanceof TokenRevokedException) {
					bus.post(new UserTokenRevokedEvent());
				}
				String errorMessage;
				String errorCode = null;
				if (e instanceof WebErrorSet) {
					WebError error = ((WebErrorSet) e).getPrimaryError();
					if (error.getMessage() != null && error.getMessage().length() > 0) {
						errorMessage = error.getMessage();
						errorCode = error.getCode();
					}
					else {
						errorMessage = callingActivity.getString(R.string.errorGeneric);
					}
				}
				else {
					errorMessage = callingActivity.getString(R.string.errorGeneric);
				}
				callingActivity.post(new ErrorEvent(errorMessage, errorCode));
			}
		});
	}

    /**
     * Typed view of a deep link's arguments, filled by parseArgs. Each field stays null when its
     * argument is absent.
     */
    public static class DeepLinkArgs {
        public OrderData pickupType;
        public String storeId;
        public String menuItemId;
        /**
         * Resolved from the offerId argument against OfferManager's cached offers. It stays null
         * when no cached offer has a matching public id.
         */
        public Offer offer;
        public String merchantLocation;
    }

    /**
     * Returns the requested order data only when app settings list a mode of the matching type
     * with its mobile flag set. Otherwise it returns null, including when no mode was requested or
     * the mode list is null. For example, with modes [Pickup mobile=true, Delivery mobile=false],
     * a request for DELIVERY returns null and one for TAKE_OUT returns the request.
     */
    public static OrderData getAvailablePickupType(DeepLinkArgs deepLinkArgs) {
        if (deepLinkArgs.pickupType != null) {
            List<OrderMode> modes = AppSettingsManager.INSTANCE.getAvailableOrderModes();
            if (modes != null) {
                boolean takeOutAvailable = false;
                boolean dineInAvailable = false;
                boolean deliveryAvailable = false;
                boolean cateringAvailable = false;
                boolean shippingAvailable = false;
                // Type names are compared ignoring case. If a type appears more than once, the
                // last entry's mobile flag wins, and unknown type names are ignored.
                for (OrderMode mode : modes) {
                    if (mode.getType() != null) {
                        if (mode.getType().equalsIgnoreCase("Pickup")) {
                            takeOutAvailable = mode.getMobile();
                        }
                        else if (mode.getType().equalsIgnoreCase("Delivery")) {
                            deliveryAvailable = mode.getMobile();
                        }
                        else if (mode.getType().equalsIgnoreCase("DineIn")) {
                            dineInAvailable = mode.getMobile();
                        }
                        else if (mode.getType().equalsIgnoreCase("Catering")) {
                            cateringAvailable = mode.getMobile();
                        }
                        else if (mode.getType().equalsIgnoreCase("Shipping")) {
                            shippingAvailable = mode.getMobile();
                        }
                    }
                }
                switch (deepLinkArgs.pickupType.getPickupType()) {
                    case TAKE_OUT:
                        if (takeOutAvailable) {
                            return deepLinkArgs.pickupType;
                        }
                        break;
                    case DINE_IN:
                        if (dineInAvailable) {
                            return deepLinkArgs.pickupType;
                        }
                        break;
                    case DELIVERY:
                        if (deliveryAvailable) {
                            return deepLinkArgs.pickupType;
                        }
                        break;
                    case CATERING:
                        if (cateringAvailable) {
                            return deepLinkArgs.pickupType;
                        }
                        break;
                    case SHIPPING:
                        if (shippingAvailable) {
                            return deepLinkArgs.pickupType;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Maps the path after pathPrefix to a link type and packs args into the DeepLinkData. Paths
     * are compared ignoring case, except the menu test, which is a substring test, so any path
     * containing the menu segment is classified by that branch. A path that matches nothing gets
     * no setType call and keeps DeepLinkData's initial type.
     */
    public static DeepLinkData parsePath(String pathPrefix, String path, String queryStr, List<String> args)
    {
        DeepLinkData data = new DeepLinkData();

        if (path.contains(pathPrefix + "/order/menu")) {
            // Any text after "/order/menu/" becomes a menuItemId argument. With prefix "/p", the
            // path "/p/order/menu/123" gives length 13 + 1 = 14, and substring(14) is "123". The
            // path "/p/order/menu/" yields "menuItemId=" with an empty id. The current store id is
            // then added as well, when one is set.
            if(path.length() >= (pathPrefix + "/order/menu").length() + 1) {
            	args.add("menuItemId=" + path.substring((pathPrefix + "/order/menu").length() + 1));
            	if (StoreManager.INSTANCE.getCurrentStore() != null) {
                	args.add("storeId=" + StoreManager.INSTANCE.getCurrentStore().getStoreId());
            	}
            }
        	// The sub-type is decided by the first argument only. That is the first query pair
        	// when a query exists, and otherwise the appended menuItemId. Enrol links resolve to
        	// LINK_HOME for a logged-in user and LINK_ENROLL otherwise.
        	if (args.size() > 0) {
        	    if (args.get(0).contains("enrollInLoyalty")) {
        	        if(OauthManager.INSTANCE.isLoggedIn()) {
        	            data.setType(DeepLinkData.TYPE.LINK_HOME);
        	        }
        	        else {
        	            data.setType(DeepLinkData.TYPE.LINK_ENROLL);
        	        }
        	    }
        	    else if (args.get(0).contains("claimType") || args.get(0).contains("claimCode")) {
        	        data.setType(DeepLinkData.TYPE.LINK_CLAIM_CODE);
        	    }
        	    else {
        	    	data.setType(DeepLinkData.TYPE.LINK_MENU);
        	    }
        	}
        	else {
            	data.setType(DeepLinkData.TYPE.LINK_MENU);
        	}
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/map")) {
            data.setType(DeepLinkData.TYPE.LINK_MAP);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/loyalty/offer")) {
        	data.setType(DeepLinkData.TYPE.LINK_OFFERS);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/start-order")) {
        	// Text-to-pay needs at least two arguments, and their order matters: the first must
        	// contain "ml=" and the second "og=". For example, "?ml=5&og=9" matches, but
        	// "?og=9&ml=5" falls back to LINK_MENU.
        	if (args.size() > 1) {
		        if (args.get(0).contains("ml=") && args.get(1).contains("og=")) {
		            data.setType(DeepLinkData.TYPE.LINK_TEXT_TO_PAY);
		        }
		        else {
		            data.setType(DeepLinkData.TYPE.LINK_MENU);
		        }
        	}
        	else {
        		data.setType(DeepLinkData.TYPE.LINK_MENU);
        	}
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/order-history")) {
            data.setType(DeepLinkData.TYPE.LINK_ORDER_HISTORY);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/my-account")) {
        	data.setType(DeepLinkData.TYPE.LINK_ACCOUNT);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/loyalty") || path.equals(pathPrefix + "/order/loyalty/offer")) {
        	data.setType(DeepLinkData.TYPE.LINK_LOYALTY);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/favorites")) {
        	data.setType(DeepLinkData.TYPE.LINK_FAVORITES);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/payment-methods/credit-cards")) {
        	data.setType(DeepLinkData.TYPE.LINK_PAYMENT_METHODS);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/faqs")) {
        	data.setType(DeepLinkData.TYPE.LINK_FAQ);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/sign-in")) {
        	data.setType(DeepLinkData.TYPE.LINK_SIGN_IN);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/gifting")) {
        	data.setType(DeepLinkData.TYPE.LINK_EGIFT);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/payment-methods/gift-cards")) {
        	data.setType(DeepLinkData.TYPE.LINK_GIFT_CARDS);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/loyalty/point-gift-claims")) {
        	data.setType(DeepLinkData.TYPE.LINK_POINT_GIFT);
        }
        else if(path.equalsIgnoreCase(pathPrefix + "/order/redeem-gift-card")) {
        	data.setType(DeepLinkData.TYPE.LINK_REDEEM_EGIFT);
        }

        // The list is copied into a String array. Args are only set when there is at least one
        // argument, so getArgs() returns whatever DeepLinkData holds by default when the list is
        // empty.
        if(args.size() > 0) {
            String[] aArgs = new String[args.size()];
            Object[] objectArgs = args.toArray();
            for(int i = 0; i < objectArgs.length; ++i) {
                aArgs[i] = (String)objectArgs[i];
            }
            data.setArgs(aArgs);
        }

        return data;
    }

    /**
     * Reads each raw argument into DeepLinkArgs using substring tests on the whole "key=value"
     * string. The first matching test in the chain wins, and when keys repeat, later arguments
     * overwrite earlier ones.
     */
    public static DeepLinkArgs parseArgs(DeepLinkData deepLinkData)
    {
        DeepLinkArgs args = new DeepLinkArgs();

        if (deepLinkData.getArgs() != null) {
            for (String arg : deepLinkData.getArgs()) {
                // The value is taken by fixed offset, which assumes a two-letter key followed by
                // '='. For example, "ft=dine-in" gives "dine-in", which maps to DINE_IN. The
                // "type" form skips five characters, so "type=delivery" gives "delivery".
                if (arg.contains("ft")) {
                    String ptStr = arg.substring(3);
                    args.pickupType = new OrderData(getPickupType(ptStr));
                }
                else if (arg.contains("mt")) {
                    String ptStr = arg.substring(3);
                    args.pickupType = new OrderData(getPickupType(ptStr));
                }
                else if (arg.contains("type")) {
                    String ptStr = arg.substring(5);
                    args.pickupType = new OrderData(getPickupType(ptStr));
                }
                else if (arg.contains("storeId=")) {
                    args.storeId = arg.substring(8);
                }
                else if (arg.contains("menuItemId=")) {
                    args.menuItemId = arg.substring(11);
                }
                else if (arg.contains("offerId=")) {
                	// An empty offerId, as in "offerId=", leaves offer untouched.
                	String offerId = arg.substring(8);
                	if (offerId.length() > 0) {
	                	List<Offer> offers = OfferManager.INSTANCE.getOffers();
	                	Offer offerFound = null;
	                	if (offers != null) {
		                	for (Offer offer : offers) {
		                		if (offer.getOffer() != null && offer.getOffer().getPublicId() != null && offer.getOffer().getPublicId().equals(offerId)) {
		                			offerFound = offer;
		                			break;
		                		}
		                	}
	                	}
	            		args.offer = offerFound;
                	}
                }
                else if (arg.contains("ml")) {
                    // The merchant location is the text after a three-character prefix. For
                    // example, "ml=5" gives "5".
                    args.merchantLocation = arg.substring(3);
                }
            }
        }

        return args;
    }

    /**
     * Maps a mode name to PICKUP_TYPE, ignoring case and accepting both hyphenated and
     * unhyphenated forms for pickup and dine-in. Any unrecognised name, such as "curbside",
     * defaults to TAKE_OUT, so callers never receive null.
     */
    private static PICKUP_TYPE getPickupType(String ptStr) {
        if (ptStr.equalsIgnoreCase("pickup") || ptStr.equalsIgnoreCase("take-out")) {
            return PICKUP_TYPE.TAKE_OUT;
        } else if (ptStr.equalsIgnoreCase("dinein") || ptStr.equalsIgnoreCase("dine-in")) {
            return PICKUP_TYPE.DINE_IN;
        } else if (ptStr.equalsIgnoreCase("delivery")) {
            return PICKUP_TYPE.DELIVERY;
        } else if (ptStr.equalsIgnoreCase("catering")) {
            return PICKUP_TYPE.CATERING;
        } else if (ptStr.equalsIgnoreCase("shipping")) {
            return PICKUP_TYPE.SHIPPING;
        }
        else {
        	return PICKUP_TYPE.TAKE_OUT;
        }
    }
}

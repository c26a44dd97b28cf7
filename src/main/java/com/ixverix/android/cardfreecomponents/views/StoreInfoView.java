/*
 * Shows a menu banner whose first line names the selected store or delivery address, whose pickup
 * label names the order mode, and whose second line shows a subtitle or a delivery ETA. Taps on
 * the address, pickup and group-order areas go to a StoreInfoInterface listener. The store field
 * caches the last non-null store given to updateStoreInfo, and refresh and setPickupOption reuse
 * it. numOrderOptions, set by hasOrderOptions, gates the edit-pickup button and its click.
 * storeIsOpen comes from the StoreManager's current store schedule, not the cached store, and
 * decides whether an ETA is shown.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.StoreInfoMenuBannerBinding;
import com.ixverix.android.cardfreecomponents.interfaces.StoreInfoInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.store.WeeklyOperatingSchedule;
import com.ixverix.android.sdk.user.Address;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StoreInfoView extends RelativeLayout {
	private Store store;
	/**
	 * Written only by checkStoreIsOpen; with no current store, no weekly schedule or a time that
	 * fails to parse, it keeps its previous value, which starts as false.
	 */
	private boolean storeIsOpen = false;

	private StoreInfoMenuBannerBinding binding;
	private StoreInfoInterface listener;
	/**
	 * More than one option is needed for the edit-pickup button to be visible and for its tap to
	 * reach the listener.
	 */
	int numOrderOptions;

	public StoreInfoView(Context context) {
		super(context);
		CAFApplication.getInstance().getCFComponentsInjector().inject(this);
		init();
	}

	public StoreInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CAFApplication.getInstance().getCFComponentsInjector().inject(this);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		binding = StoreInfoMenuBannerBinding.inflate(inflater, this, true);
		// Computes storeIsOpen once at construction; setEtaText recomputes it before each use.
		checkStoreIsOpen();
		binding.addressContainer.setOnClickListener(v -> onChangeClick());
		binding.pickupOptionContainer.setOnClickListener(v -> onEditPickupClick());
		binding.groupOrderContainer.setOnClickListener(v -> onGroupOrderClick());
	}

	public void refresh() {
		// Delivery and shipping show the delivery address; every other mode, and missing order
		// data, redisplay the cached store, which shows the select-location prompt if no store was
		// cached yet.
		if (CAFApplication.getInstance().getOrderData() != null &&
				(CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY ||
				CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING)) {
			updateDeliveryAddress(CAFApplication.getInstance().getDeliveryAddress());
		} else {
			updateStoreInfo(store);
		}

		// update the edit pickup button visibility
		hasOrderOptions(numOrderOptions);
	}

	/**
	 * Shows the selected store's name or address in the first line.
	 *
	 * @param store selected Store
	 */
	public void updateStoreInfo(Store store) {
		// The prompt stays when store is null, when merchant options are missing, or when the
		// address form is chosen but the store has no address. A null argument does not clear the
		// cached store.
		String line1 = getContext().getString(R.string.menuSelectLocation);

		if (store != null) {
			this.store = store;
			MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
			if(merchantOptions != null) {
				if (merchantOptions.getLocationNameEnabled()) {
					// A null or empty display name falls back to the plain store name.
					line1 = store.getDisplayName() != null && store.getDisplayName().length() > 0 ? store.getDisplayName() : store.getName();
				} else {
					if (store.getAddress() != null) {
						line1 = store.getAddress().getLine1() + " " + store.getAddress().getCity() + " " + store.getAddress().getState() + " " + store.getAddress().getPostalCode();
					}
				}
			}
		}

		binding.line1.setText(line1);
	}

	/**
	 * Shows the selected delivery address in the first line.
	 *
	 * @param address selected delivery address
	 */
	public void updateDeliveryAddress(Address address) {
		// The banner is made visible even when address is null and only the prompt is shown.
		setVisibility(VISIBLE);
		String line1 = getContext().getString(R.string.menuSelectAddress);

		if (address != null) {
			line1 = address.getLine1() +
					" " + address.getCity() +
					" " + address.getState() +
					" " + address.getPostalCode();
		}

		binding.line1.setText(line1);
	}

	public void setListener(StoreInfoInterface listener) {
		this.listener = listener;
	}

	public void onChangeClick() {
		if (listener != null) listener.onStoreInfoButtonClicked();
	}

	public void onEditPickupClick() {
		// Taps are ignored unless more than one order option was reported through hasOrderOptions.
		if (listener != null && numOrderOptions > 1) listener.onChangePickupTypeClicked();
	}

	public void onGroupOrderClick() {
		if (listener != null) listener.onGroupOrderClicked();
	}

	public void setPickupOption(OrderData.PICKUP_TYPE pickupType) {
		String type = "";
		String line1 = "";
		// Curbside and drive-thru share the take-out label; each branch also sets a prompt for
		// line1 that a cached store replaces below.
		if (pickupType == OrderData.PICKUP_TYPE.TAKE_OUT ||
				pickupType == OrderData.PICKUP_TYPE.CURBSIDE ||
				pickupType == OrderData.PICKUP_TYPE.DRIVE_THRU) {
			type = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
			line1 = getContext().getString(R.string.menuSelectLocation);
		} else if (pickupType == OrderData.PICKUP_TYPE.DINE_IN) {
			type = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN);
			line1 = getContext().getString(R.string.menuSelectLocation);

		} else if (pickupType == OrderData.PICKUP_TYPE.DELIVERY) {
			type = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY);
			line1 = getContext().getString(R.string.menuSelectAddress);
		} else if (pickupType == OrderData.PICKUP_TYPE.CATERING) {
			type = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING);
			line1 = getContext().getString(R.string.menuSelectLocation);
		} else if (pickupType == OrderData.PICKUP_TYPE.SHIPPING) {
			type = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.SHIPPING);
			line1 = getContext().getString(R.string.menuSelectAddress);
		}

		// Capitalises only the first character, so a label "take out" becomes "Take out".
		// substring(0, 1) needs a non-empty label, so pickupType must match one of the branches
		// above and the looked-up label must have text.
		binding.pickupOption.setText(String.format("%s%s", type.substring(0, 1).toUpperCase(), type.substring(1)));

		// A cached store overrides the prompt for every mode, delivery and shipping included;
		// unlike updateStoreInfo, missing merchant options fall through to the address form here.
		if (store != null) {
			MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
			if(merchantOptions != null && merchantOptions.getLocationNameEnabled()) {
				line1 = store.getDisplayName() != null && store.getDisplayName().length() > 0 ? store.getDisplayName() : store.getName();
			} else {
				if (store.getAddress() != null) {
					line1 = store.getAddress().getLine1() + " " + store.getAddress().getCity() + " " + store.getAddress().getState() + " " + store.getAddress().getPostalCode();
				}
			}
		}

		binding.line1.setText(line1);

		if (pickupType == OrderData.PICKUP_TYPE.DELIVERY || pickupType == OrderData.PICKUP_TYPE.SHIPPING) {
			// Only delivery and shipping swap the change icon; other modes leave whatever icon was
			// set before.
			binding.change.setImageResource(R.drawable.ic_menu_address);
		}
		// Resets line2 to the generic subtitle; a later setEtaText call replaces it.
		binding.line2.setText(R.string.checkoutHeaderSubtitle);
	}

	public void setEtaText(String[] deliveryETAinterval) {
		// The array must hold at least two timestamps, read from index 0 and index 1.
		if (deliveryETAinterval == null) return;

		// Re-evaluates opening hours now, so a store that has closed since the last check shows
		// the generic delivery subtitle.
		checkStoreIsOpen();

		if (storeIsOpen) {

			long etaMin0 = getTimeDifferenceInMin(deliveryETAinterval[0]);
			long etaMin1 = getTimeDifferenceInMin(deliveryETAinterval[1]);
			// Times in the past, at the current minute, or unparseable all yield zero or less, so
			// both of them falling there gives the generic delivery subtitle.
			if (etaMin1 <= 0 && etaMin0 <= 0) {
				binding.line2.setText(R.string.checkoutHeaderSubtitleDelivery);
			} else if (etaMin1 > 0 && etaMin0 > 0 && etaMin1 != etaMin0) {
				// we have an interval, we use the largest number for 'to' and the smallest number for 'from'
				long to = Math.max(etaMin1, etaMin0);
				// Example: minutes 40 and 25 give from 25 and to 40, passed to the interval format
				// in that order.
				long from = Math.min(etaMin1, etaMin0);
				binding.line2.setText(String.format(Locale.getDefault(), getContext().getString(R.string.storeInfoDeliveryETAInterval), from, to));
			} else {
				// Reached when only one time is ahead or both are equal and positive, so etaMin is
				// always above zero; etaMin1 is used whenever it is positive.
				long etaMin = (etaMin1 > 0)?etaMin1:etaMin0;
				long minutes = etaMin % 60;
				long hours = etaMin / 60;
				// Example: 95 minutes splits into hours 1 and minutes 35, uses the hour format and
				// gets the suffix; 120 splits into 2 and 0 and gets none.
				if (hours > 0 ) {
					StringBuilder etaText = new StringBuilder(String.format(Locale.getDefault(), getContext().getString(R.string.storeInfoDeliveryETAhour), hours, minutes));
					if (minutes > 0) etaText.append("s");
					binding.line2.setText(etaText.toString());
				} else {
					StringBuilder etaText = new StringBuilder(String.format(Locale.getDefault(), getContext().getString(R.string.storeInfoDeliveryETA), minutes));
					// Example: 45 minutes uses the minute format plus the suffix, while exactly 1
					// minute gets none.
					if (minutes > 1) etaText.append("s");
					binding.line2.setText(etaText.toString());
				}
			}
		} else {
			binding.line2.setText(R.string.checkoutHeaderSubtitleDelivery);
		}
	}

	private long getTimeDifferenceInMin(String orderDateString) {
		long diffInMin = 0;
		if (orderDateString != null) {
			// Parses year-month-day, a literal T, hours:minutes:seconds.milliseconds and a literal
			// Z, with the fields read as UTC.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				Date date = format.parse(orderDateString);

				Calendar currentDate = Calendar.getInstance();

				long diff = date.getTime() - currentDate.getTimeInMillis();

				// Integer division truncates toward zero: 90 seconds ahead gives 1, 30 seconds
				// ahead gives 0, and 90 seconds ago gives -1.
				diffInMin = diff / (60 * 1000);
			}
			catch (ParseException | NullPointerException ex) {
				// A parse failure is reported and leaves the result at 0, which setEtaText treats
				// like a time already passed.
				CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Date Format", ex);
			}
		}

		return diffInMin;
	}

	/**
	 * Called to inform the store info view there are order options and therefore the edit pickup button should be
	 * visible and touchable
	 * @param numOrderOptions the number of order options the user has to choose from
	 */
	public void hasOrderOptions(int numOrderOptions) {
		// update the var
		this.numOrderOptions = numOrderOptions;

		// if we have more than one pickup type and no group order, set the edit button to be visible
		if(numOrderOptions > 1) {
			// A group order on the active order hides the button even when several options exist.
			Order activeOrder = OrderManager.INSTANCE.getActiveOrder();
			if(activeOrder != null && activeOrder.getGroupOrder() != null) {
				binding.editPickup.setVisibility(GONE);
			} else {
				binding.editPickup.setVisibility(VISIBLE);
			}
		} else {
			binding.editPickup.setVisibility(GONE);
		}
	}

	private void checkStoreIsOpen() {

		// Reads the StoreManager's current store, not the cached store field, which this local
		// shadows.
		Store store = StoreManager.INSTANCE.getCurrentStore();
		if (store == null) return;

		WeeklyOperatingSchedule weeklyOperatingSchedule = store.getSchedule();

		Calendar c = Calendar.getInstance();
		c.setTime(Calendar.getInstance().getTime());
		// Subtracting one calendar day yields yesterday's DAY_OF_WEEK, so Sunday maps back to
		// Saturday.
		c.add(Calendar.DATE, -1);
		int previousDay = c.get(Calendar.DAY_OF_WEEK);

		c = Calendar.getInstance();
		// c now holds the current moment and supplies the current time compared below.
		int todayAsDateConstant = c.get(Calendar.DAY_OF_WEEK);

		if (weeklyOperatingSchedule != null) {
			// Day schedules are looked up by Calendar DAY_OF_WEEK values for today and yesterday.
			StoreDailySchedule storeDailySchedule = weeklyOperatingSchedule.getDaySchedule(todayAsDateConstant);
			StoreDailySchedule storeDailySchedulePreviousDay = weeklyOperatingSchedule.getDaySchedule(previousDay);

			//check if the store is open using the open property
			try {
				final String inputFormat = "HH:mm";
				SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.getDefault());
				if(StoreManager.INSTANCE.getCurrentStore().getTimezone()!=null) {
					// Times are parsed in the store's zone when one is set, else the device's;
					// getHours and getMinutes then read them in the device's zone, so 09:00 in a
					// zone three hours ahead of the device becomes 06:00.
					inputParser.setTimeZone(TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone()));
				}

				// Today must be flagged open with both times present; otherwise the store counts
				// as closed.
				if (storeDailySchedule != null && storeDailySchedule.getOpen() && storeDailySchedule.getOpenTime() != null && storeDailySchedule.getCloseTime() != null) {
					Calendar storeOpenCal = Calendar.getInstance();

					Date date = inputParser.parse(storeDailySchedule.getOpenTime());
					// Only hour and minute are replaced, so openTime and closeTime fall on today's
					// date and keep the current seconds.
					storeOpenCal.set(Calendar.HOUR_OF_DAY, date.getHours());
					storeOpenCal.set(Calendar.MINUTE, date.getMinutes());
					Date openTime = storeOpenCal.getTime();

					date = inputParser.parse(storeDailySchedule.getCloseTime());
					storeOpenCal.set(Calendar.HOUR_OF_DAY, date.getHours());
					storeOpenCal.set(Calendar.MINUTE, date.getMinutes());
					Date closeTime = storeOpenCal.getTime();

					// Close not after open means the hours cross midnight, so 18:00 to 02:00 moves
					// close to 02:00 tomorrow; equal times span a full day.
					if (!openTime.before(closeTime)) {
						storeOpenCal.add(Calendar.DATE, 1);
						closeTime = storeOpenCal.getTime();
					}

					// Stays null when yesterday has no schedule or no close time, which turns off
					// the carried-over check.
					Date closeTimePreviousDay = null;

					if (storeDailySchedulePreviousDay != null && storeDailySchedulePreviousDay.getCloseTime() != null) {
						// Yesterday's closing hour, set on a fresh calendar for today. It stays on
						// today only when yesterday's hours ran past midnight (close not after open);
						// otherwise it is stepped back one day.
						storeOpenCal = Calendar.getInstance();
						date = inputParser.parse(storeDailySchedulePreviousDay.getCloseTime());
						storeOpenCal.set(Calendar.HOUR_OF_DAY, date.getHours());
						storeOpenCal.set(Calendar.MINUTE, date.getMinutes());
						if (storeDailySchedulePreviousDay.getOpenTime() == null || inputParser.parse(storeDailySchedulePreviousDay.getOpenTime()).before(date)) {
							storeOpenCal.add(Calendar.DAY_OF_MONTH, -1);
						}
						closeTimePreviousDay = storeOpenCal.getTime();
					}

					Date currentTime = c.getTime();
					// Open if now lies strictly between open and close, if today's open and close
					// strings match ignoring case, or if now is before a close carried over from
					// yesterday. Example: yesterday 18:00 to 02:00 and today 10:00 to 22:00 at
					// 01:00 is open through the third test, which is only reached when today's
					// schedule passed the check above.
					if ((currentTime.after(openTime) && currentTime.before(closeTime)) ||
							storeDailySchedule.getOpenTime().equalsIgnoreCase(storeDailySchedule.getCloseTime()) ||
							(closeTimePreviousDay != null && currentTime.before(closeTimePreviousDay))) {
						storeIsOpen = true;
					} else {
						storeIsOpen = false;
					}
				} else {
					storeIsOpen = false;
				}
			} catch (ParseException e) {
				CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", e);
			}
		}
	}
}

/*
 * Renders a group order as the host's items followed by each guest's items, each with its own
 * subtotal, and passes user actions on through a listener or as events on an event bus. setOrder
 * drives all rendering: refresh lays out the host block, adds one row group per guest through
 * displayMember, and fills every item list through refreshItems, which builds an
 * OrderItemsAdapter. The showRemove and isReceipt flags and the bus are read during rendering and
 * on later clicks, so set them before calling setOrder. Item rows support edit, delete and
 * favorite toggling. The favorite and delete flows call the SDK managers asynchronously, post
 * ActiveOrderRetrievedEvent so the screen can redraw, and post an ErrorEvent when a call fails.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.GroupOrderDetailsViewBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.EmptyOrderEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.HideProgressDialogEvent;
import com.ixverix.android.cardfreecomponents.events.ShowProgressDialogEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFEventBus;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.order.GroupMember;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.store.StoreManager;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupOrderDetailsView extends LinearLayout {
	/**
	 * Inflated in init and attached to this view, so every layout reference in the class goes
	 * through it.
	 */
	private GroupOrderDetailsViewBinding binding;
	/**
	 * When true, the host's items get their own subtotal row, guests show a remove button, and the
	 * guest section sits under a collapsible header. When false, the host subtotal moves into the
	 * host label and guests are always expanded. Only refresh and displayMember read it, so a
	 * change shows up only after the next setOrder.
	 */
	private boolean showRemove = true;
	/**
	 * When true, item adapters are built with swiping disabled. It is read only while setOrder
	 * renders.
	 */
	private boolean isReceipt = false;
	/**
	 * The last order passed to setOrder. refreshItems filters its items, and DeleteClickListener
	 * removes items from it.
	 */
	private Order order;
	/**
	 * The bus handed to CAFEventBus.post for every event this view posts.
	 */
	private Bus bus;
	/**
	 * Optional receiver of edit, invite and remove callbacks. Every call site checks it for null,
	 * so clicks are dropped while it is unset.
	 */
	private OnGroupOrderItemClickListener listener;
	/**
	 * Set by refresh to whether the group has more than one member, host included.
	 * onGroupMemberHeaderClick uses it to choose which container to toggle.
	 */
	private boolean hasMembers = false;

	public GroupOrderDetailsView(Context context) {
		super(context);
		init();
	}

	/**
	 * Both constructors go through init, so the view behaves the same whether it is created in
	 * code or from XML.
	 */
	public GroupOrderDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		final LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true for attachToRoot makes the inflated layout children of this LinearLayout,
		// so no addView is needed.
		binding = GroupOrderDetailsViewBinding.inflate(inflater, this, true);
		initOnClicks();
	}

	/**
	 * The click handlers are wired once, at construction. They read state when clicked, so they
	 * act on whatever was rendered last.
	 */
	private void initOnClicks() {
		binding.inviteButton.setOnClickListener(v -> onInviteClick());

		binding.groupMemberHeader.setOnClickListener(v -> onGroupMemberHeaderClick());
	}

	/**
	 * Only forwards the tap. This view does not change until setOrder is called again with the
	 * updated order.
	 */
	public void onInviteClick() {
		if (listener != null) {
			listener.onGroupMemberAdd();
		}
	}

	/**
	 * Nothing is redrawn here. The new value applies from the next setOrder.
	 */
	public void setShowRemove(boolean showRemove) {
		this.showRemove = showRemove;
	}

	/**
	 * Like setShowRemove, the value is read only when item adapters are built during setOrder.
	 */
	public void setIsReceipt(boolean isReceipt) {
		this.isReceipt = isReceipt;
	}

	/**
	 * The field is stored before refresh because refreshItems and the delete listener read the
	 * field, not the parameter.
	 */
	public void setOrder(Order order) {
		this.order = order;
		refresh(order);
	}

	/**
	 * Exposed so the hosting screen can attach its own handler. This view sets none on it.
	 */
	public Button getEmptyButton() {
		return binding.emptyButton;
	}

	public void setBus(Bus bus) {
		this.bus = bus;
	}

	public void setListener(OnGroupOrderItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Requires order.getGroupOrder() and its member list to be non-null. Guest views are cleared
	 * and rebuilt on every call, while the host views are reused and only have their visibility
	 * and text changed.
	 */
	private void refresh(Order order) {
		List<GroupMember> members = order.getGroupOrder().getMembers();
		// Clearing first stops repeated setOrder calls from stacking duplicate guest rows.
		binding.groupMemberItemsContainer.removeAllViews();
		GroupMember host = null;

		// In a single pass, guests are laid out at once in list order while the host is held back.
		// If more than one member reports being host, the last one is shown and the earlier ones
		// appear nowhere.
		for (GroupMember member : members) {
			if (member.getHost()) {
				host = member;
			} else {
				displayMember(member);
			}
		}

		if (host != null) {
			binding.hostLabel.getRoot().setVisibility(View.VISIBLE);
			TextView hostInitial = binding.hostLabel.initial;
			TextView hostName = binding.hostLabel.name;
			TextView hostLabel = binding.hostLabel.hostTag;
			// The initial is the first character of the display name, so "Alex" gives "A". With a
			// null or empty name, the initial, name and host tag keep whatever state they already
			// had.
			if (host.getDisplayName() != null && host.getDisplayName().length() > 0) {
				hostInitial.setText(host.getDisplayName().substring(0, 1));
				hostName.setText(host.getDisplayName());
				hostLabel.setVisibility(View.VISIBLE);
			}

			List<String> orderItemIds = host.getOrderItemIds();

			// When the host has items, the subtotal goes either to the separate host subtotal row
			// (showRemove) or into the host label. The other spot is hidden so the amount appears
			// only once.
			if (orderItemIds != null && orderItemIds.size() > 0) {
				binding.hostItemsEmpty.setVisibility(View.GONE);
				binding.hostItemsList.setVisibility(View.VISIBLE);
				TextView labelSubtotal = binding.hostLabel.groupOrderSubtotal;
				if (showRemove) {
					TextView itemSubtotal = binding.hostSubtotal;
					binding.hostItemsSubtotal.setVisibility(View.VISIBLE);
					labelSubtotal.setVisibility(View.GONE);
					// Passing true enables favorites, and with them swiping, for the host's rows
					// only. Guest lists pass false.
					refreshItems(host, itemSubtotal, binding.hostItemsList, true);
				} else {
					binding.hostItemsSubtotal.setVisibility(View.GONE);
					labelSubtotal.setVisibility(View.VISIBLE);
					refreshItems(host, labelSubtotal, binding.hostItemsList, true);
				}
			} else {
				// A host with no items gets the empty placeholder, and both subtotal spots are
				// hidden.
				binding.hostItemsEmpty.setVisibility(View.VISIBLE);
				binding.hostItemsList.setVisibility(View.GONE);
				binding.hostItemsSubtotal.setVisibility(View.GONE);
				binding.hostLabel.groupOrderSubtotal.setVisibility(View.GONE);
			}
		} else {
			binding.hostLabel.getRoot().setVisibility(View.GONE);
		}

		Boolean guestHasOrders = false;
		// The count includes the host, so one host and one guest already give 2 and count as
		// having members. Two guests and no host also count.
		if (members.size() > 1) {
			hasMembers = true;

			// Stops at the first guest with a non-empty item list. The result only chooses the
			// header wording.
			for (GroupMember member : members) {
				if (member.getHost()) {
					continue;
				}
				List<String> orderItemIds = member.getOrderItemIds();
				if (orderItemIds != null && orderItemIds.size() > 0) {
					guestHasOrders = true;
					break;
				}
			}

			// With showRemove, the header is shown and the items container keeps its current
			// visibility, so an expanded or collapsed section survives a refresh. Without
			// showRemove there is no header, and the guests are always visible.
			if (showRemove) {
				binding.groupMemberHeader.setVisibility(View.VISIBLE);
				if (guestHasOrders) {
					binding.groupMemberHeaderLabel.setText(R.string.groupOrderCheckoutGuestOrdersLabel);
				} else {
					binding.groupMemberHeaderLabel.setText(R.string.groupOrderCheckoutGuestOrdersLabelNoItems);
				}
			} else {
				binding.groupMemberHeader.setVisibility(View.GONE);
				binding.groupMemberItemsContainer.setVisibility(View.VISIBLE);
			}
		} else {
			// With at most one member and showRemove, both containers collapse and the arrow
			// resets, but the header's own visibility is left unchanged. Without showRemove, the
			// header and guest container are both hidden.
			hasMembers = false;
			if (showRemove) {
				binding.groupMemberHeaderLabel.setText(R.string.groupOrderCheckoutGuestOrdersLabel);
				binding.groupMemberHeaderArrow.setImageResource(R.drawable.wl_arrow_right);
				binding.groupMemberItemsContainer.setVisibility(GONE);
				binding.groupMemberNoMembersContainer.setVisibility(GONE);
			} else {
				binding.groupMemberHeader.setVisibility(View.GONE);
				binding.groupMemberItemsContainer.setVisibility(GONE);
			}
		}
	}

	/**
	 * Appends four views to the guest container in this order: a label row, a divider, the
	 * member's item list and a second divider. The removeAllViews call in refresh relies on all
	 * four living in that one container.
	 */
	private void displayMember(GroupMember member) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with attachToRoot false so the row can be added explicitly below, in its place
		// in the four-view sequence.
		View memberContainer = inflater.inflate(R.layout.group_order_item_label, binding.groupMemberItemsContainer, false);
		TextView initial = memberContainer.findViewById(R.id.initial);
		// Guest initials get a different circle background from the one the host label's layout
		// uses.
		initial.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.secondary1_circle_button));
		TextView memberName = memberContainer.findViewById(R.id.name);
		TextView memberSubtotal = memberContainer.findViewById(R.id.groupOrderSubtotal);
		TextView removeButton = memberContainer.findViewById(R.id.removeButton);
		memberSubtotal.setVisibility(View.VISIBLE);

		if (member.getDisplayName() != null && member.getDisplayName().length() > 0) {
			initial.setText(member.getDisplayName().substring(0, 1));
			memberName.setText(member.getDisplayName());
		}

		binding.groupMemberItemsContainer.addView(memberContainer);
		View divider = new View(getContext());
		divider.setBackgroundColor(getContext().getColor(R.color.disabled1));
		LayoutParams dividerLayout =
				new LayoutParams(LayoutParams.MATCH_PARENT, CAFUtility.convertDpToPixels(getContext(), 0.5f));
		dividerLayout.setMargins(CAFUtility.convertDpToPixels(getContext(), 16), 0, CAFUtility.convertDpToPixels(getContext(), 16), 0);
		binding.groupMemberItemsContainer.addView(divider, dividerLayout);
		StaticListView item = new StaticListView(getContext());
		item.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_light));
		item.setDividerHeight(CAFUtility.convertDpToPixels(getContext(), 0.5f));
		LayoutParams listLayout =
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		binding.groupMemberItemsContainer.addView(item, listLayout);
		// Each guest gets a new list filled with favorites off. Since swiping needs both
		// swipeEnabled and showFavorites, guest rows never swipe.
		refreshItems(member, memberSubtotal, item, false);
		View divider2 = new View(getContext());
		divider2.setBackgroundColor(getContext().getColor(R.color.disabled1));
		LayoutParams dividerLayout2 =
				new LayoutParams(LayoutParams.MATCH_PARENT, CAFUtility.convertDpToPixels(getContext(), 0.5f));
		dividerLayout2.setMargins(CAFUtility.convertDpToPixels(getContext(), 16), 0, CAFUtility.convertDpToPixels(getContext(), 16), 0);
		binding.groupMemberItemsContainer.addView(divider2, dividerLayout2);

		// The button shows only with showRemove, but the click handler is attached either way.
		if (showRemove) {
			removeButton.setVisibility(View.VISIBLE);
		} else {
			removeButton.setVisibility(View.GONE);
		}

		// Each listener captures its own member, so the callback reports the guest whose row was
		// tapped.
		removeButton.setOnClickListener(new OnRemoveMemberClickListener(member));
	}

	/**
	 * Selects the order's items whose orderItemId is in the member's id list, writes their summed
	 * totals into subtotal and binds them to itemsList. Each order item is tested once, so an id
	 * repeated in the member's list does not count twice. If either list is null, the member shows
	 * an empty list and a zero subtotal.
	 */
	private void refreshItems(GroupMember member, TextView subtotal, StaticListView itemsList, boolean showFavorites) {
		List<MenuItem> items = new ArrayList<>();
		List<String> orderItemIds = member.getOrderItemIds();
		if (order.getItems() != null && orderItemIds != null) {
			for (MenuItem item : order.getItems()) {
				if (orderItemIds.contains(item.getOrderItemId())) {
					items.add(item);
				}
			}
		}
		// The sum uses each item's getTotal. For example, totals of 4.50 and 2.25 give 6.75,
		// formatted through priceFormatString in the default locale.
		double itemSubtotal = 0;
		for (MenuItem item : items) {
			itemSubtotal += item.getTotal();
		}
		subtotal
				.setText(String.format(Locale.getDefault(),
						getContext().getString(R.string.priceFormatString),
						itemSubtotal));

		// Receipts disable swiping. Inside the adapter, showFavorites also has to be true for a
		// row to swipe.
		itemsList.setAdapter(new OrderItemsAdapter(items, showFavorites, isReceipt ? false : true));
	}

	/**
	 * Every event this view raises goes through here, using the bus set by setBus.
	 */
	private <T> void post(T event) {
		CAFEventBus.post(event, bus);
	}

	/**
	 * Toggles the guest section. With members it flips the items container, and without them it
	 * flips the no-members placeholder. In every branch the arrow points right when collapsed and
	 * down when expanded, and the container not being toggled is set to hidden.
	 */
	public void onGroupMemberHeaderClick() {
		if (hasMembers) {
			if (binding.groupMemberItemsContainer.getVisibility() == View.VISIBLE) {
				binding.groupMemberHeaderArrow.setImageResource(R.drawable.wl_arrow_right);
				binding.groupMemberItemsContainer.setVisibility(View.GONE);
				binding.groupMemberNoMembersContainer.setVisibility(View.GONE);
			} else {
				binding.groupMemberHeaderArrow.setImageResource(R.drawable.arrow_down);
				binding.groupMemberItemsContainer.setVisibility(View.VISIBLE);
				binding.groupMemberNoMembersContainer.setVisibility(View.GONE);
			}
		} else {
			if (binding.groupMemberNoMembersContainer.getVisibility() == View.VISIBLE) {
				binding.groupMemberHeaderArrow.setImageResource(R.drawable.wl_arrow_right);
				binding.groupMemberItemsContainer.setVisibility(View.GONE);
				binding.groupMemberNoMembersContainer.setVisibility(View.GONE);
			} else {
				binding.groupMemberHeaderArrow.setImageResource(R.drawable.arrow_down);
				binding.groupMemberNoMembersContainer.setVisibility(View.VISIBLE);
				binding.groupMemberItemsContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Callbacks to the hosting screen. For edits and for adding or removing members, this view
	 * only reports the request and leaves the order unchanged.
	 */
	public interface OnGroupOrderItemClickListener {
		void onEditItem(MenuItem item);
		void onGroupMemberAdd();
		void onGroupMemberRemoved(GroupMember groupMember);
	}

	/**
	 * Holds the member fixed at bind time so the remove callback carries the right guest.
	 */
	private class OnRemoveMemberClickListener implements OnClickListener {

		private final GroupMember member;

		public OnRemoveMemberClickListener(GroupMember member) {
			this.member = member;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onGroupMemberRemoved(member);
			}
		}
	}

	/**
	 * Binds one row per MenuItem from the list it is given. Rows are recycled through a ViewHolder
	 * kept in each row's tag.
	 */
	private class OrderItemsAdapter extends BaseAdapter {

		List<MenuItem> items;
		/**
		 * The defaults, favorites on and swiping off, apply to the constructors that don't set
		 * them.
		 */
		private boolean showFavorites = true;
		private boolean swipeEnabled = false;

		public OrderItemsAdapter(List<MenuItem> items) {
			this.items = items;
		}

		public OrderItemsAdapter(List<MenuItem> items, boolean showFavorites) {
			this.items = items;
			this.showFavorites = showFavorites;
		}

		public OrderItemsAdapter(List<MenuItem> items, boolean showFavorites, boolean swipeEnabled) {
			this.items = items;
			this.showFavorites = showFavorites;
			this.swipeEnabled = swipeEnabled;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public MenuItem getItem(int position) {
			if (items != null) {
				return items.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids follow the row's position, not the item.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// convertView is reused only when it is a RelativeLayout, the case where its tag is
			// expected to hold a ViewHolder. Anything else gets a newly inflated row.
			if (view == null || !(view instanceof RelativeLayout)) {
				LayoutInflater inflater = LayoutInflater.from(GroupOrderDetailsView.this.getContext());
				view = inflater.inflate(R.layout.order_details_item, parent, false);
				holder = new ViewHolder(view);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Swiping needs both flags, so guest lists (showFavorites false) and receipts
			// (swipeEnabled false) never swipe.
			boolean swipeLayoutEnabled = (swipeEnabled && showFavorites);
			holder.swipeLayout.setSwipeEnabled(swipeLayoutEnabled);

			MenuItem item = getItem(position);
			if (item != null) {
				if (item.getUnavailablePerSchedule()) {
					holder.item.setTextColor(getResources().getColor(R.color.error, null));
				} else {
					holder.item.setTextColor(getResources().getColor(R.color.darkText, null));
				}

				// Listeners are recreated on every bind because a recycled row must act on its
				// current item, not the one it showed before.
				holder.edit.setOnClickListener(new EditClickListener(item));
				holder.favorite.setOnClickListener(new FavoriteClickListener(item));
				holder.delete.setOnClickListener(new DeleteClickListener(item));
				holder.itemContainer.setOnClickListener(new ItemClickListener(holder.swipeLayout));

				holder.quantity.setText(String.format(Locale.getDefault(), "%d",
						item.getQuantity()));
				holder.item.setText(item.getDescription());

				// The heart shows only when the user is logged in, order data exists, the pickup
				// type is not catering and showFavorites is set. Every other combination hides it.
				if (OauthManager.INSTANCE.isLoggedIn()) {
					if (CAFApplication.getInstance().getOrderData() != null &&
							CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.CATERING) {
						if (showFavorites) {
							holder.favorite.setVisibility(View.VISIBLE);
							if (isItemFavorite(item)) {
								holder.favorite
										.setImageResource(R.drawable.ic_favorite_heart_filled);
							} else {
								holder.favorite.setImageResource(R.drawable.ic_favorite_heart);
							}
						} else {
							holder.favorite.setVisibility(View.GONE);
						}
					} else {
						holder.favorite.setVisibility(View.GONE);
					}
				} else {
					holder.favorite.setVisibility(View.GONE);
				}

				holder.dayPartItemInfo.setVisibility(View.GONE);
				List<Modifier> modifiers = item.getModifiers();
				double subtotal = item.getTotal();
				int numberOfModifiers = 0;
				// Modifier text is built only when the item has modifiers and the menu and its
				// item map are loaded. Otherwise the modifier line is hidden.
				if (modifiers != null && modifiers.size() > 0 &&
						MenuManager.INSTANCE.getMenu() != null && MenuManager.INSTANCE.getMenu().getItems() != null) {
					final SpannableStringBuilder modifierStringBuilder = new SpannableStringBuilder();
					Menu menu = MenuManager.INSTANCE.getMenu();
					// This can be null when the item id is missing from the menu.
					// getGroupFromModifier then returns null, so none of that item's modifiers is
					// treated as a size.
					final MenuItem mi = menu.getItems().get(item.getItemId());
					for (Modifier orderModifier : modifiers) {
						StringBuilder modifiersString = new StringBuilder();
						// Order modifiers missing from the menu are skipped, add no text and are
						// not counted.
						final Modifier modifier = menu.getModifiers().get(orderModifier.getModifierId());
						if (modifier == null) {
							continue;
						}
						ModifierGroup group = getGroupFromModifier(mi, modifier);
						// A modifier counts as a size when its group's template name matches the
						// size template, ignoring case.
						final boolean isSizeModifier = group != null && group.getModifierGroupTemplate() != null &&
								group.getModifierGroupTemplate().equalsIgnoreCase("SizeModifierTemplate");
						if (modifier.getDisplayName() != null && !modifier.getDisplayName().isEmpty()) {
							String modifierName = modifier.getDisplayName();
							// Modifiers named "None" add no text but still count toward
							// numberOfModifiers.
							if (!modifierName.equalsIgnoreCase("None")) {
								// A quantity above 1 uses the quantity format, so the count is
								// shown next to the name.
								if (orderModifier.getQuantity() > 1) {
									modifiersString
											.append(String.format(Locale.getDefault(), GroupOrderDetailsView.this.getContext().getString(R.string.modifierFormatWithQuantity),
													modifier.getDisplayName(), orderModifier.getQuantity()));
								} else {
									modifiersString
											.append(String.format(GroupOrderDetailsView.this.getContext().getString(R.string.modifierFormat),
													modifier.getDisplayName()));
								}

								// Size modifiers are listed first
								if (isSizeModifier) {
									// Every piece is followed by ", ". For example, "Extra Cheese"
									// followed by the size "Large" gives "Large, Extra Cheese, ".
									modifierStringBuilder.insert(0, modifiersString + ", ");
								} else {
									modifierStringBuilder.append(modifiersString.toString());
									modifierStringBuilder.append(", ");
								}
							}
						}
						numberOfModifiers++;
					}

					// Trims the trailing ", ", so "Large, Extra Cheese, " becomes "Large, Extra
					// Cheese". An empty builder, for instance when every modifier is "None", hides
					// the line instead.
					if (modifierStringBuilder.length() > 1) {
						modifierStringBuilder
								.replace(modifierStringBuilder.length() - 2, modifierStringBuilder.length(), "");
						holder.modifiers.setText(modifierStringBuilder);
						holder.modifiers.setVisibility(View.VISIBLE);
					} else {
						holder.modifiers.setVisibility(View.GONE);
					}

					// The price shows the item's total in both this branch and the fallback below.
					holder.price
							.setText(String.format(Locale.getDefault(), getContext().getString(R.string.priceFormatString), subtotal));
				} else {
					holder.modifiers.setVisibility(View.GONE);
				}
				// Runs when no modifier resolved, including when the modifier branch was skipped
				// entirely, so the price is set on every bind.
				if (numberOfModifiers < 1) {
					holder.price
							.setText(String.format(Locale.getDefault(), getContext().getString(R.string.priceFormatString), item.getTotal()));
				}
			}

			return view;
		}

		/**
		 * Walks the item's modifier group ids in order and returns the first group holding a
		 * modifier equal to the given one. Returns null when the item, its group ids or a match is
		 * missing. It expects the menu to be loaded, which getView checks before calling it.
		 */
		private ModifierGroup getGroupFromModifier(MenuItem itemGroup, Modifier modifier) {
			List<String> modifierGroupIds = null;
			if (itemGroup != null) {
				modifierGroupIds = itemGroup.getModifierGroupIds();
			}
			if (modifierGroupIds != null) {
				for (String id : modifierGroupIds) {
					ModifierGroup modifierGroup = MenuManager.INSTANCE.getMenu().getModifierGroups()
							.get(id);
					if (modifierGroup != null && modifierGroup.getModifiers() != null) {
						for (Modifier mod : modifierGroup.getModifiers()) {
							if (mod.equals(modifier)) {
								return modifierGroup;
							}
						}
					}
				}
			}
			return null;
		}

		/**
		 * Any non-null id counts, including the "fav" placeholder set while an add request is
		 * pending.
		 */
		private boolean isItemFavorite(MenuItem item) {
			if (item.getFavoriteItemId() != null) {
				return true;
			}

			return false;
		}

		/**
		 * Caches a row's child views. The constructor stores the holder as the row's tag, which
		 * getView reads back when it reuses a row.
		 */
		private class ViewHolder {
			TextView quantity;
			ImageView dayPartItemInfo;
			TextView dayPartItemInfoText;
			TextView item;
			TextView modifiers;
			TextView price;
			ImageView itemArrow;
			SwipeLayout swipeLayout;
			ImageView edit;
			ImageView delete;
			LinearLayout itemContainer;
			ImageView favorite;

			private ViewHolder(View view) {
				quantity = (TextView) view.findViewById(R.id.quantity);
				dayPartItemInfo = (ImageView) view.findViewById(R.id.dayPartItemInfo);
				dayPartItemInfoText = (TextView) view.findViewById(R.id.dayPartItemInfoText);
				item = (TextView) view.findViewById(R.id.item);
				modifiers = (TextView) view.findViewById(R.id.modifiers);
				price = (TextView) view.findViewById(R.id.price);
				itemArrow = (ImageView) view.findViewById(R.id.itemArrow);
				swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
				edit = (ImageView) view.findViewById(R.id.itemEditButton);
				delete = (ImageView) view.findViewById(R.id.delete);
				itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
				favorite = (ImageView) view.findViewById(R.id.favorite);
				view.setTag(this);
			}
		}

		/**
		 * Forwards the tapped item to the listener for editing. It does nothing when no listener
		 * is set.
		 */
		private class EditClickListener implements OnClickListener {
			private final MenuItem item;

			private EditClickListener(MenuItem item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditItem(item);
				}
			}
		}

		/**
		 * Toggles the favorite optimistically. The item's favorite id is changed and a redraw is
		 * posted before the server call, and the old value is put back if the call fails.
		 */
		private class FavoriteClickListener implements OnClickListener {
			private final MenuItem item;

			private FavoriteClickListener(MenuItem item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				// The order mode is used only when adding a favorite.
				String orderMode = CAFUtility.getOrderMode();
				if (isItemFavorite(item)) {
					final String id = item.getFavoriteItemId();
					FavoriteItem favoriteItem = new FavoriteItem();
					favoriteItem.setId(id);
					// Cleared before the request so the redraw shows an empty heart at once.
					item.setFavoriteItemId(null);

					post(new ActiveOrderRetrievedEvent());

					MenuManager.INSTANCE
							.removeFavoriteItem(favoriteItem, new Response() {
								@Override
								public void complete(Object result) {
									item.setFavoriteItemId(null);
									// With an active order, the chain updates the item in the
									// order, reloads the favorites, then retrieves the active
									// order. Every success and error branch ends by posting
									// ActiveOrderRetrievedEvent, so the list redraws once the
									// chain stops.
									if (OrderManager.INSTANCE.getActiveOrder() != null) {
										OrderManager.INSTANCE.getActiveOrder()
												.updateItemInOrder(item, new Response() {
													@Override
													public void complete(Object result) {
														MenuManager.INSTANCE
																.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
																	@Override
																	public void complete(Object result) {
																		// The pickup date comes from the user payment data
																		// when it exists, and null is passed otherwise.
																		OrderManager.INSTANCE
																				.retrieveActiveOrder(
																						CAFApplication
																																		.getInstance()
																																		.getUserPaymentData() !=
																								null ?
																								CAFApplication
																										.getInstance()
																										.getUserPaymentData()
																										.getPickupDate() : null,
																						new Response() {
																							@Override
																							public void complete(Object result) {
																								post(new ActiveOrderRetrievedEvent());
																							}

																							@Override
																							public void error(Throwable error) {
																								post(new ActiveOrderRetrievedEvent());
																							}
																						});
																	}

																	// If the favorites reload fails, the active order is
																	// still retrieved.
																	@Override
																	public void error(Throwable error) {
																		OrderManager.INSTANCE
																				.retrieveActiveOrder(
																						CAFApplication
																																		.getInstance()
																																		.getUserPaymentData() !=
																								null ?
																								CAFApplication
																										.getInstance()
																										.getUserPaymentData()
																										.getPickupDate() : null,
																						new Response() {
																							@Override
																							public void complete(Object result) {
																								post(new ActiveOrderRetrievedEvent());
																							}

																							@Override
																							public void error(Throwable error) {
																								post(new ActiveOrderRetrievedEvent());
																							}
																						});
																	}
																});
													}

													// If the item update fails, the favorites reload is
													// skipped and the chain goes straight to retrieving
													// the order.
													@Override
													public void error(Throwable error) {
														OrderManager.INSTANCE
																.retrieveActiveOrder(
																		CAFApplication
																														.getInstance()
																														.getUserPaymentData() !=
																				null ?
																				CAFApplication
																						.getInstance()
																						.getUserPaymentData()
																						.getPickupDate() : null,
																		new Response() {
																			@Override
																			public void complete(Object result) {
																				post(new ActiveOrderRetrievedEvent());
																			}

																			@Override
																			public void error(Throwable error) {
																				post(new ActiveOrderRetrievedEvent());
																			}
																		});
													}
												});
									} else {
										// With no active order there is no item to update, so only
										// the favorites and the order are reloaded.
										MenuManager.INSTANCE
												.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
													@Override
													public void complete(Object result) {
														OrderManager.INSTANCE
																.retrieveActiveOrder(
																		CAFApplication.getInstance()
																														.getUserPaymentData() !=
																				null ?
																				CAFApplication
																						.getInstance()
																						.getUserPaymentData()
																						.getPickupDate() : null,
																		new Response() {
																			@Override
																			public void complete(Object result) {
																				post(new ActiveOrderRetrievedEvent());
																			}

																			@Override
																			public void error(Throwable error) {
																				post(new ActiveOrderRetrievedEvent());
																			}
																		});
													}

													@Override
													public void error(Throwable error) {
														OrderManager.INSTANCE
																.retrieveActiveOrder(
																		CAFApplication
																														.getInstance()
																														.getUserPaymentData() !=
																				null ?
																				CAFApplication
																						.getInstance()
																						.getUserPaymentData()
																						.getPickupDate() : null,
																		new Response() {
																			@Override
																			public void complete(Object result) {
																				post(new ActiveOrderRetrievedEvent());
																			}

																			@Override
																			public void error(Throwable error) {
																				post(new ActiveOrderRetrievedEvent());
																			}
																		});
													}
												});
									}
								}

								@Override
								public void error(Throwable error) {
									// A revoked token also posts UserTokenRevokedEvent, and the
									// rollback and error message still follow.
									if (error instanceof TokenRevokedException) {
										post(new UserTokenRevokedEvent());
									}

									// Restores the original id so the heart shows as filled again.
									item.setFavoriteItemId(id);
									post(new ActiveOrderRetrievedEvent());

									String message;
									String errorCode = null;
									// Uses the primary web error's message and code when the
									// message is non-empty. Otherwise it falls back to the generic
									// string with a null code.
									if (error instanceof WebErrorSet) {
										WebErrorSet webErrorSet = (WebErrorSet) error;
										WebError err = webErrorSet.getPrimaryError();
										if (err.getMessage() != null && err.getMessage().length() > 0) {
											message = err.getMessage();
											errorCode = err.getCode();
										} else {
											message = getContext().getString(R.string.errorGeneric);
										}
									} else {
										message = getContext().getString(R.string.errorGeneric);
									}
									post(new ErrorEvent(message, errorCode));
								}
							});
				} else {
					// A placeholder id marks the item as a favorite for the immediate redraw,
					// until the server returns the real id.
					item.setFavoriteItemId("fav");
					post(new ActiveOrderRetrievedEvent());
					MenuManager.INSTANCE
							.addFavoriteItem(item, orderMode, new Response() {
								@Override
								public void complete(Object result) {
									// The result is read as a JSON object with an "id" field,
									// which replaces the placeholder.
									String favoriteId = ((JsonObject) result).get("id").getAsString();
									item.setFavoriteItemId(favoriteId);
									// With no active order there is no item to update; the favourites are still
									// reloaded before the list is redrawn.
									if (OrderManager.INSTANCE.getActiveOrder() == null) {
										MenuManager.INSTANCE
												.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
													@Override
													public void complete(Object result) {
														post(new ActiveOrderRetrievedEvent());
													}

													@Override
													public void error(Throwable error) {
														post(new ActiveOrderRetrievedEvent());
													}
												});
										return;
									}
									// Same chain as the removal path: update the item, reload
									// favorites, then retrieve the order, posting a redraw in
									// every branch.
									OrderManager.INSTANCE.getActiveOrder()
											.updateItemInOrder(item, new Response() {
												@Override
												public void complete(Object result) {
													MenuManager.INSTANCE
															.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
																@Override
																public void complete(Object result) {
																	OrderManager.INSTANCE
																			.retrieveActiveOrder(
																					CAFApplication
																															.getInstance()
																															.getUserPaymentData() !=
																							null ?
																							CAFApplication
																									.getInstance()
																									.getUserPaymentData()
																									.getPickupDate() : null,
																					new Response() {
																						@Override
																						public void complete(Object result) {
																							post(new ActiveOrderRetrievedEvent());
																						}

																						@Override
																						public void error(Throwable error) {
																							post(new ActiveOrderRetrievedEvent());
																						}
																					});
																}

																@Override
																public void error(Throwable error) {
																	OrderManager.INSTANCE
																			.retrieveActiveOrder(
																					CAFApplication
																															.getInstance()
																															.getUserPaymentData() !=
																							null ?
																							CAFApplication
																									.getInstance()
																									.getUserPaymentData()
																									.getPickupDate() : null,
																					new Response() {
																						@Override
																						public void complete(Object result) {
																							post(new ActiveOrderRetrievedEvent());
																						}

																						@Override
																						public void error(Throwable error) {
																							post(new ActiveOrderRetrievedEvent());
																						}
																					});
																}
															});
												}

												@Override
												public void error(Throwable error) {
													OrderManager.INSTANCE
															.retrieveActiveOrder(
																	CAFApplication.getInstance()
																													.getUserPaymentData() !=
																			null ?
																			CAFApplication
																					.getInstance()
																					.getUserPaymentData()
																					.getPickupDate() : null,
																	new Response() {
																		@Override
																		public void complete(Object result) {
																			post(new ActiveOrderRetrievedEvent());
																		}

																		@Override
																		public void error(Throwable error) {
																			post(new ActiveOrderRetrievedEvent());
																		}
																	});
												}
											});
								}

								@Override
								public void error(Throwable error) {
									if (error instanceof TokenRevokedException) {
										post(new UserTokenRevokedEvent());
									}

									// Clears the placeholder so the heart goes back to empty.
									item.setFavoriteItemId(null);
									post(new ActiveOrderRetrievedEvent());

									String message;
									String errorCode = null;
									if (error instanceof WebErrorSet) {
										WebErrorSet webErrorSet = (WebErrorSet) error;
										WebError err = webErrorSet.getPrimaryError();
										if (err.getMessage() != null && err.getMessage().length() > 0) {
											message = err.getMessage();
											errorCode = err.getCode();
										} else {
											message = getContext().getString(R.string.errorGeneric);
										}
									} else {
										message = getContext().getString(R.string.errorGeneric);
									}
									post(new ErrorEvent(message, errorCode));
								}
							});
				}
			}
		}

		/**
		 * Removes a row's item from the order after the user confirms, and reports the outcome
		 * through bus events.
		 */
		private class DeleteClickListener implements OnClickListener {
			private final MenuItem item;

			private DeleteClickListener(MenuItem item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				// A null item list posts EmptyOrderEvent and shows no dialog.
				if (order.getItems() == null) {
					post(new EmptyOrderEvent());
					return;
				}

				// Nothing is removed until the user confirms. Declining closes the dialog with no
				// other effect.
				AlertDialog.Builder builder = new AlertDialog.Builder(GroupOrderDetailsView.this.getContext());
				builder.setMessage(R.string.orderDetailsDeleteConfirmationMessage);
				builder.setPositiveButton(
						R.string.orderDetailsDeleteConfirmationAcceptButton,
						(dialog, which) -> {
							// The progress dialog is shown before the request and hidden on both
							// success and error.
							post(new ShowProgressDialogEvent());
							order.removeItemFromOrder(item, new Response() {
								@Override
								public void complete(Object result) {
									// Analytics are recorded only after a successful removal, with
									// the current store and active order.
									AnalyticsUtility.getInstance(GroupOrderDetailsView.this.getContext()).removeFromCart(
											StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder());

									post(new HideProgressDialogEvent());
									post(new ActiveOrderRetrievedEvent());
								}

								@Override
								public void error(Throwable error) {
									// Progress is hidden before the rest of the error handling, so
									// it never stays up after a failure.
									post(new HideProgressDialogEvent());
									if (error instanceof TokenRevokedException) {
										post(new UserTokenRevokedEvent());
									}

									String message;
									String errorCode = null;
									if (error instanceof WebErrorSet) {
										WebErrorSet webErrorSet = (WebErrorSet) error;
										WebError err = webErrorSet.getPrimaryError();
										if (err.getMessage() != null && err.getMessage().length() > 0) {
											message = err.getMessage();
											errorCode = err.getCode();
										} else {
											message = getContext().getString(R.string.errorGeneric);
										}
									} else {
										message = getContext().getString(R.string.errorGeneric);
									}
									post(new ErrorEvent(message, errorCode));
								}
							});
						});
				builder.setNegativeButton(R.string.orderDetailsDeleteConfirmationDeclineButton,
						(dialog, which) -> { });
				builder.show();
			}
		}

		/**
		 * A tap on a row opens its swipe actions if they are closed and closes them if they are
		 * open, but only when swiping is enabled. Any other status is left unchanged.
		 */
		private class ItemClickListener implements OnClickListener {
			private final SwipeLayout swipeLayout;

			private ItemClickListener(SwipeLayout swipeLayout) {
				this.swipeLayout = swipeLayout;
			}

			@Override
			public void onClick(View v) {
				if (swipeLayout.isSwipeEnabled()) {
					SwipeLayout.Status itemStatus = swipeLayout.getOpenStatus();
					if (itemStatus.equals(SwipeLayout.Status.Open)) {
						swipeLayout.close(true);
					} else if (itemStatus.equals(SwipeLayout.Status.Close)) {
						swipeLayout.open(true);
					}
				}
			}
		}
	}
}

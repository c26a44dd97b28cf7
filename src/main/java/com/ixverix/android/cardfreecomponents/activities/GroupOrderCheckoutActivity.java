/*
 * Shows the signed-in user's active group order in a panel that slides up, and lets them refresh
 * it, submit (lock) it, cancel (delete) it, remove members, edit items or invite more people.
 * create wires the views, draws whatever order OrderManager already holds, and then fetches a
 * fresh copy. Each finished fetch, successful or not, posts ActiveOrderRetrievedEvent, and the
 * subscriber re-reads the active order into the shared order field and redraws through init.
 * Server failures from submit, cancel, member removal and menu reload are posted as ErrorEvent on
 * the bus. A TokenRevokedException in any callback also posts UserTokenRevokedEvent.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.GroupOrderCheckoutLayoutBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.cardfreecomponents.views.GroupOrderDetailsView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.GroupMember;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.store.StoreManager;
import com.squareup.otto.Subscribe;

import java.util.Date;

/**
 * This is the view for an order or in a group's order view.
 */
public class GroupOrderCheckoutActivity extends CAFActivity implements GroupOrderDetailsView.OnGroupOrderItemClickListener {
    
    /**
     * Request codes that onActivityResult uses to tell returns apart: EDIT_ITEM_REQUEST comes from
     * openMenuItemActivity and INVITE_FRIENDS_REQUEST from onGroupMemberAdd.
     */
    private static final int EDIT_ITEM_REQUEST = 1;
    private static final int INVITE_FRIENDS_REQUEST = 2;

    private GroupOrderCheckoutLayoutBinding binding;
    /**
     * Stays null until onActiveOrderRetrievedEvent first runs. Submit and member removal call
     * methods on it directly, while init skips drawing when it is null or has no group order.
     */
    Order order;
    /**
     * Set while the slide-out animation runs, so repeated close taps do not restart it or finish
     * the activity twice.
     */
    private boolean isAnimating = false;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = GroupOrderCheckoutLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.groupOrderDetails.setListener(this);
        // Hands the activity's event bus to the details view.
        binding.groupOrderDetails.setBus(bus);

        Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_upward);
        binding.container.startAnimation(slideUpAnimation);
        // In View.OnScrollChangeListener order the second value is the new vertical offset.
        // Pull-to-refresh is allowed only at offset 0, so a downward drag inside scrolled content
        // scrolls back up instead of starting a refresh.
        binding.scroller.setOnScrollChangeListener((View.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
            if (i1 > 0) {
                // we're scrolling, so turn off the swipe
                binding.swipeRefresh.setEnabled(false);
            } else {
                // re-enable swipe when at the top
                binding.swipeRefresh.setEnabled(true);
            }
        });

        // Passes true so a swipe shows only the swipe spinner and not the modal progress dialog.
        binding.swipeRefresh.setOnRefreshListener(() -> refresh(true));

        // Draws the cached active order at once, before the network refresh returns; the event
        // argument is never read, so null is accepted.
        onActiveOrderRetrievedEvent(null);
        // The first load passes false, so the modal progress dialog covers the screen until the
        // fetch returns.
        refresh(false);
        initOnClicks();
    }

    /**
     * Redraws the details, subtotal and submit button from the order field. When there is no order
     * or it is not a group order, it returns without touching the views, which keep their last
     * state.
     */
    private void init() {
        if (order == null || order.getGroupOrder() == null) {
            return;
        }
        binding.groupOrderDetails.setOrder(order);

        binding.orderSubtotal.setText(String.format(getString(R.string.priceFormatString),
                order.getOrderItemTotal()));
    
        // Submit is enabled only with at least one item; a null item list counts as empty.
        binding.submit.setEnabled(order.getItems() != null && order.getItems().size() > 0);
    }
    
    private void initOnClicks() {
        // When Submit button is clicked
        binding.submit.setOnClickListener(view -> onSubmitClick());
    
        // When Cancel button is clicked
        binding.cancel.setOnClickListener(view -> onCancelClick());
    
        // When the empty-order button is clicked
        binding.groupOrderDetails.getEmptyButton().setOnClickListener(  view -> toMenuClick());
        binding.close.setOnClickListener(view -> onCloseClick());
    }

    /**
     * Called by the bus after each refresh and other posts, and once directly from create.
     */
    @Subscribe
    @Override
    public void onActiveOrderRetrievedEvent(ActiveOrderRetrievedEvent event) {
        order = OrderManager.INSTANCE.getActiveOrder();
        init();
    }
    
    /**
     * fromSwipe decides whether the modal progress dialog is added to the swipe spinner. The fetch
     * passes the pickup date from the user's payment data, or null when there is none.
     */
    private void refresh(boolean fromSwipe) {
        binding.swipeRefresh.setRefreshing(true);
        if (!fromSwipe) {
            showProgressDialog();
        }
        
        OrderManager.INSTANCE.retrieveActiveOrder(CAFApplication.getInstance().getUserPaymentData() != null ? CAFApplication.getInstance().getUserPaymentData().getPickupDate() : null, new Response() {
            @Override
            public void complete(Object object) {
                hideProgressDialog();
                binding.swipeRefresh.setRefreshing(false);
                // Redraws by posting an event, not by calling init directly, so other bus
                // subscribers also learn about the new order.
                post(new ActiveOrderRetrievedEvent());
            }
            
            @Override
            public void error(Throwable exception) {
                hideProgressDialog();
                if(exception instanceof TokenRevokedException){
                    post(new UserTokenRevokedEvent());
                }
                binding.swipeRefresh.setRefreshing(false);
                // No ErrorEvent is posted for a failed refresh. The UI falls back to whatever
                // order OrderManager still holds, so the last known order stays on screen.
                order = OrderManager.INSTANCE.getActiveOrder();
                post(new ActiveOrderRetrievedEvent());
            }
        });
    }

    /**
     * Asks the user to confirm, then locks the group order and, on success, replaces this screen
     * with CheckoutActivity. The progress dialog is not hidden on success because the activity
     * finishes.
     */
    public void onSubmitClick() {
        final TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(null, null
                , getResources().getString(R.string.groupOrderLockTitle)
                , getResources().getString(R.string.groupOrderLockMessage)
                , getResources().getString(R.string.groupOrderLockNegativeButton)
                , getResources().getString(R.string.groupOrderLockPositiveButton));

        dialog.setPositiveButtonOnClickListener(view -> {
            dialog.dismiss();
            showProgressDialog();
            order.lockGroupOrder(true, new Response() {
                @Override
                public void complete(Object object) {
                    Intent intent = new Intent(GroupOrderCheckoutActivity.this, CheckoutActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void error(Throwable exception) {
                    hideProgressDialog();
                    if(exception instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    // Builds the error text: a WebErrorSet whose primary error has a non-empty
                    // message supplies both message and code. Anything else, including a
                    // WebErrorSet with an empty message, gives the generic string and a null code.
                    String message = null;
                    String errorCode = null;
                    if ((exception instanceof WebErrorSet)) {
                        WebErrorSet set = (WebErrorSet) exception;
                        WebError error = set.getPrimaryError();

                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            errorCode = error.getCode();
                        }else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, errorCode));
                }
            });
        });

        dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());

        // commitNowAllowingStateLoss shows the dialog synchronously and does not fail when the
        // activity's state has already been saved.
        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Asks the user to confirm, then deletes the active order as OrderManager holds it, which can
     * differ from the order field if a refresh is still pending.
     */
    public void onCancelClick() {
        final TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(null, null
                , getResources().getString(R.string.groupOrderInviteCancelDialogTitle)
                , getResources().getString(R.string.groupOrderInviteCancelDialogMessage)
                , getResources().getString(R.string.groupOrderInviteCancelDialogNegativeButton)
                , getResources().getString(R.string.groupOrderInviteCancelDialogPositiveButton));

        dialog.setPositiveButtonOnClickListener(view -> {
            dialog.dismiss();
            showProgressDialog();
            OrderManager.INSTANCE.deleteOrder(OrderManager.INSTANCE.getActiveOrder(), new Response() {
                @Override
                public void complete(Object object) {
                    hideProgressDialog();
                    // The screen closes first. The event then lets other subscribers redraw
                    // without the deleted order, and the confirmation message follows 300 ms
                    // later.
                    finish();
                    post(new ActiveOrderRetrievedEvent());
                    // Handler() with no argument binds to the calling thread's looper, on which
                    // the delayed message post runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            post(new MessageEvent(0, getString(R.string.groupOrderInviteCancelConfirmationMessage), null));
                        }
                    }, 300);
                }

                @Override
                public void error(Throwable exception) {
                    hideProgressDialog();
                    if(exception instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    String message = null;
                    String errorCode = null;
                    if ((exception instanceof WebErrorSet)) {
                        WebErrorSet set = (WebErrorSet) exception;
                        WebError error = set.getPrimaryError();

                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            errorCode = error.getCode();
                        }else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, errorCode));
                }
            });
        });

        dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());

        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Opens the menu so the user can add items to the empty order, and closes this panel.
     */
    public void toMenuClick() {
        goToMenu();
        finish();
    }

    /**
     * Slides the panel down before finishing. The finish then turns off the window transition, so
     * the panel does not animate a second time.
     */
    public void onCloseClick(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_downward);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (!isAnimating) {
            binding.container.startAnimation(animation);
        }
    }

    private void goToMenu() {
        final Intent menuActivityIntent = new Intent(this, CAFMenuActivity.class);
        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing menu activity in the task
        // to the front instead of stacking a new copy.
        menuActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(menuActivityIntent);
   
    }
    
    /**
     * Opens the item screen in edit mode with the item's favorite id. The result comes back under
     * EDIT_ITEM_REQUEST, and MenuUtility is given the item to edit.
     */
    private void openMenuItemActivity(MenuItem item) {
        final Intent menuItemActivity = new Intent(this, MenuItemActivity.class);
        menuItemActivity.putExtra("isEditing", true);
        menuItemActivity.putExtra("favoriteId", item.getFavoriteItemId());
        startActivityForResult(menuItemActivity, EDIT_ITEM_REQUEST);
        overridePendingTransition(0, 0);
        MenuUtility.getInstance().prepareMenuItemForEditing(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Posts the event whatever the result code is, so the order is redrawn even when the
            // editor was cancelled.
            case EDIT_ITEM_REQUEST:
                // Just to be safe always post this.  This way everything can make sure it has the properly updated order.
                post(new ActiveOrderRetrievedEvent());
                break;
            case INVITE_FRIENDS_REQUEST:
                // Accepts RESULT_OK (-1) or 1. A cancelled invite (0) leaves the user on this
                // screen.
                if (resultCode == RESULT_OK || resultCode == 1) {
                    // Return to the menu after inviting.
                    goToMenu();
                    finish();
                }
                break;
        }
    }

    /**
     * Confirms with the member's display name and then removes them from the order. On success,
     * refresh(true) reloads without adding a second progress dialog, because one is already
     * showing, and that refresh's completion hides it. The success message is aligned to the start
     * edge.
     */
    @Override public void onGroupMemberRemoved(final GroupMember member) {
        TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.wl_remove_group),ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.groupOrderRemoveTitle),
                String.format(getResources().getString(R.string.groupOrderRemoveMessage), member.getDisplayName()),
                getResources().getString(R.string.groupOrderRemoveNegativeButton),
                getResources().getString(R.string.groupOrderRemovePositiveButton));

        dialog.setPositiveButtonOnClickListener(view -> {
            dialog.dismiss();
            showProgressDialog();
            order.removeGroupMember(member, new Response() {
                @Override
                public void complete(Object object) {
                    refresh(true);

                    MessageEvent messageEvent = new MessageEvent(0, R.drawable.wl_registration_account_icon, String.format(getString(R.string.groupOrderRemoveSuccessMessage), member.getDisplayName()), null);
                    messageEvent.setMessageGravity(Gravity.START);
                    post(messageEvent);
                }
                
                @Override
                public void error(Throwable exception) {
                    hideProgressDialog();
                    if(exception instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    String message = null;
                    String errorCode = null;
                    if ((exception instanceof WebErrorSet)) {
                        WebErrorSet set = (WebErrorSet) exception;
                        WebError error = set.getPrimaryError();

                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            errorCode = error.getCode();
                        }else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, errorCode));
                }
            });        });

        dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());

        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Reloads the menu for the current order mode, store and pickup date before opening the editor
     * when MenuManager reports it stale. If it is fresh, the editor opens right away. If the
     * reload fails, an ErrorEvent is posted and the editor does not open.
     */
    @Override public void onEditItem(final MenuItem item) {
        String currentOrderMode = CAFUtility.getOrderMode();
        Date currentPickupDate = CAFApplication.getInstance().getUserPaymentData() != null ? CAFApplication.getInstance().getUserPaymentData().getPickupDate() : null;
        if (MenuManager.INSTANCE.isMenuStale(currentOrderMode, StoreManager.INSTANCE.getCurrentStore(), currentPickupDate)) {
            showProgressDialog();
            MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), currentOrderMode, currentPickupDate, new Response() {
                @Override
                public void complete(Object o) {
                    hideProgressDialog();
                    openMenuItemActivity(item);
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();
                    if(throwable instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    String message = null;
                    String errorCode = null;
                    if ((throwable instanceof WebErrorSet)) {
                        WebErrorSet set = (WebErrorSet) throwable;
                        WebError error = set.getPrimaryError();

                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            errorCode = error.getCode();
                        }else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
           
                    post(new ErrorEvent(message, errorCode));
                }
            });
        } else {
            openMenuItemActivity(item);
        }
    }

    /**
     * Opens the invite screen for a result, so a successful invite can send the user back to the
     * menu through onActivityResult.
     */
    @Override public void onGroupMemberAdd() {
        Intent inviteActivity = new Intent(this, GroupOrderInviteActivity.class);
        startActivityForResult(inviteActivity, INVITE_FRIENDS_REQUEST);
    }

    /**
     * Answers the base-class hook with false for this screen.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}

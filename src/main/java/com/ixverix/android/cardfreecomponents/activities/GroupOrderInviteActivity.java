/*
 * Shows a group-order invite sheet that slides up, builds a join link from the merchant options
 * and the active order's group-order token, and lets the user copy or share the link, cancel the
 * group order, or dismiss the sheet. create uses cached merchant options or fetches them first,
 * then initializeUrl fills the url field that onShareClick and the link view read. Cancelling
 * deletes the active order through OrderManager and finishes with RESULT_CANCEL, while browse sets
 * RESULT_OK before closing. Failures become ErrorEvent posts, and onCloseClick finishes only once
 * its slide-down animation ends, guarded by isAnimating.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.GroupOrderInviteLayoutBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;

public class GroupOrderInviteActivity extends CAFActivity {
    /**
     * Result code 1, distinct from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), returned only
     * after the group order has been deleted so the caller can tell that case from a plain close.
     */
    public static final int RESULT_CANCEL = 1;
    /**
     * True while the slide-out animation runs; onCloseClick checks it so repeated taps do not
     * start another slide-out.
     */
    private boolean isAnimating = false;
    private GroupOrderInviteLayoutBinding binding;
    /**
     * Join link shared by onShareClick; it stays null until initializeUrl runs, which may happen
     * only after an asynchronous merchant options fetch.
     */
    String url;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = GroupOrderInviteLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Animation cartSlideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_upward);
        binding.container.startAnimation(cartSlideDownAnimation);
        // The active order is read once here and reused by both the cached and the fetched path
        // that build the link.
        final Order order = OrderManager.INSTANCE.getActiveOrder();
        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // With cached merchant options the link is built at once; otherwise they are fetched
        // behind a progress dialog and the link is built when the fetch completes.
        if (merchantOptions != null) {
            initializeUrl(order, merchantOptions);
        } else {
            showProgressDialog();
            AppSettingsManager.INSTANCE.retrieveMerchantOptions(new Response() {
                @Override
                public void complete(Object response) {
                    hideProgressDialog();
                    // The callback argument is not used; the options are read back from the
                    // manager's cache, and if they are still null the link is left unset.
                    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                    if (merchantOptions != null) {
                        initializeUrl(order, merchantOptions);
                    }
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();
                    // A revoked token posts its own event and then still falls through to the
                    // ErrorEvent posted below.
                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String message;
                    String code = null;

                    // The server's primary error message and code are shown when that message is
                    // non-empty; every other failure shows the generic error string with a null
                    // code.
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            code = error.getCode();
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, code));
                }
            });
        }

        // Click handlers are attached right away, before any fetched options arrive.
        initOnClicks();
    }
    private void initOnClicks() {
        binding.share.setOnClickListener(view -> onShareClick());
        binding.cancel.setOnClickListener(view -> onCancelClick());
        binding.browse.setOnClickListener(view -> onBroseClick());
        binding.close.setOnClickListener(view -> onCloseClick());
    }

    private void initializeUrl(Order order, MerchantOptions options) {
        // Drops the final character of the base URL before appending the path; for example base
        // host/ and resolved path /shop/join/abc give host/shop/join/abc.
        String user = options.getBaseUrl().substring(0, options.getBaseUrl().length()-1);
        String path = options.getUriTemplates().getGroupOrderJoinTemplate();
        String replacementUserTag = "{{merchant_friendlyUriName}}";
        // String.replace swaps every occurrence of each placeholder: the merchant's friendly name
        // here, and the group order token below.
        path = path.replace(replacementUserTag, options.getFriendlyUriName());
        String toReplace = "{{groupOrder_token}}";
        path = path.replace(toReplace, order.getGroupOrder().getToken());
        url = user + path;
        binding.link.setText(url);
        binding.link.setTextIsSelectable(true);
        // The filter returns the text already in the replaced range, so typing or pasting leaves
        // the link unchanged while it stays selectable.
        binding.link.setInputFilter((source, start, end, dest, dstart, dend) -> dest.subSequence(dstart, dend));
        // Gaining focus copies the link to the clipboard and shows a toast; the click listener
        // below does the same, so a tap copies even when the view already has focus.
        binding.link.setFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String test = binding.link.getText();
                ClipData clip = ClipData.newPlainText(getString(R.string.groupOrderInviteCopyLabel), test);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), R.string.groupOrderInviteCopyToastMessage, Toast.LENGTH_SHORT).show();
            }
        });
        binding.link.setClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            String test = binding.link.getText();
            ClipData clip = ClipData.newPlainText(getString(R.string.groupOrderInviteCopyLabel), test);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), R.string.groupOrderInviteCopyToastMessage, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Sends the link as plain text through the system chooser, titled with the share title string.
     */
    public void onShareClick() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(send, getString(R.string.groupOrderInviteShareTitle)));
    }

    /**
     * Asks for confirmation in a two-button dialog; only the positive button deletes the order,
     * and the negative one just dismisses.
     */
    public void onCancelClick() {
        final TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(null, null,
                getResources().getString(R.string.groupOrderInviteCancelDialogTitle),
                getResources().getString(R.string.groupOrderInviteCancelDialogMessage),
                getResources().getString(R.string.groupOrderInviteCancelDialogNegativeButton),
                getResources().getString(R.string.groupOrderInviteCancelDialogPositiveButton));

        // The dialog is dismissed before the delete starts, so only the progress dialog shows
        // while the request runs.
        dialog.setPositiveButtonOnClickListener(view -> {
            dialog.dismiss();
            showProgressDialog();
            Order order = OrderManager.INSTANCE.getActiveOrder();
            OrderManager.INSTANCE.deleteOrder(order, new Response() {
                @Override
                public void complete(Object response) {
                    hideProgressDialog();
                    // The result is set before finish so the caller receives RESULT_CANCEL.
                    setResult(RESULT_CANCEL);
                    finish();
                    // Tells subscribers the active order changed, then posts the cancellation
                    // message after a 300 ms delay so it comes after this screen has closed.
                    post(new ActiveOrderRetrievedEvent());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            post(new MessageEvent(0, getString(R.string.groupOrderInviteCancelConfirmationMessage), null));
                        }
                    }, 300);
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String message;
                    String code = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            code = error.getCode();
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, code));
                }
            });
        });


        dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());

        if (!dialog.isAdded()){
            this.getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Marks the result OK, then closes through the same animated path as the close button.
     */
    public void onBroseClick() {
        setResult(Activity.RESULT_OK);
        onCloseClick();
    }

    /**
     * Builds a fresh slide-down animation on each call; the activity finishes only in
     * onAnimationEnd, where the zero transition suppresses the default window animation because
     * the sheet has already slid away.
     */
    public void onCloseClick() {
        Animation cartSlideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_downward);
        cartSlideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                finish();
                overridePendingTransition(0,0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Skips the start while a slide-out is already running, so the activity is finished by the
        // animation already in progress.
        if (!isAnimating) {
            binding.container.startAnimation(cartSlideDownAnimation);
        }
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}

/*
 * Shows the user's referral link, with a title, description and image taken from the "Referral"
 * content, and lets the link be copied or shared. The link field holds whatever showLink last
 * received. create shows the cached loyalty at once; when that is missing or stale,
 * retrieveLoyalty fetches it and calls showLink again, so the link box is filled twice in that
 * case. copyLink and onShareClick both read the link field and do nothing when it is null or
 * empty. A failed fetch posts an ErrorEvent, and also a token-revoked event when the token was
 * revoked.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.LoyaltyReferralLayoutBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;

/**
 * Shows the user's loyalty referral link, with the "Referral" content's title, description and
 * image. The link can be copied with a tap or shared. When loyalty is not loaded or is stale it is
 * fetched first; without a link the share button stays disabled.
 */
public class LoyaltyReferralActivity extends CAFActivity {
    private LoyaltyReferralLayoutBinding binding;
    /**
     * The link last shown. It is null or empty when loyalty has none, which copyLink and
     * onShareClick both check.
     */
    private String link;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = LoyaltyReferralLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without this content, the title and description keep their layout text and the logo is
        // hidden.
        ContentData content = getContentData("Referral");
        if (content != null) {
            // An empty title or description also leaves the layout text in place.
            if (content.getTitle() != null && content.getTitle().length() > 0) {
                binding.title.setText(content.getTitle());
            }
            if (content.getDescription() != null && content.getDescription().length() > 0) {
                binding.description.setText(content.getDescription());
            }
            MetaData metaData = content.getMetaData();
            // The logo shows only for a non-empty, valid URL.
            if (metaData != null && metaData.getImageUrl() != null && metaData.getImageUrl().length() > 0 && URLUtil.isValidUrl(metaData.getImageUrl())) {
                binding.logo.setVisibility(View.VISIBLE);
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), metaData.getImageUrl()), binding.logo);
            } else {
                binding.logo.setVisibility(View.GONE);
            }
        } else {
            binding.logo.setVisibility(View.GONE);
        }

        // Selectable, so the link can be chosen by hand as well as copied by the tap handlers.
        binding.link.setTextIsSelectable(true);
        binding.link.setClickListener(view -> copyLink());
        // Both the text and its container copy, so a tap anywhere in the box works.
        binding.linkContainer.setOnClickListener(view -> copyLink());
        binding.shareButton.setOnClickListener(view -> onShareClick());
        binding.close.setOnClickListener(view -> onCloseClick());

        // The cached loyalty, possibly null, is shown first so a link can appear without waiting
        // for the fetch.
        showLink(UserLoyaltyManager.INSTANCE.getLoyalty());
        if (UserLoyaltyManager.INSTANCE.getLoyalty() == null || UserLoyaltyManager.INSTANCE.isLoyaltyStale()) {
            retrieveLoyalty();
        }
    }

    private void retrieveLoyalty() {
        showProgressDialog();
        UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();
                // The retrieved event is posted for any listener before the fresh link is shown.
                post(new LoyaltyRetrievedEvent());
                showLink(UserLoyaltyManager.INSTANCE.getLoyalty());
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                // Token revocation gets its own event, and the error event below is still posted.
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;
                // The primary error's message and code are used only when the message is
                // non-empty. Otherwise the event carries a generic message and a null code.
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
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

    private void showLink(Loyalty loyalty) {
        link = loyalty != null ? loyalty.getReferralLink() : null;
        boolean hasLink = link != null && link.length() > 0;
        // The filter also applies to setText, so it is lifted while the link is put in. It then
        // rejects every edit: the link can be selected and copied but never changed.
        binding.link.removeInputFilter();
        binding.link.setText(hasLink ? link : "");
        binding.link.setInputFilter((source, start, end, dest, dstart, dend) -> "");
        // Without a link, the box is hidden and share is disabled. copyLink has its own guard
        // because the text handlers stay attached.
        binding.linkContainer.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        binding.shareButton.setEnabled(hasLink);
    }

    private void copyLink() {
        if (link == null || link.length() == 0) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The label is the clip's description, and the link is the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.loyaltyReferralCopyLabel), link));
        Toast.makeText(getApplicationContext(), R.string.loyaltyReferralCopyToastMessage, Toast.LENGTH_SHORT).show();
    }

    public void onShareClick() {
        if (link == null || link.length() == 0) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        // A chooser lets the user pick which app sends the link as plain text.
        startActivity(Intent.createChooser(send, getString(R.string.loyaltyReferralShareTitle)));
    }

    public void onCloseClick() {
        // Fades this screen out instead of the default exit. The 0 gives no enter animation for
        // the screen below.
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}

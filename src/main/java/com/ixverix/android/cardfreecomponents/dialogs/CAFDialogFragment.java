package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFActivity;

/**
 * Base of the full-screen dialogs that talk to the server. A subclass builds its content in
 * create(); this class adds a progress dialog and an error banner and a message banner shown
 * inside the dialog, above its content, since the activity's own banners sit behind it.
 */
public abstract class CAFDialogFragment extends DialogFragment {

    private ProgressDialog progressDialog;
    private TextView errorBanner;
    private TextView messageBanner;
    private final Runnable hideErrorBanner = () -> setBanner(errorBanner, null);
    private final Runnable hideMessageBanner = () -> setBanner(messageBanner, null);

    /**
     * Builds the dialog's content into container.
     */
    public abstract void create(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.caf_dialog_fragment, container, false);
        FrameLayout content = root.findViewById(R.id.dialogContent);
        errorBanner = root.findViewById(R.id.dialogErrorBanner);
        messageBanner = root.findViewById(R.id.dialogMessageBanner);
        // Tapping a banner hides it at once.
        errorBanner.setOnClickListener(v -> setBanner(errorBanner, null));
        messageBanner.setOnClickListener(v -> setBanner(messageBanner, null));
        create(inflater, content, savedInstanceState);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (errorBanner != null) {
            errorBanner.removeCallbacks(hideErrorBanner);
            messageBanner.removeCallbacks(hideMessageBanner);
        }
        super.onDestroyView();
    }

    public void showProgressDialog() {
        // One dialog instance is reused, as in CAFFragment.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog();
        }
        if (!progressDialog.isAdded() && isAdded()) {
            getChildFragmentManager().beginTransaction().add(progressDialog, "").commitNowAllowingStateLoss();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * A null error shows the generic error text. The banner hides itself after the activity's
     * banner time.
     */
    public void showErrorBanner(String error) {
        if (errorBanner != null) {
            setBanner(errorBanner, error != null ? error : getString(R.string.errorGeneric));
            errorBanner.removeCallbacks(hideErrorBanner);
            errorBanner.postDelayed(hideErrorBanner, CAFActivity.DROPDOWN_SHOWN_DURATION);
        }
    }

    /**
     * Shows title and message (either may be null) on the message banner for duration
     * milliseconds. A backgroundId above 0 replaces the banner's background.
     */
    public void showDropdownMessage(int backgroundId, String title, String message, int duration) {
        if (messageBanner != null) {
            StringBuilder text = new StringBuilder();
            if (title != null && title.length() > 0) {
                text.append(title);
            }
            if (message != null && message.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(message);
            }
            if (backgroundId > 0) {
                messageBanner.setBackgroundResource(backgroundId);
            }
            setBanner(messageBanner, text.toString());
            messageBanner.removeCallbacks(hideMessageBanner);
            messageBanner.postDelayed(hideMessageBanner, duration);
        }
    }

    /**
     * Null or empty text hides the banner.
     */
    private void setBanner(TextView banner, String text) {
        if (banner != null) {
            banner.setText(text);
            banner.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
            banner.bringToFront();
        }
    }
}

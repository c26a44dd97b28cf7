package com.ixverix.android.cardfreecomponents.receiver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;

/**
 * The buttons of the app rating prompt: the primary one opens the app's page in the store app
 * (or in the browser when no store app is there); the other one just closes the prompt.
 */
public class RatingDialogListener implements CAFPopupInputClickListener {
    private final Activity activity;

    public RatingDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubmit(String input) {
        if (activity == null) {
            return;
        }
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onCancel(boolean isCancelButton) {
    }
}

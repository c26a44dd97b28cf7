/*
 * Inflates single_button_bottom_dialog as the content of a bottom sheet and fills it with values
 * fixed at construction. onCreateView is the only hook, and it sets the image, texts and both
 * click handlers each time the view is created.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet with an image, title, message and one button. The button closes the sheet, then
 * runs its listener; the close icon only closes it.
 */
public class SingleButtonBottomDialog extends BottomSheetDialogFragment {

    private final int imageResource;
    private final String title, message, buttonText;
    private final View.OnClickListener listener;

    public SingleButtonBottomDialog() {
        // With image 0 and a null message, both of those views are hidden. The title and button
        // keep an empty text, and no listener is called.
        this(0, null, null, null, null);
    }

    /**
     * An image resource of 0 or below shows no image.
     */
    public SingleButtonBottomDialog(int imageResource, String title, String message, String buttonText, View.OnClickListener listener) {
        this.imageResource = imageResource;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_button_bottom_dialog, container, false);
        ImageView mainImage = view.findViewById(R.id.mainImage);
        TextView titleText = view.findViewById(R.id.titleText);
        TextView messageText = view.findViewById(R.id.messageText);
        TextView button = view.findViewById(R.id.button);

        // The test is greater than zero, so a negative id hides the image just as 0 does.
        if (imageResource > 0) {
            mainImage.setImageResource(imageResource);
        } else {
            mainImage.setVisibility(View.GONE);
        }
        // The title is set even when null, so its view stays visible with empty text, unlike the
        // message.
        titleText.setText(title);
        if (message != null) {
            messageText.setText(message);
        } else {
            messageText.setVisibility(View.GONE);
        }
        button.setText(buttonText);
        // The view passed to the listener is the button that was tapped.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        // The close icon calls only dismiss(), so the listener is not told about this close.
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        return view;
    }
}

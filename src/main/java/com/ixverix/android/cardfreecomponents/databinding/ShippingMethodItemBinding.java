/*
 * Binds the shipping_method_item layout, a RelativeLayout holding a checkable image button and two
 * text views. inflate builds the tree without attaching it and then calls bind. bind looks up
 * checkbox, description and title in that order and throws a NullPointerException naming the first
 * one that is absent.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.google.android.material.internal.CheckableImageButton;

public final class ShippingMethodItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as CheckableImageButton from the Material library's internal package. The view with
     * this id must be that class for bind's assignment to succeed.
     */
    @NonNull
    public final CheckableImageButton checkbox;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView title;

    private ShippingMethodItemBinding(@NonNull RelativeLayout rootView,
            @NonNull CheckableImageButton checkbox, @NonNull TextView description,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.description = description;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShippingMethodItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShippingMethodItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, if given, only supplies layout params here. It must be non-null when
        // attachToParent is true, because addView is called on it after inflation.
        View root = inflater.inflate(R.layout.shipping_method_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShippingMethodItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup, so a break leaves it naming the missing view. If
        // description and title are both absent, only description is reported.
        missingId: {
            id = R.id.checkbox;
            CheckableImageButton checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast only after all three children are found. A root that is not a
            // RelativeLayout therefore fails with ClassCastException, not with the missing-id
            // message.
            return new ShippingMethodItemBinding((RelativeLayout) rootView, checkbox, description,
                    title);
        }
        // getResourceName gives the qualified name of the missing id for the exception message.
        // The thrown NullPointerException means no binding is ever returned with a null field.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the order_history_item layout so callers reach its eight child views through typed final
 * fields instead of their own lookups. Both inflate overloads create the view tree and then call
 * bind. bind finds each required child by id and stops at the first one that is missing. If every
 * child is found, it builds an instance whose references never change afterwards. The root must be
 * a LinearLayout, and that cast is the last check made.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class OrderHistoryItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amountPaid;

    @NonNull
    public final View favoriteDivider;

    @NonNull
    public final TextView favoriteOrderName;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout isFavoriteLayout;

    @NonNull
    public final TextView itemCount;

    @NonNull
    public final TextView orderNumber;

    @NonNull
    public final TextView time;

    /**
     * The constructor is private, so an instance can only come from bind, which has already
     * checked every argument for null.
     */
    private OrderHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView amountPaid,
            @NonNull View favoriteDivider, @NonNull TextView favoriteOrderName,
            @NonNull ImageView icon, @NonNull LinearLayout isFavoriteLayout,
            @NonNull TextView itemCount, @NonNull TextView orderNumber, @NonNull TextView time) {
        this.rootView = rootView;
        this.amountPaid = amountPaid;
        this.favoriteDivider = favoriteDivider;
        this.favoriteOrderName = favoriteOrderName;
        this.icon = icon;
        this.isFavoriteLayout = isFavoriteLayout;
        this.itemCount = itemCount;
        this.orderNumber = orderNumber;
        this.time = time;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OrderHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes have no container to resolve against, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OrderHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, while
        // the parent still supplies layout params for that root. Attaching is done by hand below.
        View root = inflater.inflate(R.layout.order_history_item, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OrderHistoryItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The lookups run in a fixed order, so when several views are absent only the earliest is
        // reported. For example, if favoriteOrderName and time are both missing, id ends as
        // R.id.favoriteOrderName.
        missingId: {
            id = R.id.amountPaid;
            // findChildViewById searches the root's descendants but not the root itself. Its
            // generic result is assigned unchecked, so a view of another class under this id fails
            // here with ClassCastException, not as null.
            TextView amountPaid = ViewBindings.findChildViewById(rootView, id);
            if (amountPaid == null) {
                break missingId;
            }

            id = R.id.favoriteDivider;
            View favoriteDivider = ViewBindings.findChildViewById(rootView, id);
            if (favoriteDivider == null) {
                break missingId;
            }

            id = R.id.favoriteOrderName;
            TextView favoriteOrderName = ViewBindings.findChildViewById(rootView, id);
            if (favoriteOrderName == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.isFavoriteLayout;
            LinearLayout isFavoriteLayout = ViewBindings.findChildViewById(rootView, id);
            if (isFavoriteLayout == null) {
                break missingId;
            }

            id = R.id.itemCount;
            TextView itemCount = ViewBindings.findChildViewById(rootView, id);
            if (itemCount == null) {
                break missingId;
            }

            id = R.id.orderNumber;
            TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
            if (orderNumber == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // The root is cast only after all eight lookups succeed, so a non-LinearLayout root
            // raises ClassCastException instead of the missing-view error.
            return new OrderHistoryItemBinding((LinearLayout) rootView, amountPaid,
                    favoriteDivider, favoriteOrderName, icon, isFavoriteLayout, itemCount,
                    orderNumber, time);
        }
        // getResourceName turns the int into package:type/entry form, so a missing time view
        // yields a name ending in id/time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

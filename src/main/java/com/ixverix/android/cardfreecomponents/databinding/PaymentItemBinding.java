/*
 * Maps the payment_item layout, whose root is a SwipeLayout, onto fourteen public view fields.
 * Callers either inflate the layout or hand an existing root to bind. bind resolves thirteen
 * descendants by id in a fixed order and aborts at the first one that is missing. The root is cast
 * rather than searched, and that cast sits between the right_wrapper and text lookups. A failing
 * cast can therefore pre-empt the text check. The resulting instance holds references only and
 * sets no listeners or view state.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.internal.CheckableImageButton;

public final class PaymentItemBinding implements ViewBinding {
    /**
     * This field is returned by getRoot and refers to the same object as the public swipeLayout
     * field.
     */
    @NonNull
    private final SwipeLayout rootView;

    @NonNull
    public final ImageView autoReloadIcon;

    /**
     * The field is typed as the Material library's internal CheckableImageButton, so only a view
     * of that class, or a subclass, under R.id.checkbox can bind.
     */
    @NonNull
    public final CheckableImageButton checkbox;

    /**
     * The field is typed CAFEditText, so the layout must put that class, or a subclass, under
     * R.id.cvv, or bind fails at that assignment.
     */
    @NonNull
    public final CAFEditText cvv;

    @NonNull
    public final LinearLayout cvvContainer;

    @NonNull
    public final TextView cvvError;

    @NonNull
    public final ImageView delete;

    @NonNull
    public final ImageView edit;

    @NonNull
    public final TextView expDate;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RelativeLayout itemContainer;

    @NonNull
    public final LinearLayout itemContainerElevator;

    @NonNull
    public final LinearLayout rightWrapper;

    /**
     * This is not a separate child; bind stores the root here as well.
     */
    @NonNull
    public final SwipeLayout swipeLayout;

    @NonNull
    public final TextView text;

    /**
     * The constructor is private, so the only way to obtain an instance is through bind, which
     * guarantees that every argument is non-null.
     */
    private PaymentItemBinding(@NonNull SwipeLayout rootView, @NonNull ImageView autoReloadIcon,
            @NonNull CheckableImageButton checkbox, @NonNull CAFEditText cvv,
            @NonNull LinearLayout cvvContainer, @NonNull TextView cvvError,
            @NonNull ImageView delete, @NonNull ImageView edit, @NonNull TextView expDate,
            @NonNull ImageView icon, @NonNull RelativeLayout itemContainer,
            @NonNull LinearLayout itemContainerElevator, @NonNull LinearLayout rightWrapper,
            @NonNull SwipeLayout swipeLayout, @NonNull TextView text) {
        this.rootView = rootView;
        this.autoReloadIcon = autoReloadIcon;
        this.checkbox = checkbox;
        this.cvv = cvv;
        this.cvvContainer = cvvContainer;
        this.cvvError = cvvError;
        this.delete = delete;
        this.edit = edit;
        this.expDate = expDate;
        this.icon = icon;
        this.itemContainer = itemContainer;
        this.itemContainerElevator = itemContainerElevator;
        this.rightWrapper = rightWrapper;
        this.swipeLayout = swipeLayout;
        this.text = text;
    }

    @Override
    @NonNull
    public SwipeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The parent is null here, so the root's layout_* attributes are dropped and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate is called with attachToRoot false so that it returns the SwipeLayout root
        // itself. The parent only contributes layout params.
        View root = inflater.inflate(R.layout.payment_item, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, since addView is invoked on it
            // unconditionally.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Only the first absent view is reported. For example, if delete and text are both
        // missing, id still holds R.id.delete when the block exits.
        missingId: {
            id = R.id.autoReloadIcon;
            // Each lookup covers descendants of rootView but never rootView itself. A match of the
            // wrong class throws ClassCastException on assignment instead of breaking out.
            ImageView autoReloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (autoReloadIcon == null) {
                break missingId;
            }

            id = R.id.checkbox;
            CheckableImageButton checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.cvv;
            CAFEditText cvv = ViewBindings.findChildViewById(rootView, id);
            if (cvv == null) {
                break missingId;
            }

            id = R.id.cvvContainer;
            LinearLayout cvvContainer = ViewBindings.findChildViewById(rootView, id);
            if (cvvContainer == null) {
                break missingId;
            }

            id = R.id.cvvError;
            TextView cvvError = ViewBindings.findChildViewById(rootView, id);
            if (cvvError == null) {
                break missingId;
            }

            id = R.id.delete;
            ImageView delete = ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.edit;
            ImageView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.expDate;
            TextView expDate = ViewBindings.findChildViewById(rootView, id);
            if (expDate == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.itemContainer;
            RelativeLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
            if (itemContainer == null) {
                break missingId;
            }

            id = R.id.itemContainerElevator;
            LinearLayout itemContainerElevator = ViewBindings.findChildViewById(rootView, id);
            if (itemContainerElevator == null) {
                break missingId;
            }

            // The layout id is right_wrapper while the field is rightWrapper. Renaming the id in
            // the layout removes this R.id constant and stops this line compiling.
            id = R.id.right_wrapper;
            LinearLayout rightWrapper = ViewBindings.findChildViewById(rootView, id);
            if (rightWrapper == null) {
                break missingId;
            }

            // The root is cast rather than looked up because findChildViewById skips the root
            // view. A root that is not a SwipeLayout throws ClassCastException here, before text
            // is checked. Even a missing text view is then never reported.
            SwipeLayout swipeLayout = (SwipeLayout) rootView;

            // The text view is looked up last, so its absence is only noticed once the root cast
            // has succeeded.
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root is cast a second time for the private field, making rootView, swipeLayout
            // and getRoot() one object.
            return new PaymentItemBinding((SwipeLayout) rootView, autoReloadIcon, checkbox, cvv,
                    cvvContainer, cvvError, delete, edit, expDate, icon, itemContainer,
                    itemContainerElevator, rightWrapper, swipeLayout, text);
        }
        // getResourceName renders the stored id, so a missing cvvError gives a message ending in
        // id/cvvError.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

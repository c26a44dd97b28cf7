/*
 * Gives typed access to the pager_store_info_layout views through fifteen public fields on a
 * FrameLayout root. The inflate overloads build the tree and pass its root to bind. bind checks
 * fourteen descendants by id in a fixed order and throws on the first one that is absent. The root
 * itself is never searched for; it fills both the private rootView and the public storeInfoRoot.
 * Callers can therefore use either name for the same object. An instance holds only references and
 * sets no listener, text or visibility.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

import org.apmem.tools.layouts.FlowLayout;

public final class PagerStoreInfoLayoutBinding implements ViewBinding {
    /**
     * This field is exposed through getRoot and is the same object that storeInfoRoot holds.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView address;

    @NonNull
    public final TextView curbside;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView distance;

    @NonNull
    public final TextView drivethru;

    @NonNull
    public final TextView hours;

    @NonNull
    public final ImageView infoButton;

    @NonNull
    public final TextView instore;

    @NonNull
    public final Button listStartOrderButton;

    @NonNull
    public final TextView orderingUnavailable;

    @NonNull
    public final TextView pickupOptions;

    /**
     * The field is typed as FlowLayout from the org.apmem layouts library, so the layout must
     * place that class, or a subclass, under R.id.pickupTypeContainer. Any other class fails in
     * bind.
     */
    @NonNull
    public final FlowLayout pickupTypeContainer;

    @NonNull
    public final TextView status;

    @NonNull
    public final LinearLayout storeInfoBackground;

    /**
     * This is not a child view; bind fills it with the root itself, so it always equals getRoot().
     */
    @NonNull
    public final FrameLayout storeInfoRoot;

    /**
     * The constructor is private, so instances only come from bind, after every lookup has
     * returned non-null.
     */
    private PagerStoreInfoLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView address,
            @NonNull TextView curbside, @NonNull TextView description, @NonNull TextView distance,
            @NonNull TextView drivethru, @NonNull TextView hours, @NonNull ImageView infoButton,
            @NonNull TextView instore, @NonNull Button listStartOrderButton,
            @NonNull TextView orderingUnavailable, @NonNull TextView pickupOptions,
            @NonNull FlowLayout pickupTypeContainer, @NonNull TextView status,
            @NonNull LinearLayout storeInfoBackground, @NonNull FrameLayout storeInfoRoot) {
        this.rootView = rootView;
        this.address = address;
        this.curbside = curbside;
        this.description = description;
        this.distance = distance;
        this.drivethru = drivethru;
        this.hours = hours;
        this.infoButton = infoButton;
        this.instore = instore;
        this.listStartOrderButton = listStartOrderButton;
        this.orderingUnavailable = orderingUnavailable;
        this.pickupOptions = pickupOptions;
        this.pickupTypeContainer = pickupTypeContainer;
        this.status = status;
        this.storeInfoBackground = storeInfoBackground;
        this.storeInfoRoot = storeInfoRoot;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerStoreInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument overload gives no parent, so the root's layout_* attributes are not
        // resolved and the view stays detached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PagerStoreInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the returned View is the layout's own FrameLayout rather than
        // parent. The parent is passed only so that it can generate layout params.
        View root = inflater.inflate(R.layout.pager_store_info_layout, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here, so callers asking to attach must
            // pass a container.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerStoreInfoLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The checks run top to bottom. For example, if address is present but curbside and status
        // are both missing, the loop breaks at curbside, and the error names curbside only.
        missingId: {
            id = R.id.address;
            TextView address = ViewBindings.findChildViewById(rootView, id);
            if (address == null) {
                break missingId;
            }

            id = R.id.curbside;
            TextView curbside = ViewBindings.findChildViewById(rootView, id);
            if (curbside == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.distance;
            TextView distance = ViewBindings.findChildViewById(rootView, id);
            if (distance == null) {
                break missingId;
            }

            id = R.id.drivethru;
            TextView drivethru = ViewBindings.findChildViewById(rootView, id);
            if (drivethru == null) {
                break missingId;
            }

            id = R.id.hours;
            TextView hours = ViewBindings.findChildViewById(rootView, id);
            if (hours == null) {
                break missingId;
            }

            id = R.id.infoButton;
            // This is typed ImageView, so an ImageButton or any other ImageView subclass under
            // this id also binds.
            ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.instore;
            TextView instore = ViewBindings.findChildViewById(rootView, id);
            if (instore == null) {
                break missingId;
            }

            id = R.id.listStartOrderButton;
            // The view under R.id.listStartOrderButton must be a Button or a subclass. A plain
            // TextView would raise ClassCastException at this assignment rather than break out of
            // the block.
            Button listStartOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (listStartOrderButton == null) {
                break missingId;
            }

            id = R.id.orderingUnavailable;
            TextView orderingUnavailable = ViewBindings.findChildViewById(rootView, id);
            if (orderingUnavailable == null) {
                break missingId;
            }

            id = R.id.pickupOptions;
            TextView pickupOptions = ViewBindings.findChildViewById(rootView, id);
            if (pickupOptions == null) {
                break missingId;
            }

            id = R.id.pickupTypeContainer;
            FlowLayout pickupTypeContainer = ViewBindings.findChildViewById(rootView, id);
            if (pickupTypeContainer == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            id = R.id.storeInfoBackground;
            LinearLayout storeInfoBackground = ViewBindings.findChildViewById(rootView, id);
            if (storeInfoBackground == null) {
                break missingId;
            }

            // The root is cast rather than looked up because findChildViewById skips the root
            // view. Because every lookup has already succeeded by this point, a root that is not a
            // FrameLayout shows up as ClassCastException, never as the missing-view message.
            FrameLayout storeInfoRoot = (FrameLayout) rootView;

            // Casting the same rootView again supplies the private field, so rootView and
            // storeInfoRoot end up identical.
            return new PagerStoreInfoLayoutBinding((FrameLayout) rootView, address, curbside,
                    description, distance, drivethru, hours, infoButton, instore,
                    listStartOrderButton, orderingUnavailable, pickupOptions, pickupTypeContainer,
                    status, storeInfoBackground, storeInfoRoot);
        }
        // getResourceName renders the id stored at the break, for example a name ending in
        // id/hours when hours was the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned, because one absent view aborts the whole bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

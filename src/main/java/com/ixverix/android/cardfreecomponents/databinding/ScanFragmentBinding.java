/*
 * Wraps the scan_fragment layout in an object that holds one typed, non-null reference for each
 * required view that has an id. Callers either call inflate, which inflates the layout and passes
 * the result to bind, or call bind on a view tree they already have. bind looks up every id in a
 * fixed order and builds the object only when all of them are found. The first absent id stops the
 * lookup and is reported by its resource name in a NullPointerException. Once built, the binding's
 * fields never change, so each one points at the same view for as long as the binding is kept.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.ToggleRadioButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds view references only and no other state. Because the constructor is private, bind is the
 * only way to get an instance, so every instance has passed bind's checks.
 */
public final class ScanFragmentBinding implements ViewBinding {
    /**
     * Top of the inflated tree. bind casts the passed view to LinearLayout, so the layout must
     * have a LinearLayout at its root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView cancel;

    @NonNull
    public final Button customTip;

    @NonNull
    public final TextView guestSignIn;

    /**
     * Typed as the library's own HeaderView, and bind assigns its lookup straight to that type.
     * The view with this id must therefore be a HeaderView or a subclass of it.
     */
    @NonNull
    public final HeaderView header;

    @NonNull
    public final LinearLayout loggedInContainer;

    @NonNull
    public final Button loggedOutButton;

    @NonNull
    public final RelativeLayout loggedOutContainer;

    @NonNull
    public final ImageView loggedOutIcon;

    @NonNull
    public final TextView loggedOutText;

    @NonNull
    public final LinearLayout offerActivated;

    @NonNull
    public final LinearLayout offerEmpty;

    @NonNull
    public final TextView offerEmptyText;

    @NonNull
    public final ImageView offerImage;

    @NonNull
    public final TextView offerName;

    @NonNull
    public final LinearLayout scanAndPayTab;

    /**
     * Typed as plain View, so any widget with this id satisfies bind. The same holds for
     * scanTabDivider and secondaryDivider.
     */
    @NonNull
    public final View scanAndPayTabDivider;

    @NonNull
    public final TextView scanAndPayTabText;

    /**
     * Found as a child by id, so this is a different LinearLayout from rootView even though both
     * have the same type.
     */
    @NonNull
    public final LinearLayout scanFragmentContainer;

    @NonNull
    public final ViewPager2 scanPager;

    @NonNull
    public final LinearLayout scanTab;

    @NonNull
    public final LinearLayout scanTabContainer;

    @NonNull
    public final View scanTabDivider;

    @NonNull
    public final TextView scanTabText;

    @NonNull
    public final View secondaryDivider;

    @NonNull
    public final LinearLayout singleScanSecondaryContainer;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final LinearLayout tipContainer;

    /**
     * The four ToggleRadioButton fields and tipRadioGroup are each found on their own by id. bind
     * does not check that the buttons sit inside that group.
     */
    @NonNull
    public final ToggleRadioButton tipHigh;

    @NonNull
    public final ToggleRadioButton tipLow;

    @NonNull
    public final ToggleRadioButton tipMid;

    @NonNull
    public final ToggleRadioButton tipNo;

    @NonNull
    public final RadioGroup tipRadioGroup;

    @NonNull
    public final TextView verificationText;

    /**
     * Stores the views in the order bind passes them. Several parameters share a type, so a
     * swapped pair would still compile and would quietly bind the wrong view to a field.
     */
    private ScanFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancel,
            @NonNull Button customTip, @NonNull TextView guestSignIn, @NonNull HeaderView header,
            @NonNull LinearLayout loggedInContainer, @NonNull Button loggedOutButton,
            @NonNull RelativeLayout loggedOutContainer, @NonNull ImageView loggedOutIcon,
            @NonNull TextView loggedOutText, @NonNull LinearLayout offerActivated,
            @NonNull LinearLayout offerEmpty, @NonNull TextView offerEmptyText,
            @NonNull ImageView offerImage, @NonNull TextView offerName,
            @NonNull LinearLayout scanAndPayTab, @NonNull View scanAndPayTabDivider,
            @NonNull TextView scanAndPayTabText, @NonNull LinearLayout scanFragmentContainer,
            @NonNull ViewPager2 scanPager, @NonNull LinearLayout scanTab,
            @NonNull LinearLayout scanTabContainer, @NonNull View scanTabDivider,
            @NonNull TextView scanTabText, @NonNull View secondaryDivider,
            @NonNull LinearLayout singleScanSecondaryContainer, @NonNull TabLayout tabLayout,
            @NonNull LinearLayout tipContainer, @NonNull ToggleRadioButton tipHigh,
            @NonNull ToggleRadioButton tipLow, @NonNull ToggleRadioButton tipMid,
            @NonNull ToggleRadioButton tipNo, @NonNull RadioGroup tipRadioGroup,
            @NonNull TextView verificationText) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.customTip = customTip;
        this.guestSignIn = guestSignIn;
        this.header = header;
        this.loggedInContainer = loggedInContainer;
        this.loggedOutButton = loggedOutButton;
        this.loggedOutContainer = loggedOutContainer;
        this.loggedOutIcon = loggedOutIcon;
        this.loggedOutText = loggedOutText;
        this.offerActivated = offerActivated;
        this.offerEmpty = offerEmpty;
        this.offerEmptyText = offerEmptyText;
        this.offerImage = offerImage;
        this.offerName = offerName;
        this.scanAndPayTab = scanAndPayTab;
        this.scanAndPayTabDivider = scanAndPayTabDivider;
        this.scanAndPayTabText = scanAndPayTabText;
        this.scanFragmentContainer = scanFragmentContainer;
        this.scanPager = scanPager;
        this.scanTab = scanTab;
        this.scanTabContainer = scanTabContainer;
        this.scanTabDivider = scanTabDivider;
        this.scanTabText = scanTabText;
        this.secondaryDivider = secondaryDivider;
        this.singleScanSecondaryContainer = singleScanSecondaryContainer;
        this.tabLayout = tabLayout;
        this.tipContainer = tipContainer;
        this.tipHigh = tipHigh;
        this.tipLow = tipLow;
        this.tipMid = tipMid;
        this.tipNo = tipNo;
        this.tipRadioGroup = tipRadioGroup;
        this.verificationText = verificationText;
    }

    /**
     * Returns the same LinearLayout that was handed to bind. The caller places or returns this
     * view rather than inflating the layout a second time.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing. The root's layout_ attributes from the XML
     * therefore get no container to resolve against.
     */
    @NonNull
    public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets attach set to false, so parent only supplies layout params, and
     * attaching is done afterwards by addView. When attachToParent is true, parent must be
     * non-null because addView is called on it directly.
     */
    @NonNull
    public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.scan_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView. A missing id therefore throws only after the view
        // has already been added to parent.
        return bind(root);
    }

    /**
     * Works on any view tree shaped like scan_fragment, including one inflated elsewhere. Every id
     * must be found below rootView, and rootView itself must be a LinearLayout.
     */
    @NonNull
    public static ScanFragmentBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step sets id before its lookup, so when a lookup returns null and breaks out of
        // this block, id still names the view that was missing. For example, if both tipLow and
        // verificationText are absent, the block exits at tipLow and the message names only
        // tipLow.
        missingId: {
            id = R.id.cancel;
            // findChildViewById searches the children of rootView, not rootView itself, and
            // returns null when nothing matches. Its generic result is checked against ImageView
            // on assignment, so a view of the wrong class raises ClassCastException here instead
            // of the missing-id error.
            ImageView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.customTip;
            Button customTip = ViewBindings.findChildViewById(rootView, id);
            if (customTip == null) {
                break missingId;
            }

            id = R.id.guestSignIn;
            TextView guestSignIn = ViewBindings.findChildViewById(rootView, id);
            if (guestSignIn == null) {
                break missingId;
            }

            id = R.id.header;
            HeaderView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.loggedInContainer;
            LinearLayout loggedInContainer = ViewBindings.findChildViewById(rootView, id);
            if (loggedInContainer == null) {
                break missingId;
            }

            id = R.id.loggedOutButton;
            Button loggedOutButton = ViewBindings.findChildViewById(rootView, id);
            if (loggedOutButton == null) {
                break missingId;
            }

            id = R.id.loggedOutContainer;
            RelativeLayout loggedOutContainer = ViewBindings.findChildViewById(rootView, id);
            if (loggedOutContainer == null) {
                break missingId;
            }

            id = R.id.loggedOutIcon;
            ImageView loggedOutIcon = ViewBindings.findChildViewById(rootView, id);
            if (loggedOutIcon == null) {
                break missingId;
            }

            id = R.id.loggedOutText;
            TextView loggedOutText = ViewBindings.findChildViewById(rootView, id);
            if (loggedOutText == null) {
                break missingId;
            }

            id = R.id.offerActivated;
            LinearLayout offerActivated = ViewBindings.findChildViewById(rootView, id);
            if (offerActivated == null) {
                break missingId;
            }

            id = R.id.offerEmpty;
            LinearLayout offerEmpty = ViewBindings.findChildViewById(rootView, id);
            if (offerEmpty == null) {
                break missingId;
            }

            id = R.id.offerEmptyText;
            TextView offerEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (offerEmptyText == null) {
                break missingId;
            }

            id = R.id.offerImage;
            ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
            if (offerImage == null) {
                break missingId;
            }

            id = R.id.offerName;
            TextView offerName = ViewBindings.findChildViewById(rootView, id);
            if (offerName == null) {
                break missingId;
            }

            id = R.id.scanAndPayTab;
            LinearLayout scanAndPayTab = ViewBindings.findChildViewById(rootView, id);
            if (scanAndPayTab == null) {
                break missingId;
            }

            id = R.id.scanAndPayTabDivider;
            View scanAndPayTabDivider = ViewBindings.findChildViewById(rootView, id);
            if (scanAndPayTabDivider == null) {
                break missingId;
            }

            id = R.id.scanAndPayTabText;
            TextView scanAndPayTabText = ViewBindings.findChildViewById(rootView, id);
            if (scanAndPayTabText == null) {
                break missingId;
            }

            id = R.id.scanFragmentContainer;
            LinearLayout scanFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (scanFragmentContainer == null) {
                break missingId;
            }

            id = R.id.scanPager;
            ViewPager2 scanPager = ViewBindings.findChildViewById(rootView, id);
            if (scanPager == null) {
                break missingId;
            }

            id = R.id.scanTab;
            LinearLayout scanTab = ViewBindings.findChildViewById(rootView, id);
            if (scanTab == null) {
                break missingId;
            }

            id = R.id.scanTabContainer;
            LinearLayout scanTabContainer = ViewBindings.findChildViewById(rootView, id);
            if (scanTabContainer == null) {
                break missingId;
            }

            id = R.id.scanTabDivider;
            View scanTabDivider = ViewBindings.findChildViewById(rootView, id);
            if (scanTabDivider == null) {
                break missingId;
            }

            id = R.id.scanTabText;
            TextView scanTabText = ViewBindings.findChildViewById(rootView, id);
            if (scanTabText == null) {
                break missingId;
            }

            id = R.id.secondaryDivider;
            View secondaryDivider = ViewBindings.findChildViewById(rootView, id);
            if (secondaryDivider == null) {
                break missingId;
            }

            id = R.id.singleScanSecondaryContainer;
            LinearLayout singleScanSecondaryContainer = ViewBindings.findChildViewById(rootView, id);
            if (singleScanSecondaryContainer == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tipContainer;
            LinearLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
            if (tipContainer == null) {
                break missingId;
            }

            id = R.id.tipHigh;
            // tipHigh, tipLow, tipMid and tipNo must all be the library's ToggleRadioButton. A
            // plain RadioButton with one of these ids would fail at assignment with
            // ClassCastException.
            ToggleRadioButton tipHigh = ViewBindings.findChildViewById(rootView, id);
            if (tipHigh == null) {
                break missingId;
            }

            id = R.id.tipLow;
            ToggleRadioButton tipLow = ViewBindings.findChildViewById(rootView, id);
            if (tipLow == null) {
                break missingId;
            }

            id = R.id.tipMid;
            ToggleRadioButton tipMid = ViewBindings.findChildViewById(rootView, id);
            if (tipMid == null) {
                break missingId;
            }

            id = R.id.tipNo;
            ToggleRadioButton tipNo = ViewBindings.findChildViewById(rootView, id);
            if (tipNo == null) {
                break missingId;
            }

            id = R.id.tipRadioGroup;
            RadioGroup tipRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (tipRadioGroup == null) {
                break missingId;
            }

            id = R.id.verificationText;
            TextView verificationText = ViewBindings.findChildViewById(rootView, id);
            if (verificationText == null) {
                break missingId;
            }

            // The cast to LinearLayout happens only after all 33 child lookups succeed. A root of
            // the wrong type therefore surfaces as a ClassCastException here rather than as a
            // missing-id error.
            return new ScanFragmentBinding((LinearLayout) rootView, cancel, customTip, guestSignIn,
                    header, loggedInContainer, loggedOutButton, loggedOutContainer, loggedOutIcon,
                    loggedOutText, offerActivated, offerEmpty, offerEmptyText, offerImage, offerName,
                    scanAndPayTab, scanAndPayTabDivider, scanAndPayTabText, scanFragmentContainer,
                    scanPager, scanTab, scanTabContainer, scanTabDivider, scanTabText,
                    secondaryDivider, singleScanSecondaryContainer, tabLayout, tipContainer, tipHigh,
                    tipLow, tipMid, tipNo, tipRadioGroup, verificationText);
        }
        // Reached only through a break. getResourceName turns the numeric id into its qualified
        // package:type/name form, so the message shows a readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of inflate and bind never receive a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

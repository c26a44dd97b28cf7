/*
 * Binds the section_header_view layout, whose root is a RelativeLayout, to typed fields for its
 * text and image children. inflate builds the tree and calls bind. bind finds each child by id and
 * throws a NullPointerException naming the first id it cannot find. The root is exposed twice,
 * once through getRoot and once as sectionHeaderBackground.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class SectionHeaderViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView end;

    /**
     * The same object as rootView, not a separate child view.
     */
    @NonNull
    public final RelativeLayout sectionHeaderBackground;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final ImageView symbol;

    @NonNull
    public final ImageView textImage;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView underTitle;

    private SectionHeaderViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView end,
            @NonNull RelativeLayout sectionHeaderBackground, @NonNull TextView subTitle,
            @NonNull ImageView symbol, @NonNull ImageView textImage, @NonNull TextView title,
            @NonNull TextView underTitle) {
        this.rootView = rootView;
        this.end = end;
        this.sectionHeaderBackground = sectionHeaderBackground;
        this.subTitle = subTitle;
        this.symbol = symbol;
        this.textImage = textImage;
        this.title = title;
        this.underTitle = underTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false here as well, so parent, if given, only supplies layout params. parent
        // must be non-null when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.section_header_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SectionHeaderViewBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.end;
            ImageView end = ViewBindings.findChildViewById(rootView, id);
            if (end == null) {
                break missingId;
            }

            // The background is the root itself, so it is taken by a cast: findChildViewById only
            // searches children and would never match rootView. The cast comes after end is found,
            // so a root that is not a RelativeLayout but does have an end child fails here with
            // ClassCastException.
            RelativeLayout sectionHeaderBackground = (RelativeLayout) rootView;
            id = R.id.subTitle;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.symbol;
            ImageView symbol = ViewBindings.findChildViewById(rootView, id);
            if (symbol == null) {
                break missingId;
            }

            id = R.id.textImage;
            ImageView textImage = ViewBindings.findChildViewById(rootView, id);
            if (textImage == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.underTitle;
            TextView underTitle = ViewBindings.findChildViewById(rootView, id);
            if (underTitle == null) {
                break missingId;
            }

            // rootView and sectionHeaderBackground receive the same object. A change made through
            // either field, such as setting a new background, affects that one view.
            return new SectionHeaderViewBinding(sectionHeaderBackground, end,
                    sectionHeaderBackground, subTitle, symbol, textImage, title, underTitle);
        }
        // id holds the last value set before the break. The cast step sets no id, so id still
        // names the child whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the faq_activity layout to typed view fields. inflate builds the view tree and hands it to
 * bind, which looks up each required child by id; only when every child is found does the private
 * constructor run, so every field of an instance is set. A missing child ends bind with a
 * NullPointerException naming that id's resource.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

public final class FaqActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same root object as faqRoot too.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout faqRoot;

  @NonNull
  public final TextView faqTitle;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final ListView list;

  private FaqActivityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout faqRoot,
      @NonNull TextView faqTitle, @NonNull HeaderView header, @NonNull ListView list) {
    this.rootView = rootView;
    this.faqRoot = faqRoot;
    this.faqTitle = faqTitle;
    this.header = header;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params. Attaching is done by addView below, so
    // bind receives the layout's own root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.faq_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // before the missing-view checks.
      LinearLayout faqRoot = (LinearLayout) rootView;

      id = R.id.faqTitle;
      TextView faqTitle = ViewBindings.findChildViewById(rootView, id);
      if (faqTitle == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new FaqActivityBinding((LinearLayout) rootView, faqRoot, faqTitle, header, list);
    }
    // Reached only through a break. For example, if faqTitle and header are found but list is not,
    // id holds R.id.list and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

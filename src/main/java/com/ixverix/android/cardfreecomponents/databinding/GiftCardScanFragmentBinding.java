/*
 * Binds the gift card scan layout, a LinearLayout root holding a header, a ViewPager2 and a
 * TabLayout, into one object with typed public fields. Both inflate overloads build the view tree
 * and hand its root to bind, which can also wrap a view inflated elsewhere. bind looks the three
 * children up by ID in a fixed order and builds the object only when all of them exist.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.google.android.material.tabs.TabLayout;

public final class GiftCardScanFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final ViewPager2 scanPager;

  @NonNull
  public final TabLayout tabLayout;

  private GiftCardScanFragmentBinding(@NonNull LinearLayout rootView, @NonNull HeaderView header,
      @NonNull ViewPager2 scanPager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.header = header;
    this.scanPager = scanPager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftCardScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftCardScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done by hand below,
    // so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.gift_card_scan_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftCardScanFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing falls through to report its ID.
    int id;
    missingId: {
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.scanPager;
      ViewPager2 scanPager = ViewBindings.findChildViewById(rootView, id);
      if (scanPager == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new GiftCardScanFragmentBinding((LinearLayout) rootView, header, scanPager,
          tabLayout);
    }
    // id still holds the ID that failed. With header found but scanPager absent, it is
    // R.id.scanPager, which getResourceName turns into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

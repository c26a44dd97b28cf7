/*
 * Binds a small layout with a LinearLayout root, a LinearLayout child and a FlexboxLayout child,
 * exposing the two children as typed fields. Both inflate overloads end in bind, which constructs
 * the instance only after both children are found and otherwise throws a NullPointerException
 * naming the first missing id.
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

import com.google.android.flexbox.FlexboxLayout;
import com.ixverix.android.cardfreecomponents.R;

/**
 * Typed handles to modifier_item_portion. modOfModsLayout holds the sub-modifiers of the chosen portion.
 */
public final class ModifierItemPortionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout modOfModsLayout;

  @NonNull
  public final FlexboxLayout portionSelectLayout;

  private ModifierItemPortionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout modOfModsLayout, @NonNull FlexboxLayout portionSelectLayout) {
    this.rootView = rootView;
    this.modOfModsLayout = modOfModsLayout;
    this.portionSelectLayout = portionSelectLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifierItemPortionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifierItemPortionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies LayoutParams, and the addView below
    // does the attaching when asked, which fails on a null parent.
    View root = inflater.inflate(R.layout.modifier_item_portion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifierItemPortionBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // modOfModsLayout is checked first, so if both children are missing the message names it.
    missingId: {
      id = R.id.modOfModsLayout;
      LinearLayout modOfModsLayout = ViewBindings.findChildViewById(rootView, id);
      if (modOfModsLayout == null) {
        break missingId;
      }

      id = R.id.portionSelectLayout;
      FlexboxLayout portionSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (portionSelectLayout == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root and throws ClassCastException otherwise.
      return new ModifierItemPortionBinding((LinearLayout) rootView, modOfModsLayout,
          portionSelectLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the biometric_layout resource to typed fields, so callers reach them without
 * doing their own lookups. inflate builds the view tree and hands it to bind. bind finds five
 * required children by id and throws if any is missing. The resulting object only holds the
 * references and never looks them up again.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;

public final class BiometricLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RelativeLayout popupContainer;

  @NonNull
  public final CAFEditText popupInput;

  @NonNull
  public final Button submit;

  @NonNull
  public final SectionHeader titleText;

  private BiometricLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
                                 @NonNull RelativeLayout popupContainer, @NonNull CAFEditText popupInput,
                                 @NonNull Button submit, @NonNull SectionHeader titleText) {
    this.rootView = rootView;
    this.close = close;
    this.popupContainer = popupContainer;
    this.popupInput = popupInput;
    this.submit = submit;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BiometricLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout parameters that fit it, but attaching
    // is left to the addView below. With attachToParent true, a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.biometric_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the error below can name the view that is missing
    int id;
    // Labeled block: every failed lookup breaks out to the throw after it, and only the path where
    // all five views are found returns.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      RelativeLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.popupInput;
      CAFEditText popupInput = ViewBindings.findChildViewById(rootView, id);
      if (popupInput == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.titleText;
      SectionHeader titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The binding keeps the root and its five
      // children.
      return new BiometricLayoutBinding((FrameLayout) rootView, close, popupContainer, popupInput,
          submit, titleText);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view, for example one ending in id/submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

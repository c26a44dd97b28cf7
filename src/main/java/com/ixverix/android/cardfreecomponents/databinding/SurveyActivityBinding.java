/*
 * Binds the survey layout: header, submit button, list, message and title views, plus the root
 * itself under a second name. inflate creates the tree, optionally attaches it by hand, and passes
 * it to bind. bind finds each child in order, takes surveyRoot straight from the root, and throws
 * a NullPointerException naming the first child it cannot find.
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
import com.ixverix.android.cardfreecomponents.views.CAFButton;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

/**
 * Typed handles to survey_activity. surveyRoot and getRoot() are the same LinearLayout.
 */
public final class SurveyActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final CAFButton submit;

  @NonNull
  public final ListView surveyList;

  @NonNull
  public final TextView surveyMessage;

  /**
   * Never looked up, so it can never be the cause of a missing-view error.
   */
  @NonNull
  public final LinearLayout surveyRoot;

  @NonNull
  public final TextView surveyTitle;

  @NonNull
  public final LinearLayout surveyTitleContainer;

  private SurveyActivityBinding(@NonNull LinearLayout rootView, @NonNull HeaderView header,
      @NonNull CAFButton submit, @NonNull ListView surveyList, @NonNull TextView surveyMessage,
      @NonNull LinearLayout surveyRoot, @NonNull TextView surveyTitle,
      @NonNull LinearLayout surveyTitleContainer) {
    this.rootView = rootView;
    this.header = header;
    this.submit = submit;
    this.surveyList = surveyList;
    this.surveyMessage = surveyMessage;
    this.surveyRoot = surveyRoot;
    this.surveyTitle = surveyTitle;
    this.surveyTitleContainer = surveyTitleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the result, with the parent used only for layout params. A
    // true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.survey_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookup order is header, submit, surveyList, surveyMessage, surveyTitle,
      // surveyTitleContainer. With surveyList and surveyTitle both missing, only surveyList is
      // reported.
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.submit;
      CAFButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.surveyList;
      ListView surveyList = ViewBindings.findChildViewById(rootView, id);
      if (surveyList == null) {
        break missingId;
      }

      id = R.id.surveyMessage;
      TextView surveyMessage = ViewBindings.findChildViewById(rootView, id);
      if (surveyMessage == null) {
        break missingId;
      }

      // The root carries this id, and the child lookup does not search the root itself, so it is
      // taken by cast.
      LinearLayout surveyRoot = (LinearLayout) rootView;

      id = R.id.surveyTitle;
      TextView surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      id = R.id.surveyTitleContainer;
      LinearLayout surveyTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitleContainer == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root behind getRoot() and once as
      // surveyRoot. A root that is not a LinearLayout has already failed at the earlier cast.
      return new SurveyActivityBinding((LinearLayout) rootView, header, submit, surveyList,
          surveyMessage, surveyRoot, surveyTitle, surveyTitleContainer);
    }
    // Reached only by a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

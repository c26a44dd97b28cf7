/*
 * Shows a survey as a list of question rows and submits the answers. On create it moves the title
 * block into the list header and refreshes the cached survey ids if they are stale. It then picks
 * the first active mobile survey whose form type matches the requested key, or the order-ahead
 * survey type when no key is given, and fetches that survey. The survey is read back from the
 * AppSettingsManager singleton both when rendering and when submitting. Failures are posted as an
 * ErrorEvent, plus a token-revoked event when that applies.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.SurveyActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.views.SurveyInputView;
import com.ixverix.android.cardfreecomponents.views.SurveyRatingView;
import com.ixverix.android.cardfreecomponents.views.SurveySelectView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.survey.Question;
import com.ixverix.android.sdk.settings.survey.Survey;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CAFSurveyActivity extends CAFActivity {
    /**
     * Form type to match exactly; null or empty falls back to the order-ahead survey type.
     */
    private String                 ratingSurveyKey = null;
    /**
     * Set on the survey just before submission; null when the intent carries no order id.
     */
    private String                 orderId;
    private SurveyActivityBinding  binding;

    /**
     * Intent extra keys read in create().
     */
    public static final String ORDER_ID_KEY       = "orderId";
    public static final String RATING_SURVEY_KEY  = "ratingSurvey";

    @Override
    public void create(Bundle savedInstanceState) {
        binding = SurveyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        orderId = getIntent().getStringExtra(ORDER_ID_KEY);
        ratingSurveyKey = getIntent().getStringExtra(RATING_SURVEY_KEY);

        // add survey title container to list view header
        binding.surveyRoot.removeView(binding.surveyTitleContainer);
        // The title block is removed from its old parent first because a view can have only one
        // parent. List headers need AbsListView layout params, so the params from the old parent
        // layout are replaced before the block becomes the list header.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        binding.surveyTitleContainer.setLayoutParams(layoutParams);
        binding.surveyList.addHeaderView(binding.surveyTitleContainer);

        // Stale ids are refetched behind a progress dialog. On failure the dialog is only hidden,
        // so no survey is loaded and the list stays empty.
        if (AppSettingsManager.INSTANCE.isSurveyIdsStale()) {
            showProgressDialog();
            AppSettingsManager.INSTANCE.retrieveSurveyIds(new Response() {
                @Override
                public void complete(Object parameter) {
                    hideProgressDialog();
                    checkSurvey();
                }

                @Override
                public void error(Throwable error) {
                    hideProgressDialog();
                }
            });
        } else {
            checkSurvey();
        }
        // The submit handler is wired whether or not a survey loads; onSubmitClick handles a
        // missing survey.
        initOnClicks();
    }

    private void initOnClicks() {
        binding.submit.setOnClickListener(view -> onSubmitClick());
    }

    /**
     * Takes the first matching entry in list order and stops. If nothing matches, nothing is
     * fetched. An explicit key is compared case-sensitively, while the fallback type and the
     * "Mobile" platform are compared ignoring case.
     */
    private void checkSurvey() {
        for (Survey item : AppSettingsManager.INSTANCE.getSurveyIds()) {
            if (ratingSurveyKey != null && ratingSurveyKey.length() != 0) {
                if (item.getFormType().equals(ratingSurveyKey)
                        && item.getMerchantFormPlatformType().equalsIgnoreCase("Mobile")
                        && item.getActive()
                ) {
                    retrieveSurvey(item);
                    break;
                }
            } else {
                if (item.getFormType().equalsIgnoreCase("OrderAheadSurvey")
                        && item.getMerchantFormPlatformType().equalsIgnoreCase("Mobile")
                        && item.getActive()
                ) {
                    retrieveSurvey(item);
                    break;
                }
            }
        }
    }

    /**
     * Fetches the full survey by id. The result is not taken from the callback parameter but read
     * from AppSettingsManager after completion.
     */
    private void retrieveSurvey(Survey item) {
        showProgressDialog();
        AppSettingsManager.INSTANCE.retrieveSpecificSurvey(item.getId(), new Response() {
            @Override
            public void complete(Object parameter) {
                hideProgressDialog();
                showSurvey(AppSettingsManager.INSTANCE.getSurvey());
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();

                // A revoked token posts its own event and still falls through to post an
                // ErrorEvent below.
                if(error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String key = null;
                // Uses the primary web error's message and code when the message is non-empty;
                // otherwise posts the generic message with a null key.
                if (error instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) error).getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        message = webError.getMessage();
                        key = webError.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, key));
            }
        });
    }

    /**
     * A null survey leaves the screen unchanged. An empty title or description keeps whatever text
     * the layout already shows.
     */
    private void showSurvey(Survey survey){
        if(survey != null){
            List<Question> questions = survey.getQuestions();
            // The adapter sorts this question list in place by sort order.
            SurveyAdapter adapter = new SurveyAdapter(questions);
            binding.surveyList.setAdapter(adapter);

            if(survey.getTitle() != null && survey.getTitle().length() > 0){
                binding.surveyTitle.setText(survey.getTitle());
            }
            if(survey.getDescription() != null && survey.getDescription().length() > 0){
                binding.surveyMessage.setText(survey.getDescription());
            }
        }
    }

    public void onSubmitClick() {
        Survey survey = AppSettingsManager.INSTANCE.getSurvey();
        // With no loaded survey there is nothing to submit, so the screen closes and a generic
        // error is posted.
        if(survey == null){
            finish();
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
            return;
        }
        List<Question> questions = survey.getQuestions();
        // validate questions if all required are answered
        if(questions != null){
            for(Question question : questions){
                // Inactive questions are never checked, even if they are marked required. The
                // first unanswered required question stops submission.
                if(question.getActive()){
                    if(question.getRequired() && question.getAnswer() == null){
                        // The header added in create() makes the ListView wrap the adapter in a
                        // HeaderViewListAdapter. The SurveyAdapter must be unwrapped before it can
                        // be switched into error mode.
                        SurveyAdapter adapter = (SurveyAdapter) ((HeaderViewListAdapter) binding.surveyList.getAdapter()).getWrappedAdapter();
                        adapter.showError();
                        return;
                    }
                }
            }
        }

        showProgressDialog();
        survey.setOrderId(orderId);
        AppSettingsManager.INSTANCE.submitSurvey(survey, new Response() {
            @Override
            public void complete(Object parameter) {
                hideProgressDialog();
                // On success a confirmation dialog is shown, and its callback finishes the
                // activity.
                SingleButtonAlertDialog dialog = new SingleButtonAlertDialog(ContextCompat
                        .getDrawable(CAFSurveyActivity.this, R.drawable.wl_checked_radial_large),
                        null,
                        getResources().getString(R.string.surveyConfirmationTitle),
                        getResources().getString(R.string.surveyConfirmationMessage),
                        getResources().getString(R.string.surveyConfirmationButton),
                        false,
                        dialogInterface -> finish()
                );
                if (!dialog.isAdded()) {
                    // Adds the dialog synchronously, without throwing if the activity state was
                    // already saved.
                    getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                }
            }

            @Override
            public void error(Throwable error) {
                // Same error mapping as in retrieveSurvey: revoked-token event, then a web error
                // message and code or the generic message.
                hideProgressDialog();
                if(error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                String message;
                String key = null;
                if (error instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) error).getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        message = webError.getMessage();
                        key = webError.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(message, key));
            }
        });
    }

    /**
     * Builds one row view per question, choosing the view class from the question type.
     */
    private class SurveyAdapter extends BaseAdapter {
        List<Question> questions;
        /**
         * Once set by showError(), every rebuilt row marks required questions that still lack an
         * answer. It is never cleared.
         */
        boolean showError = false;

        public SurveyAdapter(List<Question> questions) {
            this.questions = questions;
            if (this.questions != null) {
                // Sorts the given list in place, so anyone holding the same list sees the new
                // order.
                Collections.sort(this.questions, new QuestionsComparator());
            }
        }

        @Override
        public int getCount() {
            if (questions != null) {
                return questions.size();
            }
            return 0;
        }

        @Override
        public Question getItem(int position) {
            if (questions != null) {
                return questions.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if (questions != null) {
                // Row ids are the question ids.
                return questions.get(position).getId();
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Question item = getItem(position);
            if (item == null || item.getQuestionType() == null || !item.getActive()) {
                return new View(CAFSurveyActivity.this);
            }
            if (item.getQuestionType().equalsIgnoreCase("StarRating")) {
                SurveyRatingView view = new SurveyRatingView(CAFSurveyActivity.this);
                view.setQuestion(item);
                if(showError){
                    view.showError(item.getRequired() && item.getAnswer() == null);
                }
                return view;
            } else if (item.getQuestionType().equalsIgnoreCase("Textarea") || item.getQuestionType().equalsIgnoreCase("Input")) {
                SurveyInputView view = new SurveyInputView(CAFSurveyActivity.this);
                view.setQuestion(item);
                if(showError){
                    view.showError(item.getRequired() && item.getAnswer() == null);
                }
                return view;
            } else if (item.getQuestionType().equalsIgnoreCase("RadioList") || item.getQuestionType().equalsIgnoreCase("CheckList")) {
                SurveySelectView view = new SurveySelectView(CAFSurveyActivity.this);
                view.setQuestion(item);
                if(showError){
                    view.showError(item.getRequired() && item.getAnswer() == null);
                }
                return view;
            } else {
                return new View(CAFSurveyActivity.this);
            }

        }

        public void showError(){
            showError = true;
            // Rebuilds every row so the error state is drawn.
            notifyDataSetChanged();
        }
    }

    /**
     * Orders by ascending sort order: sort orders 1 and 3 give 1 - 3 = -2, so the question with 1
     * comes first.
     */
    private static class QuestionsComparator implements Comparator<Question> {
        @Override
        public int compare(Question o1, Question o2) {
            return o1.getSortOrder() - o2.getSortOrder();
        }
    }

    /**
     * The checkout icon is hidden on this screen.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }
}

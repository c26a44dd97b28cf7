/*
 * Shows the FAQ screen as one flat ListView of questions and answers gathered from every FAQ set,
 * with the screen title moved out of the layout to become the list header. When the cached FAQ is
 * stale, a progress dialog is shown while AppSettingsManager fetches it. Success renders the list;
 * an error hides the dialog and posts events instead. The adapter shows a topic heading above the
 * first entry of each run of entries that share a topic, so entries are expected to arrive grouped
 * by topic.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.FaqActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.faq.FAQ;
import com.ixverix.android.sdk.settings.faq.FAQSet;

import java.util.ArrayList;
import java.util.List;

public class CAFFAQActivity extends CAFActivity {

    private FaqActivityBinding binding;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = FaqActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Detach the title view from its parent so it can be used as the list header.
        binding.faqRoot.removeView(binding.faqTitle);

        // Create new Layout Params to span the whole width in the ListView
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        // Apply the new Layout Params to the title and add it as the ListView header
        binding.faqTitle.setLayoutParams(params);
        // The header is added here, before showFAQ ever sets an adapter on the list.
        binding.list.addHeaderView(binding.faqTitle);

        // Staleness decides between fetching fresh FAQ data and rendering the cached list straight
        // away.
        if (AppSettingsManager.INSTANCE.isFAQStale()) {
            showProgressDialog();

            AppSettingsManager.INSTANCE.retrieveFAQ(new Response() {
                @Override
                public void complete(Object obj) {
                    List<FAQSet> faqSetList = AppSettingsManager.INSTANCE.getFAQ();
                    showFAQ(faqSetList);
                    // The list is rendered before the dialog is dismissed, so the user never sees
                    // an empty list between the two.
                    hideProgressDialog();
                }

                @Override
                public void error(Throwable error) {
                    // On failure no list is rendered; only the dialog is dismissed and the error
                    // events are posted.
                    hideProgressDialog();

                    if (error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String errorMessage;
                    String errorCode = null;

                    if (error instanceof WebErrorSet) {
                        WebError primaryError = ((WebErrorSet) error).getPrimaryError();

                        // A non-empty server message is shown with its code; otherwise the generic
                        // message is used with a null code.
                        if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                            errorMessage = primaryError.getMessage();
                            errorCode = primaryError.getCode();
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(errorMessage, errorCode));
                }
            });
        } else {
            List<FAQSet> faqSetList = AppSettingsManager.INSTANCE.getFAQ();
            showFAQ(faqSetList);
        }
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    private void showFAQ(List<FAQSet> faqSetList) {
        // A null or empty set list leaves the list without an adapter. Sets that are null, or
        // whose FAQ list is null, are skipped, and entries keep their order, set by set.
        if (faqSetList != null && faqSetList.size() != 0) {
            List<FAQ> faqs = new ArrayList<>();
            for (FAQSet set : faqSetList) {
                if (set != null && set.getFaq() != null) {
                    faqs.addAll(set.getFaq());
                }
            }

            FAQAdapter adapter = new FAQAdapter(faqs);
            binding.list.setAdapter(adapter);
        }
    }

    /**
     * Custom Adapter to accommodate for headers with each topic section.
     */
    private class FAQAdapter extends BaseAdapter {
        /**
         * The two types only decide whether the topic label is shown, since both use the same
         * faq_item layout.
         */
        private static final int TYPE_TOPIC = 0;
        private static final int TYPE_QUESTION = 1;

        private final List<FAQ> faqs;

        public FAQAdapter(List<FAQ> faqs) {
            this.faqs = faqs;
        }

        @Override
        public int getItemViewType(int position) {
            // Check to see if we should use topic or question view types
            if (position == 0 || !faqs.get(position).getTopic().equals(faqs.get(position-1).getTopic())) {
                // First object in list OR current topic is different than previous topic
                return TYPE_TOPIC;
            } else {
                // Topic is same as previous topic
                return TYPE_QUESTION;
            }
        }

        @Override
        public int getCount() {
            return faqs.size();
        }

        @Override
        public FAQ getItem(int position) {
            return faqs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable if the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows already carry their ViewHolder as a tag, set in the ViewHolder
            // constructor.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.faq_item, parent, false);

                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FAQ faq = getItem(position);

            if (getItemViewType(position) == TYPE_TOPIC) {
                // Visibility is set in both branches because a recycled row may have come from
                // either type.
                holder.topic.setVisibility(View.VISIBLE);
                holder.topic.setText(faq.getTopic());
            } else {
                holder.topic.setVisibility(View.GONE);
            }

            holder.question.setText(faq.getQuestion());
            holder.answer.setText(faq.getAnswer());

            return convertView;
        }

        /**
         * Caches the three view lookups per row, and stores itself as the row's tag so getView can
         * reuse it.
         */
        private class ViewHolder {
            TextView topic;
            TextView question;
            TextView answer;

            public ViewHolder(View view) {
                topic = view.findViewById(R.id.topic);
                question = view.findViewById(R.id.question);
                answer = view.findViewById(R.id.answer);

                view.setTag(this);
            }
        }
    }
}
